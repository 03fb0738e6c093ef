/*
 * Stand-in for the ADG ad SDK's Millennial network wrapper (the ad network can't be had here),
 * loaded by name by ADGInterstitial: a request succeeds when a network is connected, else it
 * fails, and the listener is told through its network-aware callbacks.
 */
package com.socdm.d.adgeneration;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ADGMillennialWrapper {

	private boolean locating = false;

	public void loadRequest(String apid, Context context, ADGInterstitialListener listener, Boolean locating,
			int providerCode, String unitName) {
		this.locating = locating;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			listener.onReceiveInterstitialAd(providerCode, unitName);
		} else {
			listener.onFailedToReceiveInterstitialAd("network unavailable", providerCode, unitName);
		}
	}

	public void stopLocation() {
		locating = false;
	}

	public void resumeLocation() {
		locating = true;
	}

	public void startGettingLocation(Context context) {
		locating = true;
	}
}
