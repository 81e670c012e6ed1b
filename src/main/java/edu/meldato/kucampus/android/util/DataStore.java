/*
 * Mutable static message lists, the selected section and two popup flags shared process-wide; the
 * lists and section start null, the flags false.
 */
package edu.meldato.kucampus.android.util;

import edu.meldato.kucampus.android.model.Message;
import edu.meldato.kucampus.android.model.Section;

import java.util.List;

public class DataStore {

	public static List<Message> messages;
	public static List<Message> pagermessages;
	public static Section selectedClass;
	public static boolean isCategoryPopupShown;
	public static boolean isSecondCategoryPopupShown;
}
