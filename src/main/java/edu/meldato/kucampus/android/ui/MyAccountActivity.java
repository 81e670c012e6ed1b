/*
 * Runs a "My Accounts" screen where four buttons switch one container between transaction history,
 * funding, documents and information fragments, but only while wifi is reported available. A click
 * records the tab in the static mSelectedButton, restyles the buttons through setSelectedBg,
 * reuses any fragment already registered under the tab's enum name, and passes it to setView,
 * which replaces the container using that same name as its tag. The tab name is saved in
 * onSaveInstanceState and read back in onCreate to restore the highlight. Back press deletes
 * downloaded files through DownloadManager and shows a two-button exit dialog instead of the
 * default back handling.
 */
package edu.meldato.kucampus.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.util.DownloadManager;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

public class MyAccountActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Each constant's name() serves both as the fragment tag in setView and as the string saved
	 * under "selectedButton", so renaming a constant changes both.
	 */
	private enum CustomButtons {TRANSACTIONHISTORY, FUNDING, DOCUMENTS, INFORMATION};
	/**
	 * Static, so the value is shared by every instance of this activity and outlives recreation;
	 * onSaveInstanceState calls name() on it.
	 */
	private static CustomButtons mSelectedButton;
	private MyAccountTransaction mMyAccountTransactionHistory;
	private MyAccountDocuments mMyAccountDocuments;
	private MyAccountFunds mMyAccountFunding;
	private MyAccountInformation mMyAccountInformation;
	/**
	 * Both dialog methods overwrite this with the dialog they most recently built.
	 */
	private ErrorDialogFragment mErrDialog = null;
	private Button mAccountTransactionHistory, mAccountFunding, mAccountDocuments, 
	mAccountInformation;
	private TextView mMyAccountTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount);

		initializeView();
		// On recreation the fragment manager restores the fragments itself, so this branch only
		// maps the saved name back to a constant (case-insensitively) and repaints the buttons.
		if (savedInstanceState != null && savedInstanceState.getString("selectedButton") != null) {
			String button = savedInstanceState.getString("selectedButton");
			if (button.equalsIgnoreCase(CustomButtons.DOCUMENTS.name())){
				mSelectedButton = CustomButtons.DOCUMENTS;
			}
			else if (button.equalsIgnoreCase(CustomButtons.FUNDING.name())){
				mSelectedButton = CustomButtons.FUNDING;
			} else if(button.equalsIgnoreCase(CustomButtons.TRANSACTIONHISTORY.name())) {
				mSelectedButton = CustomButtons.TRANSACTIONHISTORY;
			} else if(button.equalsIgnoreCase(CustomButtons.INFORMATION.name())) {
				mSelectedButton = CustomButtons.INFORMATION;
			}
			// If the saved string matches no constant, mSelectedButton keeps whatever static value
			// it already held.
			setSelectedBg(mSelectedButton);
		} else {
			// First launch defaults to the Documents tab; setRetainInstance keeps the fragment
			// object across configuration changes.
			mMyAccountDocuments = new MyAccountDocuments();
			Fragment newFragment = mMyAccountDocuments;
			mSelectedButton = CustomButtons.DOCUMENTS;
			newFragment.setRetainInstance(true);
			if (NetworkManager.isWifiAvailable(getApplicationContext())) {
				setView(newFragment);
			} else {
				displayAlertDialog(
						"Please ensure your device is connected to the internet and try again");
			}
		}
	}

	/**
	 * Must run after setContentView because findViewById searches that layout; setView and
	 * setSelectedBg depend on these fields being set.
	 */
	private void initializeView() {
		mAccountTransactionHistory = (Button) findViewById(R.id.btnMyAccTransactionHistory);
		mAccountFunding = (Button) findViewById(R.id.btnMyAccFunding);
		mAccountDocuments = (Button) findViewById(R.id.btnMyAccDocuments);
		mAccountInformation = (Button) findViewById(R.id.btnMyAccInformation);
		mMyAccountTitle = (TextView) findViewById(R.id.txt_myclasses_title);
		mMyAccountTitle.setText("My Accounts");

		mAccountTransactionHistory.setOnClickListener(this);
		mAccountFunding.setOnClickListener(this);
		mAccountDocuments.setOnClickListener(this);
		mAccountInformation.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		Utils.hideSoftKeyboard(this);
		int id = view.getId();
		// Every tab switch is gated on wifi; when it is absent the selection and button styling
		// stay unchanged and an alert appears.
		if (NetworkManager.isWifiAvailable(getApplicationContext())) {
			switch (id) {
			case R.id.btnMyAccTransactionHistory:{
				mSelectedButton = CustomButtons.TRANSACTIONHISTORY;
				setSelectedBg(mSelectedButton);
				// setView tagged earlier fragments with the enum name, so a fragment for
				// "TRANSACTIONHISTORY" still held by the manager is reused instead of creating a
				// new one.
				Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(mSelectedButton.name());
				if (lastViewedFragment == null) {
					mMyAccountTransactionHistory = new MyAccountTransaction();
				} else {
					mMyAccountTransactionHistory = (MyAccountTransaction) lastViewedFragment;
				}
				mMyAccountTransactionHistory.setRetainInstance(true);
				setView(mMyAccountTransactionHistory);
				break;
			}

			case R.id.btnMyAccFunding:{
				mSelectedButton = CustomButtons.FUNDING;
				setSelectedBg(mSelectedButton);
				Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(mSelectedButton.name());
				// Logs the field's previous value, before it is reassigned below.
				Logger.i("MyAccountActivity", "********* FUNDING *********** " + mMyAccountFunding);
				if (lastViewedFragment == null) {
					mMyAccountFunding = new MyAccountFunds();
				} else {
					mMyAccountFunding = (MyAccountFunds) lastViewedFragment;
				}
				mMyAccountFunding.setRetainInstance(true);
				setView(mMyAccountFunding);
				break;
			}

			case R.id.btnMyAccDocuments:{
				mSelectedButton = CustomButtons.DOCUMENTS;
				setSelectedBg(mSelectedButton);
				Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(mSelectedButton.name());
				if (lastViewedFragment == null) {
					mMyAccountDocuments = new MyAccountDocuments();
				} else {
					mMyAccountDocuments = (MyAccountDocuments) lastViewedFragment;
				}
				mMyAccountDocuments.setRetainInstance(true);
				setView(mMyAccountDocuments);
				break;
			}

			case R.id.btnMyAccInformation:{
				mSelectedButton = CustomButtons.INFORMATION;
				setSelectedBg(mSelectedButton);
				Fragment lastViewedFragment = getSupportFragmentManager().findFragmentByTag(mSelectedButton.name());
				if (lastViewedFragment == null) {
					mMyAccountInformation = new MyAccountInformation();
				} else {
					mMyAccountInformation = (MyAccountInformation) lastViewedFragment;
				}

				mMyAccountInformation.setRetainInstance(true);
				setView(mMyAccountInformation);
				break;
			}
			}
		} else {
			displayAlertDialog("Please ensure your device is connected to the internet and try again");
		}
	}

	/**
	 * The title comes from the alert string resource; the message is the caller's text.
	 */
	private void displayAlertDialog(String dataToToDisplay) {
		showErrorDialog(getApplicationContext().getResources().getString(R.string.alert), dataToToDisplay);
	}

	/**
	 * Each button is painted independently, so exactly one matches: for FUNDING, Funding gets
	 * black text on btn_bg and the other three white text on btn_unsel_bg.
	 */
	private void setSelectedBg(CustomButtons selectedButton) {
		if ( selectedButton == CustomButtons.TRANSACTIONHISTORY ) {
			mAccountTransactionHistory.setTextColor(Color.BLACK);
			mAccountTransactionHistory.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_bg));
		} else {
			mAccountTransactionHistory.setTextColor(Color.WHITE);
			mAccountTransactionHistory.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_unsel_bg));
		}

		if ( selectedButton == CustomButtons.FUNDING ) {
			mAccountFunding.setTextColor(Color.BLACK);
			mAccountFunding.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_bg));
		} else {
			mAccountFunding.setTextColor(Color.WHITE);
			mAccountFunding.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_unsel_bg));
		}
		if ( selectedButton == CustomButtons.DOCUMENTS ) {
			mAccountDocuments.setTextColor(Color.BLACK);
			mAccountDocuments.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_bg));
		} else {
			mAccountDocuments.setTextColor(Color.WHITE);
			mAccountDocuments.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_unsel_bg));
		}
		if ( selectedButton == CustomButtons.INFORMATION ) {
			mAccountInformation.setTextColor(Color.BLACK);
			mAccountInformation.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_bg));
		} else {
			mAccountInformation.setTextColor(Color.WHITE);
			mAccountInformation.setBackgroundDrawable(getApplicationContext().getResources()
					.getDrawable(R.drawable.btn_unsel_bg));
		}
	}

	/**
	 * The tag is picked from the fragment's runtime type; a fragment of any other type is not
	 * added, yet the empty transaction is still committed.
	 */
	public void setView(Fragment newFragment) {
		mMyAccountTitle.setText("My Accounts");
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		if (newFragment instanceof MyAccountDocuments) {
			transaction.replace(R.id.lyt_myaccounts_fragmentholder, newFragment, CustomButtons.DOCUMENTS.name());
		} else if (newFragment instanceof MyAccountFunds) {
			transaction.replace(R.id.lyt_myaccounts_fragmentholder, newFragment, CustomButtons.FUNDING.name());

		} else if(newFragment instanceof MyAccountTransaction) {
			transaction.replace(R.id.lyt_myaccounts_fragmentholder, newFragment, CustomButtons.TRANSACTIONHISTORY.name());
		} else if(newFragment instanceof MyAccountInformation) {
			transaction.replace(R.id.lyt_myaccounts_fragmentholder, newFragment, CustomButtons.INFORMATION.name());
		}

		// Each switch is pushed onto the back stack, though onBackPressed below does not pop it.
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void showErrorDialog(String errTitle, String errMsg) {
		// The dialog is shown inside this transaction, so removing the old one and showing the new
		// one happen together.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		// An existing "errdialog" fragment is removed first so repeated alerts do not stack.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("errdialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mErrDialog.show(ft, "errdialog");
	}

	@Override
	public void onBackPressed() {
		// Files are deleted before the exit dialog appears, so deletion happens whatever the user
		// then chooses.
		DownloadManager downloadManager = new DownloadManager();
		downloadManager.deleteDirectory(getApplicationContext());

		showTwoButtonErrorDialog();
	}



	private void showTwoButtonErrorDialog() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(getResources().getString(R.string.alert));
		mErrDialog.setMessage(getResources().getString(R.string.exitmsg));
		mErrDialog.setType("buttontwo");
		// Uses the tag "dialog", distinct from "errdialog", so an exit prompt only replaces an
		// earlier exit prompt.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		mErrDialog.show(ft, "dialog");

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stored under the same key onCreate reads back.
		outState.putString("selectedButton", mSelectedButton.name());
		super.onSaveInstanceState(outState);
	}
	
	
	/**
	 * Returns the Configuration orientation constant, such as ORIENTATION_PORTRAIT or
	 * ORIENTATION_LANDSCAPE.
	 */
	public int getOrientation() {
		return getResources().getConfiguration().orientation;
	}
}
