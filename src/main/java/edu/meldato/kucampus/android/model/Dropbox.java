/*
 * A titled dropbox with its messages; inboxes and outboxes each build an AsynchronousLinkedList of
 * this class for one class id, on the inbox or outbox URL.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;

public class Dropbox extends AutogenousObject {
	public String title;
	public DropboxMessage[] dropboxMessages;

	public AsynchronousLinkedList inboxes(String externalClassId) {
		return new AsynchronousLinkedList(getClass(), APIURL.url("DropboxInboxes"), externalClassId);
	}

	public AsynchronousLinkedList outboxes(String externalClassId) {
		return new AsynchronousLinkedList(getClass(), APIURL.url("DropboxOutboxes"), externalClassId);
	}
}
