/*
 * Time zone record; toString returns the description, which is null if unset.
 */
package edu.meldato.kucampus.android.model;

public class TimeZone extends AutogenousObject {
	public String code, description, offset;

	public String toString() {
		return description;
	}
}
