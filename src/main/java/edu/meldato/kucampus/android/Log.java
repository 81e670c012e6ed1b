/*
 * Writes verbose log entries under one tag, "VVVV". Messages are prefixed with the calling class's
 * simple name and line number, read from the current stack trace. Long messages are split into
 * pieces of at most 4000 characters. For exceptions, only stack frames from the app's own package
 * are written.
 */
package edu.meldato.kucampus.android;

public class Log {
	
	public static void v() {
		// Frame 3 is read as the method that called v; the count assumes the runtime's own frames
		// for getStackTrace come first, followed by this method.
		StackTraceElement that = Thread.currentThread().getStackTrace()[3];
		// Keeps only the last dotted segment, e.g. "edu.meldato.kucampus.android.APIURL" becomes
		// "APIURL".
		String[] pieces = that.getClassName().split("\\.");
		String class_name = pieces[pieces.length - 1];
		String prefix = class_name + ":" + that.getLineNumber() + " starting ";
		
		android.util.Log.v("VVVV", prefix + that.getMethodName());
	}
	
	public static void v(String msg) {
		// The prefix is built here, before the call to v(msg, prefix), so frame 3 is still the
		// original caller and not this overload.
		StackTraceElement that = Thread.currentThread().getStackTrace()[3];
		String[] pieces = that.getClassName().split("\\.");
		String class_name = pieces[pieces.length - 1];
		String prefix = class_name + ":" + that.getLineNumber() + " ";
		
		v(msg, prefix);
	}
	
	public static void v(String msg, String prefix) {
		// Keeps each entry below logcat's per-message size limit.
		final int max_length = 4000;
		if (msg.length() <= max_length) {
			android.util.Log.v("VVVV", prefix + msg);
		} else {
			android.util.Log.v("VVVV", prefix + msg.substring(0, max_length));
			// Recurses on the remainder with the same prefix; a 9000-character message is written
			// as pieces of 4000, 4000 and 1000.
			v(msg.substring(max_length, msg.length()),
					prefix);
		}
	}
	
	/**
	 * Only frames from edu.meldato classes are logged. The message is skipped when null or empty.
	 */
	public static void v(Exception e) {
		StackTraceElement[] traces = e.getStackTrace();
		if (e.getMessage() != null && e.getMessage().length() > 0)
			android.util.Log.v("VVVV", e.getMessage());
		for (StackTraceElement trace : traces) {
			if (trace.getClassName().startsWith("edu.meldato")) {
				android.util.Log.v("VVVV", trace.toString());
			}
		}
	}

}
