/*
 * Stand-in for the i-mobile ad SDK (its ad server can't be had here): spots are only accepted,
 * and showAd puts the asked number of plain icon views into the given area.
 */
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImobileSdkAd {

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
	}

	public static void start(String spotId) {
	}

	public static void startAll() {
	}

	public static void stopAll() {
	}

	public static void activityDestory() {
	}

	public static void showAd(Activity activity, String spotId, ViewGroup layout, ImobileIconParams params) {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, params.getIconSize(),
				activity.getResources().getDisplayMetrics());
		for (int i = 0; i < params.getIconNumber(); i++) {
			ImageView icon = new ImageView(activity);
			icon.setBackgroundColor(Color.rgb(0x43, 0xA0, 0x47));
			layout.addView(icon, new ViewGroup.LayoutParams(size, size));
		}
	}
}
