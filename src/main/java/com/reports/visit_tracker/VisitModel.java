package com.reports.visit_tracker;

/**
 * One visit listed under a map marker (MarkerModel.getVisitList). Nothing in the app reads its fields
 * yet: VisitTrackerActivity keeps each marker's visits as JSON (type, clientname, address).
 */
public class VisitModel {
}
