/*
 * A categorised message with title prefix, title, body and creation date.
 */
package edu.meldato.kucampus.android.model;

import java.util.Date;

public class Message extends AutogenousObject {
	public String category, titlePrefix, title, body;
	public Date messageDateCreated;
}
