package com.adapter;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.R;
import com.belnonia.fragments.HomeFragment;

/** Drawer screen of the dashboard's REPORTS tile: the report grid of HomeFragment. */
public class ReportDrawer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VisitCalendarDrawer.setUpDrawer(this, R.id.home, getString(R.string.reports));
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, new HomeFragment()).commit();
    }
}
