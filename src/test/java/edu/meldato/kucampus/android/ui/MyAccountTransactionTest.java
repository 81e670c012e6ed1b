/*
 * Robolectric tests of the My Account tab's section buttons and its Transaction History section,
 * plus static helpers that MyAccountFundsTest imports. openAccount logs in and returns the
 * activity of the third tab. shown returns whatever fragment sits in the section holder, and
 * openTransactions taps the history button and waits for a MyAccountTransaction whose grid has a
 * first item. pick and row both build row views from an adapter, so neither needs the list to be
 * laid out.
 */
package edu.meldato.kucampus.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import edu.meldato.kucampus.android.R;
import edu.meldato.kucampus.android.host.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyAccountTransactionTest extends AppTest {

	/** Logs in and opens the My Account tab (tab 3). */
	static MyAccountActivity openAccount() {
		KaplanTabActivity tabs = loggedIn();
		tabs.getTabHost().setCurrentTab(2);
		return (MyAccountActivity) tabs.getLocalActivityManager().getActivity("Tab 3");
	}

	static Fragment shown(MyAccountActivity account) {
		// Finds the section by the holder's id rather than by a tag, so it returns whichever
		// section last replaced the one before.
		return account.getSupportFragmentManager().findFragmentById(R.id.lyt_myaccounts_fragmentholder);
	}

	/** Taps the entry at the position in the list popup shown last. */
	static void pick(int position) {
		// Uses the popup the application showed most recently, so pick must follow the click that
		// opens the popup.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list_units);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/** The grid row at the position as "description|charges|payments|balance". */
	static String row(ListView grid, int position) {
		View row = grid.getAdapter().getView(position, null, grid);
		return text(row, R.id.txttransdescription) + "|" + text(row, R.id.txttranscharge) + "|"
				+ text(row, R.id.txttranspayment) + "|" + text(row, R.id.txttransbalance);
	}

	static ListView grid(Fragment history) {
		return (ListView) history.getView().findViewById(R.id.lsttransactiondata);
	}

	static MyAccountTransaction openTransactions(MyAccountActivity account) {
		account.findViewById(R.id.btnMyAccTransactionHistory).performClick();
		// A grid adapter alone is not enough; item 0 must also be non-null before the tests read
		// rows.
		waitFor(() -> shown(account) instanceof MyAccountTransaction && shown(account).getView() != null
				&& grid(shown(account)).getAdapter() != null && grid(shown(account)).getAdapter().getItem(0) != null);
		return (MyAccountTransaction) shown(account);
	}

	@Test
	public void accountTabButtonsShowTheirSections() {
		MyAccountActivity account = openAccount();
		// Documents is the section shown when the tab opens.
		waitFor(() -> shown(account) instanceof MyAccountDocuments);
		assertEquals("My Accounts", ((TextView) account.findViewById(R.id.txt_myclasses_title)).getText().toString());

		int[] buttons = { R.id.btnMyAccTransactionHistory, R.id.btnMyAccFunding, R.id.btnMyAccInformation,
				R.id.btnMyAccDocuments };
		Class<?>[] sections = { MyAccountTransaction.class, MyAccountFunds.class, MyAccountInformation.class,
				MyAccountDocuments.class };
		// After each tap, the chosen section must be visible, and only its button's text is opaque
		// black (0xFF000000); the others are opaque white (0xFFFFFFFF).
		for (int i = 0; i < buttons.length; i++) {
			Class<?> section = sections[i];
			account.findViewById(buttons[i]).performClick();
			waitFor(() -> section.isInstance(shown(account)) && shown(account).isVisible());
			for (int button : buttons) {
				assertEquals(button == buttons[i] ? 0xFF000000 : 0xFFFFFFFF,
						((Button) account.findViewById(button)).getCurrentTextColor());
			}
		}
	}

	@Test
	public void gridShowsTermSubtotalsAndTotalAndFollowsTheProgram() {
		MyAccountTransaction history = openTransactions(openAccount());
		View view = history.getView();
		ListView grid = grid(history);

		assertEquals("Bachelor of Science in Information Technology", text(view, R.id.btntransdescription));
		assertEquals("AS OF SATURDAY, FEBRUARY 15", text(view, R.id.txttransduedateformatted));
		assertEquals("$120.50", text(view, R.id.txttranspastdueamt));
		assertEquals("$850.00", text(view, R.id.txttranscurdueamt));
		assertEquals("(Due Date 02/15/2014)", text(view, R.id.txttransduedate));
		// The total due is past due plus current: 120.50 + 850.00 = 970.50.
		assertEquals("$970.50", text(view, R.id.txttranstotalamt));
		assertEquals("45", text(view, R.id.txttranscredit));
		assertEquals("$48,250.00", text(view, R.id.txttranstutionfee));

		// Fall term: tuition, a payment and a grant credit (type C, shown as a payment).
		assertEquals("Tuition|$3,600.00|$0.00|$3,600.00", row(grid, 0));
		// The balance runs down the rows; after the grant credit it is 1,100.00, the same as the
		// term subtotal on row 3.
		assertEquals("State Grant|$0.00|$1,000.00|$1,100.00", row(grid, 2));
		// The subtotal balance is charges minus payments: 3,600.00 - 2,500.00 = 1,100.00.
		assertEquals("Subtotal for Term 2013FA:|$3,600.00|$2,500.00|$1,100.00", row(grid, 3));
		assertEquals("Subtotal for Term 2014WI:|$3,750.00|$2,000.00|$1,750.00", row(grid, 7));
		// The total adds both term subtotals: charges 3,600.00 + 3,750.00 = 7,350.00, payments
		// 2,500.00 + 2,000.00 = 4,500.00, balance 1,100.00 + 1,750.00 = 2,850.00.
		assertEquals("Total|$7,350.00|$4,500.00|$2,850.00", row(grid, 8));

		view.findViewById(R.id.btntransdescription).performClick();
		pick(1);
		// Picking the second program reloads the grid; waiting for its first row avoids reading
		// the old program's rows.
		waitFor(() -> row(grid, 0).startsWith("Course Fee"));
		assertEquals("Certificate in Bookkeeping", text(view, R.id.btntransdescription));
		assertEquals("$640.00", text(view, R.id.txttranstotalamt));
		assertEquals("Subtotal for Term 2014WI:|$1,890.00|$1,250.00|$640.00", row(grid, 2));
		// With a single term, the Total row repeats that term's subtotal, and the screen total
		// matches its 640.00 balance.
		assertEquals("Total|$1,890.00|$1,250.00|$640.00", row(grid, 3));
	}

	@Test
	public void makePaymentOpensThePaymentLink() {
		MyAccountActivity account = openAccount();
		MyAccountTransaction history = openTransactions(account);
		View pay = history.getView().findViewById(R.id.btntranspayment);
		// The test waits until the payment button is visible before tapping it.
		waitFor(() -> pay.getVisibility() == View.VISIBLE);
		pay.performClick();
		Intent intent = started(account);
		assertEquals(KaplanWebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://campus.example/payment", intent.getStringExtra("url"));
	}

	@Test
	public void leavingBeforeTheProgramsArriveShowsNoAlert() {
		MyAccountActivity account = openAccount();
		// Commits the history fragment, then switches to Documents before its program list can
		// arrive.
		account.findViewById(R.id.btnMyAccTransactionHistory).performClick();
		account.getSupportFragmentManager().executePendingTransactions();
		account.findViewById(R.id.btnMyAccDocuments).performClick();
		account.getSupportFragmentManager().executePendingTransactions();
		// After drain, the late reply must not have added a fragment tagged errdialog.
		drain();
		assertNull(account.getSupportFragmentManager().findFragmentByTag("errdialog"));
	}
}
