/*
 * One gradebook row of a unit, with earned and possible points as text.
 */
package edu.meldato.kucampus.android.model;

public class Gradebook extends AutogenousObject {
	public String title, pointsEarned, possible;
	public UnitItem unit;

	/**
	 * The row's earned/possible text.
	 */
	public String gradeText() {
		// Joins both as given, so "7" and "10" give "7/10".
		return pointsEarned + "/" + possible;
	}
}
