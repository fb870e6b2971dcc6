/*
 * Hosts PromoteFirmsFragment under a toolbar titled with the firm name. On first creation it
 * copies the launching intent's extras into the fragment's arguments. The fragment itself sets
 * this activity's result.
 */
package com.PelvoLor;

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

public class PromoteFirms extends AppCompatActivity {


    int client_division_id;
    public PromoteFirms() {
        // Passing the layout to the super constructor makes the activity inflate it during
        // onCreate, so no setContentView call is needed.
        super(R.layout.firm_promote_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Bundle data = new Bundle();
            // The intent must carry extras, or these calls throw. A missing firm_id is read as 0
            // by getInt.
            data.putString("firm_name", getIntent().getExtras().getString("firm_name"));
            data.putString("emp_id_string", getIntent().getExtras().getString("emp_id_string"));
            data.putInt("firm_id", getIntent().getExtras().getInt("firm_id"));
            if (getIntent().getExtras().containsKey("giftData")) {
                data.putString("giftData", getIntent().getExtras().getString("giftData"));
            }
            // The optional extras are passed on only when present, so the fragment can tell a
            // supplied division from a missing one.
            if (getIntent().getExtras().containsKey("client_division_id")) {
                client_division_id = getIntent().getExtras().getInt("client_division_id");
                data.putInt("client_division_id", client_division_id);
            }
            getSupportFragmentManager().beginTransaction()
                    .setReorderingAllowed(true)
                    .add(R.id.fragment_container_view, PromoteFirmsFragment.class, data)
                    .commit();
        }

        setSupport();
    }

    private void setSupport() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_text = toolbar.findViewById(R.id.txt);
        DataBaseHelper.setDateNameToToolbar(toolbar, getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("username", null));
        boolean is_tablet = getResources().getBoolean(R.bool.isTablet);
        toolbar_text.setVisibility(View.VISIBLE);
        if (is_tablet) {
            toolbar_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));

        }

        // The toolbar text shows the firm name; setTitle("") keeps the default title from showing
        // as well.
        toolbar_text.setText(getIntent().getExtras().getString("firm_name"));
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back. The method returns true for every item, handled or not.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        return true;
    }
}
