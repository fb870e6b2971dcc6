/*
 * Fills a month grid of calendar cells for an attendance report. The constructor moves the given
 * calendar to the 1st, and refreshDays builds the day labels, with leading blanks up to the
 * weekday of the 1st. For each cell, getView rebuilds a year-month-day key and looks it up in the
 * map passed to setItems. It then shows status icons, and later checks hide the absent icon. The
 * calendar and the map are kept as the references given, so later changes by the caller show on
 * the next bind.
 */
package com.TalviNex;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AdapterAttendanceReport extends BaseAdapter {
    static final int FIRST_DAY_OF_WEEK = 0;
    private Calendar month;
    public String[] days;
    private Context mContext;
    String DateToday;

    /**
     * Keyed by the same text that getView builds, year-month-day with no zero padding, so day 5 of
     * March is year-3-5; a zero-padded key never matches.
     */
    private HashMap<String, Attendance_todo> items;

    LinearLayout ll, m;

    /**
     * Sets the passed calendar itself to day 1, so the caller's instance changes too. Today's key
     * is taken once here and is not updated afterwards.
     */
    public AdapterAttendanceReport(Context c, Calendar monthCalendar) {
        month = monthCalendar;
        this.mContext = c;
        month.set(Calendar.DAY_OF_MONTH, 1);
        items = new HashMap<String, Attendance_todo>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
        DateToday=simpleDateFormat.format(new Date());
        refreshDays();
    }

    /**
     * Only swaps the reference and does not redraw, so new statuses appear as cells are next
     * bound.
     */
    public void setItems(HashMap<String, Attendance_todo> items) {
        this.items = items;
    }

    /**
     * Counts the leading blank cells as well as the day cells.
     */
    public int getCount() {
        return days.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (convertView == null) { // if it's not recycled, initialize some
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflator.inflate(R.layout.calendar_item_attendance, null);
        }
        Log.d("getViewMethod", "getViewMethod");
        TextView dayView = (TextView) v.findViewById(R.id.date);
        ll = (LinearLayout) v.findViewById(R.id.dayView_layout);
        m = (LinearLayout) v.findViewById(R.id.mainl);

        ImageView absent = (ImageView) v.findViewById(R.id.absent);
        ImageView leaveapp = (ImageView) v.findViewById(R.id.appleave);
        ImageView leave = (ImageView) v.findViewById(R.id.pendingleave);
        ImageView weekoff = (ImageView) v.findViewById(R.id.wkoff);
        ImageView hol = (ImageView) v.findViewById(R.id.hol);
        // Every icon is hidden first because a recycled cell may still show the icons of the day
        // it last displayed.
        absent.setVisibility(View.INVISIBLE);
        leaveapp.setVisibility(View.INVISIBLE);
        leave.setVisibility(View.INVISIBLE);
        weekoff.setVisibility(View.INVISIBLE);
        hol.setVisibility(View.INVISIBLE);

        dayView.setBackgroundResource(R.drawable.white);
        dayView.setText(days[position]);
        boolean is_sunday=false;
        String date;



        if (days[position].length() == 1) {
            date = "" + days[position];
        } else {
            date = days[position];
        }

        String month = "" + (this.month.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "" + month;
        }

        // For day 5 of March this gives year-3-5. For a blank padding cell the key ends in a dash,
        // so the parsing below is skipped.
        String event_date = this.month.get(Calendar.YEAR) + "-" + (month) + "-" + date;
        if (event_date.equalsIgnoreCase(DateToday)) {
            dayView.setBackgroundResource(R.drawable.white);
        } else {
            dayView.setBackgroundResource(R.drawable.white);
        }

        if (date != null) {
            if (!date.equalsIgnoreCase("")) {
                String dt= event_date;
                String[] dtsplit=dt.split("-");
                Calendar cal1 = Calendar.getInstance();
                // Parses the key back into a Calendar only to learn whether the day is a Sunday.
                cal1.set(Integer.parseInt(dtsplit[0]), Integer.parseInt(dtsplit[1]) - 1, Integer.parseInt(dtsplit[2]));
                is_sunday = (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);


                if (is_sunday) {
                    Log.d("datePrint", " items " + event_date);
                    m.setBackgroundResource(R.drawable.calendarborder);
                } else {
                    m.setBackgroundResource(R.drawable.calendarborder);
                }
                is_sunday = (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);

            } else {
                Log.d("datePrint", "else items " + event_date);
            }
        }

        // The checks run in order, and later ones win. P shows leaveapp; an absent-type status
        // shows absent and hides leaveapp. Then leave, week off, or a public holiday not named WO
        // each hide absent. On Sundays, neither the absent nor the leave icon is turned on.
        if (items.containsKey(event_date)) {
            Attendance_todo map = items.get(event_date);
            if (map.getStatus().equalsIgnoreCase("P")) {
                leaveapp.setVisibility(View.VISIBLE);
            }
            if (map.getStatus().equalsIgnoreCase("AP") || map.getStatus().equalsIgnoreCase("AB") ||map.getStatus().equalsIgnoreCase("ABS") ||map.getStatus().equalsIgnoreCase("A(H1)")||map.getStatus().equalsIgnoreCase("A(H2)")) {
                if (!is_sunday) {
                    absent.setVisibility(View.VISIBLE);
                    leaveapp.setVisibility(View.INVISIBLE);
                }
            }

            if (map.getIs_on_leave() == 1) {
                if (!is_sunday) {
                    leave.setVisibility(View.VISIBLE);
                    absent.setVisibility(View.INVISIBLE);

                }
            }

            if (map.getIs_week_off() == 1) {
                weekoff.setVisibility(View.VISIBLE);
                absent.setVisibility(View.INVISIBLE);
            }

            if (map.getIs_public_holiday() == 1 && !map.getHoliday_name().equalsIgnoreCase("WO")) {
                hol.setVisibility(View.VISIBLE);
                absent.setVisibility(View.INVISIBLE);
            }

        }
        return v;
    }

    public void refreshDays() {
        // blank cells pad the grid up to the weekday of the 1st, then the day numbers follow
        int Monthmaxdays = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so firstDay - 1 is the number of
        // blank cells before the 1st.
        int firstDay = month.get(Calendar.DAY_OF_WEEK);
        if (firstDay == 1) {
            days = new String[Monthmaxdays + (FIRST_DAY_OF_WEEK)];
        } else {
            days = new String[Monthmaxdays + (firstDay - 1)];
        }
        int k = firstDay;
        // This loop blanks indices 0 through firstDay - 1, and the number loop then starts writing
        // at index firstDay - 1, so exactly firstDay - 1 cells stay blank. For a 30-day month
        // starting on Wednesday (4), the array has 33 cells: 0 to 2 are blank and 3 to 32 hold 1
        // to 30.
        if (firstDay > 1) {
            for (int i = 0; i < k + (FIRST_DAY_OF_WEEK); i++) {
                days[i] = "";
            }
        } else {
            // A month starting on Sunday gets no blanks, and day 1 goes in index 0.
            k = 1;
        }
        int j = k - 1;
        int dayNumber = 1;
        for (int i = j; i < days.length; i++) {
            days[i] = "" + dayNumber;
            dayNumber++;
        }
    }
}
