/*
 * Grade for one class, whose section is read from the JSON key "Class".
 */
package edu.meldato.kucampus.android.model;

public class ClassGrade extends AutogenousObject {
    public Section section;
    public String creditsAttempted;
    public String creditsEarned;
    public String gradePoint;
    public String honorPoints;
    public String letterGrade;
    public String message;
    public String numericGrade;
    public String possible;
    public String pointsEarned;

	/**
	 * Maps section to the key Class; other fields use the base rule, e.g. letterGrade gives
	 * LetterGrade.
	 */
	protected String dotNetify(String fieldName) {
		if (fieldName.equals("section")) return "Class";
		return super.dotNetify(fieldName);
	}
}
