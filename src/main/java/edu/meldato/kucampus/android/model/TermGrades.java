/*
 * Grades for one term, with program and overall totals; dotNetify renames the classGrades field to
 * Grades and passes every other name to the superclass.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class TermGrades extends AutogenousObject {
	public Date enrollment;
	public String overallCredits, overallGPA, quarterGPA, totalCredits, totalHonorPoints;
	public ClassGrade[] classGrades;
	public Program program;
	public boolean shouldGetAll;
	public Term term;
	@Override
	protected String dotNetify(String jdkName) {
		if (jdkName.equals("classGrades"))
			return "Grades";
		return super.dotNetify(jdkName);
	}
}
