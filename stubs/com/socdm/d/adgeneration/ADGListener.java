/*
 * Stand-in for the ADG ad SDK's banner listener (the rest of the SDK is not in this project).
 */
package com.socdm.d.adgeneration;

public abstract class ADGListener {

	public void onReceiveAd() {
	}

	public void onFailedToReceiveAd() {
	}

	public void onInternalBrowserOpen() {
	}

	public void onInternalBrowserClose() {
	}

	public void onVideoPlayerStart() {
	}

	public void onVideoPlayerEnd() {
	}
}
