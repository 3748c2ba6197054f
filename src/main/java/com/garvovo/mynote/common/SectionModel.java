/*
 * Pairs a section label and a type string with its list of DynamicView items. The getter returns
 * the same list object the constructor was given, so changes made through it show up in the model.
 */
package com.garvovo.mynote.common;

import java.util.ArrayList;

public class SectionModel {
    private String sectionLabel;
    private ArrayList<DynamicView> itemArrayList;
    private String type;

    public SectionModel(String sectionLabel, ArrayList<DynamicView> itemArrayList, String type) {
        this.sectionLabel = sectionLabel;
        this.itemArrayList = itemArrayList;
        this.type = type;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<DynamicView> getItemArrayList() {
        return itemArrayList;
    }

    public String getType() {
        return type;
    }
}
