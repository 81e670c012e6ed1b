/*
 * Robolectric tests of the Funding section of My Account. openFunds taps the Funding button and
 * waits until the fragment in the section holder is a MyAccountFunds whose program list has an
 * adapter, then returns that fragment's view. upperList reads the program list through its adapter
 * and turns each row into one bar-separated line. Programs and categories are chosen with the
 * shared pick helper from MyAccountTransactionTest, which taps the latest popup. MyAccountFunds
 * holds the selected position in the static field mCategoryPosition, which the test for a program
 * without line items resets.
 */
package edu.meldato.kucampus.android.ui;

import static edu.meldato.kucampus.android.ui.MyAccountTransactionTest.openAccount;
import static edu.meldato.kucampus.android.ui.MyAccountTransactionTest.pick;
import static edu.meldato.kucampus.android.ui.MyAccountTransactionTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MyAccountFundsTest extends AppTest {

	/** Taps Funding and waits for its program list. */
	static View openFunds(MyAccountActivity account) {
		account.findViewById(R.id.btnMyAccFunding).performClick();
		waitFor(() -> shown(account) instanceof MyAccountFunds && shown(account).getView() != null
				&& programList(shown(account).getView()).getAdapter() != null);
		return shown(account).getView();
	}

	static ListView programList(View funds) {
		return (ListView) funds.findViewById(R.id.lstMyAccFundsProgram);
	}

	/** The upper list's rows as "award|amount|schedule", up to its Total row. */
	static String upperList(View funds) {
		ListView list = programList(funds);
		ListAdapter adapter = list.getAdapter();
		StringBuilder rows = new StringBuilder();
		// A null item ends the upper table, so the loop reads the item rows and the Total row and
		// ignores anything after them.
		for (int i = 0; i < adapter.getCount() && adapter.getItem(i) != null; i++) {
			// Builds each row view from the adapter instead of reading the ListView's children, so
			// rows are read even when they are not laid out.
			View row = adapter.getView(i, null, list);
			rows.append(text(row, R.id.txtMyAccPrgrmFundsDesc)).append('|')
					.append(text(row, R.id.txtMyAccPrgrmFundsSchedule)).append('|')
					.append(text(row, R.id.txtMyAccPrgrmFundsStatus)).append('\n');
		}
		return rows.toString();
	}

	@Test
	public void fundingShowsProgramTotalAndCategoryTables() {
		View funds = openFunds(openAccount());
		// Opens the program popup and picks its first entry, which sets the button title and
		// refills the upper list.
		funds.findViewById(R.id.btnMyAccFundsProgramCategory).performClick();
		pick(0);
		assertEquals("Bachelor of Science in Information Technology", text(funds, R.id.btnMyAccFundsProgramCategory));
		// The total is the sum of the three rows: 2775.00 + 3500.00 + 500.00 = 6775.00.
		assertEquals("State Grant|$2775.00|10/01/13 - Paid\n"
				+ "Subsidized Loan|$3500.00|01/20/14 - Scheduled\n"
				+ "Student Payment|$500.00|09/10/13 - Paid\n"
				+ "Total:|$6775.00|\n", upperList(funds));
		assertEquals("Grants and Scholarships", text(funds, R.id.btnMyAccFundsCategory));

		funds.findViewById(R.id.btnMyAccFundsCategory).performClick();
		// Entry 1 of the category popup switches the lower table to loans, whose row layout has a
		// fees view, as the assertNotNull below checks.
		pick(1);
		assertEquals("Loans", text(funds, R.id.txtMyAccFundSources));
		ListView table = (ListView) funds.findViewById(R.id.lstMyAccFunds);
		View loan = table.getAdapter().getView(0, null, table);
		assertNotNull(loan.findViewById(R.id.txtMyAccFundsFees));
		// In this row, the pending disbursement is the borrowed amount minus the amount received:
		// 3500.00 - 1000.00 = 2500.00.
		assertEquals("Subsidized Loan|$35.00|$3500.00|$1000.00|$2500.00",
				text(loan, R.id.txtMyAccFundsDesc) + "|" + text(loan, R.id.txtMyAccFundsFees) + "|"
						+ text(loan, R.id.txtMyAccFundsBorrowedAmt) + "|" + text(loan, R.id.txtMyAccFundsAmtReceived)
						+ "|" + text(loan, R.id.txtMyAccFundsPendingDisembursement));
	}

	@Test
	public void pickedProgramTotalKeepsTheCents() {
		View funds = openFunds(openAccount());
		funds.findViewById(R.id.btnMyAccFundsProgramCategory).performClick();
		pick(1);
		assertEquals("Certificate in Bookkeeping", text(funds, R.id.btnMyAccFundsProgramCategory));
		// 1387.50 + 1732.75 = 3120.25, so the total must keep the 25 cents.
		assertEquals("Campus Scholarship|$1387.50|01/20/14 - Paid\n"
				+ "Employer Tuition Assistance|$1732.75|03/03/14 - Scheduled\n"
				+ "Total:|$3120.25|\n", upperList(funds));
		assertEquals("Grants and Scholarships", text(funds, R.id.btnMyAccFundsCategory));
		ListView table = (ListView) funds.findViewById(R.id.lstMyAccFunds);
		assertEquals("Campus Scholarship", text(table.getAdapter().getView(0, null, table), R.id.txtMyAccFundsDesc));
	}

	@Test
	public void programWithoutLineItemsShowsOnlyItsTotal() {
		// The other tests' screens stay open, so a program they picked would still be selected.
		ReflectionHelpers.setStaticField(MyAccountFunds.class, "mCategoryPosition", 0);
		// Logs in as a different student, whose first program has no line items, so the upper list
		// starts with the Total row.
		KaplanTabActivity tabs = MyGradesTest.newStudent();
		tabs.getTabHost().setCurrentTab(2);
		View funds = openFunds((MyAccountActivity) tabs.getLocalActivityManager().getActivity("Tab 3"));
		assertEquals("Associate of Applied Science in Accounting", text(funds, R.id.btnMyAccFundsProgramCategory));
		// The first bar-separated field is the first row's description, which must already be the
		// Total row.
		assertEquals("Total:", upperList(funds).split("\\|")[0]);
		funds.findViewById(R.id.btnMyAccFundsProgramCategory).performClick();
		// Choosing entry 0 from the popup refills the list, and it must still start with the Total
		// row.
		pick(0);
		assertEquals("Total:", upperList(funds).split("\\|")[0]);
	}

	@Test
	public void leavingBeforeTheFundsArriveShowsNoAlert() {
		MyAccountActivity account = openAccount();
		account.findViewById(R.id.btnMyAccFunding).performClick();
		// Commits the Funding fragment, then switches to Documents before the funds load can
		// report back.
		account.getSupportFragmentManager().executePendingTransactions();
		account.findViewById(R.id.btnMyAccDocuments).performClick();
		account.getSupportFragmentManager().executePendingTransactions();
		// After drain, the late funds reply must not have added a fragment tagged errdialog.
		drain();
		assertNull(account.getSupportFragmentManager().findFragmentByTag("errdialog"));
	}
}
