/*
 * A document submitter record holding only a name.
 */
package edu.meldato.kucampus.android.model;

public class DocumentSubmitter extends AutogenousObject {
	public String name;
}
