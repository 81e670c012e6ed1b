/*
 * Link record with optional header and cookie maps. getExternal and list fetch URL lists from the
 * UrlsExternal and Urls endpoints, and getSSO fetches from UrlsExternalSSO keyed by class id; the
 * String constructor wraps a bare address in fullyQualifiedUrl.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;

import java.util.Dictionary;

public class Url extends AutogenousObject {
	public String fullyQualifiedUrl, name;
	public Dictionary<String, Object> header, cookie;
	boolean gettingExternal, gettingSSO;
	int classId;
	public static AsynchronousLinkedList getExternal() {
		return new AsynchronousLinkedList(Url.class, APIURL.url("UrlsExternal"));
	}
	public static AsynchronousLinkedList getSSO(int classId) {
		return new AsynchronousLinkedList(Url.class, APIURL.url("UrlsExternalSSO"), classId+"");
	}
	public AsynchronousLinkedList list() {
		return new AsynchronousLinkedList(Url.class, APIURL.url("Urls"));
	}
	public Url() {
	}
	public Url(String URLString) {
		fullyQualifiedUrl = URLString;
	}
}
