/*
 * Shows a Sunday-first month grid for the employee in the stored session, fills it with that
 * month's tour plan, holiday and back-dated visit dates fetched from the server, and opens a
 * two-step zone dialog when a date is tapped. onCreate reads the session values, wires the arrow
 * buttons to generateCalendarData and calls initCalendar, which builds the first month and creates
 * the adapter. refreshCalendar rebuilds the cell list from mCalendar and starts a request through
 * getData; OnTaskComplete parses the reply and passes the date lists to the adapter. mCalendar is
 * shared state that each rebuild moves forward one month.
 */
package com.bribeno;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.bribeno.adapter.CalendarAdapter;
import com.bribeno.adapter.ZoneAdapter;
import com.bribeno.pojo.DateModel;
import com.bribeno.pojo.TourPlanModel;
import com.bribeno.pojo.ZoneModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TourPlanCalendar extends AppCompatActivity implements ApiCallInterface {
    RecyclerView mCalendarRv;
    ImageView previousBtn,nextBtn;
    TextView currentMonthTv,currentYearTv;
    /**
     * Grid cells, handed by reference to mCalendarAdapter, so refreshCalendar clears and refills
     * this list instead of replacing it.
     */
    ArrayList<DateModel>mCalendarList = new ArrayList<>();
    CalendarAdapter mCalendarAdapter;
    /**
     * Cursor month for the grid; refreshCalendar moves it, so its value between calls is the first
     * day of the month after the one on screen.
     */
    Calendar mCalendar = Calendar.getInstance();
    /**
     * Filled once by getSessionData; ZONEID and ZONENAME hold comma-separated lists that
     * getZoneList pairs up.
     */
    String DBNAME,EMPID,ZONEID,ZONENAME;
    ArrayList<TourPlanModel> mTourPlanList = new ArrayList<TourPlanModel>();
    /**
     * Date strings taken from the latest server reply, emptied by getData before each new request
     * so old months are not carried over.
     */
    ArrayList<String> mTourPlanDates = new ArrayList<>(),mHolidayList = new ArrayList<>(),mBackDateVisitList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribeno_calendar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TourPlanCalendar.this.finish();
            }
        });

        // Must run before initCalendar, because the first refreshCalendar already sends DBNAME,
        // ZONEID and EMPID in its request.
        getSessionData();
        mCalendarRv = findViewById(R.id.mCalendarRv);
        currentMonthTv = findViewById(R.id.currentMonthTv);
        currentYearTv = findViewById(R.id.currentYearTv);
        previousBtn = findViewById(R.id.previousBtn);
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateCalendarData("previous");
            }
        });
        nextBtn = findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateCalendarData("next");
            }
        });


        initCalendar();

    }

    /**
     * Rebuilds mCalendarList for the month held in mCalendar: leading blank cells to align day 1
     * under its weekday, then one cell per day, then updates the header and requests that month's
     * marks from the server.
     */
    private  void refreshCalendar(){
        mCalendarList.clear();
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        // Resetting to day 1 keeps the time of day already in mCalendar; only year, month and date
        // change.
        mCalendar.set(year,month,1);
        int dayOfWeek = mCalendar.get(Calendar.DAY_OF_WEEK),mMaxDays;
        mMaxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so a month starting on a Wednesday (4) gets 3
        // blank cells and a Sunday start gets none.
        for (int i = 1; i < dayOfWeek; i++) {
            mCalendarList.add(new DateModel("","",true,false,false));
        }
        DateFormat mMontYearFormat = new SimpleDateFormat("MMMM,MM", Locale.getDefault());
        // For March this yields "March,03": element 0 goes to the header, element 1 is the
        // two-digit month number sent as the month parameter.
        String[] monthYear =  mMontYearFormat.format(mCalendar.getTime()).split(",");
        currentMonthTv.setText(monthYear[0]);
        currentYearTv.setText(String.valueOf(year));
        String day,dateString;
        boolean currentDate,backDate;
        DateFormat mDateFormat = new SimpleDateFormat("d", Locale.getDefault());
        DateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date today = new Date();
        String todayString = mDateFormat2.format(new Date());
        // Each pass formats the current day and then advances by one, so after a 31-day month
        // mCalendar stands on the first of the next month.
        for (int i = 1; i <= mMaxDays; i++) {
            day = mDateFormat.format(mCalendar.getTime());
            dateString = mDateFormat2.format(mCalendar.getTime());
            currentDate = dateString.equals(todayString);
            // Compares full timestamps, so a cell counts as past whenever its instant, including
            // the kept time of day, is earlier than now.
            backDate = today.after(mCalendar.getTime());
            mCalendarList.add(new DateModel(day, dateString, false,currentDate,backDate));
            mCalendar.add(Calendar.DATE, 1);
        }

        // Runs asynchronously; the grid is already filled, and the date marks arrive later through
        // OnTaskComplete.
        getData(monthYear[1],String.valueOf(year));
    }

    /**
     * Builds the first month before the adapter exists so the adapter starts with a filled list,
     * then attaches a seven-column grid and forwards date taps to tourPlan.
     */
    private  void  initCalendar(){
        refreshCalendar();
        RecyclerView.LayoutManager mLayoutManager =  new GridLayoutManager(getBaseContext(), 7);
        mCalendarRv.setLayoutManager(mLayoutManager);
        // Added only here, once; refreshCalendar runs again on each month change and does not
        // touch decorations.
        mCalendarRv.addItemDecoration(new GridSpacingItemDecoration(7, 3, true));
        mCalendarAdapter = new CalendarAdapter(getBaseContext(),mCalendarList);
        mCalendarRv.setAdapter(mCalendarAdapter);
        mCalendarAdapter.setDateOnClickListener(new CalendarAdapter.DateOnClickListener() {
            @Override
            public void onDateClick(String dateString) {
                tourPlan(dateString);
            }
        });
    }

    /**
     * Shows a non-cancelable dialog with a city step and a state step, switched by the dialog's
     * own next and previous buttons, plus a list of the session's zones.
     */
    private void tourPlan(String dateString){
        AlertDialog.Builder dialog =  new AlertDialog.Builder(TourPlanCalendar.this);
        dialog.setCancelable(false);
        AlertDialog viewDialog = dialog.create();
        // A transparent window background lets the inflated layout's own background and shape
        // show.
        viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(TourPlanCalendar.this).inflate(R.layout.bribeno_view,null);
        viewDialog.setView(view);
        LinearLayout cityLayout = (LinearLayout)view.findViewById(R.id.cityLayout);
        LinearLayout stateLayout = (LinearLayout)view.findViewById(R.id.stateLayout);
        TextView nextBtn = (TextView)view.findViewById(R.id.nextBtn);
        TextView previousBtn = (TextView)view.findViewById(R.id.previousBtn);

        // The tag holds the current step: "0" is the city step; pressing next on it shows the
        // state step and sets both tags to "1" so previous can undo it.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mStep = v.getTag().toString();
                switch (mStep){
                    case "0": {
                        cityLayout.setVisibility(View.GONE);
                        stateLayout.setVisibility(View.VISIBLE);
                        nextBtn.setTag("1");
                        previousBtn.setTag("1");
                        previousBtn.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        });

        // Reverses the next button: on step "1" it shows the city step again, resets both tags to
        // "0" and hides itself.
        previousBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mStep = v.getTag().toString();
                switch (mStep){
                    case "1": {
                        cityLayout.setVisibility(View.VISIBLE);
                        stateLayout.setVisibility(View.GONE);
                        nextBtn.setTag("0");
                        previousBtn.setTag("0");
                        previousBtn.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        });


        // Zones come from the session strings each time the dialog opens, not from the server
        // reply.
        RecyclerView zoneListRv = (RecyclerView)view.findViewById(R.id.zoneListRv);
        ZoneAdapter zoneAdapter = new ZoneAdapter(getZoneList());
        zoneListRv.setAdapter(zoneAdapter);
        RecyclerView.LayoutManager mLayoutManager =  new LinearLayoutManager(this);
        zoneListRv.setLayoutManager(mLayoutManager);
        viewDialog.show();
    }
    // refreshCalendar leaves mCalendar on the first day of the following month
    private  void generateCalendarData(String mType){
        // Viewing March leaves mCalendar on April 1; previous subtracts two months to reach
        // February 1, next adds nothing and rebuilds April.
        if(mType.equals("previous")){
            mCalendar.add(Calendar.MONTH,-2);
        }else if(mType.equals("next")){
            mCalendar.add(Calendar.MONTH,0);
        }
        refreshCalendar();
        // The list object is the same one the adapter holds, so notifying is enough to show the
        // rebuilt cells.
        mCalendarAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the session from the "MyPrefs" preferences; missing keys fall back to empty strings.
     */
    private void getSessionData(){
        SharedPreferences sp = getSharedPreferences("MyPrefs",MODE_PRIVATE);
        DBNAME = sp.getString("dbname", "");
        EMPID = sp.getString("empID", "");
        ZONEID = sp.getString("Zone","");
        ZONENAME = sp.getString("zones_name","");
    }

    /**
     * Clears the mark lists for the new month and posts the session values with the month and year
     * to the tour plan endpoint.
     */
    private void getData(String mMonth,String mYear){
        mTourPlanList.clear();
        mTourPlanDates.clear();
        mHolidayList.clear();
        mBackDateVisitList.clear();
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("dbname", DBNAME));
        nameValuePairs.add(new BasicNameValuePair("zoneid", ZONEID));
        nameValuePairs.add(new BasicNameValuePair("empId", EMPID));
        nameValuePairs.add(new BasicNameValuePair("month", mMonth));
        nameValuePairs.add(new BasicNameValuePair("year", mYear));
        nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        String BASE_URL = LoginActivity.BaseUrl + "mobileappv2/fetchtourplanemployee/format/json";
        Log.w("TAG", "getData: "+BASE_URL );
        // The activity serves as the callback, so the reply comes back in OnTaskComplete with
        // request code 100.
        AsyncCalls task =  new AsyncCalls(nameValuePairs,BASE_URL, TourPlanCalendar.this, TourPlanCalendar.this,100);
        task.execute();
    }

    @Override
    public void OnTaskComplete(String response, int requestCode) {
        Log.w("------>",response);
        try{
            JSONObject mJsonObject = new JSONObject(response);
            // With zero rows nothing is parsed and the adapter is not given new marks.
            if(mJsonObject.getInt("numRows")>0){
                JSONObject mDataObject = mJsonObject.getJSONObject("data");
                JSONArray mTourplanArray = mDataObject.getJSONArray("tourplan");
                for(int i = 0; i<mTourplanArray.length();i++){
                    JSONObject mTPObject = mTourplanArray.getJSONObject(i);
                    // getString throws when a key is absent, which jumps to the catch below: later
                    // records and the holiday and back-date arrays are skipped and the adapter is
                    // not updated.
                    String id = mTPObject.getString("id"),city = mTPObject.getString("city"),emp_id =  mTPObject.getString("emp_id"),visit_date = mTPObject.getString("visit_date"),created_by = mTPObject.getString("created_by"),
                            date_created = mTPObject.getString("date_created"),is_approved = mTPObject.getString("is_approved"),deviation = mTPObject.getString("deviation"),deviation_reason = mTPObject.getString("deviation_reason"),
                            actual_ta_cities = mTPObject.getString("actual_ta_cities"),submit_date = mTPObject.getString("submit_date"),zone_name = mTPObject.getString("zone_name"),client_ids = mTPObject.getString("client_ids"),
                            deviated_client_ids = mTPObject.getString("deviated_client_ids"),deviated_client_reason = mTPObject.getString("deviated_client_reason"),skipped_clientids = mTPObject.getString("skipped_clientids"),
                            skipped_ids_json = mTPObject.getString("skipped_ids_json"),other_notes = mTPObject.getString("other_notes"),accompaniedby_ids = mTPObject.getString("accompaniedby_ids"),
                            deviation_accompaniedby_ids = mTPObject.getString("deviation_accompaniedby_ids"),is_online = mTPObject.getString("is_online"),is_deviation_approved = mTPObject.getString("is_deviation_approved"),
                            approved_by = mTPObject.getString("approved_by");

                    TourPlanModel mTourPlan = new TourPlanModel();
                    mTourPlan.setId(id);
                    mTourPlan.setCity(city);
                    mTourPlan.setEmpId(emp_id);
                    mTourPlan.setVisitDate(visit_date);
                    mTourPlan.setCreatedBy(created_by);
                    mTourPlan.setDateCreated(date_created);
                    mTourPlan.setIsApproved(is_approved);
                    mTourPlan.setDeviation(deviation);
                    mTourPlan.setDeviationReason(deviation_reason);
                    mTourPlan.setActualTaCities(actual_ta_cities);
                    mTourPlan.setSubmitDate(submit_date);
                    mTourPlan.setZoneName(zone_name);
                    mTourPlan.setClientIds(client_ids);
                    mTourPlan.setDeviatedClientIds(deviated_client_ids);
                    mTourPlan.setDeviatedClientReason(deviated_client_reason);
                    mTourPlan.setSkippedClientids(skipped_clientids);
                    mTourPlan.setSkippedIdsJson(skipped_ids_json);
                    mTourPlan.setOtherNotes(other_notes);
                    mTourPlan.setAccompaniedbyIds(accompaniedby_ids);
                    mTourPlan.setDeviationAccompaniedbyIds(deviation_accompaniedby_ids);
                    mTourPlan.setIsOnline(is_online);
                    mTourPlan.setIsDeviationApproved(is_deviation_approved);
                    mTourPlan.setApprovedBy(approved_by);

                    mTourPlanList.add(mTourPlan);
                    // visit_date strings are passed to the adapter as given, so they must use the
                    // same yyyy-MM-dd form as the cells' date strings to match.
                    mTourPlanDates.add(visit_date);
                }
                JSONArray mHolidayArray = mDataObject.getJSONArray("holiday");
                for(int i = 0; i<mHolidayArray.length();i++){
                    JSONObject mHolidayObject = mHolidayArray.getJSONObject(i);
                    mHolidayList.add(mHolidayObject.getString("holiday_date"));
                }
                JSONArray mBackDateArray = mDataObject.getJSONArray("back_date_visit");
                for(int i = 0; i<mBackDateArray.length();i++){
                    JSONObject mBackDateObject = mBackDateArray.getJSONObject(i);
                    mBackDateVisitList.add(mBackDateObject.getString("visit_date"));
                }
                // All three lists are passed together after parsing ends, so marks appear only
                // when the whole reply parsed.
                mCalendarAdapter.setMarkedDates(mTourPlanDates,mHolidayList,mBackDateVisitList);
                mCalendarAdapter.notifyDataSetChanged();
            }
        }catch (Exception e){
            // Parse failures are only printed; the grid keeps its cells without the new marks.
            e.printStackTrace();
        }
    }

    /**
     * Builds one ZoneModel per distinct zone id from the two session strings, in the order ids
     * first appear, and returns an empty list when the raw id and name counts differ.
     */
    private ArrayList<ZoneModel> getZoneList(){
        ArrayList<ZoneModel> mZoneList = new ArrayList<>();
        // The pattern also swallows spaces around commas, so "1 , 2" splits to "1" and "2".
        ArrayList<String> mZoneIdArrayWithDuplicate = new ArrayList<>(Arrays.asList(ZONEID.split("\\s*,\\s*")));
        // LinkedHashSet drops repeated ids while keeping first-seen order, so "3,1,3" becomes
        // "3,1".
        ArrayList<String> mZoneIdArray = new ArrayList<>(new LinkedHashSet<>(mZoneIdArrayWithDuplicate));

        ArrayList<String> mZoneNameArrayWithDuplicate = new ArrayList<>(Arrays.asList(ZONENAME.split("\\s*,\\s*")));
        ArrayList<String> mZoneNameArray = new ArrayList<>(new LinkedHashSet<>(mZoneNameArrayWithDuplicate));
        // Each distinct id is paired with the name at the position of its first occurrence, so ids
        // "1,2" with names "North,North" give two zones both named North.
        if(mZoneIdArrayWithDuplicate.size()==mZoneNameArrayWithDuplicate.size()){
            for(int i= 0; i< mZoneIdArray.size();i++){
                ZoneModel zoneModel = new ZoneModel();
                zoneModel.setZoneId(mZoneIdArray.get(i));
                zoneModel.setZoneName(mZoneNameArrayWithDuplicate.get(mZoneIdArrayWithDuplicate.indexOf(mZoneIdArray.get(i))));
                mZoneList.add(zoneModel);
            }
        }
        return mZoneList;
    }

}
