package com.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The month grid of the tour-plan creation screens (CreateTour, CreateTourClientWise,
 * CreateTourDayWise): one cell per day after blank cells up to the 1st's weekday (Sunday first),
 * each showing the day number and a marker for a planned day, a holiday or a leave (yellow pending,
 * purple approved, red otherwise). Dates are yyyy-MM-dd.
 */
public class AdapterCreateTour extends BaseAdapter {
    private final Activity activity;
    private final Calendar month;
    private ArrayList<String> planned = new ArrayList<>(), holidays = new ArrayList<>();
    private HashMap<String, String> leaves = new HashMap<>();
    private String[] days;

    /** Keeps the screen's own Calendar, moved to the 1st, so the screen's month changes show here. */
    public AdapterCreateTour(Activity activity, Calendar month) {
        this.activity = activity;
        this.month = month;
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    public void setItems(ArrayList<String> planned, ArrayList<String> holidays, HashMap<String, String> leaves) {
        this.planned = planned;
        this.holidays = holidays;
        this.leaves = leaves;
    }

    @Override
    public void notifyDataSetChanged() {
        days = null;
        super.notifyDataSetChanged();
    }

    private String[] days() {
        if (days == null) {
            int blanks = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY, last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            days = new String[blanks + last];
            for (int i = 0; i < days.length; i++) days[i] = i < blanks ? "" : String.valueOf(i - blanks + 1);
        }
        return days;
    }

    @Override
    public int getCount() {
        return days().length;
    }

    @Override
    public Object getItem(int position) {
        return days()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.calender_item, parent, false);
        String day = days()[position];
        ((TextView) v.findViewById(R.id.date)).setText(day);
        String date = day.isEmpty() ? "" : String.format(Locale.ENGLISH, "%d-%02d-%02d", month.get(Calendar.YEAR),
                month.get(Calendar.MONTH) + 1, Integer.parseInt(day));
        v.findViewById(R.id.icong).setVisibility(planned != null && planned.contains(date) ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.iconghol).setVisibility(holidays != null && holidays.contains(date) ? View.VISIBLE : View.GONE);
        ImageView leave = v.findViewById(R.id.icongLeave);
        String status = leaves == null ? null : leaves.get(date);
        leave.setVisibility(status == null ? View.GONE : View.VISIBLE);
        if (status != null)
            leave.setImageResource(status.equalsIgnoreCase("Pending") ? R.drawable.yellow
                    : status.equalsIgnoreCase("Approved") ? R.drawable.purple_dot : R.drawable.red_dot);
        v.setEnabled(!day.isEmpty());
        return v;
    }
}
