/*
 * Stand-in for the cocos2d-x engine's helper (the engine's audio is native and not in this
 * project): music calls are only logged, and terminateProcess ends the process as the engine does.
 */
package org.cocos2dx.lib;

import android.os.Process;
import android.util.Log;

public class Cocos2dxHelper {

	private static final String TAG = "Cocos2dxHelper";

	public static void resumeBackgroundMusic() {
		Log.d(TAG, "resumeBackgroundMusic");
	}

	public static void pauseBackgroundMusic() {
		Log.d(TAG, "pauseBackgroundMusic");
	}

	/**
	 * Empty, unlike cocos2d-x, which stops effects.
	 */
	public static void stopAllEffects() {
	}

	public static void end() {
	}

	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
