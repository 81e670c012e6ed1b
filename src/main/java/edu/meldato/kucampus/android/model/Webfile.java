/*
 * Web file record holding name, path, type and URL strings.
 */
package edu.meldato.kucampus.android.model;

public class Webfile extends AutogenousObject {
	public String name, path, type, url;

	public Webfile(String url, String path, Callback callback) {
	}
}
