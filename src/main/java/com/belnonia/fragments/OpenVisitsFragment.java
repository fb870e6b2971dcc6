/*
 * Shows today's visits in a single-column list, filters it by search text and shares a summary
 * built by the server. onResume shows a progress dialog and calls call_load, which reads the
 * visits from DataBaseHelper into pendingArray and the adapter. The search menu sends each text
 * change to filter_all, which swaps a filtered list into that adapter. The share button runs
 * GetSharingData, whose AsyncCalls reply comes back through OnTaskComplete and is handed to
 * onClickWhatsApp for the system share chooser.
 */
package com.belnonia.fragments;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.AdapterVisits;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Employee;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.utils.ResponseCodes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenVisitsFragment extends Fragment implements ApiCallInterface {
    private RecyclerView mRecyclerView;
    private AdapterVisits adapter;
    /**
     * Today's visits from the local database, replaced on every call_load; it stays null until the
     * first load, which GetSharingData checks for.
     */
    private ArrayList<Employee> pendingArray;
    /**
     * Result of the latest search, rebuilt on each query change and given to the adapter in place
     * of the full list.
     */
    private ArrayList<Employee> searchArray_All;
    ImageView cloud;
    TextView share;
    AsyncCalls asyncCalls;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called and the search item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.recyler_view_for_visit, container, false);

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.cardList);
        cloud = (ImageView) rootView.findViewById(R.id.cloud);
        share = (TextView) rootView.findViewById(R.id.share);
        GridLayoutManager mLayoutManager = new GridLayoutManager(requireActivity(), 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(1, 30, true));

        // The lecture and date rows of this layout are not used on this screen and are hidden.
        LinearLayout lecture_lay = (LinearLayout) rootView.findViewById(R.id.lay1);
        lecture_lay.setVisibility(View.GONE);
        LinearLayout day_lay = (LinearLayout) rootView.findViewById(R.id.layDate);
        day_lay.setVisibility(View.GONE);

        TextView mDate = (TextView) rootView.findViewById(R.id.date);
        // The English locale keeps the yyyy-MM-dd digits and pattern fixed whatever the device
        // language is, before DataBaseHelper shortens the date for display.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        mDate.setText(DataBaseHelper.convert_date_short_form(currentDate));

        // Sharing needs a server call, so the button checks connectivity first and shows the
        // internet error dialog instead of calling out when offline.
        share.setOnClickListener(view -> {
            if (!ConnectionDetector.checkNetworkStatus(getActivity())) {
                Utils.open_alert_dialog(getActivity(), "", getActivity().getString(R.string.internet_error));
            } else {
                GetSharingData();
            }
        });

        return rootView;
    }

    /**
     * Builds a comma-separated list of client ids for visits whose status_int is 10 or 50 (clients
     * 4 and 9 give "4,9") and posts it with session values and today's date. The reply arrives in
     * OnTaskComplete.
     */
    private void GetSharingData() {
        if (pendingArray == null) {
            Utils.open_alert_dialog(getActivity(), getString(R.string.no_data_share), getString(R.string.visit_not_created_for_today));
            return;

        }
        if (pendingArray.size() == 0) {
            Utils.open_alert_dialog(getActivity(), getString(R.string.no_data_share), getString(R.string.visit_not_created_for_today));

        }
        StringBuilder s = null;

        for (int i = 0; i < pendingArray.size(); i++) {
            Employee mEmployee = pendingArray.get(i);

            if (mEmployee.getStatus_int() == 10 || mEmployee.getStatus_int() == 50) {
                // The builder is created lazily, so a null value after the loop means no visit
                // matched and no request is sent.
                if (s == null) s = new StringBuilder();

                if (s.length() > 0) {
                    s.append(",");
                }
                s.append(mEmployee.getClient_id());
            }
        }
        if (s == null) {
            return;
        }

        String url_leave = LoginActivity.BaseUrl + "mobileapp/docBussinessTargetAndAchievedMonthwise/format/json";
        List<NameValuePair> params_map = new ArrayList<NameValuePair>();
        params_map.add(new BasicNameValuePair("dbname", SessionManager.getValue(getActivity(), "dbname")));
        params_map.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        params_map.add(new BasicNameValuePair("client_id", s.toString()));
        params_map.add(new BasicNameValuePair("emp_id", SessionManager.getValue(getActivity(), "empID")));
        params_map.add(new BasicNameValuePair("user_id", SessionManager.getValue(getActivity(),
                "userId")));
        params_map.add(new BasicNameValuePair("date", Utils.getDateOnly()));
        asyncCalls = new AsyncCalls(params_map, url_leave, getActivity(), this,
                ResponseCodes.FETCHVISITS);
        // executeOnExecutor runs the request on the thread pool so it does not queue behind other
        // AsyncTasks on the serial executor; only execute exists before that API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            asyncCalls.execute();
    }

    /**
     * Reloads the list every time the fragment resumes, behind a progress dialog that cannot be
     * cancelled and that call_load dismisses; any exception is only printed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            new ServiceHandler();
            final ProgressDialog progress = ServiceHandler.createProgressDialog(getActivity());
            progress.show();
            progress.setCancelable(false);

            call_load(progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the search menu and connects the SearchView to queryTextListener. Any failure here,
     * such as a missing action view, is swallowed so the fragment still shows without search.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        try {
            inflater.inflate(R.menu.search, menu);
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setOnQueryTextListener(queryTextListener);

        } catch (Exception e) {

        }
    }

    /**
     * Filtering runs live on every text change. Submit returns false so the SearchView keeps its
     * default handling.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            filter_all(newText);
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {

            return false;
        }
    };

    /**
     * Matches the text case-insensitively as a substring of the name or the location, lowercasing
     * with the English locale so the result does not depend on the device language. An empty query
     * matches every visit and restores the full list. When pendingArray is empty nothing happens,
     * which also avoids the adapter that call_load creates only for a non-empty list.
     */
    public void filter_all(String text) {
        searchArray_All = new ArrayList<Employee>();
        if (pendingArray.size() > 0) {
            for (int index = 0; index < pendingArray.size(); index++) {
                Employee mEmployee = pendingArray.get(index);
                String name = mEmployee.getName().toLowerCase(Locale.ENGLISH);
                String location = mEmployee.getLoction().toLowerCase(Locale.ENGLISH);

                if (name.contains(text.toLowerCase(Locale.ENGLISH)) || location.contains(text.toLowerCase(Locale.ENGLISH))) {
                    searchArray_All.add(mEmployee);
                }
            }
            // The adapter gets the filtered list either way; only the empty-state cloud image
            // differs.
            if (searchArray_All.size() > 0) {
                adapter.setarr(searchArray_All);
                adapter.notifyDataSetChanged();
                cloud.setVisibility(View.GONE);
            } else {
                adapter.setarr(searchArray_All);
                adapter.notifyDataSetChanged();
                cloud.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Calls skipVisits on the database first, then loads the rows for today's date. A non-empty
     * list gets a new adapter and shows the share button; an empty one hides the list and shows
     * the cloud image. Both branches dismiss the progress dialog, and an exception is swallowed.
     */
    void call_load(final ProgressDialog progress) {

        try {

            DataBaseHelper db = new DataBaseHelper(getActivity());
            db.skipVisits();
            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
            pendingArray = new ArrayList<Employee>();

            pendingArray = db.getworkOrderToday(currentDate);

            if (pendingArray.size() > 0) {
                share.setVisibility(View.VISIBLE);
                adapter = new AdapterVisits(getActivity(), pendingArray, 1);
                mRecyclerView.setAdapter(adapter);
                mRecyclerView.setVisibility(View.VISIBLE);
                cloud.setVisibility(View.GONE);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            } else {

                mRecyclerView.setVisibility(View.GONE);
                cloud.setVisibility(View.VISIBLE);
                if (progress != null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }
        } catch (Exception e) {

        }

    }


    /**
     * Hands the text to the system share chooser as plain text; if starting the chooser throws, a
     * short toast is shown instead.
     */
    public void onClickWhatsApp(StringBuilder message) {


        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            waIntent.putExtra(Intent.EXTRA_TEXT, message.toString());

            startActivity(Intent.createChooser(waIntent, "Share with"));
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Logs every reply but handles only task 70. A status of 200 means "results" holds the share
     * text, and its literal backslash-n sequences become real line breaks before sharing. Any
     * other status shows the server message, using msg_fr when the app language is "fr" and that
     * field exists. Malformed JSON is only printed.
     */
    @Override
    public void OnTaskComplete(String response, int task) {
        Log.d("VisitsWhatsappSharing", "Whatsapp " + response);


        if (task == 70) {

            try {
                JSONObject jsonObj = new JSONObject(response);

                int status = jsonObj.getInt("status");

                if (status == 200) {
                    Log.d("VisitsWhatsappSharing", "Whatsapp " + response + " " + jsonObj.getString("results").replace("\\n", "\n"));
                    onClickWhatsApp(new StringBuilder().append(jsonObj.getString("results").replace("\\n", "\n")));

                } else {

                    String msg = Utils.GetLanguageSettings(getActivity()).equalsIgnoreCase("fr") &&
                            jsonObj.has("msg_fr") ? jsonObj.getString("msg_fr") : jsonObj.getString("msg");
                    Utils.open_alert_dialog(getActivity(), "", msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
