/*
 * Flags telling whether a class has content and assignment grades, read from JSON.
 */
package edu.meldato.kucampus.android.model;

public class ClassConfiguration extends AutogenousObject {
    public boolean hasContent;
    public boolean hasAssignmentGrades;
}
