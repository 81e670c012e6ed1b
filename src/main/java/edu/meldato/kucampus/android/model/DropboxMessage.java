/*
 * A dropbox message with its author, comments, grade and attachments.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class DropboxMessage extends AutogenousObject {
	public String authorFirstName, authorLastName, comments, grade, possible;
	public Date messageDate;
	public DropboxAttachment[] dropboxAttachments;

	/**
	 * "earned/possible", or "" while the message has no grade.
	 */
	public String gradeText() {
		// A null or empty grade gives "" whatever possible holds; grade "8" with possible "10"
		// gives "8/10".
		return grade == null || grade.length() == 0 ? "" : grade + "/" + possible;
	}
}
