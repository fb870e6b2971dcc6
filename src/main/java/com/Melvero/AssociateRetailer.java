/*
 * Lets the user pick one outlet from a server list and hands it back to the calling screen as an
 * activity result. onCreate reads the session and the "from" extra, then fetchType asks for outlet
 * types. OnTaskComplete sends the flag 0 reply to parseTypeData, which picks one type id and calls
 * fetchOutlets, and the flag 1 reply to parseOutletsData, which fills melvero and the list. A row
 * tap stores the choice in the activity fields rid, rName, firmCode and contactNumber, which the
 * adapter reads to place the check mark and Submit returns. No network at start, no matching type,
 * no outlets or unreadable JSON end through finishWithoutRetailer with a negative rid.
 */
package com.Melvero;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As ApiCallInterface, the activity gets each AsyncCalls reply in OnTaskComplete, tagged with the
 * flag given when the call was built.
 */
public class AssociateRetailer extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {

    RecyclerView recyclerView;
    /**
     * Id of the tapped row, or -1 until a row is tapped; every bind compares it with the row's
     * parsed id, and it is returned to the caller.
     */
    int rid = -1;
    String rName;
    /**
     * Full list of approved outlets; null until the first outlet reply arrives, and filter_all
     * reads it without changing it.
     */
    ArrayList<Melvero_Chemist_ToDo> melvero;
    AssOAdapter assOAdapter;
    String zoneid, division, user_id, emp_id;
    AsyncCalls asyncCalls;
    String Db_name;
    TextView textView5;
    String from;
    EditText search;
    /**
     * Rebuilt on every search keystroke; after the first search the adapter shows this list
     * instead of melvero.
     */
    ArrayList<Melvero_Chemist_ToDo> searchArray_All;

    /**
     * Set in parseTypeData and sent as "id" to the outlet request; null means no type name
     * matched.
     */
    String selected_type_id;
    String firmCode;
    String contactNumber;
    int client_division_id;
    /**
     * Read from preferences and sent to the outlet request as text.
     */
    int beat_flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chemis_associationpop_layout);

        // Runs first because it sets division from preferences, which the lines below may replace.
        getSessionData();

        // melvero is always null at this point, so this logs "null".
        Log.d("dataset", ""+melvero);

        recyclerView = findViewById(R.id.recyclerView2);
        textView5 = findViewById(R.id.textView5);

        Button submit = findViewById(R.id.submit);
        search = findViewById(R.id.search);
        Button cancel = findViewById(R.id.cancel);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The "from" extra is required; a missing extra makes equalsIgnoreCase throw here. "event"
        // changes the title and makes the screen look for Melvero instead of Retailer or Chemist.
        from = getIntent().getStringExtra("from");
        if (from.equalsIgnoreCase("event")) {
            textView5.setText(getString(R.string.select_branch));
        }

        // The division from preferences is replaced by the name for client_division_id only when
        // the extra is present and the session holds a non-empty additional_division_name.
        if (getIntent().getExtras().containsKey("client_division_id")) {
            try {
                client_division_id = getIntent().getExtras().getInt("client_division_id");
                if (SessionManager.getValue(this, "additional_division_name") != null && !SessionManager.getValue(this, "additional_division_name").equals("")) {
                    division = Utils.getDivisionName(this, client_division_id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d("NewCheck"," Associate "+client_division_id);
        // Falls back to the session's division_name when neither preferences nor the extra gave
        // one.
        if (division == null || division.equals(""))
            division = SessionManager.getValue(this, "division_name");

        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // query listener of search
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lowercased with the English locale, the same way filter_all lowercases names, so
                // matching ignores case.
                String text = editable.toString().toLowerCase(Locale.ENGLISH);
                filter_all(text);
            }
        });
        // Starts the chain type request, then outlet request; the list stays empty until both
        // replies are parsed.
        fetchType();
    }

    private void getSessionData() {
        SharedPreferences preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name = preferences.getString("dbname", "");
        zoneid = preferences.getString("Zone", "");
        division = preferences.getString("division_name", "");
        emp_id = preferences.getString("empID", "");
        user_id = preferences.getString("userId", "");
        beat_flag = preferences.getInt("beat_flag", 0);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.submit) {
            // The check is on rName, not rid; only a row tap sets rName, so Submit does nothing
            // useful before a pick.
            if (rName == null) {
                Toast.makeText(this, getString(R.string.please_select_one_record), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent returnIntent = new Intent();
            returnIntent.putExtra("rid", rid);
            returnIntent.putExtra("rName", rName);
            returnIntent.putExtra("firm_code", firmCode);
            returnIntent.putExtra("contact_number", contactNumber);

            setResult(RESULT_OK, returnIntent);
            finish();
        } else if (id == R.id.cancel) {
            // Cancel returns RESULT_CANCELED with no extras, unlike finishWithoutRetailer, which
            // uses RESULT_OK.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }

    }

    @Override
    public void OnTaskComplete(String result, int flag) {
        Log.d("DeleteClient", result);
        // Flag 0 comes from fetchType and flag 1 from fetchOutlets; any other flag is ignored.
        switch (flag) {
            case 0:
                parseTypeData(result);
                break;
            case 1:
                parseOutletsData(result);
                break;
        }
    }

    private void parseTypeData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            // With numResults 0 nothing happens and the list stays empty. JSON errors here
            // return rid -2, the same as when no type matches.
            if (object.getInt("numResults") > 0) {
                JSONArray jsonArray = object.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // For "pob" the last result named Retailer or Chemist wins, so if both are
                    // present the later id is kept; a "from" other than pob or event matches
                    // nothing and ends with rid -2.
                    if (from.equalsIgnoreCase("pob")) {
                        if (obj.getString("name").equalsIgnoreCase("Retailer") || obj.getString("name").equalsIgnoreCase("Chemist")) {
                            selected_type_id = obj.getString("id");
                        }
                    } else if (from.equalsIgnoreCase("event")) {
                        if (obj.getString("name").equalsIgnoreCase("Melvero")) {
                            selected_type_id = obj.getString("id");
                        }
                    }
                }
                if (selected_type_id == null) {
                    finishWithoutRetailer(-2);
                } else {
                    fetchOutlets();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            finishWithoutRetailer(-2);
        }
    }

    class AssOAdapter extends RecyclerView.Adapter<AssOAdapter.Cuztomerow> {
        ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos;

        void setList(ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos) {
            this.melvero_chemist_toDos = melvero_chemist_toDos;
        }

        @NonNull
        @Override
        public Cuztomerow onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            // Inflated without a parent, so the row layout params are set by hand to fill the
            // width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asso_row_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new Cuztomerow(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Cuztomerow cuztomerow, int i) {
            cuztomerow.checkedTextView.setText(melvero_chemist_toDos.get(i).getName());
            Log.d("dataset",""+melvero_chemist_toDos.get(i).getName());
            // Ids must parse as integers; matching on id rather than position keeps the check on
            // the same outlet when a search reorders rows.
            if (rid == Integer.parseInt(melvero_chemist_toDos.get(i).getId()))
                cuztomerow.checkedTextView.setCheckMarkDrawable(R.drawable.ic_check_24dp);
            else
                cuztomerow.checkedTextView.setCheckMarkDrawable(null);
        }

        @Override
        public int getItemCount() {
            // The list must be set through setList before the adapter is attached, which
            // parseOutletsData does.
            return melvero_chemist_toDos.size();
        }

        public class Cuztomerow extends RecyclerView.ViewHolder {
            CheckedTextView checkedTextView;

            public Cuztomerow(@NonNull View itemView) {
                super(itemView);
                itemView.setClickable(true);
                checkedTextView = itemView.findViewById(R.id.checkedTextView);

                itemView.setOnClickListener(view -> {
                    // The position is in the list shown now, which after a search is
                    // searchArray_All, so the tapped row's own data is stored;
                    // notifyDataSetChanged then redraws every row to move the check mark.
                    rid = Integer.parseInt(melvero_chemist_toDos.get(getAdapterPosition()).getId());
                    rName = melvero_chemist_toDos.get(getAdapterPosition()).getName();
                    firmCode = melvero_chemist_toDos.get(getAdapterPosition()).getFirm_code();
                    contactNumber = melvero_chemist_toDos.get(getAbsoluteAdapterPosition()).getContact_number();
                    notifyDataSetChanged();
                });
            }
        }
    }

    /**
     * Filters melvero by a lowercase substring of the name and shows the matches, or an empty list
     * if none match.
     */
    public void filter_all(String charText) {
        Log.d("print", charText);
        searchArray_All = new ArrayList<>();

        // Typing before the outlet reply arrives does nothing, because melvero is still null.
        if (melvero == null)
            return;
        // With an empty melvero the adapter is left as it is.
        if (melvero.size() > 0) {
            for (Melvero_Chemist_ToDo sctd : melvero) {
                // Empty text matches every name because contains("") is true; for example "med"
                // matches "City Medicals", which lowercases to "city medicals".
                if (sctd.getName().toLowerCase(Locale.ENGLISH).contains(charText)) {
                    searchArray_All.add(sctd);
                }
            }
            if (searchArray_All.size() > 0) {
                assOAdapter.setList(searchArray_All);
                assOAdapter.notifyDataSetChanged();
            } else {
                assOAdapter.setList(searchArray_All);
                assOAdapter.notifyDataSetChanged();
            }
        }
    }

    private void fetchOutlets() {
        if (ConnectionDetector.checkNetworkStatus(this)) {
            // Without a network this sends nothing and shows no message, so the list stays empty.
            String url = LoginActivity.BaseUrl + "mobileappv2/fetchOutletByIdNew/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            // For "pob" the division resolved in onCreate is sent with from_pob 1; otherwise the
            // names from Utils.getDivisionNames are sent with from_pob 0.
            if (from.equalsIgnoreCase("pob")) {
                nameValuePairs.add(new BasicNameValuePair("division", division));
                nameValuePairs.add(new BasicNameValuePair("from_pob", String.valueOf(1)));
            } else {
                nameValuePairs.add(new BasicNameValuePair("division", Utils.getDivisionNames(this)));
                nameValuePairs.add(new BasicNameValuePair("from_pob", String.valueOf(0)));
            }
            nameValuePairs.add(new BasicNameValuePair("zoneid", zoneid));
            nameValuePairs.add(new BasicNameValuePair("id", selected_type_id));
            nameValuePairs.add(new BasicNameValuePair("emp_id", emp_id));
            nameValuePairs.add(new BasicNameValuePair("beat_flag", "" + beat_flag));

            // the API key stays out of the log
            List<NameValuePair> logPairs = new ArrayList<>(nameValuePairs);
            // Index 1 is the "key" pair only because it is the second pair added above; adding
            // another pair before it would put the key in the log.
            logPairs.remove(1);
            Log.d("fetchOutletByIdNew", logPairs.toString());

            // Flag 1 sends the reply to parseOutletsData.
            asyncCalls = new AsyncCalls(nameValuePairs, url, this, this, 1);
            // executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks
            // instead of queuing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        }
    }

    private void fetchType() {
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String url = LoginActivity.BaseUrl + "mobileappv2/fetchAllOutType/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

            // Flag 0 sends the reply to parseTypeData.
            asyncCalls = new AsyncCalls(nameValuePairs, url, this, this, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                asyncCalls.execute();
        } else {

            // With no network the screen can't load, so only this dialog's OK button closes it,
            // with rid -1.
            try {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setTitle("");
                builder.setMessage(getResources().getString(R.string.internet_error));
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        finishWithoutRetailer(-1);
                    }
                });
                builder.show();
            } catch (Exception e) {

            }

        }
    }

    private void parseOutletsData(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.getInt("numResults") > 0) {
                JSONArray jsonArray = object.getJSONArray("results");
                // Created once and then appended to, so a second outlet reply would add to the
                // rows already there.
                if (melvero == null)
                    melvero = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Log.d("fetchOutletByIdNew", "parseOutletsData: obj " + obj);
                    String id = obj.getString("id");
                    String name = obj.getString("firm_name");
                    String type = obj.getString("type");
                    String is_approved = obj.getString("is_approved");
                    String firmCode = obj.getString("firm_code");
                    String contact_number = obj.getString("contact_number");
                    String beatId = "";
                    String beatName = "";

                    // Beat fields are read only when both keys exist, and the text "null" becomes
                    // an empty string.
                    if(obj.has("beat") && obj.has("beat_name")) {
                        beatId = obj.getString("beat");
                        if (beatId.equalsIgnoreCase("null")) {
                            beatId = "";
                        }
                        beatName = obj.getString("beat_name");
                        if (beatName.equalsIgnoreCase("null")) {
                            beatName = "";
                        }
                    }

                    if (contact_number == null)
                        contact_number = "";

                    // unapproved outlets are skipped
                    if (is_approved.equalsIgnoreCase("0")) {
                    } else {
                        Melvero_Chemist_ToDo melvero_chemist_toDo = new Melvero_Chemist_ToDo(name, id, type);
                        melvero_chemist_toDo.setFirm_code(firmCode);
                        melvero_chemist_toDo.setContact_number(contact_number);
                        melvero_chemist_toDo.setBeatId(beatId);
                        melvero_chemist_toDo.setBeatName(beatName);

                        melvero.add(melvero_chemist_toDo);
                    }
                }
                // Built after the loop, so the adapter gets the whole approved list; each run also
                // adds another divider decoration.
                assOAdapter = new AssOAdapter();
                assOAdapter.setList(melvero);
                DividerItemDecoration itemDecoration = new DividerItemDecoration(
                        recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(assOAdapter);
            } else {
                try {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle("");
                    builder.setMessage(R.string.no_retailer_chemist_assigned);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finishWithoutRetailer(-2);
                        }
                    });
                    builder.show();
                } catch (Exception e) {

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
            finishWithoutRetailer(-2);
        }
    }

    /** Returns no retailer to the caller: rid -1 when the list couldn't be asked for, -2 when there is none. */
    private void finishWithoutRetailer(int rid) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("rid", rid);
        returnIntent.putExtra("rName", rName);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
