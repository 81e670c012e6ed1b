package edu.meldato.kucampus.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import edu.meldato.kucampus.android.exception.Logger;

/**
 * 
 * <pre>
 * NetworkManager class is used to check if the device can connect to the inter net or not. 
 * 
 * </pre>
 */
public class NetworkManager {

	/**
	 * <pre>
	 * This method will check whether a network connection (Wi-Fi or mobile data) is available for
	 * the device or not. On an emulator it always returns true.
	 * 
	 * </pre>
	 * 
	 * @param context
	 *            current activity context.
	 * @return <code>true</code> if a network is connected or connecting.
	 */

	public static boolean isWifiAvailable(Context context) {

		boolean isWifiStatus = false;

		// Treat the emulator as always connected
		if (Build.FINGERPRINT.startsWith("generic")) {

			isWifiStatus = true;

		}

		if (!isWifiStatus) {

			ConnectivityManager conMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo wifiInfo = conMgr.getActiveNetworkInfo();
			// A device with no active network reports false.
			if (wifiInfo != null) {

				try {
					// A link that is still connecting counts as available.
					if (wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
						isWifiStatus = true;
					} else {
						isWifiStatus = false;
					}

				} catch (Exception e) {
					// If the check throws, the result stays false.
					Logger.e("NetworkManager", e.getMessage(), e);
				}

			}
		}

		return isWifiStatus;
	}

}
