package com.TalviNex;

import android.os.Bundle;
import android.widget.TextView;

import com.belnonia.R;

/**
 * A subordinate's attendance calendar, opened from the team console with extras emp_id and
 * emp_name: the AttendanceReport screen, asking for that employee instead of the user.
 */
public class EmployeeAttendance extends AttendanceReport {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The month request is sent only once the spinners report their selection, after onCreate.
        emp_id = getIntent().getStringExtra("emp_id");
        UserName = getIntent().getStringExtra("emp_name");
        ((TextView) findViewById(R.id.tv_desc)).setText(UserName);
    }
}
