/*
 * An instructor record holding only the first and last name.
 */
package edu.meldato.kucampus.android.model;

public class Instructor extends AutogenousObject {
	public String firstName, lastName;
}
