/*
 * Shows and edits one locally stored basic-details record and its profile picture. onCreate reads
 * the zone, country and picture settings from the MyPrefs preferences and loads the city and state
 * lists through DataBaseHelper. IntializeView then binds the widgets, builds the four spinner
 * adapters and fills the form from the basic_details table, in that order, because the form lookup
 * needs those adapters. Submitting validates the form, replaces the table's contents with one row
 * and appends a change_log row. A picture from the camera or gallery is saved as a JPEG in app
 * storage, and its path is kept in mCurrentPhotoPath and in MyPrefs.
 */
package com.belnonia.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.Melvero.Helperfunctions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.snackbar.Snackbar;
import com.belnonia.DataBaseHelper;
import com.belnonia.PermissionUtils;
import com.belnonia.R;
import com.belnonia.RoundImageTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A single onClick dispatches by view id for the submit button, the picture and the two date
 * fields.
 */
public class Personal_info extends AppCompatActivity implements View.OnClickListener
{
	private EditText Nametxt;
	private EditText alternatenumber;
	private EditText empcodeTxt;
	private EditText Aadhartxt;
	private EditText DrivingLicenseNumbertxt;
	private EditText Addresstxt;
	private EditText ZIPtxt;
	private EditText HomeNumbertxt;
	private EditText Mobiletxt;
	private EditText Emailtxt;
	private EditText OtherEmailtxtx;
	private TextView LicenseExpiryDatetxt;
	private TextView DOBtxt;
	private Spinner MaritalStatusSpinner;
	private Spinner StateSpinner;
	private Spinner CitySpinner;
	private Spinner bloodSpinner;
	private RadioButton MaleRadio;
	private RadioButton FemaleRadio;
	private RadioGroup radioGroup_gender;
	private DataBaseHelper dataBaseHelper;
	private ArrayList<String> arrayList_city;
	/**
	 * These adapters are built in populateSpinners, and getDataFromTable maps stored text to a
	 * spinner position through them, so they must exist before the form is filled.
	 */
	ArrayAdapter<String> dataAdapter_state_spnr;
	ArrayAdapter<String> dataAdapter_state_marital;
	ArrayAdapter<String> dataAdapter_blood;
	ArrayAdapter<String> dataAdapter_state_City;
	private ArrayList<String> states_india;
	Button Submit;
	private ImageView cir_image;

	/**
	 * Index 0 is a prompt, not a value: the adapter disables it in the dropdown, and submitData
	 * leaves marital_status out when it is still selected.
	 */
	String[] Marital_arr={"Select Marital Status","Married","Single","Other"};
	/**
	 * submitData compares the selected text with this first entry literally, so changing its
	 * wording means changing that check too.
	 */
	String[] blood_arr={"Select Blood Group","O+","O-","A+","A-","B+","B-","AB+","AB-"};

	/**
	 * Path of the newest picture file. createImageFile sets it before the camera writes there, and
	 * the request-100 result reads it back, so it must not be replaced between launch and result.
	 */
	String mCurrentPhotoPath;
	/**
	 * 1 while a picture file is known to exist. onClick uses it to choose between the attach
	 * dialog and the update-preview dialog.
	 */
	int is_image_atta=0;
	int country_id;
	File sdIconStorageDir;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only a non-empty path is saved, so after recreation onCreate can still find the file the
		// camera was told to write.
		super.onSaveInstanceState(outState);

		if(mCurrentPhotoPath != null && !mCurrentPhotoPath.equalsIgnoreCase("") ){
			outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		setSupport();

		// The result is ignored here; the grant or refusal arrives in onRequestPermissionsResult,
		// and picture taps check again.
		checkPermission(51);

		SharedPreferences sp = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		// Zone holds comma-separated names that are turned below into a quoted SQL list. For
		// example "North,East" becomes 'North','East'. An empty Zone splits into one empty string
		// and gives ''.
		String strZone = sp.getString("Zone", "");
		// "1" is written by putImageInSharePref once a picture has been saved.
		String profile_image=sp.getString("is_profile_image","0");
		// When country_id has never been stored it defaults to 0, and that 0 is passed to
		// GetStatesIndia.
		country_id  = sp.getInt("country_id",0);

		String[] strZoneSplit = strZone.split(",");

		arrayList_city = new ArrayList<String>();
		dataBaseHelper=new DataBaseHelper(this);

		String strZoneQuery = "";
		for (int i = 0; i < strZoneSplit.length; i++) {
			if (i == 0) {
				strZoneQuery = "'" + strZoneSplit[i] + "'";

			} else {
				strZoneQuery = strZoneQuery + "," + "'" + strZoneSplit[i] + "'";
			}
		}

		// Position 0 of the returned list is treated by its adapter as the prompt row, whatever
		// the query puts there.
		arrayList_city=dataBaseHelper.getCityFromZoneTable_ClientAddEdit(strZoneQuery,this);

		states_india=DataBaseHelper.GetStatesIndia(country_id,dataBaseHelper.getReadableDatabase());

		// Must run after both lists are loaded, because the city and state adapters wrap these
		// list objects directly.
		IntializeView();
		
		// Restoring the stored picture passes the same path that preferences already hold, so
		// setProfilePic adds no change_log row. If the file is gone, is_image_atta drops back to
		// 0.
		if(profile_image.equalsIgnoreCase("1")){
			is_image_atta=1;
			mCurrentPhotoPath=sp.getString("profile_path","");
			Log.d("imagepath",""+mCurrentPhotoPath);
			setProfilePic(mCurrentPhotoPath);
		}

		// Runs after the preferences restore, so a path saved for a pending camera capture
		// replaces the stored one. It is not displayed until the capture result arrives.
		if (savedInstanceState != null && savedInstanceState.containsKey("mCurrentPhotoPath")) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}

	}

	/**
	 * Nothing happens unless the file exists on disk. Each successful call stores the path in
	 * preferences and, when the path differs from the stored one, adds a PROFILE_ADDED change_log
	 * row, so the call from onCreate adds none. Any exception is ignored.
	 */
	private void setProfilePic(String mCurrentPhotoPath){
		try{
			File file=new File(mCurrentPhotoPath);
			if(file.exists()){
				Log.d("fileExist",",,"+mCurrentPhotoPath);
				Glide.with(this).load(mCurrentPhotoPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
						.transform(new RoundImageTransform()).into(cir_image);

				String storedPath=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("profile_path","");
				is_image_atta=1;
				putImageInSharePref(mCurrentPhotoPath);
				if(!mCurrentPhotoPath.equals(storedPath)){
					addChangeLog();
				}

			}else{
				is_image_atta=0;
			}
		}catch (Exception e){

		}
	}

	/**
	 * Appends a PROFILE_ADDED row with Is_Sync "0" and the current time as dd-MM-yyyy HH:mm:ss in
	 * English digits. It opens and closes its own writable database.
	 */
	private void addChangeLog(){
		SQLiteDatabase sqLiteDatabase = new DataBaseHelper(this).getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put("Work_id","1");
		cv.put("Action", "PROFILE_ADDED");
		cv.put("Is_Sync", "0");

		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
		Date date = new Date();
		String strDate = sdfDate.format(date);
		cv.put("dateCreated", strDate);

		sqLiteDatabase.insert("change_log", null, cv);
		sqLiteDatabase.close();
	}

	/**
	 * Puts the toolbar in place of the action bar with a custom title view. The up arrow it
	 * enables is handled in onOptionsItemSelected.
	 */
	private void setSupport(){
		Toolbar myToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(myToolbar);
		TextView toolbar_title = myToolbar.findViewById(R.id.txt);
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		toolbar_title.setVisibility(View.VISIBLE);
		if(isTablet){
			// Tablets get a larger title size taken from a dimension resource; phones keep the
			// layout's size.
			toolbar_title.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
		}
		toolbar_title.setText(R.string.basic_details);
		setTitle("");
		ActionBar actionBar= (ActionBar)getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Home acts as back. Because every item returns true, no menu item reaches the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId()){
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;

		}
		return true;
	}

	/**
	 * Binds every widget and wires clicks. Name, employee code, state and city are disabled, so
	 * they show only what is stored in the table.
	 */
	private void IntializeView()
	{
		Nametxt = findViewById(R.id.namet);
		alternatenumber = findViewById(R.id.alternatenumber);
		empcodeTxt = findViewById(R.id.code);
		Aadhartxt = findViewById(R.id.AdharNumber);
		DrivingLicenseNumbertxt = findViewById(R.id.licenseNo);
		Addresstxt = findViewById(R.id.Address);
		ZIPtxt =  findViewById(R.id.ZipCode);
		HomeNumbertxt = findViewById(R.id.homenumber);
		Emailtxt = findViewById(R.id.email);
		Mobiletxt = findViewById(R.id.mobile);
		OtherEmailtxtx = findViewById(R.id.otherEmail);
		cir_image = findViewById(R.id.client_pic);
		LicenseExpiryDatetxt = findViewById(R.id.licenseExpiryDate);
		DOBtxt = findViewById(R.id.DOB);
		MaritalStatusSpinner = findViewById(R.id.maritalstatus);
		CitySpinner = findViewById(R.id.city);
		StateSpinner = findViewById(R.id.state);

		bloodSpinner=findViewById(R.id.bloodgroup);

		MaleRadio=findViewById(R.id.male);
		FemaleRadio=findViewById(R.id.female);
		radioGroup_gender=findViewById(R.id.RG_Gender);

		Submit=findViewById(R.id.Submit);

		Submit.setOnClickListener(this);
		cir_image.setOnClickListener(this);
		LicenseExpiryDatetxt.setOnClickListener(this);
		DOBtxt.setOnClickListener(this);

		StateSpinner.setEnabled(false);
		CitySpinner.setEnabled(false);
		Mobiletxt.setEnabled(true);
		Emailtxt.setEnabled(true);
		HomeNumbertxt.setEnabled(true);
		Addresstxt.setEnabled(true);
		Nametxt.setEnabled(false);
		alternatenumber.setEnabled(true);


		empcodeTxt.setEnabled(false);
		// The adapters must exist before getDataFromTable looks up spinner positions in them.
		populateSpinners();
		getDataFromTable();
	}

	/**
	 * Reads every row of basic_details. Each row overwrites the form, so the last row wins;
	 * submitData keeps the table at one row.
	 */
	private void getDataFromTable(){
		SQLiteDatabase sqLiteDatabase=dataBaseHelper.getReadableDatabase();
		Cursor cursor=sqLiteDatabase.rawQuery("SELECT * From basic_details",null);

		if(cursor.moveToFirst()){
			do{

				String name=cursor.getString(cursor.getColumnIndex("name"));
				String aadhar_no=cursor.getString(cursor.getColumnIndex("aadhar_no"));
				String license_no=cursor.getString(cursor.getColumnIndex("license_no"));
				String address=cursor.getString(cursor.getColumnIndex("Addresstxt"));
				String ZIP_code=cursor.getString(cursor.getColumnIndex("ZIP_code"));
				String mobile_no=cursor.getString(cursor.getColumnIndex("mobile_no"));
				String mobile_home_no=cursor.getString(cursor.getColumnIndex("mobile_home_no"));
				String email=cursor.getString(cursor.getColumnIndex("email"));
				String other_email=cursor.getString(cursor.getColumnIndex("other_email"));
				String license_expiry_date=cursor.getString(cursor.getColumnIndex("license_expiry_date"));
				String DOB=cursor.getString(cursor.getColumnIndex("DOB"));
				String marital_status=cursor.getString(cursor.getColumnIndex("marital_status"));
				String city=cursor.getString(cursor.getColumnIndex("city"));
				String state=cursor.getString(cursor.getColumnIndex("state"));
				String gender=cursor.getString(cursor.getColumnIndex("Gender"));
				String bloodgroup=cursor.getString(cursor.getColumnIndex("blood_group"));
				String code=cursor.getString(cursor.getColumnIndex("code"));
				String alternateNumber=cursor.getString(cursor.getColumnIndex("alternate_number"));
				cursor.getString(cursor.getColumnIndex("date_of_join"));

				// Stored dates pass through convert_date_yyyy_MM_dd before display. submitData
				// reverses this with convert_date_dd_MM_yyyy on the picker text. Null or empty
				// dates are shown as stored.
				if(DOB!=null && !DOB.equalsIgnoreCase("")){
					DOB=DataBaseHelper.convert_date_yyyy_MM_dd(DOB);
				}

				if(license_expiry_date!=null && !license_expiry_date.equalsIgnoreCase("")){
					license_expiry_date=DataBaseHelper.convert_date_yyyy_MM_dd(license_expiry_date);
				}

				Nametxt.setText(name);
				Aadhartxt.setText(aadhar_no);
				DrivingLicenseNumbertxt.setText(license_no);
				Addresstxt.setText(address);
				ZIPtxt.setText(ZIP_code);
				Mobiletxt.setText(mobile_no);
				HomeNumbertxt.setText(mobile_home_no);
				Emailtxt.setText(email);
				OtherEmailtxtx.setText(other_email);
				LicenseExpiryDatetxt.setText(license_expiry_date);
				DOBtxt.setText(DOB);
				empcodeTxt.setText(code);
				alternatenumber.setText(alternateNumber);

				Log.d("statespn",",,"+state);

				// ArrayAdapter.getPosition matches by equals, so the stored text must equal an
				// entry exactly, for example "O+" in the blood list.
				if(marital_status!=null && dataAdapter_state_marital!=null){
					int spnrPos=dataAdapter_state_marital.getPosition(marital_status);
					MaritalStatusSpinner.setSelection(spnrPos);
				}

				if(city!=null && dataAdapter_state_City!=null){
					int spnrPos=dataAdapter_state_City.getPosition(city);
					CitySpinner.setSelection(spnrPos);
				}

				if(state!=null && dataAdapter_state_spnr!=null){
					int spnrPos=dataAdapter_state_spnr.getPosition(state);
					StateSpinner.setSelection(spnrPos);
				}

				if(bloodgroup!=null && dataAdapter_blood!=null){
					int spnrPos=dataAdapter_blood.getPosition(bloodgroup);
					bloodSpinner.setSelection(spnrPos);
				}

				// Any stored gender other than "Male", ignoring case, checks the Female button.
				if(gender.equalsIgnoreCase("Male")){
					MaleRadio.setChecked(true);
				}else{
					FemaleRadio.setChecked(true);
				}

			}while (cursor.moveToNext());
		}

		// Both cursor and database are closed after the loop, including when the table is empty
		// and nothing is filled.
		cursor.close();
		sqLiteDatabase.close();
	}

	/**
	 * Builds four adapters on the same pattern. Each view is inflated fresh, with convertView
	 * ignored, and its text is read straight from the backing list by position. Position 0 is
	 * drawn in the hint colour and is disabled in the dropdown, so the prompt cannot be picked
	 * again once left.
	 */
	private void populateSpinners(){
		// Reads states_india by position, so the list must not change size while the spinner is
		// shown.
		dataAdapter_state_spnr=new ArrayAdapter<String>(this, R.layout.spinner_item, states_india){
			@Override
			public View getDropDownView(int position, View convertView,@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(states_india.get(position));

				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}

				return v;
			}

			@Override
			public View getView(int position, View convertView,
								@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(states_india.get(position));
				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}


				return v;
			}

			// Disabling position 0 keeps the prompt out of the user's choices. submitData still
			// rejects it, because it is the initial selection.
			@Override
			public boolean isEnabled(int position) {

				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}

		};


		StateSpinner.setAdapter(dataAdapter_state_spnr);

		// Wraps arrayList_city from onCreate, which is already filtered by the user's zones.
		dataAdapter_state_City=new ArrayAdapter<String>(this, R.layout.spinner_item, arrayList_city){
			@Override
			public View getDropDownView(int position, View convertView,@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(arrayList_city.get(position));

				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}

				return v;
			}

			@Override
			public View getView(int position, View convertView,
								@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(arrayList_city.get(position));
				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}


				return v;
			}

			@Override
			public boolean isEnabled(int position) {

				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}

		};

		CitySpinner.setAdapter(dataAdapter_state_City);

		// The marital adapter reads Marital_arr by index, so entries here and in the array stay in
		// step.
		dataAdapter_state_marital=new ArrayAdapter<String>(this, R.layout.spinner_item, Marital_arr){

			@Override
			public View getDropDownView(int position, View convertView,@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(Marital_arr[position]);

				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}

				return v;
			}

			@Override
			public View getView(int position, View convertView,
								@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(Marital_arr[position]);
				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}


				return v;
			}

			@Override
			public boolean isEnabled(int position) {

				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}

		};

		MaritalStatusSpinner.setAdapter(dataAdapter_state_marital);


		// Blood group entries are the fixed strings of blood_arr; stored values must match one
		// exactly to be preselected.
		dataAdapter_blood=new ArrayAdapter<String>(this, R.layout.spinner_item, blood_arr){
			@Override
			public View getDropDownView(int position, View convertView,@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(blood_arr[position]);

				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}

				return v;
			}

			@Override
			public View getView(int position, View convertView,
								@NonNull ViewGroup parent) {
				TextView v=(TextView) View.inflate(Personal_info.this,
						R.layout.spinner_item, null);

				v.setText(blood_arr[position]);
				if (position == 0) {
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text_hint));
				}else{
					v.setTextColor(ContextCompat.getColor(Personal_info.this,R.color.light_grey_text));
				}


				return v;
			}

			@Override
			public boolean isEnabled(int position) {

				if (position == 0) {
					return false;
				} else {
					return true;
				}
			}

		};

		bloodSpinner.setAdapter(dataAdapter_blood);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.DOB:
				opendatepicker(DOBtxt);
				break;

			case R.id.Submit:
				submitData();
				break;

			case R.id.client_pic:
				// A picture tap only proceeds when the permissions are already held. Otherwise
				// checkPermission starts a request, and the user must tap again after granting.
				if(checkPermission(51))
				{
					if(is_image_atta == 0){
						pop_atta_capture();
					}else{
						pop_up_update();
					}

				}
				break;

			case R.id.licenseExpiryDate:
				opendatepicker(LicenseExpiryDatetxt);
				break;

		}
	}

	/**
	 * Offers gallery or camera. The request codes 101 and 100 are the ones onActivityResult
	 * branches on.
	 */
	private void pop_atta_capture(){

		final Dialog dialog = new Dialog(Personal_info.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.attach_capture_img_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		TextView gallery = dialog.findViewById(R.id.attGl);
		TextView camera = dialog.findViewById(R.id.attCm);

		// The dialog is cancelled before launching, so it is not left open behind the picker.
		gallery.setOnClickListener(v -> {
			dialog.cancel();
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 101);
		});

		camera.setOnClickListener(v -> {
			dialog.cancel();
			dispatchTakePictureIntent();

		});

	}

	/**
	 * Previews the current picture from mCurrentPhotoPath. Its update action reopens the
	 * gallery-or-camera dialog, so replacing a picture takes the same path as adding one.
	 */
	private void pop_up_update(){

		final Dialog dialog = new Dialog(Personal_info.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_update_profile_layout);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();

		ImageView imgVw = dialog.findViewById(R.id.img);
		TextView update = dialog.findViewById(R.id.update);
		update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				pop_atta_capture();
			}
		});

		Glide.with(this).load(mCurrentPhotoPath).into(imgVw);

	}


	/**
	 * Checks run in order and the first failure shows a snackbar and stops. Required fields are
	 * name, mobile, email, address, city and then state; a spinner still on position 0 counts as
	 * missing.
	 */
	private void submitData(){
		if(Nametxt.getText().toString().equalsIgnoreCase("")){
			Snackbar.make(Submit,getString(R.string.pelase_enter_name),Snackbar.LENGTH_SHORT).show();
			return;

		}

		if(Mobiletxt.getText().toString().equalsIgnoreCase(""))
		{
			Snackbar.make(Submit,getString(R.string.please_enter_mobile_number),Snackbar.LENGTH_SHORT).show();
			return;

		}

		if(Emailtxt.getText().toString().equalsIgnoreCase(""))
		{
			Snackbar.make(Submit,getString(R.string.please_enter_email),Snackbar.LENGTH_SHORT).show();
			return;
		}

		if(Addresstxt.getText().toString().equalsIgnoreCase(""))
		{
			Snackbar.make(Submit,getString(R.string.please_enter_address),Snackbar.LENGTH_SHORT).show();
			return;
		}

		if(CitySpinner.getSelectedItemPosition()==0)
		{
			Snackbar.make(Submit,getString(R.string.please_select_city),Snackbar.LENGTH_SHORT).show();
			return;
		}
		if(StateSpinner.getSelectedItemPosition()==0)
		{
			Snackbar.make(Submit,getString(R.string.please_select_state),Snackbar.LENGTH_SHORT).show();
			return;
		}


		// Dates left blank are saved as empty strings and are not converted.
		String dob="";
		if(!DOBtxt.getText().toString().trim().equalsIgnoreCase("")){
			dob=DataBaseHelper.convert_date_dd_MM_yyyy(DOBtxt.getText().toString().trim());
		}

		String expiry_date="";
		if(!LicenseExpiryDatetxt.getText().toString().trim().equalsIgnoreCase("")){
			expiry_date=DataBaseHelper.convert_date_dd_MM_yyyy(LicenseExpiryDatetxt.getText().toString().trim());
		}

		String bloodGroup="";
		// Unlike marital status, a blood group left on its prompt is still written, as an empty
		// string.
		if(!bloodSpinner.getSelectedItem().toString().equalsIgnoreCase("Select Blood Group")){
			bloodGroup=bloodSpinner.getSelectedItem().toString();
		}

		ContentValues cv=new ContentValues();
		cv.put("name",Nametxt.getText().toString().trim());
		cv.put("aadhar_no",Aadhartxt.getText().toString().trim());
		cv.put("license_no",DrivingLicenseNumbertxt.getText().toString().trim());
		cv.put("license_expiry_date",expiry_date);
		cv.put("Addresstxt",Addresstxt.getText().toString().trim());
		cv.put("ZIP_code",ZIPtxt.getText().toString().trim());
		cv.put("mobile_no",Mobiletxt.getText().toString().trim());
		cv.put("mobile_home_no",HomeNumbertxt.getText().toString().trim());
		cv.put("email",Emailtxt.getText().toString().trim());
		cv.put("other_email",OtherEmailtxtx.getText().toString().trim());
		cv.put("DOB",dob);
		cv.put("blood_group",bloodGroup);
		cv.put("city",CitySpinner.getSelectedItem().toString());
		cv.put("state",StateSpinner.getSelectedItem().toString());
		if(MaleRadio.isChecked()){
			cv.put("Gender","Male");
		}else{
			cv.put("Gender","Female");
		}

		// With the prompt still selected, marital_status is left out of the insert. After the
		// delete below, the new row takes that column's default.
		if(MaritalStatusSpinner.getSelectedItemPosition()!=0){
			cv.put("marital_status",MaritalStatusSpinner.getSelectedItem().toString());
		}

		// Deleting every row before inserting keeps basic_details to the single row from this
		// submit. The delete and the insert each open and close their own database.
		SQLiteDatabase sqLiteDatabase=dataBaseHelper.getWritableDatabase();
		sqLiteDatabase.delete("basic_details",null,null);
		sqLiteDatabase.close();

		sqLiteDatabase=dataBaseHelper.getWritableDatabase();
		sqLiteDatabase.insert("basic_details",null,cv);
		sqLiteDatabase.close();

		// The saved message is shown without checking the insert's result.
		DataBaseHelper.open_alert_dialog(Personal_info.this,"",getString(R.string.data_saved));

		SQLiteDatabase sqLiteDatabase1=dataBaseHelper.getWritableDatabase();
		@SuppressLint("SimpleDateFormat") SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
		Date now = new Date();
		String strDate = sdfDate.format(now);

		// The same ContentValues is cleared and reused for a BASIC_ADD change_log row, unsynced,
		// stamped in the same time format as addChangeLog.
		cv.clear();
		cv.put("Action","BASIC_ADD");
		cv.put("Is_Sync","0");
		cv.put("dateCreated",strDate);
		cv.put("Work_id",1);

		sqLiteDatabase1.insert("change_log",null,cv);
		sqLiteDatabase1.close();

	}


	/**
	 * Opens a date picker on today and writes the chosen date into btn as dd-MM-yyyy with zero
	 * padding. For example, picker month index 2 and day 5 become "03" and "05", giving "05-03-"
	 * followed by the year.
	 */
	public void opendatepicker(final TextView btn){
		Calendar calender=Calendar.getInstance();

		int year=calender.get(Calendar.YEAR);
		int monthofyear=calender.get(Calendar.MONTH);
		int day=calender.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog=new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			// Each call creates a new listener, and only its first onDateSet writes text, so a
			// repeated callback from the same dialog cannot overwrite it.
			int set=0;
			@Override
			public void onDateSet(DatePicker dpview, int year, int mon, int day) {

				if(set==0){
					String donemm = "";
					String daydate;
					// DatePicker months are zero-based, so one is added before padding.
					mon = mon + 1;
					if (mon < 10) {
						donemm = "0" + mon;
					} else {
						donemm = "" + mon;
					}

					if(day < 10){
						daydate="0"+day;
					}else{
						daydate=""+day;
					}


					String year_get = "" + year;
					String data = daydate + "-" + donemm+ "-" + year_get;
					btn.setText(data);
				}

				set++;
			}
		}, year, monthofyear, day);
		dialog.show();
	}


	/**
	 * The file is created before launch so the camera writes the full image to mCurrentPhotoPath.
	 * If creating it fails, a toast shows the exception and no camera starts.
	 */
	private void dispatchTakePictureIntent() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Ensure that there's a camera activity to handle the intent
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				photoFile = createImageFile();
			} catch (IOException ex) {
				Toast.makeText(this,""+ex.toString(),Toast.LENGTH_SHORT).show();
			}
			// Continue only if the File was successfully created
			if (photoFile != null) {

				// Above API 23 a FileProvider content URI is used, and its authority must match a
				// provider declared for this package. API 23 and below pass a plain file URI.
				if(Build.VERSION.SDK_INT>Build.VERSION_CODES.M)
				{
					Uri imgUri= FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+".fileprovider",photoFile);

					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
							imgUri);
				}else
				{
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				}
				startActivityForResult(takePictureIntent, 100);
			}
		}
	}

	/**
	 * Creates an empty .jpeg in a subfolder of the app's external files directory. createTempFile
	 * adds a unique suffix, so two captures in the same second still get different files.
	 * mCurrentPhotoPath is set here, before the camera runs.
	 */
	private File createImageFile()throws IOException {
		File storageDir = getExternalFilesDir("/CuztomiseImages/myImages/");
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
		String imageFileName = "JPEG_" + timeStamp + "_";
		File image = File.createTempFile(imageFileName, ".jpeg", storageDir);
		mCurrentPhotoPath = image.getAbsolutePath();
		return image;
	}

	/**
	 * Used from API 29. The picked URI is opened read-only through the content resolver and
	 * decoded in full. try-with-resources closes the descriptor; an IOException is only printed.
	 */
	private void getImagePicked(Uri imgUri){

		Log.d("AddEditExp","getImagePicked "+imgUri);

		try (ParcelFileDescriptor pfd =
					 this.getContentResolver()
							 .openFileDescriptor(imgUri, "r")) {
			Log.d("AddEditExp","getImagePicked pfd");

			// A null descriptor shows a retry alert. A bitmap that fails to decode arrives as
			// null, and setBitFromGallery then does nothing.
			if(pfd!=null){
				Bitmap bit = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
				setBitFromGallery(bit);

			}else{
				Helperfunctions.open_alert_dialog(this,"",getString(R.string.something_went_wrong_try_again));
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Copies the picked bitmap into a new JPEG at quality 100 in the same folder as camera shots,
	 * so every picture is read from app storage. If writing fails, it returns before touching the
	 * view or preferences.
	 */
	private void setBitFromGallery(Bitmap bitmap){
		if(bitmap!=null){

			File storageDir = getExternalFilesDir("/CuztomiseImages/myImages/");
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}

			// This timestamp uses the default locale, while createImageFile and the older gallery
			// branch use English.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
			String imageFileName = "JPEG_" + timeStamp + "_";
			File image;
			try {
				image = File.createTempFile(imageFileName, ".jpeg", storageDir);

				mCurrentPhotoPath = image.getAbsolutePath();
				Log.d("Gallery",""+mCurrentPhotoPath);
				FileOutputStream fos = new FileOutputStream(image);

				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

				fos.flush();
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			try{
				Glide.with(this).load(mCurrentPhotoPath).into(cir_image);
				// The new file's path always differs from the stored one, so setProfilePic adds a
				// PROFILE_ADDED row and stores the path.
				setProfilePic(mCurrentPhotoPath);
				putImageInSharePref(mCurrentPhotoPath);
			}catch (Exception e)
			{
			}

		}
	}

	/**
	 * The camera branch needs RESULT_OK. The gallery branch runs whenever data is present, and
	 * everything else restores the stored path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			try{
				// The camera has already written to the file made by createImageFile, so only
				// display and storage remain.
				setProfilePic(mCurrentPhotoPath);
				putImageInSharePref(mCurrentPhotoPath);
			}catch (Exception e){
			}

		} else if(requestCode==101 && data!=null){

			// The picked image is always copied into app storage, so the stored path never points
			// at the gallery's own file.
			Uri selectedImage = data.getData();

			// From Android 10 the image is read through a file descriptor, not through the
			// MediaStore DATA path used below.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
				Log.d("Gallery","OnResult 29");
				getImagePicked(selectedImage);
				return;
			}

			// Below Android 10, the file path comes from the MediaStore DATA column, and the file
			// is decoded and copied as in setBitFromGallery.
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			if(picturePath!=null){
				Bitmap bit = BitmapFactory.decodeFile(picturePath);
				String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
				String imageFileName = "JPEG_" + timeStamp + "_";

				if(bit!=null){
					File storageDir = getExternalFilesDir("/CuztomiseImages/myImages/");

					if (!storageDir.exists()) {
						storageDir.mkdirs();
					}
					File image;
					try {
						image = File.createTempFile(imageFileName, ".jpeg", storageDir);
						mCurrentPhotoPath = image.getAbsolutePath();

						FileOutputStream fos = new FileOutputStream(image);

						bit.compress(Bitmap.CompressFormat.JPEG, 100, fos);

						fos.flush();
						fos.close();


					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					try{
						Glide.with(this).load(mCurrentPhotoPath).into(cir_image);
						setProfilePic(mCurrentPhotoPath);
						putImageInSharePref(mCurrentPhotoPath);
					}catch (Exception e){
					}

				}
			}
		}else {
				// Any other outcome, including a cancelled camera capture, restores the stored
				// profile path.
				mCurrentPhotoPath=getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("profile_path","");
		}
	}

	/**
	 * commit writes synchronously, so the path and the flag that onCreate checks are on disk
	 * before this returns.
	 */
	private void putImageInSharePref(String path){
		SharedPreferences sp = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor et=sp.edit();
		et.putString("profile_path",path);
		et.putString("is_profile_image","1");
		et.commit();
	}

	/**
	 * Returns true only when every needed permission is held. Otherwise it requests them and
	 * returns false, so the caller must act again after the grant. Android 10 and up request read
	 * storage and camera; 6 to 9 also request write storage; older versions grant at install and
	 * get true.
	 */
	private boolean checkPermission(int code) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			String[] camAndStorPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA};

			if (!PermissionUtils.hasPermissions(this, camAndStorPermission)) {
				requestPermissions(camAndStorPermission, code);
				return false;
			}

			return true;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String[] camAndStorPermission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA};

			if (!PermissionUtils.hasPermissions(this, camAndStorPermission)) {
				requestPermissions(camAndStorPermission, code);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.d("onRequest",""+grantResults);
		// An empty result, such as from an interrupted request, does nothing. The request code is
		// not checked, so every request is handled here.
		if (grantResults.length > 0) {
			boolean is_any_permission_denied = false;

			for (int i = 0; i < grantResults.length; i++) {

				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					// A refused permission with no rationale to show opens the app's settings page
					// and stops at once. Refusals that still allow a rationale are collected into
					// one alert after the loop.
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
						is_any_permission_denied = true;
					} else {
						PermissionUtils.openApplicationSettingsPage(this);
						return;

					}

				}
			}

			if (is_any_permission_denied) {
				Helperfunctions.open_alert_dialog(this, getString(R.string.permission_denied), getString(R.string.requested_permission_denied));

			}
		}
	}

}
