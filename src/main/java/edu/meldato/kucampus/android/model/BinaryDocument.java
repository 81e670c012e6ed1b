/*
 * Model for documents downloaded as raw bytes. A subclass supplies the web request, getBinary
 * starts it in binary mode, and the bytes come back through setInfo straight to the callback.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.Log;
import edu.meldato.kucampus.android.Webservice;

public abstract class BinaryDocument extends AutogenousObject {
	private Webservice service;

	public abstract Webservice webservice(); 
	
	/**
	 * Clears the callbacks and progress indicator so that a late reply reaches no one, then stops
	 * the download. service exists only after getBinary.
	 */
	public void cancel() {
		callback = null;
		failureCallback = null;
		progressIndicator = null;
        service.stopDownload();
	}
	public void getBinary(Callback that) {
		callback = that;
		// Both this object and the web service are switched to binary mode before the request
		// starts.
		expectingBinary=true;
        service = webservice();
        service.expectingBinary = true;
        service.execute(new String[] {""});
	}

	public void getBinary(Callback that, ProgressIndicator progressIndicator) {
		this.progressIndicator = progressIndicator;
		getBinary(that);
	}
	
	public void setInfo(byte[] dataVector) {
		Log.v(this.getClass().getSimpleName() + " info length: "+dataVector.length + " expectingBinary? "+(expectingBinary?"Yes":"No"));
		// In binary mode the bytes are kept and passed on directly, without JSON parsing or
		// isReady.
		if (expectingBinary) {
			data = dataVector;
			BinaryDocument [] result = new BinaryDocument[] { this };
			if (callback != null) callback.setInfo(result);
		} else {
			super.setInfo(dataVector);
		}
	}
}
