/*
 * Editable address whose RollbackString parts are sent to the UpdateAddress web call on commit.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.Webservice;

public class Address extends AutogenousObject {
	public String addressType;
	public RollbackString addressLine1;
	public RollbackString addressLine2;
	public RollbackString city;
	public RollbackString state;
	public RollbackString zip;
	public RollbackString country;
	boolean delayCommit;
	
	public void beginEdit() {
		delayCommit = true;
	}
	
	/**
	 * Clears the edit flag and marks the object as updating. It then sends the address type in
	 * upper case and each part's string form, passing this object as the receiver.
	 */
	public void commit() {
		delayCommit = false;
		isUpdating = true;
		Webservice webservice = new Webservice(this, 
				"UpdateAddress", 
				addressType.toUpperCase(), 
				addressLine1.toString(), 
				addressLine2.toString(),
				city.toString(),
				state.toString(),
				zip.toString(),
				country.toString());
		webservice.execute(new String[]{""});
	}
}
