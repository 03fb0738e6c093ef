/*
 * Tests the screens and views reached from MainActivity's bridges: the share dialog and its
 * hand-off to the tweet screen, the apps web page and its buttons, the review dialog, the header
 * ad web view and the self-scaling custom views. Each test sets up an activity with Robolectric,
 * calls a bridge or clicks a view, and then checks the newest dialog, the next started intent or
 * the resulting layout params. The offline and analytics checks reuse MainActivityTest.goOffline
 * and MainActivityTest.logs.
 */
package jp.co.cyvabex.sengokurunners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.content.res.XmlResourceParser;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.my.utils.AutoSizeImageView;
import com.my.utils.CustomNormalButton;
import com.my.utils.MyAdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xmlpull.v1.XmlPullParser;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import jp.co.cyvabex.snsutil.twitter.TwitterActivity;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The controller is dropped, so activities started here are never paused or destroyed.
	 */
	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling after the click lets posted work run, such as the dismissal or the activity a button
	 * starts, before the test checks it.
	 */
	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tweetSharesTheEditedTextThroughTwitter() throws Exception {
		start();
		MainActivity.sendTweetFromHyorou();
		MyShareDialog share = (MyShareDialog) latestDialog();
		EditText edit = (EditText) share.getDialogLayout().findViewById(R.id.dialog_edittxt);
		String text = edit.getText().toString();
		String tail = app.getString(R.string.twitter_share_url) + TwShareString.TW_SHARE_HT;
		assertTrue(text.endsWith(tail));
		// The default text is one TW_SHARE entry followed by the share URL and the hashtag;
		// cutting off a tail of known length leaves the entry. For example, "A" plus the tail
		// gives back "A".
		assertTrue(Arrays.asList(TwShareString.TW_SHARE).contains(text.substring(0, text.length() - tail.length())));

		edit.setText("走って飛んで #戦国");
		// The positive button passes the edited text, not the default, as the "shareMessage"
		// extra.
		click(share, DialogInterface.BUTTON_POSITIVE);
		Intent tweet = nextStarted();
		assertEquals(TwitterActivity.class.getName(), tweet.getComponent().getClassName());
		assertEquals("走って飛んで #戦国", tweet.getStringExtra("shareMessage"));
		// The tweet screen, built from the captured intent, starts a VIEW intent carrying the
		// message URL-encoded as UTF-8, then finishes itself.
		TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class, tweet).setup().get();
		Intent compose = nextStarted();
		assertEquals(Intent.ACTION_VIEW, compose.getAction());
		assertEquals("https://twitter.com/intent/tweet?text=" + URLEncoder.encode("走って飛んで #戦国", "UTF-8"), compose.getDataString());
		assertTrue(twitter.isFinishing());
	}

	@Test
	public void cancellingTweetReportsFailureEventOnlyFromContinue() {
		start();
		MainActivity.sendTweetFromHyorou();
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		// Cancelling from the hyorou entry sends no analytics hit; cancelling from the continue
		// entry sends exactly one event, with its own category and label.
		assertTrue(MainActivityTest.logs("GAv3").isEmpty());
		MainActivity.sendTweetFromContinue();
		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		List<String> hits = MainActivityTest.logs("GAv3");
		assertEquals(1, hits.size());
		assertTrue(hits.get(0).contains("&ec=コンティニュー画面"));
		assertTrue(hits.get(0).contains("&el=ツイート失敗"));
		assertNull(nextStarted());
	}

	@Test
	public void offlineTweetAndStoreShowTheErrorDialog() {
		// The network is switched off before the activity starts, so the share bridges see no
		// connection from the first call.
		MainActivityTest.goOffline(app);
		start();
		MainActivity.sendTweetFromHyorou();
		// Offline, the share bridges show a plain error AlertDialog instead of the share dialog.
		assertFalse(latestDialog() instanceof MyShareDialog);
		assertEquals("通信エラー", shadowOf(latestDialog()).getTitle());
		MainActivity.sendTweetFromContinue();
		assertFalse(latestDialog() instanceof MyShareDialog);
		AlertDialog previous = latestDialog();
		AppsWebViewActivity apps = Robolectric.buildActivity(AppsWebViewActivity.class).setup().get();
		apps.findViewById(R.id.store_button).performClick();
		// The apps screen's store button runs its own connectivity check and shows a new error
		// dialog rather than opening anything.
		assertNotSame(previous, latestDialog());
		assertEquals("通信エラー", shadowOf(latestDialog()).getTitle());
		assertNull(nextStarted());
	}

	@Test
	public void appsPageLoadsItsListAndItsButtonsCloseOrOpenTheStore() {
		start();
		MainActivity.showSetUpShibusan();
		Intent open = nextStarted();
		assertEquals(AppsWebViewActivity.class.getName(), open.getComponent().getClassName());
		AppsWebViewActivity apps = Robolectric.buildActivity(AppsWebViewActivity.class, open).setup().get();
		WebView web = (WebView) apps.findViewById(R.id.web_view);
		assertEquals(app.getString(R.string.shibusanapps_url), shadowOf(web).getLastLoadedUrl());
		apps.findViewById(R.id.store_button).performClick();
		// The store button opens the developer's store page and leaves the screen open; only the
		// back button finishes it.
		assertEquals("https://play.google.com/store/apps/developer?id=Example%20Studio&hl=ja", nextStarted().getDataString());
		assertFalse(apps.isFinishing());
		apps.findViewById(R.id.back_button).performClick();
		assertTrue(apps.isFinishing());
	}

	@Test
	public void reviewDialogOpensTheMarketOrWaits() {
		start();
		MainActivity.requestReviewFunc();
		AlertDialog later = latestDialog();
		assertEquals("ハイスコア", shadowOf(later).getTitle());
		// Declining only dismisses the dialog; the second request shows it again, so declining
		// does not stop later prompts.
		click(later, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(later.isShowing());
		assertNull(nextStarted());
		MainActivity.requestReviewFunc();
		AlertDialog rate = latestDialog();
		click(rate, DialogInterface.BUTTON_POSITIVE);
		assertFalse(rate.isShowing());
		Intent market = nextStarted();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(app.getString(R.string.market_url), market.getDataString());
	}

	@Test
	public void headerAdViewLoadsItsPage() {
		MainActivity activity = start();
		WebView header = (WebView) activity.findViewById(R.id.ad_header);
		assertTrue(header instanceof MyAdWebView);
		assertTrue(header.getSettings().getJavaScriptEnabled());
		assertEquals(app.getString(R.string.headerwebview_url), shadowOf(header).getLastLoadedUrl());
	}

	@Test
	public void buttonsScaleFrom640UnitsAndShowPressedState() {
		AppsWebViewActivity apps = Robolectric.buildActivity(AppsWebViewActivity.class).setup().get();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		// Sizes are given in units of a 640-wide layout, scaled by the shorter screen side: on a
		// 320 by 480 screen per is 0.5, so 240, 80 and 10 become 120, 40 and 5 after truncation.
		float per = Math.min(dm.widthPixels, dm.heightPixels) / 640.0f;
		CustomNormalButton back = (CustomNormalButton) apps.findViewById(R.id.back_button);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) back.getLayoutParams();
		assertEquals((int) (240 * per), lp.width);
		assertEquals((int) (80 * per), lp.height);
		assertEquals((int) (10 * per), lp.topMargin);

		StateListDrawable states = (StateListDrawable) back.getBackground();
		// Relies on the selector's order: drawable 2 shows in the default state and drawable 0
		// while pressed, and the two must not share constant state.
		assertSame(states.getStateDrawable(2), states.getCurrent());
		back.setPressed(true);
		assertSame(states.getStateDrawable(0), states.getCurrent());
		assertNotSame(states.getStateDrawable(0).getConstantState(), states.getStateDrawable(2).getConstantState());

		CustomNormalButton store = (CustomNormalButton) apps.findViewById(R.id.store_button);
		// ACTION_DOWN starts an AlphaAnimation on the button, and ACTION_UP replaces it with a
		// different animation.
		store.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Animation down = store.getAnimation();
		assertTrue(down instanceof AlphaAnimation);
		store.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
		assertNotSame(down, store.getAnimation());
		shadowOf(Looper.getMainLooper()).idle();
		// The fade leaves the click to the button.
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
	}

	@Test
	public void imageViewAndButtonScaleSizeAndMarginsInAnyParent() throws Exception {
		AppsWebViewActivity apps = Robolectric.buildActivity(AppsWebViewActivity.class).setup().get();
		DisplayMetrics dm = app.getResources().getDisplayMetrics();
		float per = Math.min(dm.widthPixels, dm.heightPixels) / 640.0f;
		// The button's XML (wid 240, hei 80, mn 10) read by an image view and a button.
		XmlResourceParser attrs = app.getResources().getLayout(R.layout.activity_appswebview);
		// The empty loop advances the parser to the CustomNormalButton element, so the attribute
		// set passed to both constructors holds that element's size and margin attributes.
		while (attrs.next() != XmlPullParser.START_TAG || !CustomNormalButton.class.getName().equals(attrs.getName())) {
		}
		ViewGroup[] parents = { new LinearLayout(apps), new RelativeLayout(apps), new FrameLayout(apps) };
		for (ViewGroup parent : parents) {
			// Fresh views are made for each parent, because a view can be added to only one
			// parent.
			View[] views = { new AutoSizeImageView(apps, attrs), new CustomNormalButton(apps, attrs) };
			for (View view : views) {
				RelativeLayout.LayoutParams rules = new RelativeLayout.LayoutParams(-2, -2);
				rules.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				// The RelativeLayout gets hand-made params with ALIGN_PARENT_RIGHT so the test can
				// check that scaling keeps the rule; the other parents get params generated from
				// the XML.
				parent.addView(view, parent instanceof RelativeLayout ? rules : parent.generateLayoutParams(attrs));
			}
			((ViewGroup) apps.findViewById(android.R.id.content)).addView(parent);
			// The parent measures with its own kind of params.
			parent.measure(0, 0);
			for (View view : views) {
				ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				// Only the LinearLayout parent leaves LinearLayout.LayoutParams on its children;
				// under the other two parents the views keep those parents' own kinds of params.
				assertEquals(parent instanceof LinearLayout, lp instanceof LinearLayout.LayoutParams);
				assertEquals((int) (240 * per), lp.width);
				assertEquals((int) (80 * per), lp.height);
				assertEquals((int) (10 * per), lp.leftMargin);
				assertEquals((int) (10 * per), lp.bottomMargin);
				if (parent instanceof RelativeLayout) {
					assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) lp).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
				}
			}
		}
	}
}
