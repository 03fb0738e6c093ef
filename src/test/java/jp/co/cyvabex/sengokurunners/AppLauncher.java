/*
 * Launches the app under Robolectric the way the home screen would and prints its state instead of
 * asserting it. The launcher activity is found through the package manager and built with that
 * same intent. The main looper then runs for a stretch of virtual time. After that the test prints
 * the ad areas' visibility, the footer banner's loaded page and any showing dialog. Last, it tears
 * the activity down and reports whether the process was killed.
 */
package jp.co.cyvabex.sengokurunners;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/**
 * Starts the app as the launcher does (README: the start command), prints what is on screen, then
 * pauses and destroys it. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Install-time permissions, granted as an install would.
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.VIBRATE);
		// Resolving MAIN with the LAUNCHER category inside the app's own package finds whichever
		// activity the manifest marks as launcher, so the printout follows the manifest rather
		// than a fixed class; with no such entry info is null and the next lines throw.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(app, info.activityInfo.name);
		System.out.println("application: " + app.getClass().getName());
		System.out.println("launcher activity: " + info.activityInfo.name);

		@SuppressWarnings("unchecked")
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(info.activityInfo.name), launch).setup();
		Activity activity = controller.get();
		// The window manager tells the shown window it is visible; Robolectric leaves that out.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Runs 3.5 seconds of virtual time on the main looper so delayed start-up work, such as
		// the dialog MainActivityTest sees after 3 seconds, has happened before anything is
		// printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

		System.out.println("resumed: " + activity.getClass().getName() + " (resumed=" + activity.isResumed() + ")");
		System.out.println("content: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
		int[] areas = { R.id.ad_header, R.id.ad_footer, R.id.iconCellSpacePause, R.id.MainMenuAdIcon1, R.id.MainMenuAdIcon2,
				R.id.SettingAdIcon, R.id.ResultAdIconLeft, R.id.ResultAdIconRight, R.id.loadtxtview };
		for (int id : areas) {
			View v = activity.findViewById(id);
			String children = v instanceof ViewGroup ? ", children " + ((ViewGroup) v).getChildCount() : "";
			System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": "
					+ (v.getVisibility() == View.VISIBLE ? "visible" : "hidden") + children);
		}
		// Expects the footer's first child to be a ViewGroup whose own first child is a WebView;
		// any other layout makes these casts throw.
		ViewGroup banner = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ad_footer)).getChildAt(0);
		System.out.println("banner " + banner.getClass().getSimpleName() + " request: "
				+ shadowOf((WebView) banner.getChildAt(0)).getLastLoadedUrl());
		// getLatestDialog is null when no dialog was ever created, hence the null check before
		// isShowing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			TextView message = (TextView) dialog.findViewById(android.R.id.message);
			System.out.println("dialog showing: " + shadowOf(dialog).getTitle() + (message != null ? " / " + message.getText() : ""));
		} else {
			System.out.println("dialog showing: none");
		}
		controller.pause().stop().destroy();
		// wasKilled reports whether the app called Process.killProcess on its own pid during
		// teardown; MainActivityTest expects this to be true after destroy.
		System.out.println("destroyed; process killed: " + ShadowProcess.wasKilled(Process.myPid()));
	}
}
