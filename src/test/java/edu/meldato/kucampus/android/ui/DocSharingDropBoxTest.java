package edu.meldato.kucampus.android.ui;

import static edu.meldato.kucampus.android.ui.GradeBookTest.courseTool;
import static edu.meldato.kucampus.android.ui.GradeBookTest.enteredClass;
import static edu.meldato.kucampus.android.ui.GradeBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class DocSharingDropBoxTest extends AppTest {

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void docSharingListsTheDocumentsOfTheChosenCategory() {
		View docSharing = courseTool(enteredClass(), 2, "DOC_SHARING");
		ListView list = (ListView) docSharing.findViewById(R.id.list_myclasses_doc_sharing_tablelist);
		Button category = (Button) docSharing.findViewById(R.id.btn_myclasses_doc_topic_category);
		waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
				&& list.getAdapter().getItem(0) != null);
		assertEquals("Course Documents", category.getText().toString());
		View row = row(list, 0);
		assertEquals("Syllabus.pdf", text(row, R.id.txt_myclasses_doc_sharing_list_doc_name));
		assertEquals("Dana Whitfield", text(row, R.id.txt_myclasses_doc_sharing_list_doc_owner));
		assertEquals("01/08/24", text(row, R.id.txt_myclasses_doc_sharing_list_doc_date));
		assertEquals("46 B", text(row, R.id.btn_myclasses_doc_sharing_list_doc_size));
		assertEquals("Week 1 Notes.txt", text(row(list, 1), R.id.txt_myclasses_doc_sharing_list_doc_name));

		category.performClick();
		ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_units);
		assertEquals(2, categories.getAdapter().getCount());
		categories.performItemClick(row(categories, 1), 1, 0);
		assertEquals("Group Work", category.getText().toString());
		row = row(list, 0);
		assertEquals("Peer Review.txt", text(row, R.id.txt_myclasses_doc_sharing_list_doc_name));
		assertEquals("Sam Ortega", text(row, R.id.txt_myclasses_doc_sharing_list_doc_owner));
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.txt_myclasses_doc_sharing_list_doc_name).getVisibility());
	}
}
