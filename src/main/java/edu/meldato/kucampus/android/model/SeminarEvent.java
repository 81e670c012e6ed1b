/*
 * Seminar event record: int timestamp, action string and untyped content.
 */
package edu.meldato.kucampus.android.model;

public class SeminarEvent extends AutogenousObject {
	public int timestamp;
	public String action;
	public Object content;
}
