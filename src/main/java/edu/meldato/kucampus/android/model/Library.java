package edu.meldato.kucampus.android.model;

import android.app.Activity;

import edu.meldato.kucampus.android.APIURL;

public class Library {
	/**
	 * Hands the activity to APIURL, which opens the assets through it; call before any request.
	 */
	public static void start(Callback callback, Activity activity) {
		APIURL.setActivity(activity);
	}
}
