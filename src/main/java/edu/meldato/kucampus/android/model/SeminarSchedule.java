/*
 * Seminars for one class; Section parses the string classId to match it.
 */
package edu.meldato.kucampus.android.model;

public class SeminarSchedule extends AutogenousObject {
	public String classId, courseCode;
	public Seminar[] seminars;
}
