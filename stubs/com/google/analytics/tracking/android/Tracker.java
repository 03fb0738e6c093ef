/*
 * Stand-in for Google Analytics v3's Tracker: each hit is built from the tracker's fields and the
 * sent map, and logged instead of being sent.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	/**
	 * Only logs the hit; GAv3 dispatches it.
	 */
	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(fields);
		hit.putAll(params);
		Log.i("GAv3", "hit " + hit);
	}
}
