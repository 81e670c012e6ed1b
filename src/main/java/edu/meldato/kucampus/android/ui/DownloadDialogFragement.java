/*
 * Dialog fragment that shows a progress layout and, when a ClassDocument has been assigned, starts
 * that document's binary download as it is shown. The document must be set through
 * setmClassDocument before show(FragmentTransaction, String) is called, the only show overload
 * that starts the download. The callback and progress indicator passed to getBinary only write the
 * byte counts and the received info to the log.
 */
package edu.meldato.kucampus.android.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.exception.Logger;
import edu.meldato.kucampus.android.model.AutogenousObject;
import edu.meldato.kucampus.android.model.Callback;
import edu.meldato.kucampus.android.model.ClassDocument;
import edu.meldato.kucampus.android.model.ProgressIndicator;

public class DownloadDialogFragement extends DialogFragment {

	private ClassDocument mClassDocument;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the dialog adds the inflated view to its own window.
		return inflater.inflate(R.layout.myclasses_progress_dialog,
				container, false);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Without a document the dialog still shows its layout, but nothing is downloaded.
		if (mClassDocument != null) {
			mClassDocument.getBinary(new LoggingCallback(), new LoggingProgressIndicator());
		}
		return super.show(transaction, tag);
	}

	public ClassDocument getmClassDocument() {
		return mClassDocument;
	}

	public void setmClassDocument(ClassDocument mClassDocument) {
		this.mClassDocument = mClassDocument;
	}
	
	/**
	 * Logs the download progress
	 * 
	 */
	static class LoggingProgressIndicator implements ProgressIndicator {
		
		@Override
		public void setBytesDownloaded(int bytesDownloaded) {
			Logger.i("DownloadDialogFragement", "setBytesDownloaded--->"
					+ bytesDownloaded);
		}

		@Override
		public void setTotalBytes(int totalBytes) {

			Logger.i("DownloadDialogFragement", "setTotalBytes--->"
					+ totalBytes);

		}

	}

	/**
	 *
	 * Callback that logs the received info.
	 * 
	 */
	static class LoggingCallback implements Callback {

		@Override
		public void setInfo(AutogenousObject[] info) {
			// Calling toString on the array logs its type and identity hash, not its elements.
			Logger.i("DownloadDialogFragement", " info is" + info.toString());

		}
	}

}
