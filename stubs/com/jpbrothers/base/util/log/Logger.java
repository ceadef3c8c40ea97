/*
 * Stand-in for the outside library com.jpbrothers.base (not served by any registry): its logger,
 * with only the calls this app makes, written on android.util.Log.
 */
package com.jpbrothers.base.util.log;

import android.util.Log;

public class Logger {
	private static final String TAG = "Logger";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logWithTag(String tag, String message) {
		Log.d(tag, message);
	}
}
