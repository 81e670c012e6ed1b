/*
 * Holds a base URL and a dictionary of named view timelines, with string keys and values.
 */
package edu.meldato.kucampus.android.model;

import java.util.Dictionary;

public class SeminarTimeline extends AutogenousObject {
	public String baseURL;
	public Dictionary<String, String> viewTimelines;

	public SeminarTimeline(String baseURL, Callback callback) {
	}

	public SeminarTimeline(Seminar runningSeminar) {
	}
}
