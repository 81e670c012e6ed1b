/*
 * Receiver for fetched results, given as an array of models or of failure messages.
 */
package edu.meldato.kucampus.android.model;

public interface Callback {
	public void setInfo(AutogenousObject[] list);
}
