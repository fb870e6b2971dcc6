/*
 * Shows a filtered list of visits for the signed-in employee or for employees they supervise, over
 * a chosen date range and visit status. The employee spinner is filled from the local database,
 * and its selection, the two date fields and the status spinner each trigger getData(), which
 * posts the filters to the server through AsyncCalls. The reply arrives in OnTaskComplete, which
 * rebuilds employees_visi and hands it to setDataToView() for the RecyclerView and the count
 * label. When opened with from equal to "work_report", the dates and employee are fixed by the
 * intent extras and only visits with status 50 are listed.
 */
package com.belnonia.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.adapter.AdapterVisitsOther;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class View_Visits_others extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {
  
   
	
	String supervised_emp, Db_name, user_id, date_selected_work_report, emp_id;
	SharedPreferences preferences;
	Spinner spinner;
	AsyncCalls asyncCalls;
	TextView todate, fdate;
	/**
	 * employees backs the employee spinner and is indexed by spinner position in getData();
	 * employees_visi holds the visits from the latest server reply.
	 */
	private ArrayList<com.belnonia.Employee> employees, employees_visi;
	RecyclerView mRecyclerView;
	private AdapterVisitsOther adapter;
	TextView count_of_visit;
	ImageView cloud;
	String division_id;
	int is_lotus;
	String from;
    private ArrayList<String> statusList = new ArrayList<>();
	/**
	 * Status code sent to the server; "0" is used for "All" and is the value before the status
	 * spinner reports a selection.
	 */
	String selectStatus = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_visits_layout);
		setSupport();
		preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		supervised_emp = preferences.getString("supervised_emp", "");
		Db_name = preferences.getString("dbname", "");
		user_id = preferences.getString("userId", "");
		emp_id = preferences.getString("empID", "");
		division_id = preferences.getString("division_id", "");
		String emp_name=preferences.getString("username", "");
		is_lotus=preferences.getInt("is_lotus",0);
		// The launching intent must carry extras with a "from" string, because it is compared with
		// equalsIgnoreCase() here and in later callbacks.
		from=getIntent().getExtras().getString("from");
		date_selected_work_report= getIntent().getExtras().getString("date_selected_work_report");

		fdate = (TextView) findViewById(R.id.fromdate);
		todate = (TextView) findViewById(R.id.todate);
		spinner = (Spinner) findViewById(R.id.spntt);
		count_of_visit = (TextView) findViewById(R.id.count_of_visit);
		fdate.setOnClickListener(this);
		todate.setOnClickListener(this);


		mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(View_Visits_others.this));
		mRecyclerView.setHasFixedSize(true);

		cloud = (ImageView) findViewById(R.id.cloud);

		// from work report
		if(from.equalsIgnoreCase("work_report")){
			fdate.setClickable(false);
			todate.setClickable(false);
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
              // Setting an adapter makes the spinner report its initial selection, so this branch
              // also performs the first load. If both dates are still blank they are filled first,
              // because getData() sends them as request filters.
              if(fdate.getText().toString().isEmpty() && todate.getText().toString().isEmpty() ){
				  if(from.equalsIgnoreCase("work_report")){
					  fdate.setText(date_selected_work_report);
					  todate.setText(date_selected_work_report);
				  }else {
					  fdate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
					  todate.setText(DataBaseHelper.convert_date_yyyy_MM_dd(Utils.getDateOnly()));
				  }
				  getData();
			  }else{
				  getData();
			  }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


        statusList.add("All");
        statusList.add("New");
        statusList.add("Close");
        statusList.add("Skipped");
        statusList.add("Rescheduled");
        LinearLayout statusLayout =(LinearLayout)findViewById(R.id.statusLayout) ;
        statusLayout.setVisibility(View.VISIBLE);
		Spinner statusSpn =(Spinner)findViewById(R.id.statusSpn);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>
                (this, R.layout.spinner_item, statusList);
		statusSpn.setAdapter(adapter2);
		statusSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
									   long arg3) {
				// Maps each label to the status code the server filters on: New is 10, Rescheduled
				// 30, Skipped 40, Close 50, and "All" falls through to 0.
				switch (statusList.get(arg2)) {
					case "New":
						selectStatus = "10";
						break;
					case "Rescheduled":
						selectStatus = "30";
						break;
					case "Skipped":
						selectStatus = "40";
						break;
					case "Close":
						selectStatus = "50";
						break;
					default:
						selectStatus = "0";
				}
              // getData() reads employees.get() at the spinner position, so no request is made
              // until the employee list exists and has at least one entry.
              if(employees !=null) {
				  if (employees.size() > 0) {
					  getData();
				  }
			  }
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


		fetch_EMP_supervised(supervised_emp,emp_id,user_id,emp_name);


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return true;
	}

	/**
	 * Builds the spinner list in order: database employees, then the user's own entry inserted at
	 * 0, then, only when there are at least two entries, an "All Employees" entry inserted at 0.
	 * The result is All, own, then supervised. The All entry's id joins the user's id and
	 * MR_EMP_IDS with a comma, so empID "7" and "12,15" give "7,12,15", which getData() sends as
	 * one empid.
	 */
	private void fetch_EMP_supervised(String MR_EMP_IDS, String empID, String userId, String emp_name) {
		DataBaseHelper db = new DataBaseHelper(View_Visits_others.this);
		employees = new ArrayList<com.belnonia.Employee>();

		employees = db.emp_data(MR_EMP_IDS,division_id);

		com.belnonia.Employee own = new com.belnonia.Employee(emp_name, empID,
				Integer.parseInt(userId), 0);
		if(employees!=null)
			employees.add(0, own);

		if (employees.size() > 1) {
			com.belnonia.Employee all_emp = new com.belnonia.Employee(
					"All Employees", empID + "," + MR_EMP_IDS,
					Integer.parseInt(userId), 0);
			employees.add(0, all_emp);
		}

		CustomArrayAdapter adapter = new CustomArrayAdapter(
				View_Visits_others.this, R.layout.spinner_item, employees);
		spinner.setAdapter(adapter);
		spinner.setVisibility(View.VISIBLE);

		// Selects the entry whose id matches the "emp_id_work_report" extra and locks the spinner.
		// If no entry matches, the selection stays at position 0.
		if(from.equalsIgnoreCase("work_report")){

			int i=0;

			for (com.belnonia.Employee item : employees) {

				if(item.getMr_emp_id().equalsIgnoreCase(getIntent().getExtras().getString("emp_id_work_report"))){
					spinner.setSelection(i);
					break;
				}
				i++;
			}

			spinner.setEnabled(false);
		}

	}

	/**
	 * Opens a picker set to today and writes the chosen day into s as dd-MM-yyyy. That is the
	 * format getData() parses when it checks the range.
	 */
	public void opendatepicker(final TextView s) {
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
		int mm = calendar.get(Calendar.MONTH);
		int dd = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
				// Belongs to this one dialog's listener, so only the first onDateSet from that
				// dialog updates the field and reloads. Any later callback from the same dialog
				// only increments the counter.
				int datetestCount = 0;

				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					if (datetestCount == 0) {
						// Use the date in this function
						int month = monthOfYear + 1;
						String formattedMonth = "" + month;
						String formattedDayOfMonth = "" + dayOfMonth;
						// Zero-pads month and day: monthOfYear 2 with dayOfMonth 5 gives "05-03-"
						// followed by the year.
						if (month < 10) {

							formattedMonth = "0" + month;
						}
						if (dayOfMonth < 10) {

							formattedDayOfMonth = "0" + dayOfMonth;
						}

						String date = formattedDayOfMonth + "-"
								+ formattedMonth + "-" + year;

						s.setText(date);

						if (spinner == null)
							return;

						// A reload needs both ends of the range. Picking only the first date just
						// fills its field.
						if (!fdate.getText().toString()
								.equalsIgnoreCase("")
								&& !todate.getText().toString()
										.equalsIgnoreCase("")) {
							Log.d("response", "call from date ");
							getData();
						}
					}

					datetestCount++;
				}
			}, yy, mm, dd);

		datePicker.show();
	}

	private void setSupport() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		TextView txt = (TextView) toolbar.findViewById(R.id.txt);

		DataBaseHelper.setDateNameToToolbar(toolbar,getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("username",null));

		// Tablets get a larger header text size. Both branches show the same title string.
		boolean tabsize = getResources().getBoolean(R.bool.isTablet);
		txt.setVisibility(View.VISIBLE);

		if (tabsize) {
			txt.setTextSize(getResources().getDimension(
					R.dimen.pop_up_header_text_size));
			txt.setText(R.string.visits);
		} else {
			txt.setText(R.string.visits);
		}

		setTitle("");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	/**
	 * Checks the range before sending. A from date later than the to date shows an alert, clears
	 * the to field and the list, and returns with no request. Equal dates pass, because after() is
	 * strict. A parse failure is only printed, and the request is still sent.
	 */
	private void getData() {

		if (!fdate.getText().toString().isEmpty()
				&& !todate.getText().toString().isEmpty()) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					"dd-MM-yyyy", Locale.ENGLISH);

			Date date1;
			try {
				date1 = sdf.parse(fdate.getText().toString());

				Date date2 = sdf.parse(todate.getText().toString());

				if (date1.after(date2)) {
					Helperfunctions.open_alert_dialog(
							View_Visits_others.this, "",
							"From Date can not be after To Date");
					todate.setText(null);
                    if(employees_visi == null){
                    	employees_visi = new ArrayList<com.belnonia.Employee>();
					}else{
                    	employees_visi.clear();
					}
					setDataToView();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String URL = LoginActivity.BaseUrl+"mobileapp/fetchDailyCallReport/format/json";
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("dbname", Db_name));
		params.add(new BasicNameValuePair("key",
				"YOUR_API_KEY"));
		// For the "All Employees" entry this is the comma-joined id list built in
		// fetch_EMP_supervised().
		params.add(new BasicNameValuePair("empid", employees.get(
				spinner.getSelectedItemPosition()).getMr_emp_id()));
		params.add(new BasicNameValuePair("fromdate",DataBaseHelper.convert_date_dd_MM_yyyy(fdate.getText().toString())));
		params.add(new BasicNameValuePair("todate",DataBaseHelper.convert_date_dd_MM_yyyy(todate.getText().toString())));
        params.add(new BasicNameValuePair("status",selectStatus));
		// log the request without the api key
		List<BasicNameValuePair> loggedParams = new ArrayList<BasicNameValuePair>(params);
		// Index 1 is the "key" pair added second above, so reordering the params would log a
		// different entry.
		loggedParams.remove(1);
		Log.d("GetdATA", "GETdATA" + loggedParams.toString());
		// Cancels the previous request before starting a new one, so onDestroy() only ever has the
		// latest request to stop.
		if (asyncCalls != null) {
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}
		asyncCalls = new AsyncCalls(new ArrayList<NameValuePair>(params), URL, this, this,
				ResponseCodes.GETVISITS);
		// On API 11 and above the task runs on the shared thread pool. Older versions use
		// execute().
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			// THREAD_POOL_EXECUTOR(Parallel)
			asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			// NON-PARALLEL
			asyncCalls.execute();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.fromdate:
			opendatepicker(fdate);
			break;

		case R.id.todate:
			opendatepicker(todate);
			break;
		}
	}

	@Override
	public void OnTaskComplete(String results, int responseCode) {
		int numberresults;
		try {
			switch (responseCode) {
			case ResponseCodes.GETVISITS:
				Log.d("response", "OnTaskComplete " + results);

				JSONObject mainObject = new JSONObject(results);
				numberresults = mainObject.getInt("numResults");

				// Cleared before numResults is checked, so a reply with zero results still empties
				// the list shown earlier.
				if(employees_visi == null){
					employees_visi = new ArrayList<com.belnonia.Employee>();
				}else{
					employees_visi.clear();
				}

				if (numberresults > 0) {
					JSONArray jsonArray = mainObject.getJSONArray("results");
					for (int index = 0; index < jsonArray.length(); index++) {
						JSONObject jsonObject = jsonArray.getJSONObject(index);

						// from work report only closed visits are shown
						if(from.equalsIgnoreCase("work_report")){
                         // 50 is the code the status spinner uses for "Close".
                         if(jsonObject.getInt("status")!=50)
                         	 continue;
						}

						String date_time = jsonObject.getString("visit_date")+" "+jsonObject.getString("pref_start_time");
						String same_date_time= date_time;
						String client_id,visit_id;

						// Missing "client_id" or "id" becomes "0" rather than failing the row. The
						// other fields read with getString()/getInt() are required, and any one
						// missing ends parsing through the catch block below.
						if(jsonObject.has("client_id")){
							 client_id = jsonObject.getString("client_id");
						}else{
							 client_id="0";
						}

						if(jsonObject.has("id")){
							visit_id =jsonObject.getString("id");
						}else{
							visit_id ="0";
						}

						com.belnonia.Employee e = new com.belnonia.Employee(
								jsonObject.getString("clientcity"),
								jsonObject.getString("name"),
								jsonObject.getString("visit_date"),
								jsonObject.getString("mr_location_from"),
								visit_id,
								0.0,
								0.0,
								date_time,
								same_date_time,
								client_id,
								jsonObject.getString("visit_id"),
								"", "",
								jsonObject.getString("visit_id"),
								1,
								"1",
								jsonObject.getInt("status"),
								jsonObject.getString("post_call_analysis"), "", jsonObject);

						e.setClientContectNo(jsonObject.getString("client_mobile_no"));

						// optString() returns "" for a missing key, so an absent or empty feedback
						// is stored as the "-1" marker.
						String feedback = jsonObject.optString("feedback");

						if(feedback!=null && !feedback.equalsIgnoreCase("")){
							e.setFeedback(feedback);
						}else{
							e.setFeedback("-1");
						}

						// With optString() this value is "" when "reason" is absent, so the first
						// branch sets the skip reason in both cases.
						String skip_reson=jsonObject.optString("reason");
						if(skip_reson!=null){
							//reason
							e.setSkip_reason(skip_reson);
						}else{
							e.setSkip_reason("");
						}


						if(jsonObject.has("empnames")){
							e.setMR_name(jsonObject.getString("empnames"));
						}

						// When "back_date" is present, "is_back_date" must be present too, or
						// getInt() throws.
						if(jsonObject.has("back_date")){
							e.setBack_date(jsonObject.getString("back_date"));
							e.setIs_back_date(jsonObject.getInt("is_back_date"));
						}

						employees_visi.add(e);
					}
				}
				setDataToView();
				break;
			}
		} catch (Exception e) {
			Log.e("response", "OnTaskComplete failed", e);
			if (employees_visi != null) {
				employees_visi.clear();
			}
			setDataToView();
			Helperfunctions.open_alert_dialog(View_Visits_others.this, "",
					"Could not load visits");
		}
	}

	/**
	 * A new adapter is built on every call, so each reply or range reset redraws the whole list.
	 * The cloud image is the empty-state view shown when there are no visits.
	 */
	private void setDataToView() {
		count_of_visit.setVisibility(View.VISIBLE);
		if (employees_visi != null && employees_visi.size() > 0) {
			count_of_visit.setText("Total visits (" + employees_visi.size()+ ")");
			
			adapter = new AdapterVisitsOther(View_Visits_others.this,employees_visi,1,is_lotus);
					
			mRecyclerView.setAdapter(adapter);
			mRecyclerView.setVisibility(View.VISIBLE);
			cloud.setVisibility(View.GONE);
			
		} else {
			count_of_visit.setText("Total visits (0)");
			mRecyclerView.setVisibility(View.GONE);
			cloud.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() { // background thread ko destory karo 
		super.onDestroy();

		// Only the most recent request is referenced here. Requests started earlier were
		// cancelled when the next one began.
		if (asyncCalls != null) {
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}

	}

    /**
     * Spinner adapter that shows each Employee's getMR_name() in the spinner_item layout, both
     * closed and in the drop-down.
     */
    public class CustomArrayAdapter extends ArrayAdapter<com.belnonia.Employee> 
    {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private final int mResource;
        private final List<com.belnonia.Employee> items;

        public CustomArrayAdapter(Context context, int resource, List objects) 
        {
            // The text-view id 0 is not used for display, because getView and getDropDownView are
            // both overridden.
            super(context, resource, 0, objects);
            Log.d("custome", "custome");
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mResource = resource;
            // Keeps the caller's list reference, so positions here match indexes into the
            // activity's employees list.
            items = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) 
        {
            return createItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            return createItemView(position, convertView, parent);
        }

        private View createItemView(int position, View convertView, ViewGroup parent) 
        {
            // Inflates a new view on each call and does not reuse convertView. The layout must
            // contain a TextView with id spn.
            final View view = mInflater.inflate(mResource, parent, false);
 
            ((TextView) view.findViewById(R.id.spn)).setText(items.get(position).getMR_name());

            return view;
        }
    }
	
}
