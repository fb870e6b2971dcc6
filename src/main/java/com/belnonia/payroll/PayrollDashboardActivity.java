/*
 * Shows a titled menu of payroll screens that opens the salary slip screen.
 */
package com.belnonia.payroll;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.R;
import com.reports.salary_slip.SalarySlipActivity;

/**
 * The dashboard's payroll tile: the payroll screens the app has (the monthly salary slip).
 */
public class PayrollDashboardActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payroll_dashboard);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.payroll);
        // The close icon just finishes this screen and returns to the dashboard.
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.salary_slip).setOnClickListener(v ->
                startActivity(new Intent(this, SalarySlipActivity.class)));
    }
}
