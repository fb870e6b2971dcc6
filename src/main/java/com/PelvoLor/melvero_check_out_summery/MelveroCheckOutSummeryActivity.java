/*
 * Shows a closed firm visit passed in as the parcelable extra "data", filling text views once in
 * onCreate; nothing is editable or fetched. The firm line reads "name (type)". The time line puts
 * the visit's preferred start and end times into the checkin_checkout_time string as its check-in
 * and check-out.
 */
package com.PelvoLor.melvero_check_out_summery;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.PelvoLor.MelveroVisitPojo;
import com.belnonia.R;

/** Read-only summary of a closed firm visit (extra "data"): firm, date, check-in/out times, remark, products promoted. */
public class MelveroCheckOutSummeryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melvero_check_out_summery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.visit_summary);
        setSupportActionBar(toolbar);
        // The extra is required, because every line below reads from this visit.
        MelveroVisitPojo visit = getIntent().getParcelableExtra("data");
        ((TextView) findViewById(R.id.firm_name)).setText(visit.getFirm_name() + " (" + visit.getType() + ")");
        ((TextView) findViewById(R.id.visit_date)).setText(visit.getStart_date());
        ((TextView) findViewById(R.id.visit_time)).setText(getString(R.string.checkin_checkout_time, visit.getPref_start_time(), visit.getPref_end_time()));
        ((TextView) findViewById(R.id.remark)).setText(visit.getClose_visit_remark());
        ((TextView) findViewById(R.id.promoted_drugs)).setText(visit.getPromoted_drugs());
    }
}
