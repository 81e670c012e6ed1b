/*
 * Drives the Doc Sharing and Drop Box course tools of a class entered through GradeBookTest's
 * helpers. It checks row contents, row reuse, the category popup, the Drop Box message popup and
 * the download flow. Helpers open a tool, wait for its lists to fill and return views. A download
 * must end in a viewer intent whose file matches a file under stubs/api/files byte for byte. Some
 * cases hold requests or cut the connection, to check replies that arrive while another tool is
 * shown.
 */
package edu.meldato.kucampus.android.ui;

import static edu.meldato.kucampus.android.ui.GradeBookTest.courseTool;
import static edu.meldato.kucampus.android.ui.GradeBookTest.enteredClass;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DocSharingDropBoxTest extends AppTest {

	/**
	 * Builds a fresh row view with nothing to reuse, straight from the adapter, so a row can be
	 * read whether or not the list has laid it out.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The Doc Sharing screen of the entered class, its documents listed. */
	static ListView documents(MyClassesActivity classes) {
		// Position 2 of the Course Tools popup opens the fragment tagged DOC_SHARING.
		ListView list = (ListView) courseTool(classes, 2, "DOC_SHARING")
				.findViewById(R.id.list_myclasses_doc_sharing_tablelist);
		// Waits until the list is visible and its first item is loaded, not only until it has an
		// adapter.
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getItem(0) != null);
		return list;
	}

	/** The progress dialog the last tap put up, shown at once. */
	static View progressDialog(MyClassesActivity classes) {
		FragmentManager fragments = classes.getSupportFragmentManager();
		// Runs pending fragment transactions so the dialog fragment added by the tap is attached
		// and its view exists before it is read.
		fragments.executePendingTransactions();
		return ((DialogFragment) fragments.findFragmentByTag("dialog")).getView();
	}

	/** Checks that the viewer intent names the saved file, of the given type, holding the stand-in's bytes. */
	static void opened(MyClassesActivity classes, String name, String type, String standInFile) throws Exception {
		// The intent taken from started must be ACTION_VIEW with the given MIME type.
		Intent viewer = started(classes);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(type, viewer.getType());
		File saved = new File(viewer.getData().getPath());
		// Canonical paths on both sides make the comparison ignore relative parts and links. The
		// file must sit in the kaplan folder of the external cache directory, under the document's
		// own name.
		assertEquals(new File(classes.getExternalCacheDir(), "kaplan/" + name).getCanonicalFile(), saved.getCanonicalFile());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/api/files", standInFile)), Files.readAllBytes(saved.toPath()));
		// Returns only after the progress dialog is gone, so the next step starts without it.
		waitFor(() -> classes.getSupportFragmentManager().findFragmentByTag("dialog") == null);
	}

	@Test
	public void docSharingListsTheDocumentsOfTheChosenCategory() {
		MyClassesActivity classes = enteredClass();
		ListView list = documents(classes);
		Button category = (Button) classes.findViewById(R.id.btn_myclasses_doc_topic_category);
		// The first category is selected when the screen opens.
		assertEquals("Course Documents", category.getText().toString());
		View row = row(list, 0);
		assertEquals("Syllabus.pdf", text(row, R.id.txt_myclasses_doc_sharing_list_doc_name));
		assertEquals("Dana Whitfield", text(row, R.id.txt_myclasses_doc_sharing_list_doc_owner));
		assertEquals("01/08/24", text(row, R.id.txt_myclasses_doc_sharing_list_doc_date));
		// Syllabus.pdf is 46 bytes, shown with a B unit; the same count appears in the progress
		// dialog after the download.
		assertEquals("46 B", text(row, R.id.btn_myclasses_doc_sharing_list_doc_size));
		assertEquals("Week 1 Notes.txt", text(row(list, 1), R.id.txt_myclasses_doc_sharing_list_doc_name));

		// The button opens a popup window whose list holds the categories; the latest popup is the
		// one just shown.
		category.performClick();
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_units);
		assertEquals(2, categories.getAdapter().getCount());
		// Picking position 1 switches both the button text and the listed documents to that
		// category.
		categories.performItemClick(row(categories, 1), 1, 0);
		assertEquals("Group Work", category.getText().toString());
		row = row(list, 0);
		assertEquals("Peer Review.txt", text(row, R.id.txt_myclasses_doc_sharing_list_doc_name));
		assertEquals("Sam Ortega", text(row, R.id.txt_myclasses_doc_sharing_list_doc_owner));
		// Position 1 of this category is a filler row: its name view stays in place but is
		// INVISIBLE.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txt_myclasses_doc_sharing_list_doc_name).getVisibility());
	}

	@Test
	public void documentWhoseSizeIsNoByteCountShowsNoSize() {
		ListView list = documents(enteredClass());
		// "1.5 KB" is no whole byte count: the row shows no size.
		View row = list.getAdapter().getView(2, row(list, 0), list);
		assertEquals("Reading List.txt", text(row, R.id.txt_myclasses_doc_sharing_list_doc_name));
		assertEquals(View.GONE, row.findViewById(R.id.lnrlyt_myclasses_btnlyt).getVisibility());
	}

	@Test
	public void docSharingOpenedAsTheConnectionDropsShowsTheConnectionAlert() {
		MyClassesActivity classes = enteredClass();
		classes.findViewById(R.id.btn_myclasses_btnbar_course_tools).performClick();
		ListView tools = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_units);
		// The tool is picked by hand instead of through courseTool, so the connection can be cut
		// between the pick and the screen's start.
		tools.performItemClick(row(tools, 2), 2, 0);
		// The screen starts after the pick's own check, with the connection gone.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		FragmentManager fragments = classes.getSupportFragmentManager();
		// Both the connection alert and the screen's view must appear; the list stays visible
		// behind the alert.
		waitFor(() -> fragments.findFragmentByTag("errdialog") != null
				&& fragments.findFragmentByTag("DOC_SHARING").getView() != null);
		ListView list = (ListView) fragments.findFragmentByTag("DOC_SHARING").getView()
				.findViewById(R.id.list_myclasses_doc_sharing_tablelist);
		assertEquals(View.VISIBLE, list.getVisibility());
	}

	@Test
	public void listsWhoseRepliesCameWhileAnotherToolWasOpenShowOnReturn() {
		MyClassesActivity classes = enteredClass();
		// Requests are held while Doc Sharing and Drop Box are opened and Announcements is brought
		// forward, so their replies arrive while neither is shown.
		CountDownLatch hold = holdRequests();
		courseTool(classes, 2, "DOC_SHARING");
		courseTool(classes, 3, "DROPBOX");
		courseTool(classes, 0, "ANNOUNCEMENTS");
		hold.countDown();
		// After the release, drain lets the queued replies be handled before both screens are
		// reopened and read.
		drain();
		assertEquals("Syllabus.pdf", text(row(documents(classes), 0), R.id.txt_myclasses_doc_sharing_list_doc_name));
		ListView inbox = (ListView) dropBox(classes).findViewById(R.id.list_myclasses_dropbox_inbox_tablelist);
		assertEquals("Unit 1 Essay", text(row(inbox, 0), R.id.txt_myclasses_dropbox_list_doc_name));
	}

	@Test
	public void tappingADocumentShowsItsProgressThenSavesAndOpensIt() throws Exception {
		MyClassesActivity classes = enteredClass();
		ListView list = documents(classes);
		list.performItemClick(row(list, 0), 0, 0);
		// The dialog is taken right after the tap, before the download finishes and removes it;
		// its view stays readable afterwards.
		View progress = progressDialog(classes);
		opened(classes, "Syllabus.pdf", "application/pdf", "docsharing-syllabus.pdf");
		// Bytes received and total both read 46 B once the whole file is in.
		assertEquals("46 B", text(progress, R.id.txt_myclasses_progress_dialog_bytes));
		assertEquals("46 B", text(progress, R.id.txt_myclasses_progress_dialog_total));
	}

	@Test
	public void tappingTheProgressDialogCancelsTheDownload() throws Exception {
		MyClassesActivity classes = enteredClass();
		ListView list = documents(classes);
		// Row 1 is the text document. The progress dialog's tappable area is the parent of its
		// image, and tapping it right after row 1 cancels that download before its reply is
		// handled.
		list.performItemClick(row(list, 1), 1, 0);
		((View) progressDialog(classes).findViewById(R.id.imgProgress).getParent()).performClick();
		// Requests run one after another: once this task has run, the download's reply is posted.
		boolean[] after = new boolean[1];
		AsyncTask.SERIAL_EXECUTOR.execute(() -> after[0] = true);
		waitFor(() -> after[0]);
		// Idling the main looper delivers the posted reply, which must neither start the viewer
		// nor leave the dialog up.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(classes).getNextStartedActivity());
		assertNull(classes.getSupportFragmentManager().findFragmentByTag("dialog"));
	}

	/** The Drop Box screen of the entered class, both lists loaded. */
	static View dropBox(MyClassesActivity classes) {
		View dropBox = courseTool(classes, 3, "DROPBOX");
		ListView inbox = (ListView) dropBox.findViewById(R.id.list_myclasses_dropbox_inbox_tablelist);
		ListView outbox = (ListView) dropBox.findViewById(R.id.list_myclasses_dropbox_outbox_tablelist);
		// Both lists must be visible and have adapters before either is read.
		waitFor(() -> inbox.getVisibility() == View.VISIBLE && outbox.getVisibility() == View.VISIBLE
				&& inbox.getAdapter() != null && outbox.getAdapter() != null);
		return dropBox;
	}

	@Test
	public void dropBoxListsInboxAndOutboxWithTheFirstMessagesDateAndGrade() {
		View dropBox = dropBox(enteredClass());
		ListView inbox = (ListView) dropBox.findViewById(R.id.list_myclasses_dropbox_inbox_tablelist);
		ListView outbox = (ListView) dropBox.findViewById(R.id.list_myclasses_dropbox_outbox_tablelist);
		// Each inbox row holds the name, the date of its first message and the grade. The second
		// entry has no grade and shows an empty text.
		String[][] rows = { { "Unit 1 Essay", "01/15/24", "18/20" }, { "Unit 2 Project", "01/29/24", "" } };
		for (int i = 0; i < rows.length; i++) {
			View row = row(inbox, i);
			assertEquals(rows[i][0], text(row, R.id.txt_myclasses_dropbox_list_doc_name));
			assertEquals(rows[i][1], text(row, R.id.txt_myclasses_dropbox_list_date));
			assertEquals(rows[i][2], text(row, R.id.txt_myclasses_dropbox_list_grade));
		}
		// The outbox holds the same essay with an earlier date and the same grade.
		View row = row(outbox, 0);
		assertEquals("Unit 1 Essay", text(row, R.id.txt_myclasses_dropbox_list_doc_name));
		assertEquals("01/12/24", text(row, R.id.txt_myclasses_dropbox_list_date));
		assertEquals("18/20", text(row, R.id.txt_myclasses_dropbox_list_grade));
	}

	@Test
	public void dropBoxRowsReusedForOthersShowOnlyTheirOwnValues() {
		MyClassesActivity classes = enteredClass();
		// The second entry's second message has no comments.
		ListView messages = messages(classes, 1);
		// Message 0 has comments, so reusing its view for message 1 checks that the comment text
		// is cleared to "".
		View message = messages.getAdapter().getView(1, row(messages, 0), messages);
		assertEquals("Dev Tester", text(message, R.id.txt_myclasses_dropbox_popup_list_reviewedby_value));
		assertEquals("", text(message, R.id.txt_myclasses_dropbox_popup_list_comments_value));
		// The second entry is not graded yet; the third position is a blank padding row.
		ListView inbox = (ListView) classes.findViewById(R.id.list_myclasses_dropbox_inbox_tablelist);
		// Row 0 is graded, so reusing it for row 1 checks that the grade is cleared.
		View row = inbox.getAdapter().getView(1, row(inbox, 0), inbox);
		assertEquals("Unit 2 Project", text(row, R.id.txt_myclasses_dropbox_list_doc_name));
		assertEquals("", text(row, R.id.txt_myclasses_dropbox_list_grade));
		// Position 2 is past the two entries: a padding row with a hidden name and no background.
		row = inbox.getAdapter().getView(2, row, inbox);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.txt_myclasses_dropbox_list_doc_name).getVisibility());
		assertNull(row.findViewById(R.id.lytlnr_myclasses_dropbox_list_root).getBackground());
	}

	/** Taps the inbox row at the given position and returns the popup's message list. */
	static ListView messages(MyClassesActivity classes, int position) {
		ListView inbox = (ListView) dropBox(classes).findViewById(R.id.list_myclasses_dropbox_inbox_tablelist);
		// The row is tapped as a user would tap it; the popup is a dialog fragment tagged
		// dropboxdialog.
		inbox.performItemClick(row(inbox, position), position, 0);
		FragmentManager fragments = classes.getSupportFragmentManager();
		// The fragment can be found before its view exists, so both are checked.
		waitFor(() -> fragments.findFragmentByTag("dropboxdialog") != null
				&& fragments.findFragmentByTag("dropboxdialog").getView() != null);
		return (ListView) fragments.findFragmentByTag("dropboxdialog").getView()
				.findViewById(R.id.myclasses_dropbox_popup_content);
	}

	@Test
	public void dropBoxRowOpensThePopupWithGradeAndEachMessage() {
		MyClassesActivity classes = enteredClass();
		ListView messages = messages(classes, 0);
		View popup = classes.getSupportFragmentManager().findFragmentByTag("dropboxdialog").getView();
		// The popup's grade line shows the entry's grade, the same as its inbox row.
		assertEquals("18/20", text(popup, R.id.txt_myclasses_dropbox_popup_grade_value));
		// The message rows only become children once the popup's list has laid out both.
		waitFor(() -> messages.getChildCount() == 2);
		View first = messages.getChildAt(0);
		assertEquals("Dana Whitfield", text(first, R.id.txt_myclasses_dropbox_popup_list_reviewedby_value));
		// The reviewed date shows in GMT; newer JDKs put a narrow space before AM.
		assertEquals("1/15/24 | 11:30 AM",
				text(first, R.id.txt_myclasses_dropbox_popup_list_reviewedby_date).replace('\u202f', ' '));
		assertEquals("Clear thesis. See the marked copy.", text(first, R.id.txt_myclasses_dropbox_popup_list_comments_value).trim());
		ViewGroup buttons = (ViewGroup) first.findViewById(R.id.lnrlyt_myclasses_dropbox_popup_list_addbtns);
		// The first message has one attachment: one button, and the no-attachments text hidden.
		assertEquals(1, buttons.getChildCount());
		assertEquals(View.GONE, first.findViewById(R.id.txt_myclasses_dropbox_popup_list_atachements_none).getVisibility());
		View second = messages.getChildAt(1);
		assertEquals("Sam Ortega", text(second, R.id.txt_myclasses_dropbox_popup_list_reviewedby_value));
		// The second message has none: the no-attachments text shows and the button layout is
		// gone.
		assertEquals(View.VISIBLE, second.findViewById(R.id.txt_myclasses_dropbox_popup_list_atachements_none).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.lnrlyt_myclasses_dropbox_popup_list_addbtns).getVisibility());

		popup.findViewById(R.id.btn_myclasses_dropbox_popup_close).performClick();
		// The close button dismisses the popup; the wait checks that the fragment is removed.
		waitFor(() -> classes.getSupportFragmentManager().findFragmentByTag("dropboxdialog") == null);
	}

	@Test
	public void attachmentButtonSavesAndOpensTheAttachment() throws Exception {
		MyClassesActivity classes = enteredClass();
		// Row 0 of the first entry's message list is built fresh; its first button is the
		// attachment.
		ViewGroup buttons = (ViewGroup) row(messages(classes, 0), 0)
				.findViewById(R.id.lnrlyt_myclasses_dropbox_popup_list_addbtns);
		buttons.getChildAt(0).performClick();
		// The attachment is saved under its own name and opened as a PDF holding the expected
		// bytes.
		opened(classes, "Essay1 marked.pdf", "application/pdf", "dropbox-essay1-marked.pdf");
	}
}
