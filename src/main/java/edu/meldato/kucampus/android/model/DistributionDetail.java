/*
 * Totals of expected, received and pending disbursements, with their line items.
 */
package edu.meldato.kucampus.android.model;

public class DistributionDetail extends AutogenousObject {
    public String totalDisbursementPending;
    public String totalExpected;
    public LineItem[] lineItems;
    public String totalReceived;
}
