package com.belnonia.fragments;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import com.PelvoLor.FirmOffline.AddBulkVisitToFirmOffline;
import com.PelvoLor.FirmOffline.AddBulkVisitToFirmV2;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.beats.BeatActivity;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.utils.Utils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Fragment holding the tour-plan dialogs. Both dialogs build their checkboxes at run time and find
 * them again by sequential view ids.
 */
public class Promptive_bribeno extends Fragment {

	View rootView;
	public Calendar month;

	public calAdapter adapter;

	StringBuilder city;
	/**
	 * One past the last zone or city checkbox id, counting up from 500; the OK loops read ids 500
	 * up to but not including this value.
	 */
	int checkboxid;
	ArrayList<String> city_arrList;
	ActivityResultLauncher<Intent> someActivityResultLauncher;
	StringBuilder cc;
	/**
	 * One past the last city checkbox id in the city list, counting up from 1000; it is reset each
	 * time that list is rebuilt.
	 */
	int checkboxid22;
	boolean ff;
	int is_firm_offline = 0;
	int is_firm_visit_offline = 0;
	int beat_flag = 0;
	String startWorkData;
	/**
	 * Checked state per city name, kept across filter rebuilds so a choice survives being filtered
	 * out of view and back in.
	 */
	HashMap<String, Boolean> hashMap_citySelected;
	int is_gopal;
	String cityForDeviation;
	/**
	 * Shows a zone picker, then a city picker for the chosen zones, and saves the chosen cities
	 * to the tour plan of the selected date.
	 * @param dateSelected Calendar date selected for the tour action.
	 * @param cityStr Comma-separated cities already set for that date.
	 * @param zoneStr Not used here.
	 */
	protected void updatetourplan(final String dateSelected, String cityStr,String zoneStr) {
		boolean status = ConnectionDetector.checkNetworkStatus(getActivity());
		SharedPreferences settings = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		String zone_names = settings.getString("zones_name", null);
		 // "zones_name" must be present in the preferences, since split is called on it directly;
		 // the parts are not trimmed.
		 final String[] zone_name_arr=zone_names.split(",");
         final String[] city_arr=cityStr.split(",");

		city_arrList = new ArrayList<String>();
		 if (city_arr != null && city_arr.length > 0) {
		 	for (int cityIndex = 0; cityIndex < city_arr.length; cityIndex++) {
				 city_arrList.add(city_arr[cityIndex]);
			 }
		 }
		final List<String> zone_name_arrList = new ArrayList<String>();
		 for (int zoneIndex = 0; zoneIndex < zone_name_arr.length; zoneIndex++) {
			 zone_name_arrList.add(zone_name_arr[zoneIndex]);
		 }
		final Dialog dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
				dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Both branches show the dialog, so network status does not change the flow here.
		if(status) {
			dialog.show();
		}else{
			dialog.show();
		}

		Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		final LinearLayout ln = (LinearLayout) dialog.findViewById(R.id.check_layout);
		TextView dialog_header = (TextView) dialog.findViewById(R.id.Header);
		dialog_header.setText("Select zone to add location");

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});

		// ############ using checkbox ###################

		 checkboxid = 500;
		// Zone checkboxes get ids 500, 501, ... and checkboxid ends one past the last, so the OK
		// loop covers exactly these.
		for (int a = 0; a < zone_name_arrList.size(); a++) {
			CheckBox cb = new CheckBox(getActivity());
			cb.setText(zone_name_arrList.get(a));
			cb.setId(checkboxid);
			checkboxid++;

			ln.addView(cb);
			if (getResources().getBoolean(R.bool.isTablet)) {
				cb.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				cb.setPadding(10, 0, 0, 10);
			}
		}
		// ########### when clicked on submit button of popup ...

		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				city = new StringBuilder();
				
				for (int i = 500; i < checkboxid; i++) {
					CheckBox chk = (CheckBox) dialog.findViewById(i);
					if (chk.isChecked()) {
						if (city.length() > 0)
							city.append(",");
						// Builds an SQL IN list, e.g. zones North and O'Neil give
						// upper('North'),upper('O''Neil'); sqlEscapeString quotes the name and
						// doubles inner quotes.
						city.append("upper(" + DatabaseUtils.sqlEscapeString(chk.getText().toString()) + ")");
					}

				}
					
				// ########################### for city checkbox
				// filter implementation..

					dialog.findViewById(R.id.searchlay).setVisibility(View.VISIBLE);
					EditText citySearch = (EditText) dialog.findViewById(R.id.search);
					citySearch.setVisibility(View.VISIBLE);
					// getCities clears the layout, so the zone checkboxes are replaced by city
					// checkboxes inside the same dialog.
					getCities(city, ln, dialog, city_arrList, citySearch);

				// ############# this dialog is called for show city list

				dialog.show();
					TextView dialog_header = (TextView) dialog
							.findViewById(R.id.Header);
					dialog_header.setText(R.string.select_city_add_deviation);
					final Button okButton = (Button) dialog
							.findViewById(R.id.btnOk);

					// Replaces the zone-step listener on the same button, so the next OK press
					// saves cities instead of loading them.
					okButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							cc = new StringBuilder();

							// Only checkboxes currently in the layout are read; a city hidden by
							// the search filter is not included even if the map marks it checked.
							for (int i = 1000; i < checkboxid22; i++) {
								CheckBox chk = (CheckBox) dialog
										.findViewById(i);
								if (chk.isChecked()) {
									ff = true;
									if (cc.length() > 0)
										cc.append(",");
									cc.append(chk.getText().toString());
								}
							}
							if(ff) {
								DataBaseHelper dbhelper = new DataBaseHelper(
										getActivity());
								SQLiteDatabase db = dbhelper.getWritableDatabase();
								ContentValues cv = new ContentValues();

								// Stores the plain names joined by commas, e.g. "Pune,Nashik", not
								// the upper(...) form used in queries.
								cv.put("city", cc.toString());
								db.update("bribeno", cv,
										"visit_date=?",
										new String[]{dateSelected});
								dialog.dismiss();

								// Each tour update also inserts a change_log row keyed by the
								// date, with Is_Sync "0".
								cv.clear();
								cv.put("Action", "TP_UPDATE");
								cv.put("Is_Sync", "0");
								cv.put("Work_id", dateSelected);
								cv.put("dateCreated", Utils.getDateTime());
								db.insert("change_log", null, cv);
								db.close();

								Toast.makeText(getActivity(), getString(R.string.tour_updated),
										Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(getActivity(),getString(R.string.please_select_an_oprtion_press_cancel),
										Toast.LENGTH_LONG).show();
							}
						}
					});

				}
			});

	}

	/**
	 * Lets the user pick cities of the tour plan and opens the visit screen that matches the flags.
	 * @param dateSelected Calendar date selected for the tour action.
	 * @param cityStr Cities available for the tour workflow.
	 * @param beatId Beat identifier selected from the beat plan screen.
	 * @param beatName Beat name selected from the beat plan screen.
	 * @param to_beat Flag indicating whether the tour-plan action should continue to beat planning.
	 * @param to_frirm Flag indicating whether the tour-plan action should continue to firm visits.
	 * @param to_hospital Flag indicating whether the tour-plan action should continue to hospital visits.
	 */
	protected void pop_city_from_tour_table(final String dateSelected, String cityStr, final String beatId, final String beatName, final boolean to_beat, final boolean to_frirm, final boolean to_hospital) {
		Log.d("FirmsVisit","Firms "+to_frirm);
		Log.d("city ---->","city "+cityStr);

		// items holds trimmed names for display, while city below keeps the raw split parts.
		List<String> items = new ArrayList<String>(Arrays.asList(cityStr.split("\\s*,\\s*")));

		final String[] city = cityStr.split(",");

		if(is_gopal==1) {
			// yyyy-MM-dd with an English locale, so dateSelected must use the same format for the
			// equality check below.
			String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
			DataBaseHelper dbHelper = new DataBaseHelper(requireContext());
			// Expects "type,city"; reading index 1 needs at least one comma in the stored value.
			String[] startWorkDataNew = dbHelper.getTodayStartWorkData(today).split(",");
			startWorkData = startWorkDataNew[0];
			String startWorkDataCity = startWorkDataNew[1];

			if (!dateSelected.equals(today)) {
				popupToChangeSatrtWorkCity("Can't create visit for future date.");
				return;
			}

			// For start-work type "HO", only cities equal to the start-work city (trimmed,
			// case-insensitive) stay in the list; with no match nothing is shown.
			if (startWorkData.equals("HO")) {
				boolean match = false;
				for (int i = 0; i < city.length; i++) {
					String loc = city[i];
					if (loc.trim().equalsIgnoreCase(startWorkDataCity.trim()))
						match = true;
					else
						items.remove(loc);
				}
				if(!match){
					popupToChangeSatrtWorkCity("Kindly change your start work location type.");
					return;
				}
			}

		}

		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dialog.show();

		Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		final LinearLayout ln = (LinearLayout) dialog
				.findViewById(R.id.check_layout);
		TextView dialog_header = (TextView) dialog.findViewById(R.id.Header);
		dialog_header.setText(R.string.select_city_add_visits);

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});

		// ############ using checkbox ###################

		checkboxid = 500;
		// Ids restart at 500, the same range the OK loop below reads.
		for (int a = 0; a < items.size(); a++) {

			CheckBox cb = new CheckBox(getActivity());
			cb.setText(items.get(a));
			cb.setId(checkboxid);
			checkboxid++;
			ln.addView(cb);

			if (getResources().getBoolean(R.bool.isTablet)) {
				cb.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				cb.setPadding(10, 0, 0, 10);
			}

		}

		// ########### when clicked on submit button of popup ...
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String citysUpperValue = null;
				String citysValue= null;
				// Builds two parallel lists, e.g. Pune and O'Neil give
				// upper('Pune'),upper('O''Neil') for queries and Pune,O'Neil for display.
				for (int i = 500; i < checkboxid; i++) {
					CheckBox chk = (CheckBox) dialog.findViewById(i);
					if (chk.isChecked()) {
						String selectedCity="upper(" + DatabaseUtils.sqlEscapeString(chk.getText().toString())
								+ ")";
						if (citysUpperValue==null){
							citysUpperValue=selectedCity;
							citysValue=chk.getText().toString();
						} else {
							citysUpperValue+=","+selectedCity;
							citysValue += "," + chk.getText().toString();
						}
					}
				}
				// Set even when nothing was checked, in which case it becomes null.
				cityForDeviation = citysUpperValue;
				// With nothing checked, OK does nothing and the dialog stays open.
				if (citysUpperValue != null) {
					// beat_flag takes precedence over the three flags; isVisit then passes them on
					// as 1 firm, 2 hospital, 3 beat, 0 none.
					if(beat_flag==1){
						Intent intent = new Intent(getActivity(), BeatActivity.class);
						intent.putExtra("selectCity",citysValue);
						intent.putExtra("selectBeatId",beatId);
						intent.putExtra("selectBeatName",beatName);
						intent.putExtra("city", citysUpperValue);
						intent.putExtra("city_nor", citysValue);
						intent.putExtra("selectdate", dateSelected);
						if (to_frirm)
							intent.putExtra("isVisit", 1);
						else if (to_hospital)
							intent.putExtra("isVisit", 2);
						else if (to_beat)
							intent.putExtra("isVisit", 3);
						else
							intent.putExtra("isVisit", 0);
						someActivityResultLauncher.launch(intent);
						dialog.dismiss();

					}else if(to_frirm) {
						Log.d("FirmsVisit","Firms if"+to_frirm);
						Bundle args = new Bundle();
						args.putString("city", citysUpperValue);
						args.putString("city_nor", citysValue);
						args.putString("selectdate", dateSelected);

						Fragment fragment = new AddBulkVisitToFirm();
						Log.d("is_firm",is_firm_offline+" "+is_firm_visit_offline);

						// Both offline flags pick the offline screen, is_firm_offline alone picks
						// V2, otherwise the default screen is used.
						if (is_firm_offline==1 && is_firm_visit_offline==1){
							fragment = new AddBulkVisitToFirmOffline();
						} else if (is_firm_offline==1){
							fragment = new AddBulkVisitToFirmV2();
						}
						fragment.setArguments(args);
						// add rather than replace, so this fragment stays under the new one until
						// the "ptour" back-stack entry is popped.
						getActivity().getSupportFragmentManager().beginTransaction()
								.add(R.id.frame, fragment).addToBackStack("ptour")
								.commit();
						dialog.dismiss();

					} else if (to_hospital) {
						dialog.dismiss();
						Intent i = new Intent(getActivity(), ViewAllIncharges.class);
						i.putExtra("fromVisits",true);
						i.putExtra("city", citysUpperValue);
						i.putExtra("city_nor", citysValue);
						i.putExtra("selectdate", dateSelected);
						getActivity().startActivity(i);
					}
					else if (to_beat) {
						Bundle args = new Bundle();
						args.putString("city", citysUpperValue);
						args.putString("city_nor", citysValue);
						args.putString("selectdate", dateSelected);
						Fragment fragment = new Beat_list();
						fragment.setArguments(args);

						getActivity().getSupportFragmentManager()
								.beginTransaction().add(R.id.frame, fragment)
								.addToBackStack("ptour").commit();
						dialog.dismiss();
					} else {
						Bundle args = new Bundle();
						args.putString("city", citysUpperValue);
						args.putString("city_nor", citysValue);
						args.putString("selectdate", dateSelected);
						Fragment fragment = new Calendar_add_visit();
						fragment.setArguments(args);

						getActivity().getSupportFragmentManager()
								.beginTransaction().add(R.id.frame, fragment)
								.addToBackStack("ptour").commit();
						dialog.dismiss();
					}
				}
			}
		});

	}

	public void refreshCalendar() {
		TextView title = (TextView) rootView.findViewById(R.id.title);

		// Days are rebuilt before notifying, so the grid redraws with the new month's data.
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		// Title shows the full month name and a four-digit year.
		title.setText(DateFormat.format("MMMM yyyy", month));
	}

	protected void getCities(StringBuilder stringBuilder,final LinearLayout ln,final Dialog dialog,final ArrayList<String> city_already,EditText citySearch) {

		// from dialog check box selection Keep track (hash all checkbox)
		hashMap_citySelected= new HashMap<>();

		ln.removeAllViews();
		String city = null;

		// stringBuilder is inserted into the SQL as is, so it must hold already-escaped literals;
		// upper on both sides makes the zone match case-insensitive.
		String selectQueryUser = "SELECT * FROM  city  where upper(zone_name) in(" + stringBuilder
				+ " )"  + " ORDER by city" + " asc";
		DataBaseHelper dbhelper = new DataBaseHelper(getActivity());
		SQLiteDatabase sqLiteExceptionDatabase = dbhelper.getReadableDatabase();

		final ArrayList<String> Dr_city_arr = new ArrayList<String>();;

		Cursor c3 = sqLiteExceptionDatabase.rawQuery(selectQueryUser, null);

		if (c3.moveToFirst()) {
			do {
				city = c3.getString(c3.getColumnIndex("city"));

				// Drops repeated city names while keeping the alphabetical order from the query.
				if (Dr_city_arr.contains(city)) {
				} else {
					Dr_city_arr.add(city);
				}
			} while (c3.moveToNext());

			sqLiteExceptionDatabase.close();
		} else {
			sqLiteExceptionDatabase.close();
		}

		checkboxid22 = 1000;
		for (int a = 0; a < Dr_city_arr.size(); a++) {
			CheckBox cb = new CheckBox(getActivity());
			cb.setText(Dr_city_arr.get(a));
			cb.setId(checkboxid22);
			// The map is new here, so only cities from city_already start checked.
			if (city_already.contains(Dr_city_arr.get(a))) {
				cb.setChecked(true);
				hashMap_citySelected.put(Dr_city_arr.get(a),true);
			}
			if (hashMap_citySelected.containsKey(Dr_city_arr.get(a))) {
				boolean c = hashMap_citySelected.get(Dr_city_arr.get(a));
				if (c) {
					cb.setChecked(true);
					hashMap_citySelected.put(Dr_city_arr.get(a),true);
				} else {
					cb.setChecked(false);
				}
			}

			checkboxid22++;
			ln.addView(cb);

			if (getResources().getBoolean(R.bool.isTablet)) {
				cb.setTextSize(getResources().getDimension(
						R.dimen.card_view_text_size));
				cb.setPadding(10, 0, 0, 10);
			}

			// Attached after the initial check state is set, so building the list does not trigger
			// it.
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					hashMap_citySelected.put(buttonView.getText().toString(),isChecked);

				}
			});

		}

		// Shown only when the chosen zones have at least one city.
		if (Dr_city_arr.size() > 0) {
			dialog.show();
		}
		final ArrayList<String> searchArrayList = new ArrayList<String>();
		// ############## when we start typing in search box

		citySearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable edt) {

				searchArrayList.clear();
				// Case-insensitive substring match against the full city list.
				if (edt.length() > 0) {
					for (String city : Dr_city_arr) {
						if (city.toLowerCase(Locale.ENGLISH).contains(
								edt.toString().toLowerCase())) {
							searchArrayList.add(city);
						}

					}
					// When nothing matches, the previous list stays on screen unchanged.
					if (searchArrayList.size() > 0) {

						ln.removeAllViews();

						// Ids restart at 1000, so the OK loop sees only the rebuilt, filtered
						// boxes.
						checkboxid22 = 1000;
						for (int a = 0; a < searchArrayList.size(); a++) {
							CheckBox cb = new CheckBox(getActivity());
							cb.setText(searchArrayList.get(a));
							cb.setId(checkboxid22);
							if (city_already.contains(searchArrayList.get(a))) {
								cb.setChecked(true);
							}
							// The map overrides city_already, so a listed city the user unchecked
							// stays unchecked after filtering.
							if (hashMap_citySelected.containsKey(searchArrayList.get(a))) {
								boolean c = hashMap_citySelected.get(searchArrayList.get(a));
								if (c) {
									cb.setChecked(true);
									hashMap_citySelected.put(searchArrayList.get(a),true);
								} else {
									cb.setChecked(false);
								}
							}
							checkboxid22++;
							ln.addView(cb);

							if (getResources().getBoolean(R.bool.isTablet)) {
								cb.setTextSize(getResources().getDimension(
										R.dimen.card_view_text_size));
								cb.setPadding(10, 0, 0, 10);
							}

							cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									hashMap_citySelected.put(buttonView.getText().toString(),isChecked);
								}
							});

						}

					}
				} else {
					// Empty search text restores the full list, with the remembered check states
					// applied.
					ln.removeAllViews();
					ln.removeAllViews();

					checkboxid22 = 1000;
					for (int a = 0; a < Dr_city_arr.size(); a++) {
						CheckBox cb = new CheckBox(getActivity());
						cb.setText(Dr_city_arr.get(a));
						cb.setId(checkboxid22);
						if (city_already.contains(Dr_city_arr.get(a))) {
							cb.setChecked(true);
						}
						checkboxid22++;
						ln.addView(cb);

						if (hashMap_citySelected.containsKey(Dr_city_arr.get(a))) {
							boolean c = hashMap_citySelected.get(Dr_city_arr.get(a));
							if (c) {
								cb.setChecked(true);
								hashMap_citySelected.put(Dr_city_arr.get(a),true);
							} else {
								cb.setChecked(false);
							}
						}
						if (getResources().getBoolean(R.bool.isTablet)) {
							cb.setTextSize(getResources().getDimension(
									R.dimen.card_view_text_size));
							cb.setPadding(10, 0, 0, 10);
						}

						cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								hashMap_citySelected.put(buttonView.getText().toString(),isChecked);
							}
						});

					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence edt, int start,
					int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence edt, int start,
					int before, int count) {

			}
		});

	}

}
