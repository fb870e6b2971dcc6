/*
 * Shows one month as a calendar grid and lets the user plan, change, submit or delete a tour for
 * each day. fetchalldata loads holidays, leave days and stored bribeno entries for a "yyyy-MM"
 * prefix into fields, and setdataToView hands them to AdapterCreateTour. Tapping a day picks a
 * dialog by the entry's approval state; plain plans pass through zone and city dialogs into two
 * index-matched lists and stay in memory until submitData writes them, while deviations are
 * written at once. Deletion goes to the server through AsyncCalls and finishes in OnTaskComplete.
 * onAttach must run before onCreate, because onCreate reads preferences through activity.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.Melvero.Helperfunctions;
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
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Listens for clicks itself so the submit button reaches onClick, and implements ApiCallInterface
 * so the delete request's reply comes back through OnTaskComplete.
 */
public class CreateTourDayWise extends Fragment implements  OnClickListener,ApiCallInterface {
	private Button Save;
	/**
	 * Always set to day 1 of the month on screen; the grid title, the month navigation and every
	 * "yyyy-MM-dd" date this class builds come from it.
	 */
	private Calendar month;
	private GridView gridview2;
	private GridView gridview;
	/**
	 * Labels for the header grid, in Sunday-first order.
	 */
	private ArrayList<String> days_week;
	private TextView title;
	AdapterCreateTour adapterCreateTour;
	ArrayList<String> dateArray_Holiday ;
	/**
	 * Holds the visit_date of each entry in tourToDos_arr at the same index; every add or remove
	 * in this class changes both lists together, and indexOf on this list finds the entry in the
	 * other.
	 */
	ArrayList<String> tourToDos_date;
	ArrayList<TourToDo> tourToDos_arr;
	Activity activity;
	DataBaseHelper baseHelper;
	/**
	 * Maps a date to its leave_status for days that count as leave; filled by fetchalldata and
	 * read by the adapter and openPoup.
	 */
	HashMap<String, String> hashMap;
	private Button Submit;
	/**
	 * month_to_check is the "yyyy-MM" prefix for the glob queries; delete_date keeps the date of a
	 * pending server delete until OnTaskComplete runs.
	 */
	String month_to_check,dbname,emp_id,delete_date;
	/**
	 * Maps a city name to its checkbox state for the open city dialog; inflateView fills it, the
	 * OK button in pop_up_select_city reads and empties it, and a tap on a grid day replaces it.
	 */
	HashMap<String, Boolean> hashMap_citySelected;
	List<String> city_already;
	/**
	 * checkboxid is one past the last id of the zone or city checkboxes numbered from 500;
	 * checkboxid22 does the same for the checkboxes numbered from 1000 that inflateView builds.
	 */
	int checkboxid, checkboxid22;
	String cityAlreadyString;
	AsyncCalls asyncCalls;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseHelper = new DataBaseHelper(getActivity());
		// activity is already set at this point, because onAttach runs before onCreate.
		SharedPreferences sharedPreference = activity.getSharedPreferences(
				"MyPrefs", Activity.MODE_PRIVATE);
		dbname = sharedPreference.getString("dbname", null);
		emp_id = sharedPreference.getString("empID", null);
		month = Calendar.getInstance();
		Bundle bundle = getArguments();
		if (bundle != null) {
			month_to_check = bundle.getString("month_year");
		}
		// Needs a "month_year" argument in "yyyy-MM" form: "2024-03" sets year 2024, month index 2
		// (March) and day 1.
		String[] monthyear = month_to_check.split("-");
		month.set(Integer.parseInt(monthyear[0]),
				Integer.parseInt(monthyear[1]) - 1, 1);

		days_week = new ArrayList<String>();
		days_week.add("SUN");
		days_week.add("MON");
		days_week.add("TUE");
		days_week.add("WED");
		days_week.add("THU");
		days_week.add("FRI");
		days_week.add("SAT");
		// Loads the month's data before onCreateView builds adapters from it.
		fetchalldata(month_to_check);
	}

	/**
	 * Rebuilds all the month's collections from scratch with three queries, so entries held only
	 * in memory are dropped. glob with a trailing "*" is a case-sensitive prefix match, so
	 * "2024-03" matches every date that starts with "2024-03".
	 */
	private void fetchalldata(String params2) {
		dateArray_Holiday = new ArrayList<String>();
		SQLiteDatabase readableDatabase = baseHelper.getReadableDatabase();
		String holiquery = "SELECT * FROM holiday WHERE holiday_date glob('"
				+ params2 + "*')";
		Cursor cursor = readableDatabase.rawQuery(holiquery, null);

		if (cursor.moveToFirst()) {
			do {
				String holidate = cursor.getString(cursor
						.getColumnIndex("holiday_date"));
				dateArray_Holiday.add(holidate);
			} while (cursor.moveToNext());
		}
		cursor.close();
		String query = "Select status_login,date,is_approved,leave_status From login_today_status WHERE date glob('"
				+ params2 + "*')";
		hashMap = new HashMap<String, String>();
		cursor = readableDatabase.rawQuery(query, null);
		// A row enters hashMap when status_login is one of the three listed codes, or else when
		// leave_status is not null, "0" or empty; in both cases the stored value is leave_status.
		if (cursor.moveToFirst()) {
			do {
				String statusLogin = cursor.getString(cursor
						.getColumnIndex("status_login"));
				String leaveStatus = cursor.getString(cursor
						.getColumnIndex("leave_status"));
				if (statusLogin.equalsIgnoreCase("HDL")
						|| statusLogin.equalsIgnoreCase("MDL")
						|| statusLogin.equalsIgnoreCase("FDL")) {
					hashMap.put(cursor.getString(cursor.getColumnIndex("date")),
							cursor.getString(cursor
									.getColumnIndex("leave_status")));
				} else if (leaveStatus != null && !leaveStatus.equalsIgnoreCase("0")
						&& !leaveStatus.equalsIgnoreCase("")) {
					hashMap.put(cursor.getString(cursor.getColumnIndex("date")),
							cursor.getString(cursor
									.getColumnIndex("leave_status")));
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		String getTourForDate = "SELECT * FROM bribeno where visit_date glob('"
				+ params2 + "*')";
		cursor = readableDatabase.rawQuery(getTourForDate, null);
		tourToDos_arr = new ArrayList<>();
		tourToDos_date = new ArrayList<String>();
		// Each bribeno row becomes one TourToDo, and its visit_date goes into tourToDos_date at
		// the same index.
		if (cursor.moveToFirst()) {
			do {
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String visit_date = cursor.getString(cursor
						.getColumnIndex("visit_date"));
				String createdDate = cursor.getString(cursor
						.getColumnIndex("date_created"));
				String deviation = cursor.getString(cursor
						.getColumnIndex("deviation"));
				String is_approve = cursor.getString(cursor
						.getColumnIndex("is_approved"));
				String zone = cursor.getString(cursor
						.getColumnIndex("zone"));
				TourToDo ttd = new TourToDo(city, visit_date, createdDate,
						deviation, is_approve,zone);

				tourToDos_arr.add(ttd);
				tourToDos_date.add(visit_date);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
        @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.calendar_createtour, container,
                                false);
                // Keeps this fragment instance, and so its lists, when the activity is recreated.
                setRetainInstance(true);
                 gridview2 = (GridView) v.findViewById(R.id.gridview2);
                 gridview = (GridView)v. findViewById(R.id.gridview);
                 title = (TextView) v.findViewById(R.id.title);
                 Save = (Button) v.findViewById(R.id.Draft);
                 Submit = (Button) v.findViewById(R.id.create_tour);
                Save.setOnClickListener(this);
                Submit.setOnClickListener(this);
                // Save stays hidden; open_pop_up still clicks it in code.
                Save.setVisibility(View.GONE);
       	    	setdataToView();
        	// The dialogs opened by addUpdateTour only react to later taps, so the new empty map
        	// is in place before any checkbox in them records a choice.
        	gridview.setOnItemClickListener(new OnItemClickListener() {
        		public void onItemClick(AdapterView<?> parent, View v,
        				int position, long id) {
        			addUpdateTour(v, position);
        			hashMap_citySelected = new HashMap<>();
        		}
        	});
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                // Consumes the back key on both down and up events, so it never reaches the
                // default handling from this view; only the down event opens the confirmation.
                v.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
					if((event.getAction() == KeyEvent.ACTION_DOWN)) {
						open_pop_up();
						return true;
					}
					return true;
                                }
                                return false;
                        }
                });

		final ImageView to_go_previousie = (ImageView) v
				.findViewById(R.id.previous);
		final ImageView to_calendar = (ImageView) v
				.findViewById(R.id.next);
		to_go_previousie.setVisibility(View.VISIBLE);
		to_calendar.setVisibility(View.VISIBLE);
		to_go_previousie.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// In January the month cannot simply drop by one, so the year goes back and the
				// month goes to December: January 2024 becomes December 2023.
				if (month.get(Calendar.MONTH) == month
						.getActualMinimum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) - 1),
							month.getActualMaximum(Calendar.MONTH), 1);

				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
				}
				setNextPrevious();
			}
		});
                to_calendar.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                                // In December the year goes forward and the month goes to January:
                                // December 2024 becomes January 2025.
                                if (month.get(Calendar.MONTH) == month
                                                .getActualMaximum(Calendar.MONTH)) {
                                        month.set((month.get(Calendar.YEAR) + 1),
                                                        month.getActualMinimum(Calendar.MONTH), 1);

                                } else {
                                        month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
                                }
				setNextPrevious();
                        }
                });
                return v;
        }

	private void setNextPrevious() {
		// Calendar.MONTH is 0-based, so 1 is added. The month is zero-padded, so index 2 gives
		// "-03".
		int m = month.get(Calendar.MONTH)+1;
		month_to_check = month.get(Calendar.YEAR)+"-"+(m < 10 ? "0" + m : "" + m);
		// fetchalldata must replace the lists before setdataToView passes them to a new adapter;
		// the other way round the grid would show the previous month's entries.
		fetchalldata(month_to_check);
		setdataToView();
	}

	/**
	 * Asks before leaving; OK clicks the hidden Save button, then leaves through the activity's
	 * back handling, and Cancel only closes the dialog.
	 */
	private void open_pop_up() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(R.string.alert);
		builder.setMessage(R.string.please_make_sure_save_work);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				Save.performClick();
				activity.onBackPressed();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	private void setdataToView() {
		// Shows the month as a title such as "March 2024" and builds a new header adapter and a
		// new day adapter for the current month.
		title.setText(DateFormat.format("MMMM yyyy", month));
		Cal_adapter adapter = new Cal_adapter(activity, days_week);
		gridview2.setAdapter(adapter);
		adapterCreateTour = new AdapterCreateTour(activity,month);
		setAdapterToView();
	}
        private void setAdapterToView() {
        	// Later edits to these collections in this class are followed by notifyDataSetChanged
        	// on this same adapter, not by a new setItems call.
        	adapterCreateTour.setItems(tourToDos_date, dateArray_Holiday,hashMap);
		gridview.setAdapter(adapterCreateTour);
	}
	/**
	 * Turns a tapped cell into a "yyyy-MM-dd" date and chooses a dialog. With March 2024 on
	 * screen, the month index 2 becomes "03" and a cell text of "5" becomes "05", which gives
	 * "2024-03-05".
	 */
	private void addUpdateTour(View v,int position) {
		TextView date_single = (TextView) v.findViewById(R.id.date);
		ImageView icong = (ImageView) v.findViewById(R.id.icong);
		int m = month.get(Calendar.MONTH);
		m++;
		String m_tocompare = "";
		if (m < 10) {
			m_tocompare = "0" + m;
		} else {
			m_tocompare = "" + m;
		}
		String temp = date_single.getText().toString();
		if (temp.length() == 1) {
			temp = "0" + temp;
		}

		String date_for = month.get(Calendar.YEAR) + "-" + m_tocompare + "-"
				+ temp;
		String todaysdate = new SimpleDateFormat("yyyy-MM-dd"
				, Locale.ENGLISH).format(new java.util.Date());
		SimpleDateFormat _24HourSDF = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.ENGLISH);
		// past dates cannot be selected
		try {
			// Both sides are parsed from "yyyy-MM-dd" strings, so they compare at midnight: today
			// is not after itself and stays selectable. A parse failure is swallowed and the tap
			// goes on as if the date were valid.
			Date _24HourDt = _24HourSDF.parse(todaysdate);
			if (_24HourDt.after(_24HourSDF.parse(date_for))){
				Toast.makeText(activity, R.string.invalid_selection,Toast.LENGTH_LONG).show();
				return;
			}
		} catch (Exception e) {
		}
		// An approved entry ("1") opens the deviation dialog, an unapproved one ("0") asks for
		// confirmation first, and a date with no entry or any other value opens the plain add
		// dialog.
		if (tourToDos_date.contains(date_for)
				&& tourToDos_arr.get(tourToDos_date.indexOf(date_for)).getIs_approved().equalsIgnoreCase("1")) {
			addVistOrdeviation(date_for,tourToDos_date.indexOf(date_for));
		} else if(tourToDos_date.contains(date_for)
				&& tourToDos_arr.get(tourToDos_date.indexOf(date_for)).getIs_approved().equalsIgnoreCase("0")){
			openAlertForApproval(date_for);
		} else {
			openPoup(date_for);
		}
	}

	/**
	 * Warns that the day's plan is not approved yet; Continue goes on to openPoup, Cancel does
	 * nothing more.
	 */
	private void openAlertForApproval(final String date_for) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
		builder1.setMessage(R.string.bribeno_dateselected_not_approved);
		builder1.setPositiveButton(R.string.continue_caps,
				new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog, int id) {
						dialog.cancel();
						openPoup(date_for);
					}
				});
		builder1.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
								int which) {
				dialog.cancel();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	/**
	 * Offers add or update tour and delete for one date. Holidays get their title in the header.
	 */
	private void openPoup(final String dateSelected) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_leave_or_tour);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		final Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView header=(TextView)dialog.findViewById(R.id.Header);
		RadioGroup radiogroupId=(RadioGroup)dialog.findViewById(R.id.radiogroupId);
		final RadioButton addtour=(RadioButton)radiogroupId.findViewById(R.id.addtour);
		final RadioButton addleave=(RadioButton)radiogroupId.findViewById(R.id.addleave);
		final RadioButton del=(RadioButton)radiogroupId.findViewById(R.id.del);
		final EditText edt_reason_poup=(EditText) dialog.findViewById(R.id.edtreason);
		edt_reason_poup.setVisibility(View.GONE);
		if ( dateArray_Holiday != null && dateArray_Holiday.contains(dateSelected)) {
			header.setText("Public Holiday-" + getHoliday(dateSelected));
		}

		// A stored date shows delete and relabels add as update; an approved entry hides delete
		// again, since approved days go through the deviation dialog.
		if(tourToDos_date.contains(dateSelected)){
			del.setVisibility(View.VISIBLE);
			addtour.setText(R.string.update_tour);
			if(tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getIs_approved().equalsIgnoreCase("1")){
				del.setVisibility(View.GONE);
			}
		}


		if (hashMap.containsKey(dateSelected)) {
			addleave.setVisibility(View.GONE);
		}
		dialog.show();
		// Runs after show whatever hashMap holds, so the leave option is never offered here.
		addleave.setVisibility(View.GONE);
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Add or update starts the zone and city dialogs as a plan (isDeviation false).
				// Delete needs a network and a second confirmation before DeleteTourPlanDate. With
				// nothing chosen the dialog stays open and a toast asks for a choice.
				if (addtour.isChecked() ) {
					dialog.cancel();
						open_pop_up_to_create_update_tour_for_date(dateSelected,false);
				} else if(del.isChecked()){
					dialog.cancel();
					if (!ConnectionDetector.checkNetworkStatus(activity)) {
						DataBaseHelper.open_alert_dialog(activity, "", getString(R.string.internet_error));
						return;
					}
					AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
					builder1.setMessage(R.string.tour_delete_pop_up);
					builder1.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int id) {
									dialog.cancel();
									DeleteTourPlanDate(dateSelected);
								}
							});
					builder1.setNegativeButton(R.string.no,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int which) {
							dialog.cancel();
						}
					});
					AlertDialog alert11 = builder1.create();
					alert11.show();
				} else {
					Toast.makeText(activity,getString(R.string.pleaseselectoption_press_cacel),Toast.LENGTH_SHORT).show();
				}
			}
		});
	}


	/**
	 * Dialog for an approved day, where the user can add visits or record a deviation. poss is the
	 * entry's index in both parallel lists.
	 */
	private void addVistOrdeviation(final String date_for, int poss) {
		String tempdevipop = tourToDos_arr.get(poss).getDeviation();
		String tempdevipop2 = tourToDos_arr.get(poss).getCity();

           /* cities for the selected day: the deviation if set, otherwise the planned city */
		StringBuilder totalcities = new StringBuilder();
		if(tempdevipop!=null && !tempdevipop.equalsIgnoreCase("")) {
			totalcities.append(tempdevipop);
		}
		// The planned city is used only when there is no deviation: deviation "" and city "A,B"
		// give "A,B"; deviation "C" and city "A,B" give "C".
		if(tempdevipop2!=null && !tempdevipop2.equalsIgnoreCase("") && totalcities.length()==0)
			totalcities.append(tempdevipop2);
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_calfragtour_first_locationadd);
		dialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		LinearLayout check_layout = (LinearLayout) dialog
				.findViewById(R.id.check_layout);

		TextView header=(TextView)dialog.findViewById(R.id.Header);
		TextView idtxtcity = (TextView) dialog.findViewById(R.id.idtxtcity);

		if(totalcities.length()>0) {
			idtxtcity.setText(getString(R.string.your_work_city_for_day_is)+" "+ totalcities);
		}
		header.setText(R.string.add_deviation);
		final RadioGroup radiogroupId = (RadioGroup)dialog.findViewById(R.id.radiogroupId);
		final RadioButton view_resch=(RadioButton)dialog.findViewById(R.id.view);
		final RadioButton addvisitradio=(RadioButton)dialog.findViewById(R.id.addradio);
		final RadioButton add_location_radio=(RadioButton)dialog.findViewById(R.id.add_location_radio);
		final RadioButton add_leave=(RadioButton)dialog.findViewById(R.id.add_leave);
		final RadioButton add_beat=(RadioButton)dialog.findViewById(R.id.add_beat);
		add_location_radio.setText(R.string.add_deviation_);
		// With these three hidden, the user can only pick add visit or add deviation.
		view_resch.setVisibility(View.GONE);
		add_beat.setVisibility(View.GONE);
		add_leave.setVisibility(View.GONE);
		TextView poptitle = (TextView)dialog.findViewById(R.id.Header);
		if ( dateArray_Holiday != null && dateArray_Holiday.contains(date_for)) {
			poptitle.setText("Public Holiday-" + getHoliday(date_for));
		}
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (view_resch.isChecked()) {
					Fragment fragobj = new Calendar_View_visit();
					Bundle b = new Bundle();
					b.putString("Visit", "view_resch");
					b.putString("dateSelected", date_for);
					fragobj.setArguments(b);
					FragmentManager fragmentmanager = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction fragmenttransaction = fragmentmanager
							.beginTransaction();
					fragmenttransaction.add(R.id.frame, fragobj)
							.addToBackStack("reschvisit").commit();
					dialog.dismiss();
				} else if (addvisitradio.isChecked()) {
					dialog.dismiss();
					// Without any city for the day there is nothing to add visits for, so an alert
					// is shown instead of the city list.
					if (totalcities.length() == 0) {
						Helperfunctions.open_alert_dialog(getActivity(), getString(R.string.city_not_selected), getString(R.string.select_city_add_visits));
					} else {
						pop_city_from_tour_table(date_for,totalcities.toString());
					}
				} else if (add_location_radio.isChecked()) {
					dialog.dismiss();
					open_pop_up_to_create_update_tour_for_date(date_for,true);
				}
			}
		});
		dialog.show();
	}

	/**
	 * Lets the user tick some of the day's cities and opens Calendar_add_visit for them. citylist
	 * is split on bare commas with no trimming, so "A, B" gives the names "A" and " B".
	 */
	protected void pop_city_from_tour_table(final String datetolookfor,String citylist) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		final String temparray[] = citylist.split(",");

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);
		TextView headerdialog = (TextView) dialog.findViewById(R.id.Header);
		headerdialog.setText(R.string.select_city_add_visits);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Ids start at 500 again for each dialog and are kept in the shared field; the OK loop
		// reads ids 500 up to checkboxid - 1, so three cities give ids 500, 501 and 502 and
		// checkboxid ends at 503.
		checkboxid = 500;
		for (int i = 0; i < temparray.length; i++) {
			CheckBox zoneCb = new CheckBox(getActivity());
			zoneCb.setText(temparray[i]);
			zoneCb.setId(checkboxid);
			checkboxid++;
			check_layout.addView(zoneCb);
			if (getResources().getBoolean(R.bool.isTablet)) {
				zoneCb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
				zoneCb.setPadding(10, 0, 0, 10);
			}
		}

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// citylistsub holds the SQL-ready names and citylistsub_nor the plain ones; both
				// stay null when nothing is ticked, and then the dialog stays open with no
				// message.
				String citylistsub = null;
				String citylistsub_nor = null;
				for (int j = 500; j <checkboxid ; j++) {
					CheckBox cb=((CheckBox) dialog.findViewById(j));
					if(cb.isChecked()) {
						// For "A" and "B" ticked, citylistsub becomes "upper('A'),upper('B')" and
						// citylistsub_nor becomes "A,B".
						String tempcity = upperLiteral(cb.getText().toString());
						if (citylistsub == null) {
							citylistsub = tempcity;
							citylistsub_nor = cb.getText().toString();
						} else {
							citylistsub = citylistsub + "," + tempcity;
							citylistsub_nor = citylistsub_nor + "," + cb.getText().toString();
						}
					}
				}
				if(citylistsub!=null) {
					Bundle b = new Bundle();
					b.putString("city", citylistsub);
					b.putString("city_nor", citylistsub_nor);
					b.putString("selectdate", datetolookfor);
					Fragment fragobj = new Calendar_add_visit();
					fragobj.setArguments(b);
					FragmentManager fragmentmanager = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
					fragmenttransaction.add(R.id.frame, fragobj).addToBackStack("ptour").commit();
					dialog.dismiss();
				}
			}
		});
	}


	/**
	 * First step of planning or deviating: choose zones from the "zones_name" preference, then go
	 * on to cities. The preference must be present; it is split on commas with the whitespace
	 * around them dropped, so "North , South" gives "North" and "South".
	 */
	private void open_pop_up_to_create_update_tour_for_date(final String dateSelected,final boolean isdeviAation) {
		List<String> tempTasksList = new ArrayList<>();
		SharedPreferences sharedPreference = activity.getSharedPreferences(
				"MyPrefs", Activity.MODE_PRIVATE);
		final String zones_name = sharedPreference.getString("zones_name", null);
		List<String> temparray= Arrays.asList(zones_name.split("\\s*,\\s*"));
		// A single zone needs no choice, so the zone dialog is skipped and the city dialog gets
		// the zone as plain text and as its upper literal.
		if(temparray!=null && temparray.size()==1) {
			pop_up_select_city(new StringBuilder(zones_name), new StringBuilder(upperLiteral(zones_name)), dateSelected,isdeviAation);
		}else {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
			dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			dialog.show();
			Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
			Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
			LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);
			TextView headerdialog = (TextView) dialog.findViewById(R.id.Header);
			headerdialog.setText(R.string.select_zone_to_add_tour);
			TextView idtxtcity = (TextView) dialog.findViewById(R.id.idtxtcity);
			idtxtcity.setVisibility(View.GONE);
			// For a date with a stored entry, its saved zones are ticked in advance.
			if (tourToDos_date.contains(dateSelected)) {
				int pos = tourToDos_date.indexOf(dateSelected);
				if (pos != -1) {
					tempTasksList = Arrays.asList(tourToDos_arr.get(pos).getZone().split("\\s*,\\s*"));
				}
			}
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			checkboxid = 500;
			for (int i = 0; i < temparray.size(); i++) {
				CheckBox zoneCb = new CheckBox(activity);
				zoneCb.setText(temparray.get(i));
				zoneCb.setId(checkboxid);
				if (tempTasksList.contains(temparray.get(i))) {
					zoneCb.setChecked(true);
				}
				checkboxid++;
				check_layout.addView(zoneCb);
				if (getResources().getBoolean(R.bool.isTablet)) {
					zoneCb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
					zoneCb.setPadding(10, 0, 0, 10);
				}
			}
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// with_as collects SQL-ready literals for getCityFromZoneTable, and
					// with_as_nor the plain names that end up as the entry's zone; ticking North
					// and South gives "upper('North'),upper('South')" and "North,South".
					StringBuilder with_as = new StringBuilder();
					StringBuilder with_as_nor = new StringBuilder();
					for (int j = 500; j <checkboxid ; j++) {
						CheckBox cb=((CheckBox) dialog.findViewById(j));
						if(cb.isChecked()) {
							if(with_as.length() > 0){
								with_as = with_as.append(",");
								with_as_nor = with_as_nor.append(",");
							}
							with_as.append(upperLiteral(cb.getText().toString()));
							with_as_nor.append(cb.getText().toString());
						}
					}
					// With no zone ticked a toast asks for one and the dialog stays open.
					if (with_as.length() == 0) {
						Toast.makeText(activity,R.string.please_select_zone,Toast.LENGTH_SHORT).show();
					} else {
						dialog.cancel();
						pop_up_select_city(with_as_nor,with_as,dateSelected,isdeviAation);
					}
				}
			});
		}
	}

	/**
	 * Shows the cities of the chosen zones as checkboxes with a search box, then stores the choice
	 * as a plan or as a deviation. with_as must be a comma-separated list of SQL expressions, as
	 * built by upperLiteral.
	 */
	private void pop_up_select_city(final StringBuilder with_as_nor,final StringBuilder with_as,final String dateSelected,final boolean isDeviation) {

		// Reset for each call, so a date with no stored entry starts with nothing ticked in
		// advance.
		city_already = new ArrayList<>();
		// Holds each distinct non-empty city name of the chosen zones, sorted by name.
		final ArrayList<String> Dr_city_arr = getCityFromZoneTable(activity, with_as.toString());
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
		dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);
		LinearLayout lay_reas = (LinearLayout) dialog.findViewById(R.id.lay_reas);
		TextView headerdialog = (TextView) dialog.findViewById(R.id.Header);
		final EditText edt_reason_poup=(EditText) dialog.findViewById(R.id.edt_reason);
		if (isDeviation) {
			headerdialog.setText(R.string.select_city_to_add_deviation);
			edt_reason_poup.setHint(R.string.enter_reason_for_deviation);
			lay_reas.setVisibility(View.VISIBLE);
		} else {
			headerdialog.setText(R.string.select_city_add_visits);
			lay_reas.setVisibility(View.GONE);
		}
		LinearLayout searchlay = (LinearLayout) dialog.findViewById(R.id.searchlay);
		searchlay.setVisibility(View.VISIBLE);
		final EditText search = (EditText) dialog.findViewById(R.id.search);
		search.setVisibility(View.VISIBLE);
		TextView idtxtcity = (TextView) dialog.findViewById(R.id.idtxtcity);
		// For a stored date the cities ticked in advance are the deviation if set, else the
		// planned city, split on commas with the whitespace around them trimmed; cityAlreadyString
		// keeps the unsplit text for a deviation's city field.
		if (tourToDos_date.contains(dateSelected)) {
			int pos = tourToDos_date.indexOf(dateSelected);
			if (pos != -1) {
				String tempdevipop = tourToDos_arr.get(pos).getDeviation();
				String tempdevipop2 = tourToDos_arr.get(pos).getCity();
				StringBuilder totalcities = new StringBuilder();
				if (tempdevipop != null && !tempdevipop.equalsIgnoreCase(""))
					totalcities.append(tempdevipop);
				if (tempdevipop2 != null && !tempdevipop2.equalsIgnoreCase("") && totalcities.length() == 0)
					totalcities.append(tempdevipop2);
				city_already = Arrays.asList(totalcities.toString().split("\\s*,\\s*"));
				cityAlreadyString = totalcities.toString();
			}
			if(city_already.size()>0) {
				idtxtcity.setText(getString(R.string.select_city_add_visits) + " " + city_already);
			}
		}
		if (Dr_city_arr.size() > 0)
			dialog.show();
		inflateView(with_as_nor, check_layout, Dr_city_arr, city_already);
		final ArrayList<String> searchArrayList = new ArrayList<>();
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
			@Override
			public void afterTextChanged(Editable editable) {
				searchArrayList.clear();
				if(editable.length()>0){
					for(String s:Dr_city_arr){
						if(s.toLowerCase(Locale.ENGLISH).contains(editable.toString().toLowerCase())){
							searchArrayList.add(s);
						}
					}
					if(searchArrayList.size()>0){
						inflateView(with_as_nor, check_layout, searchArrayList,city_already);
					}
				}else{
					inflateView(with_as_nor, check_layout, Dr_city_arr,city_already);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one city must be stored as true. Only entries that are true end up in
				// selectedCities.
				if(hashMap_citySelected!=null && hashMap_citySelected.containsValue(true)) {
					// A deviation cannot be saved without a reason; a toast asks for it and the
					// dialog stays open.
					if (isDeviation && edt_reason_poup.getText().toString().isEmpty()) {
						Toast.makeText(getActivity(), getString(R.string.entet_deviation_reason), Toast.LENGTH_SHORT).show();
						return;
					}
					StringBuilder selectedCities = new StringBuilder();
					// Cities are joined in the map's iteration order, not in display order, and
					// the map is left empty by the end of the loop.
					for (Iterator<Map.Entry<String, Boolean>> it = hashMap_citySelected.entrySet().iterator(); it.hasNext(); ) {
						Map.Entry<String, Boolean> entry = it.next();
						System.out.println(entry.getKey() + " = " + entry.getValue());
						if (hashMap_citySelected.get(entry.getKey())) {
							if (selectedCities.length() > 0)
								selectedCities.append(",");
							selectedCities.append(entry.getKey());
						}
						it.remove(); // avoids a ConcurrentModificationException
					}
					SimpleDateFormat temp = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
					String date_created = temp.format(new java.util.Date());
					// A plan is stored unapproved ("0") with no deviation and with the chosen
					// zones. A deviation keeps the day approved ("1"), puts the chosen cities in
					// the deviation and keeps the earlier cities in the city field.
					TourToDo ttd = new TourToDo(selectedCities.toString(), dateSelected, date_created, "","0",with_as_nor.toString());
					if (isDeviation) {
						ttd.setDeviation(selectedCities.toString());
						ttd.setIs_approved("1");
						if (cityAlreadyString != null)
							ttd.setCity(cityAlreadyString);
						else
							ttd.setCity("");
					}
					// An existing entry for the date is removed from both lists at the same index
					// and the new one is appended, so the lists are not kept in date order.
					if (tourToDos_date.contains(dateSelected)) {
						int daymonthyear_forindex = tourToDos_date.indexOf(dateSelected);
						if (daymonthyear_forindex != -1) {
							tourToDos_arr.remove(daymonthyear_forindex);
							tourToDos_date.remove(daymonthyear_forindex);
						}
					}
					tourToDos_arr.add(ttd);
					tourToDos_date.add(dateSelected);
					adapterCreateTour.notifyDataSetChanged();

					// Only a deviation is written to bribeno right away, with a TP_DEVIATION
					// change_log row. Plain adds stay in memory until submit.
					if (isDeviation) {
						SQLiteDatabase sqLiteDatabase = baseHelper.getWritableDatabase();
						ContentValues cv = new ContentValues();
						cv.put("deviation", selectedCities.toString());
						cv.put("reason_for_deviation", edt_reason_poup.getText().toString());

						// Only the existing bribeno row for this date is updated; the in-memory
						// entry was replaced above.
						sqLiteDatabase.update("bribeno", cv, "visit_date='" + dateSelected + "'", null);
						ContentValues contentValues = new ContentValues();
						contentValues.put("Action","TP_DEVIATION");
						contentValues.put("Is_Sync", "0");
						contentValues.put("Work_id", dateSelected);
						contentValues.put("dateCreated", Utils.getDateTime());
						sqLiteDatabase.insert("change_log", null, contentValues);
						// Turns "A,B" into "upper('A'),upper('B')" for Calendar_add_visit, which
						// gets the plain list as city_nor.
						String citylistsub = "";
						String temparray[] = selectedCities.toString().split(",");
						for (int i = 0; i < temparray.length; i++) {
							if (i == 0) {
								citylistsub = upperLiteral(temparray[i]);
							} else {
								citylistsub = citylistsub + "," + upperLiteral(temparray[i]);
							}
						}
						Bundle b = new Bundle();
						b.putString("city", citylistsub);
						b.putString("city_nor", selectedCities.toString());
						b.putString("selectdate", dateSelected);
						Fragment fragobj = new Calendar_add_visit();
						fragobj.setArguments(b);
						FragmentManager fragmentmanager = getActivity().getSupportFragmentManager();
						FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
						fragmenttransaction.add(R.id.frame, fragobj).addToBackStack("ptour").commit();
					}
					dialog.cancel();
				}
			}
		});
	}

	/**
	 * Rebuilds the city checkboxes with ids counting from 1000. The map records each tick, a name
	 * already in the map keeps its recorded state, and a name in city_already is ticked only the
	 * first time it is seen.
	 */
	private void inflateView(final StringBuilder with_as_nor, final LinearLayout check_layout, final ArrayList<String> dr_city_arr, final List<String> cityalready) {
		if(check_layout!=null)
			check_layout.removeAllViews();
		if(hashMap_citySelected==null)
			hashMap_citySelected = new HashMap<>();
		checkboxid22 = 1000;
		for (int i = 0; i < dr_city_arr.size(); i++) {
			CheckBox zoneCb = new CheckBox(activity);
			zoneCb.setText(dr_city_arr.get(i));
			zoneCb.setId(checkboxid22);
			checkboxid22++;
			check_layout.addView(zoneCb);
			if (getResources().getBoolean(R.bool.isTablet)) {
				zoneCb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
				zoneCb.setPadding(10, 0, 0, 10);
			}
			// The listener is attached before any setChecked call below, so ticks made in code are
			// recorded in the map too.
			zoneCb.setOnCheckedChangeListener((buttonView, isChecked) ->{
				hashMap_citySelected.put(buttonView.getText().toString(),isChecked);
			});
			if(city_already.contains(dr_city_arr.get(i)) && !hashMap_citySelected.containsKey(dr_city_arr.get(i))) {
				zoneCb.setChecked(true);
				hashMap_citySelected.put(dr_city_arr.get(i),true);
			}
			if(hashMap_citySelected!=null && hashMap_citySelected.containsKey(dr_city_arr.get(i))) {
				if(hashMap_citySelected.get(dr_city_arr.get(i)))
				{
					zoneCb.setChecked(true);
					hashMap_citySelected.put(dr_city_arr.get(i),true);
				}
				else
					zoneCb.setChecked(false);
			}
		}

	}

	/**
	 * Wraps a value in an SQL upper() call as a quoted literal, doubling single quotes so the
	 * value stays inside the quotes: "O'Neil" gives "upper('O''Neil')".
	 */
	private static String upperLiteral(String value) {
		return "upper('" + value.replace("'", "''") + "')";
	}

	/**
	 * Returns the title of the last holiday row with exactly this date, or "0" when there is none.
	 */
	protected String getHoliday(String currentDate) {
		SQLiteDatabase readableDatabase = baseHelper.getReadableDatabase();
		String holiquery = "SELECT * FROM holiday where holiday_date='"
				+ currentDate + "'";

		Cursor cursor = readableDatabase.rawQuery(holiquery, null);

		String holiday = "0";
		if (cursor.moveToFirst()) {
			do {
				String holidate = cursor.getString(cursor
						.getColumnIndex("holiday_title"));
				holiday = holidate;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return holiday;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled here; with no entries a toast is shown, otherwise a
		// confirmation leads to submitData.
		switch (v.getId()) {
		case R.id.create_tour:
			if(tourToDos_arr==null || tourToDos_arr.size()==0){
				Toast.makeText(activity, R.string.no_data_to_save, Toast.LENGTH_SHORT).show();
			}else {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
				alertbox.setTitle("Submit tour plan");
				alertbox.setMessage(R.string.submit_tour_email_confirmation);
				alertbox.setNegativeButton(R.string.no, (arg0, a0) -> {
					arg0.cancel();
				});
				alertbox.setPositiveButton(R.string.yes, (arg0, a0) -> {
					arg0.cancel();
					submitData();
				});
				alertbox.show();
			}
			break;
		}
	}

	/**
	 * Writes every unapproved entry to bribeno and logs a TP_ADD row per entry. flag records
	 * whether any entry was written.
	 */
	private void submitData() {
		// Uses the in-memory list, so plans made in the dialogs reach the database only here.
		if (tourToDos_arr != null && tourToDos_arr.size() > 0) {
			SimpleDateFormat temp = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
			String submittedtime = temp.format(new java.util.Date());
			SQLiteDatabase sqLiteDatabase = baseHelper.getWritableDatabase();
			boolean flag = false;
			String temparray[];
			for (int m = 0; m < tourToDos_arr.size(); m++) {
				if(tourToDos_arr.get(m).getIs_approved().equalsIgnoreCase("0")) {
					SQLiteDatabase db = baseHelper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("city", tourToDos_arr.get(m).getCity());
					cv.put("visit_date", tourToDos_arr.get(m).getVisit_date());
					cv.put("deviation", "");
					cv.put("is_approved", "0");
					cv.put("zone", tourToDos_arr.get(m).getZone());
					cv.put("date_created", tourToDos_arr.get(m)
							.getDate_created());
					cv.put("datetime_submitted", submittedtime);
					// The row for the date is deleted before the insert, so each date keeps a
					// single bribeno row; the deviation is stored empty.
					int k = sqLiteDatabase.delete(
							"bribeno",
							"visit_date ='"+ tourToDos_arr.get(m).getVisit_date() + "'", null);
					sqLiteDatabase.insert("bribeno", null, cv);
					ContentValues contentValues = new ContentValues();
					contentValues.put("Action","TP_ADD");
					contentValues.put("Is_Sync", "0");
					contentValues.put("Work_id", tourToDos_arr.get(m)
							.getVisit_date());
					contentValues.put("dateCreated", new SimpleDateFormat(
							"dd-MM-yyyy HH:mm:ss", Locale.ENGLISH)
							.format(new java.util.Date()));
					SQLiteDatabase sqLiteDatabase_forchangelog = baseHelper
							.getWritableDatabase();
					sqLiteDatabase_forchangelog.insert("change_log", null,
							contentValues);

					// tour_status is touched once, for the first unapproved entry written. Its
					// tour_month comes from that entry's date, so "yyyy-MM-dd" gives "yyyy-MM".
					// The update matches on month_to_check instead, and a new row is inserted only
					// when the update matched none.
					if(!flag){
						// The entry's date gives the month: "2024-03-05" becomes "2024-03".
						temparray = tourToDos_arr.get(m).getVisit_date().split("-");
						String tempmonth = temparray[0] +"-"+ temparray[1];
						cv.clear();
						cv.put("tour_month", tempmonth);
						cv.put("is_submitted", "1");
						cv.put("is_approved", "0");
						SQLiteDatabase sqLiteDatabase_tourstatus=baseHelper.getWritableDatabase();
						int updatetourstatus = sqLiteDatabase_tourstatus.update("tour_status", cv,"tour_month='"+ month_to_check + "'",
								null);
						if (updatetourstatus == 0) {
							sqLiteDatabase_tourstatus.insert(
									"tour_status", null, cv);
						}
					}
					flag = true;
				}
			}
			// flag stays false when every entry was already approved; then nothing was written,
			// the no-data toast is shown and the screen stays open.
			if (flag) {
				Toast.makeText(activity,getString(R.string.tour_submitted),Toast.LENGTH_SHORT).show();
				activity.onBackPressed();
			} else {
				Toast.makeText(activity, getString(R.string.no_data_to_save), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity, getString(R.string.no_data_to_save), Toast.LENGTH_SHORT).show();
		}
	}



	/**
	 * Asks the server to delete the plan for one date. The date is kept in delete_date for
	 * OnTaskComplete, and the request carries DELETE_TOUR so the reply can be matched. Without a
	 * network nothing is sent.
	 */
	private void DeleteTourPlanDate(String dateSelected) {
		delete_date = dateSelected;
		if (ConnectionDetector.checkNetworkStatus(getContext())) {
			String url = LoginActivity.BaseUrl+"setting/deletetourplanbydate/format/json";
			List<NameValuePair> allParams = new ArrayList<>();
			allParams.add(new BasicNameValuePair("dbname", dbname));
			allParams.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			allParams.add(new BasicNameValuePair("date", dateSelected));
			allParams.add(new BasicNameValuePair("emp_id", emp_id));
			asyncCalls = new AsyncCalls(allParams, url, activity,this,ResponseCodes.DELETE_TOUR);
			// On API 11 and later the task runs on the shared thread pool instead of the default
			// serial executor.
			if (Build.VERSION.SDK_INT >= 11) {
				asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncCalls.execute();
			}
		}
	}
	@Override
	public void OnTaskComplete(String result, int code) {
		switch (code) {
			case ResponseCodes.DELETE_TOUR:
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only a "success" msg removes the date locally, from temp_tour, bribeno and both
					// lists at the same index.
					if (jsonObject.getString("msg").equalsIgnoreCase("success")) {
						SQLiteDatabase db = baseHelper.getWritableDatabase();
						db.delete("temp_tour","visit_date='"+delete_date+"'",null);
						db.delete("bribeno", "visit_date='"+delete_date+"'", null);
						if (tourToDos_date.contains(delete_date)) {
							int pos = tourToDos_date.indexOf(delete_date);
							if (pos != -1) {
								tourToDos_arr.remove(pos);
								tourToDos_date.remove(pos);
							}
						}
						adapterCreateTour.notifyDataSetChanged();
					} else {
						if (Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") && jsonObject.has("msg_fr")) {
							Helperfunctions.open_alert_dialog(getActivity(), "", jsonObject.getString("msg_fr"));
						}
						else
							Helperfunctions.open_alert_dialog(getActivity(), "", jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					delete_date = null;
					Helperfunctions.open_alert_dialog(getActivity(), "",getString(R.string.something_went_wrong_try_again));
				}
				break;
		}
	}

	/**
	 * Returns the distinct non-null, non-empty city names whose upper-cased zone_name is in
	 * with_as, sorted by city name. with_as is placed into the IN clause as it is, for example
	 * "upper('North'),upper('South')". A query error is swallowed, leaving the list empty or
	 * partly filled.
	 */
	public ArrayList<String> getCityFromZoneTable(Activity activity,String with_as) {
		ArrayList<String> dr_city_arr = new ArrayList<>();
		try {
			String getNoOfDoctor = "SELECT * From city where upper(zone_name) in("+with_as+") ORDER BY city asc";
			SQLiteDatabase readableDatabase = baseHelper.getReadableDatabase();
			Cursor cursor = readableDatabase.rawQuery(getNoOfDoctor, null);
			if (cursor.moveToFirst()) {
				do {
					if (!dr_city_arr.contains(cursor.getString(cursor.getColumnIndex("city"))) && cursor.getString(cursor.getColumnIndex("city")) != null && !cursor.getString(cursor.getColumnIndex("city")).equals(""))
						dr_city_arr.add(cursor.getString(cursor.getColumnIndex("city")));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {

		}
		return dr_city_arr;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending delete request and calls onActivityFinish on it when the fragment is
		// destroyed.
		if(asyncCalls!=null){
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Keeps the host as an Activity; the cast needs the fragment to be attached to an
		// Activity.
		this.activity = (Activity) context;
	}
}
