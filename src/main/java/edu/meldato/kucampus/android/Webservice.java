package edu.meldato.kucampus.android;

import android.os.AsyncTask;

import edu.meldato.kucampus.android.model.ProgressIndicator;

/**
 * 
 * AsyncTask class for web service.
 * Receives parameter, posts to network.
 * Sends the raw result to the receiver.
 *
 */
public class Webservice extends AsyncTask<String, Integer, byte[]> {
	/**
	 * boolean variable to check if the result is expected in
	 * binary or not
	 */
	public boolean expectingBinary = false;
	/**
	 * recieves the web services values
	 */
	public AsynchronousReceiver receiver;
	/**
	 * post connection an excecutable class for POST connection
	 */
	private POSTConnection postConnection;
	

	/**
	 * 
	 * @param receiver
	 * the URL receiver
	 * @param parameters
	 * Parameter to be sent with the web service call.
	 */
	public Webservice(AsynchronousReceiver receiver,String ... parameters){		
		
		this.receiver = receiver;
		postConnection = new POSTConnection(receiver, parameters);
		
	}

	/**
	 * Executes the web service.
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	public byte[] doInBackground(String... strings) {
		
		// The strings passed to execute are not used here. The request parameters come from the
		// constructor.
		postConnection.expectingBinary = expectingBinary;
		return postConnection.getResponse();
	}
	
	@Override
	/**
	 * When the result is received, sends it to the receiver.
	 */
	protected void onPostExecute(byte[] result){
		
		
		
		// This runs on the UI thread. A null response is reported to the receiver as a failure
		// with a fixed connection message.
		if(result!=null){
			
			receiver.setInfo(result);
			
		}else {
			receiver.handleFailure(new Exception("Please check your internet connection."));
		}
		
		
		
		
		
	}
	
	/**
	 * Swaps in a receiver that does nothing, both here and in postConnection, so a result or
	 * failure arriving later is discarded. Its progressIndicator returns null.
	 */
	public void stopDownload(){
		receiver = new AsynchronousReceiver() {
			
			@Override
			public void setInfo(byte[] info) { }
			
			@Override
			public void handleFailure(Exception f) { }
			
			@Override
			public ProgressIndicator progressIndicator() {
				return null;
			}
		};
		
		postConnection.receiver = receiver;
		
		
	}
	
	
}
