package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Emergency_contact_main extends AppCompatActivity implements View.OnClickListener {
    /**
     * In-memory copy of the table; its indexes are the adapter positions that openPopUp and the
     * delete handler use to find a contact, and getDataDataBase clears and refills it.
     */
    private final ArrayList<Todo_contact> todo_contacts = new ArrayList<>();
    /**
     * Index 0 is a hint, not a relation; the spinner adapter disables it and shows it in the hint
     * colour.
     */
    String[] arr_level = {"Select Relation", "Father", "Mother",
            "Sister", "Brother", "Son", "Daughter", "Husband", "Wife", "Other"};
    private RecyclerView mRecyclerView;
    private MAdapter adapter;
    private ImageView cloud, add_FAB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_main);
        setSupport();
        intializeView();

        getSessionData();
        getDataDataBase();
    }

    private void setSupport() {
        Toolbar toolbar;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = toolbar.findViewById(R.id.txt);
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        txt.setVisibility(View.VISIBLE);
        if (isTablet) txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        txt.setText(R.string.emergency_contacts);
        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    private void getDataDataBase() {
        DataBaseHelper DBClass = new DataBaseHelper(this);
        SQLiteDatabase ourDatabase = DBClass.getReadableDatabase();
        todo_contacts.clear();
        Cursor cursor = ourDatabase.rawQuery("SELECT * from employee_emergency_contact", null);
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String realation = cursor.getString(cursor.getColumnIndex("relation"));
                String contact = cursor.getString(cursor.getColumnIndex("contact"));
                // The id column is read as text and parsed, so a non-numeric value would throw
                // here.
                int row_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                // contacts not yet synced have no server id
                int server_id = -1;
                // The add path stores -1 explicitly, which parses back to -1, so both a null
                // column and -1 mean "not on the server".
                if (cursor.getString(cursor.getColumnIndex("server_id")) != null)
                    server_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("server_id")));
                Todo_contact todo_contact = new Todo_contact(name, realation, contact, row_id, server_id);
                todo_contacts.add(todo_contact);
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        ourDatabase.close();
        // Called after every load, so each reload also resets the list view.
        reInflateRecycler();
    }

    private void intializeView() {
        mRecyclerView = findViewById(R.id.cardList);
        cloud = findViewById(R.id.cloud);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Emergency_contact_main.this);
        add_FAB = findViewById(R.id.add);
        add_FAB.setOnClickListener(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the add button is handled; row and cross clicks are wired in the view holder.
            case R.id.add:

                openPopUp("Add", -1);

                break;

        }
    }

    private void openPopUp(String mode, int pos) {
        final Dialog dialog = new Dialog(Emergency_contact_main.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.emergency_pop_up);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Back presses and outside taps do not close the dialog; only Cancel or a successful Save
        // does.
        dialog.setCancelable(false);
        final EditText Name = dialog.findViewById(R.id.Name);
        final EditText Contact = dialog.findViewById(R.id.contactnumber);
        final Spinner Relation = dialog.findViewById(R.id.relation);
        Button Save, cancel;
        Save = dialog.findViewById(R.id.btnSave);
        cancel = dialog.findViewById(R.id.btncancel);
        // Both views are inflated fresh from spinner_item so the hint row can get its own colour.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                Emergency_contact_main.this, R.layout.spinner_item, arr_level) {
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v;
                v = View.inflate(Emergency_contact_main.this, R.layout.spinner_item, null);
                TextView tv = (TextView) v;
                tv.setText(arr_level[position]);
                if (position == 0) {
                    tv.setTextColor(ContextCompat.getColor(Emergency_contact_main.this, R.color.light_grey_text_hint)); // Hint
                } else {
                    tv.setTextColor(ContextCompat.getColor(Emergency_contact_main.this, R.color.light_grey_text)); // Rest
                }

                return v;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                View v;
                v = View.inflate(Emergency_contact_main.this, R.layout.spinner_item, null);
                TextView tv = (TextView) v;
                tv.setText(arr_level[position]);
                if (position == 0) {
                    tv.setTextColor(ContextCompat.getColor(Emergency_contact_main.this, R.color.light_grey_text_hint)); // Hint
                } else {
                    tv.setTextColor(ContextCompat.getColor(Emergency_contact_main.this, R.color.light_grey_text)); // Rest
                }
                return v;

            }

            // A disabled entry cannot be picked from the drop-down, but position 0 is still the
            // initial selection, which is why Save checks for it.
            @Override
            public boolean isEnabled(int position) {
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        Relation.setAdapter(spinnerArrayAdapter);
        if (mode.equalsIgnoreCase("Edit")) {
            Name.setText(todo_contacts.get(pos).getName());
            Contact.setText(todo_contacts.get(pos).getContact());
            // getPosition finds the stored relation text in arr_level, so an edited contact
            // reopens with its saved relation selected.
            Relation.setSelection(spinnerArrayAdapter.getPosition(todo_contacts.get(pos).getRealation()));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order name, contact, relation, and only the first failure is
                // shown; the empty test is done before trimming, so a name of only spaces passes
                // and is saved empty.
                if (Name.getText().toString().equalsIgnoreCase("")) {
                    Snackbar snackbar = Snackbar.make(Save, "Please Enter Name", Snackbar.LENGTH_SHORT);
                    snackbar.show();

                } else if (Contact.getText().toString().equalsIgnoreCase("")) {
                    Snackbar snackbar = Snackbar.make(Save, "Please Enter Contact Number", Snackbar.LENGTH_SHORT);
                    snackbar.show();
                } else {
                    String realation = "";
                    // Any mode other than "add" is treated as an edit.
                    if (mode.equalsIgnoreCase("add")) {
                        // The hint is detected by comparing the selected text with the
                        // select_relation_drop string, ignoring case.
                        if (Relation.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_relation_drop))) {
                            Snackbar.make(Save, getString(R.string.select_relation), Snackbar.LENGTH_SHORT).show();
                        } else {
                            realation = Relation.getSelectedItem().toString();
                            dialog.cancel();


                            // A new contact has no local id yet, so 0 is a placeholder; insert
                            // assigns the real id, and -1 marks it as unsynced.
                            Save_Update_Data(Name.getText().toString().trim(), realation, Contact.getText().toString().trim(), 0, -1, mode);
                        }

                    } else {
                        if (Relation.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.select_relation_drop))) {
                            Snackbar.make(Save, getString(R.string.select_relation), Snackbar.LENGTH_SHORT).show();
                        } else {
                            realation = Relation.getSelectedItem().toString();
                            dialog.cancel();
                            // The existing row id and server id are passed so the update targets
                            // that row and the change log knows whether the server already has it.
                            Save_Update_Data(Name.getText().toString().trim(), realation, Contact.getText().toString().trim(), todo_contacts.get(pos).getRow_id(), todo_contacts.get(pos).getServer_id(), mode);
                        }

                    }


                }

            }
        });
    }

    /**
     * id is the local row id and is used only for updates; ServerId decides whether an update must
     * be logged for sync.
     */
    private void Save_Update_Data(String Name, String Relation, String Contact, int id, int ServerId, String Mode) {
        ContentValues mContentValues = new ContentValues();
        mContentValues.put("name", Name);
        mContentValues.put("relation", Relation);
        mContentValues.put("contact", Contact);
        // Written on every save, so an add stores -1 and an update writes back the same server id
        // it read.
        mContentValues.put("server_id", ServerId);
        DataBaseHelper DBClass = new DataBaseHelper(Emergency_contact_main.this);
        SQLiteDatabase database = DBClass.getWritableDatabase();
        if (Mode.equalsIgnoreCase("ADD")) {
            // insert returns the new local row id (or -1 on failure), and that id becomes the
            // CONTACT_ADD entry's Work_id.
            long WorkId = database.insert("employee_emergency_contact", null, mContentValues);
            database.close();
            DataBaseHelper DBClassLOG = new DataBaseHelper(Emergency_contact_main.this);
            SQLiteDatabase databaseLOG = DBClassLOG.getWritableDatabase();
            mContentValues.clear();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
            String CDate = dateFormat.format(new Date());
            mContentValues.put("Action", "CONTACT_ADD");
            // Every log entry starts as unsynced with Is_Sync "0"; dates use day-month-year with
            // 24-hour time in an English locale.
            mContentValues.put("Is_Sync", "0");
            mContentValues.put("dateCreated", CDate);
            mContentValues.put("Work_id", WorkId);
            databaseLOG.insert("change_log", null, mContentValues);
            databaseLOG.close();
        } else {
            // The update is keyed on the local row id, never on the server id.
            database.update("employee_emergency_contact", mContentValues, "id=" + id, null);
            database.close();
            // A contact the server has never seen gets no CONTACT_UPDATED entry; its pending
            // CONTACT_ADD entry already points at this row by local id.
            if (ServerId != -1) {
                mContentValues.clear();
                Log.d("workid", ",," + id);
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
                String CDate = dateFormat.format(new Date());
                DataBaseHelper DBClassLOG = new DataBaseHelper(Emergency_contact_main.this);
                SQLiteDatabase databaseLOG = DBClassLOG.getWritableDatabase();
                mContentValues.put("Action", "CONTACT_UPDATED");
                mContentValues.put("Is_Sync", "0");
                mContentValues.put("dateCreated", CDate);
                mContentValues.put("Work_id", id);
                databaseLOG.insert("change_log", null, mContentValues);
                databaseLOG.close();

            }
        }
        // Reload from the database so the list shows exactly what was stored.
        getDataDataBase();

    }


    /**
     * A new adapter is made on every reload; when the list is empty only visibility changes and
     * the old adapter stays attached behind the hidden list.
     */
    private void reInflateRecycler() {
        if (todo_contacts.size() > 0) {
            adapter = new MAdapter(Emergency_contact_main.this, todo_contacts);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud.setVisibility(View.GONE);
        } else {
            cloud.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a contact with local id 7 and server id 42 loses row 7, any CONTACT_ADD entry with
     * Work_id 7, and gains a CONTACT_DELETED entry with Work_id 42; with server id -1 only the
     * first two steps happen.
     */
    private void Delete_record(final int id, int ServerId) {
        final DataBaseHelper DBClass = new DataBaseHelper(Emergency_contact_main.this);
        SQLiteDatabase Database = DBClass.getWritableDatabase();
        Database.delete("employee_emergency_contact", "id=" + id, null);
        Database.close();
        DataBaseHelper logBAse = new DataBaseHelper(Emergency_contact_main.this);
        SQLiteDatabase database = logBAse.getWritableDatabase();
        // Removes the pending add so a contact created and deleted before sync is never sent at
        // all.
        database.delete("change_log", "Work_id=" + id + " AND Action='CONTACT_ADD'", null);
        database.close();
        if (ServerId != -1) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
            String CDate = dateFormat.format(new Date());
            DataBaseHelper Log = new DataBaseHelper(Emergency_contact_main.this);
            SQLiteDatabase databaseLOG = Log.getWritableDatabase();
            ContentValues mContentValues = new ContentValues();
            mContentValues.put("Action", "CONTACT_DELETED");
            mContentValues.put("Is_Sync", "0");
            mContentValues.put("dateCreated", CDate);
            // Unlike the add and update entries, this Work_id is the server id, because the local
            // row no longer exists.
            mContentValues.put("Work_id", ServerId);
            databaseLOG.insert("change_log", null, mContentValues);
            databaseLOG.close();
        }
        getDataDataBase();


    }

    private void getSessionData() {
    }

    /**
     * One contact row; row_id is the local table id and server_id is -1 until the contact has been
     * synced.
     */
    class Todo_contact {
        int row_id;
        String Name;
        String Realation;
        String Contact;
        int server_id;

        public Todo_contact(String name, String realation, String contact, int row_id, int server_id) {
            Name = name;
            Realation = realation;
            Contact = contact;
            this.row_id = row_id;
            this.server_id = server_id;
        }

        public int getRow_id() {
            return row_id;
        }

        public void setRow_id(int row_id) {
            this.row_id = row_id;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getRealation() {
            return Realation;
        }

        public void setRealation(String realation) {
            Realation = realation;
        }

        public String getContact() {
            return Contact;
        }

        public void setContact(String contact) {
            Contact = contact;
        }

        public int getServer_id() {
            return server_id;
        }

        public void setServer_id(int server_id) {
            this.server_id = server_id;
        }
    }

    /**
     * Holds the list it is given by reference, and its click handlers call back into the
     * activity's openPopUp and Delete_record.
     */
    public class MAdapter extends RecyclerView.Adapter<MAdapter.MyViewHolder> {
        Activity Mactivity;
        private final List<Todo_contact> contacts;

        public MAdapter(Activity activity, List<Todo_contact> contacts) {
            this.contacts = contacts;
            Mactivity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emergency_contact_items_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {

            holder.Name.setText(contacts.get(position).getName());
            holder.Contact.setText(contacts.get(position).getContact());
            holder.Relation.setText(contacts.get(position).getRealation());

        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView Name, Contact, Relation;
            ImageView cross;

            public MyViewHolder(View view) {
                super(view);
                view.setClickable(true);
                Name = view.findViewById(R.id.name);
                Contact = view.findViewById(R.id.contact);
                Relation = view.findViewById(R.id.relation);
                cross = view.findViewById(R.id.cross);
                // The position is read at click time, so it follows the row even after the list
                // has been rebuilt.
                view.setOnClickListener(view1 -> openPopUp("Edit", getAdapterPosition()));
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Mactivity);
                        builder.setMessage(R.string.delete_record);
                        builder.setPositiveButton(R.string.yes_caps, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The adapter position is read again when the user confirms, so
                                // the deleted contact is the row that was tapped.
                                Delete_record(contacts.get(getAdapterPosition()).getRow_id(), contacts.get(getAdapterPosition()).getServer_id());
                            }
                        });
                        builder.setNegativeButton(R.string.no_caps, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    }
                });

            }
        }
    }


}
