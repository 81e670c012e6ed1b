/*
 * Tree node of course unit items with child unitItems. list fetches a section's items from
 * UnitItemExternal by external id and class id; unitHomeItem builds a "Unit Home" item that shares
 * this item's content type and URL object.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;

import java.util.Date;

public class UnitItem extends AutogenousObject {
	public Section courseSection;
	public boolean canAccessAfterEndDateTime, canAccessBeforeStartDateTime, isRoot;
	public Date dateDue, dateEnd, dateStart;
	public String introText, title, unitItemID, shortTitle;
	public String contentType;
	public UnitItem[] unitItems;
	public Url contentURL;
	public AsynchronousLinkedList list(Section section) {
		return new AsynchronousLinkedList(getClass(), APIURL.url("UnitItemExternal"), section.externalClassId, "" + section.classId);
	}

	private UnitItem(String shortTitle, String contentType, Url contentURL ) {
		super();
		this.shortTitle = shortTitle;
		this.contentType = contentType;
		this.contentURL = contentURL;
	}
	public UnitItem() {
	}
	public UnitItem unitHomeItem() {
		return new UnitItem("Unit Home", contentType, contentURL);
	}
	public boolean isDiscussionThread() {
		// Constant first, so a null contentType returns false instead of throwing.
		return "THREAD".equals(contentType);
	}
}
