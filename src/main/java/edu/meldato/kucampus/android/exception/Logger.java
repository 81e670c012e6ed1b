/*
 * Static wrappers around Android's Log that write info and error messages, with or without an
 * exception, only when the matching constant flag is true.
 */
package edu.meldato.kucampus.android.exception;

import android.util.Log;

public class Logger {
	private static final boolean LOGINFOENABLED = true;
	private static final boolean LOGERRORENABLED = true;

	public static void i(String tag, String dataToTag) {
		if (LOGINFOENABLED) {
			Log.i(tag, dataToTag);
		}
	}

	public static void e(String tag, String dataToTag, Exception exception) {
		if (LOGERRORENABLED) {
			Log.e(tag, dataToTag, exception);
		}
	}
	
	public static void e(String tag, String dataToTag) {
		if (LOGERRORENABLED) {
			Log.e(tag, dataToTag);
		}
	}
}
