/*
 * Runs one POST request in the background through ServiceHandler.Postdata and shows a
 * non-cancelable progress dialog while it runs. The reply goes to the ApiCallInterface callback
 * together with the request code given at construction, so one listener can tell several calls
 * apart. A null or empty reply, or any exception or OutOfMemoryError, is delivered as the string
 * "Error". onActivityFinish lets the owner close the dialog if it leaves before the reply arrives.
 */
package com.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.belnonia.ServiceHandler;

import java.util.List;

import org.apache.http.NameValuePair;

public class AsyncCalls extends AsyncTask<String, String, String> {

    ServiceHandler serviceHandler;
    Activity activity;
    List<NameValuePair> params;
    String api;
    int code;
    ApiCallInterface apiCallInterface;
    ProgressDialog progressDialog;
    String filePath;

    public AsyncCalls(List<NameValuePair> p, String api, Activity activity, ApiCallInterface apiCallInterface, int code) {
        this.params = p;
        this.api = api;
        this.code = code;
        this.apiCallInterface = apiCallInterface;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Created here on the UI thread, before doInBackground uses it.
        serviceHandler = new ServiceHandler();

        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(activity);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }


    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            String str = serviceHandler.Postdata(api, params, activity);
            if (str != null && !str.equalsIgnoreCase(""))
                return str;
            else
                return "Error";
        } catch (Exception | OutOfMemoryError ignored) {

        }
        return "Error";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Log.d("ResponseOnTask", s);
        // Both branches dismiss a showing dialog. Exceptions from dismiss are only printed, so the
        // callback below still runs.
        try {
            if (activity != null && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on the UI thread whatever the outcome, with "Error" on failure.
        apiCallInterface.OnTaskComplete(s, code);
    }

    public void onActivityFinish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            Log.d("ProgressDismiss", "Dismiss");
            progressDialog.dismiss();
        }
    }
}
