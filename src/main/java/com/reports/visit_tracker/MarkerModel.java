/*
 * Holds one map marker's position, which starts at -1 until set, its type string and its list of
 * VisitModel entries; the list setter keeps the caller's own list object, and the getter returns
 * that same object, so changes made through it show in the model.
 */
package com.reports.visit_tracker;

import java.util.ArrayList;

public class MarkerModel {

    int position = -1;
    String markerType = "";
    ArrayList<VisitModel> visitList = new ArrayList<>();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMarkerType() {
        return markerType;
    }

    public void setMarkerType(String markerType) {
        this.markerType = markerType;
    }

    public ArrayList<VisitModel> getVisitList() {
        return visitList;
    }

    public void setVisitList(ArrayList<VisitModel> visitList) {
        this.visitList = visitList;
    }
}
