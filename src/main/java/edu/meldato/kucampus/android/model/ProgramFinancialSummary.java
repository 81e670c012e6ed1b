/*
 * Groups a student's program with its distribution detail and distribution summary.
 */
package edu.meldato.kucampus.android.model;

public class ProgramFinancialSummary extends AutogenousObject {
	public Program studentProgram;
	public DistributionDetail distributionDetail;
	public DistributionSummary distributionSummary;
}
