/*
 * Shows one half of a month (days 1 to 15, or 16 onward) as a calendar grid, marking expense,
 * holiday and leave dates read from the local SQLite database, and lets the user open one day's
 * expenses or submit the whole half for approval. The month, half and year come from the fragment
 * arguments. onCreateView builds the grid and reads the submitted and approved flags, and onResume
 * reloads the markers and the day counts. Tapping a past or current day that is not unlocked can
 * lead to a claim-reason request, which is posted to the server and stored locally once the server
 * accepts it. Submitting first checks for unaccounted days and pending leave, then writes
 * expense_submit and change_log rows and restarts the drawer activity.
 */
package com.belnonia.fragments;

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
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.ExpenseDrawer;
import com.belnonia.Cal_adapter;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Implements the click listener for the submit button, and the API callback that receives the
 * claim-reason response in OnTaskComplete.
 */
public class Half_summary extends Fragment implements View.OnClickListener,
		ApiCallInterface {
	GridView gridview, gridview2;
	TextView tavalue, davalue, note, claimedTavalue, claimedDavalue,total_ex_gen,total_ex_claimed,total_work_days;
	private Bundle bundle;
	String emp_id, dbname;
	private int month_cal, half, year;
	Button submit;
	HorizontalScrollView scrollView;
	Calendar month;
	int count = 1;
	public calAdapter adapter;
	/**
	 * These flags hold 0 or 1. getSubmitedDataForHalf fills them from expense_submit; when set,
	 * they hide the submit button and skip the claim-reason gate on taps.
	 */
	int is_data_submitted = 0;
	int is_data_approved = 0;
	AppCompatActivity appCompatActivity;
	/**
	 * Sunday-first labels for the header grid, matching calAdapter, which also starts its weeks on
	 * Sunday.
	 */
	ArrayList<String> days_week = new ArrayList<>();
	/**
	 * Each list below holds the same seven labels, rotated to start on a different weekday.
	 */
	ArrayList<String> days_weekmon = new ArrayList<>();
   ArrayList<String> days_weektue = new ArrayList<>();
	ArrayList<String> days_weekwed = new ArrayList<>();
	ArrayList<String> days_weekthu = new ArrayList<>();
	ArrayList<String> days_weekfri = new ArrayList<>();
	ArrayList<String> days_weeksat = new ArrayList<>();
	/**
	 * The yyyy-MM-dd dates that have expense rows in this half, rebuilt by getSummaryData. The
	 * adapter keeps this same list without copying it.
	 */
	ArrayList<String> tourToDos_date = new ArrayList<>();
	/**
	 * Maps a holiday date to its holiday_title; getSummaryData refills it on each call.
	 */
	HashMap<String, String> hashMap;
	SharedPreferences sharedpreferences;
	/**
	 * onResume overwrites this from the "blank_days" preference, which defaults to false. When it
	 * is false, checkForBlankDatesInHalf lets a submit through without any checks.
	 */
	boolean is_blank_days = true;
	/**
	 * Read from the "claim_reason" preference; when it is false, tapping a day never asks for a
	 * reason.
	 */
	boolean claim_reason = true;
	/**
	 * Labelled counts set by getExAndWorkDays and repeated in the submit confirmation message;
	 * they stay null until that method has run.
	 */
	String strCcount, strDcount, strTcount;
	final String blockCharacterSet = "~#^|$%&*!'";
	/**
	 * Drops an inserted chunk only when the whole chunk is a substring of blockCharacterSet.
	 * Typing "#" alone returns "" and is discarded, while pasting "a#" is kept because "a#" is not
	 * in the set. Returning null keeps the input unchanged.
	 */
	InputFilter blockedCharFilter = (source, start, end, dest, dstart, dend) -> {

		if (source != null && blockCharacterSet.contains(("" + source))) {
			return "";
		}
		return null;
	};
	AsyncCalls asyncCalls;
	/**
	 * Hold the date and reason of the last request, because OnTaskComplete receives only the
	 * response text and the code.
	 */
	String date_to_send_cliam, msgText_cliam;

	@Override
	public void onResume() {
		super.onResume();

		bundle = new Bundle();
		// The new Bundle is replaced at once; the fragment must have arguments, or the getInt
		// calls below throw a NullPointerException.
		bundle = getArguments();
		month_cal = bundle.getInt("month");

		half = bundle.getInt("half");
		year = bundle.getInt("year");
		sharedpreferences = appCompatActivity.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		dbname = sharedpreferences.getString("dbname", "");
		emp_id = sharedpreferences.getString("empID", "");

		// The host must be an ExpenseDrawer, or this cast throws a ClassCastException.
		View mActionBarView = ((ExpenseDrawer)appCompatActivity).toolbar;
		TextView titleView = mActionBarView.findViewById(R.id.txtdate);
		titleView.setText(bundle.getString("half_str") + ","
                + bundle.getString("month_str") + " " + bundle.getInt("year"));

		if (getResources().getBoolean(R.bool.isTablet)) {
			titleView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
			titleView.setText(bundle.getString("half_str") + ","
                    + bundle.getString("month_str") + " " + bundle.getInt("year"));
		} else {
			titleView.setText(bundle.getString("half_str") + ","
                    + bundle.getString("month_str") + " " + bundle.getInt("year"));
		}
		// Both preferences default to false, which overrides the true initial values of the
		// fields.
		is_blank_days = sharedpreferences.getBoolean("blank_days", false);
		claim_reason = sharedpreferences.getBoolean("claim_reason", false);
		Log.d("is_blank_days",is_blank_days+"");

		// Both loaders write to views and to the adapter created in onCreateView, which runs
		// before onResume.
		getSummaryData();
		getExAndWorkDays();
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		appCompatActivity=(AppCompatActivity)context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = new Bundle();
		bundle = getArguments();
		// month_cal is zero-based, with 0 as January, which is why later code adds 1 when it
		// builds yyyy-MM strings.
		month_cal = bundle.getInt("month");
		half = bundle.getInt("half");
		year = bundle.getInt("year");
		days_week.clear();
		days_week.add("SUN");
		days_week.add("MON");
		days_week.add("TUE");
		days_week.add("WED");
		days_week.add("THU");
		days_week.add("FRI");
		days_week.add("SAT");

		days_weekmon.clear();
		days_weekmon.add("MON");
		days_weekmon.add("TUE");
		days_weekmon.add("WED");
		days_weekmon.add("THU");
		days_weekmon.add("FRI");
		days_weekmon.add("SAT");
		days_weekmon.add("SUN");

		days_weektue.clear();
		days_weektue.add("TUE");
		days_weektue.add("WED");
		days_weektue.add("THU");
		days_weektue.add("FRI");
		days_weektue.add("SAT");
		days_weektue.add("SUN");
		days_weektue.add("MON");

		days_weekwed.clear();
		days_weekwed.add("WED");
		days_weekwed.add("THU");
		days_weekwed.add("FRI");
		days_weekwed.add("SAT");
		days_weekwed.add("SUN");
		days_weekwed.add("MON");
		days_weekwed.add("TUE");

		days_weekthu.clear();
		days_weekthu.add("THU");
		days_weekthu.add("FRI");
		days_weekthu.add("SAT");
		days_weekthu.add("SUN");
		days_weekthu.add("MON");
		days_weekthu.add("TUE");
		days_weekthu.add("WED");

		days_weekfri.clear();
		days_weekfri.add("FRI");
		days_weekfri.add("SAt");
		days_weekfri.add("SUN");
		days_weekfri.add("MON");
		days_weekfri.add("TUE");
		days_weekfri.add("WED");
		days_weekfri.add("THU");

		days_weeksat.clear();
		days_weeksat.add("SAT");
		days_weeksat.add("SUN");
		days_weeksat.add("MON");
		days_weeksat.add("TUE");
		days_weeksat.add("WED");
		days_weeksat.add("THU");
		days_weeksat.add("FRI");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view_Half_summary = inflater.inflate( R.layout.summary_expenses, container, false);

		scrollView = view_Half_summary.findViewById(R.id.horiztal2);
		scrollView.setHorizontalScrollBarEnabled(false);
		gridview2 = view_Half_summary.findViewById(R.id.gridview2);
		gridview = view_Half_summary.findViewById(R.id.gridview);
		final LinearLayout linDetail = view_Half_summary.findViewById(R.id.linDetail);

			linDetail.setVisibility(View.VISIBLE);
			total_ex_gen = view_Half_summary.findViewById(R.id.total_ex_gen);
			total_ex_claimed = view_Half_summary.findViewById(R.id.total_ex_claimed);
			total_work_days = view_Half_summary.findViewById(R.id.total_work_day);
			note = view_Half_summary.findViewById(R.id.note);


		// Calendar.MONTH is also zero-based, so month_cal is passed through as it is.
		month = Calendar.getInstance();
		month.set(Calendar.YEAR, year);

		if (month_cal == 10) {
			month.set(Calendar.MONTH, 10);
		} else {
			month.set(Calendar.MONTH, month_cal);
		}


		// week day header
		final Cal_adapter adapter_head = new Cal_adapter(appCompatActivity, days_week);
		gridview2.setAdapter(adapter_head);
		final TextView title = view_Half_summary.findViewById(R.id.title);
		title.setText(DateFormat.format("MMMM yyyy", month));

		// The adapter constructor sets the day of month to 1 on this same calendar object, and
		// keeps a clone taken before that change.
		adapter = new calAdapter(appCompatActivity, month);

		tavalue = view_Half_summary.findViewById(R.id.tavalue);
		davalue = view_Half_summary.findViewById(R.id.davalue);
		claimedDavalue = view_Half_summary
				.findViewById(R.id.claimedDavalue);
		claimedTavalue = view_Half_summary
				.findViewById(R.id.claimedTAvalue);
		submit = view_Half_summary.findViewById(R.id.submit);
		submit.setOnClickListener(this);

		// The month is not zero-padded. month_cal 2 gives "<year>-3", which getSubmitedDataForHalf
		// splits on "-" and parses as integers.
		String Year_month = (bundle.getInt("year") + "-" + (month_cal + 1));

		getSubmitedDataForHalf(Year_month);
		// The flags are read once here. When the half is already submitted, the submit button is
		// hidden and the note explains why.
		if (is_data_submitted == 1) {
			Log.d("is_data_submitted", "," + "," + is_data_submitted);
			submit.setVisibility(View.GONE);
			setNote();
		}

			// Builds a zero-padded yyyy-MM-dd string from the tapped cell. For example, cell "7"
			// with month_cal 2 gives "<year>-03-07". Blank padding cells return early.
			gridview.setOnItemClickListener((arg0, v, position, arg3) -> {


                int a = 1 + month.get(Calendar.MONTH);
					TextView date = v.findViewById(R.id.date);

						if (date.getText().toString().trim()
								.equalsIgnoreCase("")) {
							return;
						}

						String date_to_search = "";

						date_to_search = date.getText().toString();

						if (Integer.parseInt(date_to_search) < 10) {
							date_to_search = "0" + date_to_search;
						}
						String mth = String.valueOf(a);
						if (a < 10) {
							mth = "0" + String.valueOf(a);
						}

						String date_final = year + "-" + mth + "-"
                                + date_to_search;

						// DataBaseHelper reports whether leave is recorded for the date; a true
						// value skips the reason gate below.
						boolean is_leave_claimed = new DataBaseHelper(appCompatActivity).get_adttendece_for_date(date_final, appCompatActivity);
						Log.d("testCase",is_leave_claimed+",,"+is_data_approved+",,"+is_data_approved);

					// True when the date is today or earlier, so taps on future days skip the
					// reason gate.
					boolean date_check = check_date(date_final);

                    if (!is_leave_claimed && is_data_submitted == 0 && is_data_approved == 0 && date_check && claim_reason) {

                        // The status is a comma-separated string. Fields 0 and 1 are compared with
                        // "1" and "0", and field 2 holds the earlier reason, so it needs three
                        // fields when the first two are "1" and "0".
                        String status = new DataBaseHelper(appCompatActivity).is_claim_unlock_reason_submitted_and_unlocked(date_final);
						// an unlocked date opens like any other date
						if (!status.split(",")[0].equalsIgnoreCase("1") || !status.split(",")[1].equalsIgnoreCase("1")) {

							// A request that was submitted but not yet unlocked repeats the
							// earlier reason. Every other pair except "1","1" starts a new reason
							// request, and the return keeps the day screen closed.
							if (status.split(",")[0].equalsIgnoreCase("1") && status.split(",")[1].equalsIgnoreCase("0")) {
								DataBaseHelper.open_alert_dialog(appCompatActivity, "", "You have already requested to unlock expense claim for the date. Reason given by you was \n\n " + status.split(",")[2]);

							} else if (status.split(",")[0].equalsIgnoreCase("0") && status.split(",")[1].equalsIgnoreCase("0")) {
								askReasonForClaim(date_final);
							} else {
								askReasonForClaim(date_final);
							}
							return;
						}

					}

                    // The tapped day must fall inside the selected half: half 1 allows 1 to 15,
                    // half 2 allows 16 onward. Tapping 20 in half 1, or using any half value other
                    // than 1 or 2, shows the toast.
                    if (half == 1 && Integer.parseInt(date_to_search) <= 15) {

                        Intent intent = new Intent(appCompatActivity, Expense_for_date.class);
                        intent.putExtra("date", date_final);
                        intent.putExtra("half", half + "");
                        startActivity(intent);
                    } else if (half == 2 && Integer.parseInt(date_to_search) > 15) {

                        Intent intent = new Intent(appCompatActivity, Expense_for_date.class);
                        intent.putExtra("date", date_final);
                        intent.putExtra("half", half + "");
                        startActivity(intent);

                    } else {
                        Toast.makeText(appCompatActivity, "Invalid date selected", Toast.LENGTH_SHORT).show();

                    }
			});
		return view_Half_summary;


	}

	/**
	 * Formats now as yyyy-MM-dd and parses it back, so both sides sit at midnight and only the day
	 * counts. If today is the 10th, "-10" gives true and "-11" gives false; an unparsable date
	 * returns false.
	 */
	private boolean check_date(String date) {


		String date1="";
		SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
		Date dateObj;
        dateObj = new Date();
        date1 = sdfo.format(dateObj);

		SimpleDateFormat sdfo2 = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);

		boolean status;

		try {
			status = sdfo2.parse(date).after(sdfo2.parse(date1));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return !status;
	}

	private void askReasonForClaim(final String date) {

		// Starts ClaimReason through the host activity with request code 100, so the result goes
		// to the host's onActivityResult.
		Intent intent = new Intent(appCompatActivity, ClaimReason.class);
		intent.putExtra("date", date);
		appCompatActivity.startActivityForResult(intent, 100);

		final Dialog dialog = new Dialog(appCompatActivity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_delete_doctor_msg);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		TextView left = dialog.findViewById(R.id.text);
		left.setVisibility(View.VISIBLE);

		final EditText msgbox = dialog.findViewById(R.id.msgbox);
		// Applies the character filter so that a lone blocked character cannot be typed into the
		// reason.
		msgbox.setFilters(new InputFilter[] { blockedCharFilter });
		final Button skip = dialog.findViewById(R.id.skip);
		final Button submit = dialog.findViewById(R.id.submit);
		skip.setText("CANCEL");
		msgbox.setHint("Enter reason");
		skip.setOnClickListener(v -> dialog.cancel());

		// Requires a network connection and a non-blank trimmed reason before posting. Without a
		// network it closes and shows an alert; a blank reason keeps it open with a toast.
		submit.setOnClickListener(v -> {
            if (ConnectionDetector.checkNetworkStatus(appCompatActivity)) {
                String msgText = msgbox.getText().toString().trim();
                if (msgText == null || msgText.equalsIgnoreCase("")) {
                    Toast.makeText(appCompatActivity,"Please enter some reason otherwise press CANCEL", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    callApiToSubmitReason(date, msgText);

                    dialog.cancel();
                }
            } else {
                dialog.cancel();
                DataBaseHelper.open_alert_dialog(appCompatActivity,"No internet connection","Internet not available, Cross check your internet connectivity and try again");

            }

        });

	}

	private void callApiToSubmitReason(String date, String msgText) {

		date_to_send_cliam = date;
		msgText_cliam = msgText;

		String url = LoginActivity.BaseUrl + "setting/insertempdcrreason"
				+ "/format/" + "json";

		List<NameValuePair> data = new ArrayList<>();
		data.add(new BasicNameValuePair("dbname", dbname));
		data.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
		data.add(new BasicNameValuePair("empid", emp_id));
		data.add(new BasicNameValuePair("date", date));
		data.add(new BasicNameValuePair("reason", msgText));

		// the request carries the api key, so only the non-secret values are logged
		Log.d("dataSUB", "empid=" + emp_id + ", date=" + date + ", reason=" + msgText);
		asyncCalls = new AsyncCalls(data, url, appCompatActivity, Half_summary.this, ResponseCodes.SUBMITCLAIMREASON);
		// On API levels that have it, the thread-pool executor runs this request in parallel with
		// other AsyncTasks instead of on the serial default queue.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new String[0]);
		else
			asyncCalls.execute(new String[0]);

	}

	private void update_Expense_claims_reason_Table(String date, String msgText) {

		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
        String current_date_time = sdf1.format(new Date());
		ContentValues contentValue = new ContentValues();
		contentValue.put("reason", msgText);
		contentValue.put("date", date);
		contentValue.put("is_unlocked", 0);

		contentValue.put("unlocked_by", 0);


		contentValue.put("datetime_submited", current_date_time);
		SQLiteDatabase db = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		db.insert("expense_claim_reason", null, contentValue);
		db.close();

	}

	private void setNote() {
		// The approved text takes priority over the submitted text. With neither flag set, the
		// note is shown with whatever text the layout gives it.
		note.setVisibility(View.VISIBLE);

			if (is_data_approved == 1) {
				note.setText("Expenses for this half is already  approved.");
			} else if (is_data_submitted == 1) {
				note.setText("Expenses for this half is already  submitted.");
			}


	}

	private void getSummaryData() {
		// Loads the holiday, leave and expense dates for the half into the adapter, then sets it
		// on the grid so every cell is redrawn.
		ArrayList<String> dateArray_Holiday = new ArrayList<>();
		hashMap = new HashMap<>();
		tourToDos_date.clear();

		SQLiteDatabase qdb;
		Cursor cursor;
		String date_to_where = "";
        String date_to_where_hol = "";
		int a = month_cal + 1;
		String monthStr = String.valueOf(a);
		if (a < 10)
			monthStr = "0" + String.valueOf(a);

		// Matches by a glob on the "yyyy-MM" prefix, plus a text comparison against day 15, which
		// works because the stored dates are zero-padded. Half 1 of month_cal 2 gives date
		// glob('<year>-03*') AND date <=('<year>-03-15'). For a half other than 1 or 2, the clause
		// stays empty and each query reads its whole table.
		if (half == 1) {
			date_to_where = " WHERE date glob" + "("
                    + "'" + year + "-" + monthStr + "*')" + " AND date <=('"
                    + year + "-" + monthStr + "-15')";
            date_to_where_hol = " WHERE holiday_date glob" + "("
                    + "'" + year + "-" + monthStr + "*')" + " AND holiday_date <=('"
                    + year + "-" + monthStr + "-15')";
        } else if (half == 2) {
			date_to_where = " WHERE date glob" + "("
                    + "'" + year + "-" + monthStr + "*')" + " AND date >('"
                    + year + "-" + monthStr + "-15')";
            date_to_where_hol = " WHERE holiday_date glob" + "("
                    + "'" + year + "-" + monthStr + "*')" + " AND holiday_date >('"
                    + year + "-" + monthStr + "-15')";
        }


		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		String selectQueryHoliday = "SELECT * FROM holiday";
		selectQueryHoliday += date_to_where_hol;
		Log.d("holQ", selectQueryHoliday);
		Cursor cursorHoliday = qdb.rawQuery(selectQueryHoliday, null);


		// Each holiday adds its date to the marker list, and its date and title to hashMap.
		if (cursorHoliday.moveToFirst()) {
			do {
                Log.d("holQ",cursorHoliday.getString(cursorHoliday.getColumnIndex("holiday_title")));
				dateArray_Holiday.add(cursorHoliday.getString(cursorHoliday.getColumnIndex("holiday_date")));
				hashMap.put(cursorHoliday.getString(cursorHoliday.getColumnIndex("holiday_date")), cursorHoliday.getString(cursorHoliday.getColumnIndex("holiday_title")));

			} while (cursorHoliday.moveToNext());
		}
		cursorHoliday.close();
		qdb.close();

        String selectLogin_today_status = "Select status_login,date,is_approved,leave_status From login_today_status "
                + date_to_where;
        qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
        cursor  = qdb.rawQuery(selectLogin_today_status, null);
        // Maps a date to its leave_status. HDL, MDL and FDL rows are always kept, whatever their
        // status; other rows are kept only when leave_status is not null, "0" or empty.
        HashMap<String,String> leave_dates = new HashMap<>();
        if (cursor.moveToFirst())
			do {

				String state = cursor.getString(cursor.getColumnIndex("status_login"));
				String leav_status = cursor.getString(cursor.getColumnIndex("leave_status"));
				if (state.equalsIgnoreCase("HDL") || state.equalsIgnoreCase("MDL") || state.equalsIgnoreCase("FDL")) {
					leave_dates.put(cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("leave_status")));
				} else {

                    if (leav_status != null && !leav_status.equalsIgnoreCase("0") && !leav_status.equalsIgnoreCase("")) {
						leave_dates.put(cursor.getString(cursor.getColumnIndex("date")), cursor.getString(cursor.getColumnIndex("leave_status")));
					}
				}


			} while (cursor.moveToNext());
		cursor.close();
		qdb.close();

		// Only the date column is used. A date with several expense rows is added several times,
		// which is harmless because the adapter uses contains.
		String expenseQuery = " SELECT date,head_id, IFNULL(amount,0) as amount," +
                " IFNULL(claimed_amt,0) as claimed_amt " +
                " from expense" + date_to_where;

		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		cursor = qdb.rawQuery(expenseQuery, null);

		if (cursor.moveToFirst()) {
			do {
				String date = cursor.getString(cursor.getColumnIndex("date"));

					tourToDos_date.add(date);

			} while (cursor.moveToNext());
			// Both branches pass the lists, so an empty half also replaces the markers from an
			// earlier load.
			adapter.setItems(tourToDos_date, dateArray_Holiday, leave_dates);
			adapter.notifyDataSetChanged();
			gridview.setAdapter(adapter);

		}else {
            adapter.setItems(tourToDos_date, dateArray_Holiday, leave_dates);
            adapter.notifyDataSetChanged();
            gridview.setAdapter(adapter);
        }

		cursor.close();
		qdb.close();
	}




	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.submit) {

			AlertDialog.Builder build = new AlertDialog.Builder(appCompatActivity);
			build.setMessage(strDcount+"\n"+strTcount+"\n"+strCcount+ "\n\n" + "Are you sure you have claimed for all the dates in this half? If not, press cancel and do so now. Once submitted the expense for this half will be locked and can only be modified by approval of admins.");
			build.setPositiveButton("YES", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();
					submitDataForApproval();
				}
			});

			build.setNegativeButton("NO", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();
                }
            });

			if (checkForBlankDatesInHalf()) {
				build.show();
            }
		}


    }


    private boolean checkForBlankDatesInHalf() {

		if (!is_blank_days) {
			return true;
		}
		date_apply_leave = new StringBuilder();
		StringBuilder dateRemToLeaveDate;

		int a = month_cal + 1;
		String monthStr = String.valueOf(a);
		if (a < 10)
			monthStr = "0" + String.valueOf(a);
		SQLiteDatabase qdb;
		Cursor cursor;
		String date_to_where = "";
		String query_next = "";

		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		String selectQueryHoliday = "Select * from holiday";

		if (half == 1) {
			date_to_where = " WHERE holiday_date glob" + "(" + "'" + year + "-"
					+ monthStr + "*')" + " AND holiday_date <=('" + year
                    + "-" + monthStr + "-15')";
        } else if (half == 2) {
			date_to_where = " WHERE holiday_date glob" + "(" + "'" + year + "-"
					+ monthStr + "*')" + " AND holiday_date >('" + year
                    + "-" + monthStr + "-15')";
        }
		// This query runs without date_to_where, so both holiday collections hold every holiday in
		// the table. The login query later is limited to the half, so the extra dates only widen
		// the NOT IN exclusion.
		cursor = qdb.rawQuery(selectQueryHoliday, null);
		query_next = selectQueryHoliday;
		Log.d("query_next", query_next);
		StringBuilder holiday_date_collection = new StringBuilder();

		String holiday_dates = "";
		if (cursor.moveToFirst()) {
			do {

				// The same dates are built twice: quoted as 'd1','d2' for the SQL IN list, and
				// unquoted as d1,d2 for getMonthString.
				if (holiday_date_collection.length() > 0) {
					holiday_date_collection.append(",");
                    holiday_dates = holiday_dates
                            + ","
                            + cursor.getString(cursor
                            .getColumnIndex("holiday_date"));
                } else {
					holiday_dates = cursor.getString(cursor
							.getColumnIndex("holiday_date"));
				}
				holiday_date_collection.append("'"
						+ cursor.getString(cursor
								.getColumnIndex("holiday_date")) + "'");

                Log.d("datItr", holiday_dates);

			} while (cursor.moveToNext());
		}



		cursor.close();
		qdb.close();

		try {

			// Takes the half, the year, the 1-based month and the holiday dates. A ParseException
			// leaves date_apply_leave empty, and the login rows below still get checked.
			dateRemToLeaveDate = new DataBaseHelper(appCompatActivity).getMonthString(appCompatActivity,half, year, a, holiday_dates);
			if (dateRemToLeaveDate.length() > 0) {
				date_apply_leave = dateRemToLeaveDate;
                Log.d("dateRemToLeaveDate", "," + "," + date_apply_leave.toString());
            }
		} catch (ParseException e) {
			e.printStackTrace();
		}

		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();

		if (half == 1) {
			// Keeps rows that are not 'P', and that are either not a leave code or carry leave
			// that is neither Pending nor Approved, and where is_started_working is not 1. In
			// SQLite a comparison with NULL is unknown, so rows with a NULL is_started_working
			// never match, and neither do leave-coded rows with a NULL leave_status.
			date_to_where = " WHERE date glob" + "(" + "'" + year + "-"
					+ monthStr + "*')" + " AND date <=('" + year + "-"
                    + monthStr
                    + "-15') AND (status_login!='P' AND ((status_login!='HDL' and status_login!='MDL' and status_login!='FDL' ) OR (leave_status!='Pending' and leave_status!='Approved' ) )) AND is_started_working!=1 ";
        } else if (half == 2) {
			date_to_where = " WHERE date glob" + "(" + "'" + year + "-"
					+ monthStr + "*')" + " AND date >('" + year + "-"
                    + monthStr
                    + "-15') AND (status_login!='P' AND ((status_login!='HDL' and status_login!='MDL' and status_login!='FDL' ) OR (leave_status!='Pending' and leave_status!='Approved' ) )) AND is_started_working!=1 ";
        }

		String selectLogin_today_status = "Select * from login_today_status "
				+ date_to_where;
		if (holiday_date_collection.length() != 0) {
			selectLogin_today_status += " AND date not IN("
					+ holiday_date_collection.toString() + ")";
		}
		cursor = qdb.rawQuery(selectLogin_today_status, null);
		Log.d("query_next", selectLogin_today_status + ",," + cursor.getCount());

		if (cursor.moveToFirst()) {
			do {
                Calendar colender=Calendar.getInstance();
                String curr_date = cursor.getString(cursor.getColumnIndex("date"));
				boolean is_available = new DataBaseHelper(appCompatActivity).check_if_claims_reason_submitted(curr_date);
				if (is_available) {
                    // Inside do-while, continue jumps to the moveToNext condition, so the cursor
                    // still advances past dates that already have a claim reason.
                    continue;
                }
                // The month field is decreased by 1 for Calendar. Dates that fall on a Sunday are
                // never added to the list.
                colender.set(Integer.parseInt(curr_date.split("-")[0]),Integer.parseInt(curr_date.split("-")[1])-1,Integer.parseInt(curr_date.split("-")[2]));
                Log.d("checkDate",colender.get(Calendar.DAY_OF_WEEK)+" "+curr_date.split("-")[0]+"-"+curr_date.split("-")[1]+"-"+curr_date.split("-")[2]);
                if(colender.get(Calendar.DAY_OF_WEEK)!=Calendar.SUNDAY)
                {
                    Log.d("checkDate Iner",curr_date);
                    if (date_apply_leave.length() > 0) {
                        date_apply_leave.append(",");
                    }
                    date_apply_leave.append(""
                            + cursor.getString(cursor.getColumnIndex("date")));
                }

			} while (cursor.moveToNext());
		}
		cursor.close();
		qdb.close();
		if (date_apply_leave.length() == 0) {
			if (checkForPendindLeave()) {
				return true;
            } else {
                return false;
            }
		} else {
			Intent intent = new Intent(appCompatActivity,
                    ApplyLeaveExpense.class);
			intent.putExtra("dates", date_apply_leave.toString());
			startActivity(intent);
			return false;
		}

	}

	private boolean checkForPendindLeave() {

		int a = month_cal + 1;
		String monthStr = String.valueOf(a);
		if (a < 10)
			monthStr = "0" + String.valueOf(a);
		SQLiteDatabase qdb;
		Cursor cursor;
		String date_to_where = "";

		if (half == 1) {
			date_to_where = " WHERE date glob" + "(" + "'" + year + "-"
					+ monthStr + "*')" + " AND date <=('" + year + "-"
                    + monthStr + "-15') AND leave_status='Pending' ";
        } else if (half == 2) {
			date_to_where = " WHERE date glob" + "(" + "'" + year + "-"
					+ monthStr + "*')" + " AND date >('" + year + "-"
                    + monthStr + "-15') AND leave_status='Pending'";
        }


        String selectLogin_today_status = "Select * from login_today_status ";

        selectLogin_today_status += date_to_where;
		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		cursor = qdb.rawQuery(selectLogin_today_status, null);
		StringBuilder dates = new StringBuilder();
		if (cursor.moveToFirst()) {
			do {
				if (dates.length() > 0) {
					dates.append(",");
				}
				dates.append(cursor.getString(cursor.getColumnIndex("date")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		qdb.close();

		if (dates.length() == 0) {

			return true;
		} else {
			Intent intent = new Intent(appCompatActivity,
                    Expense_leave_pendin.class);
			intent.putExtra("dates", dates.toString());
			startActivity(intent);
			return false;
		}

	}


	/**
	 * Reset on each checkForBlankDatesInHalf call. When getMonthString returns dates, its builder
	 * replaces this one, and login dates are appended after them.
	 */
	StringBuilder date_apply_leave;

	private void submitDataForApproval() {

		SQLiteDatabase qdb;

		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH);
		String currentDateandTime = sdf.format(new Date());

		int updCount = 0;
		ContentValues cv = new ContentValues();
		cv.put("half", half);
		cv.put("year", year);
		cv.put("month", month_cal + 1);
		cv.put("is_submitted", "1");
		cv.put("is_approved", "0");
		cv.put("datetime", currentDateandTime);

		// The return value is the number of rows changed, and zero means no row exists yet for
		// this half, so the insert below creates it.
		updCount = qdb.update("expense_submit", cv,
                "half=" + half + " AND " + "year=" + year + " " + "AND month="
                        + (month_cal + 1), null);
		qdb.close();
		// check if row updated
        if (updCount == 0) {

			// if row not updated insert it
			qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
			qdb.insert("expense_submit", null, cv);
			qdb.close();
        }



		// Adds one change_log row with action "EXS" and Is_Sync "0" for each matching
		// expense_submit id. Its timestamp uses dd-MM-yyyy order, unlike the yyyy-MM-dd datetime
		// written above.
		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		String selectLogin_today_status = "select id from expense_submit where half="
				+ half
                + " AND "
                + "year="
                + year
                + " "
                + "AND month="
                + (month_cal + 1);
		Cursor cursor = qdb.rawQuery(selectLogin_today_status, null);
		if (cursor.moveToFirst()) {
			do {

				String wid = cursor.getString(cursor.getColumnIndex("id"));

				SimpleDateFormat sdf2 = new SimpleDateFormat(
						"dd-MM-yyyy HH:mm:ss",Locale.ENGLISH);
				currentDateandTime = sdf2.format(new Date());
				ContentValues cv2 = new ContentValues();
				cv2.put("Work_id", wid);
				cv2.put("Action", "EXS");
				cv2.put("Is_Sync", "0");
				cv2.put("dateCreated", currentDateandTime);
				qdb.insert("change_log", null, cv2);
			} while (cursor.moveToNext());
		}
		cursor.close();
		qdb.close();
		Toast.makeText(appCompatActivity, "Expenses submitted for approval",
                Toast.LENGTH_SHORT).show();

		String Year_month = (bundle.getInt("year") + "-" + (month_cal + 1));
		getSubmitedDataForHalf(Year_month);
		if (is_data_submitted == 1) {
			submit.setVisibility(View.GONE);
		}

		// NEW_TASK together with CLEAR_TASK replaces the whole task, so this screen and its back
		// stack are dropped.
		Intent i = new Intent(appCompatActivity, ExpenseDrawer.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
	}




	private void getSubmitedDataForHalf(String year_month) {

		String[] newHalf = year_month.split("-");
		if (Integer.parseInt(newHalf[0]) <= 2016) {
			is_data_approved = 1;
			is_data_submitted = 1;
		}
		if ((Integer.parseInt(newHalf[1]) <= 8)
                & (Integer.parseInt(newHalf[0]) == 2017)) {
            Log.d("newHalf", ",," + Integer.parseInt(newHalf[1]));
            is_data_approved = 1;
            is_data_submitted = 1;
        }


		SQLiteDatabase sqldb = new DataBaseHelper(appCompatActivity).getReadableDatabase();
		Cursor cursor = sqldb
				.rawQuery(
                        "SELECT * from expense_submit WHERE half=" + half
                                + " AND year=" + newHalf[0] + " " + "AND month="
                                + newHalf[1], null);
		if (cursor.moveToFirst()) {
			do {
				is_data_submitted = cursor.getInt(cursor
						.getColumnIndex("is_submitted"));
				is_data_approved = cursor.getInt(cursor
						.getColumnIndex("is_approved"));
			} while (cursor.moveToNext());

		} else {
			is_data_submitted = 0;

			if (Integer.parseInt(newHalf[0]) <= 2016) {
				is_data_approved = 1;
				is_data_submitted = 1;

			}

			if ((Integer.parseInt(newHalf[1]) <= 8)
                    & (Integer.parseInt(newHalf[0]) == 2017)) {

                Log.d("newHalfsds", half + ",," + newHalf[0]);
                is_data_approved = 1;
                is_data_submitted = 1;
            }

		}
		cursor.close();
		sqldb.close();

	}

	@Override
	public void OnTaskComplete(String response, int responseCode) {

		if (responseCode == ResponseCodes.SUBMITCLAIMREASON) {
			Log.d(response, "submitted" + response);

			try {
				JSONObject obj = new JSONObject(response);
				if (obj.getString("msg").equalsIgnoreCase("success")) {
					update_Expense_claims_reason_Table(date_to_send_cliam, msgText_cliam);
					DataBaseHelper.open_alert_dialog(appCompatActivity, "", "Reason successfully submitted.");

				} else {
					DataBaseHelper.open_alert_dialog(appCompatActivity, "", obj.getString("msg"));
				}
			} catch (final Exception e) {
				DataBaseHelper.open_alert_dialog(appCompatActivity, "", "Some thing went wrong, please try again.");
			}


		}


	}


	private void getExAndWorkDays() {

		SQLiteDatabase qdb;
		Cursor cursor;
		String selectQuery = "";

		String monthStr;
		// month_cal below 9 means months 1 to 9, which get a leading zero; month_cal 2 gives "03".
		if (month_cal < 9) {
			monthStr = "0" + (month_cal + 1);
		} else {
			monthStr = String.valueOf(month_cal + 1);
		}

		String date_to_where2;
		qdb = new DataBaseHelper(appCompatActivity).getWritableDatabase();
		if (half == 1) {
			date_to_where2 = "'" + year + "-" + monthStr + "-" + "01" + "'";
			String   date_to_where3 = "'" + year + "-" + monthStr + "-" + "15" + "'";
			// total_count counts the distinct expense dates in the range, and claimed_count those
			// with is_claimed=1. days counts started-working login rows whose leave is not
			// Approved; a NULL leave_status fails the != test and is not counted.
			selectQuery = "Select IFNULL(count(distinct(date)),0) as total_count"
					+ " , IFNULL((select count(distinct(date)) from expense where is_claimed=1 " + " and " + "date between " + date_to_where2+ " and "  + date_to_where3 + "),0) as claimed_count " +
					",IFNULL((select count(*) from login_today_status where is_started_working='1'" + " and " + "leave_status!='Approved' "  +" and " + "date between "+ date_to_where2+ " and "  + date_to_where3 +" ),0) as days from expense where date between "+ date_to_where2+ " and "  + date_to_where3;
		} else {
			// A fixed upper bound of "31" works for shorter months because BETWEEN compares text,
			// and "<year>-04-30" sorts before "<year>-04-31".
			date_to_where2 = "'" + year + "-" + monthStr + "-" + "16" + "'";
			String   date_to_where3 = "'" + year + "-" + monthStr + "-" + "31" + "'";
			selectQuery = "Select IFNULL(count(distinct(date)),0) as total_count "
					+ ", IFNULL((select count(distinct(date)) from expense where is_claimed=1 " + " and " + "date between " + date_to_where2+ " and "  + date_to_where3 + "),0) as claimed_count " +
					",IFNULL((select count(*) from login_today_status where is_started_working='1'" + " and " + "leave_status!='Approved'" +" and " + "date between "+ date_to_where2+ " and "  + date_to_where3 +" ),0) as days from expense where date between "+ date_to_where2+ " and "  + date_to_where3;

		}



		Log.d("ggggg",selectQuery);
		cursor = qdb.rawQuery(selectQuery, null);

        // The aggregate returns exactly one row, so this loop runs once. It sets both the stored
        // strings and the TextViews from onCreateView.
        if (cursor.moveToFirst()) {
            do {

                strTcount="TOTAL DAYS EXPENSE GENERATED : " +cursor.getString(cursor.getColumnIndex("total_count"));
                strCcount="TOTAL DAYS CLAIMED : " +cursor.getString(cursor.getColumnIndex("claimed_count"));
                strDcount="TOTAL WORKING DAYS : " +cursor.getString(cursor.getColumnIndex("days"));

                total_ex_gen.setText("TOTAL DAYS EXPENSE GENERATED : " +cursor.getString(cursor.getColumnIndex("total_count")));
                total_ex_claimed.setText("TOTAL DAYS CLAIMED : " +cursor.getString(cursor.getColumnIndex("claimed_count")));
                total_work_days.setText("TOTAL WORKING DAYS : " +cursor.getString(cursor.getColumnIndex("days")));
            } while (cursor.moveToNext());
        }
		cursor.close();
		qdb.close();


	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Reasonsubmitted", "RequestCode :" + requestCode
                + ",,ResultCode :" + resultCode);
	}

	/**
	 * Lays out a month as Sunday-first cells, with blank strings before the 1st. It greys out days
	 * outside the selected half and overlays the expense, holiday and leave icons.
	 */
	class calAdapter extends BaseAdapter {
		private final Calendar month, selectedDate;
		static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
		public String[] days;
		LinearLayout ll;
		LinearLayout m;
		/**
		 * Set on each getView call for the current cell; blank cells leave the value from the last
		 * cell drawn.
		 */
		boolean is_valid_case = false;
		private final Context mContext;
		private ArrayList<String> items;
		ArrayList<String> dateArray_Holiday;
		HashMap<String,String> dateArray_leave;

		public void setItems(final ArrayList<String> tourToDos_date, ArrayList<String> dateArray_Holiday, HashMap<String,String> dateArray_leave) {

			for (int i = 0; i != tourToDos_date.size(); i++) {
				if (tourToDos_date.get(i).length() == 1) {
					tourToDos_date
							.set(i, "0" + tourToDos_date.get(i));
				}
			}
			items = tourToDos_date;
			this.dateArray_Holiday = dateArray_Holiday;
			this.dateArray_leave = dateArray_leave;

		}

		// constructor
		public calAdapter(final Context c, final Calendar monthCalendar) {
            // The clone is taken before the day is set to 1, so selectedDate keeps the incoming
            // day of month. monthCalendar is the fragment's own month object, so it also moves to
            // day 1.
            month = monthCalendar;
            selectedDate = (Calendar) monthCalendar.clone();
			mContext = c;
			monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
			items = new ArrayList<>();
			dateArray_Holiday = new ArrayList<>();
			dateArray_leave = new HashMap<>();
			refreshDays();
		}

		@Override
		public int getCount() {
			// Counts the leading blank cells as well as the real days.
			return days.length;
		}

		@Override
		public Object getItem(final int position) {
			return null;
		}

		@Override
		public long getItemId(final int position) {
			return 0;
		}

		// create a new view for each item referenced by the Adapter
		@Override
		public View getView(final int position, View v, final ViewGroup parent) {
			// A recycled view is restyled in full below, so every branch sets its backgrounds and
			// icon visibility again.
			if (v == null) {
				final LayoutInflater vi = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.calender_item, null);

			}
			final TextView dayView = v.findViewById(R.id.date);
			ll = v.findViewById(R.id.dayView_layout);
			m = v.findViewById(R.id.mainl);

			if (days[position].equals("")) {

				dayView.setClickable(false);
				dayView.setFocusable(false);
				ll.setBackgroundResource(R.drawable.white);
			} else {
				// highlight the current day
                if (month.get(Calendar.YEAR) == selectedDate
                        .get(Calendar.YEAR)
                        && month.get(Calendar.MONTH) == selectedDate
                        .get(Calendar.MONTH)
                        && days[position].equals("" + selectedDate
                        .get(Calendar.DATE))) {
					// selectedDate was cloned from this month, so the year and month tests pass,
					// and the circle marks the cell whose number equals selectedDate's day of
					// month.
					ll.setBackgroundResource(R.drawable.circle_2);
				} else {
					ll.setBackgroundResource(R.drawable.white);
				}

				// days outside the selected half are greyed out
				if (half == 1 && Integer.parseInt(days[position]) > 15) {

						is_valid_case = false;
						Log.d("half and date",
								"Inside if " + half + " " + days[position]);
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							m.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.calendar_border_gry));
						} else {
							m.setBackground(getResources().getDrawable(
									R.drawable.calendar_border_gry));
						}

						ll.setBackgroundResource(0);

				} else if (half == 2 && Integer.parseInt(days[position]) <= 15) {

						Log.d("half and date",
								"Inside else " + half + " " + days[position]);
						is_valid_case = false;
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
							m.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.calendar_border_gry));
						} else {
							m.setBackground(getResources().getDrawable(
									R.drawable.calendar_border_gry));
						}
						ll.setBackgroundResource(0);

				} else {
					is_valid_case=true;
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
						m.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendarborder));
					} else {
						m.setBackground(getResources().getDrawable(R.drawable.calendarborder));
					}

					ll.setBackgroundResource(R.drawable.white);

				}

			}
			// set the date
			dayView.setText(days[position]);

			// create date string for comparison
			String date = days[position];
			if (date.length() == 1) {
				date = "0" + date;
			}
			String monthStr = "" + (month.get(Calendar.MONTH) + 1);
			if (monthStr.length() == 1) {
				monthStr = "0" + monthStr;
			}

			// For example, "<year>-03-07". A blank cell gives "<year>-03-", which fails to parse;
			// the empty catch ignores that and the cell keeps the styling set above.
			String date_formed = month.get(Calendar.YEAR) + "-" + monthStr + "-" + date;
			String dateString = "";
			Date dateObj;
			SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
			try {
				dateObj = sdfo.parse(date_formed);
				dateString = new SimpleDateFormat("EEEE",Locale.ENGLISH).format(dateObj);
				if(is_valid_case)
				{
					if(dateString.equalsIgnoreCase("sunday"))
					{
						m.setBackgroundResource(R.drawable.calendarborder);
					}
					else
					{
						m.setBackgroundResource(R.drawable.calendarborder);
					}
				}

			} catch (ParseException e) {
			}
			if (date_formed.length() == 1) {
				date_formed = "0" + date_formed;
			}

			ImageView iw = v.findViewById(R.id.icong);
            ImageView iwLeave = v.findViewById(R.id.icongLeave);
            ImageView iwhol = v.findViewById(R.id.iconghol);

			// show icon if date is not empty and it exists in the items array
			if (date_formed.length() > 0 && items != null
                    && items.contains(date_formed)) {
				iw.setVisibility(View.VISIBLE);
			} else {
				iw.setVisibility(View.INVISIBLE);
			}
			Log.d("dateformed", date_formed);
			if (dateArray_Holiday.contains(date_formed)) {
				Log.d("dateformedIN", date_formed);
				iwhol.setVisibility(View.VISIBLE);
			} else {
				Log.d("dateformed", date_formed);
				iwhol.setVisibility(View.GONE);

			}

            // Pending leave shows yellow, Approved shows purple, and Rejected, Cancelled or any
            // other value, null included, shows red. Dates without leave hide the icon.
            if (dateArray_leave.containsKey(date_formed))
            {

                Log.d("dateArray_Leave.", date_formed);

                String leaveStatus = dateArray_leave.get(date_formed);
                if (leaveStatus == null) {
                    leaveStatus = "";
                }

                if (leaveStatus.equalsIgnoreCase("Pending")) {
                    iwLeave.setVisibility(View.VISIBLE);
                    iwLeave.setImageResource(R.drawable.yellow);

                } else if (leaveStatus.equalsIgnoreCase("Rejected") || leaveStatus.equalsIgnoreCase("Cancelled")) {
                    iwLeave.setVisibility(View.VISIBLE);
                    iwLeave.setImageResource(R.drawable.red_dot);

                } else if (leaveStatus.equalsIgnoreCase("Approved")) {
                    iwLeave.setVisibility(View.VISIBLE);
                    iwLeave.setImageResource(R.drawable.purple_dot);
                } else {
                    iwLeave.setVisibility(View.VISIBLE);
                    iwLeave.setImageResource(R.drawable.red_dot);

                }

            } else {

                SimpleDateFormat sdfo2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    dateObj = sdfo2.parse(date_formed);
                    dateString = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(dateObj);
                    if (is_valid_case) {
                        if (dateString.equalsIgnoreCase("sunday")) {
                            m.setBackgroundResource(R.drawable.calendarborder);
                        } else {
                            m.setBackgroundResource(R.drawable.calendarborder);
                        }
                    }
                    iwLeave.setVisibility(View.GONE);
                } catch (Exception e) {
                }
            }

			return v;
		}

		public void refreshDays() 	{
			// DAY_OF_WEEK runs from 1 (Sunday) to 7. For a 30-day month starting on Wednesday (4),
			// the array has 30+4-1 = 33 cells. Indices 0 to 3 are blanked, then filling starts at
			// index 3, so three blanks lead and "1" sits under Wednesday, with "30" at index 32. A
			// month starting on Sunday has no blanks.
			final int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			final int firstDay = month.get(Calendar.DAY_OF_WEEK);

		    // figure size of the array
			if (firstDay == 1) {
		        days = new String[lastDay + (FIRST_DAY_OF_WEEK * 6)];
			} else {
		        days = new String[lastDay + firstDay - (FIRST_DAY_OF_WEEK + 1)];
		    }

		    int j = FIRST_DAY_OF_WEEK;

		    // populate empty days before first real day
			if (firstDay > 1) {
				for (j = 0; j < firstDay - FIRST_DAY_OF_WEEK; j++) {
		            days[j] = "";
		        }
		    } else {
		        j = FIRST_DAY_OF_WEEK * 6 + 1; // sunday => 1, monday => 7
		    }

		    // populate days
		    int dayNumber = 1;
			for (int i = j - 1; i < days.length; i++) {
		        days[i] = "" + dayNumber;
				dayNumber++;
		    }
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (asyncCalls !=null) {
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}

	}

}
