/*
 * Manages the employee's attachments. The add dialog collects a name and a picked file, copies the
 * file into the app's attachments folder and inserts a row with server_id -1. The delete
 * confirmation removes the row, its copy and its pending add. After every insert or delete,
 * getDataDataBase reloads all rows and installs a new adapter, so rows is the adapter's only data.
 * The picker callback and the dialog share pickedFile and pickedUri, which openPopUp resets for
 * each new dialog.
 */
package com.belnonia.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The employee's documents, a profile section: each picked file is copied into the app's files
 * and kept in employee_attachments under a name the user gives, queued in change_log
 * (EMP_ATTACH_ADD / EMP_ATTACH_DELETED, Is_Sync "0") like the other profile sections.
 */
public class Uplaod_attachements extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private View cloud;
    /** One row each: id, server_id (-1 when none), name_of_attachment, attachment_file. */
    private final ArrayList<String[]> rows = new ArrayList<>();
    private TextView pickedFile;
    private Uri pickedUri;

    /**
     * Registered as a field because registerForActivityResult must be called before the activity
     * is started. A cancelled pick, a result without data, or a result arriving before any dialog
     * has set pickedFile changes nothing; otherwise the label shows only the URI's last path
     * segment.
     */
    final ActivityResultLauncher<Intent> chooseFile = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK && result.getData() != null && pickedFile != null) {
            pickedUri = result.getData().getData();
            pickedFile.setText(pickedUri.getLastPathSegment());
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = toolbar.findViewById(R.id.txt);
        mTitle.setText(R.string.attachments);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = findViewById(R.id.cardList);
        cloud = findViewById(R.id.cloud);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.add).setOnClickListener(v -> openPopUp());
        getDataDataBase();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Reads every attachment row, turning SQL NULLs into "" and an empty server_id into "-1", so
     * deleteRecord only has to test for "-1". It then installs a new adapter and shows either the
     * list or the empty cloud view.
     */
    private void getDataDataBase() {
        rows.clear();
        SQLiteDatabase db = new DataBaseHelper(this).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT id, server_id, name_of_attachment, attachment_file FROM employee_attachments", null);
        while (cursor.moveToNext()) {
            String[] row = new String[4];
            for (int i = 0; i < 4; i++) row[i] = cursor.isNull(i) ? "" : cursor.getString(i);
            if (row[1].isEmpty()) row[1] = "-1";
            rows.add(row);
        }
        cursor.close();
        db.close();
        mRecyclerView.setAdapter(new MAdapter());
        mRecyclerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        cloud.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openPopUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.employee_attachment_popup);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        final EditText name = dialog.findViewById(R.id.Name);
        // Cleared for each dialog so a file picked in an earlier, cancelled dialog cannot be saved
        // under the new name.
        pickedUri = null;
        pickedFile = dialog.findViewById(R.id.choose_file);
        pickedFile.setOnClickListener(v -> chooseFile.launch(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")));
        dialog.findViewById(R.id.btncancel).setOnClickListener(v -> dialog.cancel());
        dialog.findViewById(R.id.btnSave).setOnClickListener(v -> {
            if (name.getText().toString().trim().isEmpty()) {
                Snackbar.make(v, getString(R.string.please_enter_name), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // The name is checked before the file, so with both missing only the name message
            // appears.
            if (pickedUri == null) {
                Snackbar.make(v, getString(R.string.please_choose_file), Snackbar.LENGTH_SHORT).show();
                return;
            }
            // If copying fails (unreadable URI or storage error), the dialog stays open and the
            // choose-file message is shown.
            File copy;
            try {
                copy = copyToFiles(pickedUri);
            } catch (Exception e) {
                Snackbar.make(v, getString(R.string.please_choose_file), Snackbar.LENGTH_SHORT).show();
                return;
            }
            dialog.cancel();
            ContentValues cv = new ContentValues();
            cv.put("name_of_attachment", name.getText().toString().trim());
            cv.put("attachment_file", copy.getAbsolutePath());
            cv.put("server_id", -1);
            SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
            // db.insert returns the new local row id, or -1 on failure, and that id is logged with
            // EMP_ATTACH_ADD; deleteRecord later matches change_log.Work_id against the same local
            // id.
            Employee_Education.logChange(db, "EMP_ATTACH_ADD", db.insert("employee_attachments", null, cv));
            db.close();
            getDataDataBase();
        });
    }

    /**
     * Streams the content into filesDir/attachments under the current millis plus the URI path's
     * last name, so a path ending in report.pdf becomes "<millis>_report.pdf". If the folder
     * cannot be made, FileOutputStream throws and the caller reports it.
     */
    private File copyToFiles(Uri uri) throws Exception {
        File dir = new File(getFilesDir(), "attachments");
        dir.mkdirs();
        File copy = new File(dir, System.currentTimeMillis() + "_" + new File(uri.getPath()).getName());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        return copy;
    }

    /** Deletes the row, its copy and its pending add; a row the server knows is logged as deleted by its server id. */
    private void deleteRecord(String[] row) {
        // The file copy goes first and its delete result is not checked, so the database rows are
        // removed even if the file stays.
        new File(row[3]).delete();
        SQLiteDatabase db = new DataBaseHelper(this).getWritableDatabase();
        db.delete("employee_attachments", "id=?", new String[]{row[0]});
        // Dropping the pending add means a row never sent to the server leaves nothing in
        // change_log. Only a row with a real server_id queues EMP_ATTACH_DELETED, and it does so
        // under the server id, not the local id.
        db.delete("change_log", "Work_id=? AND Action='EMP_ATTACH_ADD'", new String[]{row[0]});
        if (!row[1].equals("-1")) Employee_Education.logChange(db, "EMP_ATTACH_DELETED", Long.parseLong(row[1]));
        db.close();
        getDataDataBase();
    }

    class MAdapter extends RecyclerView.Adapter<MAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final TextView name, relation;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                relation = view.findViewById(R.id.relation);
                view.findViewById(R.id.line).setVisibility(View.GONE);
                // The position is read when Yes is tapped, so it names the row the holder shows at
                // that moment.
                view.findViewById(R.id.cross).setOnClickListener(v -> new AlertDialog.Builder(Uplaod_attachements.this)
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
            holder.name.setText(rows.get(position)[2]);
            // The second text view of the shared layout shows the stored copy's file name, millis
            // prefix included.
            holder.relation.setText(new File(rows.get(position)[3]).getName());
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
