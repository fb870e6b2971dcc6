/*
 * Lists the dates passed in the "dates" extra as radio buttons and lets the user apply leave for
 * them one at a time through Apply_leave. A successful result returns a date, which is removed
 * from the list before the buttons are rebuilt. When no dates remain, a dialog says expenses can
 * now be submitted and its OK button leaves the screen. Pending dates survive recreation through
 * onSaveInstanceState, and the toolbar is set up again on every onResume.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.TalviNex.Apply_leave;
import com.google.android.material.snackbar.Snackbar;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplyLeaveExpense extends AppCompatActivity {

    Button ApplyLeave;
    RadioGroup linearLayout;
    /**
     * Dates still waiting for leave, kept as raw strings and sorted as strings before they are
     * shown.
     */
    List<String> dateList = new ArrayList<>();
    /**
     * The tag of the checked button. It is null until the user picks a date and is reset after
     * each successful leave.
     */
    String dateSelected;

    @Override
    protected void onResume() {
        super.onResume();
        setSupport();
    }

    /**
     * Clears the group and rebuilds every button from dateList. With an empty list the dialog
     * appears and the loop adds nothing.
     */
    private void addViewLayout() {
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.invalidate();
        }

        if (dateList.size() == 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.leave_applied_for_all_dates);
            alertDialog.setMessage(R.string.now_you_can_submit_expense);
            alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    onBackPressed();
                }
            });
            alertDialog.show();
        }

        Collections.sort(dateList);

        for (int i = 0; i < dateList.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            // The tag keeps the raw date so it is sent unchanged, while the label uses the short
            // form.
            radioButton.setTag(dateList.get(i));
            radioButton.setText(DataBaseHelper.convert_date_short_form(dateList.get(i)));
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(this, null);
            layoutParams.setMargins(10, 10, 10, 10);
            radioButton.setLayoutParams(layoutParams);
            radioButton.setPadding(10, 10, 10, 10);

            if (getResources().getBoolean(R.bool.isTablet))
                radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_view_text_size));
            linearLayout.addView(radioButton);

            // Listens on the group, not on each button, and copies the checked button's tag into
            // dateSelected.
            linearLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    int checkedIndex = group.getCheckedRadioButtonId();
                    // This will get the radiobutton that is currently checked
                    RadioButton checkedRadioButton = (RadioButton) findViewById(checkedIndex);

                    dateSelected = checkedRadioButton.getTag().toString();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_leave_expenses);

        ApplyLeave = findViewById(R.id.apleave);
        linearLayout = findViewById(R.id.lay);

        ApplyLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so when offline the date selection is never
                // checked.
                if (!ConnectionDetector.checkNetworkStatus(ApplyLeaveExpense.this)) {
                    DataBaseHelper.open_alert_dialog(ApplyLeaveExpense.this, "", "Please go online to apply leave.");
                } else {
                    Intent intent = new Intent(ApplyLeaveExpense.this, Apply_leave.class);
                    intent.putExtra("from", true);
                    intent.putExtra("datafrom", true);
                    // onActivityResult expects the same date back under the "date" extra.
                    intent.putExtra("date", dateSelected);

                    if (dateSelected != null) {
                        // Request code 10 must match the check in onActivityResult.
                        startActivityForResult(intent, 10);
                    } else {
                        Snackbar.make(ApplyLeave, "Please select date", Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The launching intent must carry the "dates" extra as a comma-separated string; for
        // example, "a,b" yields two entries.
        String getalldates = getIntent().getExtras().getString("dates");
        String[] dates = getalldates.split(",");

        dateList.clear();

        // After recreation the saved remaining dates take precedence over the original extra, so
        // dates already handled do not come back.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList("pendingDates") != null) {
            dateList.addAll(savedInstanceState.getStringArrayList("pendingDates"));
        } else {
            for (int i = 0; i < dates.length; i++) {
                dateList.add(dates[i]);
            }
        }

        addViewLayout();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("pendingDates", new ArrayList<>(dateList));
    }


    /**
     * Splits the helper's result on commas and checks the second field: "1" returns false and any
     * other value returns true. The result must have at least two fields.
     */
    private boolean check_if_claims_reason_submitted(String claimdate) {
        DataBaseHelper db = new DataBaseHelper(this);
        String claim_reason_submitted_and_unlocked = db.is_claim_unlock_reason_submitted_and_unlocked(claimdate);
        String reason_for_submitted[] = claim_reason_submitted_and_unlocked.split(",");

        if (reason_for_submitted[1].equalsIgnoreCase("1")) {
            // then don't allow to enter claims.because reason for claims unlock is already saved.
            return false;
        } else if (!reason_for_submitted[1].equalsIgnoreCase("1")) {
            // we can allow the user to enter claims.
            return true;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result that carries data removes a date. Removing by value drops the
        // first equal string, and a date that is not in the list changes nothing.
        if (requestCode == 10 && data != null && resultCode == Activity.RESULT_OK) {
            String selectedDate = data.getStringExtra("date");
            dateList.remove(selectedDate);
            // Cleared so the next press needs a new choice, since the old button is gone after the
            // rebuild.
            dateSelected = null;
            addViewLayout();
        }
    }

    /**
     * Runs on every onResume and reads the user name with null as the default.
     */
    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        SharedPreferences settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String myname = settings.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, myname);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet)
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        txt.setText(getString(R.string.apply_leave));
        setTitle("");
        // Show up navigation
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }
}
