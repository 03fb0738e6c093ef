/*
 * Stand-in for the cocos2d-x engine's helper: keeps whether background music plays (the engine's
 * audio is native and not in this project) and ends the process as the engine does.
 */
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {

	private static boolean sBackgroundMusicPlaying = false;

	public static boolean isBackgroundMusicPlaying() {
		return sBackgroundMusicPlaying;
	}

	public static void resumeBackgroundMusic() {
		sBackgroundMusicPlaying = true;
	}

	public static void pauseBackgroundMusic() {
		sBackgroundMusicPlaying = false;
	}

	public static void stopAllEffects() {
	}

	public static void end() {
		pauseBackgroundMusic();
	}

	public static void terminateProcess() {
		Process.killProcess(Process.myPid());
	}
}
