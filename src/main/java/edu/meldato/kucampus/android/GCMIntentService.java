/*
 * Handles Google Cloud Messaging push for the app. registerForPush reuses a registration id the
 * registrar already holds or starts registration. The library later delivers the new id to
 * onRegistered, which copies it into both the static token here and User.token. Each incoming
 * message's "message" extra becomes a status-bar notification that opens SplashActivity. Errors
 * and unregistration are only logged.
 */
package edu.meldato.kucampus.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import edu.meldato.kucampus.android.model.User;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The same sender id goes to the base constructor, getSenderIds and GCMRegistrar.register.
	 */
	public final static String senderId = "GCM_SENDER_ID_PLACEHOLDER";
	
	public static String token = null;
	
	public GCMIntentService() {
		super(senderId);
		log("gcm intent service launched");
	}
	
	@Override
	protected String[] getSenderIds(Context context) {
		return new String[] {senderId};
	}

	@Override
	protected void onError(Context context, String errorId) {
		log("Error in GCM: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		String message = intent.getExtras().getString("message");

		log("message=" + message);

		createNote(message, this);
	}

	/**
	 * The message text serves as ticker, title and body alike; tapping the notification launches
	 * SplashActivity through a PendingIntent with request code 0 and no flags.
	 */
	public void createNote(CharSequence message, Context context) {
		int icon = R.drawable.status_bar_icon;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService("notification");

		Notification notification = new Notification(icon, tickerText, when);

		CharSequence contentTitle = message;
		CharSequence contentText = message;

		Intent notificationIntent = new Intent(context, SplashActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(tickerText).setWhen(when)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

		// The id is fixed, so each new message replaces the notification already shown instead of
		// adding another.
		final int NOTIFICATION_ID = 1;

		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		token = registrationId;
		// User.token is kept equal to the registration id so other code can read it there.
		User.token = token;
		log("token is " + token);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		log("unregistered from GCM");
	}
	
	public static void log(String msg) {
		android.util.Log.v("VVVV",  msg);
	}
	
	public static void registerForPush(Context c) {
		log("registering, etc. for push");
		String tempToken = GCMRegistrar.getRegistrationId(c);
		// GCMRegistrar returns an empty string when no id is stored. Registration then runs
		// asynchronously, and token stays unset until onRegistered fires.
		if ("".equals(tempToken)) {
			GCMRegistrar.register(c, senderId);
		} else
		{
			token = tempToken;
			User.token = token;
		}
	}
}
