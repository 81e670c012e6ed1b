/*
 * Checked exception type that carries only a message string to the caller.
 */
package edu.meldato.kucampus.android.exception;

public class ApplicationException extends Exception {
	private static final long serialVersionUID = -7022973595110348259L;

	public ApplicationException(String message) {
		super(message);
	}

}
