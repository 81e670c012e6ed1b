/*
 * Contact entry with emails, phones, addresses and links, filled from JSON.
 */
package edu.meldato.kucampus.android.model;

import java.util.Vector;

public class Contact extends AutogenousObject {
    public String[] EmailAddresses;
    public String description;
    public Phone[] Phones;
	public Campus campus;
	public Address[] Addresses;
    public String contactType;
    public Url[] Urls;

    /**
     * Builds a contact from a type and a single link, without JSON.
     */
    Contact(String type, String url) {
        contactType = type;
        Url[] urls = new Url[1];
        urls[0] = new Url(url);
        Urls = urls;
    }

    public Contact() {
	}

	/**
	 * Moves the first contact of the type checked below to the front and stops; the others keep
	 * their order.
	 */
	void sort(Vector<AutogenousObject> array) {
        for (int i=0; i<array.size(); i++) {
            Contact contact = (Contact) array.elementAt(i);
            if (contact.contactType.equals("Kaplan Visionary Voices")) {
                AutogenousObject object = array.remove(i);
                array.insertElementAt(object, 0);
                return;
            }
        }
    }
}
