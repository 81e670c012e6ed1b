package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.Webservice;

import java.util.Vector;

public class Section extends AutogenousObject {
	public int classId;
	public ClassConfiguration configuration;
	public Course course;
	public String externalClassId;
	public Instructor instructor;
	public ScheduledDay nextScheduledDay;
	public String sectionNumber;
	public Term term;

	/**
	 * Tells the server that you are attending this section.
	 */
	public void postAttendance() {
		new Webservice(this, "PostAttendance", classId+"").execute("");
	}

	/**
	 * @return the SeminarSchedule for the specified Section
	 */
	public SeminarSchedule seminarSchedule(SeminarSchedule[] seminarSchedules) {
		for (SeminarSchedule seminarSchedule : seminarSchedules)
			if (Integer.parseInt(seminarSchedule.classId) == classId)
				return seminarSchedule;
		return null;
	}

	/**
	 * @return only the Messages attached to the specified Section
	 */
	public Message[] messages(Message[] messages) {
		Vector<Message> result = new Vector<Message>();
		for (Message message : messages)
			if (message.titlePrefix.equals(course.catalogNumber))
				result.add(message);
		return result.toArray(new Message[0]);
	}
}
