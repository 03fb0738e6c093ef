/*
 * Stand-in for the Aid dialog-ad SDK (its ad server can't be had here): showDialog counts the
 * attempt, asks the blocker, and unless blocked builds a plain dialog, hands it to
 * dialogDidCreated and shows it.
 */
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.EnumMap;
import java.util.Map;

public class AdController {

	public enum DialogType { ON_DEMAND, ON_EXIT }

	public enum CreativeStyle { PLAIN_TEXT, POPUP_IMAGE }

	public interface DialogBlocker {
		boolean shouldBlock(AdController ctrl, DialogType dialogType);
	}

	private final Activity activity;
	private final Map<DialogType, Integer> attempts = new EnumMap<DialogType, Integer>(DialogType.class);
	private DialogBlocker blocker;
	private CreativeStyle creativeStyle = CreativeStyle.PLAIN_TEXT;

	public AdController(String mediaCode, Activity activity) {
		this.activity = activity;
	}

	public void setDialogBlocker(DialogBlocker blocker) {
		this.blocker = blocker;
	}

	public void setCreativeStyle(CreativeStyle creativeStyle) {
		this.creativeStyle = creativeStyle;
	}

	public void startPreloading() {
	}

	public void stopPreloading() {
	}

	/** Counts from 1; the attempt being made is included. */
	public int countAttemptsToShowDialogOfType(DialogType dialogType) {
		Integer count = attempts.get(dialogType);
		return count == null ? 0 : count;
	}

	public void showDialog(DialogType dialogType) {
		attempts.put(dialogType, countAttemptsToShowDialogOfType(dialogType) + 1);
		if (blocker != null && blocker.shouldBlock(this, dialogType)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("Aid");
		if (creativeStyle == CreativeStyle.POPUP_IMAGE) {
			ImageView image = new ImageView(activity);
			image.setBackgroundColor(Color.rgb(0xFB, 0x8C, 0x00));
			image.setMinimumHeight(200);
			builder.setView(image);
		} else {
			builder.setMessage("おすすめアプリ");
		}
		Dialog dialog = builder.setPositiveButton("閉じる", null).create();
		dialogDidCreated(dialog);
		dialog.show();
	}

	protected void dialogDidCreated(Dialog dialog) {
	}
}
