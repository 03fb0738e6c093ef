/*
 * Stand-in for the ADG ad SDK's Millennial network wrapper (the ad network can't be had here),
 * loaded by name by ADGInterstitial: a request succeeds when a network is connected, else it
 * fails; the listener is told later on the main thread, through its network-aware callbacks.
 * Location is not used.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class ADGMillennialWrapper {

	public void loadRequest(String apid, Context context, final ADGInterstitialListener listener, Boolean locating,
			final int providerCode, final String unitName) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		final boolean connected = info != null && info.isConnected();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connected) {
					listener.onReceiveInterstitialAd(providerCode, unitName);
				} else {
					listener.onFailedToReceiveInterstitialAd("network unavailable", providerCode, unitName);
				}
			}
		});
	}

	public void stopLocation() {
	}

	public void resumeLocation() {
	}

	public void startGettingLocation(Context context) {
	}
}
