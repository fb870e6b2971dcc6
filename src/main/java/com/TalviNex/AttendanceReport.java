/*
 * Shows one employee's attendance for a chosen month as a calendar with summary counts. onCreate
 * fills the month and year spinners and selects the current month and year. Each spinner selection
 * runs setdataToView; once both spinners hold a real choice and the device is online, it moves the
 * shared month Calendar to that month and posts an asynchronous request. OnTaskComplete parses the
 * JSON array reply into Attendance_todo records keyed by their date string, tallies the counts and
 * gives the map to the date grid. Tapping a date cell rebuilds that key and openAlertData shows
 * the day's details.
 */
package com.TalviNex;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.fragments.Cal_adapter_attendance;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AttendanceReport extends AppCompatActivity implements AdapterView.OnItemSelectedListener, ApiCallInterface {

    GridView gridview_dates, gridview_days;
    LinearLayout lay,countLayout;
    private TextView title;
    Spinner month_textView, year;
    ImageView iv_close;
    /**
     * Both arrays are read by spinner position, with position 0 meaning nothing chosen. For
     * months, positions 1 to 12 map to January to December.
     */
    private String month_list[], YEAr[];


    private ArrayList<String> days_week;

    /**
     * Shared Calendar: setdataToView moves it to the first day of the chosen month, the grid click
     * handler reads its year and month, and the grid adapter receives the same object.
     */
    private Calendar month;
    AdapterAttendanceReport adapterCreateTour;


    String Db_name;
    String emp_id;
    String UserName;
    TextView presentTv,absentTv,leaveTv,weekOffTv,holidayTv;

    /**
     * Keyed by the server's "date" string. It stays null until the first reply parses, and each
     * later reply replaces it.
     */
    HashMap<String, Attendance_todo> tourToDos_date;
    List<Attendance_todo> attendanceReports;
    AsyncCalls asyncCalls;
    /**
     * Position 0 holds "Select Year", and position k holds the year 2014 + k, running up to next
     * year. The current year is therefore always present, which the selection in onCreate relies
     * on.
     */
    public static String[] getYearArray()
    {
        ArrayList<String> yearData = new ArrayList<>();
        int start_year = 2015;
        Calendar calendar = Calendar.getInstance();
        int end_year = calendar.get(Calendar.YEAR) + 1;
        for(int i = start_year ; i <= end_year; i++)
        {
            yearData.add(i  + "");
        }
        // Inserted at the front after the loop, so position 0 is the placeholder that
        // setdataToView ignores.
        yearData.add(0, "Select Year");
        String[] yearDataArr = new String[yearData.size()];
        for(int i = 0 ; i < yearData.size();i++)
        {
            yearDataArr[i] = yearData.get(i);
        }
        return yearDataArr;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_attendace_report_layout);
        month_list = getResources().getStringArray(R.array.months_year_select);
        YEAr = getYearArray();
        // Must run before UserName is shown below and before any request reads emp_id or Db_name.
        getSessionData();
        countLayout = findViewById(R.id.countLayout);
        presentTv = findViewById(R.id.presentTv);
        absentTv = findViewById(R.id.absentTv);
        leaveTv = findViewById(R.id.leaveTv);
        weekOffTv = findViewById(R.id.weekOffTv);
        holidayTv = findViewById(R.id.holidayTv);
        gridview_days = findViewById(R.id.gridview_days);
        gridview_dates = findViewById(R.id.gridview_dates);
        TextView title_text = findViewById(R.id.tv_title);
        iv_close = findViewById(R.id.iv_close);
        TextView textView = findViewById(R.id.tv_desc);
        title_text.setText("Attendance");
        textView.setText(UserName);
        lay = findViewById(R.id.lay);
        // The calendar block stays hidden until setdataToView accepts a real month and year.
        lay.setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title);
        year = (Spinner) findViewById(R.id.year);
        month_textView = (Spinner) findViewById(R.id.month);


        month = Calendar.getInstance();
        days_week = new ArrayList<String>();
        // Header labels run Sunday to Saturday and only fill gridview_days. The date grid gets its
        // own adapter later.
        days_week.add("SUN");
        days_week.add("MON");
        days_week.add("TUE");
        days_week.add("WED");
        days_week.add("THU");
        days_week.add("FRI");
        days_week.add("SAT");

        iv_close.setOnClickListener(view -> finish());
        // Listeners are attached before the spinner selections at the end of onCreate, so those
        // selections reach onItemSelected and load the current month without a tap.
        month_textView.setOnItemSelectedListener(this);
        year.setOnItemSelectedListener(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, month_list);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        month_textView.setAdapter(adapter);
        ArrayAdapter<String> adapter_year = new ArrayAdapter<String>(this, R.layout.spinner_item, YEAr);
        adapter_year.setDropDownViewResource(R.layout.spinner_item);
        year.setAdapter(adapter_year);

        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 and spinner position 0 is the placeholder, so adding one
        // lands on the month's position.
        int thisMonth = c.get(Calendar.MONTH) + 1;
        Cal_adapter_attendance cal_adapter = new Cal_adapter_attendance(this, days_week);

        gridview_days.setAdapter(cal_adapter);
        year.setSelection(adapter_year.getPosition(String.valueOf(thisYear)));
        month_textView.setSelection(thisMonth);

        gridview_dates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                TextView date = (TextView) v.findViewById(R.id.date);
                int month_ = month.get(Calendar.MONTH) + 1;
                String dateS = date.getText().toString();
                // Builds year-month-day with the 1-based month and the cell text, none
                // zero-padded; month index 2 and cell text 7 give year + "-3-7". openAlertData
                // finds a record only when this string equals the server's "date" exactly.
                String year = month.get(Calendar.YEAR) + "-" + month_ + "-" + dateS;

                openAlertData(year);


            }
        });
    }

    private void openAlertData(String dateselected) {
        Log.d("dateselected", "" + dateselected);
        // Dates with no record return quietly, with no dialog.
        if (!tourToDos_date.containsKey(dateselected)) {
            return;
        }
        StringBuilder builder = new StringBuilder();

        Attendance_todo toDos = tourToDos_date.get(dateselected);
        // Leave outranks status. The five codes tested next are shown as "Absent", the same set
        // OnTaskComplete counts as absent, so the two lists must change together.
        if (toDos.getIs_on_leave() == 1) {
            builder.append("Status - Leave");
            builder.append("\n\n");
        } else if (toDos.getStatus().equalsIgnoreCase("AP") || toDos.getStatus().equalsIgnoreCase("AB") ||
                toDos.getStatus().equalsIgnoreCase("ABS") || toDos.getStatus().equalsIgnoreCase("A(H1)") || toDos.getStatus().equalsIgnoreCase("A(H2)")) {
            builder.append("Status - Absent");
            builder.append("\n\n");
        } else {
            builder.append("Status - " + toDos.getStatus());
            builder.append("\n\n");
        }

        // "0000-00-00 00:00:00", "0" and an empty string all mean no time recorded and show "-".
        if (!toDos.getStart_working().equalsIgnoreCase("0000-00-00 00:00:00") && !toDos.getStart_working().equalsIgnoreCase("0") && !toDos.getStart_working().equalsIgnoreCase("")) {
            builder.append("Logged In - " + Helperfunctions.convert_date_short_form_date_month_with_time(toDos.getStart_working()));
            builder.append("\n\n");
        } else {

            builder.append("Logged In - " + "-");
            builder.append("\n\n");
        }


        if (!toDos.getEnd_working().equalsIgnoreCase("0000-00-00 00:00:00") && !toDos.getEnd_working().equalsIgnoreCase("0") && !toDos.getEnd_working().equalsIgnoreCase("")) {
            builder.append("Logged Out - " + Helperfunctions.convert_date_short_form_date_month_with_time(toDos.getEnd_working()));
            builder.append("\n\n");
        } else {
            builder.append("Logged Out - " + "-");
            builder.append("\n\n");
        }


        if (toDos.getIs_week_off() == 1) {

            builder.append("Holiday - " + toDos.getHoliday_name());
            builder.append("\n\n");
        }


        // A week-off day already printed its holiday line above, so a public holiday is printed
        // only when the week-off flag is 0. At most one Holiday line appears.
        if (toDos.getIs_week_off() == 0 && toDos.getIs_public_holiday() == 1) {
            builder.append("Holiday - " + toDos.getHoliday_name());
            builder.append("\n\n");
        }


        if (!(dateselected == null || dateselected.equalsIgnoreCase(""))) {
            String[] dateSelectedSplit = dateselected.split("-");
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(dateSelectedSplit[0]), Integer.parseInt(dateSelectedSplit[1]) - 1, Integer.parseInt(dateSelectedSplit[2]));
            int dayOftheWeek = c.get(Calendar.DAY_OF_WEEK);
            int dayofWeek = c.get(Calendar.DAY_OF_WEEK);
        }

        // Leave type and leave status come after the times and holiday lines, and only for leave
        // days.
        if (toDos.getIs_on_leave() == 1) {
            builder.append("Leave Type - " + toDos.getEnt_name());
            builder.append("\n\n");
            builder.append("Leave Status - " + toDos.getLeave_status());
            builder.append("\n\n");
        }


        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("");
        builder1.setMessage(builder.toString());
        // Not cancelable, so only the OK button closes the dialog.
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item; only the home item does anything, acting as back.
        return true;
    }

    private void getSessionData() {
        SharedPreferences userData = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        // Missing keys become empty strings, which are sent as-is in the request parameters.
        emp_id = userData.getString("empID", "");
        Db_name = userData.getString("dbname", "");
        UserName = userData.getString("username", "");

    }

    private void setdataToView() {
        // Each spinner change calls this, but nothing loads until both spinners are off their
        // placeholder.
        if (year.getSelectedItemPosition() == 0 || month_textView.getSelectedItemPosition() == 0) {
            return;
        }
        if (!ConnectionDetector.checkNetworkStatus(this)) {
            Helperfunctions.open_alert_dialog(this, "", "Please go online to fetch data");
            return;
        }

        // Day 1 is set first so the month change cannot roll over. Starting on day 31 and picking
        // a 30-day month would otherwise move into the next month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Minus one turns spinner positions 1 to 12 into Calendar's 0 to 11.
        month.set((Calendar.MONTH), (month_textView.getSelectedItemPosition()) - 1);
        month.set((Calendar.YEAR), Integer.parseInt(YEAr[year.getSelectedItemPosition()]));
        title.setText(DateFormat.format("MMMM yyyy", month));
        lay.setVisibility(View.VISIBLE);
        String url = LoginActivity.BaseUrl + "mobileappv2/getLeaveDetailsOfEmployee/format/json";

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("dbname", Db_name));
        params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("emp_id", emp_id));
        // The server receives the 1-based month number, as the spinner position, and the year
        // text.
        params.add(new BasicNameValuePair("month", month_textView.getSelectedItemPosition() + ""));
        params.add(new BasicNameValuePair("year", YEAr[year.getSelectedItemPosition()]));
        Log.d("AttendanceApi", url);
        // The reply returns to OnTaskComplete. The field is kept so onDestroy can signal the call.
        asyncCalls = new AsyncCalls(params, url, this, this, ResponseCodes.CALCULATE_LEAVE_DAYS);
        asyncCalls.execute();


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        setdataToView();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void OnTaskComplete(String response, int responseCode) {

        Log.d("resAtte","" + response);
        // A reply that is exactly "Error", in any case, is shown as the dialog title and nothing
        // else changes.
        if (response.equalsIgnoreCase("Error")) {
            Helperfunctions.open_alert_dialog(this, response, "");
            return;
        }

        try
        {
            JSONArray array = new JSONArray(response);
            attendanceReports = new ArrayList<>();
            // The map is replaced before parsing. If a later record throws, the map holds only the
            // records parsed so far, while the counts and the grid keep their previous values.
            tourToDos_date = new HashMap<>();

            int presentSum = 0;
            int absetSum = 0;
            int leaveSum = 0;
            int holidaySum = 0;
            int weekOffSum = 0;

            for (int i = 0; i < array.length(); i++)
            {
                JSONObject jsonObject = array.getJSONObject(i);

                // getString and getInt throw when a key is missing or not convertible, so one bad
                // record sends the whole reply to the catch block.
                Attendance_todo attendanceReport = new Attendance_todo(jsonObject.getString("date"),
                        jsonObject.getString("status"), jsonObject.getString("start_working"),
                        jsonObject.getString("end_working"), jsonObject.getInt("ent_id"),
                        jsonObject.getString("ent_name"), jsonObject.getInt("is_public_holiday"),
                        jsonObject.getString("holiday_name"), jsonObject.getInt("is_on_leave"),
                        jsonObject.getString("leave_type"), jsonObject.getInt("is_approved_admin"),
                        jsonObject.getInt("is_approved_supervisor"), jsonObject.getInt("is_denied"),
                        jsonObject.getString("leave_status"), jsonObject.getInt("is_week_off"));




                int isWeekoff = jsonObject.getInt("is_week_off") == 1 ? 1 : 0;
                int isLeaveDay = (jsonObject.getInt("is_on_leave") == 1) ? 1 : 0;
                // isWeekLeave repeats the week-off test as a boolean.
                boolean isWeekLeave = (jsonObject.getInt("is_week_off") == 1) ? true : false;
                int isHolidayLeave = (jsonObject.getInt("is_public_holiday") == 1) ? 1 : 0;
                String holidayNameKey = jsonObject.getString("holiday_name") + "";
                String statusData = jsonObject.getString("status") + "";

                // "P" counts as present. Absent needs one of the five codes with no leave,
                // week-off or public-holiday flag and a holiday name other than "WO". One day can
                // raise several counters: a leave day flagged as a public holiday named "X" adds
                // to both leave and holiday.
                if (statusData.equalsIgnoreCase("P"))
                {
                    presentSum++;
                }
                if (statusData.equalsIgnoreCase("AP") || statusData.equalsIgnoreCase("AB") ||
                        statusData.equalsIgnoreCase("ABS") || statusData.equalsIgnoreCase("A(H1)") || statusData.equalsIgnoreCase("A(H2)")) {
                    if (isWeekLeave == false && isLeaveDay == 0 && isWeekoff == 0 && isHolidayLeave ==0 && !holidayNameKey.equalsIgnoreCase("WO"))
                    {
                        absetSum++;
                    }
                }

                if (isLeaveDay != 0 && isWeekLeave ==false)
                {
                    leaveSum++;
                }
                if (isHolidayLeave != 0 && !holidayNameKey.equalsIgnoreCase("WO"))
                {
                    holidaySum++;
                }

                if (isWeekoff != 0)
                {
                    weekOffSum++;

                }

                attendanceReports.add(attendanceReport);

                Log.d("dateSet", jsonObject.getString("date"));
                // If two records share a date, both are counted, but the map keeps only the later
                // one for the grid and the dialog.
                tourToDos_date.put(jsonObject.getString("date"), attendanceReport);
            }

            presentTv.setText(presentSum + "\nPresent");
            absentTv.setText(absetSum + "\nAbsent");
            leaveTv.setText(leaveSum + "\nLeave");
            holidayTv.setText(holidaySum + "\nHoliday");
            weekOffTv.setText(weekOffSum + "\nWeekOff");
            countLayout.setVisibility(View.VISIBLE);

            // The adapter gets the shared month Calendar, already moved to the requested month by
            // setdataToView.
            adapterCreateTour = new AdapterAttendanceReport(this, month);
            Log.d("sizeOfarray","" + tourToDos_date.size());
            adapterCreateTour.setItems(tourToDos_date);

            gridview_dates.setAdapter(adapterCreateTour);
        }catch (Exception e)
        {
            e.printStackTrace();
            Helperfunctions.open_alert_dialog(this, "", "Unable to load attendance data");
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no request was ever sent, for example when a placeholder was selected or the
        // device was offline.
        if (asyncCalls != null)
        {
            asyncCalls.onActivityFinish();
        }
    }
}
