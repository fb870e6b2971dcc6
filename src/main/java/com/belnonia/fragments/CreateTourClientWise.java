/*
 * Shows one month as a calendar grid and lets the user plan each day: pick zones, then cities,
 * then hand off to a visit-selection screen, or mark the day "Other" with a reason, or apply for
 * leave. On creation it reads the "yyyy-MM" month from the arguments and loads holidays, leave
 * rows and draft tour rows from local SQLite into the index-aligned lists tourToDos_arr and
 * tourToDos_date. Edits change those lists in memory and are written to temp_tour by the Save
 * button, which many flows press through Save.performClick(). Submit either copies the plan into
 * bribeno and change_log locally, or, when is_tp_online is 1, posts it as JSON and marks the month
 * submitted only on opcode 1. Deleting a date needs the network, and local rows go only after the
 * server answers "success".
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.TalviNex.Apply_leave;
import com.Melvero.SessionManager;
import com.adapter.AdapterCreateTour;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.galvorix.TourToDo;
import com.belnonia.Cal_adapter;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CreateTourClientWise extends Fragment implements View.OnClickListener, ApiCallInterface {

	/**
	 * gridview2 holds the weekday header row; gridview holds the day cells whose clicks start
	 * planning.
	 */
	private GridView gridview2, gridview;
	private TextView title;
	private Button Save, Submit;
	/**
	 * Weekday labels SUN to SAT, in that order, handed to the header adapter.
	 */
	private ArrayList<String> days_week;
	/**
	 * Set in onCreate to day 1 of the planned month; its year and month build the yyyy-MM-dd keys
	 * in addUpdateTour.
	 */
	private Calendar month;
	/**
	 * month_to_check is the "yyyy-MM" prefix used in every GLOB query and in tour_status; dbname,
	 * emp_id and USERID come from preferences and go to the server.
	 */
	String month_to_check, dbname, emp_id, supervised_emp, USERID;
	/**
	 * Holiday dates of the month as stored in the holiday table, used to label cells and popups.
	 */
	ArrayList<String> dateArray_Holiday;

	AdapterCreateTour adapterCreateTour;
	/**
	 * When 1, confirming cities goes to the accompaniment screen instead of the visit-selection
	 * activity.
	 */
	int tour_as_accompanied_by;

	/**
	 * Cities already planned for the date being edited, split from the entry's comma-separated
	 * city.
	 */
	List<String> city_already;
	/**
	 * Client id mapped to a JSON array string of {"date": visit_date} objects, rebuilt by
	 * setClientsTodata and passed to the visit-selection activity.
	 */
	HashMap<String, String> hashMap_clients_with_name;

	/**
	 * Every client id met by setClientsTodata, appended per call, so an id planned on several
	 * dates appears several times.
	 */
	ArrayList<String> client_ids_array = new ArrayList<String>();
	/**
	 * Visit date mapped to leave_status for days that count as leave; a date present here hides
	 * the Add leave option.
	 */
	HashMap<String, String> hashMap;
	/**
	 * Set to false before programmatic Save clicks and back to true when saveDataAsDraft finishes.
	 */
	boolean isShowMsg = true;

	AsyncCalls asyncCalls;
	/**
	 * Date sent for deletion, kept so OnTaskComplete knows which rows to remove once the server
	 * answers.
	 */
	String delete_date;
	/**
	 * Parallel lists: tourToDos_date.get(i) is the visit date of tourToDos_arr.get(i); every add
	 * and remove in this class touches both at the same index.
	 */
	ArrayList<TourToDo> tourToDos_arr;
	ArrayList<String> tourToDos_date;
	/**
	 * One past the id of the last zone checkbox; zone checkboxes are numbered from 500 so the OK
	 * handler can find them by id.
	 */
	int checkboxid;
	/**
	 * City name mapped to its checked state; it outlives list rebuilds during search so choices
	 * hidden by a filter are kept.
	 */
	HashMap<String, Boolean> hashMap_citySelected;
	/**
	 * One past the id of the last city checkbox; city checkboxes are numbered from 1000 on each
	 * rebuild.
	 */
	int checkboxid22;
	/**
	 * When 1, a finished visit-selection result is routed through the accompaniment screen before
	 * being stored.
	 */
	int is_tour_with_accompaniedby;
	/**
	 * Request code for the accompaniment screen; the visit-selection activity is started with the
	 * same literal 501, so onActivityResult tells the two apart by their extras.
	 */
	final int ACCOMP = 501;
	/**
	 * Read from preferences; 1 makes submitData post the plan to the server instead of writing
	 * bribeno rows.
	 */
	int is_tp_online = 0;

	/**
	 * Reads session values, fixes month to day 1 of the planned month and loads the month's data
	 * before any view exists. The arguments must carry "month_year" as "yyyy-MM"; the split below
	 * depends on it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("=============", "CreateTourClientWise");

		SharedPreferences preferences = getActivity().getSharedPreferences(
				"MyPrefs", Context.MODE_PRIVATE);
		dbname = preferences.getString("dbname", null);
		emp_id = preferences.getString("empID", null);
		tour_as_accompanied_by = preferences.getInt("tour_as_accompanied_by", 0);
		supervised_emp = preferences.getString("supervised_emp", "");
		USERID = preferences.getString("userId", null);
		is_tp_online = preferences.getInt("is_tp_online", 0);

		// A supervised_emp stored as the text "null" turns off the accompanied-by flow for this
		// screen.
		if (supervised_emp.equalsIgnoreCase("null")) {
			tour_as_accompanied_by = 0;
		}
		is_tour_with_accompaniedby = preferences.getInt("is_tour_with_accompaniedby", 0);

		month = Calendar.getInstance();
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			month_to_check = bundle.getString("month_year");
		}
		String new_str[] = month_to_check.split("-");
		Log.d("month_to_check", month_to_check);
		// Calendar months are zero-based, so a value ending in "-03" gives month index 2, with the
		// day set to 1.
		month.set(Integer.parseInt(new_str[0]), Integer.parseInt(new_str[1])
				- 1, 1);
		days_week = new ArrayList<String>();
		days_week.add("SUN");
		days_week.add("MON");
		days_week.add("TUE");
		days_week.add("WED");
		days_week.add("THU");
		days_week.add("FRI");
		days_week.add("SAT");
		fetchalldata();
	}

	/**
	 * Fills the holiday list, the leave map and the two tour lists from one readable database,
	 * closing each cursor and then the database. Each query matches dates starting with the month
	 * prefix.
	 */
	private void fetchalldata() {

		dateArray_Holiday = new ArrayList<String>();
		DataBaseHelper databasehelper = new DataBaseHelper(getActivity());
		SQLiteDatabase db = databasehelper.getReadableDatabase();
		// GLOB with "yyyy-MM*" matches every stored date string of that month, for example
		// "yyyy-MM-05".
		String query = "SELECT * FROM holiday WHERE holiday_date glob'"
				+ month_to_check + "*'";
		Cursor cursor = db.rawQuery(query, null);
		if (cursor.moveToFirst()) {
			do {
				String holiday_date = cursor.getString(cursor
						.getColumnIndex("holiday_date"));
				dateArray_Holiday.add(holiday_date);
			} while (cursor.moveToNext());
		}
		cursor.close();

		String leave_query = "Select status_login,date,is_approved,leave_status From login_today_status WHERE date glob '"
				+ month_to_check + "*'";
		hashMap = new HashMap<String, String>();
		Cursor cursor_leave_query = db.rawQuery(leave_query, null);
		if (cursor_leave_query.moveToFirst()) {
			do {
				String status_login = cursor_leave_query.getString(cursor_leave_query.getColumnIndex("status_login"));
				String leave_status = cursor_leave_query.getString(cursor_leave_query.getColumnIndex("leave_status"));
				// For HDL, MDL and FDL login rows the leave_status is stored even when null or
				// "0"; other rows count as leave only with a non-empty status other than "0".
				if (status_login.equalsIgnoreCase("HDL")
						|| status_login.equalsIgnoreCase("MDL")
						|| status_login.equalsIgnoreCase("FDL")) {
					hashMap.put(
							cursor_leave_query.getString(cursor_leave_query
									.getColumnIndex("date")),
							cursor_leave_query.getString(cursor_leave_query
									.getColumnIndex("leave_status")));
				} else {
					if (leave_status != null) {
						if (!leave_status.equalsIgnoreCase("0")
								&& !leave_status.equalsIgnoreCase("")) {
							hashMap.put(
									cursor_leave_query.getString(cursor_leave_query
											.getColumnIndex("date")),
									cursor_leave_query.getString(cursor_leave_query
											.getColumnIndex("leave_status")));
						}
					}
				}
			} while (cursor_leave_query.moveToNext());
		}
		cursor_leave_query.close();

		String q = "SELECT * FROM temp_tour where visit_date glob '"
				+ month_to_check + "*'";
		Cursor cursor_tour = db.rawQuery(q, null);

		tourToDos_arr = new ArrayList<TourToDo>();
		tourToDos_date = new ArrayList<String>();
		if (cursor_tour.moveToFirst()) {
			do {
				String city = cursor_tour.getString(cursor_tour
						.getColumnIndex("city"));
				String visit_date = cursor_tour.getString(cursor_tour
						.getColumnIndex("visit_date"));
				String date_created = cursor_tour.getString(cursor_tour
						.getColumnIndex("date_created"));
				String deviation = cursor_tour.getString(cursor_tour
						.getColumnIndex("deviation"));
				String is_approved = cursor_tour.getString(cursor_tour
						.getColumnIndex("is_approved"));
				String zone = cursor_tour.getString(cursor_tour
						.getColumnIndex("zone"));
				String client_ids = cursor_tour.getString(cursor_tour
						.getColumnIndex("client_ids"));
				String client_ids_deviated = cursor_tour.getString(cursor_tour
						.getColumnIndex("client_ids_deviated"));
				String client_deviated_reason = cursor_tour
						.getString(cursor_tour
								.getColumnIndex("client_deviation_reason"));
				String other_reason = cursor_tour.getString(cursor_tour
						.getColumnIndex("other_reason"));
				String accompaniedby_ids = cursor_tour.getString(cursor_tour
						.getColumnIndex("accompaniedby_ids"));
				String planning = cursor_tour.getString(cursor_tour.getColumnIndex("planning"));
				// Null city and deviation become "" so later equalsIgnoreCase calls on them do not
				// throw.
				if (city == null) {
					city = "";
				}
				if (deviation == null) {
					deviation = "";
				}
				TourToDo tourToDo = new TourToDo(city, visit_date, date_created, deviation, is_approved, zone, client_ids, client_ids_deviated, client_deviated_reason, other_reason);
				// Null or empty accompaniment ids become "0", the value used throughout for "no
				// one accompanies".
				if (accompaniedby_ids == null) {
					accompaniedby_ids = "0";
				}
				if (accompaniedby_ids.equalsIgnoreCase("")) {
					accompaniedby_ids = "0";
				}
				Log.d("sel_ids", "fetch " + accompaniedby_ids);
				tourToDo.setAccompanieby_empids(accompaniedby_ids);
				tourToDo.setPlanningData(planning);

				tourToDos_arr.add(tourToDo);
				// Added in the same step as the entry to keep both lists index-aligned.
				tourToDos_date.add(visit_date);
				// Registers the day's client ids so the client map reflects the loaded draft.
				setClientsTodata(client_ids, visit_date);
			} while (cursor_tour.moveToNext());
		}
		cursor_tour.close();
		db.close();
	}

	/**
	 * For each comma-separated id it appends {"date": visit_date} to that id's JSON array unless
	 * the date is already there, then records the id in client_ids_array. For "12,15" on one date
	 * both ids get [{"date":...}]; the same ids on a second date get two objects each. Null, "",
	 * or "0" adds nothing. A JSON error is printed and the ids processed before it stay recorded.
	 */
	private void setClientsTodata(String client_ids, String visit_date) {
		try {
			if (client_ids != null
					&& !client_ids.equalsIgnoreCase("0")
					&& !client_ids.equalsIgnoreCase("")) {
				if (hashMap_clients_with_name == null) {
					hashMap_clients_with_name = new HashMap<String, String>();
				}
				String[] clients = client_ids.split(",");

				for (int i = 0; i < clients.length; i++) {

					if (hashMap_clients_with_name.containsKey(clients[i])) {
						String old_dates = hashMap_clients_with_name
								.get(clients[i]);

						// The map holds strings, so the stored array is parsed, extended and
						// written back as text.
						JSONArray jsonArray = new JSONArray(old_dates);
						boolean is_exist = false;
						// The loop runs over the whole array; is_exist only flags whether the date
						// is already present.
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							String date_at = jsonObject.getString("date");

							if (visit_date.equalsIgnoreCase(date_at)) {
								is_exist = true;
							}
						}
						if (!is_exist) {
							JSONObject jsonObject1 = new JSONObject();
							jsonObject1.put("date", visit_date);
							jsonArray.put(jsonObject1);
							hashMap_clients_with_name.put(clients[i],
									jsonArray.toString());
						}

					} else {
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject1 = new JSONObject();
						jsonObject1.put("date", visit_date);
						jsonArray.put(jsonObject1);
						hashMap_clients_with_name.put(clients[i],
								jsonArray.toString());
					}
					Log.d("client_ids_array", " set " + client_ids + " "
							+ hashMap_clients_with_name.toString());
					client_ids_array.add(clients[i]);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Inflates the calendar, hides month navigation because this screen is bound to one month,
	 * wires both buttons to onClick and builds the grid adapters before attaching listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.calander_new_design, container,
				false);

		gridview2 = (GridView) v.findViewById(R.id.gridview2);
		gridview = (GridView) v.findViewById(R.id.gridview);
		title = (TextView) v.findViewById(R.id.title);
		Save = (Button) v.findViewById(R.id.Draft);
		Submit = (Button) v.findViewById(R.id.create_tour);
		Save.setOnClickListener(this);
		Submit.setOnClickListener(this);
		TextView hard_note_txt = (TextView) v.findViewById(R.id.hard_note_txt);
		ImageView previous = (ImageView) v.findViewById(R.id.previous);
		ImageView next = (ImageView) v.findViewById(R.id.next);
		Save.setVisibility(View.VISIBLE);
		Submit.setVisibility(View.VISIBLE);
		previous.setVisibility(View.GONE);
		next.setVisibility(View.GONE);

		Submit.setText(getString(R.string.submit_for_approval));
		Save.setText(getString(R.string.Saveasdraft));
		hard_note_txt.setVisibility(View.VISIBLE);
		setdataToView();
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Opens the option dialog and returns at once; the dialogs it starts run later.
				addUpdateTour(v, position);
				// Runs right after the dialog opens, so each cell click starts the city choice
				// with an empty selection map.
				hashMap_citySelected = new HashMap<String, Boolean>();
			}
		});

		// The root view must be focusable and focused to receive the back key through the listener
		// below.
		v.setFocusableInTouchMode(true);
		v.requestFocus();

		v.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// The key-up event is consumed without action so a single back press shows the
				// warning once and never leaves directly.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}

					open_pop_up();
					return true;
				}
				return false;
			}
		});
		return v;
	}

	/**
	 * Warns about unsaved work when back is pressed; OK saves the draft and then leaves, CANCEL
	 * stays.
	 */
	private void open_pop_up() {
		// Use the Builder class for convenient dialog construction

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.alert));
		builder.setMessage("Please make sure you have saved your work before you move out of this screen. Any unsaved changes will be lost.");

		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						isShowMsg = false;
						// Saves before onBackPressed so the draft is written while the fragment
						// still has its activity.
						Save.performClick();
						getActivity().onBackPressed();
					}
				});
		builder.setNegativeButton("CANCEL",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		builder.show();

	}

	/**
	 * Sets the "MMMM yyyy" title, fills the weekday header and creates the day adapter for month.
	 */
	private void setdataToView() {
		title.setText(DateFormat.format("MMMM yyyy", month));
		Cal_adapter cal_adapter = new Cal_adapter(getActivity(), days_week);
		gridview2.setAdapter(cal_adapter);
		adapterCreateTour = new AdapterCreateTour(getActivity(), month);
		setAdapterToView();
	}

	private void setAdapterToView() {
		// Later code changes tourToDos_date and calls notifyDataSetChanged without calling
		// setItems again.
		adapterCreateTour.setItems(tourToDos_date, dateArray_Holiday, hashMap);
		gridview.setAdapter(adapterCreateTour);
	}

	/**
	 * Builds the yyyy-MM-dd key for the tapped cell from month and the cell's day text, and blocks
	 * dates before today. Month index 2 with cell text "7" gives "03" and "07", so "yyyy-03-07".
	 * Both strings are parsed at midnight, so today passes and yesterday is refused. A parse error
	 * is ignored and the popup still opens.
	 */
	private void addUpdateTour(View v, final int position) {

		// Relies on each grid cell layout having a R.id.date TextView holding the day number.
		TextView date = (TextView) v.findViewById(R.id.date);
		int month_51 = month.get(Calendar.MONTH) + 1;
		String month_str = "" + month_51;
		if (month_51 < 10) {
			month_str = "0" + month_51;
		}
		String month_date = date.getText().toString();
		if (month_date.length() == 1) {
			month_date = "0" + month_date;
		}
		String dateSelected = "" + month.get(Calendar.YEAR) + "-" + month_str
				+ "-" + month_date;
		String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				.format(new java.util.Date());

		SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		try {
			java.util.Date cmonth_51 = dates.parse(currentDate);
			java.util.Date chack_month_51 = dates.parse(dateSelected);

			if (cmonth_51.after(chack_month_51)) {

				Toast.makeText(getActivity(), "Invalid selection", Toast.LENGTH_LONG).show();
				return;

			}
		} catch (Exception e) {
		}

		Log.w("openPoup", "openPoup" + dateSelected);
		openPoup(dateSelected, position);
	}

	/**
	 * Shows the actions for one date: add or update a tour, mark it Other with a reason, apply for
	 * leave, or delete. Delete and the View/Update label appear only when the date already has an
	 * entry; Add leave hides when the date is in the leave map; a holiday title goes in the
	 * header. OK acts on whichever radio button is checked.
	 */
	private void openPoup(final String dateSelected, final int position) {
		RadioButton othertour;
		EditText othe_reason;
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_leave_or_tour);

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

		Button ok = (Button) dialog.findViewById(R.id.btnOk);
		TextView textViewReason = (TextView) dialog.findViewById(R.id.idtxtcity);

		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.ll);

		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		// The index is valid for both tour lists because they are kept aligned.
		if (tourToDos_date.contains(dateSelected)) {
			int indexOf = tourToDos_date.indexOf(dateSelected);
			if (tourToDos_arr.get(indexOf).getCity()
					.equalsIgnoreCase("Other")) {

				if (tourToDos_arr.get(indexOf).getOther_reason() != null
						&& !tourToDos_arr.get(indexOf).getOther_reason()
								.equalsIgnoreCase("0")
						&& !tourToDos_arr.get(indexOf).getOther_reason()
								.equalsIgnoreCase("")) {
					textViewReason.setText("Your work city for the day is other and given reason was "
									+ tourToDos_arr.get(indexOf)
											.getOther_reason());
					linearLayout.setVisibility(View.VISIBLE);
				}
			}
		}

		TextView textView = (TextView) dialog.findViewById(R.id.Header);
		RadioGroup Rdiogroup = (RadioGroup) dialog.findViewById(R.id.radiogroupId);
		RadioButton Addtour = (RadioButton) Rdiogroup.findViewById(R.id.addtour);
		RadioButton viewselected = (RadioButton) Rdiogroup.findViewById(R.id.viewselected);
		RadioButton Addleave = (RadioButton) Rdiogroup.findViewById(R.id.addleave);
		RadioButton DeleteTour = (RadioButton) Rdiogroup.findViewById(R.id.del);
		othertour = (RadioButton) Rdiogroup.findViewById(R.id.othertour);
		othe_reason = (EditText) Rdiogroup.findViewById(R.id.othe_reason);
		othertour.setVisibility(View.VISIBLE);
		((EditText) dialog.findViewById(R.id.edtreason)).setVisibility(View.GONE);

		if (dateArray_Holiday != null) {
			if (dateArray_Holiday.contains(dateSelected)) {
				Log.d("holiday", "" + getHoliday(dateSelected) + ",,"
						+ dateSelected);
				textView.setText("Public Holiday-" + getHoliday(dateSelected));
			}
		}
		viewselected.setVisibility(View.GONE);

		if (tourToDos_date.contains(dateSelected)) {
			DeleteTour.setVisibility(View.VISIBLE);

			Addtour.setText("View/Update Tour");
			Addtour.setVisibility(View.VISIBLE);

		}
		final EditText finalOthe_reason = othe_reason;
		Rdiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.othertour) {
					finalOthe_reason.setVisibility(View.VISIBLE);
				} else {
					finalOthe_reason.setVisibility(View.GONE);
				}
			}
		});
		// A date already present in the leave map cannot get another leave request from here.
		if (hashMap.containsKey(dateSelected)) {
			Addleave.setVisibility(View.GONE);
		}
		dialog.show();

		final EditText finalOthe_reason1 = othe_reason;
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The draft is saved first because the leave screen replaces this one; the date
				// goes along as the "date" extra.
				if (Addleave.isChecked() == true) {

					dialog.cancel();
					isShowMsg = false;
					Save.performClick();
					Intent intent = new Intent(getActivity(), Apply_leave.class);
					intent.putExtra("from", true);
					intent.putExtra("date", dateSelected);
					startActivityForResult(intent, 1);

				} else if (Addtour.isChecked() == true) {
					dialog.cancel();
					open_pop_up_to_create_update_tour_for_date(dateSelected, position);
				} else if (viewselected.isChecked() == true) {
					dialog.cancel();

					Intent intent = new Intent(getActivity(), ViewSelectedClientsTourPlan.class);
					intent.putExtra("client_ids", tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids());
					intent.putExtra("deviated_ids", tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getDeviated_client_ids());
					startActivityForResult(intent, 2000);
				} else if (othertour.isChecked() == true) {

					// An empty reason keeps the dialog open with a toast instead of storing a
					// blank Other day.
					if (finalOthe_reason1.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Please enter reason",
								Toast.LENGTH_SHORT).show();
						return;
					}

					addtourAsOther(dateSelected, position,
							finalOthe_reason1.getText().toString());
					dialog.cancel();
				} else if (DeleteTour.isChecked()) {

					// The option dialog closes first; without network only an alert is shown,
					// otherwise a YES/NO confirmation leads to DeleteTourPlanDate.
					dialog.cancel();
					if (!ConnectionDetector
							.checkNetworkStatus(getActivity())) {
						DataBaseHelper.open_alert_dialog(getActivity(), "","Please go on line to delete tour");
						return;
					}

					AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
					alert.setMessage("Tour plan for " + dateSelected + " will be deleted. Do you want to delete the tour plan for the date.");
					alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							DeleteTourPlanDate(dateSelected);
						}
					});
					alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
					alert.show();
				} else {
					Toast.makeText(getActivity(),
							"Please select some option otherwise press cancel",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Turns the date into an "Other" day with the given reason, clearing zone, clients and
	 * deviation and resetting approval to "0", either on the existing entry or on a new one
	 * appended to both lists. It then saves the draft and redraws the grid.
	 */
	private void addtourAsOther(String dateSelected, int position, String reason) {

		String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH).format(new java.util.Date());

		if (tourToDos_date.contains(dateSelected)) {
			int indexOf = tourToDos_date.indexOf(dateSelected);
			Log.d("zone_alreadyindex", "" + indexOf);

			if (indexOf != -1) {
				tourToDos_arr.get(indexOf).setCity("Other");
				tourToDos_arr.get(indexOf).setVisit_date(dateSelected);
				tourToDos_arr.get(indexOf).setDate_created(currentDate);
				tourToDos_arr.get(indexOf).setDeviation("");
				tourToDos_arr.get(indexOf).setZone("");
				tourToDos_arr.get(indexOf).setClient_ids("0");
				tourToDos_arr.get(indexOf).setDeviated_client_ids("0");
				tourToDos_arr.get(indexOf).setDeviated_client_reason("");
				tourToDos_arr.get(indexOf).setIs_approved("0");

				tourToDos_arr.get(indexOf).setOther_reason(reason);
			} else {
				// Constructor order, as in fetchalldata: city, visit date, created, deviation,
				// approval, zone, client ids, deviated ids, deviation reason, other reason.
				TourToDo tourToDo = new TourToDo("Other", dateSelected,
						currentDate, "", "0", "", "0", "0", "", reason);
				tourToDos_date.add(dateSelected);
				tourToDos_arr.add(tourToDo);
			}
		} else {
			TourToDo tourToDo = new TourToDo("Other", dateSelected,
					currentDate, "", "0", "", "0", "0", "", reason);
			tourToDos_date.add(dateSelected);
			tourToDos_arr.add(tourToDo);
		}
		// Pressing Save runs saveDataAsDraft, which rewrites temp_tour for the month from the
		// lists.
		Save.performClick();
		adapterCreateTour.notifyDataSetChanged();
	}

	/**
	 * Chooses zones for the date and passes them to the city picker. Zones come from the
	 * "zones_name" preference split on commas with surrounding spaces, so "A , B" gives ["A",
	 * "B"]. With a single entry the zone dialog is skipped.
	 */
	private void open_pop_up_to_create_update_tour_for_date(String dateSelected, int position) {
		List<String> zone_already = new ArrayList<String>();

		SharedPreferences sp1 = getActivity().getSharedPreferences("MyPrefs", 0);
		String zones_name = sp1.getString("zones_name", "");
		List<String> myList = Arrays.asList(zones_name.split("\\s*,\\s*"));

		if (myList != null && myList.size() == 1) {
			Log.d("popcity", "zonesize" + myList.size());
			// A single zone "A" is passed as plain "A" and as the lookup expression "upper('A')".
			pop_up_select_city(new StringBuilder(zones_name), new StringBuilder("upper('" + zones_name + "')"), dateSelected);
			return;
		}

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
		dialog.show();

		Button btnShow = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.check_layout);
		final TextView textView = (TextView) dialog.findViewById(R.id.Header);
		textView.setText("Select zone to add tour");

		TextView textViewCity = (TextView) dialog.findViewById(R.id.idtxtcity);
		textViewCity.setVisibility(View.GONE);

		if (tourToDos_date.contains(dateSelected)) {
			int indexOf = tourToDos_date.indexOf(dateSelected);
			Log.d("zone_alreadyindex", "" + indexOf);
			if (indexOf != -1) {
				// Zones already stored for this date start checked.
				if (tourToDos_arr.get(indexOf).getZone() != null) {
					zone_already = Arrays
							.asList(tourToDos_arr.get(indexOf).getZone()
									.split("\\s*,\\s*"));
					Log.d("zone_already", zone_already.toString());
				}
			}
		}

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		// Ids restart at 500 per dialog; checkboxid ends one past the last, which bounds the loop
		// in the OK handler.
		checkboxid = 500;
		for (int k = 0; k < myList.size(); k++) {
			final CheckBox checkBox = new CheckBox(getActivity());
			checkBox.setText(myList.get(k));
			checkBox.setId(checkboxid);

			if (zone_already.contains(myList.get(k))) {
				checkBox.setChecked(true);
			}

			checkboxid++;
			linearLayout.addView(checkBox);

			if (getResources().getBoolean(R.bool.isTablet) == true) {
				checkBox.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				checkBox.setPadding(10, 0, 0, 10);
			}

		}
		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds two lists from the checked zones: upper('zone') terms for the city lookup
				// and a plain comma list stored as the entry's zone. Checked A and B give
				// "upper('A'),upper('B')" and "A,B".
				StringBuilder stringBuilder = new StringBuilder();
				StringBuilder stringBuilder_getdata = new StringBuilder();

				for (int count = 500; count < checkboxid; count++) {
					CheckBox checkBox = (CheckBox) dialog.findViewById(count);
					if (checkBox.isChecked() == true) {
						if (stringBuilder.length() > 0) {
							stringBuilder.append(",");
							stringBuilder_getdata.append(",");
						}
						stringBuilder.append("upper('"
								+ checkBox.getText().toString() + "')");
						stringBuilder_getdata.append(checkBox.getText()
								.toString());
					}
				}
				Log.d("checked zones", ">>>" + stringBuilder);
				if (stringBuilder.length() == 0) {
					Toast.makeText(getActivity(), "Please select zone", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.cancel();
				pop_up_select_city(stringBuilder_getdata, stringBuilder, dateSelected);

			}
		});

	}

	/**
	 * Looks up the cities for the zone expression, shows them as a searchable checkbox list with
	 * the day's current cities pre-checked, and on OK builds a new TourToDo. "Other" cities are
	 * stored at once; others go to the visit-selection activity or, when tour_as_accompanied_by is
	 * 1, to the accompaniment screen.
	 */
	private void pop_up_select_city(StringBuilder zone_getdata, StringBuilder zone, String dateSelected) {
		city_already = new ArrayList<String>();

		DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
		// Read and logged only; the city lookup below does not use it.
		int is_tour_ho_ex_wise = SessionManager.getValueInt(getActivity(), "is_tour_ho_ex_wise");
		Log.d("ListOfCities", " is_tour_ho_ex_wise " + is_tour_ho_ex_wise);
		ArrayList<String> Dr_city_arr = dataBaseHelper.getCityFromZoneTableString(zone.toString());
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setLayout(layoutParams.width, layoutParams.height);
		dialog.show();

		Button btnShow = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		final LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.check_layout);
		final TextView textView = (TextView) dialog.findViewById(R.id.Header);
		textView.setText("Select city to add visit");

		LinearLayout searchlay = (LinearLayout) dialog.findViewById(R.id.searchlay);
		searchlay.setVisibility(View.VISIBLE);
		EditText search = (EditText) dialog.findViewById(R.id.search);
		search.setVisibility(View.VISIBLE);

		TextView textViewCity = (TextView) dialog.findViewById(R.id.idtxtcity);

		if (tourToDos_date.contains(dateSelected)) {
			int indexOf = tourToDos_date.indexOf(dateSelected);
			Log.d("zone_alreadyindex", "" + indexOf);
			if (indexOf != -1) {
				if (tourToDos_arr.get(indexOf).getCity() != null) {
					// The current city text is split the same way as zones, so "X, Y" gives ["X",
					// "Y"].
					city_already = Arrays.asList(tourToDos_arr.get(indexOf).getCity().split("\\s*,\\s*"));
				}
				Log.d("zone_already", city_already.toString());
			}

			if (city_already.size() > 0) {
				textViewCity.setText("Your work city for the day is " + city_already);
			}
		}

		if (Dr_city_arr.size() > 0) {
			dialog.show();
		}

		final ArrayList<String> finalDr_city_arr = Dr_city_arr;
		inflateView(zone, linearLayout, finalDr_city_arr, city_already);
		// Reused for every search change; cleared first so each filter starts from the full city
		// list.
		final ArrayList<String> arraylist_adapter = new ArrayList<String>();

		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Abstract Method of TextWatcher Interface.
				arraylist_adapter.clear();
				// Filters by case-insensitive substring; when nothing matches, the previous list
				// stays on screen. Clearing the text restores every city.
				if (editable.length() > 0) {
					for (String item : finalDr_city_arr) {
						// keep the cities that contain the typed text
						if (item.toLowerCase(Locale.ENGLISH).contains(editable.toString().toLowerCase())) {
							arraylist_adapter.add(item);
						}
					}
					if (arraylist_adapter.size() > 0) {
						inflateView(zone, linearLayout, arraylist_adapter, city_already);
					}
				} else {
					inflateView(zone, linearLayout, finalDr_city_arr, city_already);
				}
			}

		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		btnShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no recorded toggles the OK button does nothing, leaving the dialog open.
				if (hashMap_citySelected != null && hashMap_citySelected.size() > 0) {
					Iterator iterator = hashMap_citySelected.entrySet().iterator();
					boolean isIt = false;
					while (iterator.hasNext()) {
						Map.Entry mmm = (Map.Entry) iterator.next();

						if (hashMap_citySelected.get(mmm.getKey())) {
							isIt = true;
						}

					}

					if (!isIt) {
						Toast.makeText(getActivity(), "Please select city", Toast.LENGTH_LONG).show();
						return;
					}

					dialog.cancel();

					Log.d("hashData", hashMap_citySelected.toString());

					// Here the roles swap compared with zones: stringBuilder gets plain names
					// stored as the city, stringBuilder_getdata gets upper('name') terms. Checked
					// X and Y give "X,Y" and "upper('X'),upper('Y')", in HashMap order rather than
					// display order.
					StringBuilder stringBuilder = new StringBuilder();
					StringBuilder stringBuilder_getdata = new StringBuilder();
					Iterator iterator1 = hashMap_citySelected.entrySet().iterator();
					while (iterator1.hasNext()) {
						Map.Entry mapEntry = (Map.Entry) iterator1.next();
						System.out.println(mapEntry.getKey() + " = " + mapEntry.getValue());
						if (hashMap_citySelected.get(mapEntry.getKey())) {
							String citym = "upper('" + mapEntry.getKey() + "')";
							if (stringBuilder.length() > 0) {
								stringBuilder.append(",");
								stringBuilder_getdata.append(",");
							}

							stringBuilder.append(mapEntry.getKey());
							stringBuilder_getdata.append(citym);
						}
						// Removing entries while joining leaves hashMap_citySelected empty once
						// the choice is confirmed.
						iterator1.remove();
					}

					String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
					// Starts the new entry with no clients ("0") and approval "0", keeping the
					// chosen zones as a plain list.
					TourToDo tourToDo = new TourToDo(stringBuilder.toString(), dateSelected, currentDate, "", "0", zone_getdata.toString(), "0", "0", "", "");

					// An existing entry for the date is taken out of both lists and kept as
					// tourToDoOld, passing on its accompaniment ids and planning; onActivityResult
					// can put it back if the visit screen returns tourDataOld.
					TourToDo tourToDoOld = null;
					if (tourToDos_date.contains(dateSelected)) {
						int indexOf = tourToDos_date.indexOf(dateSelected);

						if (indexOf != -1) {
							if (tourToDos_arr.get(indexOf).getAccompanieby_empids() != null && !tourToDos_arr.get(indexOf).getAccompanieby_empids().equalsIgnoreCase("")
									&& !tourToDos_arr.get(indexOf).getAccompanieby_empids().equalsIgnoreCase("0")) {
								tourToDo.setAccompanieby_empids(tourToDos_arr.get(indexOf).getAccompanieby_empids());
							} else {
								tourToDo.setAccompanieby_empids("0");
							}
							tourToDo.setPlanningData(tourToDos_arr.get(indexOf).getPlanningData());
							tourToDoOld = tourToDos_arr.get(indexOf);
							tourToDos_arr.remove(indexOf);
							tourToDos_date.remove(indexOf);
						}
					}

					// A city of "Other" or "Others" needs no client selection, so the entry is
					// stored and saved directly.
					if (stringBuilder.toString().equalsIgnoreCase("Other")
							|| stringBuilder.toString().equalsIgnoreCase("Others")) {
						tourToDos_arr.add(tourToDo);
						tourToDos_date.add(dateSelected);
						adapterCreateTour.notifyDataSetChanged();
						Save.performClick();
					} else {
						Intent intent = new Intent(getActivity(), Calander_add_visit_preapporved.class);
						intent.putExtra("city", stringBuilder_getdata.toString());
						intent.putExtra("city_nor", stringBuilder.toString());
						intent.putExtra("selectdate", dateSelected);
						intent.putExtra("month_to_check", month_to_check);
						// The client map is created if empty so the serializable extra is never
						// null.
						if (hashMap_clients_with_name == null) {
							hashMap_clients_with_name = new HashMap<String, String>();
						}
						Bundle b = new Bundle();
						b.putSerializable("client_hash", hashMap_clients_with_name);
						intent.putExtras(b);
						intent.putStringArrayListExtra("client_ids_array", client_ids_array);
						if (tourToDoOld != null) {
							Log.d("tourdata", "old");
							intent.putExtra("tourDataOld", tourToDoOld);
						}
						intent.putExtra("tourData", tourToDo);

						// On this path the new entry goes to the accompaniment screen instead of
						// the visit-selection activity.
						if (tour_as_accompanied_by == 1) {
							showAccompaniedByPopUP(tourToDo);
						} else {
							// 501 equals ACCOMP; onActivityResult separates the two results by the
							// "fromAccomp" extra.
							startActivityForResult(intent, 501);
						}
					}
				}

			}

		});
	}

	/**
	 * Rebuilds the city checkboxes from dr_city_arr, numbering ids from 1000 again. The listener
	 * is attached before any programmatic check, so pre-checks are also recorded in
	 * hashMap_citySelected. A city from city_already is pre-checked only if the map has no state
	 * for it yet, so a user's uncheck survives filtering; otherwise the map's stored state
	 * decides.
	 */
	private void inflateView(StringBuilder zone, LinearLayout linearLayout, ArrayList<String> dr_city_arr, List<String> city_already) {
		if (linearLayout != null) {
			linearLayout.removeAllViews();
		}
		if (hashMap_citySelected == null) {
			hashMap_citySelected = new HashMap<>();
		}
		CheckBox checkBox;
		checkboxid22 = 1000;
		for (int k = 0; k < dr_city_arr.size(); k++) {
			checkBox = new CheckBox(getActivity());
			checkBox.setText(dr_city_arr.get(k));
			checkBox.setId(checkboxid22);

			checkboxid22++;
			linearLayout.addView(checkBox);
			if (getResources().getBoolean(R.bool.isTablet) == true) {
				checkBox.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				checkBox.setPadding(10, 0, 0, 10);
			}

			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					hashMap_citySelected.put(buttonView.getText().toString(),
							isChecked);
				}
			});

			if (city_already.contains(dr_city_arr.get(k))
					&& !hashMap_citySelected.containsKey(dr_city_arr.get(k))) {
				checkBox.setChecked(true);
				hashMap_citySelected.put(dr_city_arr.get(k), true);
			}

			if (hashMap_citySelected != null) {
				if (hashMap_citySelected.containsKey(dr_city_arr.get(k))) {
					Log.d("hashDatasel", hashMap_citySelected.toString());
					if (hashMap_citySelected.get(dr_city_arr.get(k))) {
						checkBox.setChecked(true);

						hashMap_citySelected.put(dr_city_arr.get(k), true);
					} else {
						checkBox.setChecked(false);
					}
				}
			}
		}
	}

	/**
	 * Returns the holiday_title of the last row matching the date, or "0" when there is none.
	 */
	protected String getHoliday(String abc) {

		String result = "0";
		DataBaseHelper dp = new DataBaseHelper(getActivity());
		SQLiteDatabase db = dp.getReadableDatabase();
		String selectQuery = "SELECT * FROM holiday where holiday_date='" + abc
				+ "'";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				result = cursor.getString(cursor
						.getColumnIndex("holiday_title"));

			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Draft saves the lists to temp_tour; Submit asks for confirmation only when there is at least
	 * one entry.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.Draft) {
			saveDataAsDraft();
		} else if (id == R.id.create_tour) {

			if (tourToDos_arr != null) {
				if (tourToDos_arr.size() == 0) {
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.no_data_to_save),
							Toast.LENGTH_SHORT).show();
					return;
				}

			} else {
				Toast.makeText(
						getActivity(),
						getResources().getString(R.string.no_data_to_save),
						Toast.LENGTH_SHORT).show();
				return;
			}
			SubmitMsg();
		}
	}

	/**
	 * Builds the confirmation; when working days have no plan, the message gives their count and
	 * warns that submitting locks the month. YES runs submitData.
	 */
	void SubmitMsg() {

		List<String> check_blank_dates = check_blank_dates();

		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		alert.setTitle("Submit tour plan");
		if (check_blank_dates == null || check_blank_dates.size() == 0) {

			alert.setMessage("Are you sure you want to submit tour plan? Email will be sent to your managers for approval. Press Yes to continue.");
		} else {

			alert.setMessage("You have not added tour plan "
					+ check_blank_dates.size()
					+ " working days. Please add tour plan or apply for leave for those days. Please note that submitting tour plan will lock the tour plan for the month and you would not be able to make any modifications in it. To make modifications later you would need to get it unlocked from your seniors/admins. Press YES to proceed.  ");
		}
		alert.setNegativeButton("NO",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog1, int which) {
						dialog1.cancel();
					}
				});
		alert.setPositiveButton("YES",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						submitData();

					}
				});
		alert.show();

	}

	/**
	 * Joins the client ids of all entries with commas, for example "1,2" and "0" give "1,2,0";
	 * returns "-1" when the joined text is empty.
	 */
	private String getClientIdsForMonth() {
		StringBuilder stringBuilder = new StringBuilder();

		for (int h = 0; h < tourToDos_arr.size(); h++) {
			if (stringBuilder.length() > 0) {
				stringBuilder.append(",");
			}
			stringBuilder.append(tourToDos_arr.get(h).getClient_ids());
		}

		if (stringBuilder.length() == 0) {
			return "-1";
		}
		return stringBuilder.toString();
	}

	/**
	 * Submits the month's plan. The offline path writes one bribeno row per entry plus a TP_ADD
	 * change_log row, marks tour_status submitted, deletes the month's temp_tour rows and leaves
	 * the screen. The online path hands everything to sendTourPlanToServer.
	 */
	private void submitData() {
		if (tourToDos_arr != null && tourToDos_arr.size() > 0) {
			DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
			String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());

			SQLiteDatabase sql = dataBaseHelper.getWritableDatabase();
			// All of the month's submitted rows are removed before either path runs. The online
			// path does not write bribeno again.
			sql.delete("bribeno", "visit_date glob'" + month_to_check + "*'", null);
			sql.close();
			if (is_tp_online == 1) {
				sendTourPlanToServer();
			} else {

				for (int j = 0; j < tourToDos_arr.size(); j++) {
					sql = dataBaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("city", tourToDos_arr.get(j).getCity());
					values.put("visit_date", tourToDos_arr.get(j).getVisit_date());
					values.put("deviation", "");
					values.put("is_approved", "0");
					values.put("zone", tourToDos_arr.get(j).getZone());
					values.put("date_created", tourToDos_arr.get(j).getDate_created());
					values.put("datetime_submitted", currentDate);
					values.put("accompaniedby_ids", tourToDos_arr.get(j).getAccompanieby_empids());
					// Null or empty client ids are stored as "0".
					if (tourToDos_arr.get(j).getClient_ids() == null) {
						values.put("client_ids", "0");
					} else if (tourToDos_arr.get(j).getClient_ids().equalsIgnoreCase("")) {
						values.put("client_ids", "0");
					} else {
						values.put("client_ids", tourToDos_arr.get(j).getClient_ids());
					}
					values.put("planning", tourToDos_arr.get(j).getPlanningData());
					values.put("other_reason", tourToDos_arr.get(j).getOther_reason());
					Log.d("contentValues", values.toString());
					// Removes any row for the same date before inserting, so a date has one
					// bribeno row.
					sql.delete("bribeno", "visit_date ='" + tourToDos_arr.get(j).getVisit_date() + "'", null);
					sql.insert("bribeno", null, values);
					sql.close();

					ContentValues values1 = new ContentValues();
					values1.put("Action", "TP_ADD");
					values1.put("Is_Sync", "0");
					// The change_log row identifies the work by visit date and starts unsynced
					// ("0").
					values1.put("Work_id", tourToDos_arr.get(j).getVisit_date());
					values1.put("dateCreated", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date()));
					sql = dataBaseHelper.getWritableDatabase();
					sql.insert("change_log", null, values1);
					sql.close();

					// Runs once; the first entry's "yyyy-MM-dd" gives the "yyyy-MM" month. An
					// update affecting zero rows means the month had no tour_status row, so one is
					// inserted.
					if (j == 0) {
						String month = tourToDos_arr.get(0).getVisit_date();
						String new_str[] = month.split("-");
						String abc = new_str[0] + "-" + new_str[1];
						values.clear();
						values.put("tour_month", abc);
						values.put("is_submitted", "1");
						values.put("is_approved", "0");
						sql = dataBaseHelper.getWritableDatabase();
						Log.d("contentValues arr", values.toString());

						int updateid = sql.update("tour_status",
								values, "tour_month='" + month_to_check + "'",
								null);
						if (updateid == 0) {
							sql.insert("tour_status", null,
									values);
						}
						sql.close();
					}

				}

				sql = dataBaseHelper.getWritableDatabase();
				// The draft rows are cleared once the plan is in bribeno, so the month has no
				// draft left.
				sql.delete("temp_tour", "visit_date glob '" + month_to_check + "*'", null);
				sql.close();
				Toast.makeText(getActivity(), "Tour plan submitted", Toast.LENGTH_SHORT).show();
				getActivity().onBackPressed();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_data_to_save), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Posts every entry as a JSON array with is_approved "2" and is_online "1" under the "data"
	 * field. The reply goes to the anonymous callback, not to the fragment's OnTaskComplete. On
	 * opcode 1 it upserts tour_status as submitted, deletes the month's temp_tour rows and leaves;
	 * any other opcode or a parse error leaves local data as it is.
	 */
	private void sendTourPlanToServer() {
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("dbname", dbname));
		list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		JSONArray jsonArr = new JSONArray();
		try {

			String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new java.util.Date());
			if (tourToDos_arr != null && tourToDos_arr.size() > 0) {
				for (int j = 0; j < tourToDos_arr.size(); j++) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("emp_id", emp_id);
					jsonObject.put("city", tourToDos_arr.get(j).getCity());
					jsonObject.put("is_approved", "2");
					jsonObject.put("visit_date", tourToDos_arr.get(j).getVisit_date());
					jsonObject.put("submit_date", currentDate);
					jsonObject.put("created_by", USERID);
					jsonObject.put("client_ids", tourToDos_arr.get(j).getClient_ids());
					jsonObject.put("accompaniedby_ids", tourToDos_arr.get(j).getAccompanieby_empids());
					jsonObject.put("is_online", "1");
					jsonArr.put(jsonObject);
				}
			}
		} catch (Exception Ex) {
			Ex.printStackTrace();
		}
		list.add(new BasicNameValuePair("data", jsonArr.toString()));
		final String URL = LoginActivity.BaseUrl + "mobileappv2/addTourPlanMob/format/json";
		Log.w("TAG", "addTourPlanMob: " + URL);
		new AsyncCalls(list, URL, getActivity(), new ApiCallInterface() {
			@Override
			public void OnTaskComplete(String result, int result_code) {
				try {
					JSONObject jobj = new JSONObject(result);
					int opcode = jobj.getInt("opcode");
					if (opcode == 1) {
						DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
						SQLiteDatabase sql = dataBaseHelper.getWritableDatabase();
						// The first entry's visit date gives the "yyyy-MM" month stored in
						// tour_status.
						String month = tourToDos_arr.get(0).getVisit_date();
						String[] new_str = month.split("-");
						String abc = new_str[0] + "-" + new_str[1];
						ContentValues values = new ContentValues();
						values.put("tour_month", abc);
						values.put("is_submitted", "1");
						values.put("is_approved", "0");

						Log.d("contentValues arr", values.toString());

						int updateid = sql.update("tour_status",
								values, "tour_month='" + month_to_check + "'",
								null);
						if (updateid == 0) {
							sql.insert("tour_status", null,
									values);
						}
						sql = dataBaseHelper.getWritableDatabase();
						sql.delete("temp_tour", "visit_date glob '" + month_to_check + "*'", null);
						sql.close();
						dataBaseHelper.close();
						Toast.makeText(getActivity(), getString(R.string.bribeno_submitted_), Toast.LENGTH_SHORT).show();
						getActivity().onBackPressed();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, 100).execute();
	}

	/**
	 * Rewrites the month's draft: all temp_tour rows for month_to_check are deleted, then one row
	 * per entry is inserted, so temp_tour mirrors the lists. tour_status is upserted with
	 * is_submitted "0". With no entries nothing is written, yet the saved toast still shows.
	 */
	private void saveDataAsDraft() {

		// Client tracking is cleared first and rebuilt per entry below, so it matches only the
		// current entries.
		client_ids_array.clear();
		if (hashMap_clients_with_name != null) {
			hashMap_clients_with_name.clear();
		}
		if (tourToDos_arr != null && tourToDos_arr.size() > 0) {
			DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
			SQLiteDatabase sql = dataBaseHelper.getWritableDatabase();
			sql.delete("temp_tour", "visit_date glob'" + month_to_check + "*'", null);
			sql.close();
			for (int j = 0; j < tourToDos_arr.size(); j++) {
				sql = dataBaseHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("visit_date", tourToDos_arr.get(j).getVisit_date());
				values.put("city", tourToDos_arr.get(j).getCity());
				values.put("is_approved", "0");
				values.put("is_submitted", "0");
				values.put("date_created", tourToDos_arr.get(j).getDate_created());
				values.put("zone", tourToDos_arr.get(j).getZone());
				values.put("client_ids", tourToDos_arr.get(j).getClient_ids());
				values.put("other_reason", tourToDos_arr.get(j).getOther_reason());
				values.put("accompaniedby_ids", tourToDos_arr.get(j).getAccompanieby_empids());
				values.put("planning", tourToDos_arr.get(j).getPlanningData());
				Log.d("contentValues", values.toString());
				sql.insert("temp_tour", null, values);
				sql.close();

				setClientsTodata(tourToDos_arr.get(j).getClient_ids(), tourToDos_arr.get(j).getVisit_date());
				if (j == 0) {
					String month = tourToDos_arr.get(0).getVisit_date();
					String new_str[] = month.split("-");
					String abc = new_str[0] + "-" + new_str[1];
					values.clear();
					values.put("tour_month", abc);
					values.put("is_submitted", "0");
					values.put("is_approved", "0");
					sql = dataBaseHelper.getWritableDatabase();
					Log.d("contentValues arr", values.toString());

					int updateid = sql.update("tour_status",
							values, "tour_month='" + month_to_check + "'",
							null);
					if (updateid == 0) {
						sql.insert("tour_status", null,
								values);
					}
					sql.close();
				}
			}
			Toast.makeText(getActivity(), getResources().getString(R.string.data_saved_successfully), Toast.LENGTH_SHORT).show();
			isShowMsg = true;
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.data_saved_successfully), Toast.LENGTH_SHORT).show();
			isShowMsg = true;
		}
	}

	/**
	 * Keeps the date for the callback and asks the server to delete that day's plan; without
	 * network it returns silently. The fragment is the callback, with DELETE_TOUR as the result
	 * code.
	 */
	private void DeleteTourPlanDate(String dateSelected) {
		delete_date = dateSelected;
		if (!ConnectionDetector.checkNetworkStatus(getContext())) {
			return;
		}
		final String Insert_URL = LoginActivity.BaseUrl + "setting/deletetourplanbydate/format/json";
		List<NameValuePair> list = new ArrayList<>();
		list.add(new BasicNameValuePair("dbname", dbname));
		list.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		list.add(new BasicNameValuePair("date", dateSelected));
		list.add(new BasicNameValuePair("emp_id", emp_id));
		Log.d("datatodelete", dateSelected);
		asyncCalls = new AsyncCalls(list, Insert_URL, getActivity(), this, ResponseCodes.DELETE_TOUR);
		// On HONEYCOMB and later the thread pool lets this call run in parallel with other
		// AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			asyncCalls.execute();
		}

	}

	/**
	 * Handles the delete reply only. On msg "success" the date's rows are removed from temp_tour
	 * and bribeno, the entry leaves both lists, the draft is rewritten and the grid redrawn. Any
	 * other message changes nothing; a parse error clears delete_date.
	 */
	@Override
	public void OnTaskComplete(String response, int resultCode) {

		if (resultCode == ResponseCodes.DELETE_TOUR) {

			try {
				Log.d("deleteRes", response);
				JSONObject obj = new JSONObject(response);
				String msg_status = obj.getString("msg");
				if (msg_status.equalsIgnoreCase("success")) {

					DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
					SQLiteDatabase sql = dataBaseHelper.getWritableDatabase();
					sql.delete("temp_tour", "visit_date='" + delete_date + "'", null);
					sql.close();

					sql = dataBaseHelper.getWritableDatabase();
					sql.delete("bribeno", "visit_date='" + delete_date + "'", null);
					sql.close();

					if (tourToDos_date.contains(delete_date)) {
						int indexOf = tourToDos_date.indexOf(delete_date);
						if (indexOf != -1) {
							tourToDos_arr.remove(indexOf);
							tourToDos_date.remove(indexOf);
						}
					}
					// Re-saving rewrites temp_tour and the client map from the lists without the
					// deleted date.
					saveDataAsDraft();
					adapterCreateTour.notifyDataSetChanged();
				}
			} catch (Exception ex) {
				delete_date = null;
			}

		}
	}

	/**
	 * Returns the month's working days with no plan: all dates minus holidays, Pending or Approved
	 * leave and dates with temp_tour rows, then minus Sundays. Tour dates come from the database,
	 * so entries not yet saved count as blank.
	 */
	private List<String> check_blank_dates() {

		List<String> dates = getMonthString_Tour(month_to_check.split("-")[0], month_to_check.split("-")[1]);
		List<String> dates_holiday = new ArrayList<String>();
		List<String> dates_leave = new ArrayList<String>();
		List<String> dates_tour = new ArrayList<String>();

		DataBaseHelper helper = new DataBaseHelper(getActivity());
		SQLiteDatabase sql_select_db = helper.getWritableDatabase();
		String month = " WHERE holiday_date glob'" + month_to_check + "*'";
		Cursor cursor_holiday = sql_select_db.rawQuery("Select * from holiday" + month, null);
		if (cursor_holiday.moveToFirst()) {
			do {
				String hoilday_date = cursor_holiday.getString(cursor_holiday.getColumnIndex("holiday_date"));
				dates_holiday.add(hoilday_date);
			} while (cursor_holiday.moveToNext());
		}
		cursor_holiday.close();
		sql_select_db.close();

		sql_select_db = helper.getWritableDatabase();
		String q1 = "SELECT * FROM login_today_status WHERE date glob '" + month_to_check + "*' AND (leave_status=='Pending' OR leave_status=='Approved')";
		Cursor cursor1 = sql_select_db
				.rawQuery(q1, null);
		if (cursor1.moveToFirst()) {
			do {
				String date = cursor1.getString(cursor1.getColumnIndex("date"));
				dates_leave.add(date);
			} while (cursor1.moveToNext());
		}
		cursor1.close();
		sql_select_db.close();

		sql_select_db = helper.getWritableDatabase();
		String q = "SELECT * FROM temp_tour where visit_date GLOB'" + month_to_check + "*'";
		Cursor cursor = sql_select_db.rawQuery(q, null);

		// On a fresh cursor moveToNext moves to the first row, like moveToFirst.
		if (cursor.moveToNext()) {
			do {
				String data_date = cursor
						.getString(cursor.getColumnIndex("visit_date"));
				dates_tour.add(data_date);
			} while (cursor.moveToNext());
		}
		cursor.close();
		sql_select_db.close();

		// Sets drop order, which is why the result is sorted afterwards.
		Set<String> all = new HashSet<String>(dates);
		Set<String> set1 = new HashSet<String>(dates_holiday);
		Set<String> set2 = new HashSet<String>(dates_leave);
		Set<String> set3 = new HashSet<String>(dates_tour);

		all.removeAll(set1);
		all.removeAll(set2);
		all.removeAll(set3);
		List<String> arraylist = new ArrayList<String>();
		for (String s : all) {
			System.out.println(s);

			Calendar c = Calendar.getInstance();
			c.set(Integer.parseInt(s.split("-")[0]), Integer.parseInt(s
					.split("-")[1]) - 1, Integer.parseInt(s.split("-")[2]));

			Log.d("checkDate",
					c.get(Calendar.DAY_OF_WEEK)
							+ " "
							+ s.split("-")[0]
							+ "-"
							+ s.split("-")[1]
							+ "-" + s.split("-")[2]);

			// Calendar.SUNDAY is 1, so only Sundays are dropped here.
			if (c.get(Calendar.DAY_OF_WEEK) != 1) {

				arraylist.add(s);
			}
		}
		// Zero-padded yyyy-MM-dd strings sort lexically in date order.
		Collections.sort(arraylist);
		return arraylist;
	}

	/**
	 * Lists every date of the month as "year-month-dd" with the day zero-padded; month "04" gives
	 * 30 entries ending in "-04-30". The month text goes into the strings unchanged, so it must
	 * already be two digits. getActualMaximum gives 29 for a leap February.
	 */
	public List<String> getMonthString_Tour(String year, String month) {
		List<String> dates = new ArrayList<String>();
		String year_month = year + "-" + month;

		Calendar mycal = Calendar.getInstance();
		int year_insert = Integer.parseInt(year);
		int month_insert = Integer.parseInt(month);
		mycal.set(year_insert, month_insert - 1, 1);

		// Get the number of days in that month
		int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 1; i <= daysInMonth; i++) {
			if (i < 10) {
				dates.add(year_month + "-0" + i);
			} else {
				dates.add(year_month + "-" + i);
			}
		}

		return dates;
	}

	/**
	 * Request code 5000 with RESULT_OK reopens the submit confirmation. Other results are routed
	 * by extras, in this order: "fromAccomp" is the accompaniment result; "backpressed" false
	 * carries a finished tourData; tourDataOld with "backpressed" true restores the entry removed
	 * before editing. Each RESULT_OK branch reads data, so it must be non-null.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5000) {
			if (resultCode == Activity.RESULT_OK) {
				SubmitMsg();
			}
		} else if (resultCode == Activity.RESULT_OK
				&& data.hasExtra("fromAccomp")) {
			String sel_ids = data.getStringExtra("sel_ids");
			Log.d("sel_ids", "sel_ids " + sel_ids);
			TourToDo tourToDo1 = data.getParcelableExtra("tourToDo");

			// Null, "0" and the text "null" all mean no accompaniment and are stored as "0".
			if (sel_ids == null || sel_ids.equals("0") || sel_ids.equals("null")) {
				tourToDo1.setAccompanieby_empids("0");
			} else {
				tourToDo1.setAccompanieby_empids(sel_ids);
			}
			setDataTour(tourToDo1);
		} else if (resultCode == Activity.RESULT_OK
				&& !data.getBooleanExtra("backpressed", true)) {
			Log.d("dataresult", "dataggg if");
			TourToDo tourToDo1 = data.getParcelableExtra("tourData");
			if (is_tour_with_accompaniedby == 1) {
				showAccompaniedByPopUP(tourToDo1);
			} else {
				setDataTour(tourToDo1);
			}

		} else if (resultCode == Activity.RESULT_OK
				&& data.hasExtra("tourDataOld")
				&& data.getBooleanExtra("backpressed", true)) {
			Log.d("dataresult", "dataggg");
			TourToDo tourToDo = data.getParcelableExtra("tourDataOld");
			if (is_tour_with_accompaniedby == 1) {
				showAccompaniedByPopUP(tourToDo);
			} else {
				setDataTour(tourToDo);
			}
		}
	}

	/**
	 * Opens the accompaniment screen with the entry's current ids; the entry travels along as
	 * "tourToDo" and comes back in the "fromAccomp" branch of onActivityResult.
	 */
	private void showAccompaniedByPopUP(TourToDo tourToDo1) {

		Intent intent1 = new Intent(getActivity(), Workingwith.class);
		intent1.putExtra("sel_ids", tourToDo1.getAccompanieby_empids());
		intent1.putExtra("sel_names", "");
		intent1.putExtra("sel", "");
		intent1.putExtra("fromCheckin", false);
		intent1.putExtra("tourToDo", tourToDo1);
		startActivityForResult(intent1, ACCOMP);

	}

	/**
	 * Appends to both lists without removing an older entry for the date; the city picker removes
	 * that one before handing off. Then saves the draft and redraws the grid.
	 */
	private void setDataTour(TourToDo tourToDo1) {
		tourToDos_arr.add(tourToDo1);
		tourToDos_date.add(tourToDo1.getVisit_date());
		isShowMsg = false;
		Save.performClick();
		adapterCreateTour.notifyDataSetChanged();
	}

	/**
	 * Cancels the pending delete call, the one call kept in asyncCalls, before the fragment goes
	 * away.
	 */
	@Override
	public void onDestroy() {
		Log.d("onDestroy", "CreateTour");
		if (asyncCalls != null) {
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}
		super.onDestroy();
	}
}
