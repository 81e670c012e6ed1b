/*
 * Flat record of one loan's ids, approved amount and status text.
 */
package edu.meldato.kucampus.android.model;

public class StudentLoanStatus extends AutogenousObject {
	public int enrollID, faStudentAidId;
	public String loanApprovedAmount, loanDescription, loanStatus, loanStatusDescription;
}
