/*
 * Non-cancelable error dialog that shows a title and an HTML message in one of two button layouts.
 * The caller sets title, message, type and go-home through the setters before showing it.
 * onSaveInstanceState stores these values and onCreateView restores them, so they survive
 * recreation. A non-empty type gives a yes/no layout whose yes button restarts SplashActivity with
 * the exit code. Otherwise a single OK button dismisses, and when go-home is set it also returns
 * MyClassesActivity to its landing page. An empty title or message falls back to string resources.
 */
package edu.meldato.kucampus.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.SplashActivity;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.util.Constants;

public class ErrorDialogFragment extends DialogFragment{

	private Button mbtnerrordialogok = null;
	private Button mbtnerrordialogno = null;
	private TextView txttitle = null;
	private TextView txtcontent = null;
	private RelativeLayout bottomview = null;
	private String mErrTitle = null;
	private String mErrMsg = null;
	private String mErrType = null;
	private boolean mGoHome = false;
	
	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String TYPE = "type";
	private static final String GOHOME = "gohome";
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Style and cancelability are set before super.onCreate so the dialog built later uses
		// them; setCancelable(false) stops back and outside touches from closing it.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Dialog_Translucent);
		setCancelable(false);
		setMenuVisibility(false);		
		super.onCreate(savedInstanceState);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.errordialog, container, false);
				
		// Saved values replace anything set through the setters, restoring state after recreation.
		if(savedInstanceState != null) 		{
			mErrTitle = savedInstanceState.getString(TITLE);
			mErrMsg = savedInstanceState.getString(MESSAGE);
			mErrType = savedInstanceState.getString(TYPE);
			mGoHome = savedInstanceState.getBoolean(GOHOME);			
		}

		// Any non-empty type, whatever its text, picks the two-button exit layout; null or ""
		// picks the single OK layout.
		if(mErrType != null && mErrType.length() > 0) {
			bottomview = (RelativeLayout) view.findViewById(R.id.rlyttwobtnview);
			mbtnerrordialogok = (Button) view.findViewById(R.id.btnerrdlgyes);
			mbtnerrordialogok.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					dismiss();
					Logger.i("ErrorDialogFragment","******** exit app ********");
					Intent logoutIntent = new Intent(getActivity(), SplashActivity.class);
					// CLEAR_TOP removes activities above an existing SplashActivity, which
					// receives Constants.EXITCODE under "exitcode"; the host activity then
					// finishes.
					logoutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					logoutIntent.putExtra("exitcode", Constants.EXITCODE);
					startActivity(logoutIntent);
					getActivity().finish();
				}
			});
			mbtnerrordialogno = (Button) view.findViewById(R.id.btnerrdlgno);
			mbtnerrordialogno.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}else{
			bottomview = (RelativeLayout) view.findViewById(R.id.rlytonebtnview);
			mbtnerrordialogok = (Button) view.findViewById(R.id.btnerrdlgok);	
			mbtnerrordialogok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mGoHome){
						dismiss();
						// The cast requires the host activity to be MyClassesActivity, so go-home
						// must only be set when the dialog is shown from there.
						MyClassesActivity myClasses = (MyClassesActivity)getActivity();
						myClasses.showLandingPage();
					}else{
						dismiss();
					}					
				}
			});
		}
		
		// Only the button bar chosen above is made visible.
		bottomview.setVisibility(View.VISIBLE);
		
		txttitle = (TextView) view.findViewById(R.id.txterrdlgtitletxt);
		txtcontent = (TextView) view.findViewById(R.id.txterrdlgcontenttxt);
				
		if(mErrTitle != null && mErrTitle.length() > 0) {
			txttitle.setText(mErrTitle);
		} else {
			txttitle.setText(R.string.connectionfail);
		}
		
		if(mErrMsg != null && mErrMsg.length() > 0) {
			txtcontent.setText(Html.fromHtml(mErrMsg));
		} else {
			txtcontent.setText(Html.fromHtml(getActivity().getString(R.string.internetwarningmsg)));
		}

		Dialog dialog = getDialog();
		// getDialog returns null when the fragment is not shown as a dialog; then no key listener
		// is set.
		if(dialog != null)		
			dialog.setOnKeyListener(new Dialog.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {    
					// Consumes the Search key so it has no effect while the dialog is up; all
					// other keys pass through.
					if(keyCode == KeyEvent.KEYCODE_SEARCH)
				        return true;
					
				    return false;
				}
			});
				
		
		return view;
	}

	public void setTitle(String title) {
		mErrTitle = title;	
	}
	
	public void setMessage(String message) {
		 mErrMsg = message;	
	}
	
	public void setType(String type) {
		 mErrType = type;	
	}
	
	public void setGoHome(boolean canGoGome) {
		 mGoHome = canGoGome;	
	}
	
	@Override
	public void onSaveInstanceState(Bundle bundle){
		bundle.putString(TITLE, mErrTitle);
		bundle.putString(MESSAGE, mErrMsg);
		bundle.putString(TYPE, mErrType);
		bundle.putBoolean(GOHOME, mGoHome);
	}
	
	
	
}
