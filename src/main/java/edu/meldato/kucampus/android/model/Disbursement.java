/*
 * Financial aid disbursement with amounts, dates and term details, listed per student loan status.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Disbursement extends AutogenousObject {
    public String fundSourceCode;
    public String awardYear;
    /**
     * Int fields stay 0 when the JSON value does not parse as a number.
     */
    public int scheduledDisbNum;
    public String scheduledAmount;
    public Date expectedDate;
    public int receivedDisbNum;
    public String receivedAmount;
    public Date receivedDate;
    public String scheduleStatus;
    public String awardDescription;
    public StudentLoanStatus studentLoanStatus;
    public String term;
    public String termTotalCredits;
    public Date termStartDate;
    public Date termEndDate;
    public String totalProgramCredits;
    public int coursesPerTerm;
    public Date awardYearStart;
    public Date awardYearEnd;
    public int awardYearIsCurrent;
    public String programName;
    public String termDescription;

    /**
     * Requests the Disbursements call with the parent's aid id and enrollment id, converted to
     * text.
     */
    public AsynchronousLinkedList list(StudentLoanStatus parent) {
        return new AsynchronousLinkedList(getClass(), "Disbursements", ""+parent.faStudentAidId, ""+parent.enrollID);
    }
	
}
