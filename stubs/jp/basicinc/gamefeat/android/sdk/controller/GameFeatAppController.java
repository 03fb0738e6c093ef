/*
 * Stand-in for the GameFeat offer-wall SDK (its server can't be had here): once activated, show
 * opens a plain wall dialog.
 */
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.app.AlertDialog;

public class GameFeatAppController {

	private boolean activated = false;

	public void activateGF(Activity activity, boolean isIcon, boolean isPopup, boolean isWall) {
		activated = true;
	}

	public void show(Activity activity) {
		if (activated) {
			new AlertDialog.Builder(activity).setTitle("GameFeat").setMessage("オススメアプリ")
					.setPositiveButton("閉じる", null).show();
		}
	}
}
