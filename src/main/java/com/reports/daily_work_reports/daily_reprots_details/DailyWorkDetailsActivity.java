package com.reports.daily_work_reports.daily_reprots_details;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One employee's day from the team daily work report: who and where, the doctor and firm visit
 * counts, POB, first and last call, and the visits themselves (extras put by DailyWorkReportsActivity).
 */
public class DailyWorkDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_work_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.daily_work_details);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.nameTv)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.locationTv)).setText(extras.getString("location"));
        ((TextView) findViewById(R.id.dateTv)).setText(String.valueOf(extras.getCharSequence("date")));
        ((TextView) findViewById(R.id.clientVisitCountTv)).setText(extras.getString("client_visit_count"));
        ((TextView) findViewById(R.id.firmVisitCountTv)).setText(extras.getString("firm_visit_count"));
        ((TextView) findViewById(R.id.pobCountTv)).setText(extras.getString("pob_count"));
        ((TextView) findViewById(R.id.firstCallTv)).setText(extras.getString("first_call_date_time"));
        ((TextView) findViewById(R.id.lastCallTv)).setText(extras.getString("last_call_date_time"));
        ((TextView) findViewById(R.id.clientVisitsTv)).setText(visits(extras.getString("client_visit_data")));
        ((TextView) findViewById(R.id.firmVisitsTv)).setText(visits(extras.getString("firm_visit_data")));
    }

    /** The visits, one a line ("time  name"), from the JSON array the report holds; the text itself when it is not one. */
    private static String visits(String data) {
        if (data == null) return "-";
        try {
            JSONArray array = new JSONArray(data);
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                JSONObject visit = array.getJSONObject(i);
                lines.append(i == 0 ? "" : "\n").append(visit.optString("time")).append("  ").append(visit.optString("name"));
            }
            return array.length() == 0 ? "-" : lines.toString();
        } catch (JSONException e) {
            return data;
        }
    }
}
