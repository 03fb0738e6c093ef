/*
 * Checks MainActivity's start-up layout, its lifecycle and the static bridges it exposes, mostly
 * to the game engine. Each test calls start to set up a fresh activity, optionally with the
 * network switched off first. It then calls bridges and reads the result from view visibility,
 * started intents, shown dialogs or ShadowLog output under the tags the app logs to. setUp clears
 * the static ad controller and the signed-in user, because both outlive a single activity and
 * would otherwise carry over between tests. goOffline and logs are package-visible so ScreensTest
 * can reuse them.
 */
package jp.co.cyvabex.sengokurunners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.value.UserValue;
import com.melvodor.lobi.sdk.ranking.LobiRanking;
import com.socdm.d.adgeneration.ADG;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import net.adcrops.sdk.activity.AdcViewListActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Application app;
	/**
	 * Reassigned by every start call, so a test that starts twice works on the newest controller
	 * and activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The Aid controller is kept in a static field across activities; each test starts afresh.
		Field aid = MainActivity.class.getDeclaredField("AD_CONTROLLER");
		aid.setAccessible(true);
		((AtomicReference<?>) aid.get(null)).set(null);
		// Starts each test signed out, which the ranking test depends on for its first, failing
		// score send.
		AccountDatastore.setCurrentUser(null);
	}

	/**
	 * A null active network is how the shadow ConnectivityManager reports no connection; it must
	 * be called before the activity is set up, as start does, so the activity sees no network from
	 * its first check.
	 */
	static void goOffline(Context context) {
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void start(boolean online) {
		if (!online) {
			goOffline(app);
		}
		// setup drives create, start, postCreate, resume and makes the window visible, so the
		// layout and start-up bridges have already run when this returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private int children(int id) {
		return ((ViewGroup) activity.findViewById(id)).getChildCount();
	}

	/**
	 * Checks only the header, footer and pause-icon areas, in that order; the other icon areas are
	 * checked separately.
	 */
	private void assertAreas(boolean header, boolean footer, boolean pause) {
		assertEquals(header, visible(R.id.ad_header));
		assertEquals(footer, visible(R.id.ad_footer));
		assertEquals(pause, visible(R.id.iconCellSpacePause));
	}

	/**
	 * Collects the messages ShadowLog recorded for the tag, in logging order; the list is empty
	 * when nothing was logged under it.
	 */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Matches by substring against messages under the "Utiles" tag, so a short fragment such as
	 * "message=first" is enough.
	 */
	private static boolean logged(String text) {
		for (String message : logs("Utiles")) {
			if (message.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive calls walk through
	 * started activities one by one and return null once none are left.
	 */
	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void startShowsEngineViewHiddenOverlayBannerIconsAndAidDialogLater() {
		start(true);
		assertTrue(app instanceof MainApplication);
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertAreas(false, false, false);
		assertTrue(((ViewGroup) activity.findViewById(R.id.ad_footer)).getChildAt(0) instanceof ADG);
		assertEquals(2, children(R.id.iconCellSpacePause));
		for (int id : new int[] { R.id.MainMenuAdIcon1, R.id.MainMenuAdIcon2, R.id.SettingAdIcon, R.id.ResultAdIconLeft, R.id.ResultAdIconRight }) {
			assertEquals(1, children(id));
			assertFalse(visible(id));
		}
		// No dialog exists right after setup, so the dialog seen after idling was posted with a
		// delay of at most 3 seconds.
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AlertDialog aid = latestDialog();
		assertTrue(aid.isShowing());
		assertEquals("おすすめアプリ", shadowOf(aid).getMessage());
	}

	@Test
	public void lifeCycleResumesMusicHandsNewestIntentToPushAndEndsProcess() {
		Intent launch = new Intent(app, MainActivity.class)
				.putExtra(KonectNotificationsAPI.EXTRA_NOTIFICATIONS_ID, "n1").putExtra(KonectNotificationsAPI.EXTRA_MESSAGE, "first");
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		List<String> music = logs("Cocos2dxHelper");
		// The last message under the engine helper's tag tells which music call ran most recently,
		// so the check depends on resume being the final lifecycle step.
		assertEquals("resumeBackgroundMusic", music.get(music.size() - 1));
		assertTrue(MainActivity.isNetConnected);
		assertTrue(logged("message=first"));
		controller.pause();
		music = logs("Cocos2dxHelper");
		assertEquals("pauseBackgroundMusic", music.get(music.size() - 1));
		// The new intent arrives while the activity is paused, and the check after resume finds
		// the second message logged, showing that push handling reads the newest intent, not the
		// launch one.
		controller.newIntent(new Intent(app, MainActivity.class)
				.putExtra(KonectNotificationsAPI.EXTRA_NOTIFICATIONS_ID, "n2").putExtra(KonectNotificationsAPI.EXTRA_MESSAGE, "second"));
		controller.resume();
		assertTrue(logged("message=second"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		controller.pause().stop().destroy();
		// The process is marked killed only once destroy has run; pause and stop alone leave it
		// alive.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void checkInstallIsTrueOnlyForAnInstalledPackage() {
		start(true);
		// The no-argument overload checks SEARCH_PACK_NAME, which is why it turns true only after
		// that package is installed.
		assertFalse(MainActivity.mCheckInstall());
		assertFalse(activity.mCheckInstall("com.example.none"));
		PackageInfo info = new PackageInfo();
		info.packageName = MainActivity.SEARCH_PACK_NAME;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = MainActivity.SEARCH_PACK_NAME;
		shadowOf(app.getPackageManager()).installPackage(info);
		assertTrue(MainActivity.mCheckInstall());
		assertTrue(activity.mCheckInstall(MainActivity.SEARCH_PACK_NAME));
	}

	@Test
	public void analyticsSendsScreenAndEventHitsOnline() {
		start(true);
		// Counting hits first keeps hits sent during start-up out of the check; the two new hits
		// land at indexes before and before + 1 in the order they were sent.
		int before = logs("GAv3").size();
		MainActivity.sendName2GAFunc("タイトル画面");
		MainActivity.sendClickEvent2GAFunc("メニュー", "event", "スタート", 7);
		List<String> hits = logs("GAv3");
		assertEquals(before + 2, hits.size());
		assertTrue(hits.get(before).contains("&t=appview"));
		assertTrue(hits.get(before).contains("&cd=タイトル画面"));
		String event = hits.get(before + 1);
		for (String field : new String[] { "&t=event", "&ec=メニュー", "&ea=event", "&el=スタート", "&ev=7" }) {
			assertTrue(event.contains(field));
		}
	}

	@Test
	public void rankingScoresGoToTheirFiveRankingsOnlyWhenSignedIn() {
		start(true);
		// With no current user the send is refused and logged, and nothing reports success.
		MainActivity.sendLobiScoreFunc(1, 2, 3, 4, 5);
		assertTrue(logged("アカウントが作成されていません"));
		assertFalse(logged("send success"));

		// Setting a current user through AccountDatastore makes the app treat the player as signed
		// in, so the next send goes through.
		AccountDatastore.setCurrentUser(new UserValue("token", "me", "", null));
		MainActivity.sendLobiScoreFunc(100, 200, 300, 400, 500);
		MainActivity.showLobiRankingFunc();
		Intent ranking = nextStarted();
		assertEquals(LobiRanking.RankingActivity.class.getName(), ranking.getComponent().getClassName());
		// Building the ranking activity from the captured intent shows what it received: its first
		// content child is a TextView listing each ranking name with its score.
		ViewGroup content = (ViewGroup) Robolectric.buildActivity(LobiRanking.RankingActivity.class, ranking).setup().get()
				.findViewById(android.R.id.content);
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(shown.contains(LobiRankingUtil.BEST_SCORE + ": 100"));
		assertTrue(shown.contains(LobiRankingUtil.BEST_DISTANCE + ": 200"));
		assertTrue(shown.contains(LobiRankingUtil.BEST_BEAT + ": 300"));
		assertTrue(shown.contains(LobiRankingUtil.TOTAL_DISTANCE + ": 400"));
		assertTrue(shown.contains(LobiRankingUtil.TOTAL_BEAT + ": 500"));
	}

	@Test
	public void offlineBridgesShowTheErrorDialogAndDoNothingElse() {
		start(false);
		assertFalse(MainActivity.isNetConnected);
		// The eight bridges that need the network; offline each must show a new error dialog and
		// start nothing.
		Runnable[] bridges = { MainActivity::showLobiRankingFunc, MainActivity::showSetUpShibusan, MainActivity::showTopReword1,
				MainActivity::showTopReword2, MainActivity::showMainReword, MainActivity::showSetUpReword,
				MainActivity::showResultReword, MainActivity::showMainSengoku };
		Dialog previous = null;
		for (Runnable bridge : bridges) {
			bridge.run();
			AlertDialog dialog = latestDialog();
			// assertNotSame proves each bridge created its own dialog, rather than the check
			// finding the one the previous bridge showed.
			assertNotSame(previous, dialog);
			assertTrue(dialog.isShowing());
			assertEquals("通信エラー", shadowOf(dialog).getTitle());
			assertNull(nextStarted());
			previous = dialog;
		}
		MainActivity.sendName2GAFunc("タイトル画面");
		MainActivity.sendClickEvent2GAFunc("メニュー", "event", "スタート", 1);
		// Offline, the analytics bridges send nothing, so no hit is logged under the GAv3 tag.
		assertTrue(logs("GAv3").isEmpty());
		MainActivity.setTopAd();
		// Offline setTopAd leaves the header hidden but still shows the footer; online the same
		// call also shows the header.
		assertAreas(false, true, false);
	}

	@Test
	public void backKeyAsksBeforeClosing() {
		start(true);
		MainActivity.onBackPressToClose();
		AlertDialog ask = latestDialog();
		assertEquals("アプリを終了します", shadowOf(ask).getMessage());
		// Clicking posts the dismissal, so the main looper is idled before the dialog's state is
		// checked.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(activity.isFinishing());
		MainActivity.onBackPressToClose();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Each reward bridge goes its own way: an SDK wall activity, a VIEW intent on a built address,
	 * a plain VIEW intent, a dialog, or an SDK list activity.
	 */
	@Test
	public void rewardWallsOpenOnline() {
		start(true);
		MainActivity.showTopReword1();
		Intent amoad = nextStarted();
		assertEquals(AMoAdSdkWallActivity.class.getName(), amoad.getComponent().getClassName());
		assertEquals("YOUR_AMOAD_APP_KEY", amoad.getStringExtra("appKey"));
		MainActivity.showTopReword2();
		// The address carries the configured app key as its query parameter.
		assertEquals("https://crossroad.example/wall?app_key=YOUR_CROSSROAD_APP_KEY", nextStarted().getDataString());
		MainActivity.showResultReword();
		assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
		MainActivity.showMainReword();
		// This bridge only shows a dialog; the following assertNull also confirms it queued no
		// activity.
		assertEquals("GameFeat", shadowOf(latestDialog()).getTitle());
		// adcrops refuses to initialise without the INTERNET permission, and then nothing opens.
		MainActivity.showSetUpReword();
		assertNull(nextStarted());
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		MainActivity.showSetUpReword();
		assertEquals(AdcViewListActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/**
	 * setTopAd and setPauseAd each show the footer, and each hides the area that the other one
	 * shows.
	 */
	@Test
	public void sceneBridgesSetTheAdAreas() {
		start(true);
		MainActivity.setTopAd();
		assertAreas(true, true, false);
		MainActivity.setPauseAd();
		assertAreas(false, true, true);
		Runnable[] others = { MainActivity::setMainAd, MainActivity::setStatusAd, MainActivity::setSetUpAd, MainActivity::setGameAd,
				MainActivity::setContinueAd, MainActivity::setResultAd };
		// Each scene starts from both header and pause area shown, so the check proves the scene
		// itself hides both and keeps the footer.
		for (Runnable scene : others) {
			MainActivity.setTopAd();
			MainActivity.setPauseAd();
			scene.run();
			assertAreas(false, true, false);
		}
		// closeAdFunc hides all three areas, including the footer that every scene call leaves
		// shown.
		MainActivity.closeAdFunc();
		assertAreas(false, false, false);
		MainActivity.showBottomADView();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_footer).getVisibility());
		MainActivity.hideBottomADView();
		// hideBottomADView uses INVISIBLE, not GONE, so the footer keeps its place in the layout.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ad_footer).getVisibility());
	}

	@Test
	public void adIconBridgesToggleTheirAreas() {
		start(true);
		Runnable[][] pairs = { { MainActivity::showMainMenuIcon, MainActivity::hideMainMenuIcon },
				{ MainActivity::showSettingMenuIcon, MainActivity::hideSettingMenuIcon },
				{ MainActivity::showPauseMenuIcon, MainActivity::hidePauseMenuIcon },
				{ MainActivity::showResultMenuIcon, MainActivity::hideResultMenuIcon } };
		int[][] areas = { { R.id.MainMenuAdIcon1, R.id.MainMenuAdIcon2 }, { R.id.SettingAdIcon }, { R.id.iconCellSpacePause },
				{ R.id.ResultAdIconLeft, R.id.ResultAdIconRight } };
		// pairs[i] goes with areas[i]; a new show and hide pair needs a matching row of area ids.
		for (int i = 0; i < pairs.length; i++) {
			pairs[i][0].run();
			for (int id : areas[i]) {
				assertTrue(visible(id));
			}
			pairs[i][1].run();
			for (int id : areas[i]) {
				assertFalse(visible(id));
			}
		}
	}

	@Test
	public void viberateVibratesFor400Milliseconds() {
		start(true);
		MainActivity.viberate();
		assertEquals(400, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void mainSengokuOpensTheDefencePage() {
		start(true);
		MainActivity.showMainSengoku();
		Intent defence = nextStarted();
		assertEquals(Intent.ACTION_VIEW, defence.getAction());
		assertEquals(app.getString(R.string.sengokudefence_url), defence.getDataString());
	}

	@Test
	public void apiVersionAndHeapAreReported() {
		start(true);
		assertEquals(35, MainActivity.getAndroidAPIVer());
		// heapLoggerFunc writes its figures under the "Utiles" tag, which logged reads.
		MainActivity.heapLoggerFunc();
		assertTrue(logged("heap total="));
	}

	@Test
	public void loadingTextIsHidden() {
		start(true);
		assertTrue(visible(R.id.loadtxtview));
		MainActivity.txtviewVisibleFunc();
		assertFalse(visible(R.id.loadtxtview));
	}

	/**
	 * Values written by one activity must be read back by a second one after the first is
	 * destroyed. removeAllDataFunc must clear all three kinds and also finish the activity.
	 */
	@Test
	public void preferencesPersistAcrossActivitiesAndAreWiped() {
		start(true);
		MainActivity.putPrefIntFunc("stage", 3);
		MainActivity.putPrefBooleanFunc("sound", true);
		MainActivity.putPrefStringFunc("name", "信玄");
		controller.pause().stop().destroy();
		start(true);
		assertEquals(3, MainActivity.getPrefIntFunc("stage", 0));
		assertTrue(MainActivity.getPrefBoolFunc("sound", false));
		assertEquals("信玄", MainActivity.getPrefStringFunc("name", ""));
		MainActivity.removeAllDataFunc();
		assertEquals(0, MainActivity.getPrefIntFunc("stage", 0));
		assertFalse(MainActivity.getPrefBoolFunc("sound", false));
		assertEquals("", MainActivity.getPrefStringFunc("name", ""));
		// activity refers to the second instance here, because start reassigned it.
		assertTrue(activity.isFinishing());
	}

	/**
	 * The start-up dialog is counted first so the later deltas measure only the bridge calls.
	 */
	@Test
	public void aidOnDemandShowsOneAttemptInThreeAndOnExitEveryTimeNeitherCancelable() {
		start(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		int shown = ShadowDialog.getShownDialogs().size();
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		MainActivity.showOnDemandAidDialog();
		MainActivity.showOnDemandAidDialog();
		// The first two on-demand requests show nothing, and only the third adds a dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		MainActivity.showOnDemandAidDialog();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		MainActivity.showOnExitAidDialog();
		MainActivity.showOnExitAidDialog();
		// Every on-exit request shows a dialog, so two calls raise the count from shown + 1 to
		// shown + 3.
		assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
	}
}
