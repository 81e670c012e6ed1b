/*
 * Cited-link entry for a class. Both list overloads store the external class id on this object,
 * then fetch entries keyed by it from this class's own endpoint, myURL().
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Webliography extends AutogenousObject {
	public String author, categoryId, categoryName, citedLinkId, externalClassId, submitterId,
			submitterName, summary, title, URL;
	public Date lastEditedDate;

	public AsynchronousLinkedList list(Section section) {
		return list(section.externalClassId);
	}

	public AsynchronousLinkedList list(String externalClassId) {
		this.externalClassId = externalClassId;
		return new AsynchronousLinkedList(getClass(), myURL(), externalClassId);
	}
}
