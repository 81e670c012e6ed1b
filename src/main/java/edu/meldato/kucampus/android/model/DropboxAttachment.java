/*
 * One attachment of a dropbox message; webservice() requests it by class id, then attachment id.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.Webservice;

public class DropboxAttachment extends BinaryDocument {
	public String attachmentId, attachmentName, contentType, externalClassId;

	public Webservice webservice() {
		return new Webservice(this, APIURL.url("DropboxAttachment"), externalClassId, attachmentId);
	}
}
