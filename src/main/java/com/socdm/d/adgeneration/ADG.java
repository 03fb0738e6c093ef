package com.socdm.d.adgeneration;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.net.URLEncoder;
import java.util.EventListener;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ADG<br>
 * Ad view that loads and rotates ads in two WebViews.
 */
public class ADG extends FrameLayout {

	/**
	 * These are static, so every instance shares them, and each initWebViews call replaces them.
	 */
	protected static ADGSOStorage soStorage;
	protected static ADGMedibaStorage medibaStorage;

	protected ADGListener adListener;
	/**
	 * adStatus is 1 only after the page calls adLoaded, and 0 while loading or after an error.
	 */
	int adStatus, refreshInterval;

	protected Context context;
	

	/** AdFrameSize */
	protected AdFrameSize frameSize = AdFrameSize.SP;
	protected Handler handler = new Handler();
	private int backgroundColor = Color.TRANSPARENT;
	/** timeoutミリ秒 */
	int timeoutMillis = 8 * 1000;

	private String locationId;

	private Timer rotationTimer = null, preloadTimer = null, checkTimer = null;
	/**
	 * This is always 0 or 1 and indexes webViews. The other slot is the preload target.
	 */
	int visibleIndex = 0;
	protected WebView[] webViews;
	boolean rotationEnabled = true;
	private boolean internetPermitted, networkStatePermitted, browserOpened = false;
	private ADGMraid mraid;
	int loadingIndex = 0, failedCheckCount = 0;
	private int retryCount;
	boolean firstLoad = true;

	/** The size of the frame. */
	public enum AdFrameSize {
		SP(320, 50), TABLET(728, 90), LARGE(320, 100), RECT(300, 250), FREE(
				0, 0);
		private int width, height;

		AdFrameSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public final int getHeight() {
			return this.height;
		}

		public final int getWidth() {
			return this.width;
		}

		/**
		 * Set the size of the frame. Only FREE takes the new size.
		 * 
		 * @param width In dp.
		 * @param height In dp.
		 * @return this size
		 */
		public final AdFrameSize setSize(int width, int height) {
			// Enum constants are shared by every ADG instance, so resizing FREE changes it for all
			// of them. Other sizes ignore the call.
			if (this.name().equals("FREE")) {
				this.width = width;
				this.height = height;
			}
			
			return this;
		}

	}

	public ADG(Context context) {
		super(context);
		this.context = context;

		this.webViews = new WebView[2];
		ADGUtils.AdID.initAdIdThread(context);
		this.initWebViews(true);
		this.initWebViews(false);
		if (null != this.webViews[1]) {
			// The second view ends up INVISIBLE rather than GONE, so it keeps its layout space.
			this.webViews[1].setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Create the ad request query string. Appends parameters including location id,
	 * application information, Advertising ID etc.
	 * 
	 * @param context
	 * @return the query string, or null on failure
	 */
	private String buildRequestUrl(Context context) {
		String uri = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			String appName = URLEncoder.encode(pm.getApplicationLabel(context.getApplicationInfo()).toString(), "utf-8"),
			appBundleId = URLEncoder.encode(context.getPackageName(), "utf-8"),
			appVersion = packageInfo.versionName;
			StringBuilder builder = new StringBuilder();
			
			// appendParam drops null or empty values. The first value appended gets "?" and the
			// rest get "&".
			appendParam(builder, "posall", "SSPLOC");
			appendParam(builder, "id", this.getLocationId());
			appendParam(builder, "sdktype", "1");
			appendParam(builder, "sdkver", "1.4.0");
			appendParam(builder, "appname", appName);
			appendParam(builder, "appbundle", appBundleId);
			appendParam(builder, "appver", appVersion);
			// The advertising id is sent only when the user has not opted out and the id is not
			// empty.
			if (!ADGUtils.AdID.getAdOptOut()) {
				String advertisingId = ADGUtils.AdID.getAdID();
				if (0 < advertisingId.length()) {
					appendParam(builder, "advertising_id", advertisingId);
				}
			}
			uri = builder.toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Load an ad into the given WebView.
	 * 
	 * @param view
	 */
	private final void loadAd(final WebView view) {
		boolean okay = true;
		if (!this.internetPermitted) {
			ADGLogger.w("ADG", "INTERNET Permission missing in manifest");
			okay = false;
		}

		if (!this.networkStatePermitted) {
			ADGLogger.w("ADG", "ACCESS_NETWORK_STATE Permission missing in manifest");
			okay = false;
		}
		if (this.networkStatePermitted) {
			ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnected()) {
				this.adStatus = 0;
				// Only a failure on the visible view starts retries. A failed preload into the
				// hidden view is left to the swap-time check.
				if (this.loadingIndex == this.visibleIndex) {
					handleLoadFailure();
				}
				ADGLogger.w("ADG", "Need network connect");
				okay = false;
			} else {
				adgViewVisible();
			}
		} // end if
		
		if (okay && view != null) {
			/** Synchronize storages */
			soStorage.sync("https://adserver.example/adsv/v1");
			medibaStorage.sync("http://storage.example");

			this.adStatus = 0;

			if (ADGUtils.AdID.isFinished()) {
				try {
					view.loadUrl("https://adserver.example/adsv/v1" + buildRequestUrl(context));
				} catch (NullPointerException e) {
					// 例外回避用
				}
			} else {
				ADGUtils.AdID.checkProcess(new ADGUtils.AdID.ProcessListener() {
					@Override
					public void finishProcess() {
						// Called on the lookup thread; the WebView is used on the UI thread.
						ADG.this.handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									view.loadUrl("https://adserver.example/adsv/v1" + buildRequestUrl(context));
								} catch (NullPointerException e) {
									// 例外回避用
								}
							}
						});
					}
				});
			}

			if (this.checkTimer != null) {
				this.checkTimer.cancel();
				this.checkTimer = null;
			}
			// The 10-second check timer is only set for the visible view. If no adLoaded has
			// arrived by then, the load counts as failed.
			if (view == this.getCurrentWebView()) {
				try {
					this.checkTimer = new Timer();
					this.checkTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							ADG.this.handler.post(new Runnable() {
								@Override
								public void run() {
									Log.d("ADG", "adCheckTask");
									if (adStatus != 1) {
										Log.i("ADG", "adStatus!=1");
										handleLoadFailure();
									} else if (firstLoad) {
										firstLoad = false;
										checkAdContent(getCurrentWebView(), new AdCheckListener() {
											@Override
											public void isAd() {
											}
											@Override
											public void noAd() {
												adRotateStop();
												scheduleRotation(timeoutMillis);
											}
										});
									}
								}
							});
						}
					}, 10 * 1000);
				} catch (IllegalStateException e) {
					// Timer was canceled.
				} // end try
			} // end if
		} // end if
	}

	/**
	 * 広告自体があるかどうかのチェック
	 *
	 * @param view
	 * @param listener
	 */
	final void checkAdContent(final WebView view, final AdCheckListener listener) {
		// After five blank results the check always reports isAd, so a view that looks blank
		// cannot stop the rotation for good. onWindowVisibilityChanged resets the count.
		if (failedCheckCount >= 5) {
			if (listener != null)
				listener.isAd();
		} else if (context instanceof Activity) {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Boolean ret = false;
					try {
						// createBitmap rejects a zero width or height with
						// IllegalArgumentException. That case, and a NullPointerException, count
						// as an ad being present.
						Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas canvas = new Canvas(bitmap);
						view.draw(canvas);

						int w = bitmap.getWidth(), h = bitmap.getHeight();
						int[] pixels = new int[w * h];
						bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

						if ((w > 0) && (h > 0)) {
							// The ad counts as present when any pixel right of the first tenth
							// of a row differs from the top-left pixel.
							int clr = 0, x = 0, y = 0;
							clr = pixels[(y * w) + x];
							for (y = 0; y < h; y++) {
								// Scanning starts at a tenth of the width (for example column 32
								// when w is 320), and every pixel is compared with the top-left
								// pixel only.
								for (x = (int) (w * 0.1); x < w; x++) {
									if (clr != pixels[(y * w) + x]) {
										ret = true;
										break;
									} // end if
								} // end for
								if (ret) {
									break;
								} // end if
							} // end for
						} // end if
					} catch (IllegalArgumentException e) {
						ret = true;
					} catch (NullPointerException e) {
						ret = true;
					}
					if (!ret) {
						failedCheckCount++;
					} // end if
					if (listener != null) {
						if (ret)
							listener.isAd();
						else
							listener.noAd();
					} // end if
				}
			});
		} else {
			if (listener != null)
				listener.noAd();
		} // end if
	}

	/**
	 * ？と&と hoge=huga の文字列を生成
	 * 
	 * @param param 追加対象
	 * @param key キー名
	 * @param value 値
	 */
	private static void appendParam(StringBuilder param, String key, String value) {
		if (value != null && value.length() > 0) {
			try {
				param.append(param.length() == 0 ? "?" : "&").append(key).append("=").append(value);
			} catch (Exception e) {
				Log.e("ADG", "exception caught in ADG extend_request_param." + e.getMessage());
			}
		}
	}

	/**
	 * initialize
	 * 
	 * @param visibility
	 */
	@SuppressLint("JavascriptInterface")
	private void initWebViews(boolean visibility) {
		// init background color
		this.setBackgroundColor(this.backgroundColor);

		// Check permission for webView
		this.internetPermitted = (PackageManager.PERMISSION_GRANTED == this.context.checkCallingOrSelfPermission(Manifest.permission.INTERNET));
		this.networkStatePermitted = (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE));
		WebView view = new WebView(this.context);
		view.setBackgroundColor(this.backgroundColor);
		view.setLayoutParams(new LayoutParams(this.dpToPx(this.frameSize.getWidth()), this.dpToPx(this.frameSize.getHeight())));
		// set if the scroll bar will be given or not.
		view.setHorizontalScrollBarEnabled(false);
		view.setVerticalScrollBarEnabled(false);
		// Should clear cache.
		view.clearCache(true);
		view.getSettings().setSupportMultipleWindows(true);
		// Ads run JavaScript.
		view.getSettings().setJavaScriptEnabled(true);
		// Handles page errors and clicks. See ADGWebViewClient.
		view.setWebViewClient(new ADGWebViewClient());
		// Logs console messages and handles new windows.
		view.setWebChromeClient(new ADGWebChromeClient());
		view.addJavascriptInterface(new AndroidBridge(), "medibaappsdk");
		this.addView(view);
		if (visibility)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
		// Slot 0 is built visible and slot 1 hidden. Each call also replaces the static storages
		// and re-reads both permissions.
		this.webViews[visibility ? 0 : 1] = view;
		ADGUtils.Cookies.init(this.context);
		// initiate sync local Storage
		soStorage = new ADGSOStorage(context);
		// initiate mediba sync local Storage
		medibaStorage = new ADGMedibaStorage(context);
	}

	/**
	 * Start the rotation by reserving a rotation task or a sync/load task.
	 */
	final void startRotation(int millis) {
		// minimum timer interval for Android
		if (millis > 0 && millis <= 15000) {
			millis = 15000;
		} // end if

		// maximum timer interval for Android
		if (60000 <= millis) {
			millis = 60000;
		} // end if

		this.refreshInterval = millis;

		// start rotation only if rotationEnabled==true
		if (this.rotationEnabled) {
			// Clearing the flag keeps repeated calls from stacking timers. Only the rotation task
			// and stop() set it back to true. adRotateStop leaves it false, so later startRotation
			// calls only store the interval.
			this.rotationEnabled = false;
			this.scheduleRotation(millis);
		} // end if
	}

	/**
	 * Load the ad for displaying current location id.
	 */
	final void loadCurrentAd() {
		// let the current adView as the loading index
		loadingIndex = visibleIndex;
		loadAd(webViews[visibleIndex]);
	}

	/**
	 * Schedules preloading into the hidden view and the swap after the given time.
	 * 
	 * @param millis
	 */
	final void scheduleRotation(int millis) {
		if (preloadTimer != null) {
			preloadTimer.cancel();
			preloadTimer = null;
		}
		preloadTimer = new Timer();
		// The preload starts timeoutMillis before the swap, so the hidden view has that long to
		// load. With millis 30000 and the 8000 default, the preload runs at 22000 ms and the swap
		// at 30000 ms. When millis is at most timeoutMillis, the preload starts at once.
		int timerInterval = (0 > (millis - this.timeoutMillis) ? 0 : millis - this.timeoutMillis);

		preloadTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A hidden view that was never created is rebuilt before the preload.
						int preloadIndex = visibleIndex == 0 ? 1 : 0;
						if (webViews[preloadIndex] == null)
							initWebViews(false);
						loadingIndex = (visibleIndex == 0 ? 1 : 0);
						loadAd(webViews[(visibleIndex == 0 ? 1 : 0)]);
					}
				});
			}
		}, timerInterval);
		if (rotationTimer != null) {
			rotationTimer.cancel();
			rotationTimer = null;
		}
		try {
			rotationTimer = new Timer();
			rotationTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					ADG.this.handler.post(new Runnable() {
						@Override
						public void run() {
							rotationEnabled = true;
							// The next cycle is scheduled before the swap decision, using the
							// stored refreshInterval.
							restartRotation();
							if (webViews[0] != null && webViews[1] != null) {
								checkAdContent(webViews[(visibleIndex == 0 ? 1 : 0)], new AdCheckListener() {
									@Override
									public void isAd() {
										webViews[visibleIndex].setVisibility(View.GONE);
										visibleIndex = (visibleIndex == 0 ? 1 : 0);
										webViews[visibleIndex].setVisibility(View.VISIBLE);
										// After the swap both expressions point at the now-hidden
										// view. Its load is stopped and its page blanked.
										webViews[(visibleIndex == 0 ? 1 : 0)].stopLoading();
										webViews[(visibleIndex != 0 ? 0 : 1)].loadUrl("about:blank");
									}

									@Override
									public void noAd() {
										// A loaded but blank preload keeps the current ad and
										// retries after timeoutMillis. A preload that never
										// reported loaded is swapped in anyway.
										if (adStatus == 1) {
											adRotateStop();
											if (refreshInterval > 0) {
												scheduleRotation(timeoutMillis);
											}
										} else {
											webViews[visibleIndex].setVisibility(View.GONE);
											visibleIndex = (visibleIndex == 0 ? 1 : 0);
											webViews[visibleIndex].setVisibility(View.VISIBLE);
											webViews[(visibleIndex == 0 ? 1 : 0)].stopLoading();
											webViews[(visibleIndex != 0 ? 0 : 1)].loadUrl("about:blank");
										} // end if
									}
								});
							} // end if
						}
					});
				}
			}, millis);
		} catch (IllegalStateException e) {
			// Timer was canceled.
		} // end try
	}

	final void handleLoadFailure() {
		if (this.webViews[this.loadingIndex] != null) {
			this.webViews[this.loadingIndex].stopLoading();
		}
		// Each failure retries while retryCount is below 2, and adLoaded resets it to 0. So one
		// load plus two retries are tried before onFailedToReceiveAd is called.
		if (this.retryCount >= 2) {
			if (checkTimer != null) {
				checkTimer.cancel();
				checkTimer = null;
			}
			this.adRotateStop();
			if (this.adListener != null) {
				this.adListener.onFailedToReceiveAd();
			}
		} else {
			++this.retryCount;
			// stop all the timer task for ads refereshing..
			this.adRotateStop();
			// A retry is skipped when an ad has already been reported loaded.
			if (this.adStatus != 1) {
				this.loadAd(this.webViews[this.loadingIndex]);
			}
		}
	}

	/**
	 * This method will calculate the density independent pixels 
	 * which will be used for setting layout height and width.
	 * @param dp Your input size with unit dp.
	 * @return size in pixels
	 */
	protected final int dpToPx(int dp) {
		// For example, 320 dp at density 2.0 gives 640 px. Fractions are truncated.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				this.getResources().getDisplayMetrics());
	}

	/**
	 * return current AdView.
	 * 
	 * @return AdView
	 */
	protected final WebView getCurrentWebView() {
		return this.webViews[this.visibleIndex];
	}

	/**
	 * Stop rotation task.
	 */
	public void adRotateStop() {
		if (this.preloadTimer != null) {
			this.preloadTimer.cancel();
			this.preloadTimer = null;
		}
		if (this.rotationTimer != null) {
			this.rotationTimer.cancel();
			this.rotationTimer = null;
		}
		this.rotationEnabled = false;
	}

	/**
	 * Set ad frame invisible.
	 */
	public void adgViewGone() {
		if (getVisibility() != View.GONE) {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Set ad frame visible.
	 */
	public void adgViewVisible() {
		if (getVisibility() != View.VISIBLE) {
			setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Restart the rotation with the last refresh interval.
	 */
	protected final void restartRotation() {
		if (this.refreshInterval > 0) {
			this.startRotation(this.refreshInterval);
		}
	}

	public ADGListener getAdListener() {
		return adListener;
	}

	public String getLocationId() {
		return this.locationId;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.ViewGroup#onWindowVisibilityChanged(int)
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Each visibility change allows five new blank checks.
		this.failedCheckCount = 0;
		// Loading resumes only when both the frame and its window are visible. Any other state
		// stops timers and loads.
		if (this.getVisibility() == View.VISIBLE && visibility == View.VISIBLE) {
			// Perform start()
			if (this.firstLoad) {
				this.loadCurrentAd();
			} else if (webViews[0] != null && webViews[1] != null) {
				checkAdContent(this.webViews[visibleIndex], new AdCheckListener() {
					@Override
					public void isAd() {
						// 現在の広告内容があるので、すぐにstartする
						if (refreshInterval > 0) {
							startRotation(refreshInterval);
						} else {
							loadCurrentAd();
						} // end if
					}
					@Override
					public void noAd() {
						// 中身なければ、直接リロードを試みる
						loadCurrentAd();
					}
				});
			} // end if
			if (this.browserOpened) {
				if (this.adListener != null) {
					this.adListener.onInternalBrowserClose();
				} // end if
				this.browserOpened = false;
			} // end if
			ADGUtils.AdID.initAdIdThread(this.context);
		} else {
			// Perform stop()
			ADGUtils.Cookies.stopSync();
			this.stop();
		} // end if
		super.onWindowVisibilityChanged(visibility);
	}
	
	// ——————————————————————————————————————————————————
	// 
	// Public Methods
	// 
	// ——————————————————————————————————————————————————
	/*
	 * (非 Javadoc)
	 * 
	 * @see android.view.View#setBackgroundColor(int)
	 */
	public void setAdBackGroundColor(int color) {
		this.backgroundColor = color;
		this.setBackgroundColor(this.backgroundColor);
		if (this.webViews[0] != null) {
			this.webViews[0].setBackgroundColor(this.backgroundColor);
		}
		if (this.webViews[1] != null) {
			this.webViews[1].setBackgroundColor(this.backgroundColor);
		}
	}

	/**
	 * Set the size of the ad frame.
	 * @param frameSize The size of the frame.
	 */
	public void setAdFrameSize(ADG.AdFrameSize frameSize) {
		this.frameSize = frameSize;
		if (this.webViews[0] != null) {
			this.webViews[0].setLayoutParams(new FrameLayout.LayoutParams(dpToPx(frameSize.getWidth()), dpToPx(frameSize.getHeight())));
		}
		if (this.webViews[1] != null) {
			this.webViews[1].setLayoutParams(new FrameLayout.LayoutParams(dpToPx(frameSize.getWidth()), dpToPx(frameSize.getHeight())));
		}
	}

	/**
	 * Set the listener.
	 */
	public void setAdListener(ADGListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Set current location id.
	 * @param locationId
	 */
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	/**
	 * Start ad rotation.
	 */
	public void start() {
		this.adStatus = 0;
		if (this.webViews[0] == null || this.webViews[1] == null) {
			this.initWebViews(true);
			this.initWebViews(false);
		}
		this.loadCurrentAd();
	}

	/**
	 * Stop ad rotation.
	 */
	public void stop() {
		if (checkTimer != null) {
			checkTimer.cancel();
			checkTimer = null;
		}
		if (this.webViews[0] != null) {
			this.webViews[0].stopLoading();
		}
		if (this.webViews[1] != null) {
			this.webViews[1].stopLoading();
		}
		if (this.preloadTimer != null) {
			this.preloadTimer.cancel();
			this.preloadTimer = null;
		}
		if (this.rotationTimer != null) {
			this.rotationTimer.cancel();
			this.rotationTimer = null;
		}
		// Setting true lets the next startRotation, for example from onWindowVisibilityChanged,
		// schedule a new cycle.
		this.rotationEnabled = true;
	}
	
	// ——————————————————————————————————————————————————
	// 
	// Interface
	// 
	// ——————————————————————————————————————————————————
	/**
	 * Listener for checking element exist or not.
	 */
	public interface AdCheckListener extends EventListener {
		/**
		 * The ad has visible content.
		 */
		void isAd();
		/**
		 * The ad looks blank.
		 */
		void noAd();
	}

	// ——————————————————————————————————————————————————
	// 
	// Inner Class
	// 
	// ——————————————————————————————————————————————————
	private class AndroidBridge {
		private ADG owner = ADG.this;
		// The bridge is called on its own thread; the listener, the status and the timers
		// belong to the UI thread.
		@JavascriptInterface
		public void adLoaded() {
			owner.handler.post(new Runnable() {
				@Override
				public void run() {
					owner.adStatus = 1;
					owner.retryCount = 0;
					if (owner.adListener != null) {
						owner.adListener.onReceiveAd();
					} // end if
					// clear checkTimer
					if (!owner.firstLoad && owner.checkTimer != null) {
						owner.checkTimer.cancel();
						owner.checkTimer = null;
					} // end if

					// sync
					soStorage.save("https://adserver.example/adsv/v1");
					medibaStorage.save("http://storage.example");
				}
			});
		} // end function
		@JavascriptInterface
		public void enableRotation(final int millis) {
			// Zero or negative values from the page are ignored.
			if (millis > 0) {
				owner.handler.post(new Runnable() {
					@Override
					public void run() {
						owner.startRotation(millis);
					}
				});
			} // end if
		} // end function
		/**mraid*/
		@JavascriptInterface
		public void processMadMraidCommand(String url) {
			// Skip the 8-character scheme prefix.
			String command = url.substring(8);
			String query = null;
			if (null == this.owner.mraid) {
				ADG.this.mraid = new ADGMraid(ADG.this);
			} // end if
			if (command.indexOf("?") >= 0) {
				command = command.substring(0, command.indexOf("?"));
				// The offset skips the 8-character prefix, the command and the "?". For a command
				// "open" the query starts at index 8 + 4 + 1 = 13.
				query = url.substring(8 + command.length() + 1);
			} // end if
			ADG.this.mraid.setMraidParameters(query != null ? ADGMraid.parseQuery(query) : null);
			ADG.this.mraid.handleCommand(command, ADG.this.webViews[ADG.this.visibleIndex]);
		} // end function
	} // end class
	
	private class ADGWebChromeClient extends WebChromeClient {
		private ADG owner = ADG.this;
		@SuppressLint("NewApi")
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			Log.d("ADG", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
			return true;
		} // end overide function
		@Override
		public boolean onCreateWindow(final WebView view, final boolean dialog, final boolean userGesture, Message resultMsg) {
			WebView childView = new WebView(view.getContext());
			childView.setWebViewClient(this.owner.new ADGWebViewClient());
			((WebView.WebViewTransport) resultMsg.obj).setWebView(childView);
			resultMsg.sendToTarget();
			boolean ret = super.onCreateWindow(view, dialog, userGesture, resultMsg);
			// On KitKat the window is always reported as created, whatever super returns.
			if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
				ret = true;
			} // end if
			return ret;
		} // end overide function
	} // end class
	
	private class ADGWebViewClient extends WebViewClient {
		private ADG owner = ADG.this;
		@Override
		public void onPageFinished(WebView view, String url) {
			boolean isAdEnd = false;
			
			String title = view.getTitle();
			// A page title containing "404" is handled like a load error.
			if (title != null && title.indexOf("404") != -1) {
				isAdEnd = true;
			} // end if
			
			if (isAdEnd) {
				this.owner.adStatus = 0;
				// Only failures of the visible view hide the frame and start retries.
				if (view == getCurrentWebView()) {
					this.owner.adgViewGone();
					handleLoadFailure();
				} // end if
			} // end if
		} // end overide function
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			adStatus = 0;
			
			if (view == getCurrentWebView())
			{
				this.owner.adgViewGone();
				handleLoadFailure();
			}
		} // end overide function
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			handler.cancel();
		} // end overide function
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The method always returns true, so the WebView never follows a link itself, and URLs
			// that are not valid are dropped.
			boolean shouldOverrideUrlLoading = true;
			if (URLUtil.isValidUrl(url))
			{
				// Privacy and opt-out pages open in the internal browser.
				if (url.equals("http://privacy.example/sp/privacy/index.html") || url.equals("http://optout.example/optout/")) {
					// The flag makes the next visible state call onInternalBrowserClose once.
					browserOpened = true;
					Intent intent = new Intent(ADG.this.context, ADGClickWebView.class);
					intent.putExtra("url", url);
					// Starting an activity from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK.
					if (!(ADG.this.context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					if (ADG.this.adListener != null) {
						ADG.this.adListener.onInternalBrowserOpen();
					}
					ADG.this.context.startActivity(intent);
					view.stopLoading();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (!(ADG.this.context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					try {
						ADG.this.context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app opens this link.
					}
					view.stopLoading();
				}
				// Windows made by onCreateWindow are destroyed once their link is handed off. The
				// two ad views are kept.
				if (!view.equals(this.owner.webViews[0]) && !view.equals(this.owner.webViews[1])) {
					view.destroy();
				}
			} // end if
			return shouldOverrideUrlLoading;
		} // end overide
	} // end class
	
} // end class
