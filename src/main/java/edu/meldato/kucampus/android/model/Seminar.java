/*
 * Data holder for one seminar: start date, descriptive strings and its SeminarUrls.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Seminar extends AutogenousObject {
	public Date seminarStartDate;
	public String durationInMinutes, instructor, seminarTypeId, seminarTypeDescription, streamPath, title;
	public SeminarUrls URLS;
}
