/*
 * Logs a user in and holds the resulting credentials: the constructor picks the API environment
 * from the username, sends the login with a persisted device id and publishes itself as User.user.
 * setInfo parses the reply and either reports failures through failureCallback or derives
 * signature from deviceHash and notifies callback once. Static accessors expose the current user's
 * values.
 */
package edu.meldato.kucampus.android.model;

import android.app.Activity;
import android.content.SharedPreferences;

import edu.meldato.kucampus.android.APIURL;
import edu.meldato.kucampus.android.JSON;
import edu.meldato.kucampus.android.Log;
import edu.meldato.kucampus.android.Webservice;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONException;

public class User extends AutogenousObject {
	/**
	 * Lowercased and appended to deviceHash to form the signature input.
	 */
	private static String key = "YOUR_API_KEY";
	/**
	 * Set by each constructor call; deviceHash() and signature() return null while it is null.
	 */
	public static User user = null;
	public static String token = "";
	public static String currentEnvironment;
    /**
     * Must be set before udid() runs, since loading and saving the id read this activity's
     * preferences.
     */
    public static Activity activity;
	public String buildId = "1.12";
	public String version = "KU Campus Android Library";
	public String deviceHash;
	public String signature;

	public void login(String username, String password) {
	}

	public void logout() {
	}

	String[] environments() {
		return null;
	}

	public static void setEnvironment(String environment) {
	}

	public User(String username, String password) {
		// "devtester" in any case, or a trailing "@@@", selects development, else production; a
		// trailing "'''" then switches to stage. Both suffixes are stripped, so "tester@@@" logs
		// in as "tester".
		boolean useLocalhost = (username.toLowerCase().equals("devtester") || username.endsWith("@@@"));
		APIURL.setEnvironment(useLocalhost ? "development" : "production");
        if(username.endsWith("@@@")){
            username = username.substring(0, username.length()-3);
        } else if(username.endsWith("'''")) {
            APIURL.setEnvironment("stage");
            username = username.substring(0, username.length()-3);
        }
		new Webservice(this, APIURL.url("Login"), username, password, udid(), "android library 1.1", "android app 1.1", "KU Campus Android", "KU", token).execute("");
		// Assigned as soon as the request starts, whether or not login later succeeds.
		user = this;
	}

	public static String deviceHash() {
		return (user == null) ? null : user.deviceHash;
	}

	public static String signature() {
		return (user == null) ? null : user.signature;
	}

	public static User renewDeviceHash() {
		return null;
	}

	/**
	 * Gives 32 uppercase hex digits: toHexString sign-extends each byte, so it is padded to 8
	 * chars and the last two are kept. Byte -1 gives "ffffffff" then "FF", and byte 10 gives
	 * "0000000a" then "0A". Empty input or any exception returns a marker text instead.
	 */
	public static String md5(byte[] bytes) {
		String converted_string = "";
		if (bytes.length == 0)
			converted_string = "zero length string!";
		else
			try {
				MessageDigest md5_algorithm = MessageDigest.getInstance("MD5");
				md5_algorithm.update(bytes);
				byte bytes_of_digest[] = md5_algorithm.digest();

				for (int n = 0; n < bytes_of_digest.length; n++) {
					String current = Integer.toHexString(bytes_of_digest[n]);

					while (current.length() < 8)
						current = "0" + current;

					if (current.length() == 8)
						current = current.substring(6, 8);

					converted_string += current.toUpperCase();
				}
			} catch (Exception e) {
				e.printStackTrace();
				converted_string = "Failed to md5";
			}
		return converted_string;
	}
	/**
	 * Same encoding over the string's default-charset bytes; a null string throws inside the try
	 * and yields the failure marker.
	 */
	public static String md5(String string) {
		if ("".equals(string))
			return "zero length string!";
		else
			try {
				MessageDigest md5_algorithm = MessageDigest.getInstance("MD5");
				md5_algorithm.update(string.getBytes());
				byte bytes_of_digest[] = md5_algorithm.digest();
				String converted_string = "";
				for (int n = 0; n < bytes_of_digest.length; n++) {
					String current = Integer.toHexString(bytes_of_digest[n]);

					while (current.length() < 8)
						current = "0" + current;

					if (current.length() == 8)
						current = current.substring(6, 8);

					converted_string += current.toUpperCase();
				}
				return converted_string;
			} catch (Exception e) {
				e.printStackTrace();
				return "Failed to md5";
			}
	}
	@Override
	public void setInfo(byte[] datas) {
		// A zero- or two-byte body is reported as a connection problem without parsing.
		if ((datas.length == 0) || (datas.length == 2)) {
			Log.v("info empty or otherwise bad");
			if (failureCallback != null) {
				FailureMessage[] failure = {
					new FailureMessage("Please check your internet connection.")
				};
				failureCallback.setInfo(failure);
			}
		} else {
			String info = new String(datas);
			try {
				json = new JSON(info);
				json = json.value(0);
				populate();
				// Bad credentials arrive as the AUTHFAILURE value in deviceHash, not as a parse
				// error.
				if ("AUTHFAILURE".equals(deviceHash)) {
					if (failureCallback != null) {
						FailureMessage[] failure = {
							new FailureMessage("Incorrect username or password.")
						};
						failureCallback.setInfo(failure);
					}
				} else {
					signature = md5(deviceHash + key.toLowerCase());
					Log.v("deviceHash and signature set");
					callbackCallback();
				}
			} catch (JSONException e) {
				Log.v(e);
				if (failureCallback != null) {
					FailureMessage[] failure = {
						new FailureMessage("Please check your internet connection.")
					};
					failureCallback.setInfo(failure);
				}
			}
		}
	}

	@Override
	protected void callbackCallback() {
		// Delivers at most once: nothing is sent before isReady, and callback is cleared
		// afterwards.
		if (isReady)
			if (callback != null) {
				callback.setInfo(new User[] { this });
				callback = null;
			}
	}

    public String loadUdid() { // Restore application settings
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        return settings.getString("udid", null);
    }

    public void saveUdid(String udid) {
        // We need an Editor object to make preference changes.
        SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("udid", udid);

        // Commit the edits!
        editor.commit();
    }

    /**
     * First call stores a random 64-bit value as hex, up to 16 digits with leading zeros dropped;
     * later calls reuse it.
     */
    public String udid() {
        String result = loadUdid();
        if(result==null){
            result = new BigInteger(64, new SecureRandom()).toString(16);
            saveUdid(result);
        }
        return result;
    }
}
