/*
 * Loads every employee_education row into a list of string arrays and shows it with the
 * emergency-contact layouts, or shows an empty-state view when there are none. A dialog adds or
 * edits a row and a confirmation deletes one; each write is followed by logChange and a full
 * reload from the database. A new row is logged by its local id, an edit of a row the server knows
 * by its local id, and a delete by its server id.
 */
package com.belnonia.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The employee's education, a profile section beside work experience and emergency contacts:
 * rows of employee_education added, edited and deleted here, each change queued in change_log
 * (EMP_EDU_ADD / EMP_EDU_UPDATED / EMP_EDU_DELETED, Is_Sync "0") the same way as work experience.
 */
public class Employee_Education extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    /**
     * Empty-state view, shown only when rows is empty.
     */
    private View cloud;
    /** One row each: id, server_id (-1 when none), level, institute, Specialization, Score, Year. */
    private final ArrayList<String[]> rows = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = toolbar.findViewById(R.id.txt);
        mTitle.setText(R.string.education);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = findViewById(R.id.cardList);
        cloud = findViewById(R.id.cloud);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.add).setOnClickListener(v -> openPopUp(null));
        getDataDataBase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void getDataDataBase() {
        rows.clear();
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, server_id, level, institute, Specialization, Score, Year FROM employee_education", null);
        while (cursor.moveToNext()) {
            String[] row = new String[7];
            // Nulls become "" so text fields never receive null; an empty server_id becomes "-1"
            // so later checks compare strings only.
            for (int i = 0; i < 7; i++) row[i] = cursor.isNull(i) ? "" : cursor.getString(i);
            if (row[1].isEmpty()) row[1] = "-1";
            rows.add(row);
        }
        cursor.close();
        db.close();
        // A new adapter on every reload makes the list show the fresh rows.
        mRecyclerView.setAdapter(new MAdapter());
        mRecyclerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        cloud.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** row null adds a new entry; otherwise the row is edited. */
    private void openPopUp(String[] row) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.employee_education_popup);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // The five fields follow row[2] to row[6] and the columns array below, hence the offset of
        // 2 past id and server_id.
        final EditText[] fields = {dialog.findViewById(R.id.level), dialog.findViewById(R.id.institute),
                dialog.findViewById(R.id.specialization), dialog.findViewById(R.id.score), dialog.findViewById(R.id.year)};
        if (row != null) {
            for (int i = 0; i < fields.length; i++) fields[i].setText(row[i + 2]);
        }
        dialog.findViewById(R.id.btncancel).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(R.id.btnSave).setOnClickListener(v -> {
            // Only the level field is required; the others may be saved empty.
            if (fields[0].getText().toString().trim().isEmpty()) {
                Snackbar.make(v, getString(R.string.please_enter_degree), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The dialog closes before the write, so a failed write leaves nothing open.
            dialog.cancel();
            ContentValues cv = new ContentValues();
            String[] columns = {"level", "institute", "Specialization", "Score", "Year"};
            for (int i = 0; i < fields.length; i++) cv.put(columns[i], fields[i].getText().toString().trim());
            SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
            if (row == null) {
                // A new row starts with server_id -1, marking it unknown to the server.
                cv.put("server_id", -1);
                // insert returns the new local id, which becomes the Work_id of the add entry.
                logChange(db, "EMP_EDU_ADD", db.insert("employee_education", null, cv));
            } else {
                // The update matches the local id and leaves server_id untouched.
                db.update("employee_education", cv, "id=?", new String[]{row[0]});
                // Like work experience, only rows the server knows are logged as updated.
                if (!row[1].equals("-1")) logChange(db, "EMP_EDU_UPDATED", Long.parseLong(row[0]));
            }
            db.close();
            getDataDataBase();
        });
    }

    /** Deletes the row and its pending add; a row the server knows is logged as deleted by its server id. */
    private void deleteRecord(String[] row) {
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        // The row is matched by its local id.
        db.delete("employee_education", "id=?", new String[]{row[0]});
        // The pending add is matched by local id, so a never-synced row, say local id 7 with
        // server_id -1, leaves no change_log entry at all.
        db.delete("change_log", "Work_id=? AND Action='EMP_EDU_ADD'", new String[]{row[0]});
        // A synced row, say server_id 42, is queued as EMP_EDU_DELETED with Work_id 42.
        if (!row[1].equals("-1")) logChange(db, "EMP_EDU_DELETED", Long.parseLong(row[1]));
        db.close();
        getDataDataBase();
    }

    /** Queues a profile change for sync (also used by Uplaod_attachements). */
    static void logChange(SQLiteDatabase db, String action, long workId) {
        // Is_Sync "0" marks the entry as pending; dateCreated uses day-first order, unlike the
        // other timestamps in these screens.
        ContentValues cv = new ContentValues();
        cv.put("Action", action);
        cv.put("Is_Sync", "0");
        cv.put("dateCreated", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date()));
        cv.put("Work_id", workId);
        db.insert("change_log", null, cv);
    }

    class MAdapter extends RecyclerView.Adapter<MAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView name, relation, contact;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                relation = view.findViewById(R.id.relation);
                contact = view.findViewById(R.id.contact);
                // The divider of the shared layout is hidden for this list.
                view.findViewById(R.id.line).setVisibility(View.GONE);
                // The position is read at click time, so the click finds the current row after
                // reloads.
                view.setOnClickListener(v -> openPopUp(rows.get(getAbsoluteAdapterPosition())));
                view.findViewById(R.id.cross).setOnClickListener(v -> new AlertDialog.Builder(Employee_Education.this)
                        .setMessage(R.string.delete_record)
                        .setPositiveButton(R.string.yes_caps, (d, w) -> deleteRecord(rows.get(getAbsoluteAdapterPosition())))
                        .setNegativeButton(R.string.no_caps, (d, w) -> d.cancel())
                        .show());
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_contact_items_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            String[] row = rows.get(position);
            // The shared layout's name, relation and contact views show level, institute and a
            // formatted line of specialization, score and year.
            holder.name.setText(row[2]);
            holder.relation.setText(row[3]);
            holder.contact.setText(getString(R.string.education_details, row[4], row[5], row[6]));
        }

        @Override
        public int getItemCount() {
            // Zero rows means no items, matching the empty-state view set in getDataDataBase.
            return rows.size();
        }
    }
}
