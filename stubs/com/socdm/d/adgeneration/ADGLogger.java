/*
 * Stand-in for the ADG ad SDK's logger.
 */
package com.socdm.d.adgeneration;

import android.util.Log;

public class ADGLogger {

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
