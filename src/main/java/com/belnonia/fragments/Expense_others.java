package com.belnonia.fragments;

import android.os.Bundle;

import com.belnonia.Expense_particular_month;

/**
 * A subordinate's month of expenses, opened over the team console with arguments emp_id and name:
 * Expense_particular_month in its admin form for that employee.
 */
public class Expense_others extends Expense_particular_month {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        args.putBoolean("fromadmin", true);
        args.putString("emp_id_other", args.getString("emp_id"));
        args.putString("emp_name_other", args.getString("name"));
        super.onCreate(savedInstanceState);
    }
}
