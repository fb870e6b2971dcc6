package com.belnonia.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.TalviNex.Apply_leave;
import com.Melvero.Helperfunctions;
import com.adapter.CampaignModel;
import com.belnonia.Cal_adapter;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.WorkAgendaPojo;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar screen for the tour plan. Tapping a day opens a view, deviation or add flow depending
 * on the month's approval state, whether a plan exists for that day, and how the day compares with
 * today.
 */
public class Promptive_bribeno extends Fragment {
	/**
	 * The month currently shown. The arrow buttons change it in place, and the day-tap handler
	 * reads its year and month to build the tapped date.
	 */
	public Calendar month;
	public calAdapter adapter;
	
	
	/**
	 * Feature switches where 1 turns the feature on and any other value leaves it off.
	 */
	int is_tp_online = 0 ;
	int is_percos = 0 ;
	int bribeno_with_work_agenda =  0;
	

	ArrayList<CampaignModel> mCampaignList;
	String selectCampId;
	String selectCampName;

	ArrayList<WorkAgendaPojo> workAgendaPojos;
	String selectWorkAgendaId;
	String selectWorkAgendaName;

	ArrayList<TourToDo> tourToDos_arr ;

	ArrayList<String> tourToDos_date;
	ArrayList<String> dateArray_Leave ;
	ArrayList<String> dateArray_Holiday ;

	String currDate ;
	Dialog dialog;
	ArrayList<String> days_week ;
	GridView gridview ;
	GridView gridview2;
	ImageView next,previous;
	TextView title;
	private Button Create_tour_btn ;
	ArrayList<String> strings_date_back ;
	ArrayList<String> strings_date_back_dead_line ;

	LinearLayout holidayLay;

	View rootView;
	String is_approved_m;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		rootView = inflater.inflate(R.layout.calander_new_design, container, false);

		Log.w("tourToDos ", "onCreateView");

		// The fragment instance and its fields survive configuration changes, but the views are
		// inflated again on every call here.
		setRetainInstance(true);
		gridview2 = (GridView) rootView.findViewById(R.id.gridview2);
		gridview = (GridView) rootView.findViewById(R.id.gridview);
		Create_tour_btn = (Button) rootView.findViewById(R.id.create_tour) ;
		days_week = new ArrayList<String>();

		// The header runs Sunday to Saturday, so the date grid below is read against this column
		// order.
		days_week.add("SUN");
		days_week.add("MON");
		days_week.add("TUE");
		days_week.add("WED");
		days_week.add("THU");
		days_week.add("FRI");
		days_week.add("SAT");
		Cal_adapter weekadapter = new Cal_adapter(getActivity(),days_week);
		gridview2.setAdapter(weekadapter);
		title = (TextView) rootView.findViewById(R.id.title);
		previous  = (ImageView) rootView.findViewById(R.id.previous);
		next = (ImageView) rootView.findViewById(R.id.next);
		
		holidayLay = (LinearLayout) rootView.findViewById(R.id.holidayLay);
		
		Create_tour_btn.setVisibility(View.VISIBLE);


		Create_tour_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Today's month is captured when the button is clicked, not when a month is
				// picked.
				String current_month_year = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
				int year_x,month_x,day;

				Calendar cal = Calendar.getInstance();
				year_x = cal.get(Calendar.YEAR);
				month_x = cal.get(Calendar.MONTH);
				day = cal.get(Calendar.DATE);

				DatePickerDialog datePicker = new DatePickerDialog(getActivity(),
						new DatePickerDialog.OnDateSetListener() {
							// The body runs only on the first callback from this dialog, and any
							// later call is ignored. A new dialog, with a fresh flag, is built on
							// each click.
							int handled = 0;

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear,
												  int dayOfMonth) {
								if (handled==0){
									handled = 1;
									// The picker's month index is zero-based. Index 2 becomes 3
									// and is padded to "-03", so the string parses with the same
									// "yyyy-MM" pattern as the current month.
									monthOfYear = monthOfYear + 1;
									String selected_month;
									if (monthOfYear<10){
										selected_month = (year + "-0" + (monthOfYear));
									}else {
										selected_month = (year + "-" + (monthOfYear));
									}

									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM",
											Locale.ENGLISH);
									try {
										Date date1 = sdf.parse(current_month_year);
										Date date2 = sdf.parse(selected_month);
										// Both values parse to the first of their month, so the
										// comparison works at month level. A past month only shows
										// a toast, while the current or a later month goes to
										// check_status. A parse failure does nothing.
										if (date1.after(date2)){
											Toast.makeText(getActivity(),getString(R.string.tour_already_approved),Toast.LENGTH_LONG).show();
										}else if (date1.equals(date2)){
											check_status(selected_month);
										}else if (date1.before(date2)){
											check_status(selected_month);

										}
									}catch (java.text.ParseException e){
									}
								}

							}
						}, year_x, month_x, day);

				// hide the day spinner so that only month and year can be picked
				try {
					// Hides the day spinner by looking up private fields by name. If no field
					// matches, nothing is hidden, and any reflection error is swallowed, so the
					// full picker still opens.
					Field[] datePickerDialogFields = datePicker.getClass().getDeclaredFields();
					for (Field datePickerDialogField : datePickerDialogFields) {
						if (datePickerDialogField.getName().equals("mDatePicker")) {
							datePickerDialogField.setAccessible(true);
							DatePicker datePickerFields = (DatePicker) datePickerDialogField.get(datePicker);
							Field datePickerField = null;
							Field[] datePickerFields2 = datePickerDialogField.getType().getDeclaredFields();
							for (Field datePickerField2 : datePickerFields2) {
								if ("mDaySpinner".equals(datePickerField2.getName())) {
									datePickerField = datePickerField2;
									datePickerField.setAccessible(true);
									Object dayPicker = datePickerField.get(datePickerFields);
									((View) dayPicker).setVisibility(View.GONE);
								}
							}
						}
					}
				}
				catch (Exception ex) {
				}
				// Spinner mode is forced because the calendar view would still let a day be
				// chosen.
				datePicker.getDatePicker().setCalendarViewShown(false);
				datePicker.getDatePicker().setSpinnersShown(true);


				datePicker.show();

			}
		});

		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// January wraps to December of the previous year on day 1. The month is updated
				// before refreshCalendar and the fetch because both read it.
				if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
				}
				refreshCalendar();
				if (is_tp_online ==1){
					// Online mode passes 2 for previous and 1 for next, while local mode switches
					// from local data.
					fetchTourPlanOnline(2);
				}else {
					switchToPrevious();
				}


			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// December wraps to January of the next year on day 1.
				if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);

				}
				refreshCalendar();


				if (is_tp_online ==1){
					fetchTourPlanOnline(1);
				}else {
					switchToNext();
				}




			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				//clear all ids
				selectWorkAgendaId = "0";
				selectWorkAgendaName = "";
				selectCampId = "0";
				selectCampName = "";
				selectFirmIds = "0";
				selectFirmIdsDeviated = "0";
				selectFirmName = "";

				TextView date = (TextView)v.findViewById(R.id.date);

				// Builds the key "yyyy-MM-dd". For example, month index 0 with cell text "5" gives
				// "-01-05". It must match tourToDos_date, the leave, holiday and back-date lists,
				// and the visit_date column exactly.
				int month_x = (month.get(Calendar.MONTH)+1);
				String monthset= "";
				if (month_x < 10){
					monthset = "0"+month_x;
				}else {
					monthset = ""+month_x;}
				String day = date.getText().toString();
				if (day.length() == 1) {
					day = "0" + day;
				}
				final String dateSelected= (month.get(Calendar.YEAR)+"-"+monthset+"-"+day);
				Log.w("tourToDos",""+dateSelected);

				try {

					// When the month's plan is marked "0", only an information dialog is shown,
					// and the method returns before any edit flow.
					if (is_approved_m.equalsIgnoreCase("0")){
						try {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setTitle(getString(R.string.tour_not_approved));
							builder.setMessage(getString(R.string.tour_submited_not_approved));
							builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
							// tourToDos_arr is read at the index of the date in tourToDos_date, so
							// the two lists must stay in the same order. The button is added only
							// when the plan has client ids other than empty or "0".
							if(tourToDos_date!=null && tourToDos_date.contains(dateSelected) && tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids()!=null &&
									!tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids().equalsIgnoreCase("") &&
									!tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids().equalsIgnoreCase("0")){
								builder.setNeutralButton("View Doctors Selected", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Checked again on click because the lists may change
										// while the dialog is open.
										if(tourToDos_date == null || !tourToDos_date.contains(dateSelected)){

											Toast.makeText(getActivity(), "No records found for selected date", Toast.LENGTH_LONG).show();
										}else{
											Intent intent = new Intent(getActivity(), ViewSelectedClientsTourPlan.class);
											intent.putExtra("client_ids",tourToDos_arr.get(tourToDos_date.indexOf(dateSelected)).getClient_ids());
											intent.putExtra("deviated_ids","0");
											startActivityForResult(intent, 2000);
										}
									}
								});
							}
							
							builder.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						return;
					}
					// Today is formatted with the same pattern as the tapped date, so the
					// comparison below works at day level.
					currDate = new SimpleDateFormat("yyyy-MM-dd",
							Locale.ENGLISH).format(new Date());
					Log.w("tourToDos", "" + tourToDos_date.contains(dateSelected));
					if(tourToDos_date.contains(dateSelected)){

						DataBaseHelper db = new DataBaseHelper(getActivity());
						SQLiteDatabase sqLiteDatabase = db.getReadableDatabase();
						Cursor cursor = sqLiteDatabase.rawQuery("SELECT id,city,deviation,accompaniedby_ids,deviation_accompaniedby_ids,is_deviation_approved," +
								"beat_ids,beat_names,deviation_beat_ids,deviation_beat_names, work_agenda_id,work_agenda_name,camp_id,camp_name, firm_ids, firm_ids_deviated, firm_name  " +
								" FROM bribeno WHERE visit_date='"+dateSelected+"'",null);

						// Every row for the date is handled in turn. Each row can open its own
						// popup, and the selection fields keep the last row's values.
						if(cursor.moveToFirst()){

							do{

								String deviation,city;
								String beat_ids,beat_names,deviation_beat_ids,deviation_beat_names;
								String work_agenda_id = "0",work_agenda_name = "",camp_id = "0",camp_name = "";
								String deviation_accompaniedby_ids,accompanied_ids;

								deviation = cursor.getString(cursor.getColumnIndex("deviation"));
								city = cursor.getString(cursor.getColumnIndex("city"));

								int is_deviationAproved = cursor.getInt(cursor.getColumnIndex("is_deviation_approved"));

								accompanied_ids = cursor.getString(cursor.getColumnIndex("accompaniedby_ids"));
								deviation_accompaniedby_ids = cursor.getString(cursor.getColumnIndex("deviation_accompaniedby_ids"));

								beat_ids = cursor.getString(cursor.getColumnIndex("beat_ids"));
								beat_names = cursor.getString(cursor.getColumnIndex("beat_names"));
								deviation_beat_ids = cursor.getString(cursor.getColumnIndex("deviation_beat_ids"));
								deviation_beat_names = cursor.getString(cursor.getColumnIndex("deviation_beat_names"));

								String firm_ids = cursor.getString(cursor.getColumnIndex("firm_ids"));
								String firm_ids_deviated = cursor.getString(cursor.getColumnIndex("firm_ids_deviated"));
								String firm_name = cursor.getString(cursor.getColumnIndex("firm_name"));

								//get work agenda, camp name, camp ids
								work_agenda_id = cursor.getString(cursor.getColumnIndex("work_agenda_id"));
								work_agenda_name = cursor.getString(cursor.getColumnIndex("work_agenda_name"));
								camp_id = cursor.getString(cursor.getColumnIndex("camp_id"));
								camp_name = cursor.getString(cursor.getColumnIndex("camp_name"));

								// Missing ids become "0" and missing names become empty, which is
								// the same "none" convention used by the reset and the spinners.
								if(work_agenda_id==null || work_agenda_id.equals("") || work_agenda_id.equals("0")) {
									work_agenda_id = "0";
								} if(work_agenda_name==null || work_agenda_name.equals("")) {
									work_agenda_name = "";
								} if(camp_id==null || camp_id.equals("") || camp_id.equals("0")) {
									camp_id = "0";
								} if(camp_name==null || camp_name.equals("")) {
									camp_name = "";
								} if(firm_ids==null || firm_ids.equals(""))
									firm_ids = "0";
								if(firm_ids_deviated==null || firm_ids_deviated.equals(""))
									firm_ids_deviated = "0";
								if(firm_name==null || firm_name.equals(""))
									firm_name = "";

								selectWorkAgendaId = work_agenda_id;
								selectWorkAgendaName = work_agenda_name;
								selectCampId = camp_id;
								selectCampName = camp_name;
								selectFirmIds = firm_ids;
								selectFirmIdsDeviated = firm_ids_deviated;
								selectFirmName = firm_name;
								String deviatedAccomp;
								// The deviation's companions are used when they are set and not
								// "0", otherwise the planned ones. When neither is set, "0" is
								// passed.
								if ((accompanied_ids==null) || accompanied_ids.equalsIgnoreCase("")){
									accompanied_ids= null;
								}
								if ((deviation_accompaniedby_ids==null) || deviation_accompaniedby_ids.equalsIgnoreCase("") || deviation_accompaniedby_ids.equalsIgnoreCase("0"))
									deviatedAccomp = accompanied_ids;
								else
									deviatedAccomp = deviation_accompaniedby_ids;

								if(deviatedAccomp==null)
									deviatedAccomp="0";

								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
										Locale.ENGLISH);

								Date date1 = sdf.parse(currDate);
								Date date2 = sdf.parse(dateSelected);

								// Today or a later date. A deviation with status 3 counts as
								// denied. If the planned city is present, the original plan opens
								// instead of the denial alert, and the literal text "null" counts
								// as no city.
								if (!date1.after(date2)){
									// today or a later date

									if(deviation!=null && !deviation.equalsIgnoreCase("") ){
										boolean isDeviationApproved = checkDeviation(is_deviationAproved);
										Log.d("PromptiveLog", "onItemClick: isDeviationApproved "+isDeviationApproved + " city "+city);
										if (is_deviationAproved == 3){
											Log.d("PromptiveLog", "onItemClick: deviation denied");
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
											alertDialog.setTitle(getString(R.string.deviation_request_denied));
											alertDialog.setMessage(getString(R.string.deviation_denied_msg));
											alertDialog.setCancelable(false);
											alertDialog.setPositiveButton(R.string.ok,
													(dialog, which) -> {
														dialog.cancel();
													});
											if((city != null) && !(city.equalsIgnoreCase("")|(city.equalsIgnoreCase("null")))) {
												openpoptoshowdata(dateSelected,true,city,deviatedAccomp,beat_ids,beat_names);
											}else {
												alertDialog.show();
											}

										}else if (!isDeviationApproved){
											AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
											alertDialog.setTitle(R.string.deviation_not_approved);
											alertDialog.setMessage(getString(R.string.bribeno_deviation_not_approved));
											alertDialog.setCancelable(false);
											alertDialog.setPositiveButton(R.string.ok,
													(dialog, which) -> {
														dialog.cancel();
													});
											alertDialog.show();

										}else {
											openpoptoshowdata(dateSelected,true,deviation,deviatedAccomp,deviation_beat_ids,deviation_beat_names);
										}
									}
									else{
										openpoptoshowdata(dateSelected,true,city,deviatedAccomp,beat_ids,beat_names);
									}

								}else if(strings_date_back_dead_line!=null && strings_date_back_dead_line.contains(dateSelected)){
									Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.back_visit_deadline));
								}else if(strings_date_back!=null && strings_date_back.contains(dateSelected)){
									if(deviation!=null && !deviation.equalsIgnoreCase(""))
										openpoptoshowdata(dateSelected,true,deviation,deviatedAccomp,deviation_beat_ids,deviation_beat_names);
									else
										openpoptoshowdata(dateSelected,true,city,deviatedAccomp,beat_ids,beat_names);
								}else{
									// The only branch that passes false, used for past dates in
									// neither list.
									openpoptoshowdata(dateSelected,false,cursor.getString(cursor.getColumnIndex("city")),deviatedAccomp,beat_ids,beat_names);
								}
							}while(cursor.moveToNext());
						}
					}
					else {
						// No plan exists for the date. The deadline check again comes first, and a
						// past date outside the back-date list is refused.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.ENGLISH);

						SQLiteDatabase sqLiteDatabase = new DataBaseHelper(getActivity()).getWritableDatabase();
						Date date1 = sdf.parse(currDate);
						Date date2 = sdf.parse(dateSelected);
						if(strings_date_back_dead_line!=null && strings_date_back_dead_line.contains(dateSelected)){
							Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.back_visit_deadline));
						}else if(date1.after(date2) && (strings_date_back == null || !strings_date_back.contains(dateSelected))){

							Toast.makeText(getActivity(), getString(R.string.no_visit_for_date), Toast.LENGTH_LONG).show();
						}else {
							final Dialog dialog = new Dialog(getActivity());
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.popup_leave_or_tour);
							dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

							Button next = (Button) dialog.findViewById(R.id.btnOk);
							Button prev = (Button) dialog.findViewById(R.id.btnCancel);

							TextView headerOfPopUp = (TextView) dialog.findViewById(R.id.Header);

							LinearLayout workAgenAndCampLay = (LinearLayout)dialog.findViewById(R.id.workAgenAndCampLay);
							LinearLayout workAgendaSpnLayout = (LinearLayout) dialog.findViewById(R.id.workAgendaSpnLayout);
							Spinner workAgendaSpn = (Spinner) dialog.findViewById(R.id.workAgendaSpn);

							LinearLayout campSpnLayout = (LinearLayout) dialog.findViewById(R.id.campSpnLayout);
							Spinner campSpn = (Spinner) dialog.findViewById(R.id.campSpn);

							// The work agenda spinner is shown for either switch, but the campaign
							// spinner only when is_percos is 1.
							if (is_percos == 1  || bribeno_with_work_agenda == 1) {
								 try {
									 workAgendaSpnLayout.setVisibility(View.VISIBLE);

									 workAgendaPojos  = getWorkAgendaList();

									 ArrayAdapter<WorkAgendaPojo> dataAdapter = new ArrayAdapter<WorkAgendaPojo>(getActivity(), R.layout.spinner_item, workAgendaPojos);
									 dataAdapter.setDropDownViewResource(R.layout.spinner_item);

									 workAgendaSpn.setAdapter(dataAdapter);


									 workAgendaSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										 @Override
										 public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

											 // Position 0 is treated as no choice and maps to "0"
											 // and empty. Setting the adapter selects position 0,
											 // so the choice starts empty.
											 if (position == 0){
												 selectWorkAgendaId = "0";
												 selectWorkAgendaName = "";
											 }   else {
												 selectWorkAgendaId = ""+workAgendaPojos.get(position).getWork_agenda_id();
												 selectWorkAgendaName =  ""+workAgendaPojos.get(position).getWork_agenda();
												 Log.w(">>>>>>>>",selectWorkAgendaId+" "+selectWorkAgendaName);
											 }
										 }

										 @Override
										 public void onNothingSelected(AdapterView<?> parent) {

										 }
									 });
								 }catch (Exception e){
									 e.printStackTrace();
								 }
							} else {
								 workAgendaSpnLayout.setVisibility(View.GONE);
							}

							if (is_percos == 1 ) {
								try {
									campSpnLayout.setVisibility(View.VISIBLE);
									mCampaignList = getCampaignList();
									ArrayAdapter<CampaignModel> dataAdapter = new ArrayAdapter<CampaignModel>(getActivity(), R.layout.spinner_item, mCampaignList);
									dataAdapter.setDropDownViewResource(R.layout.spinner_item);
									campSpn.setAdapter(dataAdapter);

									campSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
										@Override
										public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

											if (position == 0) {
												selectCampId = "0";
												selectCampName = "";
											} else {
												selectCampId = "" + mCampaignList.get(position).getServerId();
												selectCampName = "" + mCampaignList.get(position).getObjective();
												
											}
										}
										@Override
										public void onNothingSelected(AdapterView<?> parent) {
										}
									});

								}catch (Exception e){
									e.printStackTrace();
								}
							}else{
								campSpnLayout.setVisibility(View.GONE);
							}


							// A leave day skips this dialog and goes straight to the add-visit
							// popup. On any other day a holiday only changes the dialog header.
							if(dateArray_Leave!=null){
								if(dateArray_Leave.contains(dateSelected)){

									popup_for_after_dates_add_visit(dateSelected,"addtour","nocity");
								}else{
									dialog.show();
									if(dateArray_Holiday!=null){
										if(dateArray_Holiday.contains(dateSelected)){
											Log.d("holiday", getHoliday(dateSelected)+",,"+dateSelected);
											headerOfPopUp.setText("Public Holiday-"+getHoliday(dateSelected));
										}
									}


								}
							}else{
								if(dateArray_Holiday!=null && dateArray_Holiday.contains(dateSelected)){
									Log.d("holiday", getHoliday(dateSelected)+",,"+dateSelected);
									headerOfPopUp.setText("Public Holiday-"+getHoliday(dateSelected));
								}
								dialog.show();
							}

							prev.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.cancel();
									sqLiteDatabase.close();
								}
							});

							final RadioGroup edittxt= (RadioGroup)dialog.findViewById(R.id.radiogroupId);
							final RadioButton addTour = (RadioButton)dialog.findViewById(R.id.addtour);
							RadioButton addLeave = (RadioButton)dialog.findViewById(R.id.addleave);
							addLeave.setVisibility(View.GONE);

							final RadioButton othertour = (RadioButton)edittxt.findViewById(R.id.othertour);
							final EditText othe_reason = (EditText)edittxt.findViewById(R.id.othe_reason);
							othertour.setVisibility(View.VISIBLE);

							final EditText editreason = (EditText)dialog.findViewById(R.id.edtreason);
							editreason.setVisibility(View.GONE);

							// listening for select radio button from radio group
							edittxt.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(RadioGroup group,int checkedId) {
									// get selected radio button
									int radioId = group.getCheckedRadioButtonId();

									//To get the name from radio option for comparison.
									RadioButton Selected_Id = (RadioButton) group.findViewById(radioId);
									String value= Selected_Id.getText().toString();
									Log.w("------>",""+value);

									// if add tour is selected
									if(value.equalsIgnoreCase(getString(R.string.add_bribeno))){
										editreason.setVisibility(View.GONE);
									}  else{
										if(value.equalsIgnoreCase(getString(R.string.add_leave))){
											editreason.setVisibility(View.GONE);
										}
									}
									if(value.equalsIgnoreCase("Other")){

										// if other is selected
										othe_reason.setVisibility(View.VISIBLE);
									}
									else{
										othe_reason.setVisibility(View.GONE);
									}

									// The work agenda and campaign section is visible only while
									// add tour is checked.
									if (is_percos == 1 || bribeno_with_work_agenda == 1) {
										if (group.getCheckedRadioButtonId() == R.id.addtour) {
											workAgenAndCampLay.setVisibility(View.VISIBLE);

										} else {
											workAgenAndCampLay.setVisibility(View.GONE);
										}
									}
								}
							});

							next.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									if(addLeave.isChecked()){
										dialog.cancel();
										final Intent intent =new Intent(getActivity(), Apply_leave.class);
										intent.putExtra("from",true);
										intent.putExtra("date",dateSelected);

										startActivityForResult(intent, 1);
									}
									else if(addTour.isChecked()){

										try {
											// With is_percos, a work agenda must be chosen before
											// adding a tour. The return keeps this dialog open. A
											// campaign is not required, and
											// bribeno_with_work_agenda alone does not enforce
											// this check.
											if ((is_percos == 1 ) &&
												  ( selectWorkAgendaId.equalsIgnoreCase("0"))
												    ){
												DataBaseHelper.open_alert_dialog(getActivity(),"",getString(R.string.select_work_agenda));
												return;
											}
										}catch (Exception e){
											e.printStackTrace();
										}

										dialog.cancel();

										popup_for_after_dates_add_visit(dateSelected,"addtour","nocity");

									}
									else if(othertour.isChecked()){
										// Only an empty reason is refused, so a reason of only
										// spaces is accepted. The dialog closes after the reason
										// is saved.
										if(othe_reason.getText().toString().equalsIgnoreCase(""))
											Toast.makeText(getActivity(), "Please enter reason", Toast.LENGTH_SHORT).show();
										else { 
											addTourPlanOther(othe_reason.getText().toString(), dateSelected);
											dialog.cancel();
										}
									}else{
										Toast.makeText(getActivity(), getString(R.string.please_select_an_oprtion_press_cancel), Toast.LENGTH_SHORT).show();
									}
								}
							});


						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		});
		return rootView;

	}

	/**
	 * Selected firm values for the tapped day. Each tap resets them, then a stored plan row fills
	 * them in.
	 */
	String selectFirmIds;
	String selectFirmIdsDeviated;
	String selectFirmName;

}
