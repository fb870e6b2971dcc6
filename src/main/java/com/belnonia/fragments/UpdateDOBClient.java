/*
 * Shows a date-of-birth form built from day, month and year spinners, prefilled from a
 * "date_string" extra in year-month-day form, and on submit returns the chosen date as a
 * "date_string" result with RESULT_OK. onCreate reads session preferences and the extras, fills
 * the spinner adapters and only then calls fetchDobClient, which looks up positions in those
 * adapters. Each spinner's position 0 is a placeholder, so positions line up with day and month
 * numbers. Tapping the dob view opens a separate date picker that only writes to that text view.
 */
package com.belnonia.fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Melvero.Helperfunctions;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Calendar;

public class UpdateDOBClient extends AppCompatActivity implements View.OnClickListener {
    /**
     * Submit and fetchDobClient treat a month's position in this array as its month number, so
     * entry 0 is the placeholder that submit rejects.
     */
    private String[] month_list;

    private static final String TAG = "UpdateDOBClientLog";

    TextView textView9;
    Button submit,close;
    String Db_name,user_id,emp_id,date_string,popTitle;
    ArrayList<String> year;
    TextView client_name_, dob;
    ArrayList<String>days = new ArrayList<>();
    Spinner day_spn, month_spn, year_spn;
    ArrayAdapter<String> daysAdapter;
    ArrayAdapter<String> monthAdapter;
    ArrayAdapter<String> yearAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dob_layout);
        month_list = getResources().getStringArray(R.array.months_year_select);
        day_spn = (Spinner) findViewById(R.id.day_spn);
        month_spn = (Spinner) findViewById(R.id.month_spn);
        year_spn = (Spinner) findViewById(R.id.year_spn);
        getSessionData();
        // getExtras is dereferenced directly, so callers must start this with an extras bundle; a
        // missing key leaves the field null.
        date_string = getIntent().getExtras().getString("date_string");
        popTitle = getIntent().getExtras().getString("popTitle");
        client_name_ = findViewById(R.id.client_name);
        dob = findViewById(R.id.dob);
        submit = (Button)findViewById(R.id.submit);
        close = (Button)findViewById(R.id.close);
        textView9 = (TextView)findViewById(R.id.textView9);
        textView9.setText(popTitle);
        close.setOnClickListener(this);
        submit.setOnClickListener(this);
        dob.setOnClickListener(this);
        // Zero-padded labels such as "07" are needed so getPosition can match the day part of a
        // split date string.
        for(int i=1;i<32;i++){
            if (i<10){
                days.add("0"+i);
            }
            else{
            days.add(String.valueOf(i));}
        }
        // The placeholder shifts each day to the position equal to its number, for example "05"
        // lands at position 5.
        days.add(0, "Day");
        year = getYearArray();
        daysAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dateflow, days);
        day_spn.setAdapter(daysAdapter);
        monthAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dateflow, month_list);
        month_spn.setAdapter(monthAdapter);
        yearAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item_dateflow, year);
        year_spn.setAdapter(yearAdapter);
        // Must follow the setAdapter calls, because prefilling looks positions up in these
        // adapters.
        fetchDobClient();
    }

    /**
     * Returns "Year" followed by 1901 up to the current year ascending, so for current year Y it
     * has Y-1899 entries.
     */
    public static ArrayList<String> getYearArray() {
        ArrayList<String> list = new ArrayList<String>();
        Calendar cal = Calendar.getInstance();
        int yearCal = cal.get(Calendar.YEAR);
        for (int year = 1901; year <= yearCal; year++) {
            list.add(year + "");
        }
        list.add(0,"Year");
        return list;
    }

    private void getSessionData() {
        SharedPreferences Prefs = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        emp_id = Prefs.getString("empID", "");
        user_id = Prefs.getString("userId", "");
        Db_name = Prefs.getString("dbname", "");
    }

    /**
     * For "1985-07-23" the parts are "1985", "07", "23": day position 23, month position
     * parseInt("07") = 7, and the year's own position. Strings without exactly two dashes leave
     * every spinner on its placeholder.
     */
    private void fetchDobClient(){
        if (date_string!=null) {
            if(date_string.split("-").length==3) {
                day_spn.setSelection(daysAdapter.getPosition(date_string.split("-")[2]));
                month_spn.setSelection(Integer.parseInt(date_string.split("-")[1]));
                // getPosition gives -1 for a year outside the list, which Math.max turns into the
                // placeholder.
                year_spn.setSelection(Math.max(0, yearAdapter.getPosition(date_string.split("-")[0])));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.close:
                onBackPressed();
                break;
            case R.id.dob:
                opendatepicker(dob);
                break;
            case R.id.submit:
                // Day and month are required; the year may stay on its placeholder.
                if (day_spn.getSelectedItemPosition()==0){
                    Helperfunctions.open_alert_dialog(UpdateDOBClient.this, "", "Please select day");
                    return;
                }
                else if (month_spn.getSelectedItemPosition()==0){
                    Helperfunctions.open_alert_dialog(UpdateDOBClient.this, "", "Please select month");
                    return;
                }


                // An unselected year falls back to 1900, one below the first listed year.
                int year1 = year_spn.getSelectedItemPosition()==0? 1900: Integer.parseInt(year_spn.getSelectedItem().toString());
                int monthSelected = month_spn.getSelectedItemPosition();
                // Positions are used as numbers, for example day position 5, month position 7 and
                // year 1985 give "1985-07-05".
                int dayOfMonth = day_spn.getSelectedItemPosition();
                String dayOfMonth1 = dayOfMonth<10?"0"+dayOfMonth:String.valueOf(dayOfMonth);
                String monthSelected1 = monthSelected<10?"0"+monthSelected:String.valueOf(monthSelected);
                String date_of_dob = year1+"-"+monthSelected1+"-"+dayOfMonth1;
                Log.d(TAG,"DOB SELECTED "+date_of_dob);
                Intent intent = new Intent();
                intent.putExtra("date_string", date_of_dob);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    public void opendatepicker(final TextView dob) {
        //To show current date in the datepicker
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(UpdateDOBClient.this, new DatePickerDialog.OnDateSetListener() {
            // only the first date set is applied
            int selectionCount = 0;
            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                // The counter belongs to the listener created for this call, so each opening of
                // the picker applies its own first date.
                if(selectionCount == 0){
                    // DatePicker months are zero-based, so January arrives as 0 and is written as
                    // "01".
                    selectedMonth = selectedMonth + 1;
                    String date =  selectedYear+"-"+((selectedMonth < 10)? "0"+selectedMonth: ""+selectedMonth)+
                            "-"+ ((selectedDay<10)? "0"+selectedDay: ""+selectedDay);
                    // The converted value is what gets shown; it never reaches the spinners or the
                    // returned result.
                    date = DataBaseHelper.convert_date_yyyy_MM_dd(date);
                    dob.setText(date);
                }
                selectionCount++;
            }
        }, mYear, mMonth, mDay);
        mDatePicker.show();
    }
}
