package edu.meldato.kucampus.android.model;

/**
 * The text of a failed request; toString is what the error dialogs show.
 */
public class FailureMessage extends AutogenousObject {
	public String message;

	public FailureMessage(String message) {
		this.message = message;
	}

	public String toString() {
		return message;
	}
}
