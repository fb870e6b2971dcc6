/*
 * Shows a searchable list of clients for the signed-in employee and opens a product-business
 * screen for the one tapped. onCreate reads the employee, database, zone and division values from
 * the "MyPrefs" preferences, wires the adapter to a shared list, and calls callApiFetch. That
 * method posts them to the client endpoint through AsyncCalls. The reply comes back in
 * OnTaskComplete, which parses the JSON into DoctorBusinessTodo rows and switches between the list
 * and a not-found layout. Typing in the toolbar search narrows the shown rows by name, and a tap
 * goes through getDoctor.
 */
package com.belnonia;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.DoctorWiseProductBusinessAdapter;
import com.business.DoctorBusinessTodo;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: the query listener for search, ApiCallInterface for the network
 * reply, and the adapter's getSelectedDoctor for row taps.
 */
public class DoctorWiseProductBusiness extends AppCompatActivity implements
		SearchView.OnQueryTextListener, ApiCallInterface,
		DoctorWiseProductBusinessAdapter.getSelectedDoctor {
	RecyclerView recyclerView;
	/**
	 * Master list shared with the adapter by reference. OnTaskComplete appends to it and filters
	 * reads from it, while search results go to the adapter separately through setSearchList.
	 */
	ArrayList<DoctorBusinessTodo> arrayList = new ArrayList<>();
	DoctorWiseProductBusinessAdapter adapter;
	LinearLayout layoutNotFound;
	String empID, dbName, zoneid, division;
	SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_wise_product_business);
		setSupport();
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"MyPrefs", Context.MODE_PRIVATE);
		// The four values are read only when a "dbname" entry exists; otherwise they stay null
		// when passed to callApiFetch.
		if (sharedPreferences.contains("dbname")) {
			empID = sharedPreferences.getString("empID", null);
			dbName = sharedPreferences.getString("dbname", "");
			zoneid = sharedPreferences.getString("Zone", "");
			division = sharedPreferences.getString("division_name", "");
		}
		layoutNotFound = (LinearLayout) findViewById(R.id.layoutNotFound);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(
				DoctorWiseProductBusiness.this));

		// The adapter is built around arrayList before the fetch starts, so rows appended later by
		// OnTaskComplete appear once notifyDataSetChanged runs.
		adapter = new DoctorWiseProductBusinessAdapter(
				DoctorWiseProductBusiness.this, arrayList, this);
		recyclerView.setAdapter(adapter);
		callApiFetch(empID, dbName, zoneid, division);
	}

	private void setSupport() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txt = (TextView) toolbar.findViewById(R.id.txt);
		SharedPreferences preferences = getSharedPreferences("MyPrefs",
				Context.MODE_PRIVATE);
		DataBaseHelper.setDateNameToToolbar(toolbar,
				preferences.getString("username", null));
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		txt.setVisibility(View.VISIBLE);
		if (isTablet) {
			txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
					R.dimen.pop_up_header_text_size));
		}
		String location = getString(R.string.doctor_wise_product_buss);
		txt.setText(location);
		// Clears the default title so only the custom txt view inside the toolbar shows the screen
		// name.
		setTitle("");

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
	}

	private void callApiFetch(String empID, String dbName, String zoneid,
			String division) {
		// Without a network connection only an alert is shown; no request is made, and the list
		// and not-found views stay as laid out.
		if (!ConnectionDetector.checkNetworkStatus(this.getApplicationContext())) {
			DataBaseHelper.open_alert_dialog(
					DoctorWiseProductBusiness.this,
					"",
					DoctorWiseProductBusiness.this
							.getString(R.string.internet_error));
		} else {
			String url = LoginActivity.BaseUrl+"client/clientbyforme/format/json";
			List<NameValuePair> nameValuePairList = new ArrayList<>();
			nameValuePairList.add(new BasicNameValuePair("key",
					"YOUR_API_KEY"));
			nameValuePairList.add(new BasicNameValuePair("dbname", dbName));
			nameValuePairList.add(new BasicNameValuePair("zoneId", zoneid));
			nameValuePairList.add(new BasicNameValuePair("division", division));
			nameValuePairList.add(new BasicNameValuePair("emp_id", empID));
			nameValuePairList.add(new BasicNameValuePair("city", "0"));
			nameValuePairList.add(new BasicNameValuePair("client_id", "0"));
			// FETCH_D_BUSINESS tags the request so OnTaskComplete can tell this reply apart from
			// other replies.
			AsyncCalls async = new AsyncCalls(nameValuePairList, url,
					DoctorWiseProductBusiness.this,
					DoctorWiseProductBusiness.this,
					ResponseCodes.FETCH_D_BUSINESS);
			// From API 11, execute() runs tasks one after another on a single thread. The pool
			// executor lets this task run alongside other tasks instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				async.execute();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.search, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem menuItem = menu.findItem(R.id.action_search);

		searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		filters(s);
		// Returning false lets the SearchView also run its default submit action after filtering.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String s) {
		filters(s);
		return false;
	}

	@Override
	public void OnTaskComplete(String output, int requestCode) {
		Log.d("responseDocotor", "" + output);
		if (requestCode == ResponseCodes.FETCH_D_BUSINESS) {
			try {
				JSONObject mainObject = new JSONObject(output);
				int num = mainObject.getInt("numResults");
				// numResults decides the branch. If it is above 0 but the results array is absent,
				// getJSONArray throws and the catch shows the not-found view.
				if (num > 0) {
					JSONArray array = mainObject.getJSONArray("results");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						DoctorBusinessTodo group = new DoctorBusinessTodo();
						group.setClient_id(object.getString("id"));
						group.setClient_name(object.getString("name"));
						group.setCity(object.getString("city"));
						// Rows are appended rather than replacing earlier ones. An item missing
						// id, name or city throws, leaving the items already parsed in arrayList.
						arrayList.add(group);
					}
					adapter.notifyDataSetChanged();
					layoutNotFound.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
				} else {
					layoutNotFound.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				layoutNotFound.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void getDoctor(DoctorBusinessTodo group) {
		Intent intent = new Intent(this, DoctorWiseProductSubmit.class);
		intent.putExtra("client_id", group.getClient_id());
		startActivity(intent);
	}

	/**
	 * Matches a case-insensitive substring of the client name, lowercased with Locale.ENGLISH so
	 * results do not depend on the device locale. An empty query matches every item and restores
	 * the full list, and "ra" keeps "Dr. Rao". When nothing matches, only the views are swapped
	 * and the adapter keeps its previous list.
	 */
	private void filters(String newText) {
		ArrayList<DoctorBusinessTodo> newList = new ArrayList<>();
		for (DoctorBusinessTodo todo : arrayList) {
			String name = todo.getClient_name().toLowerCase(Locale.ENGLISH);
			if (name.contains(newText.toLowerCase(Locale.ENGLISH))) {
				newList.add(todo);
			}
		}
		if (newList.size() > 0) {
			adapter.setSearchList(newList);
			adapter.notifyDataSetChanged();
			layoutNotFound.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		} else {
			layoutNotFound.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		}
	}
}
