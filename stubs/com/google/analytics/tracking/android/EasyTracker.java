/*
 * Stand-in for Google Analytics v3's EasyTracker: one tracker for the app.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class EasyTracker extends Tracker {

	private static EasyTracker sInstance;

	/**
	 * Ignores the context; GAv3 loads its settings from it.
	 */
	public static EasyTracker getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new EasyTracker();
		}
		return sInstance;
	}
}
