package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.ReloginTask;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.User;
import edu.meldato.kucampus.android.util.Constants;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

/**
 * Login screen. On success it saves the credentials according to the Remember Me flag and opens
 * KaplanTabActivity, unless it was reopened because the user token expired, in which case it only
 * finishes.
 */
public class LoginActivity extends Activity {

    private static final String TAG = LoginActivity.class.getCanonicalName();

    /** flag indicating whether the login screen was opened because the user token expired */
    public boolean appearedDueToExpiredToken;

    /**
     * Used as protected input controls to login
     *
     */
    private EditText mEdTxtUserName = null, mEdTxtPassword = null;

    /**
     * Used as button controls to login
     *
     */
    private Button mBtnLogin = null;

    /**
     * Used to show the Remember Me flag in the Login Page
     *
     */
    private ImageView mImgRememberPwd = null;

    /**
     * Used to check whether Remember Password is opted or not
     *
     */
    private Boolean mIsRememberPwd = false;

    /**
     * data type of type serviceCall
     *
     */
    private ServiceCall mServiceThread = null;

    /**
     * Used as FailureServiceCall reference variable
     *
     */
    private FailureServiceCall mFailureServiceThread = null;

    /** Used as loading the image for the progress dialog
     *  initialising animation to display the status of the service call
     */
    AnimationDrawable mProgressAnim = null;

    /** To store the status of the dialog if created
     */
    private boolean mActive = false;

    /** to store the message to be displayed in the error dialog
     */
    private String mErrorMsgtoDisplay = null;

    /**
     * This method is used to set the data and initialize the requried data
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(TAG, "************* onCreate *********");

        // Checks whether this screen was opened because the user token expired
        appearedDueToExpiredToken = getIntent().getBooleanExtra("appearedDueToExpiredToken", false);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        ViewOnClickListener clickListener = new ViewOnClickListener();
        EditTextWatcher textWatcher = new EditTextWatcher();

        // Initialising the UI components from the layout designed
        mEdTxtUserName = (EditText) findViewById(R.id.etxtloginusername);
        mEdTxtPassword = (EditText) findViewById(R.id.etxtloginpassword);
        mBtnLogin = (Button) findViewById(R.id.btnloginloginbtn);
        mImgRememberPwd = (ImageView) findViewById(R.id.imgloginchkbox);
        TextView txtloginremember = (TextView) findViewById(R.id.txtloginremeber);

        // Setting on click  to all the views
        mBtnLogin.setOnClickListener(clickListener);
        mImgRememberPwd.setOnClickListener(clickListener);

        // Adding the text changed listeners
        mEdTxtUserName.addTextChangedListener(textWatcher);
        mEdTxtPassword.addTextChangedListener(textWatcher);
        txtloginremember.setOnClickListener(clickListener);

        // Retains the service instance even after orientation change
        if ((getLastNonConfigurationInstance()) != null) {
            ConfigurationData savedData = ((ConfigurationData) getLastNonConfigurationInstance());
            mServiceThread = savedData.getServiceThread();
            mServiceThread.setUiBridge(this);
            mFailureServiceThread = savedData.getFailureserviceThread();
            mFailureServiceThread.setUiBridge(this);
            mErrorMsgtoDisplay = savedData.getDatatodisplay();
            // This flag is mActive as it was at rotation time. onRetainNonConfigurationInstance
            // removed the progress dialog, so it is shown again here.
            if (savedData.isDialog()) {
                mActive = true;
                showDialog(Constants.LOADING_DIALOG_ID);
            }
        } else {
            // First launch condition
            mServiceThread = new ServiceCall();
            mServiceThread.setUiBridge(this);
            mFailureServiceThread = new FailureServiceCall();
            mFailureServiceThread.setUiBridge(this);
        }
        // Retains the dialog condition even after orientation changes
        if (Constants.ISERRORDIALOG) {
            Utils.displayErrDialog(this, mErrorMsgtoDisplay, false);
        }

        // This must run last, because it may call performClick, which needs the listeners and
        // callbacks set up above.
        fetchsharedpreference();

    }

    /**
     * It fetches the username and password fromSharedPreference
     */
    private void fetchsharedpreference() {
        Logger.i(TAG, "************* fetchsharedpreference Started *********");
        // Retrieve username and password from SharedPreference
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("loginprefs",
                MODE_PRIVATE);
        // An empty store leaves the fields blank. The password is decrypted and Remember Me is set
        // only when it is non-empty. A username-only entry fills just the username field and does
        // not log in.
        if (pref.getAll() != null && pref.getAll().size() > 0) {
            String username = Utils.decrypt(pref.getString("username", null));
            String password = Utils.decrypt(pref.getString("password", null));
            // Remember Password checkbox is selected
            Logger.i(TAG, "**** Remember password has been checked previously ****");
            mEdTxtUserName.setText(username);
            mEdTxtPassword.setText(password);
            mIsRememberPwd = (password == null || password.equals("")) ? false : true;
            int imageResId = (mIsRememberPwd) ? R.drawable.checkbox_selected : R.drawable.checkbox_notselected;
            mImgRememberPwd.setBackgroundResource(imageResId);
            if (mIsRememberPwd && getLastNonConfigurationInstance() == null) {
                // Both fields were just filled, so the text watcher has already enabled the
                // button. The click goes through the normal Wi-Fi check and request. A recreation
                // after rotation does not click again: the retained callbacks await the first one.
                mBtnLogin.performClick();
            }
        }
        Logger.i(TAG, "************* fetchsharedpreference Ended *********");

    }

    /** This method will retain the data after orientation change of the screen
     * @return Object
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        Logger.i(TAG, "************* onRetainNonConfigurationInstance Started *********");
        final ConfigurationData dataToRetain = new ConfigurationData();
        dataToRetain.setServiceThread(mServiceThread);
        dataToRetain.setFailureserviceThread(mFailureServiceThread);
        // checks if dialog is being shown
        dataToRetain.setDialog(mActive);
        // removeDialog is used rather than dismiss so that onCreateDialog and onPrepareDialog run
        // again against the new activity.
        removeDialog(Constants.LOADING_DIALOG_ID);
        dataToRetain.setDatatodisplay(mErrorMsgtoDisplay);
        Utils.dismissErrDialog(this);
        Logger.i(TAG, "************* onRetainNonConfigurationInstance Ended *********");
        return dataToRetain;
    }

    /**
     * This is an inheritance method for Activity
     *
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case Constants.LOADING_DIALOG_ID:
            dialog = new Dialog(this, R.style.Theme_Dialog_Translucent);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only the first Search key press is consumed, so it cannot act while the
                    // progress dialog is up.
                    if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
                        // Stop the default action to be performed. Do nothing.
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            break;

        default:
            break;
        }

        return dialog;
    }

    /**
     * This methos is used to initialize the progress dialog box
     * @param id
     * @param dialog instance of the dialog
     *
     * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
     */
    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
        case Constants.LOADING_DIALOG_ID:
            // This runs on every showDialog(LOADING_DIALOG_ID). mProgressAnim is replaced each time, and
            // Starter and the cancel listener use whatever instance is current.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.myclasses_progress_dialog);
            // Back cannot cancel the dialog, so the cancel listener fires only on a cancel() call.
            dialog.setCancelable(false);
            final ImageView imageView = (ImageView) dialog.findViewById(R.id.imgProgress);
            imageView.setBackgroundDrawable(getApplicationContext().getResources()
                    .getDrawable(R.drawable.prg_bar));
            mProgressAnim = (AnimationDrawable) imageView.getBackground();
            dialog.findViewById(R.id.txt_myclasses_progress_dialog_extrainfo).setVisibility(View.GONE);
            TextView mtxtMessage = (TextView) dialog.findViewById(R.id.txt_myclasses_progress_dialog_taptocancel);
            mtxtMessage.setVisibility(View.VISIBLE);
            mtxtMessage.setText("Loading...");
            loadAnimation(imageView);

            // Sets the onCancelListener method if the dialog is cancelled by the user
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressAnim.stop();
                }
            });
            break;
        default:
            break;
        }
    }

    /**
     * An AnimationDrawable cannot start before its view is attached. Posting it to the view defers
     * start() until after layout.
     */
    @SuppressWarnings("deprecation")
    class Starter implements Runnable {

        @Override
        public void run() {
            mProgressAnim.start();
        }
    }

    /** method used to start the animation
     * @param imageView used as an ImageView instance
     */
    private void loadAnimation(ImageView imageView) {
        imageView.post(new Starter());
    }

    /**
     * Once the web service call is on sucess, need to execute it in UI thread
     * Navigation to different tabs will also happen from here after successful login
     * it redirects to KaplanTabActivity
     * @param response
     */
    private void doUiLogic(Object response) {
        Logger.i(TAG, "************* doUiLogic Started *********");
        finish();
        try {
            final Intent intent = new Intent();
            Logger.i(TAG, "**** redirecting to KaplanTabActivity ****");
            intent.setClass(getApplicationContext(), KaplanTabActivity.class);
            final String username = Utils.encrypt(mEdTxtUserName.getText().toString());
            final String password = Utils.encrypt(mEdTxtPassword.getText().toString());
            SharedPreferences pref = this.getApplicationContext().getSharedPreferences("loginprefs",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // if the checkbox is selected, then the current username and passowrd are stored in the sharedpreference
            if (mIsRememberPwd) {
                Logger.i(TAG, "**** valid user - Remember username & password ****");
                editor.putString("username", username).putString("password", password)
                        .putString("yes", "no").putString("no", "yes").commit();
            } else {
                editor.clear();
                editor.putString("username", username);
                editor.commit();
            }
            // The token expires only after a successful login
            startUserTokenExpirationTimer();
            // If this activity is launched due to expired token. Then there is no
            // need to launch another instance of KaplanTabActivity
            if (!appearedDueToExpiredToken) {
                startActivity(intent);
            }
            Logger.i(TAG, "************* doUiLogic Ended *********");
        } catch (ActivityNotFoundException exception) {
            Logger.e(TAG, "Exception in doUILogic method - Activty not found exception", exception);
        }
    }

    /** used to show the error dialog
     * @param dataToDisplay - used as string object to show the error message
     */
    private void showErrorDialog(final String dataToDisplay) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActive = false;
                removeDialog(Constants.LOADING_DIALOG_ID);
                mErrorMsgtoDisplay = dataToDisplay;
                Utils.displayErrDialog(LoginActivity.this, dataToDisplay, false);
            }
        });

    }

    /**
     * This is an inner class for the callback to make the service call
     *
     */
    private class ServiceCall implements Callback {
        private LoginActivity uiBridge;

        @Override
        public void setInfo(AutogenousObject[] response) {
            Logger.i(TAG, "**** response received ****");
            if (!isFinishing() && uiBridge != null && response != null && response.length > 0) {
                if (response[0] instanceof User) {
                    Logger.i(TAG, "**** Login end ****");
                    removeDialog(Constants.LOADING_DIALOG_ID);
                    if (getApplicationContext() != null) {
                        uiBridge.doUiLogic(response);
                    }

                }
            }
        }

        public void setUiBridge(LoginActivity loginActivity) {
            uiBridge = loginActivity;
        }
    }

    /**
     * This is an innerclass for the callback invoked when the service call fails
     *
     */
    private class FailureServiceCall implements Callback {
        private LoginActivity uiBridge;

        @Override
        public void setInfo(AutogenousObject[] failure) {
            if (!isFinishing() && uiBridge != null && failure != null && failure.length > 0) {
                Logger.i(TAG, "************* FailureServiceCall response received *********");
                if (failure[0] instanceof FailureMessage) {
                    final FailureMessage message = (FailureMessage) failure[0];
                    if (getApplicationContext() != null) {
                        uiBridge.showErrorDialog(message.toString());
                        uiBridge.removeDialog(Constants.LOADING_DIALOG_ID);
                    }
                }
            }
        }

        public void setUiBridge(LoginActivity loginActivity) {
            uiBridge = loginActivity;
        }
    }

    /**
     * This is an inner class to retain the data on orientation change
     *
     */
    private static class ConfigurationData {
        private FailureServiceCall failureserviceThread;
        private ServiceCall serviceThread;
        private boolean dialog;
        private String datatodisplay;

        public FailureServiceCall getFailureserviceThread() {
            return failureserviceThread;
        }

        public void setFailureserviceThread(FailureServiceCall failureserviceThread) {
            this.failureserviceThread = failureserviceThread;
        }

        public ServiceCall getServiceThread() {
            return serviceThread;
        }

        public void setServiceThread(ServiceCall serviceThread) {
            this.serviceThread = serviceThread;
        }

        public boolean isDialog() {
            return dialog;
        }

        public void setDialog(boolean dialog) {
            this.dialog = dialog;
        }

        public String getDatatodisplay() {
            return datatodisplay;
        }

        public void setDatatodisplay(String datatodisplay) {
            this.datatodisplay = datatodisplay;
        }
    }

    /**
     * This is an inner class to implement a onClickListener on the UI elements
     *
     */
    public class ViewOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.imgloginchkbox:

                rememberpassword();
                break;
            case R.id.btnloginloginbtn:
                // Login goes ahead only when Wi-Fi is reported available. mActive is set before
                // the request so that a rotation during it reshows the progress dialog.
                if (NetworkManager.isWifiAvailable(getApplicationContext())) {
                    Logger.i(TAG, "**** Wifi is enabled ****");
                    try {
                        mActive = true;
                        executeService();
                    } catch (Exception exception) {
                        Logger.e(TAG, "Exception in execute service", exception);
                    }
                } else {
                    showErrorDialog("Please ensure your device is connected to the internet and try again");
                }
                break;
            case R.id.txtloginremeber:
                rememberpassword();
                break;
            default:
                break;

            }
        }
    }

    /**
     * This is an inner class to implement a textWatcher change so that it is used to enable the Login button when both
     * username and password fields are not empty
     *
     */

    public class EditTextWatcher implements TextWatcher {

        /*
         * (non-Javadoc)
         *
         * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
         */
        @Override
        public void afterTextChanged(Editable s) {
            final String username = mEdTxtUserName.getText().toString();
            final String password = mEdTxtPassword.getText().toString();

            if ((username.length() > 0) && (password.length() > 0)) {
                mBtnLogin.setEnabled(true);
            } else {
                mBtnLogin.setEnabled(false);
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /*
         * (non-Javadoc)
         *
         * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }

    /**
     * This method is called to set the remember password checkbox based on its current state
     */
    public void rememberpassword() {

        if (!mIsRememberPwd) {
            mIsRememberPwd = true;
            mImgRememberPwd.setBackgroundResource(R.drawable.checkbox_selected);
        } else {
            mIsRememberPwd = false;
            mImgRememberPwd.setBackgroundResource(R.drawable.checkbox_notselected);
        }
    }

    /**
     * This method is used to excute the service call
     */
    public void executeService() {
        if (!appearedDueToExpiredToken) {
            showDialog(Constants.LOADING_DIALOG_ID);
            Utils.hideSoftKeyboard(this);
            Logger.i(TAG, "**** Excecute callafterfetch service with username & password ****");

            final User user = new User(mEdTxtUserName.getText().toString(), mEdTxtPassword.getText().toString());
            try {
                user.callAfterFetch(mServiceThread);
                user.callAfterFailure(mFailureServiceThread);
            } catch (Exception exception) {
                Logger.e(TAG, "Exception in executeService method", exception);
            }
        } else {
            final String username = mEdTxtUserName.getText().toString();
            final String password = mEdTxtPassword.getText().toString();
            new User(username, password);
            final String username_en = Utils.encrypt(username);
            final String password_en = Utils.encrypt(password);

            if (mIsRememberPwd) {
                // Remember Me flag has been selected
                Logger.i(TAG, "**** valid user - Remember username & password ****");
                SharedPreferences pref = this.getApplicationContext().getSharedPreferences("loginprefs",
                        MODE_PRIVATE);
                pref.edit().putString("username", username_en).putString("password", password_en)
                        .putString("yes", "no").putString("no", "yes").commit();

            }

            finish();
            // No callback reports this login, so the timer starts with the request.
            startUserTokenExpirationTimer();
        }
    }

    /**
     * This method used to start the timer and refresh the user token
     */
    private void startUserTokenExpirationTimer() {
        new ReloginTask(this);
    }

    /**
     * This method is used to redirect to the login page
     */
    public void relogin() {
        // Reopens the login screen flagged as caused by an expired token
        Log.v("vvvv", "RELOGIN CALLED on LoginActivity! ------------------------------------------------");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        intent.putExtra("appearedDueToExpiredToken", true);
        startActivityForResult(intent, Constants.SPLASHSCREENREQUESTCODE);
    }

    /** This is an inheritance method to handle the activity on destroy
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // The managed dialog is removed so it does not outlive the activity window.
        removeDialog(Constants.LOADING_DIALOG_ID);
        Logger.i(TAG, "************* onDestroy *********");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences("loginprefs",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // clears the stored username before leaving the login screen
        editor.putString("username", null);
        editor.commit();
        setResult(Constants.LOGINSCREENRESULTCODE);
        super.onBackPressed();
    }
}
