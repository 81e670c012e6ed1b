/*
 * Builds API endpoint URLs from a base prefix, a per-type version number and a service path.
 * setActivity must be called before url, because the XML readers open assets and raw resources
 * through the stored activity. url(t) parses two asset files into key/string tables with the
 * pull-parser reader, looks up the type's version and service, and appends both to folder_prefix.
 * setEnvironment can switch folder_prefix among the listed targets. Each call to url re-reads and
 * re-parses both files.
 */
package edu.meldato.kucampus.android;

import android.app.Activity;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class APIURL {
	static Activity activity;
	static Dictionary<String,String> urls;
	
	/**
	 * Default base used until setEnvironment picks another target; url appends the version and
	 * then "/" and the service directly, so the prefix ends just before the version number.
	 */
	static String folder_prefix = "https://dev.api.campus.example/Api/Json/v";

	/**
	 * targets and targetNames are parallel arrays: the name at index i selects the URL at index i,
	 * so a new environment needs an entry in both arrays at the same position.
	 */
	static String[] targets = {
		"https://dev.api.campus.example/Api/Json/v",
		"https://dev.api.campus.example/APIDebug/Json/v",
		"https://api.campus.example/Json/v",
		"http://mirror.example/all.php?",
	};
	static String[] targetNames = {
		"development",
		"static",
		"production",
		"kraken",
	};
	
	/**
	 * DES-decrypts the whole array with a fixed key built from a string's bytes and decodes the
	 * result with the platform default charset; any exception, such as a cipher that cannot be
	 * created or bad input length or padding, is logged and yields null.
	 */
	private static String decrypt(byte[] encrypted) {
		String toreturn = null;

		try {
		    Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("CHANGEME".getBytes(), "DES"));
		    toreturn = new String(cipher.doFinal(encrypted,0,encrypted.length));
		} catch (Exception e) {
			Log.v("Couldn't decrypt!");
			e.printStackTrace();
		}
		
		return toreturn;
	}
	
	/**
	 * Opens the named file from the app's assets through the stored activity; any failure,
	 * including a null activity, is caught and gives null instead of a table.
	 */
	private static Hashtable<String,String> readXML(String dataFile) {
		
		Hashtable<String,String> toreturn = null;
		
		try {
			InputStream is = activity.getAssets().open(dataFile);
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(is,"UTF-8");
			
			toreturn = readXML(xpp);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			android.util.Log.v("VVVV", "resource parser will thus return null for " + dataFile);
		}
		
		return toreturn;
	}
	
	/**
	 * Reads a raw resource into a buffer sized by available(); if that first step throws, xml
	 * stays null and the StringReader construction throws in the second try, so the method returns
	 * null.
	 */
	private static Hashtable<String,String> readXML(int r) {
		
		Hashtable<String,String> toreturn = null;
		
		String xml = null;
		
		try {

			InputStream fis = activity.getResources().openRawResource(r);

			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			decrypt(buffer);
			xml = new String(buffer);
			android.util.Log.v("VVVV", "xml is " + xml);
		} catch (Exception e) {
			Log.v("issues");
			e.printStackTrace();
		}
		
		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(new StringReader(xml));
			
			toreturn = readXML(xpp);
		} catch (Exception e) {
			Log.v("Exception in the second half of readXML");
			
		}
		
		return toreturn;
	}
	
	/**
	 * Reads key/string pairs: text after a <key> tag becomes the current name, and text after a
	 * <string> tag is stored under that name. Whitespace-only text between tags is skipped. A parse
	 * error stops the loop quietly, keeping the pairs read so far.
	 */
	private static Hashtable<String,String> readXML(XmlPullParser xpp) {
		
		Hashtable<String,String> toreturn = new Hashtable<String,String>();

		try {
			int eventType = xpp.getEventType();
			// Starting from an empty name means a <string> that comes before any <key> is stored
			// under "".
			String property_name = "";
			boolean waiting_for_value = false;
			String cur;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {

				if (eventType == XmlPullParser.START_TAG && 
						xpp.getName().equals("key")) {
					waiting_for_value = false;
				}
				else if (eventType == XmlPullParser.START_TAG && 
						xpp.getName().equals("string")) {
					waiting_for_value = true;
				}
				else if (eventType == XmlPullParser.TEXT && !xpp.isWhitespace() &&
						 waiting_for_value == true) {
					cur = xpp.getText();
					// waiting_for_value stays true after a store, so further non-whitespace text
					// before the next <key> overwrites the same entry; a repeated key also
					// overwrites its earlier value.
					toreturn.put(property_name, cur);
				}
				else if (eventType == XmlPullParser.TEXT && !xpp.isWhitespace() &&
						 waiting_for_value == false) {
					property_name = xpp.getText();
				}
				
				eventType = xpp.next();
			}
		} catch (Exception e) {
		}
		
		return toreturn;
	}
	
	/**
	 * Must run before url, since both readXML(String) and readXML(int) dereference activity.
	 */
	public static void setActivity(Activity theActivity) {
		activity = theActivity;
	}
	
	/**
	 * An unknown name leaves folder_prefix unchanged and is only logged. A system property named
	 * after the environment, when set, gives its URL in place of the listed one.
	 */
	public static void setEnvironment(String targetName) {
		for (int i = 0; i < targetNames.length; i++) {
			if (targetNames[i].equals(targetName)) {
				folder_prefix = System.getProperty(targetName, targets[i]);
				Log.v("folder_prefix = " + folder_prefix);
				return;
			}
		}
		Log.v("Couldn't set environment to " + targetName);
	}
	
	/**
	 * Example: t = "Event", versions.xml maps Event to "2", services.xml maps "Event/2" to
	 * "events", giving folder_prefix + "2/events". If either file cannot be read, its table is
	 * null and the get call throws NullPointerException.
	 */
	public static String url(String t) {
		Dictionary<String,String> versions = readXML("versions.xml");
		String version = versions.get(t);
		
		if (version == null) {
			// Types without their own version entry share the "Object" version; if that is absent
			// too, version stays null and the text "null" ends up in both the key and the URL.
			version = versions.get("Object");
		}
		
		Dictionary<String,String> services = readXML("services.xml");
		String key = t + "/" + version;
		String service = services.get(key);
		
		// The unversioned entry is tried only when the type/version entry is absent.
		if (service == null) {
			key = t;
			service = services.get(key);
		}
		
		// A failed lookup is only logged; the URL is still built, with "null" or an empty string
		// in place of the service.
		if (service == null || service.length() == 0) {
			Log.v("Couldn't look up " + key);
		}
		
		return folder_prefix + version + "/" + service;
	}

}
