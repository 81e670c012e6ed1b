package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.Webservice;

/**
 * A class's grade and its gradebook items, fetched together; the callback receives the binder.
 */
public class GradeBinder extends AutogenousObject {
	public ClassGrade classGrade;
	public Gradebook[] gradebooks;

	public GradeBinder(Section section) {
		new Webservice(this, myURL(), section.externalClassId).execute("");
	}
}
