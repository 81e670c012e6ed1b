/*
 * Bundles an array of status code strings with the language they belong to.
 */
package edu.meldato.kucampus.android.model;

public class StatusCodes extends AutogenousObject {
	public String[] statusCodes;
	public String language;
}
