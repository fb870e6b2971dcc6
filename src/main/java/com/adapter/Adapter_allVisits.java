package com.adapter;

import android.app.Activity;

import com.belnonia.Employee;

import java.util.ArrayList;

/**
 * The visit list of AllVisitsFragment: AdapterVisits for one month (yyyy-MM) and status filter.
 * These rows are not today's list, so a tap goes straight to check-in instead of asking go or skip.
 */
public class Adapter_allVisits extends AdapterVisits {
    public Adapter_allVisits(Activity activity, ArrayList<Employee> visits, String month, String status) {
        super(activity, visits, 0);
    }

    /** Called when the list's fragment goes away; this adapter runs no background work to stop. */
    public void cancelTask() {
    }
}
