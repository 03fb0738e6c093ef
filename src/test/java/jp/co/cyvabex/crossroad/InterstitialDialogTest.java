/*
 * Robolectric tests of the interstitial shown from MainActivity. The dialog stays invisible until
 * its page loads and then fits itself to the screen. Bridge calls close it, close it and finish
 * the activity, or open the wall, and the close button or a load error also closes it. Each test
 * takes the latest dialog and finds its WebView by position in the root layout.
 */
package jp.co.cyvabex.crossroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import jp.co.cyvabex.sengokurunners.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InterstitialDialogTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private InterstitialDialog dialog;
	private WebView web;

	/**
	 * The WebView is child 1 of the root layout's first child, so these lookups break if the
	 * dialog's view order changes.
	 */
	private MainActivity showInterstitial() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivity.showCrossRoadInterstitial();
		dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
		web = (WebView) ((ViewGroup) dialog.rootLayout.getChildAt(0)).getChildAt(1);
		return activity;
	}

	private void pageLoaded() {
		// Calls the client's onPageFinished by hand, because Robolectric's WebView does not load
		// pages.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}

	private void pageCalls(String action) throws Exception {
		Object crossroad = shadowOf(web).getJavascriptInterface("crossroad");
		// The method is called on the test thread. The interface re-posts the action to the main
		// looper, so the idle that follows runs it.
		crossroad.getClass().getMethod(action).invoke(crossroad);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void interstitialAppearsWhenLoadedAndThePageClosesItOrOpensTheWall() throws Exception {
		MainActivity activity = showInterstitial();
		assertTrue(dialog.isShowing());
		assertEquals("https://crossroad.example/interstitial?app_key=YOUR_CROSSROAD_APP_KEY&position=1", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.INVISIBLE, dialog.rootLayout.getVisibility());
		pageLoaded();
		assertEquals(View.VISIBLE, dialog.rootLayout.getVisibility());
		// A positive width shows that fitToScreen ran after the page finished.
		assertTrue(dialog.rootLayout.getLayoutParams().width > 0);

		pageCalls("showWall");
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertEquals("https://crossroad.example/wall?app_key=YOUR_CROSSROAD_APP_KEY", wall.getDataString());
		// close only dismisses the dialog, while closeAndFinish also finishes the activity.
		pageCalls("close");
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// A fresh dialog is needed because the first one has been dismissed.
		MainActivity.showCrossRoadInterstitial();
		dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
		web = (WebView) ((ViewGroup) dialog.rootLayout.getChildAt(0)).getChildAt(1);
		pageCalls("closeAndFinish");
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void closeButtonAndLoadErrorCloseTheInterstitial() {
		// Child 0 of the root layout's second child is the close button.
		showInterstitial();
		((ViewGroup) dialog.rootLayout.getChildAt(1)).getChildAt(0).performClick();
		assertFalse(dialog.isShowing());

		MainActivity.showCrossRoadInterstitial();
		dialog = (InterstitialDialog) ShadowDialog.getLatestDialog();
		web = (WebView) ((ViewGroup) dialog.rootLayout.getChildAt(0)).getChildAt(1);
		// A host lookup error reaches the client's onReceivedError, which closes the dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host", shadowOf(web).getLastLoadedUrl());
		assertFalse(dialog.isShowing());
	}

	/**
	 * A 250 dp high screen at xhdpi, 2 px per dp, gives 500 px, which is too short for the ad.
	 */
	@Test
	@Config(qualifiers = "w320dp-h250dp-xhdpi")
	public void fitToScreenScalesDownToTheScreenHeightAndZoomsThePage() {
		showInterstitial();
		pageLoaded();
		// 500 px high, less half the 64 px close icon, for an ad of 297 dp = 594 px.
		double rate = (500 - 32) / 594.0;
		// The width of 310 dp, or 620 px, is scaled by the same rate: 620 × 468 / 594 ≈ 488.5,
		// truncated to 488.
		assertEquals((int) (2 * 310 * rate), dialog.rootLayout.getLayoutParams().width);
		// The zoom is cut to two decimals rather than rounded, so 0.7878 becomes 0.78, not 0.79.
		assertEquals("javascript:crossroad_setZoom(0.78);", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void fitToScreenKeepsFullSizeWhenTheAdFits() {
		showInterstitial();
		String page = shadowOf(web).getLastLoadedUrl();
		pageLoaded();
		float density = app.getResources().getDisplayMetrics().density;
		// On the default test screen the ad fits, so the width is simply density times 310.
		assertEquals((int) (density * 310), dialog.rootLayout.getLayoutParams().width);
		// No zoom script is loaded, so the last URL is still the ad page.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
	}
}
