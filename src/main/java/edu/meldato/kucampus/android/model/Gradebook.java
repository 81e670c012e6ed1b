package edu.meldato.kucampus.android.model;

public class Gradebook extends AutogenousObject {
	public String title, pointsEarned, pointsPossible;
	public UnitItem unit;

	/**
	 * The row's earned/possible text.
	 */
	public String gradeText() {
		return pointsEarned + "/" + pointsPossible;
	}
}
