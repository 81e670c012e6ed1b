package edu.meldato.kucampus.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.exception.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * @ClassName : Utils
 * @Description :
 *              <p>
 *              Utility class which contains different helper methods
 *              </p>
 */
public class Utils {
	private static final String TAG = Utils.class.getCanonicalName();
	private static final String DB_DATETIMEFORMAT = "MM/dd/yyyy '('hh:mm a')'";
	private static final CharSequence DATEWITHOUTTIME = "MM/dd/yy";
	public static final String key = "privatekey";

	// Encrypt/Decrypt
	private static final int count = 30; // PBE iteration count
	private static final byte[] salt = "saltvalue".getBytes();

	private static Dialog errorDialog = null;

	/**
	 * @Description :
	 *              <p>
	 *              Method which converts the given Date to string in the format
	 *              (MM/dd/yy) .
	 *              </p>
	 * @param d
	 *            date
	 * @return formatted date String
	 */
	public static String dateToShortForm(Date d) {
		return (String) DateFormat.format(DATEWITHOUTTIME, d);
	}

	/**
	 * @Description :
	 *              <p>
	 *              Method which formats the given value with the short date
	 *              format of the default locale.
	 *              </p>
	 * @param date
	 *            date text as Date(String) reads it, for example 06/19/2012
	 * @return formatted date String
	 */

	public static String dateToShortForm(String date) {
		return java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)
				.format(new Date(date)).toString();
	}

	/**
	 * @Description :
	 *              <p>
	 *              Method which converts the given Date to GMT and formats it
	 *              with the short date and time formats, for example
	 *              6/19/12 | 4:00 PM.
	 *              </p>
	 * @param d
	 *            date
	 * @return formatted date String
	 */
	public static String dateToShortFormWithTime(Date d) {
		Date mySessionDate = getDateInTimeZone(d, "GMT");
		return java.text.DateFormat
				.getDateInstance(java.text.DateFormat.SHORT)
				.format(mySessionDate).toString()
				+ " | "
				+ java.text.DateFormat
						.getTimeInstance(java.text.DateFormat.SHORT)
						.format(mySessionDate).toString();
	}

	/**
	 * @Description :
	 *              <p>
	 *              Method which converts the given Date to string in the format
	 *              (MM/dd/yyyy '('hh:mm a')').
	 *              </p>
	 * @param d
	 *            Date to be converted
	 * @return String Formatted Date
	 */
	public static String dateToStringWithTime(Date d) {
		String formattedDate = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(DB_DATETIMEFORMAT);
			formattedDate = formatter.format(d);
		} catch (Exception e) {
		}
		return formattedDate;

	}

	/**
	 * @Description :
	 *              <p>
	 *              Method which returns a Date in the default time zone whose
	 *              fields equal those of the given Date in the given time zone.
	 *              </p>
	 * @param currentDate
	 *            Date to be converted
	 * @param currentTimezoneCode
	 *            time ZoneCode
	 * @return Date according to TimeZone
	 */
	private static Date getDateInTimeZone(Date currentDate,
			String currentTimezoneCode) {
		Date currentTimezoneDate = null;
		if (currentDate != null) {
			Calendar mbCal = new GregorianCalendar(
					TimeZone.getTimeZone(currentTimezoneCode));
			mbCal.setTimeInMillis(currentDate.getTime());
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
			cal.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
			cal.set(Calendar.DAY_OF_MONTH, mbCal.get(Calendar.DAY_OF_MONTH));
			cal.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));
			currentTimezoneDate = cal.getTime();
		}
		return currentTimezoneDate;
	}

	/**
	 * @Description : This will return calculatePercentage
	 * 
	 * 
	 * @param contentPlayedSize
	 *            of type int
	 * @param totalcontentSize
	 *            of type int
	 * @return percentage rounded up, or 0 if either value is 0
	 */
	public static int calculatePercentage(int contentPlayedSize,
			int totalcontentSize) {
		int downloadpercentage = 0;
		if ((contentPlayedSize != 0) && (totalcontentSize != 0)) {
			downloadpercentage = (int) (Math.ceil(((float) contentPlayedSize / (float) totalcontentSize) * 100));
		}
		return downloadpercentage;
	}

	/**
	 * @Description : Encrypts the given value
	 * 
	 * @param property
	 *            of type String
	 * @return encryptedProperty as Base64, or null on failure
	 */
	public static String encrypt(String property) {
		String encryptedProperty = null;
		try {
			{

				PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

				PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray());
				SecretKeyFactory keyFac = SecretKeyFactory
						.getInstance("PBEWithMD5AndDES");
				SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
				Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");

				pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
				byte[] cleartext = property.getBytes();
				byte[] ciphertext = pbeCipher.doFinal(cleartext);
				encryptedProperty = Base64.encodeToString(ciphertext, Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptedProperty;
	}

	/**
	 * @Description : Decrypts a value produced by encrypt
	 * 
	 * @param encryptedproperty
	 * @return decrypted value, or null on failure
	 */
	public static String decrypt(String encryptedproperty) {

		if (encryptedproperty != null) {
			try {
				// Create PBE parameter set
				PBEParameterSpec pbeParamSpec = new PBEParameterSpec(salt, count);

				PBEKeySpec pbeKeySpec = new PBEKeySpec(key.toCharArray());
				SecretKeyFactory keyFac = SecretKeyFactory
						.getInstance("PBEWithMD5AndDES");
				SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
				Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
				pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);

				pbeCipher.init(Cipher.DECRYPT_MODE, pbeKey, pbeParamSpec);
				byte[] ciphertext = Base64.decode(encryptedproperty, Base64.DEFAULT);
				byte[] decryptedproperty = pbeCipher.doFinal(ciphertext);
				String str = new String(decryptedproperty);

				return str;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @Description : Shows an error dialog for the given message unless one
	 *              is already showing
	 * 
	 * @param activity
	 * @param data
	 * @param closeactivity
	 *            finish the activity when the dialog is dismissed
	 */
	public static void displayErrDialog(final Activity activity, String data,
			boolean closeactivity) {
		Log.i(TAG, "**** Wifi is Disabled ****");

		if (errorDialog == null || !errorDialog.isShowing()) {
			errorDialog = new Dialog(activity, R.style.Theme_Dialog_Translucent);
			errorDialog.setContentView(R.layout.errordialog);
			errorDialog.setCancelable(false);
			errorDialog.setOnKeyListener(new Dialog.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					return keyCode == KeyEvent.KEYCODE_SEARCH
							&& event.getRepeatCount() == 0;
				}
			});

			final boolean closeActivity = closeactivity;
			if (data == null) {
				data = "";
			}
			if (data.equalsIgnoreCase("Please ensure your device is connected to the internet and try again")) {

				RelativeLayout bottomview = (RelativeLayout) errorDialog
						.findViewById(R.id.rlytonebtnview);
				bottomview.setVisibility(View.VISIBLE);
				TextView txttitle = (TextView) errorDialog
						.findViewById(R.id.txterrdlgtitletxt);
				TextView txtcontent = (TextView) errorDialog
						.findViewById(R.id.txterrdlgcontenttxt);
				Button mbtnerrordialogok = (Button) errorDialog
						.findViewById(R.id.btnerrdlgok);
				txttitle.setText(R.string.connectionfail);
				txtcontent
						.setText(Html.fromHtml(activity
								.getString(R.string.internetwarningmsg)));
				Constants.ISERRORDIALOG = true;
				mbtnerrordialogok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Constants.ISERRORDIALOG = false;
						errorDialog.dismiss();
						if (closeActivity) {
							activity.finish();
						}
					}
				});
			} else if (data.equalsIgnoreCase("invalidusernamepassword")) {

				RelativeLayout bottomview = (RelativeLayout) errorDialog
						.findViewById(R.id.rlytonebtnview);
				bottomview.setVisibility(View.VISIBLE);
				TextView txttitle = (TextView) errorDialog
						.findViewById(R.id.txterrdlgtitletxt);
				TextView txtcontent = (TextView) errorDialog
						.findViewById(R.id.txterrdlgcontenttxt);
				Button mbtnerrordialogok = (Button) errorDialog
						.findViewById(R.id.btnerrdlgok);
				txttitle.setText(R.string.alert);
				txtcontent.setText(R.string.errusernamepass);
				Constants.ISERRORDIALOG = true;
				mbtnerrordialogok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Constants.ISERRORDIALOG = false;
						errorDialog.dismiss();
						if (closeActivity) {
							activity.finish();
						}
					}
				});

			} else if (data.equalsIgnoreCase(activity.getApplicationContext()
					.getResources().getString(R.string.sendmailerrordialogmsg))) {

				RelativeLayout bottomview = (RelativeLayout) errorDialog
						.findViewById(R.id.rlytonebtnview);
				bottomview.setVisibility(View.VISIBLE);

				TextView txttitle = (TextView) errorDialog
						.findViewById(R.id.txterrdlgtitletxt);
				TextView txtcontent = (TextView) errorDialog
						.findViewById(R.id.txterrdlgcontenttxt);
				Button mbtnerrordialogok = (Button) errorDialog
						.findViewById(R.id.btnerrdlgok);
				txttitle.setText(R.string.sendmaildialogmsg);
				txtcontent.setText(data);
				Constants.ISERRORDIALOG = true;
				mbtnerrordialogok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Constants.ISERRORDIALOG = false;
						errorDialog.dismiss();
						if (closeActivity) {
							activity.finish();
						}
					}
				});

			} else {

				RelativeLayout bottomview = (RelativeLayout) errorDialog
						.findViewById(R.id.rlytonebtnview);
				bottomview.setVisibility(View.VISIBLE);
				TextView txttitle = (TextView) errorDialog
						.findViewById(R.id.txterrdlgtitletxt);
				TextView txtcontent = (TextView) errorDialog
						.findViewById(R.id.txterrdlgcontenttxt);
				Button mbtnerrordialogok = (Button) errorDialog
						.findViewById(R.id.btnerrdlgok);
				txttitle.setText(R.string.alert);
				txtcontent.setText(data);
				Constants.ISERRORDIALOG = true;
				mbtnerrordialogok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Constants.ISERRORDIALOG = false;
						errorDialog.dismiss();
						if (closeActivity) {
							activity.finish();
						}
					}
				});
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (!errorDialog.isShowing()) {
						errorDialog.show();
					}
				}
			});
		}
	}

	/**
	 * @Description : Shows the logout confirmation dialog and deletes the
	 *              download directory
	 * 
	 * @param activity
	 */
	public static void displayLogout(final Activity activity) {
		errorDialog = new Dialog(activity, R.style.Theme_Dialog_Translucent);
		errorDialog.setCancelable(false);
		errorDialog.setContentView(R.layout.errordialog);
		errorDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0;
			}
		});

		RelativeLayout bottomview = (RelativeLayout) errorDialog
				.findViewById(R.id.rlyttwobtnview);
		bottomview.setVisibility(View.VISIBLE);

		TextView txttitle = (TextView) errorDialog
				.findViewById(R.id.txterrdlgtitletxt);
		TextView txtcontent = (TextView) errorDialog
				.findViewById(R.id.txterrdlgcontenttxt);
		Button btnerrordialogyes = (Button) errorDialog
				.findViewById(R.id.btnerrdlgyes);
		Button btnerrordialogno = (Button) errorDialog
				.findViewById(R.id.btnerrdlgno);

		txttitle.setText(R.string.alert);
		txtcontent.setText(R.string.logoutmsg);
		Constants.SHOWLOGOUT = true;

		btnerrordialogyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.SHOWLOGOUT = false;
				errorDialog.dismiss();
				SharedPreferences pref = activity.getApplicationContext()
						.getSharedPreferences("loginprefs",
								Context.MODE_PRIVATE);
				pref.edit().putString("password", null)
						.putString("yes", "yes")
						.commit();
				Intent i = new Intent(activity, SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("exitcode", Constants.LOGOUTCODE);
				activity.startActivity(i);
				activity.finish();
			}
		});

		btnerrordialogno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.SHOWLOGOUT = false;
				errorDialog.dismiss();
			}
		});

		DownloadManager dMan = new DownloadManager();
		dMan.deleteDirectory(activity.getApplicationContext());
		errorDialog.show();
	}

	/**
	 * @Description : Dismisses the logout dialog if it is showing
	 */
	public static void dismissLogoutDialog() {
		Constants.SHOWLOGOUT = false;
		if ((errorDialog != null) && errorDialog.isShowing()) {
			errorDialog.dismiss();
		}

	}

	/**
	 * @Description : Deletes the downloaded files and shows the exit
	 *              confirmation dialog
	 * 
	 * 
	 * @param activity
	 * 
	 */
	public static void displayExit(final Activity activity) {
		errorDialog = new Dialog(activity, R.style.Theme_Dialog_Translucent);
		errorDialog.setContentView(R.layout.errordialog);

		RelativeLayout bottomview = (RelativeLayout) errorDialog
				.findViewById(R.id.rlyttwobtnview);
		bottomview.setVisibility(View.VISIBLE);
		TextView txttitle = (TextView) errorDialog
				.findViewById(R.id.txterrdlgtitletxt);
		TextView txtcontent = (TextView) errorDialog
				.findViewById(R.id.txterrdlgcontenttxt);
		Button btnerrordialogyes = (Button) errorDialog
				.findViewById(R.id.btnerrdlgyes);
		Button btnerrordialogno = (Button) errorDialog
				.findViewById(R.id.btnerrdlgno);
		txttitle.setText(R.string.alert);
		txtcontent.setText(R.string.exitmsg);
		Constants.SHOWEXIT = true;

		btnerrordialogno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.SHOWEXIT = false;
				errorDialog.dismiss();
			}
		});

		btnerrordialogyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.SHOWEXIT = false;
				errorDialog.dismiss();
				Intent i = new Intent(activity, SplashActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("exitcode", Constants.EXITCODE);
				activity.startActivity(i);
				activity.finish();
			}
		});
		DownloadManager dMan = new DownloadManager();
		dMan.deleteFilesInDirectory(activity.getApplicationContext());
		errorDialog.show();
	}

	/**
	 * @Description : Dismisses the error dialog on the UI thread
	 * 
	 * @param activity
	 */
	public static void dismissErrDialog(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (errorDialog != null)
					errorDialog.dismiss();
			}
		});
	}

	/**
	 * @Description : Hides the soft keyboard for the focused view
	 * 
	 * @param activity
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		if (focusedView != null) {
			inputManager.hideSoftInputFromWindow(focusedView
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * @Description : Reads the stream line by line, replacing byte order
	 *              marks, and closes it
	 * 
	 * @param is
	 * @return trimmed content
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line.replace('\uFEFF', ' ')
						+ "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString().trim();
	}

	/**
	 * @Description : Checks whether any activity handles a send intent
	 * 
	 * @param context
	 * @param action
	 *            not used
	 * @return true if at least one activity was found
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				0);
		Logger.i(TAG, "list size===> " + list.size());
		return list.size() > 0;
	}
}
