/*
 * Model for access areas, fetched once and cached in a static list. Entries whose type is "Hold"
 * can be copied into a static array, which is then searched by id to decide whether a function is
 * blocked.
 */
package edu.meldato.kucampus.android.model;

import java.util.Vector;

public class AccessArea extends AutogenousObject {
	private static AsynchronousLinkedList accessAreas;
	private static AccessArea[] holds;
	public String accessAreaDescription;
	public String accessAreaId;
	public String message;
	public String type;

	public AsynchronousLinkedList list() {
		if (accessAreas == null) {
			accessAreas = super.list();
		} 
		return accessAreas;
	}

	/**
	 * Reads the cached list, so list() must have created it first. An unfilled list gives an empty
	 * holds array.
	 */
	public static void getHolds() {
		AccessArea[] allAccessAreas = (AccessArea[]) accessAreas.array();
		Vector<AccessArea> holdsVector = new Vector<AccessArea>();
		for (AccessArea accessArea : allAccessAreas)  {
			if (accessArea.type.equals("Hold")) {
				holdsVector.add(accessArea);
			}
		}
		holds = holdsVector.toArray(new AccessArea[0]);
	}

	/**
	 * Compares each hold's accessAreaId with the given name. The holds array comes from getHolds.
	 */
	public static boolean holdExists(String functionName) {
		boolean holdExists = false;
		for (AccessArea hold : holds) {
			if (hold.accessAreaId.equals(functionName))  {
				holdExists = true;
				break;
			}
		}
		return holdExists;
	}

	public static String messageForHold(String functionName) {
		return "Sorry, " + functionName + " is not permitted due to a hold.";
	}
}
