/*
 * Shows the signed-in user's account profile (time zone, email, home and work phones, primary and
 * shipping addresses) and lets the user edit the phones and shipping address in place. onCreate
 * records the screen orientation, and onActivityCreated compares it to decide between starting a
 * profile fetch and restoring a view rebuilt after rotation. The fetch goes through
 * InformationTask and FailureTask callbacks, which fill userProfile or show an error dialog. The
 * Update button switches between the read-only and edit layouts. Saving writes the edited values
 * into the loaded profile objects and then redraws the text views.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.Address;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.FailureMessage;
import edu.meldato.kucampus.android.model.Phone;
import edu.meldato.kucampus.android.model.UserProfile;
import edu.meldato.kucampus.android.util.NetworkManager;
import edu.meldato.kucampus.android.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * A support-library Fragment whose state lives in its fields, so a retained instance can rebuild
 * its screen from them without fetching again.
 */
public class MyAccountInformation extends Fragment {
	
	private TextView mTimeZone = null;
	private TextView mEmailAddress = null;
	private TextView mTxtVwHomePhone = null;
	private TextView mTxtVwMobilePhone = null;
	
	/**
	 * Editable phone inputs inside layoutPhoneEdit, filled from the profile when the edit form
	 * opens.
	 */
	private EditText mEdTxtHomePhone = null;
	private EditText mEdTxtMobilePhone = null;
	
	private TextView mTxtVwPrimAddrLine1 = null;
	private TextView mTxtVwPrimAddrLine2 = null;
	private TextView mTxtVwPrimAddrCity = null;
	private TextView mTxtVwPrimAddrState = null;
	private TextView mTxtVwPrimAddrZip = null;
	
	private TextView mTxtVwSecAddrLine1 = null;
	private TextView mTxtVwSecAddrLine2 = null;
	private TextView mTxtVwSecAddrCity = null;
	private TextView mTxtVwSecAddrState = null;
	private TextView mTxtVwSecAddrZip = null;
	
	/**
	 * Editable shipping-address inputs inside layoutSecAddressEdit; only the shipping address can
	 * be edited, the primary address is display only.
	 */
	private EditText mEdTxtSecAddrLine1 = null;
	private EditText mEdTxtSecAddrLine2 = null;
	private EditText mEdTxtSecAddrCity = null;
	private EditText mEdTxtSecAddrState = null;
	private EditText mEdTxtSecAddrZip = null;
	
	private Button mUpdateButton = null;
	/**
	 * Stays null until setInfo receives a UserProfile; the save branch substitutes empty arrays
	 * when it is still null.
	 */
	private UserProfile userProfile = null;
	
	private InformationTask infoTask = null;
	private FailureTask mFailureTask = null;
	private ImageView mInfoProgBar = null;
	private AnimationDrawable mprogressbarAnimation = null;
	/**
	 * Set to true once a fetch has been issued on Wi-Fi; the edit branch fills the inputs and
	 * relabels the button only when it is true.
	 */
	private boolean isLoading = false;
	/**
	 * True while the edit form is open after a prefill; onActivityCreated reads it to reopen the
	 * edit form after a rotation.
	 */
	private boolean isUpdateClicked = false;
	/**
	 * Kept per instance, so a new instance starts with the edit form closed; a retained instance
	 * keeps it across rotation. True means the next button press opens the edit form. False means
	 * the edit form is open and the next press saves it.
	 */
	private boolean isUpdateAble = true;
	
	/**
	 * Last shipping values saved from the edit form; displayInformation falls back to them for an
	 * address whose type is empty.
	 */
	private String updatedSecAddressLine1 = null;
	private String updatedSecAddressLine2 = null;
	private String updatedSecCity = null;
	private String updatedSecState = null;
	private String updatedSecZip = null;
	
	private LinearLayout layoutPhoneView = null;
	private LinearLayout layoutPhoneEdit = null;
	private LinearLayout layoutSecAddressView = null;
	private LinearLayout layoutSecAddressEdit = null;
	
	/**
	 * Last phone inputs saved from the edit form, used the same way for phones whose type is
	 * empty.
	 */
	private String updatedHomePhone = null;
	private String updatedMobilePhone = null;
	private ErrorDialogFragment mErrDialog = null;
	
	/**
	 * Orientation captured in onCreate; onActivityCreated uses a mismatch to tell that the
	 * instance came through a configuration change.
	 */
	private int orientation;
	private final String TAG = MyAccountInformation.class.getCanonicalName();
	private final String OTAG = "Orientation : " + TAG;
	/**
	 * Static, so it is shared by every instance; loadAnimation sets it and stopAnimation clears
	 * it, which tells a rebuilt view whether to restart the spinner.
	 */
	public static boolean isInfoLoading;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The callback is recreated with each view, and onCreateView runs before
		// onActivityCreated, so infoTask exists when executeMyAccInfoService is called.
		infoTask = new InformationTask();
		infoTask.setActivity(this);
        View informationLayout = inflater.inflate(R.layout.myaccount_information, container, false);
        mTimeZone = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoTimeZone);
        mEmailAddress = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoEmailAddr);
        layoutPhoneView = (LinearLayout) informationLayout.findViewById(R.id.lytPhoneView);
        layoutPhoneEdit = (LinearLayout) informationLayout.findViewById(R.id.lytPhoneEdit);
        layoutSecAddressView = (LinearLayout) informationLayout.findViewById(R.id.lytSecAddressView);
        layoutSecAddressEdit = (LinearLayout) informationLayout.findViewById(R.id.lytSecAddressEdit);
        mInfoProgBar = (ImageView) informationLayout.findViewById(R.id.prgMyAccInfo);
        // The cast on the next line throws ClassCastException unless this drawable resource is an
        // animation drawable.
        mInfoProgBar.setBackgroundDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.prg_bar_small));
        mprogressbarAnimation = (AnimationDrawable) mInfoProgBar.getBackground();
        mTxtVwHomePhone = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoHomePhone);
        mTxtVwMobilePhone = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoMobilePhone);
        mEdTxtHomePhone = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoHomePhone);
        mEdTxtMobilePhone = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoMobilePhone);
        mTxtVwPrimAddrLine1 = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoPrimAddrLine1);
        mTxtVwPrimAddrLine2 = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoPrimAddrLine2);
        mTxtVwPrimAddrCity = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoPrimAddrCity);
        mTxtVwPrimAddrState = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoPrimAddrState);
        mTxtVwPrimAddrZip = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoPrimAddrZip);
        mTxtVwSecAddrLine1 = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoSecAddrLine1);
        mTxtVwSecAddrLine2 = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoSecAddrLine2);
        mTxtVwSecAddrCity = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoSecAddrCity);
        mTxtVwSecAddrState = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoSecAddrState);
        mTxtVwSecAddrZip = (TextView) informationLayout.findViewById(R.id.txtMyAccInfoSecAddrZip);
        mEdTxtSecAddrLine1 = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoSecAddrLine1);
        mEdTxtSecAddrLine2 = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoSecAddrLine2);
        mEdTxtSecAddrCity = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoSecAddrCity);
        mEdTxtSecAddrState = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoSecAddrState);
        mEdTxtSecAddrZip = (EditText) informationLayout.findViewById(R.id.edTxtMyAccInfoSecAddrZip);
        mUpdateButton = (Button) informationLayout.findViewById(R.id.btnMyAccInfoUpdate);
     
        // One button serves both modes; isUpdateAble decides whether this press opens the edit
        // form or saves it.
        mUpdateButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Utils.hideSoftKeyboard(getActivity());
				Logger.i(TAG, "Clicked the button");
				
				// The edit form is open, so this press saves: the layouts switch back first, then
				// the inputs are read.
				if(!isUpdateAble) {
					switchEditToView();
					isUpdateAble = true;
					
					// All five inputs are read before the loop so that every matching shipping
					// address gets the same values.
					updatedSecAddressLine1 = mEdTxtSecAddrLine1.getText().toString();
					updatedSecAddressLine2 =  mEdTxtSecAddrLine2.getText().toString();
					updatedSecCity = mEdTxtSecAddrCity.getText().toString();
					updatedSecState = mEdTxtSecAddrState.getText().toString();
					updatedSecZip = mEdTxtSecAddrZip.getText().toString();
					
					// Arrays.asList gives a list view of the profile's array, so the Address
					// objects changed here are the ones held by userProfile. Only addresses of
					// type "Shipping" are edited. commit() is called once per matching address,
					// after all five fields are set. With no profile loaded nothing is sent.
					List<Address> addressList = Arrays.asList(userProfile != null ? userProfile.addresses : new Address[0]);
					for (Address address : addressList) {
						if(address.addressType.equalsIgnoreCase("Shipping")) {
							
							address.addressLine1.setValue(updatedSecAddressLine1.toString());
							address.addressLine2.setValue(updatedSecAddressLine2.toString());
							address.city.setValue(updatedSecCity.toString());
							address.state.setValue(updatedSecState.toString());
							address.zip.setValue(updatedSecZip.toString());
							address.commit();
						}
					}
					
					displaySecondaryAddressinTextViews(updatedSecAddressLine1, updatedSecAddressLine2, updatedSecCity,
							updatedSecState, updatedSecZip);
					
					// Phones are matched by type: "Home" takes the home input and "Work" takes the
					// mobile input, compared without regard to case.
					List<Phone> phonesList = Arrays.asList(userProfile != null ? userProfile.phones : new Phone[0]);
					
					updatedHomePhone = mEdTxtHomePhone.getText().toString();
					updatedMobilePhone = mEdTxtMobilePhone.getText().toString();
					
					for(Phone phone : phonesList) {
						// Entries that are null or have no type are skipped, so they keep their
						// stored number.
						if(phone != null && phone.phoneType != null) {
							if(phone.phoneType.toString().equalsIgnoreCase("Home")) {
								
								// A null extension is replaced with an empty string before the
								// number is set.
								if(phone.extension == null) {
									phone.setExtension("");
								}
								// Only digits are stored, e.g. "(555) 123-4567" becomes
								// "5551234567"; the formatted form is rebuilt by displayPhone when
								// shown.
								phone.setNumber(updatedHomePhone.replaceAll("[^\\d]", ""));
							} else if(phone.phoneType.toString().equalsIgnoreCase("Work")) {
								
								if(phone.extension == null) {
									phone.setExtension("");
								}
								phone.setNumber(updatedMobilePhone.replaceAll("[^\\d]", ""));
							}
						}
					}
					
					// An empty input leaves the text view's previous number in place, because
					// displayPhoneNumbersinTextViews skips empty strings.
					displayPhoneNumbersinTextViews(updatedHomePhone, updatedMobilePhone);
					isUpdateClicked = false;
					mUpdateButton.setText("Update");
				}
				else {
					// The read-only form is showing, so this press opens the edit form;
					// isUpdateAble turns false even when no prefill happens.
					switchViewToEdit();
					isUpdateAble = false;
					
					// Without a fetch in progress or done, the edit layouts appear empty, the
					// button keeps its label and isUpdateClicked stays false.
					if(isLoading) {
						
						if(userProfile != null) {
							
							List<Address> addressList = Arrays.asList(userProfile.addresses);
							
							for (Address address : addressList) {
								
								String addressLine1 = address.addressLine1.toString();
								String addressLine2 = address.addressLine2.toString();
								String city = address.city.toString();
								String state = address.state.toString();
								String zip = address.zip.toString();
								
								if(address.addressType.equalsIgnoreCase("Shipping")) {
									
									// An empty value clears the input so that text left from an
									// earlier edit does not reappear.
									if(addressLine1.length() > 0) {
										mEdTxtSecAddrLine1.setText(addressLine1);
									} else {
										mEdTxtSecAddrLine1.setText("");
									}
									
									if(addressLine2.length() > 0) {
										mEdTxtSecAddrLine2.setText(addressLine2);
									} else {
										mEdTxtSecAddrLine2.setText("");
									}
									
									if(city.length() > 0) {
										mEdTxtSecAddrCity.setText(city);
									} else {
										mEdTxtSecAddrCity.setText("");
									}
									
									if(state.length() > 0) {
										mEdTxtSecAddrState.setText(state);
									} else {
										mEdTxtSecAddrState.setText("");
									}
									
									if(zip.length() > 0) {
										mEdTxtSecAddrZip.setText(zip);
									} else {
										mEdTxtSecAddrZip.setText("");
									}
								}
							}
							
							List<Phone> phonesList = Arrays.asList(userProfile.phones);
							
							for (Phone phone : phonesList) {
								// The type defaults to "", so a null phone matches neither "Home"
								// nor "Work" and its input is left untouched.
								String phoneType = "";
								if(phone != null && phone.phoneType.length() > 0) {
									phoneType = phone.phoneType.toString();
								}
								
								if(phoneType.equalsIgnoreCase("Home")) {
									
									String phoneNumber= phone.number.toString();
									
									if(phoneNumber.length() > 0) {
										// Stored digits are shown formatted in the input, e.g.
										// "5551234567" is shown as "(555) 123-4567".
										mEdTxtHomePhone.setText(displayPhone(phoneNumber));
									} else {
										mEdTxtHomePhone.setText("");
									}
								} else if(phoneType.equalsIgnoreCase("Work")) {
									
									String phoneNumber= phone.number.toString();
									if(phoneNumber.length() > 0) {
										mEdTxtMobilePhone.setText(displayPhone(phoneNumber));
									} else {
										mEdTxtMobilePhone.setText("");
									}
								}
							}
						}
						
						isUpdateClicked = true;
						mUpdateButton.setText("Done");
					}
                }
			}
		});
        
        mFailureTask = new FailureTask();
        mFailureTask.setActivity(this);
        
        return informationLayout;
	}
	
	/**
	 * Hides the read-only phone and shipping layouts and shows their edit layouts; each view is
	 * null-checked, so a missing layout is simply skipped.
	 */
	private void switchViewToEdit() {
		
		if(layoutPhoneView != null) {
			layoutPhoneView.setVisibility(View.GONE);
		}
		
		if(layoutPhoneEdit != null) {
			layoutPhoneEdit.setVisibility(View.VISIBLE);
		}
		
		if(layoutSecAddressView != null) {
			layoutSecAddressView.setVisibility(View.GONE);
		}
		
		if(layoutSecAddressEdit != null) {
			layoutSecAddressEdit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reverse of switchViewToEdit: shows the read-only layouts again and hides the edit layouts.
	 */
	private void switchEditToView() {
		
		if(layoutPhoneView != null) {
			layoutPhoneView.setVisibility(View.VISIBLE);
		}
		
		if(layoutPhoneEdit != null) {
			layoutPhoneEdit.setVisibility(View.GONE);
		}
		
		if(layoutSecAddressView != null) {
			layoutSecAddressView.setVisibility(View.VISIBLE);
		}
		
		if(layoutSecAddressEdit != null) {
			layoutSecAddressEdit.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		Logger.i(OTAG, "***********onAttach***********");
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.i(TAG, "***********onCreate***********");
		// Recorded before the first onActivityCreated, which compares the current orientation
		// against it.
		orientation = getActivity().getResources().getConfiguration().orientation;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Orientation unchanged means a first start, so the profile is fetched. A different value
		// means onCreate did not run again after a rotation, so the screen is restored from fields
		// instead.
		if (orientation == getActivity().getResources().getConfiguration().orientation) {
			infoTask.executeMyAccInfoService();
		} else {
			// Stores the new orientation so that the next rotation is compared against it.
			orientation = getActivity().getResources().getConfiguration().orientation;
			Logger.i(OTAG, "isUpdateClicked :: " + isUpdateClicked);
			
			// Reopens the edit form that was open before the rotation; isUpdateAble kept its false
			// value, so the next press saves.
			if(isUpdateClicked) {
				mUpdateButton.setText("Done");
				switchViewToEdit();
			}
			
			// A fetch still in flight restarts the spinner; otherwise the profile already held is
			// redrawn.
			if (isInfoLoading) {
				loadAnimation(mInfoProgBar);
			} else {
				stopAnimation(mInfoProgBar);
				displayInformation(userProfile);
			}
		}
	}

	/**
	 * A callback task implementation to handle the service input call
	 *
	 */
	private class InformationTask implements Callback {
		
		/**
		 * Fragment whose displayInformation and displayAlertDialog handle the outcome; it is set
		 * by setActivity right after construction.
		 */
		private MyAccountInformation infoFragment;
		
		public void setActivity(MyAccountInformation fragment) {
			infoFragment = fragment;
		}
		
		/**
		 * Method to execute the user profile service
		 */
		private void executeMyAccInfoService() {
			
			loadAnimation(mInfoProgBar);
			try {
				if(NetworkManager.isWifiAvailable(getActivity().getApplicationContext())) {
					UserProfile userProfile = new UserProfile();
					userProfile.list().callAfterFetch(infoTask);
					userProfile.list().callAfterFailure(mFailureTask);
					isLoading = true;
				} else {
					infoFragment.displayAlertDialog("Please ensure your device is connected to the internet and try again");
				}
			} catch(Exception e) {
				Logger.i(TAG, "Exception in program financial summary service call");
				displayAlertDialog("Unable to process data");
			} 
		}
		
		@Override
		public void setInfo(AutogenousObject[] response) {
			Logger.i(TAG,"Retrieved the user response");
			if (response != null && response.length > 0 && response[0] instanceof UserProfile && getActivity() != null
					&& isVisible()) {
				userProfile = (UserProfile) response[0];
				infoFragment.displayInformation(userProfile);
			}
		}
	}
	
	private class FailureTask implements Callback {
		
		private MyAccountInformation infoFragment;
		
		public void setActivity(MyAccountInformation fragment) {
			infoFragment = fragment;
		}
		
		@Override
		public void setInfo(AutogenousObject[] failure) {
			if (failure != null && failure.length > 0 && failure[0] instanceof FailureMessage
					&& infoFragment != null && infoFragment.isVisible()) {
				FailureMessage message = (FailureMessage)failure[0];
				infoFragment.displayAlertDialog(message.toString());
			}
		}
	}
	
	/**
	 * Spreads one address over separate text views and hides the empty parts. Separators are
	 * chosen so the views read as one line, e.g. city "Springfield", state "", zip "12345" gives
	 * "Springfield" and ", 12345". Only the second address line is made visible again; the other
	 * views, once hidden, stay hidden on later calls.
	 */
	private void displayPrimaryAddressinTextViews(String addressLine1, String addressLine2,
										   String city, String state, String zip) {
		
		if(addressLine1.length() > 0) {
			mTxtVwPrimAddrLine1.setText(addressLine1 + ",");
		} else {
			mTxtVwPrimAddrLine1.setVisibility(View.GONE);
		}

		if(addressLine2.length() > 0) {
			mTxtVwPrimAddrLine2.setVisibility(View.VISIBLE);
			mTxtVwPrimAddrLine2.setText(addressLine2 + ",");
		} else {
			mTxtVwPrimAddrLine2.setVisibility(View.GONE);
		}
		
		if(city.length() > 0) {
			mTxtVwPrimAddrCity.setText(city);
		} else {
			mTxtVwPrimAddrCity.setVisibility(View.GONE);
		}
		
		// The state gets a leading ", " only when a city precedes it.
		if(state.length() > 0) {
			StringBuffer stateSB = new StringBuffer();
			if(city.length() > 0) {
				stateSB.append(", ");
			} 
			stateSB.append(state);
			mTxtVwPrimAddrState.setText(stateSB.toString());
		} else {
			mTxtVwPrimAddrState.setVisibility(View.GONE);
		}
		
		if(zip.length() > 0) {

			StringBuffer zipSB = new StringBuffer();
			// The zip gets a leading ", " whenever a state or a city precedes it, and none when
			// both are empty.
			if(state.length() > 0) {
				zipSB.append(", ");
			} 
			else if(state.length() == 0 && city.length() > 0){
				zipSB.append(", ");
			}
			zipSB.append(zip);
			mTxtVwPrimAddrZip.setText(zipSB.toString());
		} else {
			mTxtVwPrimAddrZip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same layout rules as the primary address, applied to the shipping views; used both when the
	 * profile loads and after a save.
	 */
	private void displaySecondaryAddressinTextViews(String addressLine1, String addressLine2,
										   String city, String state, String zip) {
		
		if(addressLine1.length() > 0) {
			mTxtVwSecAddrLine1.setText(addressLine1 + ",");
		} else {
			mTxtVwSecAddrLine1.setVisibility(View.GONE);
		}
		
		if(addressLine2.length() > 0) {
			mTxtVwSecAddrLine2.setVisibility(View.VISIBLE);
			mTxtVwSecAddrLine2.setText(addressLine2 + ",");
		} else {
			mTxtVwSecAddrLine2.setVisibility(View.GONE);
		}
		
		if(city.length() > 0) {
			mTxtVwSecAddrCity.setText(city);
		} else {
			mTxtVwSecAddrCity.setVisibility(View.GONE);
		}
		
		if(state.length() > 0) {
			StringBuffer stateSB = new StringBuffer();
			if(city.length() > 0) {
				stateSB.append(", ");
			} 
			stateSB.append(state);
			mTxtVwSecAddrState.setText(stateSB.toString());
		} else {
			mTxtVwSecAddrState.setVisibility(View.GONE);
		}
		
		if(zip.length() > 0) {
			
			StringBuffer zipSB = new StringBuffer();
			if(state.length() > 0) {
				zipSB.append(", ");
			} 
			else if(state.length() == 0 && city.length() > 0){
				zipSB.append(", ");
			}
			zipSB.append(zip);
			mTxtVwSecAddrZip.setText(zipSB.toString());
		} else {
			mTxtVwSecAddrZip.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty strings leave the current text untouched instead of clearing it.
	 */
	private void displayPhoneNumbersinTextViews(String homePhone, String mobilePhone) {
		
		if(homePhone.length() > 0) {
			mTxtVwHomePhone.setText(displayPhone(homePhone));
		}
		
		if(mobilePhone.length() > 0) {
			mTxtVwMobilePhone.setText(displayPhone(mobilePhone));
		}
	}
	
	/**
     * Disables the update button and sets the progress bar to visible
     * @param imageView - Image view with the progress bar
     */
	private void loadAnimation(ImageView imageView) {
		// The animation start is posted to the view's queue so that it runs on the UI thread after
		// the pending layout work.
		imageView.setVisibility(View.VISIBLE);
		imageView.post(new Runnable() {
			
			@Override
			public void run() {
				mprogressbarAnimation.start();
			}
		});
		// Blocks the Update button while loading, so the edit form cannot open before userProfile
		// is set.
		mUpdateButton.setClickable(false);
		isInfoLoading = true;
	}

	/**
	 * Enables the update button and sets the progress bar to gone
	 * @param imageView - Image view with the progress bar
	 */
	private void stopAnimation(ImageView imageView) {
		imageView.setVisibility(View.GONE);
		imageView.post(new Runnable() {
			
			@Override
			public void run() {
				mprogressbarAnimation.stop();
			}
		});
		mUpdateButton.setClickable(true);
		isInfoLoading = false;
	}
	
	/**
	 * Displays the information for a valid response from the user profile service call
	 */
	private void displayInformation(UserProfile userProfile) {
		// Stops the spinner before filling the views, so a successful load leaves the button
		// clickable again.
		stopAnimation(mInfoProgBar);
		
		if(userProfile.timeZone != null) {
			mTimeZone.setText(userProfile.timeZone.toString());
		} else {
			// A profile without a time zone is shown as "Eastern".
			mTimeZone.setText("Eastern");
		}
		
		mEmailAddress.setText(userProfile.email);
		
		Phone[] phones = userProfile.phones;
		List<Phone> phoneList = Arrays.asList(phones);
		for(Phone phone : phoneList) {
			String phoneNumber = phone.number.toString();
			
			if(phone.phoneType.length() > 0 && "Home".equalsIgnoreCase(phone.phoneType.toString())) {
				mTxtVwHomePhone.setText(displayPhone(phoneNumber));
				
			} else if(phone.phoneType.length() > 0 && "Work".equalsIgnoreCase(phone.phoneType.toString())) {
				mTxtVwMobilePhone.setText(displayPhone(phoneNumber));
				
			} else if(phone.phoneType.length() == 0 && updatedHomePhone != null){
				displayPhoneNumbersinTextViews(updatedHomePhone,updatedMobilePhone);
			}
		}
		
		Address[] addresses = userProfile.addresses;
		List<Address> addressList = Arrays.asList(addresses);
		for(Address address : addressList) {
			
			String addressType = address.addressType;
			String addressLine1 = address.addressLine1.toString();
			String addressLine2 = address.addressLine2.toString();
			String city = address.city.toString();
			String state = address.state.toString();
			String zip = address.zip.toString();
			
			// The primary address is matched with exact case-insensitive "Primary"; the shipping
			// address goes to the secondary views.
			if(addressType.equalsIgnoreCase("Primary")) {
				displayPrimaryAddressinTextViews(addressLine1, addressLine2, city, state, zip);
			} else if("Shipping".equalsIgnoreCase(addressType)) {
				displaySecondaryAddressinTextViews(addressLine1, addressLine2, city, state, zip);
			} else if(addressType.length() == 0 && updatedSecAddressLine1 != null) {
				displaySecondaryAddressinTextViews(updatedSecAddressLine1, updatedSecAddressLine2, updatedSecCity,
						updatedSecState, updatedSecZip);
			}
		}
	}
	
	/**
	 * Returns the phone number in displayable format
	 * @param phoneNo - Phone number
	 */
	private String displayPhone(String phoneNo) {
		StringBuffer sb = new StringBuffer();
		// Strips everything but digits, then formats by length: 7 digits "5551234" gives
		// "555-1234", 10 digits gives "(555) 123-4567", 11 digits "15551234567" gives "1 (555)
		// 123-4567". Any other length is returned as bare digits.
		String displayablePhoneNo = phoneNo.replaceAll("[^\\d]", "");
		
		if(displayablePhoneNo.length() == 7) {
			sb.append(displayablePhoneNo.substring(0,3));
			sb.append("-");
			sb.append(displayablePhoneNo.substring(3, displayablePhoneNo.length()));
			displayablePhoneNo = sb.toString();
		} else if(displayablePhoneNo.length() == 10) {
			sb.append("(" + displayablePhoneNo.substring(0,3) + ") ");
			sb.append(displayablePhoneNo.substring(3,6) + "-");
			sb.append(displayablePhoneNo.substring(6, displayablePhoneNo.length()));
			displayablePhoneNo = sb.toString();
		} else if(displayablePhoneNo.length() == 11) {
			sb.append(displayablePhoneNo.substring(0,1) + " ");
			sb.append("(" + displayablePhoneNo.substring(1,4) + ") ");
			sb.append(displayablePhoneNo.substring(4,7) + "-");
			sb.append(displayablePhoneNo.substring(7, displayablePhoneNo.length()));
			displayablePhoneNo = sb.toString();
		}
		return displayablePhoneNo;
	}
	
	/**
	 * Stops the progress animation and shows the error dialog on the UI thread
	 */
	private void displayAlertDialog(final String dataToToDisplay) {
		// Runs on the UI thread so the callbacks can call it whatever thread they run on; the
		// spinner is stopped before the dialog appears.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				stopAnimation(mInfoProgBar);
				showErrorDialog(getResources().getString(R.string.alert), dataToToDisplay);
			}
		});
	}
	
	/**
	 * Function to display error dialog fragment
	 */
	private void showErrorDialog(String errTitle, String errMsg) {
		Logger.i(TAG, "showErrorDialog");
		final String dialogTag = "errdialog";
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		mErrDialog = new ErrorDialogFragment();
		mErrDialog.setTitle(errTitle);
		mErrDialog.setMessage(errMsg);
		// Any dialog still showing under the same tag is removed in this transaction, so only one
		// error dialog is on screen.
		Fragment prev = getFragmentManager().findFragmentByTag(dialogTag);
		if (prev != null) {
			ft.remove(prev);
		}
		// Puts the transaction on the back stack, so pressing Back undoes it and dismisses the
		// dialog; show(ft, tag) commits the transaction.
		ft.addToBackStack(null);
		mErrDialog.show(ft, dialogTag);
	}
}
