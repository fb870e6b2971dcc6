/*
 * Lists the beats stored in the local client_beat table for the cities passed in by the caller,
 * and returns the beats the user ticks. onCreate builds a parameterised query from the selectCity
 * extra, and from the selectBeatId extra when isVisit is present, then copies each row into a
 * BeatPojo. Rows whose beat_id was already selected go into a second list, which BeatAdapter then
 * edits in place as the user taps. The submit button reads that list back, joins ids and names
 * with commas, and finishes with RESULT_OK along with the caller's pass-through extras.
 */
package com.belnonia.beats;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvorix.TourToDo;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BeatActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    BeatAdapter adapter;
    /**
     * Every row read from client_beat, in cursor order; the adapter displays this list.
     */
    ArrayList<BeatPojo> mList = new ArrayList<>();
    /**
     * Rows whose beat_id appears in the incoming selectBeatId extra. It is handed to the adapter
     * as its live selection list, so taps add to and remove from this same object.
     */
    ArrayList<BeatPojo> mSelectList = new ArrayList<>();
    LinearLayout dataView, noRecordLy;

    /**
     * The raw comma-separated city string from the caller, returned unchanged on submit.
     */
    String selectCity = "";

    String selectBeatId = "";
    String selectBeatName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat);


        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.add_visit_beat_wise);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String query = "";
        ArrayList<String> queryArgs = new ArrayList<>();

        if (getIntent().hasExtra("selectBeatId")) {
            // Prefixing with an empty string turns a null extra into the text null instead of a
            // null reference.
            selectBeatId = "" + getIntent().getStringExtra("selectBeatId");
        }
        // Splitting trims spaces around commas, so "12, 15" gives [12, 15]. An empty id gives a
        // one-element list holding an empty string, which matches no row.
        ArrayList<String> selectBeatIds = new ArrayList<String>(Arrays.asList(selectBeatId.split("\\s*,\\s*")));

        if (getIntent().hasExtra("selectCity")) {
            selectCity = getIntent().getStringExtra("selectCity");
            ArrayList<String> arrayList_city_new = new ArrayList<String>(Arrays.asList(selectCity.split("\\s*,\\s*")));

            // Match any of the selected cities inside the comma separated city column
            StringBuilder cityParam = new StringBuilder();
            // Each city adds one placeholder and one argument in the same order, so the arguments
            // line up with the ? marks. Wrapping both the column and the value in commas makes
            // LIKE match whole list entries: a city column of Pune,Nashik becomes ,Pune,Nashik,
            // which matches %,Nashik,% but not %,Nash,%.
            for (String city : arrayList_city_new) {
                if (cityParam.length() == 0) {
                    cityParam = new StringBuilder("',' || city || ',' LIKE '%,' || ? || ',%' ");
                } else {
                    cityParam.append(" OR ").append("',' || city || ',' LIKE '%,' || ? || ',%'");
                }
                queryArgs.add(city);
            }

            if (getIntent().hasExtra("selectBeatName")) {
                selectBeatName = "" + getIntent().getStringExtra("selectBeatName");
            }

            // Beat filtering applies only when isVisit is present and some id was passed. Its
            // placeholders come after the city ones in the final string, matching the order in
            // which their arguments were appended.
            if (getIntent().hasExtra("isVisit") && !selectBeatId.equals("")) {
                StringBuilder beatParam = new StringBuilder();
                for (String beatId : selectBeatIds) {
                    if (beatParam.length() > 0) {
                        beatParam.append(",");
                    }
                    beatParam.append("?");
                    queryArgs.add(beatId.trim());
                }
                query = " AND beat_id in (" + beatParam + ")";
            }
            query = "SELECT * FROM client_beat WHERE " + cityParam + " " + query;
        } else {
            // Without cities there is nothing to query, so the screen closes at once and return
            // skips all view setup.
            finish();
            return;
        }

        dataView = findViewById(R.id.dataView);
        noRecordLy = findViewById(R.id.noRecordLy);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        Log.w(">>>>>>>>>>> ",query);
        Cursor cursor = db.rawQuery(query, queryArgs.toArray(new String[0]));

        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String beat_id = cursor.getString(cursor.getColumnIndex("beat_id"));
                String beat_name = cursor.getString(cursor.getColumnIndex("beat_name"));
                String client_ids = cursor.getString(cursor.getColumnIndex("client_ids"));
                String zone_id = cursor.getString(cursor.getColumnIndex("zone_id"));
                String state = cursor.getString(cursor.getColumnIndex("state"));
                String city = cursor.getString(cursor.getColumnIndex("city"));

                mList.add(new BeatPojo(id, beat_id, beat_name, client_ids, zone_id, state, city));

                // The same object is added to both lists, so its row shows as checked when first
                // bound.
                if (selectBeatIds.contains(beat_id)) {
                    mSelectList.add(mList.get(mList.size() - 1));
                }
            } while (cursor.moveToNext());
        }

        // The cursor and database are closed before any view uses the data, since every field has
        // already been copied into BeatPojo objects.
        cursor.close();
        db.close();
        dataBaseHelper.close();

        // An empty result shows the no-record layout and never creates the adapter.
        if (mList.size() > 0) {
            adapter = new BeatAdapter(mList, mSelectList);


            // Single selection applies only when the caller passes isSingleSelect as true;
            // otherwise rows toggle independently.
            if(getIntent().hasExtra("isSingleSelect") && getIntent().getBooleanExtra("isSingleSelect",false)){
                adapter.setIsSingleSelect(true);
            }
            mRecyclerView = findViewById(R.id.mRecyclerView);

            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(BeatActivity.this));

            dataView.setVisibility(View.VISIBLE);
            noRecordLy.setVisibility(View.GONE);
        } else {
            dataView.setVisibility(View.GONE);
            noRecordLy.setVisibility(View.VISIBLE);
        }


        Button submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StringBuilder beatId_str = new StringBuilder();
                StringBuilder beatValue_str = new StringBuilder();

                // Ids and names are joined in the order they sit in the selection list, so the two
                // strings stay position-aligned. No selection yields two empty strings.
                for (BeatPojo bean : adapter.getSelectList()) {

                    if (beatId_str.toString().equals("")) {
                        beatId_str = new StringBuilder(bean.getBeatId());
                        beatValue_str = new StringBuilder(bean.getBeatName());
                    } else {
                        beatId_str.append(",").append(bean.getBeatId());
                        beatValue_str.append(",").append(bean.getBeatName());
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("selectBeatId", beatId_str.toString());
                intent.putExtra("selectBeatName", beatValue_str.toString());
                intent.putExtra("selectCity", selectCity);

                // Pass-through extras let the caller restore its own state from the result.
                // tourToDo is forwarded as is, and the visit fields or the date field are chosen
                // by whether isVisit was supplied.
                if (getIntent().hasExtra("tourToDo")) {
                    TourToDo tourToDo = getIntent().getExtras().getParcelable("tourToDo");
                    intent.putExtra("tourToDo", tourToDo);
                }

                if (getIntent().hasExtra("isVisit")) {
                    intent.putExtra("isVisit", getIntent().getIntExtra("isVisit", -1));
                    intent.putExtra("city", getIntent().getStringExtra("city"));
                    intent.putExtra("city_nor", getIntent().getStringExtra("city_nor"));
                    intent.putExtra("selectdate", getIntent().getStringExtra("selectdate"));
                } else {
                    intent.putExtra("date", getIntent().getStringExtra("date"));
                }


                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
