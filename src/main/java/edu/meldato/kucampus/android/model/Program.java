/*
 * A student program: its numeric id and its description.
 */
package edu.meldato.kucampus.android.model;

public class Program extends AutogenousObject {
	public int programId;
	public String description;
}
