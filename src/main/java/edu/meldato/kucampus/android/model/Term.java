/*
 * Academic term: code, name, start and end dates, and numeric term id.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Term extends AutogenousObject {
	public String code, name;
	public Date endDate, startDate;
	public int termId;
}
