/*
 * Campus record filled from JSON by field name, including phone list and nested addresses.
 */
package edu.meldato.kucampus.android.model;

public class Campus extends AutogenousObject {
	public int campusId;
	public String name;
	public String[] phones;
	public String emailAddresses;
	public Address[] addresses;
}
