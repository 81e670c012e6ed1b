/*
 * Builds a URL from a path template. The first argument is the path, and APIURL makes it absolute
 * when it does not start with "http". Each later argument is URL-encoded and fills the next "%@"
 * placeholder, and url() returns null when the result is malformed.
 */
package edu.meldato.kucampus.android;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class URLFinder {
	
	private String urlPath;
	
	public URLFinder(final String ... data){
		/**
		 * Adds replacement string to the URL
		 */
		this.urlPath = data[0];
		if(!urlPath.startsWith("http"))
			urlPath = APIURL.url(urlPath);
		for(int i = 1; i<data.length; i++){
			try {
				String replacement = URLEncoder.encode(data[i],"UTF-8");
				// Placeholders are filled left to right, so ("q/%@/%@", "a b", "c") gives
				// "q/a+b/c", and an argument with no placeholder left changes nothing.
				urlPath = urlPath.replaceFirst("\\%\\@", replacement);
			} catch (final UnsupportedEncodingException e) {}
		}
		Log.v("Url in webservice.urlFinder constructor is "+urlPath);
	}
	
	public URL url(){
		URL toRet = null;
		try {
			toRet = new URL(urlPath);
		} catch (final MalformedURLException e) {
			Log.v("Malformed URL: "+urlPath);
		}
		return toRet;
	}
	
}
