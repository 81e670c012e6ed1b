/*
 * A mutable CharSequence over one String, so a view can show it while setValue changes the text in
 * place.
 */
package edu.meldato.kucampus.android.model;

/**
 * A String value that TextViews can show directly.
 */
public class RollbackString implements CharSequence {
	/**
	 * Starts empty, so length and toString work before any setValue.
	 */
	private String value = "";

	public void setValue(String value) {
		this.value = value;
	}

	public int length() {
		return value.length();
	}

	public char charAt(int index) {
		return value.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		return value.subSequence(start, end);
	}

	public String toString() {
		return value;
	}
}
