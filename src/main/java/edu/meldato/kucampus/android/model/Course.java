/*
 * Course catalog entry with number, description, icon and name.
 */
package edu.meldato.kucampus.android.model;

public class Course extends AutogenousObject {

    public String catalogNumber;
    public String courseDescription;
    public String icon;
    public String name;

}
