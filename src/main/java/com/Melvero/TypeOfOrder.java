/*
 * Lets the user choose between a trade order and an institute order. Checking the institute radio
 * shows the spinner and requests the institution list through Volley. ParseData turns the reply
 * into Institute rows placed after a "Select Institute" placeholder at index 0 and sets them on
 * the spinner. On submit, redirect checks that a type is chosen and, for an institute order, that
 * a real institution is selected. Session values for the request come from SessionManager.
 */
package com.Melvero;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TypeOfOrder extends AppCompatActivity implements View.OnClickListener {
    Bundle bundle;
    RadioButton trade_radio, institue_radio;
    Button submit;
    Spinner institue_spinner;
    /**
     * Institutions for the spinner, with the placeholder at index 0.
     */
    ArrayList<Institute> ins_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_order_options_layout);
        bundle = getIntent().getExtras();
        initView();
    }

    private void initView() {
        trade_radio = findViewById(R.id.trade);
        institue_radio = findViewById(R.id.institute);
        submit = findViewById(R.id.submit);
        submit.setOnClickListener(this);
        institue_spinner = findViewById(R.id.spn);
        // Hidden until the institute radio is checked.
        institue_spinner.setVisibility(View.GONE);


        institue_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Fires on each check, so every switch back to institute fetches the list again
                // and replaces the spinner adapter.
                if (b) {
                    institue_spinner.setVisibility(View.VISIBLE);
                    callApi();
                }
            }
        });


        trade_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Only hides the spinner; its adapter and selection stay.
                if (b) {
                    institue_spinner.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                redirect();
                break;
        }
    }

    private void redirect() {
        // Trade needs no further check here; for institute, position 0 is the placeholder and
        // counts as nothing chosen.
        if (trade_radio.isChecked() || institue_radio.isChecked()) {
            if (trade_radio.isChecked()) {

            } else if (institue_radio.isChecked()) {
                if (institue_spinner.getSelectedItemPosition() == 0) {
                    Helperfunctions.open_alert_dialog(TypeOfOrder.this, "", "Select Institute");
                }
            }
        } else {

            Helperfunctions.open_alert_dialog(TypeOfOrder.this, "", "Nothing Selected");

        }

    }

    /**
     * Posts dbname, key, zone id and division name; SessionManager returns "0" for any missing
     * key, so an unset zone is sent as "0".
     */
    private void callApi() {

        String url = Apis.BaseUrl + "melvero/fetchinstitutions/format/json";
        Map<String, String> params = new HashMap<String, String>();
        params.put("dbname", SessionManager.getValue(TypeOfOrder.this, "dbname"));
        params.put("key", "YOUR_API_KEY");
        params.put("zoneid", SessionManager.getValue(TypeOfOrder.this, "Zone"));
        params.put("divisionname", SessionManager.getValue(TypeOfOrder.this, "division_name"));
        Log.d("FetchINS", params.toString());

        final ProgressDialog progressDialog = ServiceHandler.createProgressDialog(this);


        Apicall stringRequest = new Apicall(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // dismiss dialog


                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // The progress dialog is dismissed before parsing, on success and on error
                        // alike.
                        ParseData(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // dismiss dialog
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();

                        // Order matters because Volley's NoConnectionError is a subclass of
                        // NetworkError, so it must be tested first to get its own message; error
                        // types not listed show no dialog.
                        if (error instanceof TimeoutError) {
                            ServiceHandler.open_alert_dialog(TypeOfOrder.this, "Timeout", "Connection timeout");
                        } else if (error instanceof NoConnectionError) {
                            ServiceHandler.open_alert_dialog(TypeOfOrder.this, "Connectivity error", "Not connected to inernet");
                        } else if (error instanceof AuthFailureError) {
                            ServiceHandler.open_alert_dialog(TypeOfOrder.this, "AuthFailureError", "");
                        } else if (error instanceof ServerError) {
                            ServiceHandler.open_alert_dialog(TypeOfOrder.this, "ServerError", "Something went wrong");
                        } else if (error instanceof NetworkError) {
                            ServiceHandler.open_alert_dialog(TypeOfOrder.this, "NetworkError", "Something went wrong");
                        } else if (error instanceof ParseError) {
                            ServiceHandler.open_alert_dialog(TypeOfOrder.this, "ParseError", "Something went wrong");
                        }


                    }

                });


        // Caching is off, so each check of the institute radio gets a fresh list.
        stringRequest.setShouldCache(false);

        // The url also serves as the request tag in the app-wide queue.
        AppSingleton.getInstance(getApplicationContext()).addToRequestQueue(stringRequest,
                url);


    }

    /**
     * The placeholder goes in first, so real institutions start at index 1; two results give three
     * spinner entries. With numResults 0, or a reply that fails to parse, the spinner still gets
     * the placeholder plus any rows read before the failure.
     */
    private void ParseData(String response) {
        Log.d("res_ins", response.toString());
        ins_list = new ArrayList<>();

        Institute in = new Institute("0", "Select Institute", "0");
        ins_list.add(in);
        try {
            JSONObject jsonObject = new JSONObject(response);

            if (jsonObject.getInt("numResults") > 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsondata = jsonArray.getJSONObject(i);
                    Institute in1 = new Institute(jsondata.getString("id"), jsondata.getString("firm_name"), jsondata.getString("institutioncode"));
                    ins_list.add(in1);
                }
            }
        } catch (Exception e) {
        }

        CustomAdapter customAdapter = new CustomAdapter(getApplicationContext(), ins_list);
        institue_spinner.setAdapter(customAdapter);
    }


    /**
     * One institution: server id, firm name and institution code; the placeholder uses "0" for
     * both id and code.
     */
    class Institute {

        String id_ins, name;

        public String getId_ins() {
            return id_ins;
        }

        public String getIns_code() {
            return ins_code;
        }

        String ins_code;

        public Institute(String id_ins, String name, String ins_code) {
            this.id_ins = id_ins;
            this.name = name;
            this.ins_code = ins_code;
        }

        public String getName() {
            return name;
        }


    }

    /**
     * Spinner adapter showing each Institute's name; getItem returns null and getItemId returns 0,
     * so a selection can only be read by its position in ins_list.
     */
    public class CustomAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflter;
        ArrayList<Institute> InstituteNames;

        public CustomAdapter(Context applicationContext, ArrayList<Institute> InstituteNames) {


            this.context = applicationContext;
            this.InstituteNames = InstituteNames;

            inflter = (LayoutInflater.from(applicationContext));
        }

        @Override
        public int getCount() {
            return InstituteNames.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Inflates spn_lay again for every position instead of reusing the view passed in.
            view = inflter.inflate(R.layout.spn_lay, null);
            TextView txt = view.findViewById(R.id.txt);
            txt.setText(InstituteNames.get(i).getName());
            return view;
        }
    }

}
