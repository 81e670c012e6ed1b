/*
 * Holds one course's grade record as a plain mutable bean, with each field read and written only
 * through its getter and setter. Numeric-looking values such as points and credits stay as
 * strings, so any parsing or arithmetic is left to callers.
 */
package edu.meldato.kucampus.android.vo;

import java.util.Date;

public class GradeVO {
	private String		courseCode;
	private String		grade;
	private String		gradePoints;
	private String		credits;
	private String		courseName;
	private String		qualityPoints;
	/**
	 * Exposed as isTerm and setTerm, following the boolean bean naming pattern rather than
	 * getIsTerm.
	 */
	private boolean		isTerm;
	private Date		startdate;
	private String		classsection;

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGradePoints() {
		return gradePoints;
	}

	public void setGradePoints(String gradePoints) {
		this.gradePoints = gradePoints;
	}

	public String getCredits() {
		return credits;
	}

	public void setCredits(String credits) {
		this.credits = credits;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getQualityPoints() {
		return qualityPoints;
	}

	public void setQualityPoints(String qualityPoints) {
		this.qualityPoints = qualityPoints;
	}

	public boolean isTerm() {
		return isTerm;
	}

	public void setTerm(boolean isTerm) {
		this.isTerm = isTerm;
	}

	public Date getStartdate() {
		return startdate;
	}

	/**
	 * Stores the caller's Date reference itself, so later changes the caller makes to that Date
	 * object show through getStartdate.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public String getClasssection() {
		return classsection;
	}

	public void setClasssection(String classsection) {
		this.classsection = classsection;
	}
}
