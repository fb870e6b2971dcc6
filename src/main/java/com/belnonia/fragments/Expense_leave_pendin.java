/*
 * Lists the dates still pending leave, which arrive as a comma-separated "dates" intent extra.
 * onCreate parses the extra into dateList, and addViewLayout sorts it and adds one TextView per
 * date to the lay container. When no dates remain, it shows an alert that leaves the screen once
 * dismissed. The toolbar is rebuilt in onResume, not onCreate.
 */
package com.belnonia.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Expense_leave_pendin  extends AppCompatActivity {

    LinearLayout linearLayout;
    /**
     * Raw date strings from the intent, kept in the form they arrived in; the short form is made
     * only for display.
     */
    List<String>dateList=new ArrayList<>();
    String dateSelected;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar title and the username-based toolbar text are set
        // again each time the screen comes back.
        setSupport();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_pending_leave_layout);
        linearLayout=(LinearLayout)findViewById(R.id.lay);
        // String.split drops trailing empty pieces but keeps inner ones: "x,,y," gives x, "", y,
        // and the length check below drops the "".
        String []str=getIntent().getExtras().getString("dates").split(",");
        dateList.clear();
        for(int i=0;i<str.length;i++)
        {
            if (str[i].length() > 0) dateList.add(str[i]);
        }
        addViewLayout();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txt);
        // Passes the username from the MyPrefs preferences, or null if none is stored.
        DataBaseHelper.setDateNameToToolbar(toolbar,getSharedPreferences("MyPrefs",
                MODE_PRIVATE).getString("username", null));
        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        mTitle.setVisibility(View.VISIBLE);
        // Both branches set the same title; only tablets change the text size.
        if (tablet) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            mTitle.setText("Pending Leave(s)");
        } else {
            mTitle.setText("Pending Leave(s)");
        }
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);


    }

    /**
     * Rebuilds the container from dateList, clearing earlier children first so repeated calls do
     * not stack rows.
     */
    private void addViewLayout() {
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.invalidate();
        }

        // With no dates, the alert's OK runs onBackPressed; the loop below then adds nothing.
        if(dateList.size()==0)
        {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(Expense_leave_pendin.this);
            builder1.setTitle("Leave applied for all dates.");
            builder1.setMessage("Now you can submit expense for the half.");
            builder1.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.cancel();
                            onBackPressed();
                        }
                    });
            builder1.show();
        }

        // Sorts the raw strings by text, not by date value, so "10..." comes before "9...".
        Collections.sort(dateList);

        for (int i = 0; i < dateList.size(); i++) {
            TextView childLayout = new TextView(this);
            // The tag keeps the raw date string, while the visible text is the short form from
            // DataBaseHelper.
            childLayout.setTag(dateList.get(i));
            String startDateToView=DataBaseHelper.convert_date_short_form(dateList.get(i));
            childLayout.setText(startDateToView);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(this, null);
            lp.setMargins(10, 10, 10, 10);
            childLayout.setLayoutParams(lp);
            childLayout.setPadding(10, 10, 10, 10);

            boolean tablet = getResources().getBoolean(R.bool.isTablet);
            if (tablet) {
                childLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.card_view_text_size));
            }

            linearLayout.addView(childLayout);
        }
    }
}
