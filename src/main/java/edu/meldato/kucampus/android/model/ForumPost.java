package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.Webservice;

public class ForumPost extends AutogenousObject {
	public String postId, topicId, title, body;
	public boolean isTopic;
	Section section;
	UnitItem unitItem;

	public ForumPost() {
	}

	public ForumPost(Section section, UnitItem unitItem) {
		this.section = section;
		this.unitItem = unitItem;
	}

	public AsynchronousLinkedList list() {
		return new AsynchronousLinkedList(getClass(), APIURL.url("ForumTopics"), section.externalClassId);
	}

	public void postReply(String body, String subject) {
		new Webservice(this, APIURL.url("ForumPost"), topicId, subject, body).execute("");
	}

	public void postReply(String body) {
		new Webservice(this, APIURL.url("ForumReply"), topicId, postId, body).execute("");
	}
}
