package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.Webservice;

/**
 * A discussion topic of a unit (isTopic) or one of its responses.
 */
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

	/**
	 * The topics of the unit.
	 */
	public AsynchronousLinkedList list() {
		return new AsynchronousLinkedList(getClass(), APIURL.url("ForumTopics"), section.externalClassId,
				unitItem.unitItemID);
	}

	/**
	 * The responses to this topic.
	 */
	public AsynchronousLinkedList responses() {
		return new AsynchronousLinkedList(getClass(), APIURL.url("ForumResponses"), topicId);
	}

	/**
	 * Posts a response to this topic; the server answers true.
	 */
	public void postReply(String body, String subject) {
		new Webservice(this, APIURL.url("ForumPost"), topicId, subject, body).execute("");
	}

	/**
	 * Posts a reply to this response; the server answers true.
	 */
	public void postReply(String body) {
		new Webservice(this, APIURL.url("ForumReply"), topicId, postId, body).execute("");
	}
}
