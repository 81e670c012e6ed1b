/*
 * Robolectric tests of the Documents section of the My Account tab. openDocuments logs in,
 * switches to the third tab, and waits until the documents list has an adapter and laid-out rows;
 * it also sets the activity, list and fragment-manager fields that row and tap read, so each test
 * calls it first. Tapping a row must show a fragment tagged "dialog" at once. Each test then
 * checks what the tap leads to: a view intent for the downloaded file, a toast for an empty
 * document, or no started activity when the dialog itself is tapped.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MyAccountDocumentsTest extends AppTest {
	private MyAccountActivity account;
	private ListView list;
	private FragmentManager fragments;

	/** Opens the My Account tab, which starts on Documents, and waits for the rows. */
	private void openDocuments() {
		KaplanTabActivity tabs = loggedIn();
		// Index 2 selects the third tab, whose activity the local activity manager holds under the
		// id "Tab 3".
		tabs.getTabHost().setCurrentTab(2);
		account = (MyAccountActivity) tabs.getLocalActivityManager().getActivity("Tab 3");
		fragments = account.getSupportFragmentManager();
		// The list field is assigned inside the condition, so it is set when the wait ends; more
		// than one child means row(0) and row(1) both exist.
		waitFor(() -> (list = (ListView) account.findViewById(R.id.lstMyAccDocs)) != null && list.getAdapter() != null
				&& list.getChildCount() > 1);
	}

	private String row(int position) {
		View row = list.getChildAt(position);
		String text = "";
		// Reads the five columns in this fixed order and ends each with "|", so a row reads
		// name|status|requested|due|received| with a trailing bar.
		for (int id : new int[] {R.id.txtMyAccDocsDocName, R.id.txtMyAccDocsStatus, R.id.txtMyAccDocsRequested,
				R.id.txtMyAccDocsDueDate, R.id.txtMyAccDocsReceived}) {
			text += ((TextView) row.findViewById(id)).getText() + "|";
		}
		return text;
	}

	/** Taps a row; the download dialog is shown before any reply is handled. */
	private void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		// Commits the pending transaction from the click so the dialog can be found by its tag
		// straight away.
		fragments.executePendingTransactions();
		assertNotNull(fragments.findFragmentByTag("dialog"));
	}

	@Test
	public void documentsListTheRequestedDocuments() {
		openDocuments();
		assertEquals("Enrollment Agreement|Received|06/17/24|07/01/24|07/08/24|", row(0));
		assertEquals("Proof of Graduation|Under Review|07/15/24|08/05/24|07/22/24|", row(1));
	}

	@Test
	public void rowTapDownloadsTheDocumentAndOpensIt() throws Exception {
		openDocuments();
		tap(0);
		Intent viewer = started(account);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("text/plain", viewer.getType());
		File file = new File(viewer.getData().getPath());
		assertEquals(new File(account.getExternalCacheDir(), "kaplan/EnrollmentAgreement.txt"), file);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/files/enrollment-agreement.txt")),
				Files.readAllBytes(file.toPath()));
		// Waits for the dialog to be removed, so the download's work has finished before the test
		// ends.
		waitFor(() -> fragments.findFragmentByTag("dialog") == null);
	}

	@Test
	public void emptyDocumentShowsAMessage() {
		openDocuments();
		tap(1);
		waitFor(() -> "Document is empty".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> fragments.findFragmentByTag("dialog") == null);
		assertNull(shadowOf(account).getNextStartedActivity());
	}

	@Test
	public void dialogTapCancelsTheDownload() {
		openDocuments();
		tap(0);
		DialogFragment dialog = (DialogFragment) fragments.findFragmentByTag("dialog");
		// The fragment's view wraps the dialog's own layout, which takes the tap.
		((ViewGroup) dialog.getView()).getChildAt(0).performClick();
		// Queues a marker on the serial AsyncTask executor; it runs one task at a time in order,
		// so the marker runs only after any task queued before it.
		boolean[] done = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done[0] = true);
		waitFor(() -> done[0] && fragments.findFragmentByTag("dialog") == null);
		// Runs the main-thread messages that the cancelled task posted, so a late viewer start
		// would show up in the assertion below.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(account).getNextStartedActivity());
	}
}
