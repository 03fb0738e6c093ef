/*
 * Decides on each load request whether to actually fetch an interstitial, using per-unit skip
 * counters, and forwards the fetch by reflection to a wrapper class loaded by name. Counters are
 * read from a private preferences file at construction and written back after each decision and
 * after failed fetches. A loading flag blocks overlapping requests; the internal listener's
 * callbacks, a 15000 ms timer and any reflection error clear it. The location methods also go
 * through the same lazily created wrapper.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * アドジェネレーションのInterstitial Adを実装します。<br>
 * ListenerはADGInterstitialListener固定です。<br>
 * Millennialにのみ対応しています。<br>
 * 広告再生頻度コントロールが可能です。
 * 
 */
@SuppressWarnings({ "unused", "deprecation", "rawtypes" })
public class ADGInterstitial {
	// Ordinals serve as network ids: the second constant is 1, which is passed to the wrapper and
	// compared in onNetworkDone.
	static private enum InterstitialADNWID { none, millennial,
		};
		// Receives only the plain callbacks forwarded by internalListener; setListener ignores
		// null, so it cannot be cleared that way.
		protected ADGInterstitialListener listener;
		// Rebuilt for every request that is shown and passed to the wrapper, which reports results
		// through it.
		private ADGInterstitialListener internalListener;
		private Context context;
		private HashMap settings = null;
		// Passed to the wrapper as a Boolean argument on each request; it also gates pauseLocation
		// and resumeLocation.
		private Boolean locating = false;
		// Created lazily by ensureWrapper; reflection errors and the timeout set it to null so the
		// next use creates a new instance.
		Object wrapper = null;
		private Timer timer = null;
		boolean loading = false;
		// Unit name to ADGAdShowCounts; persisted entries come back through loadCounts on the next
		// construction.
		HashMap showCounts = null;

		/**
		 * フルスクリーン広告オブジェクトを生成します。
		 * 
		 * @param ctx コンテキスト
		 */
		public ADGInterstitial(Context ctx) {
			context = ctx;
			settings = new HashMap();
			showCounts = new HashMap();
			loadCounts();
		}
		// Each stored entry is "skipCount,interval"; an entry in another form throws here during
		// construction.
		private void loadCounts(){
			// The file name must match the one saveState writes to.
			SharedPreferences pref = context.getSharedPreferences("adginterstitialprefkey", Context.MODE_PRIVATE);
			HashMap keys = (HashMap) pref.getAll();
			showCounts = new HashMap();
			for(Object obj : keys.keySet()){
				String key = (String)obj;
				String showsdata = (String)keys.get(key);
				String[] arr = showsdata.split(",");
				if(!showCounts.containsKey(key)){
					// "3,5" gives skipCount 3 and interval 5; loaded units are marked persist, so
					// saveState keeps writing them.
					ADGAdShowCounts showCount = new ADGAdShowCounts(Integer.valueOf(arr[0]), Integer.valueOf(arr[1]), true);
					showCounts.put(key, showCount);
				}
			}
		}
		// loading is cleared for any id, but the timer is cancelled only for the wrapper's id.
		private void onNetworkDone(int networkid) {
			loading = false;
			if(networkid == InterstitialADNWID.millennial.ordinal()) {
				cancelTimer();
			}
		}

		// Besides logging, this ends the current load and drops the wrapper, so a broken state
		// does not block later requests.
		private void logWrapperError(Exception e) {
			Log.d("ADG", "Wrapper access Error:" + e.getMessage());
			wrapper = null;
			onNetworkDone(InterstitialADNWID.millennial.ordinal());
		}

		// Returns true when a wrapper exists or could be created by class name; on failure loading
		// is already cleared and callers skip the call.
		private boolean ensureWrapper() {
			if (wrapper == null) {
				try {
					wrapper = Class.forName("com.socdm.d.adgeneration.ADGMillennialWrapper").newInstance();
				} catch (InstantiationException e) {
					logWrapperError(e);
					return false;
				} catch (ClassNotFoundException e) {
					logWrapperError(e);
					return false;
				} catch (IllegalAccessException e) {
					logWrapperError(e);
					return false;
				}
			}
			return true;
		}

		/**
		 * フルスクリーン広告のリクエストに関する各種設定を行います。<br>
		 * <b>ADGInterstitial#addSetting</b>にてすでに設定された値と重複がある場合、上書きせずにそのまま残ります。<br>
		 * 具体的な設定可能キー及び設定方法については各キーの種類によって異なります。
		 * 
		 * @param key 設定のキー
		 * @param value　設定値
		 */
		public void addSetting(String key,String value) {
			// First value wins, so changing a key needs deleteSetting before addSetting.
			if(!settings.containsKey(key)) {
				settings.put(key, value);
			}
		}
		/**
		 * フルスクリーン広告のリクエストの設定を削除します。<br>
		 * 
		 * @param key 削除する設定のキー
		 */
		public void deleteSetting(String key) {
			if(settings.containsKey(key)) {
				settings.remove(key);
			}
		}
		
		/**
		 * 強制的に位置情報の送信をストップします。
		 */
		public void finishGettingLocation() {
			locating = false;
		}
		private void cancelTimer() {
			if(timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		/**
		 * 現在の設定値を取得します。
		 */
		public HashMap getSettings() {
			// Returns the live map, so changes made through it apply to the next request.
			return settings;
		}

		/**
		 * 広告のリクエストを開始します。
		 */
		public void loadRequest() {
			// Interval 0 makes every call a showing request for this default unit.
			loadRequest("defautInterstital",0);
		}
		/**
		 * 広告のリクエストを開始します。
		 */
		public void loadRequest(String unit_name,int interval) {
			loadRequest(unit_name, interval, true);
		}
		/**
		 * 広告のリクエストを開始します。
		 */
		public void loadRequest(String unit_name,int interval,boolean persist) {
			// With no settings the call does nothing, and counters do not advance.
			if( settings.size() > 0 ) {
				ADGAdShowCounts showcounts = null;
				if (showCounts.containsKey(unit_name)) {
					showcounts = ((ADGAdShowCounts) showCounts.get(unit_name));
				}else{
					// A unit seen for the first time starts at skipCount 0 and takes this
					// interval; later calls keep the stored interval even if a different one is
					// passed.
					showcounts = new ADGAdShowCounts(interval,persist);
					showCounts.put(unit_name, showcounts);
				}
				boolean noInterval = (showcounts.interval == 0);
				boolean isshow = false;
				if(noInterval){
					isshow = true;
				}else{
					// With interval 3 and skipCount starting at 0: calls one to three only
					// increment it to 1, 2, 3; the fourth call sees 3 and shows, resetting it to
					// 0.
					isshow = ((showcounts.skipCount!=0) && (showcounts.skipCount % showcounts.interval == 0));
				}

				// While a load is pending the call is ignored entirely, so skipCount does not move
				// either.
				if (!loading) {					

					if (isshow) {
						// Only the overloads that carry a unit name act; the others are left
						// empty.
						internalListener = new ADGInterstitialListener () {
							public void onReceiveInterstitialAd() {
								//Empty
							}
							public void onReceiveInterstitialAd(int provdercode,String unit_name) {
								if(listener!=null){
									listener.onReceiveInterstitialAd();
								}
								onNetworkDone(provdercode);
							}
							public void onFailedToReceiveInterstitialAd(String errortext,int provdercode) {
								//empty
							}
							// On failure, skipCount is stepped back by one so the next call
							// retries; below zero it wraps to interval so the next call shows.
							public void onFailedToReceiveInterstitialAd(String errortext,int provdercode,String unit_name) {
								// A failure for a unit with no counter only forwards the error.
								if (showCounts.containsKey(unit_name)) {
									ADGAdShowCounts showcounts = ((ADGAdShowCounts) showCounts.get(unit_name));
									boolean noInterval = (showcounts.interval == 0);
									if(!noInterval){
										showcounts.skipCount -= 1;
										if (showcounts.skipCount < 0) {
											showcounts.skipCount = showcounts.interval;
										}
										showCounts.put(unit_name, showcounts);
										saveState();
									}
								}


								if(listener!=null){
									listener.onFailedToReceiveInterstitialAd(errortext,provdercode);
								}
								onNetworkDone(provdercode);
							}
						};

						// Set before the network call so that a second request arriving meanwhile
						// is ignored.
						loading = true;
						switch (InterstitialADNWID.millennial) {
						case millennial: // Millennial

							try {
								cancelTimer();
								timer = new Timer();
								// 15秒後に読み込み中の状態を解除する
								timer.schedule(new TimerTask(){
									@Override
									public void run() {
										// Dropping the wrapper as well makes the next request
										// build a new one.
										wrapper = null;
										loading = false;
									}}, 15000);

								String millennialKey = (String) settings.get("millennialapid");
								// Without a non-empty "millennialapid" value no fetch is made, and
								// loading stays set until the timer fires.
								if (millennialKey != null && millennialKey.length() > 0 && ensureWrapper()) {
									// The parameter types must exactly match the wrapper's
									// loadRequest, or NoSuchMethodException ends the load.
									wrapper.getClass().getMethod("loadRequest", new Class[] { String.class, Context.class, ADGInterstitialListener.class, Boolean.class, int.class, String.class }).invoke(
											wrapper, new Object[] { millennialKey, context, internalListener, locating, InterstitialADNWID.millennial.ordinal(), unit_name });
								}
							} catch (NoSuchMethodException e) {
								logWrapperError(e);
							} catch (IllegalArgumentException e) {
								logWrapperError(e);
							} catch (IllegalAccessException e) {
								logWrapperError(e);
							} catch (InvocationTargetException e) {
								logWrapperError(e);
							}
						}
						// Reset after the call returns, so a failure callback that runs before
						// this line has its decrement overwritten.
						showcounts.skipCount=0;
					}else{
						showcounts.skipCount += 1;
					}
					showCounts.put(unit_name, showcounts);
					// Saved after every call that was not ignored, so counters survive a restart
					// for persisted units.
					saveState();

				}
			}
		}

		/**
		 * GPSのイベントを停止させます。 
		 */
		public void pauseLocation() {

			// Nothing is forwarded unless startGettingLocation has set locating.
			if (locating) {	
				switch (InterstitialADNWID.millennial) {
				case millennial:

					try {
						if (ensureWrapper()) {
							wrapper.getClass().getMethod("stopLocation").invoke(wrapper);
						}
					} catch (NoSuchMethodException e) {
						logWrapperError(e);
					} catch (IllegalArgumentException e) {
						logWrapperError(e);
					} catch (IllegalAccessException e) {
						logWrapperError(e);
					} catch (InvocationTargetException e) {
						logWrapperError(e);
					}
					break;
				}

			}
		}
		/**
		 * GPSのイベントを再開させます。 
		 */
		public void resumeLocation() {
			if (locating) {
				switch (InterstitialADNWID.millennial) {
				case millennial:

					try {
						if (ensureWrapper()) {
							wrapper.getClass().getMethod("resumeLocation").invoke(wrapper);
						}
					} catch (NoSuchMethodException e) {
						logWrapperError(e);
					} catch (IllegalArgumentException e) {
						logWrapperError(e);
					} catch (IllegalAccessException e) {
						logWrapperError(e);
					} catch (InvocationTargetException e) {
						logWrapperError(e);
					}
					break;
				}
			}
		}

		// Writes "skipCount,interval" for each persisting unit; keys are only added or
		// overwritten, and units created with persist false stay in memory only.
		public void saveState(){
			SharedPreferences pref = context.getSharedPreferences("adginterstitialprefkey", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			for(Object obj : showCounts.keySet()){
				String key = (String)obj;
				ADGAdShowCounts showcounts = ((ADGAdShowCounts) showCounts.get(key));
				if(showcounts.persist){
					editor.putString(key, showcounts.skipCount + "," + showcounts.interval);
				}
			}
			editor.commit();
		}
		/**
		 * Listenerを設定します。<br>
		 * ListenerはADGInterstitialListenerクラス 固定です
		 * 
		 * @param l 設定するListener
		 */
		public void setListener(ADGInterstitialListener l) {
			if(l!=null) {
				listener = l;
			}
		}

		/**
		 * 設定値全体をオーバーライドします。
		 */
		public void setSettings(HashMap localsettings) {
			// Replaces the map by reference: later addSetting calls change the caller's map, and a
			// null map makes loadRequest throw at settings.size().
			settings = localsettings;
		}

		/**
		 * 強制的に位置情報の送信を開始します。
		 */
		public void startGettingLocation() {
			// locating stays true even when the wrapper cannot be created.
			locating = true;
			switch (InterstitialADNWID.millennial) {
			case millennial:

				try {
					if (ensureWrapper()) {
						wrapper.getClass().getMethod("startGettingLocation", new Class[] { Context.class }).invoke(wrapper, new Object[] { context });
					}
				} catch (NoSuchMethodException e) {
					logWrapperError(e);
				} catch (IllegalArgumentException e) {
					logWrapperError(e);
				} catch (IllegalAccessException e) {
					logWrapperError(e);
				} catch (InvocationTargetException e) {
					logWrapperError(e);
				}
				break;
			}
		}
		// skipCount counts skipped requests since the last shown one; interval 0 means every
		// request is shown.
		private class ADGAdShowCounts {
			private int skipCount = 0;
			private int interval = 0;
			/**
			 * When false, saveState skips this unit.
			 */
			private boolean persist;
			public ADGAdShowCounts(int skipCount, int interval, boolean persist) {
				super();
				this.skipCount = skipCount;
				this.interval = interval;
				this.persist = persist;
			}
			/**
			 * Used for units seen for the first time in loadRequest; the three-argument form
			 * restores stored values.
			 */
			public ADGAdShowCounts(int interval, boolean persist) {
				super();
				this.skipCount = 0;
				this.interval = interval;
				this.persist = persist;
			}

		}
}
