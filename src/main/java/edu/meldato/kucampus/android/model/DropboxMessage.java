package edu.meldato.kucampus.android.model;

import java.util.Date;

public class DropboxMessage extends AutogenousObject {
	public String authorFirstName, authorLastName, comments, grade, possible;
	public Date messageDate;
	public DropboxAttachment[] dropboxAttachments;

	public String gradeText() {
		return grade + "/" + possible;
	}
}
