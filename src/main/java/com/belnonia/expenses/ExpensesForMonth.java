package com.belnonia.expenses;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnonia.Expense_particular_month;
import com.belnonia.R;

/**
 * The expenses screen of the dashboard and the drawers: a month's expenses (Expense_particular_month).
 * Extras date and half pick the month and half ("" for this month); fromadmin with emp_id_other and
 * emp_name_other shows a subordinate's month instead of the user's own.
 */
public class ExpensesForMonth extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expenses_for_month);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        TextView title = findViewById(R.id.tv_title);
        title.setText(extras.getBoolean("fromadmin") ? extras.getString("emp_name_other", "") : getString(R.string.view_expenses));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            Expense_particular_month month = new Expense_particular_month();
            month.setArguments(extras);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, month).commit();
        }
    }
}
