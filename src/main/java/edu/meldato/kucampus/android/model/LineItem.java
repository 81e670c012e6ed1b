/*
 * One award line: its amounts and status as text, with a scheduled date.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class LineItem extends AutogenousObject {
	public String awardDescription, expectedAmount, feeAmount, receivedAmount, refundedAmount,
			pendingDisbursementAmount, status;
	public Date scheduledDate;
}
