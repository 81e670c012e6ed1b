/*
 * Sends one POST request for the URL that urlFinder returns and hands back the response body.
 * getResponse() sends the URL's query string as a form-encoded body with the API key header. When
 * the user has a device hash, it also adds the deviceHash and Signature headers. It then reads the
 * reply in blocks, updating the receiver's progress indicator. Network failures are passed to the
 * receiver's handleFailure, and the method returns null.
 */
package edu.meldato.kucampus.android;

import edu.meldato.kucampus.android.model.User;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

public class POSTConnection { 
    /**
     * Requests a URL via POST and fetches the results.
     * <P>
     * The query part of the URL is sent as the POST body and the
     * received data is returned as a byte array.
     */
	static final String API_KEY = "API_KEY_PLACEHOLDER";

	/**
	 * Must be non-null: handleFailure and progressIndicator are called on it during a request.
	 */
	public AsynchronousReceiver receiver;
	/**
	 * Defaults to false, in which case an empty response body is replaced by "[]".
	 */
	boolean expectingBinary;
	private URLFinder urlFinder;

	
	byte[] getResponse() {
		byte[] data = null;

		URL theURL = urlFinder.url();
		String baseURL = theURL.getProtocol() + "://" + theURL.getHost() + theURL.getPath();

		String parameter_string = theURL.getQuery();

		try {
			URL url = new URL(baseURL);

			HttpURLConnection conn = getConnection(url);
			
			// The device headers are added only when the hash is both non-null and non-empty.
			if (User.deviceHash() != null) {
				if (!User.deviceHash().equals("")) {
					conn.setRequestProperty("deviceHash", User.deviceHash());
					conn.setRequestProperty("Signature", User.signature());
				}
			}

			if (parameter_string == null)
				parameter_string = "";
			conn.setRequestProperty("Content-Length",
					Integer.toString(parameter_string.length()));

			writePostData(conn, parameter_string);
			data = getResponse(conn);

		} catch (UnknownHostException e) {
			receiver.handleFailure(new Exception("Could not connect to network."));
		} catch (IOException e) {
			receiver.handleFailure(e);
		}

		return data;
	}

	private byte[] getResponse(HttpURLConnection conn) throws IOException {
		BufferedInputStream is;

		// Reads that stall for more than 60 seconds throw, and that exception reaches the
		// IOException handler in getResponse().
		conn.setReadTimeout(60 * 1000);
		conn.connect();
		try {
			is = new BufferedInputStream(conn.getInputStream());
		} catch (NullPointerException e) {
			Log.v("input stream was empty");
			return null;
		}

		// This is -1 when the server sends no length, which the progress check below relies on.
		int contentLength = conn.getContentLength();

		// Each read fills up to 100000 bytes; every non-empty read copies all bytes gathered so
		// far into a new array. For example, reads of 100000 and then 50000 bytes give arrays of
		// 100000 and then 150000 bytes.
		int dataLength = 100000;
		byte[] data = new byte[dataLength];
		byte[] copydata = new byte[0];
		int cur_data_index = 0;

		int bytes_read = 0;

		if (receiver.progressIndicator() != null) {
			receiver.progressIndicator().setTotalBytes(contentLength);
		}

		// The loop ends only when read returns -1 at end of stream; reads of zero bytes just go
		// round again.
		while (bytes_read != -1) {
			bytes_read = is.read(data, 0, data.length);

			if (bytes_read > 0) {
				
				// grow the accumulated response and append the new block
				byte[] previous = copydata;
				copydata = new byte[bytes_read + cur_data_index];
				for (int cit = 0; cit < cur_data_index; cit++) {
					copydata[cit] = previous[cit];
				}

				for (int ct = 0; ct < bytes_read; ct++) {
					copydata[ct + cur_data_index] = data[ct];
				}

				cur_data_index += bytes_read;
				
				if (receiver.progressIndicator() != null) {
					// skip progress updates when the content length is unknown
					if (cur_data_index <= contentLength && contentLength > 0) {
						receiver.progressIndicator().setBytesDownloaded(cur_data_index);
					}
				}

			}

		}

		is.close();

		data = copydata;

		if (data.length == 0 && !expectingBinary) {
			// an empty response that is not binary is treated as an empty JSON array
			data = "[]".getBytes();
		}
		
		// The full text is logged only for responses under 6400 bytes.
		if (data.length < 100 * 64) {
			Log.v("it say " + new String(data));
		} else {
			Log.v("Whole response received.  Length is " + data.length + " (too long to print)");
		}

		return data;
	}

	private HttpURLConnection getConnection(URL url) throws IOException,
			ProtocolException {
		HttpURLConnection conn;

		conn = (HttpURLConnection) url.openConnection();
		Log.v((conn == null ? "conn is null" : "new conn ok"));

		// Method, headers and doOutput must be set before writePostData calls getOutputStream,
		// which starts the request.
		conn.setRequestMethod("POST");

		conn.setRequestProperty("ApiKey", API_KEY);

		conn.setRequestProperty("Content-type",
				"application/x-www-form-urlencoded");

		conn.setDoOutput(true);
		conn.setDoInput(true);

		return conn;
	}

	public POSTConnection(AsynchronousReceiver r, String... sequence) {
		receiver = r;
		// The given strings are passed to URLFinder, which produces the URL used in getResponse().
		urlFinder = new URLFinder(sequence);
	}


	/**
	 * Write failures are reported to the receiver but not rethrown, so getResponse() still goes on
	 * to read the reply.
	 */
	private void writePostData(URLConnection conn, String postData) {
		Log.v("Writing post data...");
		try {
			OutputStream o = conn.getOutputStream();
			o.write(postData.getBytes());
		} catch (NullPointerException e) {
			Log.v("conn was null");
		} catch (Exception e) {
			Log.v(e);
			receiver.handleFailure(new Exception("Please check your internet connection."));
		}
	}
}
