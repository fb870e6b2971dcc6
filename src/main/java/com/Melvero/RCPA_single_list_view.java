/*
 * Shows a read-only list of RCPA product rows passed in as JSON. onCreate sets up the RecyclerView
 * and toolbar, then parses the compData extra. Each array element becomes an RcpaViewModel holding
 * product name, price, quantity and its nested compdata array turned back into a JSON string. A
 * non-empty result is handed to RCPA_adapter_single, and an empty array hides the list.
 */
package com.Melvero;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.RCPA_adapter_single;
import com.adapter.RcpaViewModel;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RCPA_single_list_view extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    /**
     * The Up arrow acts like Back, and true is returned for every item, so no menu event reaches
     * the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button

            case android.R.id.home:

                onBackPressed();

                break;
        }

        return true;

    }

    /**
     * Rows parsed from compData in onCreate; this same list instance is given to the adapter.
     */
    ArrayList<RcpaViewModel> fromJson ;

    private void setSupport() {


        Toolbar toolbar;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.txt);


        /*Method that set dates div and Name below the Action Bar*/
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DataBaseHelper.setDateNameToToolbar(toolbar, sharedPreferences.getString("username", null));

        // On tablets the header text takes the pop-up header dimension, applied in pixels; phones
        // keep the size from the toolbar layout.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        textView.setVisibility(View.VISIBLE);
        if (isTablet) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));

        }
        textView.setText(getString(R.string.rcpa));
        // Clears the default activity title so only the custom TextView text shows in the toolbar.
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true); // enable it to display a
        // custom view in the action bar.
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_rcpa_single_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        // Runs after setContentView because it looks up the toolbar inside the inflated layout.
        setSupport();


        String compData = getIntent().getExtras().getString("compData");

        // When the extra is missing nothing is parsed, and the list keeps the visibility set in
        // the layout.
        if(compData!=null){

            try {
                JSONArray jsonArray = new JSONArray(compData);
                Log.d("compDataaa",compData);

                 fromJson = new ArrayList<RcpaViewModel>();
                for(int i=0;i<jsonArray.length();i++){

                    JSONObject ob = jsonArray.getJSONObject(i);
                    // Every element needs all four keys, and compdata must be an array; it is
                    // stored as its JSON text for the adapter to read.
                    RcpaViewModel test = new RcpaViewModel(ob.getString("productname"),ob.getString("productprice"),ob.getString("productquantity"),ob.getJSONArray("compdata").toString());
                    fromJson.add(test);
                }


                // For "[]" the loop adds nothing and the list is hidden; for a two-element array
                // two cards are shown.
                if(fromJson.size()>0) {
                    Log.d("compDataaa",""+fromJson.size());
                    RCPA_adapter_single adapter = new RCPA_adapter_single(this, fromJson);
                    mRecyclerView.setAdapter(adapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else{
                    Log.d("compDataaa",",,00");
                    mRecyclerView.setVisibility(View.GONE);

                }

            } catch (Exception e) {
                // Malformed JSON or a missing key stops the loop before the adapter is set, so a
                // single bad element leaves no rows shown rather than a partial list.
                e.printStackTrace();
            }



        }



    }
}
