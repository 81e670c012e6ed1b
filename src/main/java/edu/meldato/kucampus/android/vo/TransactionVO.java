/*
 * A plain bean for one row of the transaction grid: date, description, and charge, payment and
 * balance amounts as text, plus a flag marking a total row. Each field has a getter and a setter
 * that store and return it unchanged.
 */
package edu.meldato.kucampus.android.vo;

import java.util.Date;

/**
 * Holds one row of the transaction grid; a total row has isTotal set.
 */
public class TransactionVO {
	private Date		date;
	private String		description;
	private String		charges;
	private String		payments;
	private String		balance;
	/**
	 * Read through isTotal and written through setTotal; false until set.
	 */
	private boolean		isTotal;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCharges() {
		return charges;
	}

	public void setCharges(String charges) {
		this.charges = charges;
	}

	public String getPayments() {
		return payments;
	}

	public void setPayments(String payments) {
		this.payments = payments;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public boolean isTotal() {
		return isTotal;
	}

	public void setTotal(boolean isTotal) {
		this.isTotal = isTotal;
	}
}
