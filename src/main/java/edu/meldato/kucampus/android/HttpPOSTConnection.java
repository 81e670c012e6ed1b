/*
 * Abstract HTTPS connection subclass whose constructor only passes its URL to HttpsURLConnection.
 */
package edu.meldato.kucampus.android;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpPOSTConnection extends HttpsURLConnection {

    protected HttpPOSTConnection(URL u) {
	super(u);
    }
}
