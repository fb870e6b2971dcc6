/*
 * Shows the RCPA entries recorded for one client, taken from the launching intent, and refetches
 * them from the server each time the screen resumes. onCreate reads the session values and intent
 * extras before the first onResume, so getRCPA always has a database name and client id to send.
 * The server reply arrives in OnTaskComplete, which fills arrayList and the list adapter. Tapping
 * a row opens RCPA_View_DATA with that entry's details. The add button first gets a doctor through
 * AssigneDoctorChemist, then onActivityResult passes that doctor on to FirmsClient.
 */
package com.peldelia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.PelvoLor.FirmsClient;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the RCPA entries of one client and reloads them on every resume. The add button has a
 * doctor picked (AssigneDoctorChemist), then opens FirmsClient for that doctor's chemists.
 */
public class Rcpa_view_list extends AppCompatActivity implements ApiCallInterface,View.OnClickListener {
    private static final String API_KEY = "API_KEY_PLACEHOLDER";
	ListView lst;
    /**
     * Rows from the last successful fetch; the commonAdapter is built on this same list, so a
     * tapped position indexes into it directly.
     */
    ArrayList<commonToDo> arrayList;
    String client_id,emp_id,user_id,Db_name;
    /**
     * Holds only the call started most recently by getRCPA; onDestroy cancels it.
     */
    AsyncCalls asyncCalls;
    FloatingActionButton fabadd;
    /**
     * Launch extras, kept so the row click can forward client_id and client_name.
     */
    Bundle bundle;
    /**
     * Stays 0 when the launching intent has no client_division_id extra, and is forwarded to
     * FirmsClient as is.
     */
    int client_division_id;
	public Rcpa_view_list() {
	}

    @Override
    protected void onResume() {
        super.onResume();
        // The list is refetched on every resume, so an entry added in FirmsClient shows up when
        // the user comes back here.
        getRCPA();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcpa_list_layout);
        getSessionData();
        bundle=getIntent().getExtras();
        if(bundle!=null)
        {
            client_id=bundle.getString("client_id");
            if(bundle.containsKey("client_division_id"))
                client_division_id=bundle.getInt("client_division_id");

        }
        // Must run after setContentView, because it looks up the toolbar in the inflated layout.
        setSupport();
		lst=(ListView)findViewById(R.id.list);
		Button submit = (Button)findViewById(R.id.submit);
		submit.setVisibility(View.GONE);
        fabadd = (FloatingActionButton)findViewById(R.id.fabadd);
        fabadd.setOnClickListener(this);
		lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The "No records found" row has no RCPA entry behind it
				if (!(arg0.getAdapter() instanceof commonAdapter)) {
					return;
				}

				// data holds the rcpa_details string of the tapped entry, because OnTaskComplete
				// passes it as commonToDo's third argument.
				String data = arrayList.get(position).getData();
				Intent in=new  Intent(Rcpa_view_list.this,RCPA_View_DATA.class);
				// Uses the saved bundle rather than client_id, so both the id and the name come
				// from the same launch extras.
				in.putExtra("client_id",bundle.getString("client_id"));
				in.putExtra("client_name",bundle.getString("client_name"));
				in.putExtra("datetime",arrayList.get(position).getDate());
				in.putExtra("compData",data);
				startActivity(in);
			}
		});
	}
    private void getSessionData() {
        SharedPreferences pref = getSharedPreferences("MyPrefs",0);
        emp_id = pref.getString("empID", "");
        user_id = pref.getString("userId", "");
        Db_name = pref.getString("dbname", "") ;
    }

    private void setSupport() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView title=(TextView)toolbar.findViewById(R.id.txt);

        // May be null when no username is stored; it goes to the toolbar helper unchanged.
        String a = getSharedPreferences("MyPrefs",0).getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar,a);
        boolean isTablet = this.getResources().getBoolean(R.bool.isTablet);
        title.setVisibility(View.VISIBLE);

        if (isTablet) {
            // Tablets get a larger header text size; the title text is the same on both branches.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.pop_up_header_text_size));
            title.setText("RCPA");
        } else {
            title.setText("RCPA");

        }
        // Clears the default action-bar title so only the custom TextView shows "RCPA".
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.onBackPressed();
                break;
        }
        // Returns true for every item, so the superclass never handles a menu selection.
        return true;
    }

    private void getRCPA()
    {
        String sTotalURL = "";

        // When offline nothing is sent and the list keeps whatever it showed before.
        if(ConnectionDetector.checkNetworkStatus(Rcpa_view_list.this)) {
            sTotalURL = LoginActivity.BaseUrl + "mobileapp/fetchRCPADetails/format/json";
            List<NameValuePair> data = new ArrayList<NameValuePair>();
            data.add(new BasicNameValuePair("dbname", Db_name));
            data.add(new BasicNameValuePair("key", API_KEY));
            // submit_by and submit_date are sent as "0", so the only real filter is client_id.
            data.add(new BasicNameValuePair("submit_by", "0"));
            data.add(new BasicNameValuePair("client_id", client_id));
            data.add(new BasicNameValuePair("submit_date","0"));
            // The key is masked before the request parameters are logged.
            Log.d("DataToSend", data.toString().replace(API_KEY, "***"));
            asyncCalls = new AsyncCalls(data, sTotalURL, this, Rcpa_view_list.this, ResponseCodes.RCPAVIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // From Honeycomb on, AsyncTasks run one at a time by default, so the thread pool
                // lets this fetch run alongside other pending tasks.
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            }
            else
            {
                asyncCalls.execute(new String[0]);
            }
        }
    }

	@Override
    public void OnTaskComplete(String response, int responseCode) {
        try {
            Log.d("rcpaData",response);
            JSONObject jobj = new JSONObject(response);
            String str_status = jobj.getString("status");
            // Any status other than "True" (in any case) shows the single "No records found" row.
            if (str_status.equalsIgnoreCase("True")) {
                arrayList = new ArrayList<commonToDo>();
                JSONArray jarr = jobj.getJSONArray("data");

                // Each element must have retailer_name, rcpa_details and datetime; a missing key
                // throws JSONException, which aborts the whole list and shows the retry dialog.
                for (int j = 0; j < jarr.length(); j++) {
					JSONObject subContectsObj = jarr.getJSONObject(j);
					String chemistName = subContectsObj.getString("retailer_name");
					String clientname= subContectsObj.getString("rcpa_details");
					String date= subContectsObj.getString("datetime");

					// Arguments map to chemistname, clientname, data, date: chemistname stays
					// empty, clientname gets retailer_name and data gets rcpa_details.
					commonToDo ctd=new commonToDo("",chemistName,clientname,date);
					arrayList.add(ctd);

				}

				// A "True" status with an empty data array gives an empty list here, not the "No
				// records found" row.
				commonAdapter mAdapter = new commonAdapter(Rcpa_view_list.this, arrayList);
				lst.setAdapter(mAdapter);

            }
            else
            {
                ArrayList<String > noRecord = new ArrayList<>();
                noRecord.add("No records found");
                // A plain ArrayAdapter is used on purpose, so the row-click check on commonAdapter
                // skips this placeholder row.
                ArrayAdapter mAdapter = new ArrayAdapter(Rcpa_view_list.this,
                        android.R.layout.simple_list_item_1,noRecord);
                lst.setAdapter(mAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The reply may come after the user has left the screen.
            if (isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(Rcpa_view_list.this);
            builder.setMessage("Could not load RCPA entries.");
            builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Retry runs the full fetch again, including the network check.
                    getRCPA();
                }
            });
            // OK has no listener and just closes the dialog, leaving the list as it was.
            builder.setNegativeButton(R.string.ok_capital, null);
            builder.show();
        }

    }

	/**
	 * Each row shows the short-form date and "Melvero Name" from clientname, which holds
	 * retailer_name. The melvero view stays hidden.
	 */
	class commonAdapter extends ArrayAdapter<commonToDo > {
        Activity context;
        ArrayList<commonToDo> todo;

        public commonAdapter(Activity personActivity, ArrayList<commonToDo> todo) {
            super(personActivity, R.layout.rcpa_list_item, todo);
            this.context = personActivity;
            this.todo = todo;
        }

		@Override
		public View getView(final int position, View view, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // Inflates a fresh row on every call and never reuses the recycled view passed in.
            View rowView = inflater.inflate(R.layout.view_rcpa_list_item, null,
                    true);
            TextView id = rowView.findViewById(R.id.melvero);
			id.setVisibility(View.GONE);
            TextView date = rowView.findViewById(R.id.date);
            TextView client = rowView.findViewById(R.id.client);
			// The raw datetime string from the server is shortened by DataBaseHelper before
			// display.
			date.setText(DataBaseHelper.convert_date_short_form(todo.get(position).getDate()));
			client.setText("Melvero Name : "+ todo.get(position).getClientname());
			return rowView;
		}

	}

    /**
     * Holds one RCPA entry: the date, the retailer shown on the row, and the rcpa_details string
     * passed to the detail screen.
     */
    class commonToDo
    {
        String chemistname,clientname,data,date;
        public commonToDo( String chemistname,String clientname,String data,String date)
        {
            this.chemistname=chemistname;
            this.clientname=clientname;
            this.data=data;
            this.date = date;
        }

        public String getDate() {
            return date;
        }
        public void setDate(String date) {
            this.date = date;
        }

        public String getChemistname() {
            return chemistname;
        }

        public String getClientname() {
            return clientname;
        }

        public String getData() {
            return data;
        }
        public void setData(String data) {
            this.data = data;
        }
    }
    @Override
    public void onClick(View view) {
        switch(view.getId())
        {

            case R.id.fabadd:
                if(ConnectionDetector.checkNetworkStatus(Rcpa_view_list.this)) {
                    // Request code 1; onActivityResult does not check it and handles any OK result
                    // that carries data.
                    startActivityForResult(new Intent(Rcpa_view_list.this, AssigneDoctorChemist.class), 1);
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Rcpa_view_list.this);
                    builder.setMessage(R.string.internet_error);
                    builder.setPositiveButton(R.string.ok_capital, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();
                }
                break;

        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) return;   // no doctor picked
        Intent in = new Intent(Rcpa_view_list.this, FirmsClient.class);
        // The doctor's selected_ids becomes FirmsClient's client_id, so FirmsClient works on the
        // picked doctor and not this screen's client.
        in.putExtra("client_id", data.getStringExtra("selected_ids"));
        in.putExtra("client_name", data.getStringExtra("selected_name"));
        in.putExtra("client_division_id", client_division_id);
        // FirmsClient receives from = 0 as its entry-point marker.
        in.putExtra("from", 0);
        startActivity(in);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(asyncCalls!=null)
        {
            // Cancelling the task and calling onActivityFinish keeps a late reply from reaching
            // this destroyed activity.
            asyncCalls.cancel(true);
            asyncCalls.onActivityFinish();
        }
    }
}
