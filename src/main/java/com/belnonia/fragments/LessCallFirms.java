/*
 * Activity that shows a screen whose toolbar carries a custom heading with the less-call reason
 * text. onCreate inflates the layout and setSupport configures the toolbar, and the home button
 * goes back.
 */
package com.belnonia.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

public class LessCallFirms extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.min_call_violation_layout);
        setSupport();
    }

    /**
     * Shows the custom text view in the toolbar instead of the default title. The saved username,
     * which is null when none is stored, goes to DataBaseHelper for the toolbar, and the title is
     * cleared so only the custom view shows.
     */
    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTextView = (TextView) toolbar.findViewById(R.id.txt);
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        String username = sharedPreferences.getString("username", null);
        DataBaseHelper.setDateNameToToolbar(toolbar, username);

        boolean mIsLargeLayout = getResources().getBoolean(R.bool.isTablet);
        mTextView.setVisibility(View.VISIBLE);
        if (mIsLargeLayout) {
            // getDimension returns pixels, so the unit has to be COMPLEX_UNIT_PX or the size would
            // be scaled a second time.
            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        mTextView.setText(R.string.less_call_reason);
        setTitle("");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
