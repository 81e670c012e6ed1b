/*
 * Document category of a class section, fetched by section number. Each category gives its
 * documents the section and category ids they need for download.
 */
package edu.meldato.kucampus.android.model;

import edu.meldato.kucampus.android.APIURL;

public class Category extends AutogenousObject {
    public String categoryID;
    public String title;
    public String assignedGroup;
    public ClassDocument[] classDocuments;
    public String externalClassId;

    public AsynchronousLinkedList list(String classSectionNumber) {
        // The section number is both a request part and the parent info handed to each fetched
        // category.
        AsynchronousLinkedList result = new AsynchronousLinkedList(this.getClass(), APIURL.url("Category"), classSectionNumber);
        result.noteParentInfo(classSectionNumber);
        return result;
    }

    public AsynchronousLinkedList list(Section section) {
        return this.list(section.externalClassId);
    }

    /**
     * Called for each fetched category with the section number. It copies that number and this
     * category's id into every document for use by ClassDocument.webservice.
     */
    public void noteParentInfo(String info) {
        externalClassId = info;
        for (ClassDocument classDocument : classDocuments) {
            classDocument.externalClassId = externalClassId;
            classDocument.categoryId = categoryID;
        }
    }
	
}
