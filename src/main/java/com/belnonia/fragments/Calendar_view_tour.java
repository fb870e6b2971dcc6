/*
 * Shows one month's tour plan as a list. onCreateView reads the "date_month" and "impropt"
 * arguments, normalises the month to a zero-padded "year-month" prefix and calls fetchall.
 * fetchall chooses a table from tour_status and impropt, reads that month's visits in visit_date
 * order and builds cityModel rows, filling names through getClientName and getMrName. If any row
 * came back, cityarr is set and Customlist renders it; otherwise a single "no tour" message is
 * shown. is_percos is read from the session before any adapter exists and decides, per row,
 * whether the extra layout is visible.
 */
package com.belnonia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.Melvero.SessionManager;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Calendar_view_tour extends Fragment {

    ArrayList<cityModel> arr, cityarr;
    int is_percos = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        @SuppressLint("InflateParams")
        View view = inflater.inflate( R.layout.list_view_for_view_bribeno, container, false);
        Bundle pdate = getArguments();
        // Read before the adapter is built because Customlist checks this field for every row it
        // draws.
        is_percos =  SessionManager.getValueContInt(getActivity(), "is_percos");

        // The arguments bundle and both keys must be present, and date_month must contain a "-"
        // with year first and month second.
        String txt = pdate.getString("date_month");
        String impropt = pdate.getString("impropt");
        String parts1[] = txt.split("-");
        String s_year = parts1[0];
        String p = parts1[1];
        String s_month = p;

        Calendar cal = Calendar.getInstance();

        // Calendar months are zero-based, so 1 is taken off; day 1 is set explicitly so the
        // current day of month cannot push the date into another month.
        int int_month = Integer.parseInt(s_month) - 1;
        int int_year = Integer.parseInt(s_year);
        cal.set(int_year, int_month, 1);

        TextView  monthTxt = view.findViewById(R.id.montht);
        ListView listView0 = view.findViewById(R.id.lst);

        // Reading the month back adds the 1 again and lets lenient Calendar normalise it, e.g. a
        // month part "3" gives index 2, then 3, and y_month "YYYY-03".
        int caln_month = cal.get(Calendar.MONTH)+1;
        int caln_year=cal.get(Calendar.YEAR);
        // The month is zero-padded so the GLOB prefix matches stored values written as two-digit
        // months.
        String y_month = 	caln_month<10? caln_year + "-0" + caln_month : caln_year + "-" + caln_month;


        monthTxt.setText(DateFormat.format("MMMM yyyy", cal));

        arr = new ArrayList<>();
        fetchall(y_month, impropt);

        // cityarr is only created inside fetchall when the visit query returns at least one row,
        // so null here selects the message fallback.
        if(cityarr != null){
            Customlist c =new Customlist(getActivity(),cityarr);
            listView0.setAdapter(c);
        }else{
            List<String> values = new ArrayList<>();
            values.add(getString(R.string.not_tour_for_month));
            listView0.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, values));
        }

        return view;
    }

    private void fetchall(String date_month,String impropt) {
        String is_submitted = "";
        DataBaseHelper mydbhelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = mydbhelper.getReadableDatabase();

        // GLOB with a trailing "*" is a case-sensitive prefix match on tour_month; the month text
        // is placed directly into the SQL.
        String tour_status = "SELECT * FROM tour_status WHERE tour_month GLOB'"+date_month+"*'";
        Cursor c_status = db.rawQuery(tour_status, null);
        if (c_status.moveToFirst()) {

            // When several status rows share the month prefix, the value from the last row read is
            // the one kept.
            do {
                is_submitted = c_status.getString(c_status.getColumnIndex("is_submitted"));
            } while (c_status.moveToNext());
        }
        c_status.close();
        String tableName = "";
        // is_submitted "1" reads bribeno, while "0" or no status row reads temp_tour. Any other
        // value leaves tableName empty unless impropt overrides it below.
        if(!is_submitted.equalsIgnoreCase("0") && !is_submitted.equalsIgnoreCase("")){
            if(is_submitted.equalsIgnoreCase("1"))
                tableName = "bribeno";
        } else
            tableName = "temp_tour";

        // IFNULL turns a null city, visit_date or deviation into an empty string; camp_name and
        // work_agenda_name get no such default, hence the null checks below.
        String timeFrameQuery = "SELECT camp_name,work_agenda_name,client_ids,accompaniedby_ids, IFNULL(city,'') as city,IFNULL(visit_date,'')as visit_date,IFNULL(deviation,'') as deviation FROM ";
        // An impropt of "no" always forces bribeno, whatever the submission status. impropt must
        // be non-null.
        if(impropt.equalsIgnoreCase("no"))
        {
            tableName = "bribeno";
        }

        // Rows come back ordered by visit_date as text, which is the order the list shows them in.
        String q = timeFrameQuery +tableName+ " where visit_date GLOB'"+date_month+"*' Order by visit_date";
        Log.w(">>>>>>>>>>>",q);
        Cursor cursor=db.rawQuery(q,null);

        // The list is created only on a first row, so an empty result leaves cityarr as it was.
        if (cursor.moveToFirst())
        {
            cityarr=new ArrayList<>();

            do{

                String city_deviation = "";
                city_deviation = (cursor.getString(cursor.getColumnIndex("deviation")));

                String city = cursor.getString(cursor.getColumnIndex("city"));
                String visit_date = (cursor.getString(cursor.getColumnIndex("visit_date")));
                String camp_name = (cursor.getString(cursor.getColumnIndex("camp_name")));
                if (camp_name == null || camp_name.equals("") ){
                    camp_name = "-";
                }
                String work_agenda_name = (cursor.getString(cursor.getColumnIndex("work_agenda_name")));
                if (work_agenda_name == null || work_agenda_name.equals("") ){
                    work_agenda_name = "-";
                }


                String parts;
                String p = visit_date;
                parts = p;

                // visit_date is expected to hold three "-" separated parts; the third becomes the
                // day shown at the start of the row.
                String parts1[] = parts.split("-");
                String s_day = parts1[2];



                cityModel item = new cityModel(city, visit_date, s_day,city_deviation);

                Log.w(">>>>>>",cursor.getString(cursor.getColumnIndex("client_ids"))+" "+cursor.getString(cursor.getColumnIndex("accompaniedby_ids")));

                /* This is for display client name */
                if(!(cursor.getString(cursor.getColumnIndex("client_ids"))+"").equals("0")){
					item.setClientName(getClientName(cursor.getString(cursor.getColumnIndex("client_ids"))));
				}

                /* This is for display accompanied-by names */
                if(!(cursor.getString(cursor.getColumnIndex("accompaniedby_ids"))+"").equals("0")){
					item.setMrsName(getMrName(cursor.getString(cursor.getColumnIndex("accompaniedby_ids"))));
				}

                item.setCamp_name(camp_name);
                item.setWork_agenda_name(work_agenda_name);
                cityarr.add(item);

            }while (cursor.moveToNext());

        }
        cursor.close();
        db.close();
    }

    /**
     * client_id is a comma-separated id list placed straight into IN (...); group_concat joins
     * every matching DrName with commas. Being an aggregate, the query returns one row, so the
     * loop runs once, and IFNULL makes the result "" when no client matches.
     */
    public String getClientName(String client_id) {
        String clientsName = "";
        DataBaseHelper mydbhelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        String visitsq = "SELECT IFNULL(group_concat(DrName), '') as clientsName FROM Client WHERE client_id in(" + client_id + ")";
        Cursor visitcursor = db.rawQuery( visitsq, null );


        if ( visitcursor.moveToFirst())
        {
            do {
                clientsName = (visitcursor.getString(visitcursor.getColumnIndex("clientsName")));

            }while (visitcursor.moveToNext());
        }
        visitcursor.close();
        db.close();
        return clientsName;
    }

    /**
     * Like getClientName but without IFNULL, so the result is null when no emp_id matches;
     * Customlist treats null as "-".
     */
    public String getMrName(String _api_resp_id) {
        String MrName = "";
        DataBaseHelper mydbhelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = mydbhelper.getReadableDatabase();
        String visitsq = "SELECT group_concat(username) as mr_name FROM all_mrs WHERE emp_id in(" + _api_resp_id + ")";

        Cursor visitcursor = db.rawQuery( visitsq,null );
        if ( visitcursor.moveToFirst())
        {
            do {
                MrName = (visitcursor.getString(visitcursor.getColumnIndex("mr_name")));

            }while (visitcursor.moveToNext());
        }
        visitcursor.close();
        db.close();
        return MrName;
    }

    /**
     * One tour row for the list. ClientName and MrsName start at "0", which Customlist treats the
     * same as empty; day_date and city_deviation are fixed by the constructor.
     */
    class cityModel{
        String ClientName = "0", MrsName = "0", camp_name = "";
        String work_agenda_name;
        private final String city_deviation;

        public String getCamp_name() {
            return camp_name;
        }
        public void setCamp_name(String camp_name) {
            this.camp_name = camp_name;
        }
        public String getWork_agenda_name() {
            return work_agenda_name;
        }
        public void setWork_agenda_name(String work_agenda_name) {
            this.work_agenda_name = work_agenda_name;
        }

        private String city;
        private String Date;
        private final String day_date;

        public String getCity_deviation() {
            return city_deviation;
        }
        public cityModel(String city, String Date, String day, String deviation){
            this.city = city;
            this.Date = Date;
            this.day_date = day;
            this.city_deviation = deviation;
        }

        public String getCity() {
            return city;
        }
        public void setCity(String city) {
            this.city = city;
        }

        public String getDate() {
            return Date;
        }
        public void setDate(String date) {
            this.Date = date;
        }

        public String getDay_date() {
            return day_date;
        }

        public String getClientName() {
            return ClientName;
        }
        public void setClientName(String clientName) {
            ClientName = clientName;
        }

        public String getMrsName() {
            return MrsName;
        }
        public void setMrsName(String mrsName) {
            MrsName = mrsName;
        }


    }

    /**
     * Draws each cityModel as a list row, reading is_percos from the enclosing fragment; cityarr
     * here is the list handed in by onCreateView.
     */
    public class Customlist extends ArrayAdapter<cityModel> {
        private final Activity context;
        ArrayList<cityModel> cityarr;

        public Customlist(Activity context, ArrayList<cityModel> cityarr1){
            super(context, R.layout.list_view_for_view_bribeno_item,cityarr1);
            this.context=context;
            this.cityarr=cityarr1;
        }
        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {
            LayoutInflater inflater = context.getLayoutInflater();
            // A new row is inflated for every position; the passed view is not reused.
            @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.list_view_for_view_bribeno_item, null, true);

            LinearLayout extraViewLayout = (LinearLayout) rowView.findViewById(R.id.extraViewLayout);

            // The extra section (campaign and work agenda) is shown only when is_percos is exactly
            // 1.
            if (is_percos == 1)
                extraViewLayout.setVisibility(View.VISIBLE);
            else
                extraViewLayout.setVisibility(View.GONE);

            TextView day = (TextView) rowView.findViewById(R.id.number);
            TextView city = (TextView) rowView.findViewById(R.id.city);
            TextView citydeviation = (TextView) rowView.findViewById(R.id.citydeviation);
            TextView clients = (TextView) rowView.findViewById(R.id.clients);
            TextView mrss = (TextView) rowView.findViewById(R.id.accompaniedby);
            TextView campaign = (TextView) rowView.findViewById(R.id.campaign);
            TextView workAgenda = (TextView) rowView.findViewById(R.id.workAgenda);

            campaign.setText(cityarr.get(position).getCamp_name());
            workAgenda.setText(cityarr.get(position).getWork_agenda_name());
            String visit_day = cityarr.get(position).getDay_date();
            // Only an empty day string gets the "0" prefix, giving "0"; a day such as "07" is
            // shown unchanged.
            day.setText(visit_day.length()<1?"0"+visit_day:visit_day);



             /* Validating  for city */
            String  get_city= cityarr.get(position).getCity();
            if(get_city == null || get_city.equals("") ){
                city.setText("-");
            } else city.setText(cityarr.get(position).getCity());


            String  citydeviation1= cityarr.get(position).getCity_deviation();
            if(citydeviation1 == null || citydeviation1.equals("") ){
                citydeviation.setText("-");
            } else citydeviation.setText(cityarr.get(position).getCity_deviation());


            /* Validating  for client name */
            String  client= cityarr.get(position).getClientName();
            // "0" is the model default meaning no client lookup ran, so it shows as "-" just like
            // an empty or null name.
            if(client == null || client.equals("") || client.equals("0")){
                clients.setText("-");
            } else clients.setText(cityarr.get(position).getClientName());

            /* Validating  for accompaniedby name */
            String  mrs= cityarr.get(position).getMrsName();
            // null appears here when getMrName found no match; "0" means no lookup ran.
            if(mrs == null || mrs.equals("") || mrs.equals("0")){
                mrss.setText("-");
            } else mrss.setText(mrs);

            return rowView;
        }
    }

}
