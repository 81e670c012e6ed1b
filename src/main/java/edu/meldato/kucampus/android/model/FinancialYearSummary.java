/*
 * A financial year's summary, made up of its line items.
 */
package edu.meldato.kucampus.android.model;

public class FinancialYearSummary extends AutogenousObject {
	public LineItem[] lineItems;
}
