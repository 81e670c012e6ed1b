/*
 * Model for one scheduled class meeting; list builds an asynchronous fetch keyed by the section's
 * classId, against the seminar or scheduled-day endpoint.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;

import java.util.Date;

public class ScheduledDay extends AutogenousObject {
	public int classId;
	public Date dateAndTime;
	public int dayOfWeek;
	public Date endDateAndTime;
	public String scheduledDayType;

	/**
	 * @return a list of ScheduledDays for the specified Section
	 */
	public AsynchronousLinkedList list(Section section, boolean isSeminarSchedule) {
		String url = APIURL.url(isSeminarSchedule ? "Seminar" : "ScheduledDay");
		return new AsynchronousLinkedList(getClass(), url, section.classId+"");
	}
}
