/*
 * A student document with its request dates; submitted() builds an AsynchronousLinkedList of this
 * class on the Documents URL, and webservice() requests this document's file by documentId.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.Webservice;

import java.util.Date;

public class Document extends BinaryDocument {
	public String documentId, friendlyName, friendlyStatus, fileName, contentType;
	public Date dateRequested, dateRequired, dateReceived;

	public AsynchronousLinkedList submitted() {
		return new AsynchronousLinkedList(getClass(), APIURL.url("Documents"));
	}

	public Webservice webservice() {
		return new Webservice(this, APIURL.url("DocumentFile"), documentId);
	}
}
