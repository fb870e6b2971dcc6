/*
 * Shows a supervisor the employees under them and opens per-employee management actions. onAttach
 * stores the host activity, onCreate reads feature flags and ids from the MyPrefs preferences, and
 * onCreateView builds the views and calls fetchEmployeeList. That call's AsyncCalls callback
 * parses the JSON into EmployeeNew rows kept in employees. filter_all derives a narrowed list from
 * employees by name search and selected division, then swaps in a new MyRecyclerAdapter_open. That
 * adapter renders each row and, on tap, opens a dialog of options gated by the flags read in
 * onCreate. Each option opens another screen or sends a Retrofit request; the on-hold and
 * tour-plan unlock requests reload the list with fetchEmployeeList once their result dialog is
 * dismissed.
 */
package com.belnonia.fragments;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.EmployeeAttendance;
import com.Melvero.Helperfunctions;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.DivisionPoJo;
import com.reports.SubordinatesVisits;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.MapFragmentForAdmin;
import com.belnonia.approval.clients.addition.AdditionClientRequest;
import com.belnonia.approval.firm.addition.AdditionFirmRequest;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.servicecalls.RetrofitService;
import com.belnonia.sfc_route_selection.sfc_list.SfcListActivity;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Supervised_Emp_List extends Fragment {

	/**
	 * Host activity, set in onAttach; onCreate reads preferences through it, which works because
	 * the fragment lifecycle calls onAttach before onCreate.
	 */
	AppCompatActivity activity;
	private RecyclerView mRecyclerView;
	private MyRecyclerAdapter_open adapter;

	/**
	 * supervised_emp is sent as the "id" of the list request and passed to the map screen by the
	 * view-all button; Db_name goes into every request body and user_id is sent as the acting
	 * user.
	 */
	private String supervised_emp, Db_name, user_id;
	private SharedPreferences preferences;
	/**
	 * employees is the full list from the last successful fetch; searchArray_All holds only the
	 * rows passing the current search and division filter.
	 */
	private ArrayList<EmployeeNew> employees = new ArrayList<>();
	ImageView doDataFound;
	private ArrayList<EmployeeNew> searchArray_All = new ArrayList<>();
	/**
	 * Kept lowercased so that a later division change can re-apply the same query through
	 * filter_all.
	 */
	String searchString = "";
	/**
	 * These flags are read once in onCreate with a default of 0, so later preference changes are
	 * not seen until the fragment is created again.
	 */
	int is_show_location_admin, is_onhold_enabled_for_mobile, is_incharge_hospital_enabled, hierarchy_wise_expense;
	int clientIsActive = 0;
	int deviation_approval_required;
	/**
	 * Stored as a string, and only the exact value "1" hides the tour options in the row dialog.
	 */
	String manage_bribeno_approval= "0";
	int is_authorised_for_approval = 0;
	int is_lotus,is_startwork_lock, is_startwork_unlock_by_manager,is_authorised_approval = 0;
	/**
	 * Held so onDestroy can cancel a list request that is still running; stays null if the device
	 * was offline when fetchEmployeeList ran.
	 */
	AsyncCalls asyncCalls;
	ProgressBar progress_bar;
	Spinner spn_division;
	/**
	 * Division list backing the spinner; selected_division_id 0 means no division filter in
	 * filter_all.
	 */
	private ArrayList<DivisionPoJo> divisionPoJos;
	String selected_division_name;
	int selected_division_id, is_sfc_enabled =0;
	LinearLayout layinner1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Needs activity, which onAttach has already set; every missing key falls back to "" or 0.
		preferences = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		supervised_emp = preferences.getString("supervised_emp", "");
		Db_name = preferences.getString("dbname", "");
		user_id = preferences.getString("userId", "");
		is_show_location_admin = preferences.getInt("is_show_location_admin", 0);
		is_onhold_enabled_for_mobile = preferences.getInt("is_onhold_enabled_for_mobile", 0);
		is_incharge_hospital_enabled = preferences.getInt("is_incharge_hospital_enabled", 0);
		manage_bribeno_approval = preferences.getString("manage_bribeno_approval", "0");
		is_lotus = preferences.getInt("is_lotus", 0);
		is_startwork_lock = preferences.getInt("is_startwork_lock", 0);
		is_startwork_unlock_by_manager = preferences.getInt("is_startwork_unlock_by_manager", 0);
        deviation_approval_required = preferences.getInt("deviation_approval_required", 0);
        clientIsActive = preferences.getInt("client_is_active", 0);
        is_sfc_enabled = preferences.getInt("is_sfc_enabled", 0);
        hierarchy_wise_expense = preferences.getInt("hierarchy_wise_expense", 0);
        is_authorised_for_approval = preferences.getInt("is_authorised_for_approval", 0);
        is_authorised_approval = preferences.getInt("is_authorised_approval", 0);

        // clientIsActive 3 later hides the approve-doctor option in the row dialog.
        Log.w("clientIsActive", "" +clientIsActive);

    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (AppCompatActivity) context;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// asyncCalls is null when no fetch was started, for example when the device was offline at
		// onCreateView.
		if (asyncCalls!=null){
			// cancel(true) interrupts the task if it is still running, and onActivityFinish is
			// then invoked on the same object.
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}
	}

	public Supervised_Emp_List() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.recyler_super_emp, container, false);
		progress_bar = (ProgressBar)v.findViewById(R.id.progress_bar);
		progress_bar.setVisibility(View.GONE);
		// Retaining the instance keeps fields such as employees across configuration changes, but
		// onCreateView still runs again and starts a fresh fetch each time.
		setRetainInstance(true);
		intializer(v);
		// The list is requested only after intializer has bound mRecyclerView and doDataFound,
		// because the response callback writes to both.
		fetchEmployeeList();
		return v;
	}

	/**
	 * Loads the supervised employees and shows them unfiltered; the division and search filters
	 * apply only when filter_all runs next. When offline it returns without a message and leaves
	 * the current list as it is.
	 */
	private void fetchEmployeeList() {
		if (ConnectionDetector.checkNetworkStatus(requireActivity())){

			String url = LoginActivity.BaseUrl + "mobileappv2/fetchEmpById/format/json";
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("dbname", Db_name));
			params.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			params.add(new BasicNameValuePair("id", supervised_emp));

			Log.d("fetchEmployeeList", " " + url);

			asyncCalls = new AsyncCalls(params, url, requireActivity(), new ApiCallInterface() {
				@Override
				public void OnTaskComplete(String response, int ServiceCode) {

					Log.w("fetchEmployeeList", " " + response);

					try {
						JSONObject jsonResponce = new JSONObject(response);
						// numRows 0 or less shows a no-record alert and leaves the current list
						// and adapter untouched.
						if (jsonResponce.getInt("numRows") > 0) {

							JSONArray dataJsonArray = jsonResponce.getJSONArray("data");
							// Cleared before parsing; if a later row lacks a key, getString or
							// getInt throws JSONException, so employees keeps only the rows parsed
							// so far and the error alert is shown.
							employees.clear();
							for (int i = 0; i < dataJsonArray.length(); i++) {
								JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);

								String empId = dataJsonObject.getString("id");
								String empName = dataJsonObject.getString("empname");
								String empDesigntion = dataJsonObject.getString("emp_designation");
								String status = dataJsonObject.getString("status");
								String location = dataJsonObject.getString("location");
								String location_type = dataJsonObject.getString("location_type");
								String starttime = dataJsonObject.getString("start_working");
								final String userid = dataJsonObject.getString("userid");

								// An empty location stays empty; otherwise it is prefixed by its
								// type, so location "North" with type "HO" becomes "HQ-North" and
								// with type "AREA" becomes "AREA-North".
								if (location.equalsIgnoreCase("")){

								}else {
									if (location_type.equalsIgnoreCase("HO")) {
										location = "HQ-" + location;
									} else {
										location = location_type + "-" + location;
									}
								}

								EmployeeNew employeeNew = new EmployeeNew(empId, empName, empDesigntion, status, location, starttime, userid);
								// The visit count is the sum of the two counts, so 3 closed and 2
								// open visits give 5; the row dialog adds it to the view-visits
								// label only when it is above 0.
								employeeNew.setVisit_counts(dataJsonObject.getInt("doctor_close_visitCount") + dataJsonObject.getInt("doctor_open_visitCount"));
								employeeNew.setDocAddCount(dataJsonObject.getInt("doc_add_count"));
								employeeNew.setDocDelCount(dataJsonObject.getInt("doc_del_count"));
								employeeNew.setFirmAddCount(dataJsonObject.getInt("firm_add_count"));
								employeeNew.setFirmDelCount(dataJsonObject.getInt("firm_del_count"));
								employeeNew.setInchargeAddCount(dataJsonObject.getInt("incharge_add_count"));
								employeeNew.setInchargeDelCount(dataJsonObject.getInt("incharge_del_count"));
								employeeNew.setAddress_approval_count(dataJsonObject.getInt("address_approval_count"));
								// The division id is kept as a string; filter_all compares it with
								// the text form of selected_division_id.
								employeeNew.setDivisionId(dataJsonObject.getString("division_id"));

								dataJsonObject.getString("activeemp");

								// getInt also accepts a numeric string; onBindViewHolder reads 3
								// as on hold and 0 as inactive.
								employeeNew.setIs_active(dataJsonObject.getInt("activeemp"));
								employeeNew.setTour_status("");
								employeeNew.setIs_tourplan_blocked(dataJsonObject.getInt("is_tourplan_blocked"));
								employeeNew.setZonesId(dataJsonObject.getString("zones_id"));
								employees.add(employeeNew);
							}

							// The branch matters only when numRows is positive but the data array
							// is empty; that case shows the empty-state image instead of the list.
							if (employees.size() > 0) {
								Log.d("empl size inside", ",," + employees.size());
								// The adapter keeps a reference to employees itself, so the next
								// fetch's clear() also empties the list this adapter shows.
								adapter = new MyRecyclerAdapter_open(activity, employees);
								mRecyclerView.setAdapter(adapter);
								mRecyclerView.setVisibility(View.VISIBLE);
								doDataFound.setVisibility(View.GONE);
							} else {
								adapter = new MyRecyclerAdapter_open(activity, employees);
								mRecyclerView.setAdapter(adapter);
								mRecyclerView.setVisibility(View.GONE);
								doDataFound.setVisibility(View.VISIBLE);
							}
						} else {
							// Any dialog call here uses requireActivity(), which throws if the
							// fragment is detached by the time the response arrives.
							Helperfunctions.open_alert_dialog(requireActivity(), "Error : ", getString(R.string.no_record_found));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Helperfunctions.open_alert_dialog(requireActivity(), "Error : ", getString(R.string.something_went_wrong_try_again));
					}
				}
			}, ResponseCodes.FETCHEMP);
			// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks; plain
			// execute() is used only below API 11.
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
				asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				asyncCalls.execute();
			}
		}
	}

	/**
	 * Binds the list views, the view-all button and the division spinner. It must run before
	 * fetchEmployeeList, whose callback writes to mRecyclerView and doDataFound.
	 */
	private void intializer(View v) {

		mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

		doDataFound = (ImageView) v.findViewById(R.id.cloud);

		final Button viewall = (Button) v.findViewById(R.id.viewall);
		viewall.setVisibility(View.VISIBLE);

		viewall.setVisibility(View.VISIBLE);
		// The final visibility depends only on is_show_location_admin; the button is shown only
		// when the flag is 1.
		if (is_show_location_admin == 1) {
			viewall.setVisibility(View.VISIBLE);
		} else {
			viewall.setVisibility(View.GONE);
		}

		// Opens the admin map for all supervised employees by passing supervised_emp as emp_id.
		// add() keeps this list beneath the map, and the back-stack entry returns here on back.
		viewall.setOnClickListener((View.OnClickListener) v1 -> {
			Bundle bundle = new Bundle();

			bundle.putString("emp_id", supervised_emp);
			Fragment fragment = new MapFragmentForAdmin();
			FragmentManager fragmentManager = activity.getSupportFragmentManager();

			fragment.setArguments(bundle);
			fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
		});

		layinner1 = v.findViewById(R.id.layinner1);
		spn_division = v.findViewById(R.id.spn_division);

		divisionPoJos = Utils.getDivisionSpinnerData(requireActivity());
		// The spinner is shown only when more than two entries exist. Entry 0 is relabelled as the
		// all-divisions choice and entry 1 is preselected.
		if (divisionPoJos.size()>2){
			divisionPoJos.get(0).setDivision_name("All Divisions");
			selected_division_name = divisionPoJos.get(1).getDivision_name();
			selected_division_id = divisionPoJos.get(1).getDivision_id();
			layinner1.setVisibility(View.VISIBLE);
			ArrayAdapter<DivisionPoJo> dataAdapter = new ArrayAdapter<DivisionPoJo>(requireActivity(), android.R.layout.simple_spinner_dropdown_item, divisionPoJos);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spn_division.setAdapter(dataAdapter);
			// With the listener not yet attached, this selection does not run filter_all; the
			// spinner still reports the initial selection to the listener later, after layout.
			spn_division.setSelection(1);
		}else {
			// With two or fewer entries the division comes from the session; parseInt throws
			// NumberFormatException if the stored division_id is missing or not numeric.
			selected_division_name = SessionManager.getValue(requireActivity(), "division_name");
			selected_division_id = Integer.parseInt(SessionManager.getValue(requireActivity(), "division_id"));
		}

		spn_division.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A null name happens only in the session branch when no division_name is stored;
				// the filter then switches to all divisions without re-filtering.
				if (selected_division_name==null) {
					selected_division_name = "All";
					selected_division_id = 0;
				}else {
					// ArrayAdapter shows each DivisionPoJo by its toString(), and the name is
					// taken from that same text; choosing entry 0 drops the division filter only
					// if that entry's id is 0.
					selected_division_name = spn_division.getSelectedItem().toString();
					selected_division_id = divisionPoJos.get(position).getDivision_id();
					Log.w("selected_division_id", ""+selected_division_id);
					// Re-applies the current search text, so a name query typed earlier stays in
					// force across division changes.
					filter_all(searchString);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});


	}

	/**
	 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a 12-hour time: 14:30:00 on any day becomes
	 * "02:30 PM". Any parse failure, including a null argument, returns "".
	 */
	public String changeDateFormat(String oDate) {

		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

		try {
			Date re = format2.parse(oDate);
			format2 = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
			return format2.format(re);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "";

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Any failure while setting up the search view is swallowed, leaving the menu without a
		// working search.
		try {
			inflater.inflate(R.menu.search, menu);

			SearchManager searchManager = (SearchManager) requireActivity().getSystemService(Context.SEARCH_SERVICE);
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
			searchView.setSearchableInfo(searchManager.getSearchableInfo(requireActivity().getComponentName()));
			searchView.setOnQueryTextListener(queryTextListener);
		} catch (Exception e) {

		}
	}

	SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextChange(final String newText) {

			// Lowercased with the English locale so it matches the lowercased names compared in
			// filter_all.
			searchString = newText.toLowerCase(Locale.ENGLISH);
			filter_all(searchString);
			return true;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			// Returning false leaves submit handling to the SearchView itself; filtering already
			// happens on every text change.
			return false;
		}
	};


	/**
	 * Keeps rows whose lowercased name contains text and whose division id equals
	 * selected_division_id, or every division when that id is 0. Search "ra" with division 4 keeps
	 * a name containing "ra" in division "4" and drops one in "5"; empty text matches every name.
	 * When employees is empty the method changes nothing and the current adapter stays.
	 */
	private void filter_all(String text) {
		Log.d("print", text);

		// A new list is built on each call, so the adapter set below never shares it with
		// employees.
		searchArray_All = new ArrayList<>();
		if (employees.size() > 0) {
			for (EmployeeNew nm : employees) {
				if (nm.getName().toLowerCase(Locale.ENGLISH).contains(text) ) {
					if (selected_division_id ==0 ) {
						searchArray_All.add(nm);
					}else{
						if (nm.getDivisionId().equals(""+selected_division_id))
							searchArray_All.add(nm);
					}
				}
			}
			// A filter with no matches hides the list and shows the empty-state image, while the
			// employees list itself is untouched.
			if (searchArray_All.size() > 0) {
				adapter = new MyRecyclerAdapter_open(getActivity(), searchArray_All);
				mRecyclerView.setAdapter(adapter);
				mRecyclerView.setVisibility(View.VISIBLE);
				doDataFound.setVisibility(View.GONE);
			} else {
				adapter = new MyRecyclerAdapter_open(getActivity(), searchArray_All);
				mRecyclerView.setAdapter(adapter);
				mRecyclerView.setVisibility(View.GONE);
				doDataFound.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Renders EmployeeNew rows and owns the per-row action dialog. The list passed in is held by
	 * reference and not copied, and the context argument is not stored.
	 */
	public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {

		ArrayList<EmployeeNew> arrayList;

		public MyRecyclerAdapter_open(Context context, ArrayList<EmployeeNew> arrayList) {
			this.arrayList = arrayList;
		}

		public class CustomViewHolder extends RecyclerView.ViewHolder {
			TextView name, status, location, designation;
			ImageView raise_hand;

			/**
			 * The click listener reads the row's position when tapped, so the dialog always refers
			 * to the employee currently bound to this holder.
			 */
			public CustomViewHolder(View view) {
				super(view);

				view.setClickable(true);

				name = (TextView) view.findViewById(R.id.name_entry);
				status = (TextView) view.findViewById(R.id.status);
				location = (TextView) view.findViewById(R.id.location);
				designation = (TextView) view.findViewById(R.id.designation);
				raise_hand = (ImageView) view.findViewById(R.id.raise_hand);
				status.setVisibility(View.VISIBLE);

				view.setOnClickListener((v1) -> {
					final Dialog dialog = new Dialog(activity);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.pop_up_admin);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Not cancelable, so the dialog closes only through its cancel button or after
					// a valid choice with ok.
					dialog.setCancelable(false);
					dialog.show();
					RadioGroup group = dialog.findViewById(R.id.radiogroupId);
					final RadioButton manage_tour = (RadioButton) group.findViewById(R.id.manage_tour);
					final RadioButton view_visits = (RadioButton) group.findViewById(R.id.view_visits);
					final RadioButton view_expenses = (RadioButton) group.findViewById(R.id.view_expenses);
					final RadioButton approve_doctor = (RadioButton) group.findViewById(R.id.approve_doctor);
					final RadioButton approve_address = (RadioButton) group.findViewById(R.id.approve_address);
					final RadioButton view_location = (RadioButton) group.findViewById(R.id.view_location_map);
					final RadioButton unlock_start_work = (RadioButton) group.findViewById(R.id.unlock_start_work);
					final RadioButton hospital_add_request = (RadioButton) group.findViewById(R.id.hospital_add_request);
					final RadioButton hospital_delete_request = (RadioButton) group.findViewById(R.id.hospital_delete_request);
					final RadioButton view_attendance = (RadioButton) group.findViewById(R.id.view_attendance);
					final RadioButton delete_doctor_ = (RadioButton) group.findViewById(R.id.delete_doctor);
					final RadioButton delete_firm_del = (RadioButton) group.findViewById(R.id.delete_firm);
					final RadioButton firm_add_request = (RadioButton) group.findViewById(R.id.firm_add_request);
					final RadioButton tour_deviation_approval = (RadioButton) group.findViewById(R.id.tour_deviation_approval);
					final RadioButton put_on_hold = (RadioButton) group.findViewById(R.id.on_hold);
					final RadioButton unlock_app = (RadioButton) group.findViewById(R.id.app_unlock_bribeno);
					final RadioButton sfc_route_list = (RadioButton) group.findViewById(R.id.sfc_route_list);

					// The route-list option is shown for both enabled values of is_sfc_enabled, 1
					// and 2.
					if (is_sfc_enabled ==1 || is_sfc_enabled==2){
						sfc_route_list.setVisibility(View.VISIBLE);
					}else {
						sfc_route_list.setVisibility(View.GONE);
					}

					// The tour-plan unlock option appears only for employees whose
					// is_tourplan_blocked is 1.
					if (arrayList.get(getAbsoluteAdapterPosition()).getIs_tourplan_blocked()==1){
						unlock_app.setVisibility(View.VISIBLE);
					}else {
						unlock_app.setVisibility(View.GONE);
					}

					view_visits.setVisibility(View.VISIBLE);
					view_attendance.setVisibility(View.VISIBLE);
					delete_doctor_.setVisibility(View.VISIBLE);
					delete_firm_del.setVisibility(View.VISIBLE);
					// Firm delete requests are offered only when the session's
					// is_firm_auto_approval is exactly 2.
					if (SessionManager.getValueInt(requireActivity(), "is_firm_auto_approval")!=2){
						delete_firm_del.setVisibility(View.GONE);
					}

					// Each label shows its pending count in brackets, for example the
					// approve-doctor text followed by " (4)" when docAddCount is 4.
					approve_doctor.setText(getString(R.string.approve_doctors) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getDocAddCount() + ")");
					delete_doctor_.setText(getString(R.string.doctor_delete_request) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getDocDelCount() + ")");
					firm_add_request.setText(getString(R.string.firm_approval_request) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getFirmAddCount() + ")");
					delete_firm_del.setText(getString(R.string.firm_delete_request) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getFirmDelCount() + ")");
					hospital_add_request.setText(getString(R.string.hospital_add_request) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getInchargeAddCount() + ")");
					hospital_delete_request.setText(getString(R.string.hospital_delete_request) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getInchargeDelCount() + ")");
					if (arrayList.get(getAbsoluteAdapterPosition()).getVisit_counts()>0){
						view_visits.setText(getString(R.string.view_visits) + " " + getString(R.string.todays_visits) + arrayList.get(getAbsoluteAdapterPosition()).getVisit_counts() + ")");
					}

					manage_tour.setText(getString(R.string.manage_bribeno));

                    firm_add_request.setVisibility(View.VISIBLE);

                    // The deviation option is shown only when approval is required; its label
                    // gains a count only when that count is positive.
                    if (deviation_approval_required==1){
                        tour_deviation_approval.setVisibility(View.VISIBLE);
                        if (arrayList.get(getAbsoluteAdapterPosition()).getDeviation_approval() > 0){
                            tour_deviation_approval.setText(getString(R.string.tour_deviation_approvals) + " (" + arrayList.get(getAbsoluteAdapterPosition()).getDeviation_approval() + ")");
                        }
                    }

					if (is_show_location_admin == 1) {
						view_location.setVisibility(View.VISIBLE);
					} else {
						view_location.setVisibility(View.GONE);
					}

					// Unlocking start work needs all four flags to be nonzero; any single 0 hides
					// it.
					if (is_startwork_lock == 0 || is_authorised_for_approval==0 || is_authorised_approval==0 || is_startwork_unlock_by_manager==0) {
						unlock_start_work.setVisibility(View.GONE);
					} else {
						unlock_start_work.setVisibility(View.VISIBLE);
					}

					if (is_onhold_enabled_for_mobile == 1) {
						put_on_hold.setVisibility(View.VISIBLE);
					} else {
						put_on_hold.setVisibility(View.GONE);
					}

					// Hospital requests are shown if either flag is 1; otherwise they keep the
					// visibility from the inflated layout.
					if (is_lotus == 1 || is_incharge_hospital_enabled == 1) {
						hospital_add_request.setVisibility(View.VISIBLE);
						hospital_delete_request.setVisibility(View.VISIBLE);
					}

					// This runs after the deviation block, so when manage_bribeno_approval is
					// "1" it hides the deviation option even if deviation_approval_required showed
					// it.
					if (manage_bribeno_approval.equals("1")) {
						tour_deviation_approval.setVisibility(View.GONE);
						manage_tour.setVisibility(View.GONE);
					} else {
						manage_tour.setVisibility(View.VISIBLE);
					}
					// clientIsActive 3 hides the doctor approval option regardless of its pending
					// count.
					if (clientIsActive==3){
						approve_doctor.setVisibility(View.GONE);
					}

					Button cancel = (Button) dialog.findViewById(R.id.cancel);
					Button ok = (Button) dialog.findViewById(R.id.ok);

					cancel.setOnClickListener((v) -> {
							dialog.cancel();
							});

					ok.setOnClickListener((okv) -> {
						// The toast only warns; processing continues, and the options that need
						// the network check again and show an alert.
						if (!ConnectionDetector.checkNetworkStatus(activity)) {
							Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
						}
						// getCheckedRadioButtonId returns -1 when nothing is checked, so
						// findViewById yields null and indexOfChild returns -1. A checked button
						// that is not a direct child of the group also gives -1.
						int selectedId = group.getCheckedRadioButtonId();
						RadioButton radioButton = (RadioButton) group.findViewById(selectedId);
						if (group.indexOfChild(radioButton) == -1) {
							Toast.makeText(activity, getString(R.string.please_select_an_oprtion_press_cancel), Toast.LENGTH_SHORT).show();
						} else {
							// The dialog closes before the chosen action starts; each option is
							// then tested in turn by its checked state.
							dialog.cancel();
							if (view_attendance.isChecked()) {

								if (!ConnectionDetector.checkNetworkStatus(activity)) {
									Helperfunctions.open_alert_dialog(activity, "", getString(R.string.internet_error));
								} else {
									Intent intent_attendnce = new Intent(activity, EmployeeAttendance.class);
									intent_attendnce.putExtra("emp_id", arrayList.get(getAdapterPosition()).getId());
									intent_attendnce.putExtra("emp_name", arrayList.get(getAdapterPosition()).getName());
									startActivity(intent_attendnce);
								}
							}
							if (sfc_route_list.isChecked()) {

								if (!ConnectionDetector.checkNetworkStatus(activity)) {
									Helperfunctions.open_alert_dialog(activity, "", getString(R.string.internet_error));
								} else {
									Intent intent_attendnce = new Intent(activity, SfcListActivity.class);
									intent_attendnce.putExtra("emp_id", arrayList.get(getAdapterPosition()).getId());
									intent_attendnce.putExtra("emp_name", arrayList.get(getAdapterPosition()).getName());
									intent_attendnce.putExtra("zone_id", arrayList.get(getAbsoluteAdapterPosition()).getZonesId());
									intent_attendnce.putExtra("division_id", arrayList.get(getAbsoluteAdapterPosition()).getDivisionId());

									startActivity(intent_attendnce);
								}
							}

							if (unlock_app.isChecked()) {

								if (!ConnectionDetector.checkNetworkStatus(activity)) {
									Helperfunctions.open_alert_dialog(activity, "", getString(R.string.internet_error));
								} else {
									// Only the employee id is passed; UnlockAppTourPlan asks for
									// confirmation before sending the request.
									UnlockAppTourPlan(arrayList.get(getAbsoluteAdapterPosition()).getId());
								}
							}

							if (view_visits.isChecked()) {
								Intent inte = new Intent(getActivity(), SubordinatesVisits.class);
								inte.putExtra("subordinate_emp_id", arrayList.get(getAdapterPosition()).getId());
								inte.putExtra("subordinate_emp_name", arrayList.get(getAdapterPosition()).getName());
								startActivity(inte);
							}
                            if (tour_deviation_approval.isChecked()) {
                                Intent inte = new Intent(getActivity(), TourDeviationApproval.class);
                                inte.putExtra("emp_id", arrayList.get(getAdapterPosition()).getId());
                                inte.putExtra("name", arrayList.get(getAdapterPosition()).getName());
                                startActivity(inte);
                            }

							// This and the other fragment options use add() with back-stack name
							// "first", so back returns to this list.
							if (view_location.isChecked()) {

								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new MapFragmentForAdmin();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}
							if (view_expenses.isChecked()) {
								// hierarchy_wise_expense 0 opens the Expense_others fragment. Any
								// other value opens ExpensesForMonth with blank date and half and
								// fromadmin true, so that screen knows it shows another employee.
								if (hierarchy_wise_expense == 0  ) {
									Bundle bundle = new Bundle();
									bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
									bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
									Fragment fragment = new Expense_others();
									fragment.setArguments(bundle);
									activity.getSupportFragmentManager().beginTransaction().add(R.id.frame, fragment)
											.addToBackStack("first").commit();
								} else {
									Intent inte = new Intent(activity, ExpensesForMonth.class);
									inte.putExtra("date", "");
									inte.putExtra("half", "");
									inte.putExtra("fromadmin", true);
									inte.putExtra("emp_id_other",arrayList.get(getAbsoluteAdapterPosition()).getId());
									inte.putExtra("emp_name_other", arrayList.get(getAbsoluteAdapterPosition()).getName());
									startActivity(inte);
								}
							}

							if (approve_doctor.isChecked()) {

								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new AdditionClientRequest();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}
							if (approve_address.isChecked()) {

								// Also passes the employee's userid as user_req_id, unlike the
								// other options.
								Intent intent = new Intent(getActivity(), ApproveAddressAdmin.class);
								intent.putExtra("emp_id", arrayList.get(getAdapterPosition()).getId());
								intent.putExtra("user_req_id", arrayList.get(getAdapterPosition()).getUserid());
								intent.putExtra("name", arrayList.get(getAdapterPosition()).getName());
								startActivity(intent);
							}

							if (delete_doctor_.isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new DeleteDoctorRequest();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}

							if (hospital_add_request.isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new ApproveHospitalRequest();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}

							if (hospital_delete_request.isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new DeleteRequestHospital();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}
							if (firm_add_request.isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new AdditionFirmRequest();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}
							if (delete_firm_del.isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
								Fragment fragment = new DeleteFirmRequest();
								FragmentManager fragmentManager = activity.getSupportFragmentManager();
								fragment.setArguments(bundle);
								fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();
							}
							if (manage_tour.isChecked()) {
								Bundle bundle = new Bundle();
								bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
								bundle.putString("name", arrayList.get(getAdapterPosition()).getName());

								// A userid of "0" means no linked user account, so an alert is
								// shown instead of opening the tour screen.
								if ("0".equals(arrayList.get(getAdapterPosition()).getUserid())) {
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
									alertDialogBuilder.setTitle("");
									alertDialogBuilder.setMessage(R.string.press_empupdate_commands);
									alertDialogBuilder.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface arg0, int arg1) {

											arg0.cancel();
										}
									});
									AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
								} else {

									// The bundle keys set above are written again here, together
									// with user_id.
									bundle.putString("user_id","" + arrayList.get(getAdapterPosition()).getUserid());
									bundle.putString("emp_id", arrayList.get(getAdapterPosition()).getId());
									bundle.putString("name", arrayList.get(getAdapterPosition()).getName());
									Fragment fragment = new ApproveSubordinatesTour();
									FragmentManager fragmentManager = activity.getSupportFragmentManager();
									fragment.setArguments(bundle);
									fragmentManager.beginTransaction().add(R.id.frame, fragment).addToBackStack("first").commit();

									// Clears the stored selectValueAdminTour key once the tour
									// screen has been opened; commit() writes it synchronously.
									if (preferences.contains("selectValueAdminTour")) {
										SharedPreferences.Editor editor = preferences.edit();
										editor.remove("selectValueAdminTour");
										editor.commit();
									}
								}

							}
							if (put_on_hold.isChecked()) {
								if (!ConnectionDetector.checkNetworkStatus(activity)) {
									Helperfunctions.open_alert_dialog(activity, "", getString(R.string.internet_error));
								} else {
									// Only an active employee (is_active 1) can be put on hold;
									// inactive or already on-hold rows get an alert instead.
									if (arrayList.get(getAdapterPosition()).getIs_active() == 1) {
										putEmpOnHold(getAdapterPosition());
									} else {
										Helperfunctions.open_alert_dialog(activity, getString(R.string.cannotchangestatus), getString(R.string.client_is_not_active));
									}
								}
							}
							if (unlock_start_work.isChecked()) {
								if (!ConnectionDetector.checkNetworkStatus(activity)) {
									Helperfunctions.open_alert_dialog(activity, "", getString(R.string.internet_error));
								} else {
									// The start-work unlock records the logged-in user_id as
									// unlock_by and the employee's id and userid as the target.
									final HashMap<String, Object> params = new HashMap<>();

									params.put("dbname", Db_name);
									params.put("empid", arrayList.get(getAdapterPosition()).getId());
									params.put("user_id", arrayList.get(getAdapterPosition()).getUserid());
									params.put("os", "Android");
									params.put("unlock_by", user_id);
									params.put("key", "YOUR_API_KEY");

									Call<String> call = RetrofitService.getInstance().getService().unlockStartwork(params);
									progress_bar.setVisibility(View.VISIBLE);
									call.enqueue(new Callback<String>() {

										@Override
										public void onResponse(Call<String> call, Response<String> response) {
											// The progress bar is hidden before the isAdded check
											// so it does not stay visible when the request ends.
											progress_bar.setVisibility(View.GONE);
											// Stops here if the fragment has been detached,
											// because getString and the dialogs below need an
											// attached fragment.
											if (!isAdded()) return;
											if (response.isSuccessful()) {
												try {
													JSONObject jo = new JSONObject(response.body());
													AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
													alertDialogBuilder.setTitle("");

													// The French message is used only when the app
													// language is "fr" and the response carries msg_fr;
													// otherwise msg is shown.
													if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jo.has("msg_fr")) {
														alertDialogBuilder.setMessage(jo.getString("msg_fr"));
													} else {
														alertDialogBuilder.setMessage(jo.getString("msg"));
													}
													alertDialogBuilder.setPositiveButton(R.string.ok_capital,
															(arg0, arg1) -> arg0.cancel());
													alertDialogBuilder.show();

												} catch (Exception e) {

												}
											} else {
												Helperfunctions.open_alert_dialog(activity, "", getString(R.string.something_went_wrong_try_again));
											}
										}

										@Override
										public void onFailure(Call<String> arg0, Throwable arg1) {
											progress_bar.setVisibility(View.GONE);
											if (!isAdded()) return;
											Helperfunctions.open_alert_dialog(activity, "", getString(R.string.something_went_wrong_try_again));
										}
									});
								}
							}
						}
					});
				});
			}

			/**
			 * Asks for confirmation, then posts the on-hold request for the employee at position.
			 * The val of "3" matches the value onBindViewHolder shows as on hold, and pressing ok
			 * on the result dialog reloads the list so the row shows its new status.
			 */
			private void putEmpOnHold(final int position) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setTitle("");
				alertDialogBuilder.setMessage(R.string.put_on_hold_confirmation);
				alertDialogBuilder.setPositiveButton(R.string.yes_caps, (arg00, arg11) -> {
					arg00.cancel();

					final HashMap<String, Object> params = new HashMap<>();
					params.put("databasename", Db_name);
					params.put("empId", arrayList.get(position).getId());
					// position is the one captured when ok was pressed; arrayList is the list this
					// adapter was built with.
					params.put("userId", arrayList.get(position).getUserid());
					params.put("val", "3");
					params.put("sessionuserid", user_id);
					params.put("key", "YOUR_API_KEY");

					Call<String> call = RetrofitService.getInstance().getService().putEmpOnhold(params);

					progress_bar.setVisibility(View.VISIBLE);
					call.enqueue(new Callback<String>() {
						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							progress_bar.setVisibility(View.GONE);
							if (!isAdded()) return;
							if (response.isSuccessful()) {
								try {
									JSONObject jo = new JSONObject(response.body());
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
									alertDialogBuilder.setTitle("");
									alertDialogBuilder.setCancelable(false);
									// As with the unlock message, status_fr is shown only for the
									// "fr" language setting when present.
									if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jo.has("status_fr")) {
										alertDialogBuilder.setMessage(jo.getString("status_fr"));
									} else {
										alertDialogBuilder.setMessage(jo.getString("status"));
									}

									alertDialogBuilder.setPositiveButton(R.string.ok_capital, (arg03, arg13) -> {
										arg03.cancel();
										// Reloading only after the result dialog is dismissed
										// means the list refreshes after the user has read the
										// server's message.
										fetchEmployeeList();
										});
									alertDialogBuilder.show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Helperfunctions.open_alert_dialog(activity, "", getString(R.string.something_went_wrong_try_again));
							}

						}

						@Override
						public void onFailure(Call<String> arg0, Throwable arg1) {
							progress_bar.setVisibility(View.GONE);
							if (!isAdded()) return;
							Helperfunctions.open_alert_dialog(activity, "", getString(R.string.something_went_wrong_try_again));
						}
					});
				});
				alertDialogBuilder.setNegativeButton("NO", (arg0, arg1) -> arg0.cancel());
				alertDialogBuilder.show();
			}

			/**
			 * Confirms, then asks the server to unlock the employee's tour plan. The acting user
			 * comes from the session's userId, and the list reloads when the result dialog is
			 * dismissed.
			 */
			private void UnlockAppTourPlan(final String empId) {

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
				alertDialogBuilder.setMessage(R.string.unlock_tour_app);

				alertDialogBuilder.setPositiveButton(R.string.yes_caps, (arg00, arg11) -> {
					HashMap<String, Object> params = new HashMap<>();

					params.put("dbname", Db_name);
					params.put("emp_id", empId);
					// changed_by is read from SessionManager, whereas the other requests use the
					// user_id field loaded from preferences.
					params.put("changed_by", SessionManager.getValue(getActivity(), "userId"));
					params.put("key", "YOUR_API_KEY");

					Call<String> call = RetrofitService.getInstance().getService().unlockApp(params);
					progress_bar.setVisibility(View.VISIBLE);
					call.enqueue(new Callback<String>() {

						@Override
						public void onResponse(Call<String> call, Response<String> response) {
							progress_bar.setVisibility(View.GONE);
							if (!isAdded()) return;
							if (response.isSuccessful()) {
								try {
									JSONObject jo = new JSONObject(response.body());
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
									alertDialogBuilder.setTitle("");
									alertDialogBuilder.setCancelable(false);
									// The server text is read from "message" here, while the other
									// two requests read "msg" or "status".
									alertDialogBuilder.setMessage(jo.getString("message"));
									alertDialogBuilder.setPositiveButton(R.string.ok_capital,
											(arg0n, arg1n) -> {
											                          arg0n.cancel();
											                          fetchEmployeeList();
											                          });
									alertDialogBuilder.show();

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(Call<String> call, Throwable t) {
							progress_bar.setVisibility(View.GONE);
							if (!isAdded()) return;   // the screen was left while the request was pending
							Helperfunctions.open_alert_dialog(requireActivity(), "", getString(R.string.something_went_wrong_try_again));
						}
					});
				});
				alertDialogBuilder.setNegativeButton(R.string.no_caps, (arg0, arg1) -> arg0.cancel());
				alertDialogBuilder.show();
			}
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero rows.
			return (null != arrayList ? arrayList.size() : 0);
		}

		@Override
		public void onBindViewHolder(CustomViewHolder viewHolder, final int get) {

			Log.d("name of emplyee", "" + arrayList.get(get).getName());
		
			viewHolder.name.setText(arrayList.get(get).getName());
			viewHolder.designation.setText(arrayList.get(get).getDesignation());

			// Status priority: is_active 3 is on hold and 0 is inactive. Only otherwise is the
			// attendance code used: "", "ABS" and "AB" show Absent, "P" shows Present, and any
			// other code is shown as is.
			if (arrayList.get(get).getIs_active() == 3) {
				viewHolder.status.setText(R.string.on_hold_string);
				viewHolder.status.setTextColor(activity.getResources().getColor(R.color.Red));
			} else if (arrayList.get(get).getIs_active() == 0) {
				viewHolder.status.setText(R.string.in_active_string);
				viewHolder.status.setTextColor(activity.getResources().getColor(R.color.Red));
			} else {
				if (arrayList.get(get).getStatus().equals("") || arrayList.get(get).getStatus().equals("ABS") || arrayList.get(get).getStatus().equals("AB")) {
					viewHolder.status.setText("Absent");
					viewHolder.status.setTextColor(activity.getResources().getColor(R.color.Red));
				} else if (arrayList.get(get).getStatus().equals("P")) {
					viewHolder.status.setText("Present");
					viewHolder.status.setTextColor(activity.getResources().getColor(R.color.NewBaseColor));
				} else {
					viewHolder.status.setText(arrayList.get(get).getStatus());
					viewHolder.status.setTextColor(activity.getResources().getColor(R.color.NewBaseColor));
				}
			}

			// An empty start time or the all-zero timestamp means work has not started. INVISIBLE
			// keeps the line's space so row heights stay the same.
			if (arrayList.get(get).getStarttime().equals("") || arrayList.get(get).getStarttime().equals("0000-00-00 00:00:00")) {
				viewHolder.location.setText("");
				viewHolder.location.setVisibility(View.INVISIBLE);
			} else {

				viewHolder.location.setVisibility(View.VISIBLE);
				// Shows, for example, "HQ-North At:09:15 AM", using the prefixed location built
				// during the fetch.
				viewHolder.location.setText(arrayList.get(get).getLocation() + " At:" + changeDateFormat(arrayList.get(get).getStarttime()));
			}

			// The raise-hand icon shows when any pending count or the blocked flag is positive, or
			// when tour_status is "Submitted"; it hides only when all of them are clear.
			if (arrayList.get(get).getDeviation_approval() <= 0 &&  arrayList.get(get).getDocAddCount() <= 0 && arrayList.get(get).getDocDelCount() <= 0 && arrayList.get(get).getFirmAddCount() <= 0 && arrayList.get(get).getFirmDelCount() <= 0 && arrayList.get(get).getInchargeAddCount() <= 0 && arrayList.get(get).getInchargeDelCount() <= 0 && arrayList.get(get).getIs_tourplan_blocked()<=0 && arrayList.get(get).getTour_status().equalsIgnoreCase("Submitted") == false) {

				viewHolder.raise_hand.setVisibility(View.GONE);

			} else {
				viewHolder.raise_hand.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// Inflated with attachToRoot false, as the RecyclerView attaches the row itself.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.admin_list_row, viewGroup, false);
			return new CustomViewHolder(view);
		}
	}

	/**
	 * Holds one employee row as parsed in fetchEmployeeList. The seven constructor values are
	 * fixed, and the counts and ids are filled afterwards through setters.
	 */
	class EmployeeNew {

		/**
		 * status is the raw attendance code and location already carries its type prefix;
		 * starttime is the raw timestamp and userid is "0" when no user account is linked.
		 */
		String id, name, designation, status, location, starttime, userid, tour_status;
		/**
		 * The counts are pending request totals shown in the dialog labels. is_active uses 1 for
		 * active, 0 for inactive and 3 for on hold.
		 */
		int visit_counts, docAddCount, docDelCount, firmAddCount, firmDelCount, is_active, inchargeAddCount, inchargeDelCount, deviation_approval,address_approval_count,is_tourplan_blocked;
		/**
		 * Both ids are kept as strings exactly as the server sent them; divisionId is compared as
		 * text in filter_all.
		 */
		String divisionId, zonesId;

		public String getZonesId() {
			return zonesId;
		}

		public void setZonesId(String zonesId) {
			this.zonesId = zonesId;
		}

		public String getDivisionId() {
			return divisionId;
		}

		public void setDivisionId(String divisionId) {
			this.divisionId = divisionId;
		}

		public int getIs_tourplan_blocked() {
			return is_tourplan_blocked;
		}

		public int getAddress_approval_count() {
			return address_approval_count;
		}

		public void setAddress_approval_count(int address_approval_count) {
			this.address_approval_count = address_approval_count;
		}

		public void setIs_tourplan_blocked(int is_tourplan_blocked) {
			this.is_tourplan_blocked = is_tourplan_blocked;
		}

		public int getDeviation_approval() {
			return deviation_approval;
		}

		public void setDeviation_approval(int deviation_approval) {
			this.deviation_approval = deviation_approval;
		}

		public String getTour_status() {
			return tour_status;
		}

		public void setTour_status(String tour_status) {
			this.tour_status = tour_status;
		}

		public int getDocAddCount() {
			return docAddCount;
		}

		public void setDocAddCount(int docAddCount) {
			this.docAddCount = docAddCount;
		}

		public int getDocDelCount() {
			return docDelCount;
		}

		public void setDocDelCount(int docDelCount) {
			this.docDelCount = docDelCount;
		}

		public int getFirmAddCount() {
			return firmAddCount;
		}

		public void setFirmAddCount(int firmAddCount) {
			this.firmAddCount = firmAddCount;
		}

		public int getFirmDelCount() {
			return firmDelCount;
		}

		public void setFirmDelCount(int firmDelCount) {
			this.firmDelCount = firmDelCount;
		}

		public int getInchargeAddCount() {
			return inchargeAddCount;
		}

		public void setInchargeAddCount(int inchargeAddCount) {
			this.inchargeAddCount = inchargeAddCount;
		}

		public int getInchargeDelCount() {
			return inchargeDelCount;
		}

		public void setInchargeDelCount(int inchargeDelCount) {
			this.inchargeDelCount = inchargeDelCount;
		}

		public int getVisit_counts() {
			return visit_counts;
		}

		public void setVisit_counts(int visit_counts) {
			this.visit_counts = visit_counts;
		}

		public EmployeeNew(String id, String name, String designation, String status, String location, String starttime, String userid) {
			this.id = id;
			this.name = name;
			this.designation = designation;
			this.status = status;
			this.location = location;
			this.starttime = starttime;
			this.userid = userid;
		}

		public int getIs_active() {
			return is_active;
		}

		public void setIs_active(int is_active) {
			this.is_active = is_active;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getDesignation() {
			return designation;
		}

		public String getStatus() {
			return status;
		}

		public String getLocation() {
			return location;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getUserid() {
			return userid;
		}
	}
}
