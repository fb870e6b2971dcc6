/*
 * Lists clients filtered by the user's division, zone, city, assignment and optional beat, lets
 * the user tick clients, and writes one planned visit per ticked client for a chosen date into
 * local SQLite tables. onCreate and onCreateView read settings from the "MyPrefs" preferences and
 * the fragment arguments. getClientType then fills the employee spinner, and each selection runs
 * LoadClients, which calls getClients and hands the rows to MyRecyclerAdapter_open. Ticking rows
 * updates the shared map and jsonObjectfi and saves them as "ClientIdjson". Submit turns that key
 * into clid and either opens AddVisitMap or runs add_Visit, which passes through a duplicate check
 * before addVisits inserts the rows.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Calendar_add_visit extends Fragment implements ApiCallInterface {

	/**
	 * When 1, getClients also selects each client's latest status-50 visit date. The adapter then
	 * shows the category and last visit date and hides the visit history button.
	 */
	int is_lotus;
	/**
	 * When is_visit_forMe is 1, getClients filters on the signed-in empID whatever the spinner
	 * holds. When beat_flag is 1, the beat filter is used if a beat id was passed in the
	 * arguments.
	 */
	int is_visit_forMe,beat_flag;
	private Spinner spinner_type;
	/**
	 * Emp_id is the "userId" preference and is embedded in every generated work id. SelectedDate
	 * comes from the "selectdate" argument and must be yyyy-MM-dd, because both the month prefix
	 * and the back-date parse rely on that layout.
	 */
	private String Emp_id,SelectedDate;

	/**
	 * Spinner entries returned by baseHelper.emp_data_. The selected position's getMr_emp_id value
	 * is the argument passed to LoadClients.
	 */
	private ArrayList<Employee> employees;
	DataBaseHelper baseHelper;
	String Db_name, supervised_emp;
	private String divison_name;
	private String term_Doctors;
	String month_to_check;

	/**
	 * Singular client term, used in the "count" label shown after clients load.
	 */
	String term_Doctor = "";
	/**
	 * The primary and additional division names, each quoted and comma-joined, ready for the
	 * division_name IN(...) clause in getClients.
	 */
	private String division_ids_comma_separated;
	private RecyclerView mRecyclerView;
	private MyRecyclerAdapter_open adapter;
	ImageView cloud;
	TextView countOfClient;
	String division_id;
	private String emp_id;
	private String city_from_bundle;
	private String city_nor;
	/**
	 * Last work id sequence number read from the "Workid_ref" preference. addVisits numbers new
	 * rows from workid_ref + 1 and writes each number back.
	 */
	private int workid_ref;
	/**
	 * Selected client ids mapped to client names. Its toString() is what ClientSelection stores
	 * under "ClientIdjson".
	 */
	JSONObject jsonObjectfi = new JSONObject();
	/**
	 * Comma-joined selected client ids, rebuilt from "ClientIdjson" on submit and in add_Visit.
	 * They are placed unquoted inside IN(...) clauses and handed to AddVisitMap.
	 */
	private String clid = "";
	SharedPreferences sharedpreferences;
	private LinearLayout spinner_type_layout;
	/**
	 * When 1, selectClient refuses to tick a client whose visit count this month has reached its
	 * limit.
	 */
	int visit_frequency;
	AsyncCalls asyncCalls;
	private String cl_name;
	/**
	 * 0 narrows both the spinner list and the default ("0") client query to the user's own and
	 * supervised assignments. The default is 1.
	 */
	int is_show_all;
	/**
	 * Optional "selectBeatId" argument, inserted as given into beat_id IN(...), so it must already
	 * be a valid SQL value list.
	 */
	private String selectBeatId;
	/**
	 * When 0, add_Visit refuses to add visits if any selected client already has a planned or
	 * completed visit on SelectedDate.
	 */
	int is_dr_multiple_visit_enable=0;
	// client_id -> whether the client is currently selected
	Map<String, Boolean> map = new HashMap<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Log.w("Calendar_add_visit", "onCreate");
		baseHelper = new DataBaseHelper(getActivity());

		sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		// Clears any selection saved by an earlier screen, so that Submit cannot send clients the
		// user did not tick here.
		sharedpreferences.edit().remove("ClientIdjson").commit();
		// Settings are read only when "dbname" exists. Otherwise every field keeps its default,
		// and division_ids_comma_separated stays null, which would put "null" into the division
		// clause.
		if (sharedpreferences.contains("dbname")) {
			Db_name = sharedpreferences.getString("dbname", "");
			term_Doctors = sharedpreferences.getString("Doctors", "Client");
			workid_ref = sharedpreferences.getInt("Workid_ref", 0);
			Emp_id = sharedpreferences.getString("userId", null);
			emp_id = sharedpreferences.getString("empID",null);
			divison_name = sharedpreferences.getString("division_name", "0");
			division_id = sharedpreferences.getString("division_id", "");
			is_show_all = sharedpreferences.getInt("is_show_all", 1);
			supervised_emp = sharedpreferences.getString("supervised_emp", "");
			visit_frequency = sharedpreferences.getInt("visit_frequency", 0);
			is_lotus=sharedpreferences.getInt("is_lotus",0);
			is_visit_forMe=sharedpreferences.getInt("is_visit_forMe",0);
			beat_flag=sharedpreferences.getInt("beat_flag",0);
			is_dr_multiple_visit_enable=sharedpreferences.getInt("is_dr_multiple_visit_enable",0);
			term_Doctor = sharedpreferences.getString("Doctor", "Doctor");
			String additional_division_name = sharedpreferences.getString("additional_division_name", "");

			String totaldivision;
			// Appends the additional divisions to the primary one only when that preference is
			// non-empty, so no trailing comma produces an empty '' entry.
			if (additional_division_name != null) {
				if (!additional_division_name.equals("")) {
					totaldivision = sharedpreferences.getString("division_name", "") + "," + additional_division_name;
				} else {
					totaldivision = sharedpreferences.getString("division_name", "");
				}
			} else {
				totaldivision = sharedpreferences.getString("division_name", "");
			}
			// For example, "North,South" becomes 'North','South'. A single name becomes one quoted
			// value, and an empty name becomes ''.
			String[] parts = totaldivision.split(",");
			division_ids_comma_separated = "";
			for (int i = 0; i < parts.length; i++) {
				if (i == 0) {
					division_ids_comma_separated = "'" + parts[i] + "'";
				} else {
					division_ids_comma_separated += ",'" + parts[i] + "'";
				}
			}

		}
	}
	@Override
	public void onResume() {
		// The cast requires the host activity to be VisitCalendarDrawer; the toolbar title reads
		// "Select" plus the client term.
		super.onResume();
		((VisitCalendarDrawer) getActivity()).setToolbar_name("Select " + term_Doctors);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Exceptions are swallowed, so a missing search item or SearchManager leaves the menu
		// without a working search box instead of crashing.
		try {
			inflater.inflate(R.menu.search, menu);
			final SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
			final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
			searchView.setOnQueryTextListener(queryTextListener);
		} catch (Exception e) {
		}
	}

	/**
	 * arr holds the full list from the last client load, which filter searches. arr_doctor_type is
	 * declared here and used nowhere in this class.
	 */
	ArrayList<com.belnonia.Employee> arr = new ArrayList<com.belnonia.Employee>();
	ArrayList<String> arr_doctor_type = new ArrayList<String>();
	/**
	 * Every keystroke re-filters the list. Submit returns false, so the SearchView's default
	 * handling still runs.
	 */
	SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String newText) {

			filter(newText);
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
	};

/**
 * Case-insensitive substring match on name or city against the last loaded list. An empty query
 * matches every row because contains("") is true. For example, "pur" matches a client whose city
 * is "Jaipur".
 */
private void filter(String text) {

		final String query = text.toLowerCase(Locale.ENGLISH);

		// search_array is reused across calls, so it is cleared first to avoid stacking earlier
		// matches.
		search_array.clear();

		for (com.belnonia.Employee model : arr) {

			if ((model.getName().toLowerCase(Locale.ENGLISH).contains(query)) || (model.getCity().toLowerCase(Locale.ENGLISH).contains(query))) {
				search_array.add(model);
			}
		}

		// A fresh adapter is built on every keystroke. It reads the shared map, so ticks survive
		// filtering.
		if (search_array.size() > 0) {

			adapter = new MyRecyclerAdapter_open(getActivity(), search_array);
			mRecyclerView.setAdapter(adapter);

			cloud.setVisibility(View.GONE);
		} else {

			// With no matches, an empty adapter replaces the list and the cloud image is shown.
			try {
				adapter = new MyRecyclerAdapter_open(getActivity(), search_array);
				mRecyclerView.setAdapter(adapter);
				cloud.setVisibility(View.GONE);
				cloud.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}


	ArrayList<com.belnonia.Employee> search_array = new ArrayList<com.belnonia.Employee>();





/**
 * Inserts one Workoder_today row and one change_log row per selected client, then pops back to the
 * calendar. It requires clid to hold a non-empty comma list of ids, because an empty clid makes
 * the IN() clause invalid SQL.
 */
void addVisits()
{
	SharedPreferences shp = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = shp.edit();
	// Removes the saved selection so a later Submit starts empty. The in-memory map and
	// jsonObjectfi are left untouched.
	editor.remove("ClientIdjson");
	editor.commit();

	SQLiteDatabase db = baseHelper.getWritableDatabase();
	// The LEFT JOIN keeps clients that have no address row. GROUP BY client_id yields one row per
	// client even when several addresses exist. The address columns are aliased so they do not
	// clash with Client columns.
	String queryCleint="SELECT C.*,CA.latitude,CA.longitude,CA.address as c_address,CA.client_id as c_id FROM Client as C LEFT JOIN Client_address as CA ON CA.client_id=C.client_id WHERE C.client_id in("+clid+")  group by C.client_id";
	Log.d("queryCleint",queryCleint);
	Cursor cursor = db.rawQuery(queryCleint, null);

	SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	// True when today is after SelectedDate, meaning the visit is entered for a past day. A parse
	// failure leaves it false.
	boolean isBackDate = false;
	try {
		isBackDate = simpleDateFormat2.parse(Utils.getDateOnly()).after(simpleDateFormat2.parse(SelectedDate));
	} catch (Exception e) {
	}

	// Sequence numbers continue from the stored reference. For example, with workid_ref 42 and
	// three clients, the ids end in /43, /44 and /45.
	int workId_count = workid_ref + 1;
	if (cursor.moveToFirst()) {
		do {
			// The work id is "app/" plus Emp_id, a 12-digit ddMMyyHHmmss timestamp, and the
			// sequence number. Rows made in the same second stay distinct because the sequence
			// number differs.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH);
			Date currentDate = new Date();
			String dateString = simpleDateFormat.format(currentDate);
			// The preference is written after each row, so numbering continues correctly even if
			// the loop stops partway.
			editor = shp.edit();
			editor.putInt("Workid_ref", workId_count);
			editor.commit();
			String work_order_id = "app/" + Emp_id + "/" + dateString + "/" + workId_count;

			String DrName = cursor.getString(cursor.getColumnIndex("DrName"));
			String Dr_zone = cursor.getString(cursor.getColumnIndex("Dr_zone"));
			String Dr_email = cursor.getString(cursor.getColumnIndex("DrEmail"));
			String Dr_phone = cursor.getString(cursor.getColumnIndex("DrContact"));
			String c_address = cursor.getString(cursor.getColumnIndex("Drcity"));
			String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
			String zone_ids = cursor.getString(cursor.getColumnIndex("Zone_id"));
			String latitude=cursor.getString(cursor.getColumnIndex("latitude"));
			String longitude=cursor.getString(cursor.getColumnIndex("longitude"));
			String local_address=cursor.getString(cursor.getColumnIndex("c_address"));

			// Missing coordinates are stored as "0", never as null.
			if(latitude==null || latitude.equalsIgnoreCase("0")){
				latitude = "0";
			}
			if(longitude==null || longitude.equalsIgnoreCase("0")){
				longitude = "0";
			}

			ContentValues values = new ContentValues();
			values.put("DrName", DrName);
			values.put("Dr_zone", Dr_zone);
			values.put("Dr_Email", Dr_email);
			values.put("Dr_Phone", Dr_phone);
			// Prefers the address from Client_address. It falls back to the client's Drcity when
			// that address is null or blank.
			if (local_address != null && !local_address.equalsIgnoreCase("")) {
				values.put("clinic_address", local_address);
			} else {
				values.put("clinic_address", c_address);
			}
			values.put("client_id", client_id);
			values.put("work_id", work_order_id);
			values.put("order_no", work_order_id);
			values.put("start_date", SelectedDate);
			values.put("location", c_address);
			values.put("city", c_address);
			// Status "10" is a planned visit. check_for_visits_currentdate and the monthly cnt in
			// getClients both count statuses 10 and 50. New visits get a fixed 06:00 to 11:00
			// window.
			values.put("status", "10");
			values.put("start_time", "06:00:00");
			values.put("end_time", "11:00:00");
			values.put("latitude", latitude);
			values.put("longitude", longitude);
			values.put("zone_ids", zone_ids);
			SimpleDateFormat simpleDateFormat_hyph = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			Date currentDate_hyph = new Date();
			String dateString_hyph = simpleDateFormat_hyph.format(currentDate_hyph);
			values.put("date_created", dateString_hyph);

			// Back-dated visits are flagged, and today's date is recorded as back_date.
			if(isBackDate){
				values.put("is_back_date", 1);
				values.put("back_date", Utils.getDateOnly());
			}

			db.insert("Workoder_today", null, values);
			// The same ContentValues object is reused for the change_log insert, so it must be
			// cleared or the visit columns would leak into that table.
			values.clear();

			// Records the new work id with Action "VA" and Is_Sync "0" in change_log.
			values.put("Work_id",work_order_id);
			values.put("Action","VA");
			values.put("Is_Sync","0");
			values.put("dateCreated",dateString_hyph);
			db.insert("change_log", null, values);
			workId_count++;
		} while (cursor.moveToNext());



		// The toast count is the number of client rows found, which can be lower than the number
		// of ids submitted if some ids are missing from Client.
		Toast.makeText(getActivity(), cursor.getCount() + " " + getString(R.string.visit_success_added),Toast.LENGTH_LONG).show();

		((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.bribeno_cal));
		// Pops every back stack entry up to and including the one named "ptour", returning to the
		// calendar.
		getActivity().getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	// When the query returns no rows, nothing is inserted, no toast appears, and the screen stays
	// open.
	cursor.close();
}



/**
 * Hands the selected ids and city_nor to AddVisitMap. The transaction is added under "addvisit",
 * so Back returns to this list.
 */
void redirect_to_map()

{

	Fragment fragment = new AddVisitMap();
	FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
	Bundle x = new Bundle();
	x.putString("ids", clid);
	x.putString("city",city_nor);
	fragment.setArguments(x);
	fragmentManager.beginTransaction().replace(R.id.frame, fragment).addToBackStack("addvisit").commit();

}
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public Calendar_add_visit() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.add_visit, container, false);

		countOfClient=rootview.findViewById(R.id.countOfClient);
		mRecyclerView = (RecyclerView) rootview.findViewById(R.id.cardList);
		cloud = (ImageView) rootview.findViewById(R.id.cloud);
		spinner_type = (Spinner) rootview.findViewById(R.id.spnAssign);
		spinner_type_layout = (LinearLayout) rootview.findViewById(R.id.layinner1);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setHasFixedSize(true);

		Button button_submit = (Button) rootview.findViewById(R.id.submit);

		// Re-reads a subset of the settings. Here term_Doctors defaults to "" rather than
		// onCreate's "Client".
		sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		if (sharedpreferences.contains("dbname")) {
			Db_name = sharedpreferences.getString("dbname", "");
			term_Doctors = sharedpreferences.getString("Doctors", "");
			workid_ref = sharedpreferences.getInt("Workid_ref", 0);
			emp_id = sharedpreferences.getString("empID",null);
			Emp_id = sharedpreferences.getString("userId", null);
			divison_name = sharedpreferences.getString("division_name", "0");
			is_show_all = sharedpreferences.getInt("is_show_all", 1);
			supervised_emp = sharedpreferences.getString("supervised_emp", "");
		}

		// Without arguments, SelectedDate and month_to_check stay null and the spinner is never
		// filled.
		Bundle bundle = getArguments();
		if (bundle != null) {
			city_from_bundle = bundle.getString("city");
			city_nor=bundle.getString("city_nor");
			SelectedDate= bundle.getString("selectdate");
			// Keeps the first two "-" parts, so a yyyy-MM-dd date gives its yyyy-MM prefix.
			// getClients uses that prefix as a glob to count this month's visits.
			String[] split = SelectedDate.split("-");
			month_to_check=split[0]+"-"+split[1];
			if (bundle.containsKey("selectBeatId")){
				selectBeatId = bundle.getString("selectBeatId");
			}
			getClientType();
		}

		rootview.setFocusableInTouchMode(true);
		rootview.requestFocus();
		// Back returns to the calendar by the same pop to "ptour" that addVisits uses, and resets
		// the toolbar title.
		rootview.setOnKeyListener((v, keyCode, event) -> {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.bribeno_cal));
				getActivity().getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				return true;
			}

			return false;
		});
		// Rebuilds clid from the saved selection. With nothing saved it shows a toast and stops;
		// otherwise it offers a map view or a direct visit add.
		button_submit.setOnClickListener(v -> {

			clid = "";

			try {
				SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
				String cidSelected = sharedpreferences.getString("ClientIdjson", null);


				if (cidSelected == null) {
					Toast.makeText(getActivity(), getString(R.string.please_select_atleast_one_address), Toast.LENGTH_SHORT).show();
					return;
				}
				// A one-element array, so the loop below runs exactly once over the saved object.
				JSONObject[] jsonObject = {new JSONObject(cidSelected)};

				for (int i = 0; i < jsonObject.length; i++) {
					Iterator<String> p2 = jsonObject[i].keys();

					while (p2.hasNext()) {
						String p1 = p2.next();
						// Joins the keys with commas. For example, {"12":"A","15":"B"} becomes
						// "12,15"; the order follows JSONObject key iteration.
						if (clid.length() == 0) {
							try {
								clid = p1;
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							clid += "," + p1;
						}

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both choices dismiss the dialog first. "View on map" uses the clid built above,
			// while "Add visit" rebuilds clid itself in add_Visit.
			final Dialog ListDialog = new Dialog(getActivity());
			ListDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			ListDialog.setContentView(R.layout.addvisit_calander_pop_layout);
			ListDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ListDialog.show();
			Button addvisit = (Button) ListDialog.findViewById(R.id.addvisit_btn);
			Button viewLocationonMap = (Button) ListDialog.findViewById(R.id.viewlocationonmap);

			viewLocationonMap.setOnClickListener(v1 -> {
				ListDialog.dismiss();
				redirect_to_map();
			});

			addvisit.setOnClickListener(v12 -> {
				ListDialog.dismiss();
				add_Visit();
			});
		});

		// Each selection loads clients assigned to that employee's mr_emp_id on a worker thread
		// through LoadClients.
		spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				    new LoadClients().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,employees.get(position).getMr_emp_id());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});


		return rootview;

	}

	/**
	 * Rebuilds clid from the saved selection, then runs the duplicate-visit check. It calls
	 * addVisits directly only when there are no clashes or multiple visits are allowed.
	 */
	private void add_Visit() {

		clid = "";
		SharedPreferences sharedpreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		String cidSelected = sharedpreferences.getString("ClientIdjson", null);
		if (cidSelected != null) {

			try {
				JSONObject[] jsonObject = {new JSONObject(cidSelected)};


				for (int i = 0; i < jsonObject.length; i++) {
					Iterator<String> p2 = jsonObject[i].keys();

					while (p2.hasNext()) {
						String p1 = p2.next();
						if (clid.length() == 0) {
							try {
								clid = p1;
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							clid += "," + p1;
						}

					}

				}
				Log.d("cidSelected", cidSelected + clid);
				// Names of selected clients that already have a status 10 or 50 visit on
				// SelectedDate.
				ArrayList<String> arr_clients_names = check_for_visits_currentdate(SelectedDate, clid);

				// With duplicates and multiple visits disabled, a non-cancelable dialog lists the
				// clashing client names and no visits are added from this path.
				if (arr_clients_names.size() > 0 && is_dr_multiple_visit_enable==0) {
					final Dialog dialog = new Dialog(getActivity());
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.client_already_exist_dialog);
					dialog.setCancelable(false);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					dialog.show();
					TextView error_client = (TextView) dialog.findViewById(R.id.Header);
					Button delNo = (Button) dialog.findViewById(R.id.updateanyways);
					Button delYes = (Button) dialog.findViewById(R.id.noverify);
					LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);

					error_client.setText(getString(R.string.can_not_create_visit) + " " + term_Doctors.toLowerCase() + " " + getString(R.string.can_not_create_visit_2) + " " + SelectedDate + ".");

					for (int i_count = 0; i_count < arr_clients_names.size(); i_count++) {
						LinearLayout linearLayout = new LinearLayout(getActivity());
						linearLayout.setOrientation(LinearLayout.HORIZONTAL);
						LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,1);
						llParam.setMargins(10, 10, 10, 10);
						TextView textView = new TextView(getActivity());
						textView.setText(arr_clients_names.get(i_count));
						textView.setLayoutParams(llParam);
						linearLayout.addView(textView);
						linearLayout.setTag(i_count);
						check_layout.addView(linearLayout);

						if(getResources().getBoolean(R.bool.isTablet)) {
							float size = getResources().getDimension(R.dimen.card_view_text_size);
							textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
						}
					}

					// The button that would call addVisits is hidden. The remaining noverify
					// button only closes the dialog.
					delNo.setText(R.string.yes_caps);
					delNo.setVisibility(View.GONE);
					delNo.setOnClickListener(v -> {
						dialog.cancel();
						addVisits();
					});

					delYes.setOnClickListener(v -> dialog.cancel());

				} else {
					addVisits();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
		{Toast.makeText(getActivity(), getString(R.string.please_select_atleast_one_address), Toast.LENGTH_SHORT).show();}
	}
										
		/**
		 * Returns the DrName of each distinct client among clientids that has a status 10 or 50
		 * visit on date_to_check, or an empty list when there is none. clientids must be a
		 * non-empty comma list.
		 */
		protected ArrayList<String> check_for_visits_currentdate(String date_to_check, String clientids){
			SQLiteDatabase db = baseHelper.getWritableDatabase();
			ArrayList<String> arr_clients_names = new ArrayList<>();

			Cursor cursor = db.rawQuery("select * from Workoder_today where  client_id in(" + clientids + ") and start_date='" + date_to_check +"' AND status IN(10,50) group by client_id", null);
			if (cursor.moveToFirst()) {
				do {
					arr_clients_names.add(cursor.getString(cursor.getColumnIndex("DrName")));
				} while (cursor.moveToNext());
			}
			cursor.close();
			return arr_clients_names;
		}

	/**
	 * Builds the spinner's employee list. With supervised_emp set, it asks for the user's own id
	 * plus the supervised ids; otherwise it asks for the user's own id, and the last flag follows
	 * is_show_all.
	 */
	private void getClientType() {

		spinner_type_layout.setVisibility(View.VISIBLE);


		// supervised_emp may hold the literal text "null", which is treated like a missing value.
		if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("null")){
			employees = new ArrayList<Employee>();
			employees = baseHelper.emp_data_(emp_id + "," + supervised_emp, division_id,true);
		}else
		{

			employees = new ArrayList<Employee>();
			if(is_show_all==0){
				employees = baseHelper.emp_data_(emp_id, division_id,false);
			}
			else
			{
				employees = baseHelper.emp_data_(emp_id, division_id,true);
			}
		}
		ArrayAdapter<Employee> spinnerArrayAdapter = new ArrayAdapter<Employee>(getActivity(), android.R.layout.simple_spinner_item, employees);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_type.setAdapter(spinnerArrayAdapter);
		// With no employees there is no selection event, so clients are loaded once with "0", the
		// default assignment filter.
		if(employees==null || employees.size()==0){
			new LoadClients().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,"0");
		}
	}

	/**
	 * Builds one SQL query from the assignment, division, city, zone and beat filters and maps
	 * each row to an Employee. It is called off the main thread with is_disply false, so only
	 * LoadClients.onPostExecute touches views. When true, it also shows the result.
	 */
	private ArrayList<com.belnonia.Employee> getClients(String mr_emp_id,boolean is_disply) {

		ArrayList<com.belnonia.Employee> arr = new ArrayList<com.belnonia.Employee>();
		StringBuilder stringBuilder_assignids = new StringBuilder();

		// Assignment filter cases: is_visit_forMe uses the user's own id; "0" with is_show_all 0
		// uses the own id OR each supervised id; "0" otherwise adds no filter; any other id uses
		// that employee.
		if (is_visit_forMe == 1) {

			emp_id = sharedpreferences.getString("empID", null);
			// The four patterns match the id as the whole value or as the first, middle or last
			// element of a comma list. For id 5, "5", "3,5", "5,9" and "3,5,9" match, but "15" and
			// "3,15" do not.
			stringBuilder_assignids.append(" ( assigned_to='" + emp_id + "' or assigned_to LIKE'%," + emp_id + "' or  assigned_to LIKE'" + emp_id + ",%' or assigned_to LIKE'%," + emp_id + ",%')");
		} else if (mr_emp_id.equalsIgnoreCase("0")) {
			if (is_show_all == 0) {
				stringBuilder_assignids.append(" ( assigned_to='" + emp_id + "' or assigned_to LIKE'%," + emp_id + "' or  assigned_to LIKE'" + emp_id + ",%' or assigned_to LIKE'%," + emp_id + ",%')");
				if (!supervised_emp.equalsIgnoreCase("null")) {
					String[] spl = supervised_emp.split(",");
					for (int s = 0; s < spl.length; s++) {

						if (stringBuilder_assignids.length() > 0) {
							stringBuilder_assignids.append(" OR ");
						}
						stringBuilder_assignids.append(" (assigned_to='" + spl[s] + "' or assigned_to LIKE'%," + spl[s] + "' or  assigned_to LIKE'" + spl[s] + ",%' or assigned_to LIKE'%," + spl[s] + ",%') ");
					}
				}
			}
		} else {
			stringBuilder_assignids.append(" ( assigned_to='" + mr_emp_id + "' or assigned_to LIKE'%," + mr_emp_id + "' or  assigned_to LIKE'" + mr_emp_id + ",%' or assigned_to LIKE'%," + mr_emp_id + ",%')");
		}
		Log.d("FilterCheck", "getClients: Selected EMP-" + mr_emp_id + " is_show_all-" + is_show_all + " stringBuilder_assignids-" + stringBuilder_assignids);
		String assignids;
		// An empty builder means no assignment restriction. Otherwise the groups are wrapped as
		// AND ( ... ) so their ORs stay together.
		if (stringBuilder_assignids.length() > 0) {
			assignids = " AND ( " + stringBuilder_assignids + ")";
		} else {
			assignids = "";
		}

		// Per-client count of status 10 or 50 visits whose start_date starts with month_to_check.
		// selectClient compares this count against vf_count.
		String cnt = " (select count(wo.id) from Workoder_today wo where wo.client_id = c.client_id and (wo.status = 50 OR wo.status=10) AND start_date glob('"+month_to_check+"*')) as cnt ";
		String last_visit = "";
		if (is_lotus == 1) {
			last_visit = ", (select start_date from Workoder_today wo where wo.client_id = c.client_id and wo.status = 50  ORDER BY start_date DESC LIMIT 1 ) as last_visit_date ";
		}

		// Zone groups are ORed inside outer parentheses. For zones 1,2,3 the result is ((z1) or
		// (z2) or (z3)), and a single zone gives just (z1). An empty "Zone" preference still
		// yields one group for the empty string.
		String[] output_zone = sharedpreferences.getString("Zone","").split(",");
		String zone_sub_query=null;
		for (int i = 0; i < output_zone.length; i++) {

			if (i == 0) {

				zone_sub_query = "( Zone_id='" + output_zone[i] + "' or Zone_id LIKE'%," + output_zone[i] + "' or Zone_id LIKE'" + output_zone[i] + ",%' or Zone_id LIKE'%," + output_zone[i] + ",%')";
			} else if (i == output_zone.length - 1) {

				zone_sub_query = "(" + zone_sub_query + " or ( Zone_id='" + output_zone[i] + "' or Zone_id LIKE'%," + output_zone[i] + "' or Zone_id LIKE'" + output_zone[i] + ",%' or Zone_id LIKE'%," + output_zone[i] + ",%'))";

			} else {

				zone_sub_query = zone_sub_query + " or ( Zone_id='" + output_zone[i] + "' or Zone_id LIKE'%," + output_zone[i] + "' or Zone_id LIKE'" + output_zone[i] + ",%' or Zone_id LIKE'%," + output_zone[i] + ",%')";
			}

		}

		// Clinic cities from city_nor are ORed the same way. city_from_bundle is inserted into
		// upper(Drcity) IN(...) unchanged, so it must already be an upper-case, quoted SQL value
		// list.
		String[] city = city_nor.split(",");
		String clinc_cities = null;
		for (int i = 0; i < city.length; i++) {
			if (i == 0) {

				clinc_cities = "( clinic_cities='" + city[i] + "' or clinic_cities LIKE'%," + city[i] + "' or clinic_cities LIKE'" + city[i] + ",%' or clinic_cities LIKE'%," + city[i] + ",%')";
			} else if (i == city.length - 1) {

				clinc_cities = "(" + clinc_cities + " or ( clinic_cities='" + city[i] + "' or clinic_cities LIKE'%," + city[i] + "' or clinic_cities LIKE'" + city[i] + ",%' or clinic_cities LIKE'%," + city[i] + ",%'))";
			} else {

				clinc_cities = clinc_cities + " or ( clinic_cities='" + city[i] + "' or clinic_cities LIKE'%," + city[i] + "' or clinic_cities LIKE'" + city[i] + ",%' or clinic_cities LIKE'%," + city[i] + ",%')";
			}

		}

		SQLiteDatabase db = baseHelper.getReadableDatabase();
		String division_sub_query = "division_name IN(" + division_ids_comma_separated + ")";

		String natural_sub_query = "";
		// The beat filter is added only when the beat feature is on and a beat id was passed in
		// the arguments.
		if (beat_flag == 1 && selectBeatId!=null) {
			natural_sub_query = " beat_id IN(" + selectBeatId + ") AND ";
		}

		// IFNULL turns a missing visit_frequency or category_values row into -1. GROUP BY keeps
		// one row per client despite the joins, and rows are ordered by category and then name.
		String client_query="select IFNULL(cv.max,-1) as max ,IFNULL(vf.count,-1) as vf_count, c.*," + cnt + last_visit + " from client c " + "LEFT JOIN visit_frequency vf ON c.client_id=vf.client_id " + " LEFT JOIN category_values cv ON c.category=cv.label where is_deleted=0 AND " + natural_sub_query + " (" + division_sub_query + ") " + " AND ((upper(Drcity) in (" + city_from_bundle + ")) or " + clinc_cities + " )  AND " + zone_sub_query + " " + assignids + " group by c.client_id ORDER BY category,DrName ";
		Cursor cursor = db .rawQuery(client_query,null);
		Log.d("addVisitQuery", client_query+",,"+cursor.getCount());

		if (cursor.moveToFirst()) {
			do {
				String anniversary = cursor.getString(cursor.getColumnIndex("annivesary"));
				String dob = cursor.getString(cursor.getColumnIndex("DOB"));
				String name = cursor.getString(cursor.getColumnIndex("DrName"));
				String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
				String Zone_id = cursor.getString(cursor.getColumnIndex("Zone_id"));
				String category = cursor.getString(cursor.getColumnIndex("category"));
				String isActive = cursor.getString(cursor.getColumnIndex("isActive"));
				String dr_city = cursor.getString(cursor.getColumnIndex("Drcity"));
				String qualification = cursor.getString(cursor.getColumnIndex("qualification"));
				int countV = cursor.getInt(cursor.getColumnIndex("cnt"));
				int vf_countV = cursor.getInt(cursor.getColumnIndex("vf_count"));
				int max = cursor.getInt(cursor.getColumnIndex("max"));
				String last_visit_date = "-1";
				if (is_lotus == 1) {
					last_visit_date = cursor.getString(cursor.getColumnIndex("last_visit_date"));
				}

				// Without a per-client frequency, the category maximum is the limit. For example,
				// no vf row and category max 4 gives a limit of 4. If both are missing it stays
				// -1, which selectClient treats as no limit.
				if (vf_countV == -1) {
					vf_countV = max;
				}


				Log.d("cityyy", name+",,"+countV+",,"+vf_countV+" "+category +" "+max+" "+anniversary+" "+dob);


				// A null category becomes "" so the adapter's category lookup and display do not
				// receive null.
				if (category == null) {
					category = "";
				}
				com.belnonia.Employee employee = new com.belnonia.Employee(name, client_id, Zone_id, category, isActive, dr_city, qualification, countV, vf_countV);
				employee.setLast_visit_date(last_visit_date);
				// Stores only whether the anniversary or birthday falls today, as decided by
				// Utils.isOccasionToday.
				employee.setAnniversary(Utils.isOccasionToday(anniversary));
				employee.setBirthday(Utils.isOccasionToday(dob));

				arr.add(employee);

			} while (cursor.moveToNext());

		}
		cursor.close();

		if(is_disply){
			// Replaces the searchable list only when displaying, so a background call with false
			// leaves arr to onPostExecute.
			this.arr = arr;
			if (arr.size() > 0) {
				adapter = new MyRecyclerAdapter_open(getActivity(), arr);
				mRecyclerView.setAdapter(adapter);
				cloud.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
			} else {
				cloud.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.GONE);
			}
		}
		return arr;
	}

	/**
	 * Parses the entry value as a JSON array of objects with drug_name and is_top_five, joins the
	 * names with commas, and adds a titled block to outerLayput. A null, blank or empty array
	 * value adds nothing. A parse error midway still shows the names joined so far.
	 */
	private void addDataTolayout(String key,Map.Entry<String, String> entry, boolean isFor_top_5,String TAg,LinearLayout outerLayput)
	{
		Resources resources = getActivity().getResources();
		boolean isTablet = resources.getBoolean(R.bool.isTablet);

		int font_size=14;
		if(isTablet){
			font_size=18;
		}

		LinearLayout li2=new LinearLayout(getActivity());
		li2.setOrientation(LinearLayout.VERTICAL);
		li2.setPadding(0,0,0,10);
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		li2.setLayoutParams(params2);
		String value=entry.getValue();
		if(value==null || value.equalsIgnoreCase("")){
			return;
		}
		StringBuilder builder=new StringBuilder();
		JSONArray j= null;
		try {
			j = new JSONArray(value);
			if(j.length()==0){
				return;
			}
			for(int a=0;a<j.length();a++){

				JSONObject jsonObject=j.getJSONObject(a);
				if(isFor_top_5){
					// Only the first appended name has no leading comma. For example, with
					// isFor_top_5 and items a(true), b(false), c(true), the text is "a,c".
					if(builder.length()==0){
						if(jsonObject.getBoolean("is_top_five")){
							builder.append(jsonObject.getString("drug_name"));
						}
					}
					else {
						if (jsonObject.getBoolean("is_top_five")) {
							builder.append(",");
							builder.append(jsonObject.getString("drug_name"));

						}
					}
				}
				else {
					if (builder.length() == 0) {
						builder.append(jsonObject.getString("drug_name"));
					} else {
						builder.append(",");
						builder.append(jsonObject.getString("drug_name"));

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		TextView lay_title = new TextView(getActivity());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lay_title.setText(key);
		lay_title.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
		lay_title.setPadding(0,2,2,2);
		lay_title.setTextSize(font_size);
		li2.addView(lay_title);


		TextView txt_value = new TextView(getActivity());
		LinearLayout.LayoutParams txt_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		txt_value.setText(builder.toString());
		txt_value.setPadding(0,2,2,2);
		txt_value.setTextSize(font_size);
		li2.addView(txt_value);
		outerLayput.addView(li2);
	}
	/**
	 * Shows a blocking progress dialog, runs getClients on the thread pool with display off, then
	 * swaps the list and adapter on the main thread. The String result is unused.
	 */
	class LoadClients extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog;
		ArrayList<com.belnonia.Employee> clients;
		protected void onPreExecute() {
			super.onPreExecute();
			ServiceHandler sh=new ServiceHandler();
			if(this.progressDialog==null) {
				progressDialog= ServiceHandler.createProgressDialog(getActivity());
				this.progressDialog.show();
				this.progressDialog.setCancelable(false);
			}
		}

		@Override
		protected String doInBackground(String... strings) {

			String mr_emp_id = strings[0];
			clients = getClients(mr_emp_id, false);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if(progressDialog!=null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}

			// Replaces the searchable list with this load. The count label is updated only when at
			// least one client was found.
			arr = clients;
			if (arr.size() > 0) {
				countOfClient.setText(term_Doctor+" "+getString(R.string.count)+" :- "+arr.size());
				countOfClient.setVisibility(View.VISIBLE);
				adapter = new MyRecyclerAdapter_open(getActivity(), arr);
				mRecyclerView.setAdapter(adapter);
				cloud.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
			} else {
				cloud.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Binds client rows and owns the tick handling. The tick state lives in the fragment's map,
	 * jsonObjectfi and "ClientIdjson" preference, so a rebuilt adapter keeps the ticks.
	 */
	public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {
		private final Activity mContext;
		ArrayList<com.belnonia.Employee> arrayList;
		/**
		 * Category label mapped to its maximum visit count, read once when the adapter is
		 * constructed.
		 */
		private HashMap<String, String> catHash;

		public MyRecyclerAdapter_open(Activity context, ArrayList<com.belnonia.Employee> arrayList) {
			this.arrayList = arrayList;
			mContext = context;
			getCategoryData();
		}

		private void getCategoryData()
		{
			catHash=new HashMap<>();
			SQLiteDatabase db = baseHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery("SELECT cv.max,cv.label,cv.categoryid From category_values cv", null);
			if (cursor.moveToFirst()) {
				do {
					catHash.put(cursor.getString(cursor.getColumnIndex("label")), cursor.getString(cursor.getColumnIndex("max")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		@Override
		public int getItemCount() {
			return (null != arrayList ? arrayList.size() : 0);
		}

		/**
		 * A null or empty client id marks the row as not synced, and isActive "0" marks it
		 * inactive; neither can be ticked. Otherwise the name shows "(cnt/max)" when its category
		 * has a max, e.g. 2 visits of 4 gives "Name (2/4)", and the tick image follows the map.
		 */
		@Override
		public void onBindViewHolder(CustomViewHolder holder, int i) {

			String clinet_id = arrayList.get(i).getClient_id();

			try {


				holder.qulification.setText(arrayList.get(i).getQualification());
				holder.City.setText(arrayList.get(i).getCity());
			} catch (Exception e) {

			}

			if (clinet_id == null) {
				holder.checkbox_image.setVisibility(View.INVISIBLE);
				holder.DrName.setText(arrayList.get(i).getName());
				holder.notsync.setVisibility(View.VISIBLE);
			} else if (clinet_id.equals("")) {
				holder.checkbox_image.setVisibility(View.INVISIBLE);
				holder.DrName.setText(arrayList.get(i).getName());
				holder.notsync.setVisibility(View.VISIBLE);

			} else if (arrayList.get(i).getIsActive().equalsIgnoreCase("0")) {
				holder.checkbox_image.setVisibility(View.INVISIBLE);
				holder.DrName.setText(arrayList.get(i).getName());
				holder.notsync.setVisibility(View.GONE);
				holder.inactive.setVisibility(View.VISIBLE);
				holder.inactive.setText(term_Doctors+" "+getString(R.string.inactive));
			} else {
				holder.checkbox_image.setVisibility(View.VISIBLE);
				String cat_name = arrayList.get(i).getCat_name();
				String catMax = catHash.get(cat_name);

				if(catMax == null){
					holder.DrName.setText(arrayList.get(i).getName());
				}else if (catMax.equals("")){
					holder.DrName.setText(arrayList.get(i).getName());
				}else{
					holder.DrName.setText(arrayList.get(i).getName() + " (" + arrayList.get(i).getCnt() + "/" + catMax + ")");
				}


				holder.notsync.setVisibility(View.GONE);
				holder.inactive.setVisibility(View.GONE);
				boolean isSelected = false;

				// After deselection, map entries stay as false rather than being removed, so both
				// containsKey and the value are checked.
				if (map.containsKey(clinet_id)) {
					isSelected = map.get(clinet_id);

					if (map.get(clinet_id)) {
						holder.checkbox_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_box_fill));
					} else {
						holder.checkbox_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_box));
					}
					if (isSelected) {
						holder.getVisit.setVisibility(View.VISIBLE);
					} else {
						holder.getVisit.setVisibility(View.GONE);
					}
				} else {

					holder.checkbox_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_box));


					holder.getVisit.setVisibility(View.GONE);
				}

			}

			// In this mode the visit history button is always hidden. The category and last visit
			// date are shown, and the date line hides when no completed visit exists.
			if (is_lotus == 1) {
				holder.getVisit.setVisibility(View.GONE);
				holder.lastvisitdate.setVisibility(View.VISIBLE);
				holder.category_name.setVisibility(View.VISIBLE);
				holder.category_name.setText(getString(R.string.category_value, arrayList.get(i).getCat_name()));
				String last_visit_date = arrayList.get(i).getLast_visit_date();
				if (last_visit_date != null) {
					holder.lastvisitdate.setText(getString(R.string.last_visit_date)+" " + DataBaseHelper.convert_date_short_form(last_visit_date));
					holder.lastvisitdate.setVisibility(View.VISIBLE);
				} else {
					holder.lastvisitdate.setText("");
					holder.lastvisitdate.setVisibility(View.GONE);
				}
			}

			// The category label is skipped when the name is null or the literal text "null".
			if (arrayList.get(i).getCat_name() != null && !arrayList.get(i).getCat_name().equals("null")) {

				holder.category_name.setVisibility(View.VISIBLE);
				holder.category_name.setText(getString(R.string.category_value, arrayList.get(i).getCat_name()));
			}
			// The occasion strip shows when either flag is set, and each line inside it is toggled
			// separately.
			if(arrayList.get(i).isAnniversary() || arrayList.get(i).isBirthday()) {
				holder.anniversary_comman.setVisibility(View.VISIBLE);
				if(arrayList.get(i).isBirthday()){
					holder.birthday.setText(getString(R.string.birthday_today));
					holder.birthday.setVisibility(View.VISIBLE);
				}
				else{
					holder.birthday.setVisibility(View.GONE);

				}
				if(arrayList.get(i).isAnniversary()){
					holder.anniversary.setText(getString(R.string.anniversary_today));
					holder.anniversary.setVisibility(View.VISIBLE);
				}
				else{
					holder.anniversary.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.anniversary_comman.setVisibility(View.GONE);
			}


		}

		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view;

			// The view is inflated without a parent, so full-width layout params are set
			// explicitly.
			view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_cal_add_visit, null);
			view.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			return new CustomViewHolder(view);
		}

		/**
		 * Quota gate. Deselecting is always allowed. With visit_frequency 1 and a limit set, a new
		 * tick needs cnt below the limit: cnt 2 of 3 is ticked, while cnt 3 of 3 shows the quota
		 * alert and changes nothing. A limit of -1 skips the check.
		 */
		private void selectClient(String cliendId, int position, ImageView checkboxImage, TextView getVisit) {
			if (arrayList.get(position).getVf_count() != -1) {
				if (visit_frequency == 1) {
					if ((map.containsKey(cliendId) && map.get(cliendId)) || arrayList.get(position).getCnt() < arrayList.get(position).getVf_count() ) {
						ClientSelection(cliendId, position, checkboxImage, getVisit);
					} else {
						getVisit.setVisibility(View.GONE);
						Log.d("quotaCompleted", arrayList.get(position).getCnt() + " " + arrayList.get(position).getVf_count());
						DataBaseHelper.open_alert_dialog(mContext, "",getString(R.string.qouta_str));
					}
				}
				else {
					ClientSelection(cliendId,position,checkboxImage,getVisit);
				}
			}
			else
			{
				ClientSelection(cliendId,position,checkboxImage,getVisit);
			}
		}
		/**
		 * Toggles one client and keeps map, jsonObjectfi and the saved "ClientIdjson" in step.
		 * Submit and add_Visit read only the saved preference.
		 */
		private void ClientSelection(String cliendId, int position, ImageView checkboxImage, TextView getVisit) {
			if (map.containsKey(cliendId) && map.get(cliendId)) {

				checkboxImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_box));

				getVisit.setVisibility(View.GONE);

				// Deselection updates the map only when the id is in jsonObjectfi, the source of
				// what gets saved.
				if (jsonObjectfi.has(arrayList.get(position).getClient_id())) {
					map.put(arrayList.get(position).getClient_id(), false);
					jsonObjectfi.remove(arrayList.get(position).getClient_id());
				}


			} else {

				getVisit.setVisibility(View.VISIBLE);
				checkboxImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.check_box_fill));

				try {
					jsonObjectfi.put(arrayList.get(position).getClient_id(), arrayList.get(position).getName());

					map.put(arrayList.get(position).getClient_id(), true);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}


			// Rewrites the whole current selection after each toggle, so the preference always
			// mirrors jsonObjectfi, including "{}" after the last untick.
			SharedPreferences sharedpreferences = mContext.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedpreferences.edit();
			if (sharedpreferences.contains("ClientIdjson")) {
				editor.remove("ClientIdjson");
			}
			editor.putString("ClientIdjson", jsonObjectfi.toString());
			editor.commit();
			if (is_lotus == 1) {
				getVisit.setVisibility(View.GONE);
			}
		}


		public class CustomViewHolder extends RecyclerView.ViewHolder {
			TextView DrName;
			TextView category_name;
			ImageView checkbox_image;
			TextView notsync;
			TextView inactive;
			TextView qulification;
			TextView City;
			TextView getVisit;
			TextView lastvisitdate;
			ConstraintLayout anniversary_comman;
			TextView anniversary;
			TextView birthday;

			public CustomViewHolder(View view) {
				super(view);
				view.setClickable(true);
				this.DrName = (TextView) view.findViewById(R.id.DrName);
				this.category_name = (TextView) view.findViewById(R.id.category);
				this.checkbox_image = (ImageView) view.findViewById(R.id.checkbox_image);
				notsync = (TextView) view.findViewById(R.id.notsync);
				inactive = (TextView) view.findViewById(R.id.inactive);
				this.qulification = (TextView) view.findViewById(R.id.quli);

				this.City = (TextView) view.findViewById(R.id.city);
				getVisit = (TextView) view.findViewById(R.id.getvisit);
				lastvisitdate = (TextView) view.findViewById(R.id.lastvisitdate);
				anniversary_comman = (ConstraintLayout) view.findViewById(R.id.anniversary_comman);
				anniversary = (TextView) view.findViewById(R.id.anniversary);
				birthday = (TextView) view.findViewById(R.id.birthday);

				// Row taps and checkbox taps share the same guards, so unsynced or inactive rows
				// ignore both.
				view.setOnClickListener(v -> {


					String cliendId_to_reac = arrayList.get(getAdapterPosition()).getName();
					String clid_to_selct = arrayList.get(getAdapterPosition()).getClient_id();
					String actuve_in = arrayList.get(getAdapterPosition()).getIsActive();
					if (clid_to_selct == null) {
						return;

					} else if (clid_to_selct.equalsIgnoreCase("")) {
						return;
					} else if (actuve_in.equalsIgnoreCase("0")) {
						return;
					}

					selectClient(clid_to_selct,getAbsoluteAdapterPosition(),checkbox_image,getVisit);

				});

				// Needs a network connection and is_lotus 0. It posts dbname and the client id to
				// setting/lastfivevisits; the reply returns through OnTaskComplete as
				// FETCH_ENTITELMENT. cl_name is kept for the dialog title.
				getVisit.setOnClickListener(v -> {

					if (ConnectionDetector.checkNetworkStatus(getActivity()) && is_lotus == 0) {
						cl_name = arrayList.get(getAdapterPosition()).getName();
						String url = LoginActivity.BaseUrl + "setting/lastfivevisits/format/json";
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));

						nameValuePairs.add(new BasicNameValuePair("client_id", arrayList.get(getAdapterPosition()).getClient_id()));
						nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
						asyncCalls = new AsyncCalls(nameValuePairs, url, getActivity(), Calendar_add_visit.this, ResponseCodes.FETCH_ENTITELMENT);
						asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
						alert.setMessage(getString(R.string.internet_error));
						alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.cancel();
							}
						});
						alert.show();
					}

				});

				checkbox_image.setOnClickListener(v -> {


					String clid_to_selct = arrayList.get(getAdapterPosition()).getClient_id();
					String actuve_in = arrayList.get(getAdapterPosition()).getIsActive();
					if (clid_to_selct == null) {
						return;

					} else if (clid_to_selct.equalsIgnoreCase("")) {
						return;
					} else if (actuve_in.equalsIgnoreCase("0")) {
						return;
					}

					selectClient(clid_to_selct,getAbsoluteAdapterPosition(),checkbox_image,getVisit);

				});

			}
		}
	}

	/**
	 * Renders the last-visits reply. A numResults of "0" shows a toast and no dialog. Otherwise
	 * each result becomes a white block with employee, date, check-in, check-out, companion if
	 * any, and feedback. The dialog is shown only after every result parses; a JSONException skips
	 * it.
	 */
	private void ShowLastVisits(String doctorFeedback1) {

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_last_five_visit);
		LinearLayout linearLayout_MAIN = (LinearLayout) dialog.findViewById(R.id.linMain);
		TextView Doctorname = (TextView) dialog.findViewById(R.id.doc_name);
		Doctorname.setText(cl_name);

		Button btnback = (Button) dialog.findViewById(R.id.ok);
		btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		try {
			JSONObject obj = new JSONObject(doctorFeedback1);
			String result = obj.getString("numResults");
			if(result.equalsIgnoreCase("0")){
				Toast.makeText(getActivity(),getString(R.string.client_not_visited_yet), Toast.LENGTH_LONG).show();
				return;
			}
			JSONArray jsonArray = null;
			jsonArray = obj.getJSONArray("results");

			Resources resources = getActivity().getResources();
			boolean isTablet = resources.getBoolean(R.bool.isTablet);

			for (int i = 0; i < jsonArray.length(); i++) {

				int font_size=14;
				if(isTablet){
					font_size=18;
				}


				LinearLayout li = new LinearLayout(getActivity());
				li.setPadding(10,5,5,10);
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				params1.setMargins(0,0,0,20);
				li.setLayoutParams(params1);
				li.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

				li.setOrientation(LinearLayout.VERTICAL);

				JSONObject object = jsonArray.getJSONObject(i);

				   TextView emp_name = new TextView(getActivity());
				   emp_name.setText(getString(R.string.emp_name_colon)+" "+object.getString("empnames"));
				  emp_name.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
				   emp_name.setPadding(0, 0, 0, 10);

				emp_name.setTextSize(font_size);

				   li.addView(emp_name);


				TextView visit_date = new TextView(getActivity());
				visit_date.setText(getString(R.string.visit_date_colon)+" "+DataBaseHelper.convert_date_yyyy_MM_dd(object.getString("start_date")));
				visit_date.setPadding(0, 0, 0, 10);
				visit_date.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
				visit_date.setTextSize(font_size);
				li.addView(visit_date);

				TextView prefStartTime = new TextView(getActivity());
				prefStartTime.setText(getActivity().getString(R.string.check_in_time_colon) +" "+object.getString("pref_start_time"));
				prefStartTime.setPadding(0, 0, 0, 10);
				prefStartTime.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
				prefStartTime.setTextSize(font_size);
				li.addView(prefStartTime);

				TextView prefEndTime = new TextView(getActivity());
				prefEndTime.setText(getActivity().getString(R.string.check_out_time_colon) +" "+object.getString("pref_end_time"));
				prefEndTime.setPadding(0, 0, 0, 10);
				prefEndTime.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
				prefEndTime.setTextSize(font_size);
				li.addView(prefEndTime);

				String accompaniedby = object.getString("accompaniedby");
				if(accompaniedby!=null && !accompaniedby.equalsIgnoreCase("")){
					TextView accomponiedBy = new TextView(getActivity());
					accomponiedBy.setText(getString(R.string.acomapanied_by_colon)+" "+object.getString("accompaniedby"));
					accomponiedBy.setPadding(0, 0, 0, 10);
					accomponiedBy.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
					accomponiedBy.setTextSize(font_size);
					li.addView(accomponiedBy);
				}


				TextView feedback = new TextView(getActivity());
				feedback.setText(getString(R.string.feedback));
				feedback.setPadding(0,0,0,10);
				feedback.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
				feedback.setTextSize(font_size);


				LinearLayout li2=new LinearLayout(getActivity());
				ViewGroup.LayoutParams params2=new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				li2.setLayoutParams(params2);
				li2.setOrientation(LinearLayout.VERTICAL);


				String feedbackObj = null;
				if(object.has("post_call_analysis")) {
					feedbackObj = object.getString("post_call_analysis");
				}
				// Structured feedback is used when post_call_analysis is present and not "0" or
				// "". Its keys are copied to hashmap: "promoted" and "prescribed" go through
				// addDataTolayout, and "Other Notes" becomes the client feedback line.
				if (feedbackObj != null && !(feedbackObj.equalsIgnoreCase("0") || feedbackObj.equalsIgnoreCase(""))) {
                   JSONObject j= null;
					try {
						Log.d("dataPost", feedbackObj);
						j = new JSONObject(feedbackObj);

						TextView objective = new TextView(getActivity());
						objective.setText(getString(R.string.call_objectove)+" "+object.getString("objective_name"));
						objective.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
						objective.setPadding(0,0,0,10);
						objective.setTextSize(font_size);
						li.addView(objective);

						TextView objective_remark = new TextView(getActivity());
						objective_remark.setText(getString(R.string.call_objective_remark_colon)+" "+object.getString("objective_remark"));
						objective_remark.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
						objective_remark.setPadding(0,0,0,10);
						objective_remark.setTextSize(font_size);
						li.addView(objective_remark);


						Map<String,String> hashmap=new HashMap<String,String>();

						try {
							Iterator<String> it = j.keys();
							while (it.hasNext()) {
								String key = it.next();
								if (!hashmap.containsKey(key)) {
									hashmap.put(key, j.get(key).toString());
								}
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						try {

							for(Map.Entry<String, String> entry:hashmap.entrySet())
							{

								// Keys are matched case-insensitively by scanning the entries, so
								// "Promoted" and "promoted" both render.
								if(entry.getKey().equalsIgnoreCase("promoted"))
								addDataTolayout(getString(R.string.promote_products)+" ",entry,false,"",li2);
							}
							for(Map.Entry<String, String> entry:hashmap.entrySet())
							{
								if(entry.getKey().equalsIgnoreCase("prescribed")) {


									// Prescribed products are rendered twice: first every drug
									// name, then only those flagged is_top_five.
									addDataTolayout(getString(R.string.prescribing_products),entry,false,"",li2);
									addDataTolayout(getString(R.string.top_5_product),entry,true,"",li2);
								}

							}

							TextView other_note = new TextView(getActivity());
							other_note.setText(getString(R.string.clients_feedback_colon)+" "+hashmap.get("Other Notes"));
							other_note.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
							other_note.setPadding(0,0,0,10);
							other_note.setTextSize(font_size);
							li.addView(other_note);

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else
				{
					// Without structured feedback, "feedback" must hold a JSON array of objects.
					// Each key/value pair becomes one row, "Other Notes" gets the client feedback
					// label, and the trial question key adds an empty row.
					String feedbackStr = object.getString("feedback");
					JSONArray jsonArray_feedback = new JSONArray(feedbackStr);
					for (int m = 0; m < jsonArray_feedback.length(); m++) {
						JSONObject json_parts = jsonArray_feedback.getJSONObject(m);

						Iterator<String> keys = json_parts.keys();
						while (keys.hasNext()) {
							LinearLayout layout2 = new LinearLayout(getActivity());
							layout2.setOrientation(LinearLayout.HORIZONTAL);
							String key = keys.next();
							String value = json_parts.get(key).toString();
							TextView textView = new TextView(getActivity());

							textView.setText(key + " : ");
							if(key.equalsIgnoreCase("Other Notes")){
								textView.setText(getString(R.string.client_feedback_colon));
							}

							textView.setTextColor(getActivity().getResources().getColor(R.color.light_grey_text));
							textView.setPadding(0, 0, 0, 10);

							TextView textView1 = new TextView(getActivity());
							textView1.setText(value);
							textView1.setPadding(0, 0, 0, 10);
							try {
								if (!key.equalsIgnoreCase("Was the doctor ready for trial?")) {
									layout2.addView(textView);
									layout2.addView(textView1);
								}
							}catch(Exception e){}

							// On tablets, font_size is raised to 20 from the first feedback row
							// on, which also enlarges the header texts of this block.
							if(isTablet){
								font_size=20;
								emp_name.setTextSize(font_size);
								visit_date.setTextSize(font_size);
								feedback.setTextSize(font_size);
								textView.setTextSize(font_size);
								textView1.setTextSize(font_size);
							}

							li2.addView(layout2);

						}
					}

				}

				li.addView(li2);
				linearLayout_MAIN.addView(li);
			}
			dialog.show();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The width and cancel settings are applied after show and also run when parsing failed.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCancelable(true);

	}

	@Override
	public void OnTaskComplete(String response, int serviceCode) {

		// Only the last-visits reply is handled; other service codes are ignored.
		switch (serviceCode) {
			case ResponseCodes.FETCH_ENTITELMENT:

				ShowLastVisits(response);
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels any pending last-visits call so its reply does not reach this fragment after it
		// is destroyed.
		if(asyncCalls!=null) {
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}
	}
}
