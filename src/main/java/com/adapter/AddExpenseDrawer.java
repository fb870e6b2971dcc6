/*
 * Hosts the add-expense screen inside the shared drawer layout, with the drawer locked closed so
 * it cannot be swiped open. onCreate makes the toolbar the action bar and gives it an up arrow and
 * a white add_expense title. It also fills the date/name header through DataBaseHelper for the
 * stored username and shows the employee designation from "MyPrefs". The up arrow is routed to
 * onBackPressed, so it leaves the screen the same way the Back key does.
 */
package com.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

public class AddExpenseDrawer extends AppCompatActivity {

    private Toolbar toolbar;

    TextView nametxt, positiontxt;
    AppCompatActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);

        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        activity = this;

        DrawerLayout drawer = findViewById(R.id.drawer);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and blocks opening it by a swipe.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        TextView nametxt = toolbar.findViewById(R.id.txt);

        // username is null when none was saved, and it is passed to setDateNameToToolbar
        // unchanged.
        String username = pref.getString("username", null);

        setSupportActionBar(toolbar);
        toolbar.setBackgroundResource(R.color.statusBAr);
        DataBaseHelper.setDateNameToToolbar(toolbar, username);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SpannableString s = new SpannableString(getString(R.string.add_expense));
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);//For change title name in toolbar

        // On tablets (the isTablet resource) the header also takes the pop_up_header_text_size
        // dimension; both branches show the stored designation, or an empty string if none is
        // stored.
        if (getResources().getBoolean(R.bool.isTablet)) {
            nametxt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            nametxt.setText(pref.getString("emp_designation", ""));
        } else
            nametxt.setText(pref.getString("emp_designation", ""));

        setTitle("");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // android.R.id.home is the up arrow enabled in onCreate; it is handled through the
            // normal back handling and consumed by returning true.
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
}
