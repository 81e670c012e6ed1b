/*
 * Holds the labels, messages, string keys and integer codes that other classes display or compare
 * against, plus a few mutable static fields that act as process-wide shared state. The final
 * primitive and String fields are compile-time constants, so classes that use them copy the value
 * when they are compiled and must be recompiled if a value here changes. The non-final fields
 * start as null or false and are only changed from outside this class, so what a caller reads
 * depends on which other code has already set them.
 */
package edu.meldato.kucampus.android.util;

import edu.meldato.kucampus.android.model.Contact;
import edu.meldato.kucampus.android.model.Url;

import java.util.List;

/**
 * 
 * <pre>
 * Constants are made as deployable allowing this to act as custom string file 
 * </pre>
 */
public class Constants {

	/**
	 * Shared arrays and list that start null and are assigned elsewhere, so every reader has to
	 * allow for null before indexing or iterating.
	 */
	public static Url[] urldata;
	public static List<Url> urlfiltereddata;
	public static Contact[] contactdata;
	/**
	 * Process-wide flags that start false and keep whatever value was last set until some caller
	 * resets them.
	 */
	public static boolean ISERRORDIALOG = false;
	public static boolean SHOWLOGOUT = false;
	public static boolean SHOWEXIT = false;
	public static final String PRIMADDRESSTYPE = "Primary";
	public static final String SECADDRESSTYPE = "Shipping";
	public static final String MYACCINFOUPDATEBTN = "Update";
	public static final String MYACCINFODONEBTN = "Done";
	public static final String INFO_HOME = "Home";
	public static final String INFO_WORK = "Work";
	public static final String INFO_MOBILE = "Mobile";
	/**
	 * Same text as NOWIFI, so either constant produces an identical message.
	 */
	public static final String NONETWORK_MESSAGE = "Please ensure your device is connected to the internet and try again";
	public static final String COURSEHOME = "Course Home";
	public static final String ASOF = "AS OF ";
	public static final String EMPTY = "";
	public static final String ENROLLMENTDATE = "Enrollment Date: ";
	public static final String SUBTOTAL = "Subtotal for Term ";
	public static final String MYACCOUNT = "My Accounts";
	public static final String MYGRADE = "My Grades";
	public static final String PHONE = "phone";
	public static final String FORGOTLOGIN = "forgot login";
	/**
	 * Same literal as NO, and ISLOGGEDOUT equals YES, so equality checks cannot tell these pairs
	 * apart.
	 */
	public static final String REMEMBERPASSWORD = "no";
	public static final String ISLOGGEDOUT = "yes";
	/**
	 * Same literal that DownloadManager appends to the external cache directory when it builds its
	 * file paths.
	 */
	public static final String DIRECTORY = "kaplan";
	public static final String DOLLAR = "$";
	/**
	 * Equal to INFO_WORK, so the two are interchangeable in comparisons.
	 */
	public static final String WORKPHONE = "Work";
	public static final String UNITHOME = "Unit Home";
	public static final String PAYMENTS = "payment";
	public static final String INVALIDUSERNAMEPASS = "invalidusernamepassword";
	public static final String NOTSTUDENT = "not a student";
	public static final int SPLASHSCREENREQUESTCODE = 100;
	public static final String NOWIFI = "Please ensure your device is connected to the internet and try again";
	public static final int LOGINSCREENRESULTCODE = 111;
	public static final String CONTACTSHEADERTXT = "Northfield Social Networking";

	public static final String EXCEPTION = "Unable to process data";
	public static final int MESSAGEDIALOGREQUESTCODE = 1;
	/**
	 * Fixed row limit that is inlined into callers at compile time.
	 */
	public static final int MYCLASSESTABLEROWLIMIT = 8;

	// Account info
	public static final String MYACCFUNDGRANTS = "Grants and Scholarships";
	public static final String MYACCFUNDOTHERS = "Other Resources";
	public static final String MYACCFUNDLOANS = "Loans";
	public static final String MYACCFUNDSTUDENT = "Student Payments";
	public static final String ERRORDIALOGBUTTONTWOTYPE = "buttontwo";
	public static final String COURSETOOLS = "Course Tools";
	/**
	 * Identical to COURSETOOLS; both names compare equal.
	 */
	public static final String COURSE_TOOLS = "Course Tools";
	
	public static final String ALL = "All";
	public static final String ANNOUNCEMENTS = "Announcements";
	public static final String ALERTS = "Alerts";
	public static final String DROPBOX = "Drop Box";
	public static final String APPOINTMENTS = "Appointments";
	public static final String DOC_SHARING = "Doc Sharing";
	public static final String GRADEBOOK = "Gradebook";
	public static final String NOTIFICATIONS = "Notifications";
	public static final String WEBILIOGRAPHY = "Webliography";
	public static final String NO_SUB_UNITS_FOUND = "No Sub Units Found";

	public static final String FACEBOOK = "facebook";
	public static final String TWITTER = "twitter";
	public static final String YOUTUBE = "youtube";
	public static final String EMAIL = "email";
	public static final String NO = "no";
	public static final String ITUNES = "itunes";
	public static final String URL = "url";
	// Constants for sharedPreferences
	public static final String PREFS_NAME = "loginprefs";
	public static final String PREF_USERNAME = "username";
	public static final String PREF_PASSWORD = "password";
	
	public static final String YES = "yes";
	public static final String LOADING = "Loading...";
	
	// Loading dialog box constants
	public static final int LOADING_DIALOG_ID = 10001;
	
	public static final String CAPRIVACYPOLICY = "ca privacy policy";

	public static final int EXITCODE = 0; // This is the code for exiting the
											// app
	public static final int LOGOUTCODE = 1; // This is the code for logging out
											// from the app

	public static final String EXITCODESTRING = "exitcode";

	public static final int msplashTime = 3000;

	/**
	 * These three flags start false and stay true once set until something resets them, so a value
	 * set on one screen is still seen by others in the same process.
	 */
	public static boolean ISCONTACTSOPENED = false; // This is a flag to check
													// whether
													// contacts dialog was
													// opened
	public static boolean ISLINKSOPENED = false; // This is a flag to check
													// whether
													// links dialog was
													// opened
	public static boolean ISABOUTOPENED = false; // This is a flag to check
													// whether
													// about dialog was opened
}
