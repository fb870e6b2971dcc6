/*
 * Shows the pending address-change requests for the employee named in the launching intent and
 * lets the user approve or deny each one. onCreate reads the extras, sets up the toolbar, loads
 * the stored user values and then starts the fetch. Both server calls report back through
 * OnTaskComplete, which tells them apart by request code. A row click from the adapter goes to
 * onViewClick, then to a confirmation dialog, then to submitAddressRequest. A successful submit
 * fetches the list again and shows the server's message.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.AddApprovalModel;
import com.adapter.AddressApproveAdapter;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveAddressAdmin extends AppCompatActivity implements ApiCallInterface, AddressApproveAdapter.onItemClick {
    private AsyncCalls mAsyncCalls;
    /**
     * Filled only when MyPrefs holds a dbname key and null otherwise; user_id is sent as
     * approver_id on every submit.
     */
    String Db_Name, User_name, my_emp_id, user_id;
    /**
     * From the intent extras: emp_id chooses whose requests are fetched, and user_req_id is sent
     * as uid with each approve or deny.
     */
    String emp_id,user_req_id;
    RecyclerView recyclerView;
    TextView notFound;
    private AddressApproveAdapter addressApproveAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approve_address_client);
        Bundle bundle=getIntent().getExtras();
        assert bundle != null;
        emp_id=bundle.getString("emp_id");
        user_req_id=bundle.getString("user_req_id");
        setSupport();
        // Must run before any submit, because submitAddressRequest reads user_id, which is set
        // here.
        getValueFromSharedPrf();
        notFound=findViewById(R.id.notFound);
        recyclerView=findViewById(R.id.addressRv);
        // Started only after notFound and recyclerView are assigned, because the response handler
        // writes to both views.
        fetchAddressForApprove();
    }

    private void fetchAddressForApprove() {
        String urll = LoginActivity.BaseUrl + "client/fetchAddressForApproval/format/json";
        List<NameValuePair> nvp = new ArrayList<>();
        // The database name is taken from SessionManager here, not from the Db_Name field.
        nvp.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nvp.add(new BasicNameValuePair("emp_id",emp_id));
        Log.d("to", urll);
        // The request code lets OnTaskComplete route this response to the list-building branch.
        mAsyncCalls = new AsyncCalls(nvp, urll, this, this, ResponseCodes.FETCH_ADDRESS_APPROVE);
        // executeOnExecutor exists only from API 11 onward; the thread pool lets this call run
        // alongside other tasks instead of waiting in the default serial queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAsyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mAsyncCalls.execute();
        }
    }

    private void getValueFromSharedPrf() {
        SharedPreferences prfs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Without a dbname entry, the four fields keep their previous values, which are null on
        // first creation.
        if (prfs.contains("dbname")) {
            Db_Name = prfs.getString("dbname", "");
            User_name = prfs.getString("username", "");
            my_emp_id = prfs.getString("empID", "");
            user_id = prfs.getString("userId", "");
        }
    }

    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon behaves like the system back button.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        TextView mTitle = toolbar.findViewById(R.id.txt);
        SharedPreferences prf = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String name = prf.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, name);
        // On tablets, the title's text size is replaced with a pixel dimension from resources.
        final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        mTitle.setVisibility(View.VISIBLE);
        if (isTablet) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        // The visible title comes from the "name" extra; setTitle("") below blanks the default
        // action bar title so only this TextView shows.
        String title = bundle.getString("name");
        mTitle.setText(title);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void OnTaskComplete(String result, int requestCode) {
        switch (requestCode) {
            // A code matching neither case is silently ignored.
            case ResponseCodes.FETCH_ADDRESS_APPROVE:
                //fetch address for approve
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws if numResults is missing or not numeric, and the catch below
                    // then shows the not-found view.
                    int numResult = jsonObject.getInt("numResults");
                    if (numResult > 0) {
                        ArrayList<AddApprovalModel> approvalModelList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            AddApprovalModel approvalModel = new AddApprovalModel();
                            approvalModel.setId(jsonObject1.getString("id"));
                            approvalModel.setClientName(jsonObject1.getString("clientname"));
                            approvalModel.setNewAddress(jsonObject1.getString("new_address"));
                            approvalModel.setOldAddress(jsonObject1.getString("old_address"));
                            approvalModel.setAddressId(jsonObject1.getString("address_id"));
                            approvalModel.setNewCity(jsonObject1.getString("new_city"));
                            approvalModel.setOldCity(jsonObject1.getString("old_city"));
                            approvalModelList.add(approvalModel);
                        }
                        // numResults can be positive while results is empty; then notFound is
                        // shown and the empty list is hidden.
                        notFound.setVisibility(jsonArray.length() > 0 ? View.GONE : View.VISIBLE);
                        recyclerView.setVisibility(jsonArray.length() > 0 ? View.VISIBLE : View.GONE);
                        // A new adapter is built on every fetch, including the refetch after a
                        // submit, and gets this activity as its click handler.
                        addressApproveAdapter = new AddressApproveAdapter(approvalModelList, this);
                        recyclerView.setLayoutManager(new LinearLayoutManager(this));
                        recyclerView.setAdapter(addressApproveAdapter);
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        notFound.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    recyclerView.setVisibility(View.GONE);
                    notFound.setVisibility(View.VISIBLE);
                }
                break;
            case ResponseCodes.SUBMIT_ADDRESS_APPROVE:
                //approve/deny address
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // When status is false, nothing is shown and the list is not refreshed.
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // The refetch starts before the dialog is built, so a missing "msg" key
                        // still refreshes the list but shows no dialog.
                        fetchAddressForApprove();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle("");
                        alertDialog.setCancelable(false);
                        alertDialog.setMessage(jsonObject.getString("msg"));
                        alertDialog.setPositiveButton(R.string.ok, (dialogInterface, i) -> dialogInterface.dismiss());
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onViewClick(AddApprovalModel approvalModel, boolean flag) {
        // flag is true for approve and false for deny, and it is passed through unchanged to the
        // dialog and the request.
        confirmAlert(approvalModel, flag);
    }

    private void confirmAlert(AddApprovalModel approvalModel, boolean flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setMessage(flag ? "Are you sure you want to approve request?" : "Are you sure you want to deny request?");
        // The request is sent only on OK; Cancel just closes the dialog and leaves the row as it
        // is.
        builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> {
            submitAddressRequest(approvalModel, flag);
            dialogInterface.dismiss();
        });
        builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> dialogInterface.dismiss());
        builder.show();
    }

    private void submitAddressRequest(AddApprovalModel approvalModel, boolean flag) {
        String urll = LoginActivity.BaseUrl + "client/addressApprovalByadmin/format/json";
        List<NameValuePair> nvp = new ArrayList<>();
        nvp.add(new BasicNameValuePair("dbname", SessionManager.getValue(this, "dbname")));
        nvp.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nvp.add(new BasicNameValuePair("request_id",approvalModel.getId()));
        // Approve is sent as "1" and deny as "2"; for example, flag false gives flag=2.
        nvp.add(new BasicNameValuePair("flag", flag ? "1" : "2"));
        nvp.add(new BasicNameValuePair("uid",user_req_id));
        nvp.add(new BasicNameValuePair("approver_id",user_id));
        Log.d("to", urll);
        // Each submit replaces mAsyncCalls, so the field refers only to the most recent call.
        mAsyncCalls = new AsyncCalls(nvp, urll, this, this, ResponseCodes.SUBMIT_ADDRESS_APPROVE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mAsyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mAsyncCalls.execute();
        }
    }
}
