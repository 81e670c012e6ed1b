/*
 * Callback for a POST request: it receives the response bytes or a failure, and can supply a
 * progress indicator that POSTConnection updates while reading.
 */
package edu.meldato.kucampus.android;

import edu.meldato.kucampus.android.model.ProgressIndicator;

public interface AsynchronousReceiver {

	public void setInfo(byte[] data);
	public void handleFailure(Exception e);
	public ProgressIndicator progressIndicator();

}
