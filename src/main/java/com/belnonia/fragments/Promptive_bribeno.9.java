package com.belnonia.fragments;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Promptive_bribeno extends Fragment {
    ArrayList<TourToDo> tourToDos_arr;
    ArrayList<String> dateArray_Leave;
    ArrayList<String> dateArray_Holiday;
    ArrayList<String> tourToDos_date;
    HashMap<String ,Integer> map;
    GridView gridview;
    public Calendar month;
    public calAdapter adapter;
    StringBuilder city;
    ArrayList<String> strings_date_back;
    ImageView previous;
    TextView title;
    String month_to_check;
    HashMap<String,String> hashMap;
    String is_submitted_m;
    String is_approved_m;


    /**
     * One bribeno row as shown on the calendar. Dates are kept as the stored strings.
     */
    class TourToDo
    {

        public String getClient_ids() {
            return client_ids;
        }

        public void setClient_ids(String client_ids) {
            this.client_ids = client_ids;
        }

        public String getDeviated_client_ids() {
            return deviated_client_ids;
        }

        public void setDeviated_client_ids(String deviated_client_ids) {
            this.deviated_client_ids = deviated_client_ids;
        }

        public String getDeviated_client_reason() {
            return deviated_client_reason;
        }

        public void setDeviated_client_reason(String deviated_client_reason) {
            this.deviated_client_reason = deviated_client_reason;
        }

        public int getIs_deviation_approved() {
            return is_deviation_approved;
        }


        String client_ids;
        String deviated_client_ids;
        String deviated_client_reason;
        int is_deviation_approved;
        public void setIs_deviation_approved(int is_deviation_approved) {
            this.is_deviation_approved = is_deviation_approved;
        }


        String city;
        String visit_date;
        String date_created;
        String deviation;
        String is_approved;
        public TourToDo(String city, String visit_date, String date_created, String deviation, String is_approved) {
            this.city = city;
            this.visit_date = visit_date;
            this.date_created = date_created;
            this.deviation = deviation;
            this.is_approved=is_approved;
        }





        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getVisit_date() {
            return visit_date;
        }

        public void setVisit_date(String visit_date) {
            this.visit_date = visit_date;
        }

        public String getDate_created() {
            return date_created;
        }

        public void setDate_created(String date_created) {
            this.date_created = date_created;
        }

        public String getDeviation() {
            return deviation;
        }

        public void setDeviation(String deviation) {
            this.deviation = deviation;
        }



    }
    /**
     * Loads every bribeno row, for all months, fills the grid, then checks the plan status for
     * the current calendar month, not the displayed one. Both the "rows found" and "no rows" paths
     * end by calling initOnlineAdapterStatus.
     */
    private void initOnlineAdapter() {


        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));
        DataBaseHelper dataBaseHelper=new DataBaseHelper(getActivity());
        SQLiteDatabase db=dataBaseHelper.getReadableDatabase();
        Cursor c=db.rawQuery("SELECT * FROM bribeno",null);
        if(c.moveToFirst()){
            tourToDos_arr=new ArrayList<TourToDo>();
            tourToDos_date=new ArrayList<String>();
            map=new HashMap<String, Integer>();
            do {

                String city=c.getString(c.getColumnIndex("city"));
                String visit_date=c.getString(c.getColumnIndex("visit_date"));
                String date_created=c.getString(c.getColumnIndex("date_created"));
                String deviation=c.getString(c.getColumnIndex("deviation"));
                String is_approved=c.getString(c.getColumnIndex("is_approved"));
                int is_deviation_approved=c.getInt(c.getColumnIndex("is_deviation_approved"));
                TourToDo tourToDo=new TourToDo(city,visit_date,date_created,deviation,is_approved);
                tourToDo.setIs_deviation_approved(is_deviation_approved);
                String client_ids = c.getString(c.getColumnIndex("client_ids"));
                // Null client_ids is stored as "" so getClient_ids() never returns null for rows
                // loaded here.
                if (client_ids == null) {
                    tourToDo.setClient_ids("");
                } else {
                    tourToDo.setClient_ids(client_ids);
                }
                tourToDos_arr.add(tourToDo);
                tourToDos_date.add(visit_date);
                Log.d("is app change",(is_approved_m));

                Log.w(">>>>>>>>>>>",visit_date+" "+is_approved);
                // is_approved must be an integer string; null or other text throws
                // NumberFormatException and ends the load here. A repeated visit_date overwrites
                // the earlier map value while tourToDos_date keeps both entries.
                map.put(visit_date, Integer.parseInt(is_approved));
            } while (c.moveToNext());

            if(dateArray_Leave==null)
            {
                dateArray_Leave=new ArrayList<>();
            }
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave, hashMap);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
            db.close();







            String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
            Log.d("logeed", month);
            initOnlineAdapterStatus(month);
        }
        else
        {


            String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
            Log.d("logeed", month);
            initOnlineAdapterStatus(month);

            Toast.makeText(getActivity(), "No tour Plan", Toast.LENGTH_LONG).show();
            // The holiday and leave lists are created empty on this path so the adapter's
            // contains() checks have a list to work on.
            if(dateArray_Holiday==null)
            {
                dateArray_Holiday=new ArrayList<>();
            }
            if(dateArray_Leave==null)
            {
                dateArray_Leave=new ArrayList<>();
            }

            tourToDos_date=new ArrayList<String>();
            adapter.setItems(tourToDos_date, dateArray_Holiday, dateArray_Leave, hashMap);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
            db.close();





        }




    }
    /**
     * Both is_approved_m and is_submitted_m must be non-null. Both "" means no plan exists and
     * is_submitted "0" means not submitted; any other combination shows no dialog. The dialogs
     * cannot be dismissed without a button.
     */
    private void initOnlineAdapterStatus(final String month1) {
        Log.w("initOnlineAdapterStatus", month1+" "+is_approved_m+" "+is_submitted_m);

        if( (is_approved_m.equalsIgnoreCase("")&& is_submitted_m.equalsIgnoreCase("")))
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(R.string.tour_not_created);


            // The message uses the fragment's month field, while the buttons compare against
            // month1.
            dialog.setMessage(getString(R.string.bribeno_for)+" "+android.text.format.DateFormat.format("MMMM yyyy", month)+" " +
                    getString(R.string.bribeno_for_end_string)+" "+android.text.format.DateFormat.format("MMMM yyyy", month)+".");
            dialog.setPositiveButton(R.string.ok_capital, (dialog1, which) -> {


                dialog1.cancel();
                // The flag is written with commit(), which finishes before MoveToNext runs. The
                // not-submitted dialog's OK button does not write it.
                SharedPreferences calendarPreferences= getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=calendarPreferences.edit();
                editor.putString("onNewFrag","onNewFrag");
                editor.commit();

                MoveToNext(month1);

            });
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
                    // Cancel on the current month simulates a tap on the previous control. For any
                    // other month it reopens VisitCalendarDrawer with CLEAR_TOP and finishes this
                    // activity.
                    if(month1.equalsIgnoreCase(month))
                    {
                        previous.performClick();
                    }
                    else
                    {
                        Intent intent = new Intent(getActivity(), VisitCalendarDrawer.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);



                        startActivity(intent);
                        getActivity().finish();
                    }
                }
            });


            dialog.show();
        }

        else if( is_submitted_m.equalsIgnoreCase("0") )

        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setCancelable(false);
            dialog.setTitle(getString(R.string.tour_not_submitted));
            dialog.setMessage(getString(R.string.bribeno_for)+" "+android.text.format.DateFormat.format("MMMM yyyy", month)+" " +getString(R.string.bribeno_for_end_string)+
                    " "+android.text.format.DateFormat.format("MMMM yyyy", month)+".");
            dialog.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog1, int which) {
                    dialog1.cancel();
                    MoveToNext(month1);
                }
            });

            dialog.setNegativeButton(R.string.cancel	 , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();

                    String month = new SimpleDateFormat("yyyy-MM",Locale.ENGLISH).format(new Date());
                    if(month1.equalsIgnoreCase(month))
                    {
                        previous.performClick();
                    }
                    else {
                        Intent intent = new Intent(getActivity(), VisitCalendarDrawer.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                        startActivity(intent);
                        getActivity().finish();
                    }

                }
            });


            dialog.show();

        }
    }
    /**
     * Grid adapter for one month: each cell shows a day number plus icons for planned tours, leave
     * status, holidays and back-dated visits, all matched by a "yyyy-MM-dd" key.
     */
    class calAdapter extends BaseAdapter {
        static final int FIRST_DAY_OF_WEEK = 0;

        private Context mContext;

        private java.util.Calendar month;
        private java.util.Calendar month_current;
        private java.util.Calendar selectedDate;
        public String[] days;
        private ArrayList<String> items;
        LinearLayout dayViewLayout;
        LinearLayout mainLayout;
        private ArrayList<String> dateArray_Holiday;
        private HashMap<String, String> hashMap=new HashMap<>();

        /**
         * Order matters: selectedDate is cloned before the caller's Calendar is moved to day 1, so
         * the highlighted day keeps the original day of month. The passed Calendar itself is
         * changed to the 1st.
         */
        public calAdapter(Context c, Calendar monthCalendar) {
            month = monthCalendar;
            selectedDate = (Calendar) monthCalendar.clone();
            mContext = c;
            month.set(Calendar.DAY_OF_MONTH, 1);
            this.items = new ArrayList<String>();
            month_current=Calendar.getInstance();

            refreshDays();
        }

        /**
         * Pads one-character entries in place, so the caller's list is changed too; full
         * "yyyy-MM-dd" strings are left as they are. The map replaces the current one and drives
         * the leave icons.
         */
        public void setItems(ArrayList<String> items, ArrayList<String> dateArray_Holiday, ArrayList<String> dateArray_Leave, HashMap<String, String> map) {
            for (int i = 0; i != items.size(); i++) {
                if (items.get(i).length() == 1) {
                    items.set(i, "0" + items.get(i));
                }
            }
            this.dateArray_Holiday = dateArray_Holiday;
            this.items = items;
            hashMap = map;
        }

        public int getCount() {
            return days.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new view for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            TextView dayView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.calender_item, null);

            }
            dayView = (TextView) v.findViewById(R.id.date);
            dayViewLayout = (LinearLayout) v.findViewById(R.id.dayView_layout);
            mainLayout = (LinearLayout) v.findViewById(R.id.mainl);

            // Blank leading cells are made inert; they still get a key (see below) that matches no
            // stored date.
            if (days[position].equals("")) {
                dayView.setClickable(false);
                dayView.setFocusable(false);
                dayView.setBackgroundResource(R.drawable.white);
            } else {
                // highlight the selected day
                if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                        && days[position].equals("" + selectedDate.get(Calendar.DAY_OF_MONTH))) {
                    mainLayout.setBackground(mContext.getResources().getDrawable(R.drawable.calendarborder_highlighted));

                } else {
                    mainLayout.setBackground(mContext.getResources().getDrawable(R.drawable.calendarborder));
                }
            }
            dayView.setText(days[position]);

            // create date string for comparison
            String date = days[position];

            // Keys must be zero-padded to match stored visit dates, e.g. day "5" in Calendar.MONTH
            // 2 ends in "-03-05". Calendar.MONTH is zero-based, hence the +1.
            if (date.length() == 1) {
                date = "0" + date;
            }
            String monthStr = "" + (month.get(Calendar.MONTH) + 1);
            if (monthStr.length() == 1) {
                monthStr = "0" + monthStr;
            }
            // For a blank cell date is "", so the key ends in "-" and matches no list entry; the
            // parse below then fails and the exception is ignored.
            String tour_dd=month.get(Calendar.YEAR) + "-" + monthStr + "-" + date;
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date d=sdf.parse(tour_dd);
                SimpleDateFormat d_f=new SimpleDateFormat("EEEE", Locale.ENGLISH);
                String day=d_f.format(d);
                if(day.equalsIgnoreCase("sunday"))
                {
                }


            }
            catch (ParseException ex)
            {
            }


            if(tour_dd.length()==1){
                tour_dd="0"+tour_dd;

            }
            View v1 = v;

            final ImageView icong;
            final ImageView icongLeave;
            final ImageView icongHoli;
            final TextView icongBackDateVisit;

            icong = (ImageView) v1.findViewById(R.id.icong);
            icongLeave = (ImageView) v1.findViewById(R.id.icongLeave);
            icongHoli = (ImageView) v1.findViewById(R.id.iconghol);
            icongBackDateVisit=(TextView) v1.findViewById(R.id.icongBackDateVisit);

            String BackDateVisit = tour_dd;

            Log.d("BackDateVisit", ""+BackDateVisit);
            if (strings_date_back != null) {
                if (strings_date_back.contains(BackDateVisit)) {
                    Log.d("BackDateVisit", "Contains" + BackDateVisit);
                    icongBackDateVisit.setVisibility(View.VISIBLE);
                } else {
                    icongBackDateVisit.setVisibility(View.GONE);
                }
            } else {
                icongBackDateVisit.setVisibility(View.GONE);
            }

            if(dateArray_Holiday.contains(tour_dd))
            {
                Log.d("hol", tour_dd);
                icongHoli.setVisibility(View.VISIBLE);
            }
            else
            {
                icongHoli.setVisibility(View.GONE);
            }

            Log.d("dateArray_Leave.", "" + hashMap);
            // Leave status picks the dot colour: Pending yellow, Approved purple, Rejected,
            // Cancelled and any other value red. Matching ignores case.
            if (hashMap.containsKey(tour_dd)) {
                String status = hashMap.get(tour_dd);
                Log.d("dateArray_Leave.", tour_dd + ",," + status);
                if(status.equalsIgnoreCase("Pending"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.yellow);
                }
                else if(status.equalsIgnoreCase("Rejected"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.red_dot);

                }
                else if(status.equalsIgnoreCase("Cancelled"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.red_dot);
                }
                else if(status.equalsIgnoreCase("Approved"))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.purple_dot);

                }
                else
                {
                    icongLeave.setVisibility(View.VISIBLE);
                    icongLeave.setImageResource(R.drawable.red_dot);
                }


                // Leave
            }

            else {
                SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    Date d=sdf1.parse(tour_dd);
                    SimpleDateFormat d_f=new SimpleDateFormat("EEEE", Locale.ENGLISH);
                    String day=d_f.format(d);
                    if (day.equalsIgnoreCase("sunday")) {
                        icongLeave.setVisibility(View.GONE);
                    } else {
                        icongLeave.setVisibility(View.GONE);
                    }
                }


                catch (Exception ex)
                {

                }
            }
            // This block runs after the leave and holiday checks above and can override them: with
            // no tour on the day, the leave and holiday icons are worked out again from the same
            // data.
            if(tour_dd.length()>0&& items!=null && items.contains(tour_dd))
            {

                icong.setVisibility(View.VISIBLE);
            }
            else
            {
                icong.setVisibility(View.GONE);
                if(hashMap.containsKey(tour_dd))
                {
                    icongLeave.setVisibility(View.VISIBLE);
                }

                else
                {
                    icongLeave.setVisibility(View.GONE);
                    if(dateArray_Holiday.contains(tour_dd))
                    {
                        icongHoli.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        icongHoli.setVisibility(View.GONE);
                    }

                }

            }
            if((items.contains(tour_dd)==false)&&hashMap.containsKey(tour_dd)==false&&dateArray_Holiday.contains(tour_dd)==false  )
            {
                Log.d("last", tour_dd);
                icong.setVisibility(View.GONE);

            }
            // INVISIBLE, unlike GONE, still takes layout space, so a cell with no icon keeps the
            // room an icon would use.
            if(icongLeave.getVisibility()==View.GONE&&icongHoli.getVisibility()==View.GONE&&icong.getVisibility()==View.GONE)
            {
                icongHoli.setVisibility(View.INVISIBLE);

            }

            return v;
        }

        /**
         * Builds one cell per grid slot: leading "" blanks so day 1 falls in its weekday column,
         * then "1".."lastDay". With FIRST_DAY_OF_WEEK = 0, a month starting on Sunday (DAY_OF_WEEK
         * 1) gets no blanks.
         */
        public void refreshDays() {
            int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            int firstDay = (int) month.get(Calendar.DAY_OF_WEEK);

            // figure size of the array
            if (firstDay == 1) {
                days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
            } else {
                // Example: a 31-day month starting on Wednesday (DAY_OF_WEEK 4) gives 31 + 4 - 1 =
                // 34 cells, 3 blanks followed by days 1..31.
                days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];

            }

            int j = FIRST_DAY_OF_WEEK;

            // populate empty days before first real day
            if (firstDay > 1) {
                // This loop writes one blank more than needed (indices 0..firstDay-1); the day
                // loop below starts at j - 1 and overwrites the last one with "1".
                for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
                    days[j] = "";
                }
            } else {
                for (j = 0; j < FIRST_DAY_OF_WEEK * 6; j++) {
                    days[j] = "";
                }
                j = FIRST_DAY_OF_WEEK * 6 + 1; // sunday => 1, monday => 7
            }

            // populate days
            int dayNumber = 1;
            // j - 1 is the first real day's index: firstDay - 1 after leading blanks, or 0 when
            // the month starts on Sunday.
            for (int i = j - 1; i < days.length; i++) {
                days[i] = "" + dayNumber;
                dayNumber++;
            }
        }
    }
    /**
     * Copies this month's bribeno rows into temp_tour, with is_approved and is_submitted reset
     * to "0". Errors are printed and swallowed. There is no transaction, so a failure after the
     * delete leaves the month's temp rows removed or only partly copied.
     */
    private void CopyDatatoTempTour() {
        try {
            SQLiteDatabase db;
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
            db = dataBaseHelper.getWritableDatabase();
            // month_to_check + "*" is a case-sensitive GLOB prefix match, so a "yyyy-MM" value
            // selects every visit_date in that month. Deleting first keeps repeated copies from
            // duplicating rows.
            db.delete("temp_tour", "visit_date glob ?", new String[]{month_to_check + "*"});
            Cursor c = db.rawQuery("SELECT * FROM bribeno where visit_date GLOB ?", new String[]{month_to_check + "*"});
            if (c.moveToFirst()) {
                do {

                    String city = c.getString(c.getColumnIndex("city"));
                    String visit_date = c.getString(c.getColumnIndex("visit_date"));
                    String date_created = c.getString(c.getColumnIndex("date_created"));
                    String zone = c.getString(c.getColumnIndex("zone"));
                    String other_city = c.getString(c.getColumnIndex("other_reason"));
                    String client_ids = c.getString(c.getColumnIndex("client_ids"));
                    String accompaniedby_ids = c.getString(c.getColumnIndex("accompaniedby_ids"));
                    String dev_accompaniedby_ids = c.getString(c.getColumnIndex("deviation_accompaniedby_ids"));
                    String work_agenda_id = c.getString(c.getColumnIndex("work_agenda_id"));
                    // Null ids default to "0" and null names to "". The follow-up equalsIgnoreCase
                    // checks leave the value unchanged.
                    if (work_agenda_id == null) {
                        work_agenda_id = "0";
                    }
                    if (work_agenda_id.equalsIgnoreCase("0")) {
                        work_agenda_id = "0";
                    }
                    String work_agenda_name = c.getString(c.getColumnIndex("work_agenda_name"));
                    if (work_agenda_name == null) {
                        work_agenda_name = "";
                    }
                    if (work_agenda_name.equalsIgnoreCase("")) {
                        work_agenda_name = "";
                    }

                    String camp_id = c.getString(c.getColumnIndex("camp_id"));
                    if (camp_id == null) {
                        camp_id = "0";
                    }
                    if (camp_id.equalsIgnoreCase("0")) {
                        camp_id = "0";
                    }
                    String camp_name = c.getString(c.getColumnIndex("camp_name"));
                    if (camp_name == null) {
                        camp_name = "";
                    }
                    if (camp_name.equalsIgnoreCase("")) {
                        camp_name = "";
                    }

                    if (city == null) {
                        city = "";
                    }
                    if (accompaniedby_ids == null) {
                        accompaniedby_ids = "";
                    }
                    if (accompaniedby_ids.equalsIgnoreCase("")) {
                        accompaniedby_ids = "";
                    }

                    if (dev_accompaniedby_ids == null) {
                        dev_accompaniedby_ids = "";
                    }

                    if (dev_accompaniedby_ids.equalsIgnoreCase("")) {
                        dev_accompaniedby_ids = "";
                    }
                    // client_ids is stored as "0" when null or empty, unlike accompaniedby_ids,
                    // which stays "".
                    if (client_ids == null) {
                        client_ids = "0";
                    }
                    if (client_ids.equalsIgnoreCase("")) {
                        client_ids = "0";
                    }


                    SQLiteDatabase db1;
                    DataBaseHelper dataBaseHelper1 = new DataBaseHelper(getActivity());
                    db1 = dataBaseHelper1.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("visit_date", visit_date);
                    values.put("city", city);
                    values.put("is_approved", "0");
                    values.put("is_submitted", "0");
                    values.put("date_created", date_created);
                    values.put("zone", zone);
                    values.put("client_ids", client_ids);
                    values.put("accompaniedby_ids", accompaniedby_ids);
                    values.put("deviation_accompaniedby_ids", dev_accompaniedby_ids);
                    values.put("work_agenda_id", work_agenda_id);
                    values.put("work_agenda_name", work_agenda_name);
                    values.put("camp_id", camp_id);
                    values.put("camp_name", camp_name);

                    db1.insert("temp_tour", null, values);
                    db1.close();


                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
