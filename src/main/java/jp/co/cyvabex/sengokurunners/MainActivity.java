/*
 * Hosts the Cocos2d-x game view and provides static helpers for the rest of the app. The helpers
 * show or hide ad areas, open offerwalls, rankings and tweet or review dialogs, send analytics
 * hits, and read or write preferences. onCreate must run first: it stores this activity in
 * mContext and mAct, opens the preference file, adds the ad overlay on top of the GL view, and
 * sets up the ad, analytics, ranking and notification SDKs. Most helpers wrap their work in
 * runOnUiThread so they can be called from a non-UI thread. Network state is cached in
 * isNetConnected on each onResume. Helpers that need the network check that flag and show an error
 * dialog instead of acting when it is false.
 */
package jp.co.cyvabex.sengokurunners;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.melvodor.lobi.sdk.LobiCore;
import com.melvodor.lobi.sdk.LobiCoreAPI;
import com.melvodor.lobi.sdk.ranking.LobiRanking;
import com.melvodor.lobi.sdk.ranking.LobiRankingAPI;
import com.my.utils.MyrequestReviewDialog;
import com.my.utils.Utiles;
import com.socdm.d.adgeneration.ADG;
import com.socdm.d.adgeneration.ADGListener;
import com.unicon_ltd.konect.sdk.IKonectNotificationsCallback;
import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import java.util.concurrent.atomic.AtomicReference;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.co.imobile.sdkads.android.ImobileIconParams;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.cyvabex.crossroad.CrossRoad;
import jp.co.cyvabex.snsutil.twitter.TwitterActivity;
import jp.live_aid.aid.AdController;

import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.activity.AdcViewListActivity;
import net.adcrops.sdk.config.AdcConfig;
import net.adcrops.sdk.exception.AdcSecurityException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class MainActivity extends Cocos2dxActivity {

	static {
		// Loads the native game library when the class is first initialized, before any native
		// method such as twitterPostFailed can be called.
		System.loadLibrary("cocos2dcpp");
	}
	/**
	 * Package name that the no-argument mCheckInstall looks up.
	 */
	static final String SEARCH_PACK_NAME = "jp.co.cyvabex.sengokudefense";

	static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	static final String TWITTER_SECRET_KEY = "YOUR_TWITTER_SECRET_KEY";

	/** GA v3 */
	private static Tracker v3EasyTracker;

	/**
	 * Set in onCreate. The static helpers that touch views, dialogs or system services reach the
	 * activity through this field or mAct, so they need onCreate to have run.
	 */
	static Context mContext;
	static Activity mAct;
	static AlertDialog.Builder alertDialogBuilder;
	/**
	 * Shared offline-error dialog reused by the two tweet helpers; the other network helpers build
	 * a fresh dialog each time.
	 */
	static MyrequestReviewDialog mDialog;

	static native void twitterPostFailed();

	/**
	 * Activity-private preference file opened in onCreate. prefE is its single shared editor, and
	 * each put helper commits right after writing.
	 */
	private static SharedPreferences mPref;
	private static SharedPreferences.Editor prefE;

	/**
	 * Refreshed only in onResume, so a connection change while the activity stays resumed is not
	 * seen until the next resume.
	 */
	public static boolean isNetConnected = false;

	/**
	 * GameFeatAppController
	 */
	private static GameFeatAppController gfAppController;

	/**
	 * Xross Road
	 */
	private static CrossRoad crController;

	/** 広告バナー */
	private ADG adg;
	/**
	 * Footer container that holds the ADG banner; showBottomADView and hideBottomADView toggle
	 * this view.
	 */
	private static RelativeLayout footBannerlayout;

	/**
	 *  悠遊Adkun  *
	 */
	private static final AtomicReference<AdController> AD_CONTROLLER = new AtomicReference<AdController>();

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		// The surface requests a 5-6-5 colour buffer with no alpha, a 16-bit depth buffer and an
		// 8-bit stencil buffer.
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		//  1つ目の引数はRedの色とバッファ数、２つ目が　Green、３つ目が　Blue。４つ目はAlpha(透明)のbit指定。
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utiles.d("onCreate");
		// Both fields must be assigned before initAdsView and the icon init calls below, because
		// those go through the static helpers.
		mContext = this;
		mAct = this;

		// getPreferences returns a file private to this activity class, so keys written through
		// the helpers are not shared with other activities.
		mPref = getPreferences(MODE_PRIVATE);
		prefE = mPref.edit();

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Adds the ad overlay before any findViewById on ad ids below; without it those lookups
		// would find nothing.
		initAdsView();

		//	GA v3 start
		v3EasyTracker = EasyTracker.getInstance(this);

		//	Lobi Sdk
		LobiCore.setup(this);

		//	myDialog
		mDialog = new MyrequestReviewDialog(MainActivity.this, "通信エラー", "インターネットに接続されていません。");

		//  悠遊addController Create
		initAidAdController();

		/**
		 * i-mobile 広告について
		 * パートナーIDは【i-mobile for Android】上
		 * 広告枠作成時発行の「パートナーID」
		 *
		 * メディアID、スポットIDは【i-Revenue】内
		 * アプリ管理で任意で確認できる。ない場合は「広告枠作成」から発行。
		 *
		 * */
		// フルスクリーン広告
		ImobileSdkAd.registerSpotFullScreen(this, "YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_FULLSCREEN_SPOT_ID");
		// Registration and start use the same spot id, so changing the id means changing both
		// calls.
		ImobileSdkAd.start("YOUR_IMOBILE_FULLSCREEN_SPOT_ID");
		//インライン広告（バナー広告）
		ImobileSdkAd.registerSpotInline(this, "YOUR_IMOBILE_PUBLISHER_ID", "YOUR_IMOBILE_MEDIA_ID", "YOUR_IMOBILE_INLINE_SPOT_ID");
		ImobileSdkAd.start("YOUR_IMOBILE_INLINE_SPOT_ID");

		//	icon関連
		mChangeViewVisible(R.id.MainMenuAdIcon1, false);
		mChangeViewVisible(R.id.MainMenuAdIcon2, false);
		// Containers are hidden first and then filled by the init helpers. onCreate runs on the UI
		// thread, so runOnUiThread executes these at once, and ads load into hidden views that the
		// show helpers reveal later.
		initMainMenuIcon();
		mChangeViewVisible(R.id.SettingAdIcon, false);
		initSettingIcon();
		mChangeViewVisible(R.id.iconCellSpacePause, false);
		initPauseIcon();
		mChangeViewVisible(R.id.ResultAdIconLeft, false);
		mChangeViewVisible(R.id.ResultAdIconRight, false);
		initResultIcon();

		/** クロスロード */
		gfAppController = new GameFeatAppController();
		// Kept in static fields so the static wall and interstitial helpers can reach them.
		crController = new CrossRoad(this, "YOUR_CROSSROAD_APP_KEY");

		// Must come after initAdsView, which adds the layout that contains ad_footer.
		footBannerlayout = (RelativeLayout) findViewById(R.id.ad_footer);
		adg = new ADG(this);
		/**
		 * アドジェネ局ID/広告サイズ
		 */

		adg.setLocationId("YOUR_ADG_LOCATION_ID");
		adg.setAdFrameSize(ADG.AdFrameSize.SP);
		// The listener ignores every banner event.
		adg.setAdListener(new AdListener());
		footBannerlayout.addView(adg);

		// initAidAdController above has already stored a controller here, either a new one or one
		// kept from an earlier activity.
		final AdController adc = AD_CONTROLLER.get();
		//シンプルテキスト広告を設定
		adc.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);

		//ダイアログ広告の事前読み込みを開始
		adc.startPreloading();

		// After 3000 ms the first on-demand dialog is requested, still in plain-text style. The
		// style is then switched to popup images for later dialogs. The blocker set in
		// initAidAdController still decides whether this request is shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adc.showDialog(AdController.DialogType.ON_DEMAND);
				//ポップアップ画像広告を設定
				adc.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);

			}
			//3000はミリ秒
		},3000);

		// Konect
		IKonectNotificationsCallback callback = new NotificationsCallback();
		// The callback is registered before setupNotifications; onResume later passes the current
		// intent to processIntent.
		KonectNotificationsAPI.initialize(this, callback);
		KonectNotificationsAPI.setupNotifications();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utiles.d("onResume");
		// Resumes the music paused in onPause.
		Cocos2dxHelper.resumeBackgroundMusic();

		// The network flag is re-read on every resume.
		isNetConnected = getNetworkConnected();

		// Resuming Banner Ads
		ImobileSdkAd.startAll();
		// Pairs with stopPreloading in onPause.
		AD_CONTROLLER.get().startPreloading();

		// Reads the intent stored by onNewIntent, so an intent that reopens a running activity is
		// still processed.
		KonectNotificationsAPI.processIntent(getIntent());

		System.gc();

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent in onResume returns this one instead of the
		// launch intent.
		setIntent(intent);
	}

	@Override
	protected void onPause() {
		// Music and effects are stopped before super.onPause.
		Cocos2dxHelper.pauseBackgroundMusic();
		Cocos2dxHelper.stopAllEffects();
		//Stopping Banner Ads
		ImobileSdkAd.stopAll();

		AD_CONTROLLER.get().stopPreloading();

		super.onPause();
		Utiles.d("onPause");
	}

	@Override
	protected void onDestroy() {
		Cocos2dxHelper.end();
		Cocos2dxHelper.terminateProcess();

		//Destroying Banner Ads
		ImobileSdkAd.activityDestory();

		super.onDestroy();
	}

	/**
	 * Returns true only when SEARCH_PACK_NAME is installed. getApplicationInfo throws
	 * NameNotFoundException otherwise, which leaves installed false.
	 */
	public static boolean mCheckInstall() {
		boolean installed = false;
		try {
			mContext.getPackageManager().getApplicationInfo(SEARCH_PACK_NAME, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	/**
	 * Same check as the static version, but for any package name and through this instance's
	 * package manager.
	 */
	public boolean mCheckInstall(String packName) {
		boolean installed = false;
		try {
			getPackageManager().getApplicationInfo(packName, PackageManager.GET_META_DATA);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	/** GA v3 */
	public static void sendName2GAFunc(String sceneName) {
		// Hits are dropped, not queued, while the cached network flag is false.
		if (isNetConnected) {
			Utiles.d("GA sendName2GAFunc = " + sceneName);
			// Sets the screen name on the tracker itself, so it also applies to later hits sent
			// through it.
			v3EasyTracker.set("&cd", sceneName);
			v3EasyTracker.send(MapBuilder.createAppView().build());
		}
	}

	public static void sendClickEvent2GAFunc(String cateName, String actName, String labelName, int val) {
		if (isNetConnected) {
			Utiles.d("GA sendClickEvent2GA labelName =" + labelName);
			// The int value is widened to long for the event value.
			v3EasyTracker.send(MapBuilder.createEvent(cateName, actName, labelName, (long) val).build());
			Utiles.d("GA sendClickEvent2GA passed");
		}
	}

	// 広告は表示されるまでは非表示にしておく
	private void initAdsView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View adsLayout = inflater.inflate(R.layout.add_adsview, null);
		Utiles.d("initAdsView");
		// The overlay fills the window on top of the GL view.
		addContentView(adsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Hides header, footer and pause icons straight away, since runOnUiThread runs at once on
		// the UI thread.
		closeAdFunc();
	}

	public static void sendTweetFromHyorou() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Offline, this shows the shared error dialog and tells native code the post
				// failed. Online, it opens the editable tweet dialog with source 1, whose cancel
				// also reports failure to native code.
				if (!isNetConnected) {
					mDialog.show();
					twitterPostFailed();
				} else {
					showTweetDialog(TwShareString.getTwShareString(mContext), 1);
				}
			}
		});
	}

	public static void sendTweetFromContinue() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Source 2 makes a cancel in the tweet dialog log an analytics event instead of
				// calling native code.
				if (!isNetConnected) {
					mDialog.show();
					twitterPostFailed();
				} else {
					showTweetDialog(TwShareString.getTwShareString(mContext), 2);
				}
			}
		});
	}

	/** Lobi */
	public static void sendLobiScoreFunc(final int pScore, final int  pDistance, final int  pDefeat, final int  pTotalDistance, final int  pTotalDefeat) {

		Utiles.d("LobiSDK   sendLobiScoreFunc");
		// Nothing is sent unless a ranking account is signed in. The five sends below are
		// independent: code 0 is logged as success and any other code only as a fault.
		if (!LobiCore.isSignedIn()) {
			Utiles.d("LobiSDK   アカウントが作成されていません");
		} else {
			LobiRankingAPI.sendRanking(LobiRankingUtil.BEST_SCORE, pScore, new LobiCoreAPI.APICallback() {
				@Override
				public void onResult(int code, JSONObject response) {
					if (code != 0) {
						Utiles.d("LobiSDK   LobiSDK pScore send fault");
					} else {
						Utiles.d("LobiSDK   LobiSDK pScore send success");
					}
				}
			});
			LobiRankingAPI.sendRanking(LobiRankingUtil.BEST_DISTANCE, pDistance, new LobiCoreAPI.APICallback() {
				@Override
				public void onResult(int code, JSONObject response) {
					if (code != 0) {
						Utiles.d("LobiSDK   LobiSDK pDistance send fault");
					} else {
						Utiles.d("LobiSDK   LobiSDK pDistance send success");
					}
				}
			});
			LobiRankingAPI.sendRanking(LobiRankingUtil.BEST_BEAT, pDefeat, new LobiCoreAPI.APICallback() {
				@Override
				public void onResult(int code, JSONObject response) {
					if (code != 0) {
						Utiles.d("LobiSDK   LobiSDK pDefeat send fault");
					} else {
						Utiles.d("LobiSDK   LobiSDK pDefeat send success");
					}
				}
			});
			LobiRankingAPI.sendRanking(LobiRankingUtil.TOTAL_DISTANCE, pTotalDistance, new LobiCoreAPI.APICallback() {
				@Override
				public void onResult(int code, JSONObject response) {
					if (code != 0) {
						Utiles.d("LobiSDK   LobiSDK pTotalDistance send fault");
					} else {
						Utiles.d("LobiSDK   LobiSDK pTotalDistance send success");
					}
				}
			});
			LobiRankingAPI.sendRanking(LobiRankingUtil.TOTAL_BEAT, pTotalDefeat, new LobiCoreAPI.APICallback() {
				@Override
				public void onResult(int code, JSONObject response) {
					if (code != 0) {
						Utiles.d("LobiSDK   LobiSDK pTotalDefeat send fault");
					} else {
						Utiles.d("LobiSDK   LobiSDK pTotalDefeat send success");
					}
				}
			});
		}
	}



	public static void showLobiRankingFunc() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utiles.d("run showLobiRankingFunc");
				// Each offline check builds a new error dialog bound to mAct.
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					LobiRanking.presentRanking();
				}
			}
		});
	}

	public static void showSetUpShibusan() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					Intent intent = new Intent(mContext, AppsWebViewActivity.class);
					mAct.startActivity(intent);
				}
			}
		});
	}

	/**
	 * 戻るキー処理
	 */
	public static void onBackPressToClose() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A new builder is made on each call; OK finishes the activity and Cancel only
				// dismisses the dialog.
				alertDialogBuilder = new AlertDialog.Builder(mContext);
				alertDialogBuilder.setMessage("アプリを終了します");
				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mAct.finish();
					}
				});
				alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDialogBuilder.show();
			}
		});
	}

	/**
	 * アムアドのshowWall
	 */
	public static void showTopReword1() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					Intent intent = new Intent(mAct, AMoAdSdkWallActivity.class);
					// The wall activity receives its app key through this extra.
					intent.putExtra("appKey","YOUR_AMOAD_APP_KEY");
					mContext.startActivity(intent);
				}
			}
		});
	}

	public static void showTopReword2() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					crController.showWall(mAct);
				}
			}
		});
	}

	/**
	 * GameFeat
	 */
	public static void showMainReword() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					// Activation is repeated on every open, just before show.
					gfAppController.activateGF(mAct, true, true, true);
					gfAppController.show(mAct);
				}
			}
		});
	}

	public static void showSetUpReword() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					try {
						// A security exception is printed and otherwise ignored; the list opens
						// only if isInstance reports a controller exists.
						AdcController.initialize(mAct);
					} catch (AdcSecurityException e) {
						e.printStackTrace();
					}
					if (AdcController.isInstance()) {
						Intent intent = new Intent(mAct, AdcViewListActivity.class);
						mContext.startActivity(intent);
						new AdcConfig();
					}
				}
			}
		});
	}

	public static void showResultReword() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					crController.showWall(mAct);
				}
			}
		});
	}

	// ビュー表示系
	public static void setTopAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Header and footer are shown first, then the header is hidden again when offline,
				// so offline players still see the footer.
				mChangeViewVisible(R.id.ad_header, true);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
				if (!isNetConnected) {
					mChangeViewVisible(R.id.ad_header, false);
				}
			}
		});
	}

	public static void setMainAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same layout as the other in-game screens: footer only, pause icons hidden.
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}


	public static void setStatusAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}

	public static void setSetUpAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}

	public static void setGameAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}

	public static void setPauseAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				// Among the screen helpers, only this one shows the pause icon container.
				mChangeViewVisible(R.id.iconCellSpacePause, true);
			}
		});
	}
	public static void setContinueAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}

	public static void setResultAd() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, true);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}

	public static void closeAdFunc() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides all three ad areas; initAdsView calls this so nothing is visible until a
				// screen helper shows it.
				mChangeViewVisible(R.id.ad_header, false);
				mChangeViewVisible(R.id.ad_footer, false);
				mChangeViewVisible(R.id.iconCellSpacePause, false);
			}
		});
	}


	/*
	 * バイブ
	 */
	public static void viberate() {
		Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 400 ms.
		vibrator.vibrate(400);
	}

	/*
	 * メイン戦国
	 */
	public static void showMainSengoku() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isNetConnected) {
					MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct, "通信エラー", "インターネットに接続されていません。");
					mDialog.show();
				} else {
					// The link opened here comes from a string resource.
					Uri uri = Uri.parse(mContext.getResources().getString(R.string.sengokudefence_url));
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					mContext.startActivity(intent);
				}
			}
		});
	}

	/*
	 * 表示　非表示切替系 to Java
	 */
	public static void mChangeViewVisible(int viewId, boolean visible) {
		// Uses GONE rather than INVISIBLE, so hidden views take no layout space. It must run on
		// the UI thread, and the id must exist in the views added to the activity.
		if (visible) {
			mAct.findViewById(viewId).setVisibility(View.VISIBLE);
		} else {
			mAct.findViewById(viewId).setVisibility(View.GONE);
		}
	}

	/*
	 * Prefs保存系
	 */
	public static void putPrefIntFunc(String keyname, int val) {
		// commit writes synchronously; its boolean result is ignored.
		prefE.putInt(keyname, val);
		prefE.commit();
	}

	public static int getPrefIntFunc(String keyname, int defvalue) {
		// Returns the given default when the key is absent.
		return mPref.getInt(keyname, defvalue);
	}

	public static void putPrefBooleanFunc(String keyname, boolean bval) {
		prefE.putBoolean(keyname, bval);
		prefE.commit();
	}

	public static boolean getPrefBoolFunc(String keyname, boolean defvalue) {
		return mPref.getBoolean(keyname, defvalue);
	}

	public static void putPrefStringFunc(String keyname, String sval) {
		prefE.putString(keyname, sval);
		prefE.commit();
	}

	public static String getPrefStringFunc(String keyname, String defvalue) {
		return mPref.getString(keyname, defvalue);
	}


	public static void removeAllDataFunc() {
		// Clears every key in this activity's preference file, then closes the activity.
		prefE.clear();
		prefE.commit();
		mAct.finish();
	}

	/**
	 * API バージョン
	 */
	public static int getAndroidAPIVer() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * ヒープ情報
	 */
	public static void heapLoggerFunc() {
		Utiles.heapLogger();
	}

	/**
	 * myDialogutility
	 */
	public static void requestReviewFunc() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Built with the one-argument constructor, unlike the titled error dialogs.
				MyrequestReviewDialog mDialog = new MyrequestReviewDialog(mAct);
				mDialog.show();
			}
		});
	}

	/**
	 * loadingダイアログ
	 */
	public static void txtviewVisibleFunc() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides the loading text view by setting it GONE.
				mChangeViewVisible(R.id.loadtxtview, false);
			}
		});
	}

	/**
	 * TwitterShare
	 */
	public static void showTweetDialog(String txt, int from) {
		// Runs on the calling thread; both tweet helpers call it from inside runOnUiThread.
		MyShareDialog myDialog = new MyShareDialog(mContext, R.layout.activity_sns_edit);
		final EditText edi = (EditText) myDialog.getDialogLayout().findViewById(R.id.dialog_edittxt);
		edi.setText(txt);

		myDialog.set_OK_Button("送る", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The text is read at click time, so the user's edits are what gets posted.
				String message = edi.getText().toString();
				Intent twitterIntent = new Intent(mContext, TwitterActivity.class);
				twitterIntent.putExtra("shareMessage", message);
				mContext.startActivity(twitterIntent);
			}
		});
		myDialog.set_CANCEL_Button("キャンセル", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A source of 1 reports failure to native code; any other value logs a
				// continue-screen event instead.
				if (from == 1) {
					twitterPostFailed();
				} else {
					sendClickEvent2GAFunc("コンティニュー画面", "event", "ツイート失敗", 0);
				}
			}
		});
		myDialog.show();
	}

	public boolean getNetworkConnected() {
		ConnectivityManager connectMng = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = connectMng.getActiveNetworkInfo();
		// A null active network counts as no connection, so the result is false.
		return (nInfo != null && nInfo.isConnected());

	}

	/**
	 * Every banner callback is empty, so load failures and browser or video events are ignored.
	 */
	class AdListener extends ADGListener {
		@Override
		public void onReceiveAd() {
		}
		@Override
		public void onFailedToReceiveAd() {
		}
		@Override
		public void onInternalBrowserOpen() {
		}
		@Override
		public void onInternalBrowserClose() {
		}
		@Override
		public void onVideoPlayerStart() {
		}
		@Override
		public void onVideoPlayerEnd() {
		}
	}

	/**
	 * Init 悠遊ad
	 */
	private void initAidAdController() {
		// The controller lives in a static AtomicReference and is created only when none exists,
		// so a recreated activity reuses the one already built in this process.
		if (AD_CONTROLLER.get() == null) {
			final AdController adc = new AdController("YOUR_AID_MEDIA_CODE", this) {
				@Override
				protected void dialogDidCreated(final Dialog d) {
					// Ad dialogs cannot be cancelled with the back key.
					d.setCancelable(false);
					super.dialogDidCreated(d);
				}
			};
			adc.setDialogBlocker(new AdController.DialogBlocker() {
				@Override
				public boolean shouldBlock(final AdController ctrl, final AdController.DialogType dialogType) {
					// Exit dialogs are never blocked.
					if (dialogType == AdController.DialogType.ON_EXIT) {
						// onExitの場合はブロックしない
						return false;
					}

					// 3回に1回しか広告を表示しないようにする
					final int count = ctrl.countAttemptsToShowDialogOfType(dialogType);
					// A dialog shows only when the attempt count leaves remainder 1 modulo 3:
					// counts 1, 4 and 7 show, while 2, 3, 5 and 6 are blocked.
					return (count % 3) != 1;
				}
			});
			AD_CONTROLLER.set(adc);
		}
	}


	/**
	 * ondemand aidialog 呼び出し
	 */
	public static void showOnDemandAidDialog() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Goes through the blocker, so this shows an ad on only one call in every three.
				AD_CONTROLLER.get().showDialog(AdController.DialogType.ON_DEMAND);
			}
		});
	}

	/**
	 * showOnExitAidDialog 呼び出し
	 */
	public static void showOnExitAidDialog() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Exit dialogs bypass the blocker's modulo rule.
				AD_CONTROLLER.get().showDialog(AdController.DialogType.ON_EXIT);
			}
		});
	}

	/**
	 * interstitial表示
	 */
	public static void showCrossRoadInterstitial() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				crController.showInterstitial(mAct);
			}
		});
	}

	/**
	 * showInlineAd
	 */
	public static void initMainMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each main-menu container gets its own params object and one icon from the shared
				// inline spot.
				ImobileIconParams iconParam1 = new ImobileIconParams();
				iconParam1.setIconNumber(1); // アイコンを配置したい個数
				ViewGroup adIconLayout1 = (ViewGroup)mAct.findViewById(R.id.MainMenuAdIcon1);
				ImobileSdkAd.showAd(mAct, "YOUR_IMOBILE_INLINE_SPOT_ID", adIconLayout1, iconParam1);

				ImobileIconParams iconParam2 = new ImobileIconParams();
				iconParam2.setIconNumber(1); // アイコンを配置したい個数
				ViewGroup adIconLayout2 = (ViewGroup)mAct.findViewById(R.id.MainMenuAdIcon2);
				ImobileSdkAd.showAd(mAct, "YOUR_IMOBILE_INLINE_SPOT_ID", adIconLayout2, iconParam2);
			}
		});
	}

	public static void showMainMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.MainMenuAdIcon1, true);
				mChangeViewVisible(R.id.MainMenuAdIcon2, true);
			}
		});
	}

	public static void hideMainMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.MainMenuAdIcon1, false);
				mChangeViewVisible(R.id.MainMenuAdIcon2, false);
			}
		});
	}

	public static void initSettingIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImobileIconParams iconParam = new ImobileIconParams();
				iconParam.setIconNumber(1); // アイコンを配置したい個数
				// The 65 size is set only for the setting and result icons.
				iconParam.setIconSize(65);
				ViewGroup adIconLayout = (ViewGroup)mAct.findViewById(R.id.SettingAdIcon);
				ImobileSdkAd.showAd(mAct, "YOUR_IMOBILE_INLINE_SPOT_ID", adIconLayout, iconParam);
			}
		});
	}

	public static void showSettingMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.SettingAdIcon, true);
			}
		});
	}

	public static void hideSettingMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.SettingAdIcon, false);
			}
		});
	}

	public static void initPauseIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImobileIconParams iconParam = new ImobileIconParams();
				// The pause container takes two icons in one view.
				iconParam.setIconNumber(2);
				ViewGroup adIconLayout = (ViewGroup)mAct.findViewById(R.id.iconCellSpacePause);
				ImobileSdkAd.showAd(mAct, "YOUR_IMOBILE_INLINE_SPOT_ID", adIconLayout, iconParam);
			}
		});
	}

	public static void showPauseMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.iconCellSpacePause,true);
			}
		});
	}

	public static void hidePauseMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.iconCellSpacePause,false);
			}
		});
	}

	public static void initResultIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImobileIconParams iconParam = new ImobileIconParams();
				iconParam.setIconNumber(1);
				iconParam.setIconSize(65);
				ViewGroup adIconLayout = (ViewGroup)mAct.findViewById(R.id.ResultAdIconLeft);
				ImobileSdkAd.showAd(mAct, "YOUR_IMOBILE_INLINE_SPOT_ID", adIconLayout, iconParam);

				ImobileIconParams iconParam2 = new ImobileIconParams();
				iconParam2.setIconNumber(1);
				iconParam2.setIconSize(65);
				ViewGroup adIconLayout2 = (ViewGroup)mAct.findViewById(R.id.ResultAdIconRight);
				ImobileSdkAd.showAd(mAct, "YOUR_IMOBILE_INLINE_SPOT_ID", adIconLayout2, iconParam2);
			}
		});
	}

	public static void showResultMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ResultAdIconLeft,true);
				mChangeViewVisible(R.id.ResultAdIconRight,true);
			}
		});
	}

	public static void hideResultMenuIcon() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChangeViewVisible(R.id.ResultAdIconLeft,false);
				mChangeViewVisible(R.id.ResultAdIconRight,false);
			}
		});
	}

	public static void showBottomADView() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				footBannerlayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideBottomADView() {
		((MainActivity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Uses INVISIBLE, unlike mChangeViewVisible, so the footer keeps its space while
				// hidden.
				footBannerlayout.setVisibility(View.INVISIBLE);
			}
		});
	}
}
