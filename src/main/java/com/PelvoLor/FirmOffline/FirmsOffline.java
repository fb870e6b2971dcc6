/*
 * Shows the approved firms stored in the device's outlets table as a searchable list and offers
 * actions on a tapped firm. loadFirms fills the shared firms list, and showFirms applies the
 * current search text. filter then rebuilds the shown list that the adapter reads. Tapping a row
 * opens a dialog built from actions(), and the chosen index goes to act(). Subclasses override
 * loadFirms, actions and act to change the source or the actions, and reuse orderIntent for the
 * order screens.
 */
package com.PelvoLor.FirmOffline;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.offlineOrder.Outlet_add_order_view_offline;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The user's firms (stockists, chemists, ...) kept on the device (outlets table), searchable; a
 * tapped firm offers its actions, here booking an order offline. Firms (online) and
 * FirmListActivity (offline with firm visits) are the same list with other sources or actions.
 */
public class FirmsOffline extends AppCompatActivity {

    /**
     * Every loaded firm, each one a column-to-value map. It is protected so that subclasses
     * loading from elsewhere add to the same list, and it is never filtered in place.
     */
    protected final ArrayList<Map<String, String>> firms = new ArrayList<>();
    /**
     * The firms matching the search text. It is replaced, not modified, on each filter, and it is
     * the only list the adapter reads.
     */
    private ArrayList<Map<String, String>> shown = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firm_list_layout);
        Toolbar toolbar = findViewById(R.id.mToolbar);
        toolbar.setTitle(R.string.firms);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        noDataFound = findViewById(R.id.noDataFound);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FirmAdapter());
        ((EditText) findViewById(R.id.searchEt)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });
        // Called last, once the adapter and the search field exist, because loading ends in
        // showFirms, which reads both.
        loadFirms();
    }

    /** Fills firms and shows them; here from the outlets table, approved firms only. */
    protected void loadFirms() {
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        // Rows whose is_approved is 0 are dropped, and so are rows where it is NULL, since NULL !=
        // 0 is not true in SQL; the firm_name order is kept by filtering.
        try (Cursor c = db.rawQuery("SELECT * FROM outlets WHERE is_approved != 0 ORDER BY firm_name", null)) {
            while (c.moveToNext()) {
                Map<String, String> firm = new HashMap<>();
                // Null columns become empty strings, so the firm_name search and the row text
                // never read null.
                for (String column : c.getColumnNames()) firm.put(column, c.getString(c.getColumnIndex(column)) == null ? "" : c.getString(c.getColumnIndex(column)));
                // Copied to "id" because orderIntent and the subclasses' actions read the firm's
                // id under that key.
                firm.put("id", firm.get("firm_id"));
                firms.add(firm);
            }
        }
        // The cursor has already been closed by try-with-resources when the database is closed
        // here.
        db.close();
        showFirms();
    }

    protected void showFirms() {
        // Reapplies whatever text is already typed, so firms loaded after the user starts
        // searching are still filtered.
        filter(((EditText) findViewById(R.id.searchEt)).getText().toString());
    }

    private void filter(String text) {
        shown = new ArrayList<>();
        for (Map<String, String> firm : firms)
            if (firm.get("firm_name").toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) shown.add(firm);
        recyclerView.getAdapter().notifyDataSetChanged();
        noDataFound.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The names of the actions a firm offers, in the order act() takes them. */
    protected List<String> actions() {
        List<String> actions = new ArrayList<>();
        actions.add(getString(R.string.add_order));
        return actions;
    }

    /**
     * The only action here, index 0, opens the offline order screen.
     */
    protected void act(int action, Map<String, String> firm) {
        startActivity(orderIntent(Outlet_add_order_view_offline.class, firm));
    }

    /** The extras the order screens read, for an order of the firm (not a doctor's) in its division. */
    protected Intent orderIntent(Class<?> screen, Map<String, String> firm) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("outletid", firm.get("id"));
        intent.putExtra("typeid", firm.get("outlet_type_id"));
        intent.putExtra("typename", firm.get("type"));
        intent.putExtra("is_doctor", 0);
        intent.putExtra("customer_code", firm.get("customercode"));
        intent.putExtra("institute_code", firm.get("institutioncode"));
        intent.putExtra("from", "firm");
        intent.putExtra("assigned_outlet_type_id", firm.getOrDefault("assigned_outlet_type_id", ""));
        String division = firm.getOrDefault("division_id", "");
        // A division id is sent only when it is all digits: "12" becomes 12, while an empty or
        // non-numeric value leaves the extra out instead of failing in parseInt.
        if (division.matches("\\d+")) intent.putExtra("client_division_id", Integer.parseInt(division));
        return intent;
    }

    private class FirmAdapter extends RecyclerView.Adapter<FirmAdapter.Row> {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.firm_row, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Row holder, int position) {
            Map<String, String> firm = shown.get(position);
            holder.name.setText(firm.get("firm_name"));
            holder.details.setText(firm.get("type") + " · " + firm.get("city"));
            holder.itemView.setOnClickListener(v -> new AlertDialog.Builder(FirmsOffline.this).setTitle(firm.get("firm_name"))
                    .setItems(actions().toArray(new String[0]), (dialog, which) -> act(which, firm)).show());
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        class Row extends RecyclerView.ViewHolder {
            final TextView name, details;

            Row(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.name);
                details = itemView.findViewById(R.id.details);
            }
        }
    }
}
