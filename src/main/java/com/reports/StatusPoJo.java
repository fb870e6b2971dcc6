package com.reports;

import android.content.Context;

import java.util.ArrayList;

/**
 * A visit status as a report's status spinner shows it and as the server filters visits by it
 * (the codes View_Visits_others sends).
 */
public class StatusPoJo {
    private final String status;
    private final int status_int;

    public StatusPoJo(String status, int status_int) {
        this.status = status;
        this.status_int = status_int;
    }

    public int getStatus_int() {
        return status_int;
    }

    @Override
    public String toString() {
        return status;
    }

    /** All (0), New (10), Rescheduled (30), Skipped (40) and Close (50), in spinner order. */
    public static ArrayList<StatusPoJo> getStatusArray(Context context) {
        ArrayList<StatusPoJo> statuses = new ArrayList<>();
        statuses.add(new StatusPoJo("All", 0));
        statuses.add(new StatusPoJo("New", 10));
        statuses.add(new StatusPoJo("Rescheduled", 30));
        statuses.add(new StatusPoJo("Skipped", 40));
        statuses.add(new StatusPoJo("Close", 50));
        return statuses;
    }
}
