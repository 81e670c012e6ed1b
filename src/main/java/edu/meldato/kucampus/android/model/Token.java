package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Token extends AutogenousObject {
	public Date expirationDate;
	public String token;
	static Token globalToken = null;
	public static void callWhenValid(Callback callback) {
		globalToken = null;
		new Token().list().callAfterFetch(callback);
	}
	/**
	 * @return if the token is still good
	 * TODO: write this!
	 */
	public boolean isValid() {
		return false;
	}
	/**
	 * @return a valid Token object, as far as we can tell
	 */
	public static Token token() {
		return globalToken;
	}
}
