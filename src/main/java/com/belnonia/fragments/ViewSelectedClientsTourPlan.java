/*
 * Lists doctors in a RecyclerView in one of two modes, chosen by whether the intent extras contain
 * "from". Without it, the activity joins the client_ids and deviated_ids extras, loads those rows
 * from the local client table and titles the screen "Selected Doctors". With it, the activity
 * shows a parcelled Employee list under a message naming the month and relabels the submit button.
 * Up navigation finishes with result code 2000 and submit finishes with RESULT_OK, so the caller
 * can tell the two apart. In either mode, an empty list hides the RecyclerView and shows the cloud
 * image.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ViewSelectedDoctorsAdapter;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class ViewSelectedClientsTourPlan extends AppCompatActivity {
	private RecyclerView mRecyclerView;
	Bundle bundle;
	ImageView cloud;
	Button submit;
	LinearLayout lay;
	/**
	 * Reused by both modes: getClients clears and refills it, while the "from" mode replaces it
	 * with the parcelled list.
	 */
	ArrayList<Employee> arr = new ArrayList<>();

	/**
	 * Needs a toolbar with a child txt view. getDimension returns pixels, which is why the tablet
	 * size is applied with COMPLEX_UNIT_PX. setTitle("") blanks the default title so only the
	 * custom text shows.
	 */
	private void setSupport(String s){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		TextView txt = (TextView) toolbar.findViewById(R.id.txt);
		SharedPreferences nsp = getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
		String username = nsp.getString("username",null);
		DataBaseHelper.setDateNameToToolbar(toolbar,username);
		final Resources resources = getResources();
		final boolean isTablet = resources.getBoolean(R.bool.isTablet);
		txt.setVisibility(View.VISIBLE);
		if(isTablet) {
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
			txt.setText(s);
		}else{
			txt.setText(s);
		}
		setTitle("");
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				setResult(2000, new Intent());
				finish();
				break;
		}
		// Returns true for every item, so the system handles no menu item itself.
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(">>>>>>>>>>", "onCreate 1");
		setContentView(R.layout.add_client_create_tour_layout);
		bundle = getIntent().getExtras();
		mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
		submit = (Button)findViewById(R.id.submit);
		TextView txtHardObj = (TextView) findViewById(R.id.txthard);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setHasFixedSize(true);
		cloud = (ImageView) findViewById(R.id.cloud);
		lay = (LinearLayout)findViewById(R.id.lay);
		lay.setVisibility(View.GONE);
		// Assumes the activity was started with extras; a null bundle throws here.
		if(!bundle.containsKey("from")) {
			String client_ids = bundle.getString("client_ids");
			String deviated_ids = bundle.getString("deviated_ids");
			// Missing or empty values become "0", so the joined string always has an id on both
			// sides of the comma. For example, "12,15" with no deviated ids becomes "12,15,0".
			if(client_ids == null || client_ids.equalsIgnoreCase("")) client_ids = "0";
			if(deviated_ids == null || deviated_ids.equalsIgnoreCase("")) deviated_ids = "0";
			Log.d("clientsIds", client_ids + "," + deviated_ids);
			getClients(client_ids + "," + deviated_ids);
			setSupport("Selected Doctors");
		}else{
			lay.setVisibility(View.VISIBLE);
			txtHardObj.setVisibility(View.VISIBLE);
			submit.setText("Create Tour Anyways");
			txtHardObj.setText("You have not selected following doctors in tour plan for month "+bundle.getString("month"));
			// Expects "listdata" to hold a parcelable Employee list; a missing key leaves arr
			// null, and size() then throws.
			arr =  bundle.getParcelableArrayList("listdata");
			if (arr.size() > 0) {
				ViewSelectedDoctorsAdapter viewSelected = new ViewSelectedDoctorsAdapter(this, arr);
				mRecyclerView.setAdapter(viewSelected);
				cloud.setVisibility(View.GONE);
				mRecyclerView.setVisibility(View.VISIBLE);
			} else {
				cloud.setVisibility(View.VISIBLE);
				mRecyclerView.setVisibility(View.GONE);
			}
			setSupport("Unselected Doctors");
		}
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				finish();
			}
		});

	}

	/**
	 * Splits the comma list, trims each part, skips empty parts and adds one "?" per id, passing
	 * the ids as bound arguments. For example, "12, ,15,0" gives "IN (?,?,?)" with the arguments
	 * 12, 15 and 0. Rows come back ordered by category, then DrName.
	 */
	private void getClients(String cl_ids) {
		arr.clear();
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		SQLiteDatabase myDbr = myDbHelper.getReadableDatabase();
		ArrayList<String> idArgs = new ArrayList<>();
		StringBuilder placeholders = new StringBuilder();
		for (String part : cl_ids.split(",")) {
			String id = part.trim();
			if (id.isEmpty()) continue;
			if (placeholders.length() > 0) placeholders.append(",");
			placeholders.append("?");
			idArgs.add(id);
		}
		String selectQuery = "select  * from client  where client_id IN (" + placeholders + ") ORDER BY category,DrName ";
		Log.d("selelnewquery", selectQuery);
		Cursor cur = myDbr.rawQuery(selectQuery, idArgs.toArray(new String[0]));

		if (cur.moveToFirst()) {
			do {
				String name   = cur.getString(cur.getColumnIndex("DrName"));
				String id   = cur.getString(cur.getColumnIndex("client_id"));
				String zone = cur.getString(cur.getColumnIndex("Zone_id"));
				String category = cur.getString(cur.getColumnIndex("category"));
				String isActive  = cur.getString(cur.getColumnIndex("isActive"));
				String city = cur.getString(cur.getColumnIndex("Drcity"));
				String qualification = cur.getString(cur.getColumnIndex("qualification"));
				String doc_priority = cur.getString(cur.getColumnIndex("doc_priority"));
				String doc_priority_id = cur.getString(cur.getColumnIndex("doc_priority_id"));
				// A stored text value of "null" is treated the same as SQL NULL and shown as
				// empty.
				if(category == null || category.equalsIgnoreCase("null"))
					category = "";
				if(doc_priority == null || doc_priority.equalsIgnoreCase("null"))
					doc_priority = "";
				// Only the values read from the cursor vary from row to row; every other
				// constructor argument is passed as the same fixed value.
				Employee emp = new Employee(name,id,zone,category,isActive,city,qualification,0,0,0,0,0,0,0,-1,doc_priority,doc_priority_id,false,false,false);
				arr.add(emp);
			} while (cur.moveToNext());
			myDbr.close();

		} else {
			myDbr.close();
		}
		cur.close();

		// Shares the empty-state handling with the "from" branch of onCreate: with no rows, the
		// cloud image replaces the list.
		if (arr.size() > 0) {
			ViewSelectedDoctorsAdapter viewSelected = new ViewSelectedDoctorsAdapter(this, arr);
			mRecyclerView.setAdapter(viewSelected);
			cloud.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			cloud.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}

	}
}
