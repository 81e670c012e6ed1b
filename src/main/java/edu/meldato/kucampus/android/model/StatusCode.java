/*
 * Status code record whose list fetches codes asynchronously from the StatusCodes endpoint,
 * passing language as the request argument; setInfo logs the incoming info before delegating.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.Log;

public class StatusCode extends AutogenousObject {
	public String code, description, reasonId, language;
	public StatusCode(String language) {
		super();
		this.language = language;
	}

	public StatusCode() {
	}

	public AsynchronousLinkedList list() {
		return new AsynchronousLinkedList(getClass(), APIURL.url("StatusCodes"), language);
	}

	public void setInfo(String info){
		Log.v("Asked to mention " + info);
		super.setInfo(info);
	}
}
