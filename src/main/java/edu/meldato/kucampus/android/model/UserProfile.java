/*
 * Profile with contact lists and time zone. fullName joins first and last names with a space,
 * giving "null" for a missing part, and dotNetify renames phones to PhoneNumbers.
 */
package edu.meldato.kucampus.android.model;

public class UserProfile extends AutogenousObject {
	public Address[] addresses;
	public Campus campus;
	public String email, firstName, lastName;
	public Phone[] phones;

	public String fullName() {
		return "" + firstName + " " + lastName;
	}

	public TimeZone timeZone;

	@Override
	protected String dotNetify(String jdkName) {
		if(jdkName.equals("phones")) return "PhoneNumbers";
		return super.dotNetify(jdkName);
	}
	public int userId;
}
