/*
 * Logs debug text under one fixed tag and, on request, logs the Java heap's total, free and max
 * sizes and the native heap's allocated size, all in kilobytes.
 */
package com.my.utils;

import android.os.Debug;
import android.util.Log;

/**
 * ログ出力などの共通処理
 */
public class Utiles {

	private static final String TAG = "Utiles";

	// デバッグログ
	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	// ヒープ情報をログに出す（単位はKB）
	public static void heapLogger() {
		Runtime runtime = Runtime.getRuntime();
		// Each figure is bytes divided by 1024 with integer division, so 1536 bytes logs as 1KB.
		d("heap total=" + runtime.totalMemory() / 1024 + "KB free=" + runtime.freeMemory() / 1024
				+ "KB max=" + runtime.maxMemory() / 1024 + "KB native=" + Debug.getNativeHeapAllocatedSize() / 1024 + "KB");
	}
}
