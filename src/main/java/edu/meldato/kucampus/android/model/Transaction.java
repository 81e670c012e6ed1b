/*
 * Ledger entry ordered by termCode, then date, as StudentAccount's running-balance pass needs. For
 * type "C", charges() reports "0" and payments() reports charges with minus signs stripped, so
 * "-25.00" becomes "25.00".
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Transaction extends AutogenousObject implements Comparable<Transaction> {
	public String academicYear, balance, billCode, campusCode, charges, checkNumber, payments,
	        ref, status, termCode, transactionNumber, type, userCode, receiptNo;
	public int transId;
	public Date date, dateScheduled, termStartDate, termEndDate;
	public String description;

	@Override
	public int compareTo(Transaction o) {
		int termComparison = termCode.compareTo(o.termCode);

		if (termComparison == 0)
			return date.compareTo(o.date);
		return termComparison;
	}

	public String charges() {
		return type.equals("C") ? "0" : charges;
	}

	public String payments() {
		return type.equals("C") ? charges.replace("-", "") : payments;
	}

}
