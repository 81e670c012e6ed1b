/*
 * Student account summary whose list fetches by program version id. After super.setInfo(source)
 * fills it, setInfo sorts transactions by term, then date, and rewrites each one's balance string
 * as a per-term running total.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.JSON;

import java.util.Arrays;
import java.util.Date;

public class StudentAccount extends AutogenousObject {
	public String balance, charges, payments;
	public Date chargesDueDate;
	public int programVersionId;
	public Transaction[] transactions;

	@Override
	public void setInfo(JSON source) {
		super.setInfo(source);
		/*
		 * Recompute each transaction's running balance, restarting at zero for every term.
		 */
		Arrays.sort(transactions);
		float balance = 0, charges, payments;
		String termCode = "";
		for (Transaction transaction : transactions) {
			charges = Float.parseFloat(transaction.charges);
			payments = Float.parseFloat(transaction.payments);
			if (!transaction.termCode.equals(termCode)) {
				termCode = transaction.termCode;
				balance = 0;
			}
			// Example: in one term, a charge of 100 then a payment of 40 give balances "100.0" and
			// "60.0", since float concatenation formats the string.
			transaction.balance = (balance + charges - payments) + "";
			balance += charges - payments;
		}
	}

	public StudentAccount() {
	}

	public StudentAccount(int programVersionId) {
		super();
		this.programVersionId = programVersionId;
	}

	public AsynchronousLinkedList list() {
		return new AsynchronousLinkedList(getClass(), myURL(), programVersionId + "");
	}

}
