/*
 * Seminar URL sets, one string array each for m3u8, svg and txt entries.
 */
package edu.meldato.kucampus.android.model;

public class SeminarUrls extends AutogenousObject {
	public String m3u8[],svg[],txt[];
}
