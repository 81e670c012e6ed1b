/*
 * Term with its sections; the base naming rule reads sections from the JSON key Class.
 */
package edu.meldato.kucampus.android.model;

public class ClassSchedule extends AutogenousObject {
    public Term term;
    public Section[] sections;
}
