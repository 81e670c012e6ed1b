/*
 * Shared class document whose bytes are downloaded using its class, category and document ids.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.Webservice;

import java.util.Date;

public class ClassDocument extends BinaryDocument {
	public String categoryId;
    public String contentType;
    public String documentID;
    public String downloadCount;
    public String externalClassId;
    public String name;
    public String size;
    public String summary;
    public Date uploadedTime;
    public DocumentSubmitter documentSubmitter;
	public Object webview;
    /**
     * This field hides the inherited one, so BinaryDocument sets the inherited flag, not this one.
     */
    boolean expectingBinary;

	
	public Webservice webservice() {
		// externalClassId and categoryId are filled in by Category.noteParentInfo.
		return new Webservice(this, APIURL.url("DocSharingGetDocument"), externalClassId, categoryId, documentID);
	}
}
