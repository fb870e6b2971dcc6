/*
 * Lists the visits stored in the local SQLite table Workoder_today for one date taken from the
 * fragment arguments, and lets the user open, reschedule or sync each one. onCreateView reads
 * settings from the "MyPrefs" shared preferences, fills the shared list arr and hands it to the
 * inner adapter, which binds each Employee to a card and routes a tap, by status code, to a
 * feedback screen or to one of two detail dialogs. Rescheduling writes Workoder_today, change_log
 * and reschedule_history and then changes the in-memory row. The sync icon builds a request
 * through DataBaseHelper and posts it with AsyncCalls, whose answer returns to OnTaskComplete,
 * which marks the row synced. onAttach has to run first, since every other method uses the
 * activity it stores.
 */
package com.belnonia.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.New_Feedback;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.SyncEmployee;
import com.utils.ResponseCodes;

import java.text.DateFormat;
import java.text.ParseException;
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

/**
 * Fragment that owns the visit list for a single day; the adapter below is an inner class, so it
 * reads this fragment's fields (user_id, dbname, FalgForEditVisit and the others) directly rather
 * than receiving them.
 */
public class Calendar_View_visit extends Fragment {
	private RecyclerView mRecyclerView;
	/**
	 * Replaced with a new instance each time the list is rebuilt, in onCreateView when rows exist
	 * and in Reload on every call.
	 */
	private MyRecyclerAdapter_open adapter;
	/**
	 * Shared list of visits; it is cleared and refilled in place, and the adapter keeps this same
	 * list object, so status changes made in the adapter's dialogs also change the Employee
	 * objects held here.
	 */
	private final ArrayList<Employee> arr = new ArrayList<>();

	/**
	 * Set in onAttach; onResume casts it to VisitCalendarDrawer, so the host activity has to be of
	 * that type or a ClassCastException follows.
	 */
	Activity activity;
	public Toolbar toolbar;
	ImageView cloud;

	/**
	 * Read from preferences only when a "dbname" entry exists, otherwise they stay null;
	 * bribeno_promtive defaults to "0", which lets a reschedule go through without the tour check,
	 * and term_Doctors is spliced into the refusal message.
	 */
	private String user_id, dbname, bribeno_promtive, term_Doctors;
	/**
	 * Holds the most recent sync request so onDestroy can cancel it; each new sync overwrites it.
	 */
	AsyncCalls asyncCalls;
	/**
	 * The start_date value both onCreateView and Reload match against Workoder_today.
	 */
	private String Date_from_bundle;
	private String Visit_status;
	/**
	 * When "1", a tap on a visit dated today opens the rescheduling dialog instead of the
	 * view-only one; it defaults to "0".
	 */
	private String FalgForEditVisit;
	/**
	 * pYear, pMonth and pDay are reset to today every time the reschedule button is pressed and
	 * seed the date picker; pMonth is zero-based as Calendar returns it.
	 */
	private int pYear;
	private int pMonth;
	private int pDay;
	/**
	 * The picked date as a zero-padded yyyy-MM-dd string, written into all three tables during a
	 * reschedule.
	 */
	private String RescheduleDate;

	@Override
	public void onResume() {
		super.onResume();
		// The toolbar is fetched from the host on every resume so the title is reset to the visits
		// text each time this fragment comes back into view.
		toolbar = ((VisitCalendarDrawer) activity).toolbar;
		TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txt);
		toolbarTitle.setVisibility(View.VISIBLE);
		// On layouts flagged as tablet, the title size is taken from a dimension resource and
		// applied in raw pixels, since getDimension already returns pixels.
		if (getResources().getBoolean(R.bool.isTablet)) {
			toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.pop_up_header_text_size));
		}
		toolbarTitle.setText(R.string.visits);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context must be an Activity, or this cast throws.
		activity = (Activity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Builds the list once per view creation: inflates the layout, loads preferences, queries
		// the day's visits, keeps those whose client exists locally and either attaches the
		// adapter or shows the empty-state image.
		View rootView = inflater.inflate(R.layout.recyler_view_for_visit,
				container, false);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
		cloud = (ImageView) rootView.findViewById(R.id.cloud);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		mRecyclerView.setHasFixedSize(true);
		SharedPreferences pref = activity.getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		// The "dbname" key acts as the marker that login data was saved; without it every
		// preference field keeps its previous value, null on first creation.
		if (pref.contains("dbname")) {

			FalgForEditVisit = pref.getString("FalgForEditVisit", "0");

			user_id = pref.getString("userId", "");
			dbname = pref.getString("dbname", "");
			bribeno_promtive = pref.getString("bribeno_required", "0");
			term_Doctors = pref.getString("Doctors", "");

		}
		// Without arguments no query runs and arr keeps what it already holds, which is empty on
		// first creation, so the cloud image appears.
		Bundle b = getArguments();
		if (b != null) {
			Visit_status = b.getString("Visit");
			Date_from_bundle = b.getString("dateSelected");
			SQLiteDatabase db = new DataBaseHelper(activity)
					.getReadableDatabase();

			// Parameterised query on the date string; String.valueOf on a null date yields the
			// text "null", which is then matched literally.
			Cursor cursor = db.rawQuery("SELECT * FROM Workoder_today Where start_date=?",
					new String[]{String.valueOf(Date_from_bundle)});

			// arr is cleared only once at least one row exists, so an empty result leaves the
			// list's earlier contents in place.
			if (cursor.moveToFirst()) {

				arr.clear();
				do {
					String updated_workid;
					String name = cursor.getString(cursor
							.getColumnIndex("DrName"));
					String loction = cursor.getString(cursor
							.getColumnIndex("location"));
					double get_lat = cursor.getDouble(cursor
							.getColumnIndex("latitude"));
					double get_longi = cursor.getDouble(cursor
							.getColumnIndex("longitude"));
					String start_time = cursor.getString(cursor
							.getColumnIndex("start_time"));
					String end_time = cursor.getString(cursor
							.getColumnIndex("end_time"));
					String client_id = cursor.getString(cursor
							.getColumnIndex("client_id"));
					// The qualification column fills the offline order number slot of Employee.
					String offline_order_no = cursor.getString(cursor
							.getColumnIndex("qualification"));
					String work_id = cursor.getString(cursor
							.getColumnIndex("work_id"));
					String start_date = cursor.getString(cursor
							.getColumnIndex("start_date"));
					String city = cursor
							.getString(cursor.getColumnIndex("city"));
					String status = cursor.getString(cursor
							.getColumnIndex("status"));
					// The zone slot is filled from the same location column as loction, so the
					// detail dialogs show the location twice.
					String zone_name_dr = cursor.getString(cursor
							.getColumnIndex("location"));
					String order_no = cursor.getString(cursor
							.getColumnIndex("order_no"));
					String is_sync = cursor.getString(cursor
							.getColumnIndex("is_sync"));

					updated_workid = cursor.getString(cursor
							.getColumnIndex("updated_work_id"));
					Log.d("outside updated", "updated" + updated_workid
							+ client_id);
					// A null or empty updated_work_id is stored as "no", so the Employee always
					// holds a non-empty value for it.
					if (updated_workid == null|| updated_workid.equalsIgnoreCase("")) {
						updated_workid="no";
					}

					String close_visit_submit = cursor.getString(cursor.getColumnIndex("close_visit_data"));
					// Null, empty and "0" all collapse to "0"; any other value is kept as read.
					if(close_visit_submit == null || close_visit_submit.equalsIgnoreCase("") || close_visit_submit.equalsIgnoreCase("0")){
						close_visit_submit = "0";
					}

					// only visits whose client is stored locally are listed
					String checkqry = "Select client_id From Client Where client_id=?";
					// One extra lookup per visit; a visit whose client_id has no row in Client is
					// dropped, so 5 visits with 2 unknown clients give 3 cards.
					Cursor checkCursor = db.rawQuery(checkqry, new String[]{String.valueOf(client_id)});
					if(checkCursor.getCount()>0) {

						Employee tosendarr = new Employee(status, city, name,
								start_date, loction, work_id, get_lat,
								get_longi, start_time, end_time, client_id,
								order_no, offline_order_no, zone_name_dr,
								updated_workid, is_sync,close_visit_submit);
						// Back-date fields are read only for rows that are kept; is_back_date 1
						// keeps back_date when it is not null, and any other value forces the flag
						// to 0 and the date to "0".
						String back_date = cursor.getString(cursor.getColumnIndex("back_date"));
						int is_back_date = cursor.getInt(cursor.getColumnIndex("is_back_date"));
						if(is_back_date == 1) {
							tosendarr.setIs_back_date(1);
							if(back_date != null) {
								tosendarr.setBack_date(back_date);
							}
						}else {
							tosendarr.setIs_back_date(0);
							tosendarr.setBack_date("0");
						}
						arr.add(tosendarr);

					}
					// The inner cursor is closed on every pass, whether or not the row was kept.
					checkCursor.close();
				} while (cursor.moveToNext());

			}
			// The connection is closed here; the adapter's dialogs and sync code open their own
			// DataBaseHelper connections.
			cursor.close();
			db.close();
		}
		// When nothing qualifies no adapter is set at all and only the cloud image is shown.
		if (arr.size() > 0) {

			adapter = new MyRecyclerAdapter_open(activity, arr);
			mRecyclerView.setAdapter(adapter);
		} else {
			cloud.setVisibility(View.VISIBLE);
		}
		return rootView;
	}

	/**
	 * Re-runs the same date query and rebuilds the adapter; unlike onCreateView it clears arr on
	 * an empty result, reads clinic_address and Dr_zone, builds rows with the nine-argument
	 * Employee constructor and sets the cloud image visible or gone both ways. It needs
	 * mRecyclerView and cloud, so it only works after onCreateView.
	 */
	void Reload() {
		SQLiteDatabase db = new DataBaseHelper(activity)
				.getReadableDatabase();

		Cursor cursor = db.rawQuery("SELECT * FROM Workoder_today Where start_date=?",
				new String[]{String.valueOf(Date_from_bundle)});

		if (cursor.moveToFirst()) {

			arr.clear();
			do {
				String work_id = cursor.getString(cursor
						.getColumnIndex("work_id"));
				String status = cursor.getString(cursor
						.getColumnIndex("status"));
				String DrName = cursor.getString(cursor
						.getColumnIndex("DrName"));
				String visit_Date = cursor.getString(cursor
						.getColumnIndex("start_date"));
				String start_time = cursor.getString(cursor
						.getColumnIndex("start_time"));
				String address = cursor.getString(cursor
						.getColumnIndex("clinic_address"));
				String Dr_zone = cursor.getString(cursor
						.getColumnIndex("Dr_zone"));
				String visit_number = cursor.getString(cursor
						.getColumnIndex("order_no"));
				String client_id = cursor.getString(cursor
						.getColumnIndex("client_id"));
				String updated_workid = cursor.getString(cursor
						.getColumnIndex("updated_work_id"));

				// Same normalisation as in onCreateView: a missing updated work id becomes "no".
				if (updated_workid == null || updated_workid.equalsIgnoreCase("")) {
					updated_workid="no";
				}

				// only visits whose client is stored locally are listed
				String checkqry = "Select client_id From Client Where client_id=?";
				// Same client filter as in onCreateView: visits for clients absent from Client are
				// skipped.
				Cursor checkCursor = db.rawQuery(checkqry, new String[]{String.valueOf(client_id)});
				if(checkCursor.getCount()>0) {

					Employee tosendarr = new Employee(DrName, address,
							start_time, visit_number, status, Dr_zone,
							visit_Date, work_id,updated_workid);
					arr.add(tosendarr);
				}
				checkCursor.close();
			} while (cursor.moveToNext());

		} else {
			// Clearing here makes an empty day drop the previously listed rows.
			arr.clear();
		}
		cursor.close();
		db.close();
		// Both branches attach a fresh adapter over arr, so an emptied list also replaces the old
		// cards; only the cloud image's visibility differs.
		if (arr.size() > 0) {

			adapter = new MyRecyclerAdapter_open(activity, arr);
			mRecyclerView.setAdapter(adapter);
			cloud.setVisibility(View.GONE);
		} else {
			adapter = new MyRecyclerAdapter_open(activity, arr);
			mRecyclerView.setAdapter(adapter);
			cloud.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Binds visits to cards and handles taps, rescheduling and sync; it implements
	 * ApiCallInterface so AsyncCalls can hand the sync response back to OnTaskComplete.
	 */
	public class MyRecyclerAdapter_open extends
			RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> implements ApiCallInterface {
		ArrayList<Employee> arrayList;

		Activity mContext;
		/**
		 * Work id of the visit last sent by GetVisitData; OnTaskComplete uses it to mark both
		 * tables synced.
		 */
		String work_id_sync;
		/**
		 * List position of the row whose sync icon was last tapped; each tap overwrites it, so a
		 * response is applied to the most recently tapped row.
		 */
		int index_visit_sync=0;

		public MyRecyclerAdapter_open(Activity activity,
									  ArrayList<Employee> arrayList) {
			// Keeps the caller's list object itself, so changes here are seen through the
			// fragment's arr.
			this.arrayList = arrayList;
			mContext = activity;
		}

		@Override
		public int getItemCount() {
			// A null list counts as zero items.
			return (arrayList != null) ? arrayList.size() : 0;
		}

		/**
		 * Fills one card: name, city, order number, a status text picked from the status code, a
		 * date shown as dd-MM-yyyy or the today string, the sync icon and an optional back-date
		 * banner.
		 */
		@Override
		public void onBindViewHolder(CustomViewHolder customViewHolder,
									 final int i) {
			customViewHolder.DrName.setText(arrayList.get(i).getName());
			customViewHolder.locationvalue.setText(arrayList.get(i).getCity());
			customViewHolder.qualification.setText(arrayList.get(i)
					.getOrderNo());
			// The flag image and colour bar are hidden on every bind, so the icons and colours set
			// below stay invisible and only statusValue shows the status.
			customViewHolder.imageView.setVisibility(View.GONE);
			customViewHolder.status_view.setVisibility(View.GONE);
			customViewHolder.statusValue.setVisibility(View.VISIBLE);

			Log.d("status", "status " + arrayList.get(i).getStatus());
			// Status codes are compared as strings: "10" uses the new_visit text, "30"
			// reschedule_visit, "50" closed_visit and "40" skipped_visit.
			if (arrayList.get(i).getStatus().equalsIgnoreCase("10")) {
				customViewHolder.imageView.setImageResource(R.drawable.g_flag);
				customViewHolder.status_view.setBackgroundColor(ContextCompat
						.getColor(mContext, R.color.NewBaseColor));
				customViewHolder.statusValue
						.setText(getString(R.string.new_visit));
			}
			if (arrayList.get(i).getStatus().equalsIgnoreCase("30")) {
				customViewHolder.imageView.setImageResource(R.drawable.y_flag);
				customViewHolder.status_view.setBackgroundColor(ContextCompat
						.getColor(mContext, R.color.yellow));
				customViewHolder.statusValue
						.setText(getString(R.string.reschedule_visit));
			}

			if (arrayList.get(i).getStatus().equalsIgnoreCase("50")) {
				customViewHolder.imageView
						.setImageResource(R.drawable.grey_flag);
				customViewHolder.status_view.setBackgroundColor(ContextCompat
						.getColor(mContext, R.color.light_grey_text));
				customViewHolder.statusValue
						.setText(getString(R.string.closed_visit));
			}

			if (arrayList.get(i).getStatus().equalsIgnoreCase("40")) {
				customViewHolder.imageView.setImageResource(R.drawable.r_flag);
				customViewHolder.status_view.setBackgroundColor(ContextCompat
						.getColor(mContext, R.color.Red));
				customViewHolder.statusValue
						.setText(getString(R.string.skipped_visit));
			}
			// The stored start_date is parsed as yyyy-MM-dd and redisplayed as dd-MM-yyyy.
			DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.ENGLISH);
			DateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy",
					Locale.ENGLISH);
			Date date = null;
			try {
				date = originalFormat.parse(arrayList.get(i).getStart_date());
				Calendar c = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
						Locale.ENGLISH);
				// Today is formatted and reparsed so that it carries no time of day, matching the
				// parsed start date.
				String formattedDate = sdf.format(c.getTime());

				Date today = originalFormat.parse(formattedDate);
				Log.d("Date Check",
						targetFormat.format(date) + "$$$$"
								+ targetFormat.format(today));
				// Compared as formatted strings, so only the calendar day matters; an unparseable
				// start_date is caught below and the date field keeps its old text.
				if (targetFormat.format(date).equals(targetFormat.format(today))) {
					customViewHolder.dateTime.setText(getString(R.string.today));
				} else {
					String formattedDate2 = targetFormat.format(date);
					customViewHolder.dateTime.setText(formattedDate2);
				}
			} catch (ParseException e) {

				e.printStackTrace();
			}

			// Status "10" hides the sync icon; for other statuses is_sync "0" and "2" show a
			// clock, "1" shows a double tick, and any other value keeps the image the recycled
			// view already had.
			if (arrayList.get(i).getStatus().equalsIgnoreCase("10")) {
				customViewHolder.status_sync.setVisibility(View.GONE);
			} else {
				customViewHolder.status_sync.setVisibility(View.VISIBLE);
				if (arrayList.get(i).getIs_sync().equals("0")) {
					customViewHolder.status_sync .setImageResource(R.drawable.ic_clock);
				} else if (arrayList.get(i).getIs_sync().equals("1")) {
					customViewHolder.status_sync.setImageResource(R.drawable.ic_double_click);
				} else if (arrayList.get(i).getIs_sync().equals("2")) {
					customViewHolder.status_sync.setImageResource(R.drawable.ic_clock);
				}
			}
			// Back-dated rows show a banner with the back_date converted by
			// DataBaseHelper.convert_date_yyyy_MM_dd; other rows hide it.
			if(arrayList.get(i).getIs_back_date() == 1) {
				customViewHolder.back_rel_lay.setVisibility(View.VISIBLE);
				customViewHolder.back_dated_textView.setText(getString(R.string.created_back_date)+"-"+DataBaseHelper.convert_date_yyyy_MM_dd(arrayList.get(i).getBack_date()));
			}else {
				customViewHolder.back_rel_lay.setVisibility(View.GONE);
			}
		}

		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup,
												   int position) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.card_view_layout_for_list, viewGroup, false);
			return new CustomViewHolder(view);
		}

		/**
		 * Holds one card's views; both click listeners read getAdapterPosition at click time, so
		 * they act on the row currently shown at that position.
		 */
		public class CustomViewHolder extends RecyclerView.ViewHolder  {

			protected TextView DrName, qualification, dateTime, locationvalue,statusValue;
			protected ImageView imageView,status_sync;
			View status_view;

			RelativeLayout back_rel_lay;
			TextView back_dated_textView;

			public CustomViewHolder(final View view) {
				super(view);

				view.setClickable(true);
				DrName = (TextView) view.findViewById(R.id.DrName);
				statusValue = (TextView) view.findViewById(R.id.statusValue);
				qualification = (TextView) view.findViewById(R.id.qualification);
				dateTime = (TextView) view.findViewById(R.id.DateTime);
				locationvalue = (TextView) view.findViewById(R.id.locationValue);
				status_sync = (ImageView) view.findViewById(R.id.status_sync);
				status_view=view.findViewById(R.id.status_view);

				back_rel_lay =(RelativeLayout)view.findViewById(R.id.back_rel_lay);
				back_dated_textView=(TextView)view.findViewById(R.id.back_dated_textView);

				imageView = (ImageView) view.findViewById(R.id.icong);
				imageView.setVisibility(View.VISIBLE);

				// Sync tap: the network is checked first; is_sync "0" or "2" sends the visit, "1"
				// does nothing.
				status_sync.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Log.d("Wo_rid close visit",arrayList.get(getAdapterPosition()).getWork_id());
						if (ConnectionDetector.checkNetworkStatus(activity)) {
							// The position is stored before the request starts so OnTaskComplete
							// can update the right Employee.
							index_visit_sync = getAdapterPosition();
							if (arrayList.get(getAdapterPosition()).getIs_sync().equals("0")) {
								GetVisitData(arrayList.get(getAdapterPosition()).getWork_id(), user_id);
							}else if(arrayList.get(getAdapterPosition()).getIs_sync().equals("1")){
								// already synced, nothing to send
							}else if(arrayList.get(getAdapterPosition()).getIs_sync().equals("2")){
								GetVisitData(arrayList.get(getAdapterPosition()).getWork_id(), user_id);
							}
						} else {
							// Without a network only an alert is shown and nothing is queued.
							DataBaseHelper.open_alert_dialog(activity, "", getString(R.string.internet_error));
						}
					}
				});

				// Row tap: status "50" opens New_Feedback; "10", "30" and "40" open a detail
				// dialog chosen by date and FalgForEditVisit; any other status does nothing.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String wor_id = arrayList.get(
								getAdapterPosition()).getWork_id();
						String wo_id = arrayList.get(
								getAdapterPosition()).getWork_id();
						String doc_date = arrayList.get(
								getAdapterPosition()).getStart_date();
						double startlatitude = arrayList.get(
								getAdapterPosition()).get_lat();
						double startlongitude = arrayList.get(
								getAdapterPosition()).get_longi();
						String loction = arrayList.get(
								getAdapterPosition()).getLoction();
						String starttime = arrayList.get(
								getAdapterPosition()).getStart_time();
						String endtime = arrayList.get(
								getAdapterPosition()).getEnd_time();
						String Drname = arrayList.get(
								getAdapterPosition()).getName();
						String dr_id = arrayList.get(
								getAdapterPosition()).getClient_id();
						String order_no = arrayList.get(
								getAdapterPosition()).getOrderNo();
						String DR_zone = arrayList.get(
								getAdapterPosition()).getCity();

						String status = arrayList.get(
								getAdapterPosition()).getStatus();

						// The row's id, coordinates, location, times, name, client id, order
						// number and start date are passed as intent extras.
						if (status.equals("50")) {
							Intent feedback = new Intent(mContext,
									New_Feedback.class);
							feedback.putExtra("id", wo_id);
							feedback.putExtra("lat", startlatitude);
							feedback.putExtra("longi", startlongitude);
							feedback.putExtra("location", loction);
							feedback.putExtra("StartTime", starttime);
							feedback.putExtra("EndTime", endtime);
							feedback.putExtra("DrName", Drname);
							feedback.putExtra("DR.id", dr_id);
							feedback.putExtra("Order", order_no);
							feedback.putExtra("start_date", doc_date);
							mContext.startActivity(feedback);
						} else if (status.equals("10")) {
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);
							String currentDate2 = sdf2.format(c.getTime());

							String tourAppDate = arrayList.get(
									getAdapterPosition()).getStart_date();
							Date startdate2 = null, endDate2 = null;
							SimpleDateFormat dateFormat2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);
							try {
								startdate2 = dateFormat2.parse(currentDate2);
								endDate2 = dateFormat2.parse((tourAppDate));

							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (startdate2.equals(endDate2)) {
								if (FalgForEditVisit.equals("1")) {
									pop_for_edit_visit(getAdapterPosition(),
											arrayList, tourAppDate);
								} else {
									pop_up_for_view_detail(
											getAdapterPosition(), arrayList,
											tourAppDate);
								}
							} else {
								pop_for_edit_visit(getAdapterPosition(),
										arrayList, tourAppDate);
							}
						} else if (status.equals("30")) {
							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);
							String currentDate2 = sdf2.format(c.getTime());

							String tourAppDate = arrayList.get(
									getAdapterPosition()).getStart_date();
							Date startdate2 = null, endDate2 = null;
							SimpleDateFormat dateFormat2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);
							try {
								startdate2 = dateFormat2.parse(currentDate2);
								endDate2 = dateFormat2.parse((tourAppDate));

							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (startdate2.equals(endDate2)) {
								if (FalgForEditVisit.equals("1")) {
									pop_for_edit_visit(getAdapterPosition(),
											arrayList, tourAppDate);
								} else {
									pop_up_for_view_detail(
											getAdapterPosition(), arrayList,
											tourAppDate);
								}
							} else {

								pop_for_edit_visit(getAdapterPosition(),
										arrayList, tourAppDate);

							}

						} else if (status.equals("40")) {

							Calendar c = Calendar.getInstance();
							SimpleDateFormat sdf2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);
							String currentDate2 = sdf2.format(c.getTime());

							String tourAppDate = arrayList.get(
									getAdapterPosition()).getStart_date();

							Date startdate2 = null, endDate2 = null;
							SimpleDateFormat dateFormat2 = new SimpleDateFormat(
									"yyyy-MM-dd", Locale.ENGLISH);

							try {

								startdate2 = dateFormat2.parse(currentDate2);
								endDate2 = dateFormat2.parse((tourAppDate));

							} catch (ParseException e) {
								e.printStackTrace();
							}
							if (startdate2.equals(endDate2)) {
								if (FalgForEditVisit.equals("1")) {
									pop_for_edit_visit(getAdapterPosition(),
											arrayList, tourAppDate);
								} else {
									pop_up_for_view_detail(
											getAdapterPosition(), arrayList,
											tourAppDate);
								}
							} else {

								pop_for_edit_visit(getAdapterPosition(),
										arrayList, tourAppDate);

							}
						}
					}
				});
			}

		}

		public void onClick(View v) {

		}

		@Override
		public void OnTaskComplete(String response, int rescode) {
			switch (rescode) {

				case ResponseCodes.SYNC_VISITS:
					try {
						JSONObject jobj = new JSONObject(response);
						boolean succ = jobj.getString("success").equals("success");
						if(succ){
							SQLiteDatabase db = new DataBaseHelper(mContext).getWritableDatabase();
							ContentValues cv = new ContentValues();
							cv.put("Is_Sync", "1");

							db.update("change_log",cv,"Work_id =?",new String[]{String.valueOf(work_id_sync)});
							// The values are cleared because Workoder_today names its column
							// is_sync while change_log uses Is_Sync.
							cv.clear();
							cv.put("is_sync", "1");

							db.update("Workoder_today", cv, "work_id=?", new String[]{String.valueOf(work_id_sync)});
							db.close();
							arrayList.get(index_visit_sync).setIs_sync("1");
							notifyDataSetChanged();
						}else {
							Toast.makeText(mContext, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Toast.makeText(mContext, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
					}
				break;
			}
		}

		/**
		 * View-only dialog: shows name, address, zone, date and status text, plus the original and
		 * new dates for a rescheduled visit; its reschedule button only shows the can_not_sch_vist
		 * toast.
		 */
		private void pop_up_for_view_detail(final int x,
											final ArrayList<Employee> tosendarr, final String startdate) {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_for_listclick_edit);
			dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			dialog.show();

			TextView closetxt = (TextView) dialog.findViewById(R.id.close);
			closetxt.setVisibility(View.GONE);
			TextView dr = (TextView) dialog.findViewById(R.id.drname);
			TextView sttatus = (TextView) dialog.findViewById(R.id.status);
			TextView address = (TextView) dialog.findViewById(R.id.Address);
			TextView zone = (TextView) dialog.findViewById(R.id.Zone);
			TextView visitdate = (TextView) dialog.findViewById(R.id.visitDate);
			address.setText(tosendarr.get(x).getLoction());
			zone.setText(tosendarr.get(x).getZone_name_dr());
			dr.setText(tosendarr.get(x).getName());
			// The raw date is set first so it stays visible if the dd-MM-yyyy conversion below
			// fails.
			visitdate.setText(tosendarr.get(x).getStart_date());
			SimpleDateFormat df_Pickup_date = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.ENGLISH);
			SimpleDateFormat df_inputPickup = new SimpleDateFormat(
					"dd-MM-yyyy", Locale.ENGLISH);
			try {
				Date newPickup = df_Pickup_date.parse(tosendarr.get(x)
						.getStart_date());
				visitdate.setText(df_inputPickup.format(newPickup));
			} catch (ParseException e) {

				e.printStackTrace();
			}
			// A status outside the four known codes leaves statusText null, and the status field
			// then shows no text.
			String statusText = null;
			String s = tosendarr.get(x).getStatus();
			if (s.equals("10")) {
				statusText = getString(R.string.new_visit);

			}
			if (s.equals("50")) {
				statusText = getString(R.string.closed_visit);

			}
			if (s.equals("40")) {
				statusText = getString(R.string.skipped_visit);

			}
			if (s.equals("30")) {
				statusText = getString(R.string.reschedule_visit);

				LinearLayout mainorignal = (LinearLayout) dialog
						.findViewById(R.id.mainorignal);
				LinearLayout mainnewdate = (LinearLayout) dialog
						.findViewById(R.id.mainnewdate);
				mainorignal.setVisibility(View.VISIBLE);
				mainnewdate.setVisibility(View.VISIBLE);
				TextView orignaldate = (TextView) dialog
						.findViewById(R.id.orignaldate);
				TextView newdate = (TextView) dialog.findViewById(R.id.newdate);

				SQLiteDatabase db = new DataBaseHelper(mContext)
						.getReadableDatabase();

				// ORDER BY id DESC LIMIT 1 returns only the newest history row for this visit, so
				// the loop body runs at most once.
				String query = "SELECT * FROM reschedule_history WHERE work_id = ?"
						+ " ORDER BY id DESC LIMIT 1";
				Cursor cc = db.rawQuery(query, new String[]{String.valueOf(tosendarr.get(x).getWork_id())});
				if (cc.moveToFirst()) {

					do {
						String p_date = cc.getString(cc
								.getColumnIndex("orignal_date"));
						String n_date = cc.getString(cc
								.getColumnIndex("new_start_date"));

						SimpleDateFormat df_Pickup_date_p = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);
						SimpleDateFormat df_inputPickup_p = new SimpleDateFormat(
								"dd-MM-yyyy", Locale.ENGLISH);
						try {
							Date new_p = df_Pickup_date_p.parse(p_date);
							orignaldate.setText(df_inputPickup_p
									.format(new_p));
						} catch (ParseException e) {

							e.printStackTrace();
						}
						df_Pickup_date = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);
						df_inputPickup = new SimpleDateFormat(
								"dd-MM-yyyy", Locale.ENGLISH);
						try {
							Date newPickup = df_Pickup_date.parse(n_date);
							newdate.setText(df_inputPickup.format(newPickup));
						} catch (ParseException e) {

							e.printStackTrace();
						}

					} while (cc.moveToNext());

				}

				cc.close();
				db.close();

			}
			sttatus.setText(statusText);

			// Same button pair as the edit dialog, but here the reschedule button only toasts.
			Button b_editvisit = null, b_currnent = null;

			b_editvisit = (Button) dialog.findViewById(R.id.btnOk);
			b_editvisit.setText(R.string.reschedule);
			b_currnent = (Button) dialog.findViewById(R.id.btnCancel);
			b_currnent.setText(R.string.cancel);
			b_currnent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.cancel();

				}
			});

			b_editvisit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Toast.makeText(mContext, getString(R.string.can_not_sch_vist), Toast.LENGTH_SHORT).show();

				}
			});

		}

		/**
		 * Editable dialog: fills the same fields as the view-only dialog, and its reschedule
		 * button opens a date picker whose result is checked and written to the database.
		 */
		private void pop_for_edit_visit(final int x,
										final ArrayList<Employee> tosendarr, final String startDate) {
			final Dialog dialog = new Dialog(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.popup_for_listclick_edit);
			dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			dialog.show();

			TextView closetxt = (TextView) dialog.findViewById(R.id.close);
			closetxt.setVisibility(View.GONE);
			TextView dr = (TextView) dialog.findViewById(R.id.drname);
			TextView sttatus = (TextView) dialog.findViewById(R.id.status);
			TextView address = (TextView) dialog.findViewById(R.id.Address);
			TextView zone = (TextView) dialog.findViewById(R.id.Zone);
			TextView visitdate = (TextView) dialog.findViewById(R.id.visitDate);
			address.setText(tosendarr.get(x).getLoction());
			zone.setText(tosendarr.get(x).getZone_name_dr());
			dr.setText(tosendarr.get(x).getName());
			visitdate.setText(tosendarr.get(x).getStart_date());
			SimpleDateFormat df_Pickup_date = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.ENGLISH);
			SimpleDateFormat df_inputPickup = new SimpleDateFormat(
					"dd-MM-yyyy", Locale.ENGLISH);
			try {
				Date newPickup = df_Pickup_date.parse(tosendarr.get(x)
						.getStart_date());
				visitdate.setText(df_inputPickup.format(newPickup));
			} catch (ParseException e) {

				e.printStackTrace();
			}
			String statusText = null;
			String s = tosendarr.get(x).getStatus();
			if (s.equals("10")) {
				statusText = getString(R.string.new_visit);

			}
			if (s.equals("50")) {
				statusText = getString(R.string.closed_visit);

			}
			if (s.equals("40")) {
				statusText = getString(R.string.skipped_visit);

			}
			if (s.equals("30")) {
				statusText = getString(R.string.reschedule_visit);

				LinearLayout mainorignal = (LinearLayout) dialog
						.findViewById(R.id.mainorignal);
				LinearLayout mainnewdate = (LinearLayout) dialog
						.findViewById(R.id.mainnewdate);
				mainorignal.setVisibility(View.VISIBLE);
				mainnewdate.setVisibility(View.VISIBLE);
				TextView orignaldate = (TextView) dialog
						.findViewById(R.id.orignaldate);
				TextView newdate = (TextView) dialog.findViewById(R.id.newdate);

				SQLiteDatabase db = new DataBaseHelper(mContext)
						.getReadableDatabase();

				String query = "SELECT * FROM reschedule_history WHERE work_id = ?"
						+ " ORDER BY id DESC LIMIT 1";
				Cursor cc = db.rawQuery(query, new String[]{String.valueOf(tosendarr.get(x).getWork_id())});
				if (cc.moveToFirst()) {

					do {
						String p_date = cc.getString(cc
								.getColumnIndex("orignal_date"));
						String n_date = cc.getString(cc
								.getColumnIndex("new_start_date"));

						// The two dates are parsed in the reverse order of the view-only dialog,
						// with the same result: new_start_date goes into newdate and orignal_date
						// into orignaldate.
						SimpleDateFormat df_Pickup_date_p = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);
						SimpleDateFormat df_inputPickup_p = new SimpleDateFormat(
								"dd-MM-yyyy", Locale.ENGLISH);
						try {
							Date new_p = df_Pickup_date_p.parse(n_date);
							newdate.setText(df_inputPickup_p.format(new_p));
						} catch (ParseException e) {

							e.printStackTrace();
						}
						df_Pickup_date = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.ENGLISH);
						df_inputPickup = new SimpleDateFormat(
								"dd-MM-yyyy", Locale.ENGLISH);
						try {
							Date newPickup = df_Pickup_date.parse(p_date);
							orignaldate.setText(df_inputPickup.format(newPickup));
						} catch (ParseException e) {

							e.printStackTrace();
						}

					} while (cc.moveToNext());

				}

				cc.close();
				db.close();

			}
			sttatus.setText(statusText);

			Button b_editvisit = null, b_currnent = null;

			b_editvisit = (Button) dialog.findViewById(R.id.btnOk);
			b_editvisit.setText(getString(R.string.reschedule));
			b_currnent = (Button) dialog.findViewById(R.id.btnCancel);
			b_currnent.setText(R.string.cancel);
			b_currnent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.cancel();

				}
			});

			b_editvisit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The picker always opens on today's date rather than on the visit's current
					// date.
					final Calendar c = Calendar.getInstance();
					pYear = c.get(Calendar.YEAR);
					pMonth = c.get(Calendar.MONTH);
					pDay = c.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog dpd = new DatePickerDialog(mContext,
							new DatePickerDialog.OnDateSetListener() {
								// only the first callback is handled
								int count = 0;

								@Override
								public void onDateSet(DatePicker arg0,
													  int arg1, int arg2, int arg3) {

									// Today as yyyy-MM-dd, compared against the picked date below.
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd", Locale.ENGLISH);
									String currentDate = sdf.format(new Date());

									if (count == 0) {

										String roca;
										// The picker month is zero-based, so 1 is added; month and
										// day are then zero-padded, so month index 2 and day 7
										// give "03" and "07".
										int l = arg2 + 1;
										String month = "" + l;
										int s = month.length();

										if (s == 1) {
											String a = "0";
											roca = a + month;
										} else {
											roca = month;

										}

										String day = "" + arg3;
										int c = day.length();

										String date;
										if (c == 1) {
											String a = "0";
											date = a + day;
										} else {
											date = day;
										}
										// Building the string this way gives the same yyyy-MM-dd
										// form as the stored start dates.
										RescheduleDate = arg1 + "-" + roca + "-"
												+ date;
										SimpleDateFormat dateFormat = new SimpleDateFormat(
												"yyyy-MM-dd", Locale.ENGLISH);

										Date startdate = null, endDate = null;
										try {

											startdate = dateFormat
													.parse((currentDate));
											endDate = dateFormat
													.parse((RescheduleDate));
										} catch (ParseException e) {
											e.printStackTrace();
										}

										// Today or any later day is accepted; an earlier day shows
										// the invalid-date alert and nothing is written.
										if (startdate.before(endDate)
												|| startdate.equals(endDate)) {
											String tour_city = tosendarr.get(
													x).getCity();
											Log.d("city of Dr", "-->" + tour_city);
											DataBaseHelper helper = new DataBaseHelper(
													mContext);
											SQLiteDatabase db = helper
													.getReadableDatabase();
											// getTourPlanForDate is asked about the picked date
											// and the visit's city. A result of "1", or a
											// bribeno_required preference of "0", allows the
											// reschedule; otherwise "2" shows the message ending
											// in vist_tour_not_approved_2, and any other result
											// shows the city_not_in_tour2 message with
											// term_Doctors.
											String bribeno_status = helper
													.getTourPlanForDate(
															RescheduleDate,
															tour_city);

											if (bribeno_status.equalsIgnoreCase("1")
													|| bribeno_promtive.equalsIgnoreCase("0")) {

												SimpleDateFormat sdf2 = new SimpleDateFormat(
														"yyyy-MM-dd HH:mm:ss",
														Locale.ENGLISH);
												String currentDate2 = sdf2
														.format(new Date());
												// The visit moves to the new date with status "30",
												// gets the current timestamp in skip_resch_time,
												// loses its check-in and check-out times and is
												// marked unsynced so the sync icon offers it again.
												ContentValues cv = new ContentValues();
												cv.put("start_date",
														RescheduleDate);
												cv.put("status", "30");
												cv.put("skip_resch_time",
														currentDate2);

												cv.put("checkin_time", "");
												cv.put("checkout_time", "");
												cv.put("is_sync", "0");
												String xe = tosendarr.get(x).getWork_id();

												db.update(
														"Workoder_today",
														cv,
														"work_id"
																+ " = ?",
														new String[]{String.valueOf(xe)});

												cv.clear();

												// The change_log entry is updated, not inserted, so
												// only an existing row for this work id receives the
												// "resch" action.
												cv.put("Action", "resch");
												cv.put("Is_Sync", "0");
												cv.put("Work_id", xe);
												// The local date variable is reused to hold a
												// dd-MM-yyyy HH:mm:ss timestamp for dateCreated.
												date = new SimpleDateFormat(
														"dd-MM-yyyy HH:mm:ss",
														Locale.ENGLISH)
														.format(new Date());
												cv.put("dateCreated", date);
												db.update("change_log", cv,
														"Work_id" + " = ?",
														new String[]{String.valueOf(xe)});
												cv.clear();

												// The history row keeps the date the visit had when
												// the dialog opened alongside the new date; the
												// dialogs read the newest of these rows.
												cv.put("orignal_date",
														startDate);
												cv.put("work_id", xe);
												cv.put("new_start_date",
														RescheduleDate);
												db.insert("reschedule_history", null, cv);

												db.close();

												// The in-memory row gets the same changes so the
												// card updates without a new query; it stays in this
												// day's list until the list is rebuilt.
												if (arrayList.size() > 0) {
													arrayList.get(x).setStatus("30");
													arrayList.get(x).setIs_sync("0");

													arrayList.get(x).setStart_date(RescheduleDate);
													notifyDataSetChanged();

												}

											} else {
												db.close();
												AlertDialog.Builder alert = new AlertDialog.Builder(
														mContext);
												String short_date = DataBaseHelper
														.convert_date_short_form(RescheduleDate);
												if (bribeno_status
														.equalsIgnoreCase("2")) {
													alert.setMessage(getString(R.string.visi_resch_error_1)
															+ " "
															+ short_date
															+ " "
															+ getString(R.string.vist_tour_not_approved_2));
												} else {
													alert.setMessage(getString(R.string.visit_cannt_resch_because1)
															+ " "
															+ term_Doctors
															+ " " + getString(R.string.city_not_in_tour2) + " "
															+ short_date
															+ getString(R.string.resch_tour_3));
												}
												alert.setPositiveButton(
														R.string.ok,
														new DialogInterface.OnClickListener() {

															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																dialog.cancel();
															}
														});
												alert.show();
											}

										} else {

											AlertDialog.Builder alert = new AlertDialog.Builder(
													mContext);
											alert.setTitle(
													R.string.invalide_date_selected);
											alert.setMessage(
													R.string.please_select_future_date);
											alert.setPositiveButton(
													R.string.ok,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.cancel();
														}
													});
											alert.show();
										}
									}
									// count rises after every callback, so only the first one does
									// any work, and the detail dialog is closed whatever the
									// outcome.
									count++;
									dialog.cancel();

								}
							}, pYear, pMonth, pDay);

					dpd.show();

				}
			});

		}

		/**
		 * Sends one visit to the server: the work id is recorded for OnTaskComplete, the visit's
		 * rows are gathered by getVisitDataByWorkId and turned into a JSONArray by
		 * getVisitSyncData, and they are posted with dbname, key and the first row's status.
		 */
		private void GetVisitData(String work_id,String user_id) {
			work_id_sync=work_id;
			DataBaseHelper db = new DataBaseHelper(mContext);
			ArrayList<SyncEmployee> dataToSend = db.getVisitDataByWorkId(work_id,user_id,mContext);
			JSONArray visit_data = null;
			// Any failure here, including an empty result for this work_id, shows a retry toast
			// and nothing is sent.
			try {
				visit_data = db.getVisitSyncData(dataToSend, mContext);
				List<NameValuePair> pairs = new ArrayList<>();
				pairs.add(new BasicNameValuePair("dbname", dbname));
				pairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
				pairs.add(new BasicNameValuePair("status", dataToSend.get(0)
						.getStatus()));
				pairs.add(new BasicNameValuePair("data", visit_data
						.toString()));

				Log.d("data to sync Visit", visit_data.toString());
				// The endpoint is LoginActivity.BaseUrl with this fixed path appended.
				String visitSync_url = LoginActivity.BaseUrl+ "mobileapp/dataSynByMobileAppofflineNew/format/json";
				// this adapter is passed as the callback and SYNC_VISITS as the code, which is how
				// the response reaches OnTaskComplete.
				asyncCalls = new AsyncCalls(pairs, visitSync_url,mContext, this, ResponseCodes.SYNC_VISITS);
				// From Honeycomb on the request runs on the thread-pool executor so it is not
				// queued behind other AsyncTasks; older releases use plain execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					asyncCalls.execute();
			} catch (Exception e) {
				Toast.makeText(mContext, getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only the most recent request is held in asyncCalls, so that is the one cancelled and told
	 * the activity is finishing.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ProgressDismiss", "onDes");
		if (asyncCalls != null) {
			asyncCalls.cancel(true);
			asyncCalls.onActivityFinish();
		}

	}

}
