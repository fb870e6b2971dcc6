/*
 * Shows one month's tour plan as a calendar grid and lets the user add or edit the zones and
 * cities visited on a date, delete a date's plan, or open a leave request. onCreateView reads the
 * month and asks check_status whether it is submitted. fetchalldata then fills calAdapter from
 * temp_tour (unsubmitted) or bribeno (submitted), together with the holiday and login_today_status
 * tables. In an unsubmitted month, new tours collect in tour_list_new until Save writes them to
 * temp_tour; Submit copies the month into bribeno, adds change_log rows and flags tour_status.
 * Deleting a date's plan goes to the server through AsyncCalls, and OnTaskComplete applies it
 * locally using the delete_date and ii_delete fields set just before the call.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.TalviNex.Apply_leave;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

 public class NewTourPromptive extends Fragment implements ApiCallInterface{
	/**
	 * Set to the first day of the shown month in onCreateView. The same object is handed to
	 * calAdapter, so the fragment and the adapter read one instance.
	 */
	private Calendar month;
	/**
	 * Must exist before fetchalldata runs, because fetchalldata calls setItems on it and rebinds
	 * it to the grid.
	 */
	private calAdapter adapter;
	/**
	 * Next free view id for zone checkboxes. Ids start at 500, and the OK handlers read back every
	 * id from 500 up to this value.
	 */
	private int checkboxid;
	/**
	 * Next free view id for city checkboxes. It starts at 1000 and is reset whenever getCities or
	 * the search box rebuilds the list.
	 */
	private int checkboxid22;
	/**
	 * Maps visit_date to is_approved parsed as an int. It is rebuilt only when fetchalldata finds
	 * rows in the table.
	 */
	HashMap<String, Integer> map;
    private TextView title;
    private ImageView previous;
    private ImageView next;
    private GridView gridview;
    private Button Submit;
    private Button Save;
    /**
     * dbname and emp_id are read from MyPrefs in onCreate and are only passed on as parameters of
     * the delete request.
     */
    private String dbname;
    String emp_id;
    /**
     * holiday_date values from the holiday table for all months. They drive the Public Holiday
     * header text and the holiday icon in cells.
     */
    ArrayList<String> dateArray_Holiday;
    LinearLayout holidayLay;
    /**
     * Maps a date to its leave_status, as filled by fetchalldata. A date present here hides the
     * Add Leave option and gets a coloured leave dot in its cell.
     */
    HashMap<String, String> hashMap;
	/**
	 * Tours picked in an unsubmitted month that are not yet written to temp_tour. Adding an entry
	 * for a date first removes any earlier entry for that date, and Save empties the list after
	 * writing it.
	 */
	ArrayList<todo_tour_new>tour_list_new;
	private GridView gridview2;
	/**
	 * Column headings for gridview2, Sunday first. This matches the weekday offset
	 * calAdapter.refreshDays uses for blank leading cells.
	 */
	private ArrayList<String> days_week;
	/**
	 * Maps each city name to its checked state while the city step of a dialog is open. Checkbox
	 * listeners write to it, and the OK handlers drain it.
	 */
	HashMap<String, Boolean> hashMap_citySelected;
	ArrayList<TourToDo> tourToDos_arr;
	/**
	 * Visit dates loaded from the current table. The tap handler uses membership here to choose
	 * between editing an existing tour and creating a new one.
	 */
	ArrayList<String> tourToDos_date;
	/**
	 * Last delete request, kept so onDestroy can cancel it.
	 */
	AsyncCalls asyncCalls;
	/**
	 * Host captured in onAttach. Every database helper, dialog and toast here uses it, so the host
	 * must be an AppCompatActivity or the cast fails.
	 */
	AppCompatActivity appCompatActivity;
	/**
	 * Comma-joined names of the zones ticked in the last zone step; ticking North and then East
	 * gives "North,East". It is stored as the tour's zone column.
	 */
	String zoneselectedbeforsaving;
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		appCompatActivity=(AppCompatActivity)context;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the onNewFrag marker written in onCreate. Only onCreate writes it, so after the
		// first pause it stays cleared even if the fragment resumes.
		SharedPreferences sp = appCompatActivity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		editor.remove("onNewFrag");
		editor.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dbname and empID are null if they were never stored.
		SharedPreferences sp = appCompatActivity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		dbname = sp.getString("dbname",null);
		emp_id = sp.getString("empID",null);
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("onNewFrag", "onNewFrag");
		editor.commit();

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.calendar_createtour, container, false);
		gridview2 = (GridView)view. findViewById(R.id.gridview2);
        gridview=(GridView)view.findViewById(R.id.gridview);
		title=(TextView)view.findViewById(R.id.title);
		previous = (ImageView) view.findViewById(R.id.previous);
		next=(ImageView) view.findViewById(R.id.next);
		// The grid shows only the month passed in, so both navigation arrows are hidden.
		next.setVisibility(View.INVISIBLE);
		previous.setVisibility(View.INVISIBLE);
        holidayLay=(LinearLayout) view.findViewById(R.id.holidayLay);
        Save = (Button) view.findViewById(R.id.Draft);
        Submit = (Button) view.findViewById(R.id.create_tour);

		// month_year must be given as a year, a dash and a two-digit month. The split, the
		// parseInt calls and every GLOB prefix on visit_date and tour_month below depend on that
		// form.
		Bundle b=this.getArguments();
		if(b!=null)
		month_to_check=b.getString("month_year");
		
		check_status(month_to_check);
		
		Log.d("monthCheck", month_to_check);
		
		// Index 0 holds the year and index 1 the 1-based month, hence the -1 when the Calendar is
		// set below.
		String month_year_arr[]=month_to_check.split("-");
		
		days_week=new ArrayList<>();
    	days_week.add("SUN");
    	days_week.add("MON");
    	days_week.add("TUE");
    	days_week.add("WED");
    	days_week.add("THU");
    	days_week.add("FRI");
    	days_week.add("SAT");     	
    	    	    	
    	// Header row of weekday names, shown above the day grid.
    	Cal_adapter adapter_day = new Cal_adapter(appCompatActivity, days_week);
		gridview2.setAdapter(adapter_day);

		tour_list_new=new ArrayList<>();
        month = Calendar.getInstance();
		// Day 1 is set so that refreshDays can read the weekday on which the month starts.
		month.set(Integer.parseInt(month_year_arr[0]),Integer.parseInt(month_year_arr[1])-1,1);
		// Building the adapter computes the day cells at once; the icons come later from
		// fetchalldata's setItems call.
		adapter = new calAdapter(appCompatActivity, month);
		title.setText(DateFormat.format("MMMM yyyy", month));
		
		
		// is_submitted is "0" both for an unsubmitted month and when tour_status has no row for
		// the month.
		is_submitted=check_status(month_to_check);
		
		// Unsubmitted months are edited in temp_tour, and submitted ones in bribeno.
		// Tour_to_check records which table taps query.
		if(is_submitted.equalsIgnoreCase("0"))
		{
			Tour_to_check="temp_tour";
			fetchalldata("temp_tour");
		}
		
		else
		{
			fetchalldata("bribeno");
			Tour_to_check="bribeno";
		}
	       
		// A tap builds the cell's date as yyyy-MM-dd from the shown month and the cell's text,
		// padding both parts; month 3 and cell 7 give the suffix -03-07.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
			
				TextView gridview = (TextView) v.findViewById(R.id.date);		      	      
				ImageView icong = (ImageView) v.findViewById(R.id.icong);	      	    
				
				String month_string=(month.get(Calendar.MONTH)+1)+"";
				
				if(month_string.length()==1)
					month_string="0"+month_string;
				
				
				String date=gridview.getText().toString();
				
				if(date.length()==1)
					date="0"+date;
				
				String dateSelected=month.get(Calendar.YEAR)+"-"+month_string+"-"+date;
				 
				// Dates already in the loaded table edit the existing tour, and others create a
				// new one. The month stays editable while unsubmitted, or while submitted but not
				// approved. A month that is both submitted and approved ignores taps.
				if(tourToDos_date.contains(dateSelected)) {
					 Log.d("tourContainssDate",dateSelected);
					 if(is_submitted.equalsIgnoreCase("0") || (is_submitted.equalsIgnoreCase("1") && is_approved.equalsIgnoreCase("0")))
			        {
			        	String city="";
			        	String zone="";
			        	DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity);
			        	SQLiteDatabase mDb = mDbHelper.getReadableDatabase();	    	 
			        	// Reads from the table chosen in onCreateView. One dialog is built for
			        	// each matching row.
			        	Cursor cursor = mDb.rawQuery("SELECT city,zone FROM "+Tour_to_check+" WHERE visit_date='"+dateSelected+"'", null);
			    		
			    		if (cursor.moveToFirst()) {
			    		 do {  
			    		    	city = cursor.getString(cursor.getColumnIndex("city"));
			    		    	zone = cursor.getString(cursor.getColumnIndex("zone"));
			    		    	
			    		    	// Both values are parsed from yyyy-MM-dd, so time of day drops
			    		    	// out. after() is false when they are equal, which keeps today
			    		    	// selectable and refuses only earlier dates.
			    		    	String dateString_current=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
				    			
				    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				    			
				    			 Date currentDate = null,SelDate=null;
								try{
								    
								    currentDate = sdf.parse(dateString_current);
								    SelDate=sdf.parse(dateSelected);
								    
				    			if(currentDate.after(SelDate))
									{		
										Toast.makeText(appCompatActivity, "Invalid selection", Toast.LENGTH_LONG).show();		
								    }
									else {

						    		 final Dialog dialog = new Dialog(appCompatActivity);
						    		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    		 dialog.setContentView(R.layout.popup_leave_or_tour);
										
										dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
										
									    final Button okB = (Button) dialog.findViewById(R.id.btnOk);
									     
									    Button Cancel = (Button) dialog.findViewById(R.id.btnCancel);
										
									    // Cancel closes the dialog and also the database captured
									    // from the enclosing query.
									    Cancel.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialog.cancel();
												mDb.close();

											}
										});
							    	     
							    	    final TextView Header = (TextView) dialog.findViewById(R.id.Header);
							    	   
							    	     // On a holiday, the header shows the holiday title that
							    	     // getHoliday looks up in the holiday table.
							    	     if(dateArray_Holiday!=null){
							    	    if(dateArray_Holiday.contains(dateSelected))
							    	    {

                                            Log.d("holiday",getHoliday(dateSelected)+","+","+dateSelected);

                                            Header.setText("Public Holiday-"+getHoliday(dateSelected));							    	    	 
							    	    }
							    	     }
							    	     
							    	    RadioGroup RG= (RadioGroup) dialog.findViewById(R.id.radiogroupId);
								    	final RadioButton Addtour= (RadioButton) dialog.findViewById(R.id.addtour);
								    	
								    	 final RadioButton Addleave= (RadioButton) dialog.findViewById(R.id.addleave);
								    	 
								    	 final RadioButton DeleteTour= (RadioButton) dialog.findViewById(R.id.del);
								    	 DeleteTour.setVisibility(View.VISIBLE);
								    	 final EditText editreason= (EditText) dialog.findViewById(R.id.edtreason);
								    	 
								    	// Relabels the add option. The radio listener below
								    	// compares against this exact text.
								    	Addtour.setText("Go with your tour plan");
									    // A date that already has a leave entry in hashMap does
									    // not offer Add Leave again.
									    if(hashMap.containsKey(dateSelected)){
								    		 Addleave.setVisibility(View.GONE);
								    		dialog.show();
								    		
								    		}else{
								    		 dialog.show();
								    		}
									    					    	 
									    // The radio listener only hides the reason box; choosing
									    // Delete Tour Plan changes nothing until OK is pressed.
									    RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
											
											@Override
											public void onCheckedChanged(RadioGroup group, int checkedId) {
																								
										    	RadioButton r = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
										    	String selectedtext = r.getText().toString();
										    	
										    	if(selectedtext.equalsIgnoreCase("Go with your tour plan"))
										    	{
										    	editreason.setVisibility(View.GONE);
											    	
											    }
										    	else if(selectedtext.equalsIgnoreCase("Add Leave"))
											    {
											    	editreason.setVisibility(View.GONE);
											    }
										    	else if(selectedtext.equalsIgnoreCase("Delete Tour Plan"))
											    {
											    	
											    }				
											   	}
										});
									    // city and zone are reassigned on each loop pass, so they
									    // are not effectively final; the anonymous listener needs
									    // these final copies.
									    final String date_selected=dateSelected;
									    final String city_sel=city,zone_sel=zone;
									    final SQLiteDatabase mDb_del=mDb;
									    
									    okB.setOnClickListener(new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
																	
									    	// Add Leave fires Save first, so pending tours reach
									    	// temp_tour before the leave screen opens. Request
									    	// code 1 returns through onActivityResult, which
									    	// reloads temp_tour.
									    	if(Addleave.isChecked())
									    	{
									    		dialog.cancel();
									    		
									    		Save.performClick();
									    		Intent intent = new Intent(appCompatActivity, Apply_leave.class);
									    		intent.putExtra("from", true);
									    		intent.putExtra("date", date_selected);
									    		startActivityForResult(intent,1);
																 
									    	}
									    	else if(Addtour.isChecked())
											{  
									    		dialog.cancel();
									    		mDb_del.close();
									    		// For an existing tour, open_add_location preselects
									    		// its zones and cities and updates that row in
									    		// place.
									    		open_add_location(date_selected, city_sel, zone_sel,is_submitted,is_approved);
											}
									    	else if(DeleteTour.isChecked())
									    	{
									    		dialog.cancel();
									    				
									    		// Deleting needs the server, so offline the user
									    		// only gets an alert and the plan stays.
									    		if(!ConnectionDetector.checkNetworkStatus(appCompatActivity)){
									    			DataBaseHelper.open_alert_dialog(appCompatActivity,"","Please go online to delete tour.");
													return;
									    		}
									    		
									    		AlertDialog.Builder builder=new AlertDialog.Builder(appCompatActivity);
												builder.setMessage("Tour plan for "+date_selected+" will be deleted. Do you want to delete the tour plan for the date.");
												builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
														// icong is passed along so that OnTaskComplete can
														// hide this cell's tour icon after the server
														// confirms.
														DeleteTourPlanDate(date_selected,icong);
														
													}
												});
											
												builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.cancel();
													}
												});
												builder.show();
									    		
											}
									    	else
									    	{  
											// With no option chosen, the dialog stays open until
											// an option is picked or Cancel is pressed.
											Toast.makeText(appCompatActivity, "Please select some option otherwise press cancel", Toast.LENGTH_SHORT).show();
											return;
									    	}	
											
									    	}
									    	
										});
							    	     
								    	 }               ///if the current date is not after selected date
										}catch (ParseException e) {
										}
			    						 
			    					} // end of do while
			    		    while (cursor.moveToNext());
			    		} 
			    		mDb.close(); 
			    		cursor.close();
			        	 
			        }  // end of if submitted
				
			        else if(is_submitted.equalsIgnoreCase("1") && is_approved.equalsIgnoreCase("1"))
			        {
			        	
			        }
					 
				}
					else
					{
						
		
						// This branch covers dates with no row in the loaded table. Blank leading
						// cells have empty text, so their date string lacks a day; parse fails and
						// the empty catch leaves the tap with no effect.
						if(is_submitted.equalsIgnoreCase("0") || (is_submitted.equalsIgnoreCase("1") && is_approved.equalsIgnoreCase("0")))
						{
			    			String dateString_current=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
			    			
			    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			    			
			    			 Date currentDate = null,SelDate=null;
							try{
							    
							    currentDate = sdf.parse(dateString_current);
							    
							    SelDate=sdf.parse(dateSelected);
							
			    			// Only dates before today are refused; today and later dates open the
			    			// dialog.
			    			if(currentDate.after(SelDate))
								{  // sel date less than current date						
									Toast.makeText(appCompatActivity, "Invalid selection", Toast.LENGTH_LONG).show();
										 
								}
								else   // sel date greater than current date
								{		
								 final Dialog dialog = new Dialog(appCompatActivity);
						    	 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						    	 dialog.setContentView(R.layout.popup_leave_or_tour);
									dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								    
								    final Button  okB = (Button) dialog.findViewById(R.id.btnOk);
								    
								    Button Cancel = (Button) dialog.findViewById(R.id.btnCancel);
								 
								    
						    	     final RadioGroup RG= (RadioGroup) dialog.findViewById(R.id.radiogroupId);
							    	final RadioButton Addtour= (RadioButton) dialog.findViewById(R.id.addtour);
							    	 final RadioButton Addleave= (RadioButton) dialog.findViewById(R.id.addleave);
							    	 final EditText editreason= (EditText) dialog.findViewById(R.id.edtreason);
							    	 final TextView Header = (TextView) dialog.findViewById(R.id.Header);
							    	 if(dateArray_Holiday!=null){
							    	 if(dateArray_Holiday.contains(dateSelected))
							    	 {
                                         Log.d("holiday",getHoliday(dateSelected)+","+","+dateSelected);
                                         Header.setText("Public Holiday-"+getHoliday(dateSelected));
							    	 }
							    	 }
							    	 final RadioButton DeleteTour= (RadioButton) dialog.findViewById(R.id.del);
							    	 // Delete is offered only when the cell's tour icon is
							    	 // visible. For a date missing from the loaded table, that
							    	 // happens after a tour was added in this session.
							    	 if(icong.getVisibility()== View.VISIBLE){
								    	  DeleteTour.setVisibility(View.VISIBLE);
							    	 }
							    	 
								    RG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
																			
										@Override
										public void onCheckedChanged(RadioGroup group, int checkedId) {
																							
									    	RadioButton r = (RadioButton) group.findViewById(group.getCheckedRadioButtonId());
									    	String selectedtext = r.getText().toString();
									    	
									    	if(selectedtext.equalsIgnoreCase("Add tour plan"))
									    	{
									    		editreason.setVisibility(View.GONE);
										    	
										    }
									    	else if(selectedtext.equalsIgnoreCase("Add Leave"))
										    {
										    	editreason.setVisibility(View.GONE);
										    }
									    	else if(selectedtext.equalsIgnoreCase("Delete Tour Plan"))
										    {
										    	
										    }		
										   	}
										});
								    Cancel.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											dialog.cancel();
											
										}
									});
								    // A date with a leave entry hides Add Leave, the same as in
								    // the existing-tour branch.
								    if(hashMap.containsKey(dateSelected)){
								    		 Addleave.setVisibility(View.GONE);
								    		}
								    dialog.show();
								    
								    okB.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											if(Addleave.isChecked())
									    	{
									    		dialog.cancel();
												
									    		// Save is fired first so the tours picked so far are
									    		// written before leaving for the leave screen.
									    		Save.performClick();
									    		Intent intent = new Intent(appCompatActivity, Apply_leave.class);
									    		intent.putExtra("from", true);
									    		intent.putExtra("date",dateSelected);
														startActivityForResult(intent,1);
											}
											
									    	else if(Addtour.isChecked())
											{   
									    		dialog.cancel();
									    		// Opens the zone-then-city picker. It stores the
									    		// result in tour_list_new or bribeno and then shows
									    		// icong.
									    		open_pop_up_to_create_tour_for_date(dateSelected,icong,is_submitted,is_submitted);

											}
									    		else if(DeleteTour.isChecked())
									    		{
									    			dialog.cancel();
									    			
									    			// As in the existing-tour branch, deleting is
									    			// refused offline before any confirmation is asked.
									    			if(!ConnectionDetector.checkNetworkStatus(appCompatActivity)){
										    			DataBaseHelper.open_alert_dialog(appCompatActivity,"","Please go on line to delete tour");
														return;
										    		}
									    			
									    			AlertDialog.Builder builder=new AlertDialog.Builder(appCompatActivity);
													builder.setMessage("Tour plan for "+dateSelected+" will be deleted. Do you want to delete the tour plan for the date.");
													builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.cancel();
															DeleteTourPlanDate(dateSelected,icong);
															
														}
													});
												
													builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
														
														@Override
														public void onClick(DialogInterface dialog, int which) {
															dialog.cancel();
														}
													});
													builder.show();
									    			
												}
									    	else
									    	{
									    	Toast.makeText(appCompatActivity, "Please select some option otherwise press cancel", Toast.LENGTH_SHORT).show();
												return;
									    	}	
											
										}
									});
								}  
								
							} catch (ParseException e) {   }
				    			
						}
			        
						else if(is_submitted.equalsIgnoreCase("1") && is_approved.equalsIgnoreCase("1"))
						{
				    	}
					
					}
		}
					
    });
		
		
        Save.setOnClickListener(new View.OnClickListener() {
        	
			
			@Override
			public void onClick(View v) {
				
				// Each pending tour becomes a new temp_tour row with both flags at 0. date_created
				// joins the visit date with the current time, for example the visit date followed
				// by "14:05:00".
				if(tour_list_new.size() > 0)
				{	 
					String submit_time;
					
					submit_time = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date());
					
					SQLiteDatabase mDb;
					
					for (int k = 0; k < tour_list_new.size(); k++) {
					DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity);
					// A fresh helper and connection are opened and closed for each entry.
					mDb = mDbHelper.getWritableDatabase();
					
					ContentValues values = new ContentValues();							
			        values.put("visit_date",tour_list_new.get(k).getVisit_date());  
			        values.put("city", tour_list_new.get(k).getCity());  
			        values.put("is_approved", "0"); 
			        values.put("is_submitted", "0");
			        values.put("date_created", tour_list_new.get(k).getVisit_date()+" "+submit_time);
			        values.put("zone", tour_list_new.get(k).getZone());
					
					mDb.insert("temp_tour", null, values);
					
					mDb.close();
					
				}
					
					if(tour_list_new.size() > 0)
					{
					// The month key is cut from the first pending entry's visit_date down to
					// yyyy-MM. Every entry comes from taps on this screen's single month.
					String month_name=tour_list_new.get(0).getVisit_date();
					
					String month_name_arr[]=month_name.split("-");
					
					month_name=month_name_arr[0]+"-"+month_name_arr[1];
					
					// Every tour_status row whose tour_month starts with the key is reset to
					// unsubmitted and unapproved. If no row exists, one is inserted so
					// check_status finds the month later.
					String s1="SELECT * from tour_status where tour_month GLOB '"+month_name+"*'";
					
					mDb=new DataBaseHelper(appCompatActivity).getWritableDatabase();
					
					Cursor cr=mDb.rawQuery(s1, null);
					
					if(cr.moveToFirst())
					{
						do {
							
							String month_old=cr.getString(cr.getColumnIndex("tour_month"));
							ContentValues values=new ContentValues();
							values.put("tour_month", month_name);
							values.put("is_submitted", "0");
							values.put("is_approved", "0");
							
							mDb.update("tour_status", values, "tour_month='"+month_old+"'", null);
							
						} while (cr.moveToNext());
						
					}
					else
					{
					ContentValues values=new ContentValues();
					values.put("tour_month", month_name);
					values.put("is_submitted", "0");
					values.put("is_approved", "0");
					
					mDb.insert("tour_status", null, values);
					}
					
					cr.close();
					mDb.close();
					}
					
					// The entries are now in temp_tour, so the pending list is emptied.
					tour_list_new.clear();
			}
					
				else
				{
					Toast.makeText(appCompatActivity, getResources().getString(R.string.data_saved_successfully), Toast.LENGTH_LONG).show();
				}
						
				// Reloads temp_tour so the grid and tourToDos_date include the rows just written.
				// performClick runs even while Save is hidden, so in a submitted month this reload
				// shows temp_tour in the grid.
				fetchalldata("temp_tour");
				Toast.makeText(appCompatActivity, getResources().getString(R.string.data_saved_successfully), Toast.LENGTH_LONG).show();
				
				  
            }
        }); 
		// submit button
        
        Submit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// Pending tours are flushed first, so both the blank-day count and the copy below
				// see them.
				Save.performClick();
				
				// Working days of the month still lacking a tour, leave or holiday; only their
				// count is shown.
				List<String> dates=check_blank_dates();
					
				final String date_today;
				
				date_today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).format(new Date());
				
				AlertDialog.Builder builder=new AlertDialog.Builder(appCompatActivity);
				builder.setTitle("Submit tour plan");
				// The warning with the count appears only when such days exist; otherwise a plain
				// confirmation is shown.
				if(dates!=null && dates.size()!=0)
				builder.setMessage("You have not added tour plan " +dates.size()+ " working days. Please add tour plan or apply for leave for those days. Please note that submitting tour plan will lock the tour plan for the month and you would not be able to make any modifications in it. To make modifications later you would need to get it unlocked from your seniors/admins. Press YES to proceed.  ");
				
				else
				builder.setMessage("Are you sure you want to submit tour plan? Email will be sent to your managers for approval. Press Yes to continue.");
				
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						
						// Copies every temp_tour row of the month into bribeno. Each row is
						// updated by visit_date, or inserted if no row was updated, so
						// resubmitting does not duplicate dates.
						SQLiteDatabase mDbHelper = new DataBaseHelper(appCompatActivity).getWritableDatabase();
						
						// The GLOB prefix on month_to_check limits the copy to this month's rows.
						String sql = "SELECT * FROM temp_tour where visit_date GLOB'" + month_to_check +"*'"; 
						Cursor cr_2 = mDbHelper.rawQuery(sql, null);
						// With no temp_tour row for the month, nothing is copied and tour_status
						// stays unchanged.
						if(cr_2.getCount() == 0)
						{
							DataBaseHelper.open_alert_dialog(appCompatActivity,"","Tour plan not added for any of the dates in month.");
							cr_2.close();
							mDbHelper.close();
							return;
						}

						if(cr_2!=null)
						{
							if(cr_2.moveToFirst())
							{
								do {
									 String city = cr_2.getString(cr_2.getColumnIndex("city"));
									 String visit_date = cr_2.getString(cr_2.getColumnIndex("visit_date"));
									 String date_created = cr_2.getString(cr_2.getColumnIndex("date_created"));
									 String zone = cr_2.getString(cr_2.getColumnIndex("zone"));
														
									
								ContentValues values = new ContentValues();							
								values.put("city",city);  
								values.put("visit_date", visit_date);  
								values.put("deviation","");
								values.put("is_approved", "0");
								values.put("zone", zone);
					            values.put("date_created",date_created);
					            values.put("datetime_submitted",date_today);

								
								// update returns the number of changed rows; 0 means bribeno has
								// no row for that date yet.
								int update_tp = mDbHelper.update("bribeno", values, "visit_date='"+visit_date+"'", null);
								  if (update_tp == 0) {
						              mDbHelper.insert("bribeno", null, values); 
						           }

								ContentValues values1=new ContentValues();
								// One TP_ADD change_log row is written for each date, with Is_Sync
								// 0 and the visit_date as Work_id.
								values1.put("Action", "TP_ADD");
								values1.put("Is_Sync", "0");
								values1.put("Work_id", visit_date);
								
								values1.put("dateCreated", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
								
								mDbHelper.insert("change_log", null, values1);
								} 

							   while (cr_2.moveToNext()); 
							} 
					    }
							cr_2.close(); 
							// Once copied, the month's temp_tour rows are deleted, so later loads
							// read the month only from bribeno.
							mDbHelper.delete("temp_tour", "visit_date GLOB'" + month_to_check +"*'", null);
							ContentValues values = new ContentValues();
							values.clear();
							// tour_status is matched exactly on month_to_check. That equals the
							// key Save stores when month_to_check uses a two-digit month.
							values.put("is_submitted", "1");
							values.put("is_approved", "0");
							// Marks the month submitted. check_status then hides Save and Submit,
							// and tapped dates read bribeno.
							mDbHelper.update("tour_status", values, "tour_month='"+month_to_check+"'", null);
							mDbHelper.close();
							Toast.makeText(appCompatActivity, "Tour plan submitted", Toast.LENGTH_LONG).show();
							// Leaves the screen after submitting.
							appCompatActivity.onBackPressed();
						
					}
				});
				
				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();						
					}
				});
				builder.show();

				}
			
		});
		
		 // The root view must be focusable and focused to receive key events.
		 view.setFocusableInTouchMode(true);
		 view.requestFocus();
	     view.setOnKeyListener(new View.OnKeyListener() {
	            @Override
	            public boolean onKey(View v, int keyCode, KeyEvent event) {
	                // Back is consumed on both press and release, and the press opens the save
	                // prompt instead of leaving at once.
	                if( keyCode == KeyEvent.KEYCODE_BACK ) {
	                    if (event.getAction() == KeyEvent.ACTION_DOWN){
	                      
	                    	open_pop_up();
	                     
	                    } 
	                    return true;
	                }
	                return false;
	            }
	        });
		return view;
	}

	/**
	 * Returns the working days of the month that still lack a plan. It takes all days, removes
	 * holidays, Pending or Approved leave dates and temp_tour visit dates, drops Sundays, and
	 * sorts the rest. In a 30-day month with 1 holiday, 2 leave days and 20 planned days, 7
	 * remain; if 4 of them are Sundays, 3 dates are returned.
	 */
	private List<String> check_blank_dates() {
			
		List<String> dateList = new ArrayList<String>();
		List<String> dateList_holiday = new ArrayList<String>();
		List<String> dateList_leave = new ArrayList<String>();
		List<String> dateList_tp = new ArrayList<String>();
		
		
		// The year and month parts of month_to_check give every yyyy-MM-dd of the month.
		dateList = getMonthString_Tour(month_to_check.split("-")[0], month_to_check.split("-")[1]);
		
		SharedPreferences sp = appCompatActivity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		
		
		DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity);
		SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
		
		// Holidays of all months are read. Extra dates do no harm, because removeAll only drops
		// strings present in setAll.
		Cursor cr_holiday = mDb.rawQuery("Select * from holiday", null);
		if (cr_holiday.moveToFirst()) {
			do {
				
				String holiday=cr_holiday.getString(cr_holiday.getColumnIndex("holiday_date"));
				dateList_holiday.add(holiday);                  						
					
			} while (cr_holiday.moveToNext());
		}
		
		cr_holiday.close();
		mDb.close();
		
		
		mDbHelper = new DataBaseHelper(appCompatActivity);
		mDb = mDbHelper.getWritableDatabase();
		// Only leave marked Pending or Approved in this month exempts a day.
		Cursor cursor_leave = mDb.rawQuery("SELECT * FROM login_today_status WHERE date glob('"+month_to_check+"*') AND (leave_status=='Pending' OR leave_status=='Approved')", null);
		if (cursor_leave.moveToFirst()) {
			do {
				String date=cursor_leave.getString(cursor_leave.getColumnIndex("date"));
				
				dateList_leave.add(date);			
			} while (cursor_leave.moveToNext());
		}
		cursor_leave.close();
		mDb.close();

		mDbHelper = new DataBaseHelper(appCompatActivity);
		mDb = mDbHelper.getWritableDatabase();
		Cursor cursor_tp = mDb.rawQuery("SELECT * FROM temp_tour where visit_date GLOB'" + month_to_check +"*'", null);
		// On a fresh cursor, moveToNext lands on the first row, the same as moveToFirst.
		if (cursor_tp.moveToNext()) {
			do {
				String date=cursor_tp.getString(cursor_tp.getColumnIndex("visit_date"));
				
				dateList_tp.add(date);			
			} while (cursor_tp.moveToNext());
		}
		cursor_tp.close();
		mDb.close();
		
		
		Set<String> setAll=new HashSet<>(dateList);      // set for all dates
		Set<String> setHoliday = new HashSet<>(dateList_holiday);
		Set<String> setLeave = new HashSet<>(dateList_leave);
		Set<String> setTp = new HashSet<>(dateList_tp);
		
		// Subtraction by set: a date is dropped if it is a holiday, a leave day or already
		// planned.
		setAll.removeAll(setHoliday);
		setAll.removeAll(setLeave);
		setAll.removeAll(setTp);
	  
		List<String> finalList = new ArrayList<String>();
		
		  for (String v : setAll) {
			    System.out.println(v);
		  	    Calendar cal = Calendar.getInstance();
			  	cal.set(Integer.parseInt(v.split("-")[0]), Integer.parseInt(v.split("-")[1])-1, Integer.parseInt(v.split("-")[2]));
			  	// DAY_OF_WEEK 1 is Calendar.SUNDAY.
			  	int day = cal.get(Calendar.DAY_OF_WEEK);
			  	Log.d("checkDate", day + " " + v.split("-")[0]+"-"+v.split("-")[1]+"-"+v.split("-")[2]);
			  	// Sundays are not counted as working days
			  	if(day !=1)
			  	{
				  finalList.add(v);
			  	}
        }
		  // Zero-padded yyyy-MM-dd strings sort in date order.
		  Collections.sort(finalList);
		  return finalList;
	}

	/**
	 * Back-key prompt: OK saves pending tours through Save and then runs the activity's back
	 * handling; CANCEL keeps the screen.
	 */
	private void open_pop_up()
	{
		
		AlertDialog.Builder builder=new AlertDialog.Builder(getContext());
		builder.setTitle(getResources().getString(R.string.alert));
		builder.setMessage("Please make sure you have saved your work before you move out of this screen. Any unsaved changes will be lost. ");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				Save.performClick();
				appCompatActivity.onBackPressed();				
			}
		});
		
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialog.cancel();
			}
		});
		
		builder.show();
		
		
	}
	
	String delete_date;
	/**
	 * The date and the cell icon are stored in fields because the reply arrives later in
	 * OnTaskComplete. Without network nothing is sent.
	 */
	private void DeleteTourPlanDate(String date, ImageView ii_delete) {
		
		this.ii_delete=ii_delete;
		this.delete_date=date;		
		if(ConnectionDetector.checkNetworkStatus(getContext()))
		{
			// The request carries dbname, key, date and emp_id as name-value pairs.
			String url=LoginActivity.BaseUrl+"setting/deletetourplanbydate/format/json";
			List<NameValuePair> list=new ArrayList<>();
			list.add(new BasicNameValuePair("dbname",dbname));
			list.add(new BasicNameValuePair("key","YOUR_API_KEY"));
			list.add(new BasicNameValuePair("date",date));
			list.add(new BasicNameValuePair("emp_id",emp_id));
			
			Log.d("datatodelete", list.toString());
			
			// The reply comes back to this fragment through ApiCallInterface, with
			// ResponseCodes.DELETE_TOUR as the caller code.
			asyncCalls = new AsyncCalls(list, url, appCompatActivity, this,ResponseCodes.DELETE_TOUR);
			// From API level 11, the task runs on the shared thread pool, so it can overlap other
			// AsyncTasks.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
				asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);//executes tasks concurrently 
			else
				asyncCalls.execute();// executes one at a time
		}
		
	}

	/**
	 * Two-step dialog for a new tour: pick zones, then cities from those zones. Unsubmitted months
	 * keep the result in tour_list_new until Save; otherwise it goes straight to bribeno.
	 */
	protected void open_pop_up_to_create_tour_for_date(final String selected_date, final ImageView icong, String isSubmitted,String alreadyAdded) {
		// Zones and cities already chosen for the date in tour_list_new; they preselect the
		// checkboxes.
		ArrayList<String>city_already=new ArrayList<>();
		ArrayList<String>Zone_already=new ArrayList<>();
		SharedPreferences sp = appCompatActivity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
    	// zones_name must be stored in MyPrefs as a comma-separated list; each name becomes one
    	// zone checkbox.
    	String zone_names_arr = sp.getString("zones_name",null);
    		
    	String zone[] = zone_names_arr.split(",");
    	final ArrayList<String> Zone_array = new ArrayList<String>();
    	
    	for(int i=0;i<zone.length;i++)
    	{    		
    		Zone_array.add(zone[i]);
    	}
    	String city = null;
    	String zoneOutSide=null;
    	boolean dateFound= false;
    	// If the date already has a pending entry, its cities and zones are kept for preselection.
    	// When more than one entry matches, the last match wins.
    	for(todo_tour_new tll:tour_list_new)
    	{
    		  if(tour_list_new.size()>0)
    		  {
    		   for(int i=0 ; i<tour_list_new.size();i++)
    		   {
    			   if(tll.getVisit_date().equalsIgnoreCase(selected_date))
    			   {
    				   city=tll.getCity();                                     //if already a tour list 
    				   zoneOutSide=tll.getZone();
					   dateFound=true;
    			   }
    		   
    		   }
    		  } 
    	}
    	if(dateFound)
    	{
			// A match always sets both city and zone, so both can be split here.
			String[] city_arr=city.split(",");
			String[] zoneArr=zoneOutSide.split(",");
    		for(int j=0;j<city_arr.length;j++)
    		{
    			city_already.add(city_arr[j]);
    		}
    		
    		for(int j=0;j<zoneArr.length;j++)
    		{
    			Zone_already.add(zoneArr[j]);
    		}
    		
    	}
		
		
		final Dialog dialog = new Dialog(appCompatActivity);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			
		dialog.show();
		
		Button okB = (Button) dialog.findViewById(R.id.btnOk);
		 
		
		Button Cancel = (Button) dialog.findViewById(R.id.btnCancel);
    	
    	final LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);
    	
    	final TextView Header = (TextView) dialog.findViewById(R.id.Header);
    	
    	Header.setText("Select zone to add tour");
    	
    	
    	 TextView txt=(TextView) dialog.findViewById(R.id.idtxtcity);
    	 // The line above the checkboxes shows the cities already chosen for the day, if any.
    	 if(city_already.size()>0){
    		 txt.setText(getString(R.string.your_work_city_for_day)+" "+city);
    	 }
    	
    	
    	Cancel.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.cancel();						
					}
				});
    	
    	 // Zone checkbox ids start at 500; the OK handler walks 500 up to checkboxid to find them
    	 // again.
    	 checkboxid=500;
			
	     for(int  i=0;i<Zone_array.size();i++)
	     {	    	 
	    	 CheckBox cb=new CheckBox(appCompatActivity);
	    	 cb.setText(Zone_array.get(i));
	    	 
	    	 cb.setId(checkboxid);
	    	 
	    	 if(Zone_already.contains(Zone_array.get(i)))
	    	 {
	    		 cb.setChecked(true);
	    	 }
	    	 checkboxid = checkboxid+1;
	    	 
	    	 check_layout.addView(cb);
	    	 
	    	 // When the isTablet resource is true, larger text and padding are applied.
	    	 if(getResources().getBoolean(R.bool.isTablet)){
	    			cb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
	    			cb.setPadding(10, 0, 0, 10);
	    		}
	     }
	     
	     okB.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
				
			    	// Each ticked zone adds upper('Name') to checkedItems for the IN list in
			    	// getCities, and adds Name to zoneselectedbeforsaving. Ticking A and then B
			    	// gives "upper('A'),upper('B')" and "A,B".
			    	final StringBuilder checkedItems=new StringBuilder();
			    	 
			    	  zoneselectedbeforsaving=null;
			    	  
			    	 boolean flag=false;
			    	  for(int i=500;i<checkboxid;i++)
			     	  {
			    		 CheckBox CKB= (CheckBox) dialog.findViewById(i);
			    		 if(CKB.isChecked())
			    		 {
			    			 if(checkedItems.length() > 0)
			    			 {
			    				 checkedItems.append(",");
			    				 zoneselectedbeforsaving=zoneselectedbeforsaving+","+CKB.getText().toString();
			    			 }
			    			 else
			    			 {
			    				 zoneselectedbeforsaving=CKB.getText().toString();
			    			 }
			    			 
			    			 checkedItems.append("upper('"+CKB.getText().toString()+"')");
			    			 
			    			 flag=true; 
			    		 } 
			     	  } 
			    	  
			    	  // With no zone ticked, the click does nothing and the zone step stays open.
			    	  if(flag)
			    	  {
			    		  TextView Header = (TextView) dialog.findViewById(R.id.Header);
			    		  Header.setText("Select city to add visit");
			    		  // The same OK button is rebound. The new listener replaces the zone
			    		  // handler, so the next press reads the cities.
			    		  final Button okB = (Button) dialog.findViewById(R.id.btnOk);
			    		  
			    		  LinearLayout ln= (LinearLayout) dialog.findViewById(R.id.searchlay);
				    	  ln.setVisibility(View.VISIBLE);
				    	  EditText searchtxt=(EditText) dialog.findViewById(R.id.search);
				    	  searchtxt.setVisibility(View.VISIBLE);
				    	  getCities(checkedItems,check_layout,dialog,city_already,searchtxt);
			    	 
			    	 okB.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							StringBuilder checkedString = new StringBuilder();            ///checked cities in string builder
							boolean cityFound = false;									
								// Ticked cities are joined in HashMap iteration order, not screen
								// order. Each entry is removed as it is read, so the map is empty
								// after this press.
								if (hashMap_citySelected!=null && hashMap_citySelected.size() > 0) {
									Iterator<Map.Entry<String, Boolean>> iterator = hashMap_citySelected.entrySet().iterator();
									   while(iterator.hasNext())
									   {
									      Map.Entry<String, Boolean> next = iterator.next();
									      System.out.println(next.getKey()+" = "+next.getValue());
									    	  if(hashMap_citySelected.get(next.getKey()))
									    	  {
									    		  if(checkedString.length() > 0)
									    			  checkedString.append(",");
									    		    checkedString.append(next.getKey());
									    		    cityFound = true;
									    	  }
									    	  iterator.remove();
									    	  }
								   }
									if (cityFound) {
										// Branches on the fragment's is_submitted field, not on
										// the method's own arguments.
										if(is_submitted.equalsIgnoreCase("0"))
											{  
												ArrayList<todo_tour_new>tourToDos=new ArrayList<>();
									        	// Arguments are city, date, is_approved "0",
									        	// is_submitted "0", an empty deviation and the
									        	// zones.
									        	todo_tour_new tll=new todo_tour_new(checkedString.toString(), selected_date, "0", "0", "",zoneselectedbeforsaving);
									        	tourToDos.add(tll);
									        							       
									        		for(todo_tour_new tll1:tourToDos)
									        		{
									        			
									        			// Any earlier pending entry for the same date is
									        			// removed before the new one is appended.
									        			if(tour_list_new.size() > 0)
									        			{
									        			
									        				for(int i=0 ; i<tour_list_new.size();i++)
									        				{
									        					if(tll1.getVisit_date().equalsIgnoreCase(tour_list_new.get(i).getVisit_date()))
									        					{
									        						tour_list_new.remove(i);
									        					}	
									        				}
									        				tour_list_new.add(tll1); 
									        			}
									        			else
									        			{
									        		     tour_list_new.add(tll);
									        			}
									        		}
											}	        		
										
									    else
									    {
									    	
									    	// Submitted month: the tour goes straight into
									    	// bribeno with a TP_ADD change_log entry for sync.
									    	DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity) ;
									    	// The row is written at once, and fetchalldata reloads
									    	// bribeno so tourToDos_date includes the date.
									    	SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
									    
									    	 ContentValues values = new ContentValues();							
										     values.put("visit_date", selected_date);  
										     values.put("city", checkedString.toString());
										     values.put("is_approved", "0");									     
										     String date_created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH).format(new Date());
										     values.put("zone", zoneselectedbeforsaving);
										     values.put("date_created", date_created);
									    	 mDb.insert("bribeno", null, values);
									    	 
									    	 ContentValues contentValues=new ContentValues();
							                    
							                    contentValues.put("Action","TP_ADD");
							                    contentValues.put("Is_Sync","0");
							                    contentValues.put("Work_id",selected_date);
							                    contentValues.put("dateCreated",date_created);
							                    mDb.insert("change_log", null, contentValues);
									    	 
									    	 mDb.close();
									    	 mDb.close();
									    	 fetchalldata("bribeno");
											
							    	     } 
									    // Shows the tour icon straight away; for an unsubmitted
									    // month, the rows are written only when Save runs.
									    icong.setVisibility(View.VISIBLE);
										
										dialog.cancel();
									} 
									else
									{
										// The dialog stays open so cities can still be ticked.
										Toast.makeText(appCompatActivity, "No city selected",Toast.LENGTH_SHORT).show();
										
									}
						}
					});
					
			    	  }
				}
			    	  }); // end setonaclicklistner
			    	  
	}
	
	
	/**
	 * Replaces the dialog's checkboxes with the cities of the ticked zones, with duplicates
	 * removed and sorted by name. It also wires the search box that filters that list.
	 */
	protected void getCities(StringBuilder checkedItems,final LinearLayout check_layout,final Dialog dialog,final ArrayList<String>city_already,
			

			EditText searchtxt) {
		// A fresh map for this city step; preselected cities are put in below.
		hashMap_citySelected=new HashMap<>();
		check_layout.removeAllViews();
		
		// checkedItems is the upper('...') list built by the zone step, so zones match regardless
		// of case.
		String string_ZoneArray="SELECT * FROM  city  where upper(zone_name) in("+checkedItems+" ) ORDER by city asc";
		SQLiteDatabase	mDb =new DataBaseHelper(appCompatActivity).getReadableDatabase();
		
		final ArrayList<String> Dr_city_arr=new ArrayList<>();
		Cursor cr_2 = mDb.rawQuery(string_ZoneArray, null);
		if (cr_2.moveToFirst()) {
		do {   
			
			String city=cr_2.getString(cr_2.getColumnIndex("city"));
			
			// A city listed under two ticked zones appears only once.
			if(!Dr_city_arr.contains(city))
			{
				Dr_city_arr.add(city);
			}
		}
		while (cr_2.moveToNext()); 
		}		
		mDb.close();  
		
		cr_2.close();
		  // City checkbox ids start at 1000.
		  checkboxid22 =1000;
		  
			for(int i=0;i<Dr_city_arr.size();i++)
			{	    	 
				 
				 CheckBox cb=new CheckBox(appCompatActivity);
				 cb.setText(Dr_city_arr.get(i));
				 
				 cb.setId(checkboxid22);
				 
				 // setChecked runs before the listener is attached, so the listener does not
				 // record it; the map put records preselected cities explicitly.
				 if(city_already.contains(Dr_city_arr.get(i)))
		    	 {
					 cb.setChecked(true);
					 
					 hashMap_citySelected.put(Dr_city_arr.get(i), true);
		    	 }
				 
				 // The map was just rebuilt, so this only repeats the state set above for
				 // preselected cities.
				 if(hashMap_citySelected.containsKey(Dr_city_arr.get(i)))
				 {
					 if(hashMap_citySelected.get(Dr_city_arr.get(i)))
		    		 {
					 	cb.setChecked(true);
					 	hashMap_citySelected.put(Dr_city_arr.get(i), true);
					 }
					 else
					 {
					 	cb.setChecked(false);
					 }
				}
				 
				 checkboxid22=checkboxid22+1;
				 
				 check_layout.addView(cb);
				 if(getResources().getBoolean(R.bool.isTablet)){
	 				cb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
	 				cb.setPadding(10, 0, 0, 10);
	 			}
								 
				 // Every later tick or untick is stored under the checkbox's text.
				 cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			    	    @Override
			    	    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {		    	        	
			    	        hashMap_citySelected.put(buttonView.getText().toString(), isChecked);	       
			    	        
			    	    }
			    	});

				 
			}	
			
			// The dialog is already showing, so this only shows it again when there are cities.
			if(Dr_city_arr.size() > 0)
			{
				 dialog.show();
			}
			
			
			// Search keeps the cities whose lower-case name contains the typed text, so typing
			// "pur" keeps any city containing "Pur" or "pur".
			final ArrayList<String>searchArrayList=new ArrayList<>();
	    	searchtxt.addTextChangedListener(new TextWatcher() {
	    		 
	            public void afterTextChanged(Editable s) {
	            	
	            	searchArrayList.clear();
	            	
	                if(s.length() > 0)
	                {	                	
	                	for(String city:Dr_city_arr)
	                	{
	                		if (city.toLowerCase(Locale.ENGLISH).contains(s.toString().toLowerCase())) {                	
		                		searchArrayList.add(city);
		                	} 
	                	}   
	                	
	                	// When nothing matches, the previous list stays on screen unchanged.
	                	if(searchArrayList.size()>0){	
	                		
	                		check_layout.removeAllViews();
	                		
	                		// The filtered list is rebuilt with ids from 1000 again.
	                		checkboxid22 =1000;
	                		
	                		for(int i=0;i<searchArrayList.size();i++)
		                	{
		                		CheckBox cb=new CheckBox(appCompatActivity);	                    
		        		        cb.setText(searchArrayList.get(i));	                    	
		        		        cb.setId(checkboxid22);	
		        		        
		        		        if(city_already.contains(searchArrayList.get(i)))
		        				 {
		        		        	cb.setChecked(true);
		        				 }
		        		        
		        		        // Ticks survive filtering because each rebuilt checkbox takes its
		        		        // state from the map; a city the user unticked stays unticked even
		        		        // if it was preselected.
		        		        if(hashMap_citySelected.containsKey(searchArrayList.get(i)))
		        				 {
		        		        	   if(hashMap_citySelected.get(searchArrayList.get(i)))
		        		        	   {
		        		        		   cb.setChecked(true);
		        		        		   	hashMap_citySelected.put(searchArrayList.get(i), true);
		        		        	   }
		        		        	   else
		        		        		   cb.setChecked(false);
		        		        	   
		        		        }

		                    	
		        		        checkboxid22=checkboxid22+1;		                    	    
		        		         
		        		    	 check_layout.addView(cb);
		        		    	 
		        		    	 if(getResources().getBoolean(R.bool.isTablet)){
		               				cb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
		               				cb.setPadding(10, 0, 0, 10);
		               			}
		        		    	 
		        		    	 cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        			    	    @Override
		        			    	    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {		    	        	
		        			    	      hashMap_citySelected.put(buttonView.getText().toString(), isChecked);		  
		        			    	    }
		        			        });
		                	}
	                		
	                		
	                	}
	                	 
	                } 
	            	
	            	else
	            	{
	            		
	                    // Empty search text restores the full city list, with state taken from the
	                    // map again.
	                    check_layout.removeAllViews();
	                    
	                    check_layout.removeAllViews();
	                    
	                    checkboxid22=1000;
                		
                		for(int i=0;i<Dr_city_arr.size();i++)
	                	{
	                		CheckBox cb=new CheckBox(appCompatActivity);	                    
	        		        cb.setText(Dr_city_arr.get(i));	                    	
	        		        cb.setId(checkboxid22);	
	        		        
	        		        if(city_already.contains(Dr_city_arr.get(i)))
	        				 {
	        		        	cb.setChecked(true);
	        				 }
	        		           		        
	        		        
	        		        checkboxid22=checkboxid22+1;		                    	    
	        		         
	        		    	 check_layout.addView(cb);
	        		    	 
	        		    	 if(hashMap_citySelected.containsKey(Dr_city_arr.get(i)))
	        				 {
	        		        	   if(hashMap_citySelected.get(Dr_city_arr.get(i)))
	        		        	   {
	        		        		   cb.setChecked(true);
	        		        	
	        		        		   	hashMap_citySelected.put(Dr_city_arr.get(i), true);
	        		        		   
	        		        	   }
	        		        	   else
	        		        		   cb.setChecked(false);
	        		        	   
	        		        }
	        		    	 
	        		    	 if(getResources().getBoolean(R.bool.isTablet)){
	        					cb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
	        					cb.setPadding(10, 0, 0, 10);
	        				}

	        		    	 cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        			    	    @Override
	        			    	    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {		    	        	
	        			    	      hashMap_citySelected.put(buttonView.getText().toString(), isChecked);
	        			    	        
	        			    	    }
	        			        });

	                	}
                		
                		
	            	}
	            }
	            
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	            
	            public void onTextChanged(CharSequence s, int start, int before, int count) 
	            {       
	            	
	            }
	        }); 
		
	}



	/**
	 * Edits the zones and cities of a date that already has a row, updating that row in temp_tour
	 * or bribeno depending on is_submitted.
	 */
	protected void open_add_location(final String date, String city,String zone,String is_submitted,String alreadyAdded) {
    		
		// A null zone becomes empty, so no zone is preselected. The city must be non-null, since
		// it is split directly.
		String city_for_day = city;
		
		String zone_for_day = zone;
		
		if(zone_for_day==null)
		{
			zone_for_day="";
		}
		
		String city_arr[]=city_for_day.split(",");
		String zone_arr[]=zone_for_day.split(",");
		ArrayList<String>city_already=new ArrayList<>();
		ArrayList<String>Zone_already=new ArrayList<>();
		for(int i=0;i<city_arr.length;i++)
		{
			city_already.add(city_arr[i]);
		}
		// An empty zone string would split into a single empty name, so it is skipped.
		if((zone_for_day != null) && (!zone_for_day.equalsIgnoreCase("")))
		{
			for(int i=0;i<zone_arr.length;i++)
			{
				Zone_already.add(zone_arr[i]);
			}
		}
		
    	SharedPreferences sp = appCompatActivity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
    	// zones_name must be present in MyPrefs, as in the create dialog.
    	String zone_names_arr = sp.getString("zones_name",null);
    		
    	String zones[] = zone_names_arr.split(",");
    	final ArrayList<String> Zone_array = new ArrayList<String>();
    	
    	for(int i=0;i<zones.length;i++)
    	{    		
    		Zone_array.add(zones[i]);
    	}    	
    	
    	final Dialog dialog = new Dialog(appCompatActivity);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.pop_up_for_cal_zon_checkboxes);
    	dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    	
    	dialog.show();
    	
    	final TextView Header = (TextView) dialog.findViewById(R.id.Header);
    	
    	Header.setText("Select zone to add location");

    	// On a holiday, the header shows the holiday title in place of the zone prompt.
    	if(dateArray_Holiday!=null){
			if(dateArray_Holiday.contains(date))   {
                Log.d("holiday",getHoliday(date)+","+","+date);
                Header.setText("Public Holiday-"+getHoliday(date));
            }
		}
		
    	
		Button okB = (Button) dialog.findViewById(R.id.btnOk);
		 
		
		Button Cancel = (Button) dialog.findViewById(R.id.btnCancel);
    	
    	final LinearLayout check_layout = (LinearLayout) dialog.findViewById(R.id.check_layout);
    	
    	TextView txt=(TextView) dialog.findViewById(R.id.idtxtcity);
    	 // The line above the checkboxes shows the day's current cities.
    	 if(city_already.size()>0){
    		 txt.setText(getString(R.string.your_work_city_for_day)+" "+city_for_day);
    	 }
    	
    	Cancel.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						dialog.cancel();						
					}
				});
    	
    	 // Same id scheme as the create dialog: zone checkboxes from 500 upward.
    	 checkboxid=500;
			
	     for(int  i=0;i<Zone_array.size();i++)
	     {	    	 
	    	 CheckBox cb=new CheckBox(appCompatActivity);
	    	 cb.setText(Zone_array.get(i));
	    	 
	    	 cb.setId(checkboxid);
	    	 
	    	 if(Zone_already.contains(Zone_array.get(i)))
	    	 {
	    		 cb.setChecked(true);
	    	 }
	    	 checkboxid = checkboxid+1;
	    	 
	    	 check_layout.addView(cb);
	    	 
	    	 if(getResources().getBoolean(R.bool.isTablet)){
	    			cb.setTextSize(getResources().getDimension(R.dimen.card_view_text_size));
	    			cb.setPadding(10, 0, 0, 10);
	    		}
	     }
	     
	     okB.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
				
			    	 StringBuilder checkedItems=new StringBuilder();
			    	 
			    	  zoneselectedbeforsaving=null;
			    	  
			    	 boolean flag=false;
			    	  // Builds the same upper('...') IN list and comma-joined zone names as the
			    	  // create dialog.
			    	  for(int i=500;i<checkboxid;i++)
			     	  {
			    		 CheckBox CKB= (CheckBox) dialog.findViewById(i);
			    		 if(CKB.isChecked())
			    		 {
			    			 if(checkedItems.length() > 0)
			    			 {
			    				 checkedItems.append(",");
			    				 zoneselectedbeforsaving=zoneselectedbeforsaving+","+CKB.getText().toString();
			    			 }
			    			 else
			    			 {
			    				 zoneselectedbeforsaving=CKB.getText().toString();
			    			 }
			    			 
			    			 checkedItems.append("upper('"+CKB.getText().toString()+"')");

			    			 
			    			 Log.d("checked zones",">>>"+zoneselectedbeforsaving);
			    			 
			    			 flag=true; 
			    		 } 
			     	  } 
			    	  
			    	  // With no zone ticked, the click does nothing.
			    	  if(flag)
			    	  {
			    		 
			    		  LinearLayout ln= (LinearLayout) dialog.findViewById(R.id.searchlay);
				    	  ln.setVisibility(View.VISIBLE);
			    		  EditText searchtxt=(EditText) dialog.findViewById(R.id.search);
				    	  searchtxt.setVisibility(View.VISIBLE);
				    	  // getCities replaces the zone checkboxes in check_layout with city
				    	  // checkboxes.
				    	  getCities(checkedItems,check_layout,dialog,city_already,searchtxt);
			    		  
			    		  TextView Header = (TextView) dialog.findViewById(R.id.Header);
			    		  Header.setText("Select city to add visit");
			    		  
			    		  final Button okB = (Button) dialog.findViewById(R.id.btnOk);
						
			    		  
						// Rebinding OK replaces the zone handler with the city handler.
						okB.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
											StringBuilder checkedString = new StringBuilder();

										
												if(hashMap_citySelected!=null && hashMap_citySelected.size() > 0)
												{
													// Entries are joined in map order and removed as
													// they are read.
													Iterator<Map.Entry<String, Boolean>> it = hashMap_citySelected.entrySet().iterator();
												    while (it.hasNext()) {
												        Map.Entry<String, Boolean> pair = it.next();
												        System.out.println(pair.getKey() + " = " + pair.getValue());
												        
												        if(hashMap_citySelected.get(pair.getKey()))
												        {
												        	if(checkedString.length() > 0)
												        	{
												        		checkedString.append(",");
												        	}
												        	checkedString.append(pair.getKey());
												        }
												        it.remove(); // avoids a ConcurrentModificationException  
												    }												    
												    
													// An empty selection aborts before touching the
													// database.
													if(checkedString.length()==0)
													{
														Toast.makeText(appCompatActivity, "No city selected",Toast.LENGTH_LONG).show();
														return;
													}
											    
												DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity) ;
												SQLiteDatabase mDb = mDbHelper.getWritableDatabase();
												
												ContentValues values = new ContentValues();
													
												values.put("city", checkedString.toString());
												values.put("zone", zoneselectedbeforsaving);
												
												Log.d("Zone String for saving",">>>"+zoneselectedbeforsaving);
												
												// is_submitted here is the method's parameter, which
												// callers pass from the field.
												if(is_submitted.equalsIgnoreCase("0"))
												{
													// Only the existing row for the date is updated; if
													// the table has no row for that date, nothing
													// changes.
													mDb.update("temp_tour", values, "visit_date='" + date + "'", null);
													mDb.close();
													
													fetchalldata("temp_tour");
												}
												else
												{
													mDb.update("bribeno", values, "visit_date='" + date + "'", null);
													mDb.close();
													
													// Reloads bribeno so the grid shows the updated row.
													fetchalldata("bribeno");
												}
																								
																								
												dialog.cancel();
												Toast.makeText(appCompatActivity, "Tour city updated", Toast.LENGTH_LONG).show();
				   							} 
											else 
											{
												Toast.makeText(appCompatActivity, "No city selected", Toast.LENGTH_LONG).show();
											}
									}
								});
			    	
			    		  
			    	  }
				}
			});
	
	}

    /**
     * Rebuilds the holiday list, the leave map and the rows of the named table, then rebinds the
     * adapter. The grid therefore shows the table that callers pick from is_submitted.
     */
    void fetchalldata(String table_name) {

        DataBaseHelper dbh = new DataBaseHelper(appCompatActivity);
        SQLiteDatabase mDb = dbh.getReadableDatabase();
        dateArray_Holiday=new ArrayList<>();
                Cursor cursorHoli = mDb.rawQuery("SELECT * FROM holiday", null);
                if (cursorHoli.moveToFirst()) {
                    do {
                        String holiday=cursorHoli.getString(cursorHoli.getColumnIndex("holiday_date"));
                        dateArray_Holiday.add(holiday);
                        // Holiday views are cleared once a holiday row is found.
                        if (holidayLay != null) {
                            holidayLay.invalidate();
                            holidayLay.removeAllViews();
                        }
                    } while (cursorHoli.moveToNext());
                }
                cursorHoli.close();

		hashMap=new HashMap<>();
                Cursor cursor=mDb.rawQuery("Select status_login,date,is_approved,leave_status From login_today_status",null);
                if(cursor.moveToFirst())
                {
                    do{

                        String activityType=cursor.getString(cursor.getColumnIndex("status_login"));
                        String leaveCategory=cursor.getString(cursor.getColumnIndex("leave_status"));
                        // HDL, MDL and FDL rows always count as leave. Other rows count only when
                        // leave_status holds text other than "0".
                        if(activityType.equalsIgnoreCase("HDL") || activityType.equalsIgnoreCase("MDL") || activityType.equalsIgnoreCase("FDL")){
                            hashMap.put(cursor.getString(cursor.getColumnIndex("date")),cursor.getString(cursor.getColumnIndex("leave_status")));
                        }else{
                                if(leaveCategory!=null && !leaveCategory.equalsIgnoreCase("0") && !leaveCategory.equalsIgnoreCase("")){
                                    hashMap.put(cursor.getString(cursor.getColumnIndex("date")),cursor.getString(cursor.getColumnIndex("leave_status")));

                                }

                        }
                    }while (cursor.moveToNext());
                }
                cursor.close();
                // The whole table is read, not only this month. Cells match only dates of the
                // shown month, so other dates just sit in the lists.
                String query = "SELECT * FROM " + table_name;
                
                Cursor cr_2 = mDb.rawQuery(query, null);
               
                if (cr_2.moveToFirst()) {
                   
                tourToDos_arr=new ArrayList<TourToDo>();
                 tourToDos_date=new ArrayList<>();
                map=new HashMap<>();
        	do {   
        		String city = cr_2.getString(cr_2.getColumnIndex("city"));
        		String date = cr_2.getString(cr_2.getColumnIndex("visit_date"));        		
        		String date_created = cr_2.getString(cr_2.getColumnIndex("date_created"));
        		String deviation = cr_2.getString(cr_2.getColumnIndex("deviation"));
        		String is_approved = cr_2.getString(cr_2.getColumnIndex("is_approved"));
        		String zone = cr_2.getString(cr_2.getColumnIndex("zone"));
        		
        		TourToDo ttd=new TourToDo(city, date, date_created, deviation, is_approved,zone);
       
        		tourToDos_arr.add(ttd);
        		tourToDos_date.add(date);
        		
        		// is_approved must be numeric text, because parseInt throws otherwise.
        		map.put(date, Integer.parseInt(is_approved));
        	}
        	while (cr_2.moveToNext()); 
        	adapter.setItems(tourToDos_date,dateArray_Holiday,hashMap);
            adapter.notifyDataSetChanged();
            // The adapter is set again so the grid redraws every cell.
            gridview.setAdapter(adapter);
            cr_2.close();
            mDb.close();
        }
        else
        {
       
     // When the table has no rows, tourToDos_date is emptied, while tourToDos_arr and map keep
     // their previous contents.
     Toast.makeText(appCompatActivity, "No tour Plan", Toast.LENGTH_LONG).show();
       if(dateArray_Holiday==null){
        	   dateArray_Holiday=new ArrayList<>();
       }
       
       tourToDos_date = new ArrayList<>();
     	 adapter.setItems(tourToDos_date,dateArray_Holiday,hashMap);
     	adapter.notifyDataSetChanged();
     	gridview.setAdapter(adapter);
     	cr_2.close();
     	mDb.close();
     	 
     	 }
    }
	
	
	private String is_submitted;
	
	private String is_approved;
	
	private String month_to_check;

	String Tour_to_check;
	
	/**
	 * Reads tour_status rows whose tour_month starts with the month, and the last row wins. When
	 * none exists, is_submitted becomes "0" and is_approved is left as it was, which is null on
	 * the first call. The tap handler reads is_approved only after is_submitted is "1", so that
	 * null is not reached.
	 */
	String check_status(String month)
	{		 
		String sql="SELECT * FROM tour_status WHERE tour_month GLOB'" + month +"*'";
		
		DataBaseHelper mDbHelper=new DataBaseHelper(appCompatActivity);
		
		SQLiteDatabase mDb=mDbHelper.getReadableDatabase();
		
		Cursor cr=mDb.rawQuery(sql, null);
		
		if(cr.moveToFirst())
		{
			do {
			   
				is_submitted=cr.getString(cr.getColumnIndex("is_submitted"));
				is_approved=cr.getString(cr.getColumnIndex("is_approved"));
				
				// A submitted month hides Save and Submit, so only existing dates can be changed.
				if(is_submitted.equalsIgnoreCase("1"))
				{
					Submit.setVisibility(View.GONE);
					Save.setVisibility(View.GONE);
				}
				
			} while (cr.moveToNext());
			cr.close();
			mDb.close();
		}
		else
		{
			cr.close();
			mDb.close();
			is_submitted="0";						
		}
		
		return is_submitted;		
	}	
	
	 /**
	  * Grid adapter with one cell per entry in days; cells before day 1 are blank. getView builds
	  * each cell's yyyy-MM-dd and sets the tour, leave and holiday icons from the lists given to
	  * setItems.
	  */
	 class calAdapter extends BaseAdapter {
	        static final int FIRST_DAY_OF_WEEK = 0; 
	        private ArrayList<String>dateArray_Holiday;
	        private HashMap<String,String> hashMap;
	        LinearLayout ll;
	        LinearLayout m;
	        private ArrayList<String> items;
	        public String[] days;
	        private Calendar month;
	        private Context mContext;
	    	private Calendar selectedDate;
	        
	        public calAdapter(Context c, Calendar month) {
	            this.month = month;
	            // selectedDate is a copy of the month as given; only getView's background choice
	            // reads it.
	            this.selectedDate=(Calendar)month.clone();
	            mContext = c;
	            this.month.set(Calendar.DAY_OF_MONTH, 1);
	            this.items = new ArrayList<String>();
	            refreshDays();	           
	        }
	        
	        /**
	         * Must be called before the grid draws, because getView reads hashMap and
	         * dateArray_Holiday without null checks. Single-character entries are padded in place;
	         * the list is tourToDos_date itself, so the fragment sees the change.
	         */
	        public void setItems(ArrayList<String> items,ArrayList<String>dateArray_Holiday,HashMap<String,String>hashMap) {

                for(int i = 0; i != items.size(); i++){
	                if(items.get(i).length() == 1){
	                    items.set(i, "0" + items.get(i));

	                }
	            }
	        	this.dateArray_Holiday=dateArray_Holiday;
                this.hashMap=hashMap;
	        	this.items=items;
	        	
	        }
	        
	        public int getCount() {
	            return days.length;
	        }

	        /**
	         * No item objects are kept, because the click handler reads the cell's views instead.
	         */
	        public Object getItem(int position) {
	            return null;
	        }

	        public long getItemId(int position) {
	            return 0;
	        }
	        
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	            // Recycled cells are reused, so every icon is set explicitly below rather than
	            // left at its layout default.
	            if (v == null) {
	                LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.calender_item, null);
	            }    
	            TextView dayView = (TextView)v.findViewById(R.id.date);
	             ll =(LinearLayout)v.findViewById(R.id.dayView_layout);
	             m=(LinearLayout)v.findViewById(R.id.mainl);
	            // Blank leading cells are made unclickable and white.
	            if (days[position].equals("")) {
            	dayView.setClickable(false);
            	dayView.setFocusable(false);
            	dayView.setBackgroundResource(R.drawable.white);
            	
	            	}
	            else {
	                if (month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
	                        && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
	                        && days[position].equals(""+selectedDate.get(Calendar.DAY_OF_MONTH))) {
	                    // Both branches set the same white background for real days.
	                    dayView.setBackgroundResource(R.drawable.white);
	                }
	                else {
		            	dayView.setBackgroundResource(R.drawable.white);
		            	
	            	        }
	                }
	            dayView.setText(days[position]);
                String s_date = "";
                if(days[position].length() == 1)
                    s_date = "0"+days[position];
                else
                    s_date = days[position];

                int month1=month.get(Calendar.MONTH) +1;
                String s_month="";
                s_month=""+month1;
                if(s_month.length()==1)
                    s_month="0"+s_month;
                // yyyy-MM-dd for the cell, for example month 11 and day 4 give the suffix -11-04.
                // Blank cells yield a string with no day.
                s_date=month.get(Calendar.YEAR)+"-"+s_month+"-"+s_date;

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                Date date = null;
                try {
                    date = sdf.parse(s_date);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.ENGLISH);

                    // Non-Sunday days get the bordered background. A blank cell's string fails to
                    // parse and is skipped.
                    if(!sdf1.format(date).equalsIgnoreCase("sunday")){

                        m.setBackgroundResource(R.drawable.calendarborder);

                    }

                } catch (ParseException e) {
                }



                if(s_date.length()==1){

                    s_date="0"+s_date;
                }
                int month2= month.get(Calendar.MONTH) +1;

                 ImageView i=(ImageView)v.findViewById(R.id.icong);
                 ImageView iond=(ImageView)v.findViewById(R.id.icongLeave);
                 ImageView ionh=(ImageView)v.findViewById(R.id.iconghol);
                if(dateArray_Holiday.contains(s_date)){

                    ionh.setVisibility(View.VISIBLE);

                }else{

                    ionh.setVisibility(View.GONE);
                }



                // Leave dot colour by leave_status: Pending is yellow, Approved is purple, and
                // Rejected, Cancelled or any other value is red.
                if(hashMap.containsKey(s_date)) {

                    String value=hashMap.get(s_date);

                    if(value.equalsIgnoreCase("Pending")) {
                        iond.setVisibility(View.VISIBLE);
                        iond.setImageResource(R.drawable.yellow);
                    }
                    else if(value.equalsIgnoreCase("Rejected") || value.equalsIgnoreCase("Cancelled")){

                        iond.setVisibility(View.VISIBLE);
                        iond.setImageResource(R.drawable.red_dot);
                    }else if(value.equalsIgnoreCase("Approved")){

                        iond.setVisibility(View.VISIBLE);
                        iond.setImageResource(R.drawable.purple_dot);
                    }else{

                        iond.setVisibility(View.VISIBLE);
                        iond.setImageResource(R.drawable.red_dot);
                    }


                }
                else{
                    // Without leave, the border is applied and the leave dot hidden.
                    m.setBackgroundResource(R.drawable.calendarborder);
                    SimpleDateFormat sdfsun = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        Date dateSun = sdfsun.parse(s_date);
                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE", Locale.ENGLISH);

                        if(sdf1.format(dateSun).equalsIgnoreCase("sunday") ){

                            m.setBackgroundResource(R.drawable.calendarborder);

                        }

                        iond.setVisibility(View.GONE);

                    } catch (Exception e) {

                    }


                }
                // The tour icon appears only for dates in items. Otherwise the leave and holiday
                // icons are recomputed from the two maps.
                if(s_date.length()>0 && items!=null && items.contains(s_date))
                {


                    i.setVisibility(View.VISIBLE);

                }
                else
                {
                    i.setVisibility(View.GONE);
                    if(hashMap.containsKey(s_date)){
                        iond.setVisibility(View.VISIBLE);
                    }
                    else{
                        iond.setVisibility(View.GONE);
                        if(dateArray_Holiday.contains(s_date)){

                            ionh.setVisibility(View.VISIBLE);

                        }else{

                            ionh.setVisibility(View.GONE);
                        }
                    }
                }


                if(items.contains(s_date)||hashMap.containsKey(s_date)||dateArray_Holiday.contains(s_date))
                {

                }
                else{
                    i.setVisibility(View.GONE);

                }
                // With nothing to show, the holiday icon becomes INVISIBLE rather than GONE, so it
                // still takes up its space in the cell.
                if(iond.getVisibility()==View.GONE && ionh.getVisibility()==View.GONE && i.getVisibility()==View.GONE)
                {
                    ionh.setVisibility(View.INVISIBLE);
                }





                return v;
	        }
	        
	        /**
	         * Builds days as blank strings followed by "1" up to the last day. For a 31-day month
	         * starting on Wednesday (DAY_OF_WEEK 4), the array has 31+4-1=34 cells. Indices 0 to 3
	         * are set blank, and the day loop starts at index 3 with "1", which leaves 3 blanks
	         * under SUN, MON and TUE.
	         */
	        public void refreshDays()
	        {
	            int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
	            int firstDay = month.get(Calendar.DAY_OF_WEEK);
	 
	            // figure size of the array
	            if(firstDay==1){
	                // A month that starts on Sunday needs no blank cells, since FIRST_DAY_OF_WEEK
	                // is 0.
	                days = new String[lastDay+(FIRST_DAY_OF_WEEK*6)];
	            }
	            else {
	            days = new String[lastDay+firstDay-(FIRST_DAY_OF_WEEK+1)];
	            }
	 
	            int j=FIRST_DAY_OF_WEEK;
	 
	            // populate empty days before first real day
	            if(firstDay>1) {
	                // The loop blanks indices 0 to firstDay-1; the last of these is then
	                // overwritten by day 1, because the day loop starts at j-1.
	                for(j=0;j<firstDay-FIRST_DAY_OF_WEEK;j++) {
	                    days[j] = "";
	                }
	            }
	            else {
	                for(j=0;j<FIRST_DAY_OF_WEEK*6;j++) {
	                    days[j] = "";
	                }
	                // With no blanks, j becomes 1, so the day loop starts at index 0.
	                j=FIRST_DAY_OF_WEEK*6+1;
	            }
	 
	            // populate days
	            int dayNumber = 1;
	            for(int i=j-1;i<days.length;i++) {
	                days[i] = ""+dayNumber;
	                dayNumber++;
	               }
	          }
	    }
	
	/**
	 * One row of temp_tour or bribeno as loaded by fetchalldata.
	 */
	class TourToDo{
		/**
		 * Values of one loaded row, kept as text exactly as read from the cursor.
		 */
		String city, visit_date, date_created, deviation, is_approved, zone;

		public TourToDo(String city, String visit_date, String date_created,
		  String deviation, String is_approved, String zone) {
			super();
			this.city = city;
			this.visit_date = visit_date;
			this.date_created = date_created;
			this.deviation = deviation;
			this.is_approved = is_approved;
			this.zone = zone;
		}

		public String getZone() {
			return zone;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getVisit_date() {
			return visit_date;
		}

		public void setVisit_date(String visit_date) {
			this.visit_date = visit_date;
		}

		public String getDate_created() {
			return date_created;
		}

		public void setDate_created(String date_created) {
			this.date_created = date_created;
		}

		public String getDeviation() {
			return deviation;
		}

		public void setDeviation(String deviation) {
			this.deviation = deviation;
		}
		
		
		
	}
	
	ImageView ii_delete;
	
	@Override
	public void OnTaskComplete(String result, int CALLER) {
		// On msg "success" the date is removed from temp_tour, bribeno and the pending list.
		// delete_date is cleared on every outcome, including a reply that fails to parse.
		if(CALLER==33)
		{
			try
			{
				Log.d("deleteRes", result);
				JSONObject json=new JSONObject(result);
				// Any msg other than "success" leaves the local tables untouched.
				if(json.getString("msg").equalsIgnoreCase("success"))
				{
					DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity);
		        	SQLiteDatabase mDb = mDbHelper.getWritableDatabase();	    	 
											
					// The date is removed from both temp_tour and bribeno, whichever table holds
					// it.
					mDb.delete("temp_tour", "visit_date='"+delete_date+"'", null);
					mDb.close();
					
					mDbHelper = new DataBaseHelper(appCompatActivity);
		        	mDb = mDbHelper.getWritableDatabase();
		        	
		        	mDb.delete("bribeno", "visit_date='"+delete_date+"'", null);
		        	mDb.close();
					
					// The first pending entry for the date is dropped too, so a later Save does
					// not write it back.
					if(tour_list_new.size() > 0)
					{
						for(int i=0;i<tour_list_new.size();i++)
						{
							if(tour_list_new.get(i).getVisit_date().equalsIgnoreCase(delete_date))
							{
								tour_list_new.remove(i);
								break;
							}								
						}
					}
					// Removing the date from tourToDos_date makes later taps treat the date as
					// new. The grid is not rebound here, so the icon is hidden directly.
					tourToDos_date.remove(delete_date);
					delete_date=null;
					ii_delete.setVisibility(View.INVISIBLE);	
					
				}
				else
				{
					delete_date=null;
				}
			}catch (Exception e) {
				delete_date=null;
			}
					
		}
	}
	
	/**
	 * Returns holiday_title for the date, or "0" when no row matches; with several rows, the last
	 * one wins.
	 */
	protected String getHoliday(String date_to_check) {
	String 	title="0";
		  DataBaseHelper mDbHelper = new DataBaseHelper(appCompatActivity);
	        SQLiteDatabase mDb = mDbHelper.getReadableDatabase();
	        	        
	        Cursor cr = mDb.rawQuery("SELECT * FROM holiday where holiday_date='"+date_to_check+"'", null);
	         if(cr!= null)
              {     
                  if (cr.moveToFirst()) {
                      do {        
                    	  title = cr.getString(cr.getColumnIndex("holiday_title"));
                      } 
                      while (cr.moveToNext()); 
                  }
              }
              cr.close(); 
              mDb.close();
		
		
		return title;
		
	}

	/**
	 * An unsaved tour for one date, held in tour_list_new until Save writes it to temp_tour.
	 */
	class todo_tour_new{
		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getVisit_date() {
			return visit_date;
		}

		public void setVisit_date(String visit_date) {
			this.visit_date = visit_date;
		}

		public String getIs_approved() {
			return is_approved;
		}

		public void setIs_approved(String is_approved) {
			this.is_approved = is_approved;
		}

		public String getMonth() {
			return month;
		}

		public void setMonth(String month) {
			this.month = month;
		}

		public String getDeviation() {
			return deviation;
		}

		public void setDeviation(String deviation) {
			this.deviation = deviation;
		}

		/**
		 * The constructor sets every field except month.
		 */
		String city, visit_date, is_submitted, is_approved, month, deviation,zone;
		
		/**
		 * Argument order is city, visit_date, is_approved, is_submitted, deviation, zone.
		 */
		public todo_tour_new(String city, String visit_date,String is_approved, String is_submitted, String deviation,String zone) 
		{
			super();
			this.city = city;
			this.visit_date = visit_date;
			this.is_approved = is_approved;
			this.is_submitted = is_submitted;			
			this.deviation = deviation;
			this.zone=zone;
		}

		public String getZone() {
			return zone;
		}

		public void setZone(String zone) {
			this.zone = zone;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning activity triggers a reload of temp_tour, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
		fetchalldata("temp_tour");
	}


    /**
     * Returns every day of the month as yyyy-MM-dd. The month string is used as given, so it must
     * be two digits for these strings to match stored dates; days are padded, so a 28-day month
     * gives suffixes -01 to -28.
     */
    public List<String> getMonthString_Tour(String year, String month) {
        List<String> monthString_Tour = new ArrayList<>();

        String yearmonth=year+"-"+month;                  // for e.g. 2018-10 etc

        Calendar calendar = Calendar.getInstance();
        // The month is 1-based here, hence the -1; day 1 lets getActualMaximum read this month's
        // length.
        calendar.set(Integer.parseInt(year), Integer.parseInt(month)-1,1);

        int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        for(int i=1;i<=daysInMonth;i++)
        {
            if(i<10)
                monthString_Tour.add(yearmonth+"-"+"0"+i);
            else
                monthString_Tour.add(yearmonth+"-"+i);
        }
        return monthString_Tour;
    }
	
	 @Override
	 public void onDestroy() {
	 	super.onDestroy();
	 	// A pending delete request is cancelled and told the screen is closing, so it does not
	 	// report back to a destroyed fragment.
	 	if(asyncCalls!=null){
	 		asyncCalls.cancel(true);
	 		asyncCalls.onActivityFinish();
	 	}
	 
	 }

		}
