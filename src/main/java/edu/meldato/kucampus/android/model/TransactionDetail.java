/*
 * Deprecated line item ordered only by transactionDate, so Arrays.sort in TransactionHistory puts
 * each term's details in date order.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

@Deprecated
public class TransactionDetail extends AutogenousObject implements Comparable<TransactionDetail> {
	public String balance, charges, payments, termId;
	public Date transactionDate;
	public String transactionDescription;

	@Override
	public int compareTo(TransactionDetail other) {
		return transactionDate.compareTo(other.transactionDate);
	}
}
