/*
 * One payment schedule of a program version: amounts as text and the due date.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class PaymentSchedule extends AutogenousObject {
	public int programVersionId;
	public String pastDueAmount, currentAmount, totalCredits, totalCostTuitionAndFees;
	public Date dueDate;
}
