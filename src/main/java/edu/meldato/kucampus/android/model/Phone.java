package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.Webservice;

public class Phone extends AutogenousObject {
	public RollbackString number, phoneType;
	public String extension;

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * Sets the number and sends the phone's update, as Address.commit sends an address.
	 */
	public void setNumber(String number) {
		this.number.setValue(number);
		isUpdating = true;
		new Webservice(this, "UpdatePhone", phoneType.toString(), number, extension).execute(new String[]{""});
	}
}
