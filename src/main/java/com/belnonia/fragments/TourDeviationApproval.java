/*
 * Hosts DeviationTourPlanRequest in R.id.frame for one employee, handing it the launching intent's
 * extras unchanged as its arguments and showing the name extra as the toolbar title; the back
 * arrow finishes the activity.
 */
package com.belnonia.fragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.R;
import com.belnonia.approval.tourplan.deviationApproval.DeviationTourPlanRequest;

/**
 * Tour-plan deviations waiting for approval, opened from the team list for one employee (extras
 * emp_id, name; the name is the title).
 */
public class TourDeviationApproval extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_deviation_approval);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        // Added only on first creation, because after recreation the fragment manager restores the
        // fragment itself and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            DeviationTourPlanRequest deviations = new DeviationTourPlanRequest();
            deviations.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame, deviations).commit();
        }
    }
}
