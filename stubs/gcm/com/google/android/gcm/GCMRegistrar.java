/*
 * Stand-in for Google Cloud Messaging's client registrar, which no registry serves and whose
 * registration server cannot be reached here. It does the server's part on the device: it makes a
 * registration id, stores it, and hands it to the app's GCMIntentService in a registration intent.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class GCMRegistrar {
	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	/**
	 * The id stored for this app, or "" when it is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = new BigInteger(128, new SecureRandom()).toString(16);
		preferences(context).edit().putString(EXTRA_REGISTRATION_ID, registrationId).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}
}
