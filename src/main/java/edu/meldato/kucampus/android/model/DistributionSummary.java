/*
 * Funds applied and loan totals, plus grant, loan, student payment and other yearly summaries,
 * each filled as a nested model.
 */
package edu.meldato.kucampus.android.model;

public class DistributionSummary extends AutogenousObject {
    public FinancialYearSummary grantSummary;
    public String totalFundsApplied;
    public FinancialYearSummary loanSummary;
    public FinancialYearSummary studentPaymentSummary;
    public String totalLoansBorrowed;
    public String totalLoansApplied;
    public FinancialYearSummary otherSummary;

}
