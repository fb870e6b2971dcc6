/*
 * Loads melvero records for the current outlet and session over the network, lists the approved
 * ones, narrows them by name as the user types, and hands back the row the user picked. onCreate
 * reads the outlet extras and session preferences, then fetchOutlets starts an AsyncCalls request.
 * Its response comes back through OnTaskComplete with tag 1, and parseOutletsData fills the
 * melvero list and attaches a new AssOAdapter. The text filter, the adapter and the row click
 * handler all share melvero, rid and rName. A tap sets rid and rName, and the submit button
 * returns them.
 */
package com.Melvero;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick one approved melvero from a searchable list and returns its id as "rid" and
 * its name as "rName" to the caller.
 */
public class AssociateMelvero extends AppCompatActivity implements View.OnClickListener, ApiCallInterface {
    RecyclerView recyclerView;
    EditText  search;
    AssOAdapter assOAdapter;
    /**
     * -1 means no melvero has been chosen.
     */
    int rid=-1;
    /**
     * Stays null until a row is tapped, so onClick uses this value rather than rid to decide
     * whether anything was chosen.
     */
    String rName;
    AsyncCalls asyncCalls;
    /**
     * melvero holds every approved record from the response. searchArray_All is rebuilt on each
     * keystroke and holds the subset the adapter currently shows.
     */
    ArrayList<Melvero_Chemist_ToDo> melvero,searchArray_All;
    /**
     * Filled by getSessionData from shared preferences and sent unchanged as request parameters. A
     * missing preference gives an empty string.
     */
    String zoneid,division,emp_id,Db_name;
    String outlet_id;
    String outlet_type_id;
    private static final String TAG = "AssociateMelveroLog";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chemis_associationpop_layout);
        // getExtras() is dereferenced directly, so the starting Intent must carry extras. Both ids
        // go into the request as given, and may be null if absent.
        outlet_id= getIntent().getExtras().getString("outlet_id");
        outlet_type_id= getIntent().getExtras().getString("outlet_type_id");

        TextView fName = (TextView) findViewById(R.id.textView5);
        fName.setText(R.string.select_stoclist);
        // Session values must be loaded before fetchOutlets builds its parameter list at the end
        // of onCreate.
        getSessionData();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView2);
        Button submit = (Button) findViewById(R.id.submit);
        search = (EditText) findViewById(R.id.search);
        Button cancel = (Button) findViewById(R.id.cancel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        submit.setOnClickListener(this);
        cancel.setOnClickListener(this);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Lowercasing in the same locale as the names in filter_all makes matching
                // case-insensitive. For example, typing "Ab" matches a name "LAB Store" because
                // "lab store" contains "ab".
                String text = search.getText().toString().toLowerCase(Locale.ENGLISH);
                filter_all(text);
            }
        });
        fetchOutlets();
    }
    private void getSessionData() {
        final SharedPreferences sh
                = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Db_name  = sh.getString("dbname", "");
        zoneid  = sh.getString("Zone", "");
        division = sh.getString("division_name", "");
        emp_id = sh.getString("empID", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // The caller gets RESULT_CANCELED with no rid or rName extras.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                break;
            case R.id.submit:
                if (rName == null) {
                    Toast.makeText(this, R.string.please_select_record, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    // rid goes out as an int extra. It is -1 only if rName were set without a tap,
                    // which the click handler never does.
                    intent.putExtra("rid", rid);
                    intent.putExtra("rName", rName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }





    /**
     * Empty text matches every name, since contains("") is true. Before the first response
     * melvero is null and nothing happens; once melvero exists, parseOutletsData has also
     * created assOAdapter.
     */
    public void filter_all(String text) {
        Log.d("print",text);
        // A new list on each call leaves melvero itself untouched. Clearing the search text
        // therefore copies every record back in.
        searchArray_All=new ArrayList<>();
        if (melvero==null){
            return;
        }else if (melvero.size() > 0) {
            for (Melvero_Chemist_ToDo sctd : melvero) {
                if (sctd.getName().toLowerCase(Locale.ENGLISH).contains(text)) {
                    searchArray_All.add(sctd);
                }
            }
            // The adapter receives the filtered list and redraws whether or not anything matched.
            // With no matches it shows zero rows.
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
        // When offline, no request is made and the user can only leave through the dialog below.
        if (ConnectionDetector.checkNetworkStatus(this)) {
            String URL = LoginActivity.BaseUrl+"melvero/fetchMelveroZoneAndDivisionWise"+"/format/json";
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("dbname",Db_name));
            param.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            param.add(new BasicNameValuePair("division", division));
            param.add(new BasicNameValuePair("zone", zoneid));
            param.add(new BasicNameValuePair("outlet_id", outlet_id));
            param.add(new BasicNameValuePair("outlet_type_id", outlet_type_id));
            param.add(new BasicNameValuePair("emp_id", emp_id));
            Log.d(TAG,"Inputdata "+ param.toString());
            // Tag 1 identifies this response in OnTaskComplete. This activity is both the context
            // and the callback receiver.
            asyncCalls = new AsyncCalls(param, URL, this,this,1);
            // From Honeycomb on, AsyncTask.execute runs tasks one at a time, so the thread pool
            // executor lets this request run beside other tasks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                asyncCalls.execute();
            }
        }else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("");
            alertDialog.setMessage(R.string.internet_error);
            // Back cannot dismiss the dialog, so OK is the only exit, and it closes the screen as
            // cancelled.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(R.string.ok, (dialog, id) -> {
                //  Action for OK
                dialog.cancel();
                setResult(RESULT_CANCELED, new Intent());
                finish();
            });
            alertDialog.show();
        }
    }

    private void parseOutletsData(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // Zero or a negative count takes the "no melvero" branch. A missing key throws and
            // lands in the outer catch.
            int resuls= jsonObject.getInt("numResults");
            if (resuls>0){
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                // The list is created once, and later parses would append to it.
                if (melvero ==null){
                    melvero = new ArrayList<>();
                }

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObjects = jsonArray.getJSONObject(i);

                    // getString throws if any of these keys is missing. The whole parse then
                    // stops, and the generic error dialog appears.
                    String id    	  = jsonObjects.getString("id");
                    String firm      = jsonObjects.getString("firm_name");
                    String type      = jsonObjects.getString("type");

                    // Only approved stockists are listed
                    String is_approved = jsonObjects.getString("is_approved");
                    // Any value other than "0", compared without case, is kept. For example "1" or
                    // "yes" are listed, and "0" is dropped.
                    if(!is_approved.equalsIgnoreCase("0")){
                        Melvero_Chemist_ToDo sctd=new Melvero_Chemist_ToDo(firm,id,type);
                        melvero.add(sctd);
                    }


                }

                // The adapter exists only after this point, which is why filter_all can use it
                // once melvero is non-null. If every record was unapproved, it shows an empty
                // list.
                assOAdapter =new AssOAdapter();
                assOAdapter.setList(melvero);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                        DividerItemDecoration.VERTICAL);
                // Each call adds another divider decoration to the same RecyclerView.
                recyclerView.addItemDecoration(dividerItemDecoration);
                recyclerView.setAdapter(assOAdapter);

            }else{
                try{ AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle("");
                    alertDialog.setMessage(R.string.no_melvero_available);
                    alertDialog.setPositiveButton(R.string.ok, (dialog, id) -> {
                        //  Action for OK
                        dialog.cancel();
                        Intent intent = new Intent();
                        // The caller gets RESULT_OK with rid -1, the no-choice value, so it can
                        // tell that nothing was available without treating it as a cancel.
                        intent.putExtra("rid", -1);
                        intent.putExtra("rName", rName);
                        setResult(RESULT_OK, intent);
                        finish();
                    });
                    alertDialog.show();
                }catch (Exception ignored){

                }
            }
        } catch (Exception e) {
            // Malformed JSON or missing keys leave the screen open with an empty list behind a
            // generic error dialog.
            Helperfunctions.open_alert_dialog(this,getString(R.string.error),getString(R.string.something_went_wrong_try_again));
            e.printStackTrace();
        }
    }

@Override
public void OnTaskComplete(String result,int tag) {
    Log.d(TAG, "Data " + result);
    // Only tag 1 is handled, and responses with any other tag are ignored.
    if (tag == 1) {
        parseOutletsData(result);
    }
}

    /**
     * setList stores the given list reference, so the adapter shows melvero or the latest filtered
     * list directly.
     */
    class AssOAdapter extends RecyclerView.Adapter<AssOAdapter.Cuztomerow> {
        ArrayList<Melvero_Chemist_ToDo> melvero_chemist_toDos;
        void setList(ArrayList<Melvero_Chemist_ToDo> list) {
            this.melvero_chemist_toDos = list;
        }
        @Override
        public Cuztomerow onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the layout's root parameters, so full-width,
            // wrap-height parameters are set by hand.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.asso_row_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new Cuztomerow(view);
        }
        @Override
        public void onBindViewHolder(Cuztomerow holder, final int position) {
            holder.checkedTextView.setText(melvero_chemist_toDos.get(position).getName());
            Log.d("dataset",""+melvero_chemist_toDos.get(position).getName());
            // Ids are parsed on every bind, and a non-numeric id throws NumberFormatException.
            // Only the row whose id equals rid gets the check mark, and with rid at -1 normally
            // none does.
            if (rid == Integer.parseInt(melvero_chemist_toDos.get(position).getId())) {
                holder.checkedTextView.setCheckMarkDrawable(R.drawable.ic_check_24dp);
            } else {
                // Holders are recycled, so the mark must be cleared explicitly or a reused view
                // would keep an earlier row's check.
                holder.checkedTextView.setCheckMarkDrawable(null);
            }
        }
        @Override
        public int getItemCount() {
            return melvero_chemist_toDos.size();
        }
        public class Cuztomerow extends RecyclerView.ViewHolder {
            CheckedTextView checkedTextView;
            public Cuztomerow(View itemView) {
                super(itemView);
                itemView.setClickable(true);
                checkedTextView= (CheckedTextView) itemView.findViewById(R.id.checkedTextView);
                // The position indexes the adapter's current list, so in a filtered view the tap
                // picks from the filtered subset. A full redraw then moves the check mark.
                itemView.setOnClickListener(v -> {
                    rid = Integer.parseInt(melvero_chemist_toDos.get(getAdapterPosition()).getId());
                    rName = melvero_chemist_toDos.get(getAdapterPosition()).getName();
                    notifyDataSetChanged();
                });
            }
        }
    }


}
