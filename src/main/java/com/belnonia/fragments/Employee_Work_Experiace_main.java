package com.belnonia.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Employee_Work_Experiace_main extends AppCompatActivity implements View.OnClickListener {

    /**
     * Replaced with a new instance on every reload instead of being notified of changes.
     */
    private MAdapter adapter;

    /**
     * cloud is the placeholder image shown instead of the list when there are no records; add_FAB
     * opens the add dialog.
     */
    private ImageView cloud,add_FAB;
    private RecyclerView mRecyclerView;
    /**
     * Shared by the loader, the popup and the adapter. The adapter holds this same list, and popup
     * positions index into it, so it must stay in the order the rows were loaded.
     */
    private final ArrayList<Todo_contact> todo_contacts = new ArrayList<Todo_contact>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emergency_contact_main);
        // Order matters: intializeView binds mRecyclerView and cloud, and getDataDataBase uses
        // them through reInflateRecycler.
        setSupport();
        intializeView();
        getSessionData();
        getDataDataBase();
    }

    private void getSessionData() {
    }

    private void setSupport() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txt);
        boolean tablet = getResources().getBoolean(R.bool.isTablet);
        mTitle.setVisibility(View.VISIBLE);

        // Both branches set the same title; only the tablet branch also changes the text size.
        if (tablet) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            mTitle.setText(R.string.work_experience);
        } else {
            mTitle.setText(R.string.work_experience);
        }

        setTitle("");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Reports every menu item as handled, not just the home item.
        return true;
    }

    private void getDataDataBase() {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
        // Without clearing, each reload would append duplicates, because the same list object is
        // refilled every time.
        todo_contacts.clear();
        String sql = "SELECT * from employee_work_experience";
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String company_name = cursor.getString(cursor.getColumnIndex("company_name"));
                String job_title = cursor.getString(cursor.getColumnIndex("job_title"));
                String from_date = cursor.getString(cursor.getColumnIndex("from_date"));
                String to_date = cursor.getString(cursor.getColumnIndex("to_date"));
                String comment = cursor.getString(cursor.getColumnIndex("comment"));
                int row_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("id")));
                // A NULL server_id becomes -1. Save and delete use -1 to decide whether to write a
                // server-facing change_log entry.
                int server_id = cursor.isNull(cursor.getColumnIndex("server_id")) ? -1 : Integer.parseInt(cursor.getString(cursor.getColumnIndex("server_id")));

                // Null or empty dates become "" so the edit popup shows a blank field, and saving
                // sends "" without conversion.
                if (from_date != null && !from_date.equalsIgnoreCase("")) {
                    from_date = DataBaseHelper.convert_date_yyyy_MM_dd(from_date);
                } else {
                    from_date = "";
                }

                if (to_date != null && !to_date.equalsIgnoreCase("")) {
                    to_date = DataBaseHelper.convert_date_yyyy_MM_dd(to_date);
                } else {
                    to_date = "";
                }

                if (cursor.getString(cursor.getColumnIndex("server_id")) == null) {
                    server_id = -1;
                }


                // The stored dates are already converted for display, and the edit popup shows
                // them as they are.
                Todo_contact contact = new Todo_contact(company_name, job_title, from_date, to_date, comment, row_id, server_id);
                todo_contacts.add(contact);
            }
            while (cursor.moveToNext());
        }
        // Cursor and database are closed before the UI is rebuilt; each caller opens its own
        // connection.
        cursor.close();
        sqLiteDatabase.close();
        // Switches between the list and the empty-state image based on how many rows were loaded.
        reInflateRecycler();
    }

    private void intializeView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        cloud = (ImageView) findViewById(R.id.cloud);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        add_FAB = findViewById(R.id.add);
        add_FAB.setOnClickListener(this);
        // A vertical LinearLayoutManager is attached once here; the adapter is set later on each
        // reload.
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.add) {
            openPopUp("Add", -1);
        }
    }

    private void openPopUp(final String status, final int pos) {

        final EditText Name, job_title, Comments;
        TextView fromDate, toDate;
        Button btnSave, btnCancel;
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.employee_workexperiance_popup);
        final Window window = dialog.getWindow();
        // Makes the dialog as wide as the screen and as tall as its content; the layout is set
        // after the content view is attached.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();

        Name = (EditText) dialog.findViewById(R.id.Name);
        job_title = (EditText) dialog.findViewById(R.id.job_title);
        Comments = (EditText) dialog.findViewById(R.id.comments);
        fromDate = (TextView) dialog.findViewById(R.id.fromdate);
        toDate = (TextView) dialog.findViewById(R.id.todate);
        btnSave = (Button) dialog.findViewById(R.id.btnSave);
        btnCancel = (Button) dialog.findViewById(R.id.btncancel);

        // Tapping a date field opens a picker, which writes a dd-MM-yyyy string back into that
        // same TextView.
        fromDate.setOnClickListener(v -> opendatepicker(fromDate));
        toDate.setOnClickListener(v -> opendatepicker(toDate));

        if (status.equalsIgnoreCase("Edit")) {
            Name.setText(todo_contacts.get(pos).getCompany_name());
            job_title.setText(todo_contacts.get(pos).getJob_title());
            Comments.setText(todo_contacts.get(pos).getComments());
            fromDate.setText(todo_contacts.get(pos).getFrom_date());
            toDate.setText(todo_contacts.get(pos).getTo_date());
        }

        btnCancel.setOnClickListener(v -> dialog.cancel());

        btnSave.setOnClickListener(v -> {
            String apply_date = "";

            // Checks the untrimmed text. When it is empty, a Snackbar is shown and the dialog
            // stays open; the other fields are optional.
            if (Name.getText().toString().equalsIgnoreCase("")) {
                Snackbar.make(btnSave, getString(R.string.please_enter_name), Snackbar.LENGTH_SHORT).show();
                return;
            }

            // Only non-empty dates go through DataBaseHelper.convert_date_dd_MM_yyyy; an empty
            // field is stored as "".
            if (!fromDate.getText().toString().equalsIgnoreCase("")) {
                apply_date = DataBaseHelper.convert_date_dd_MM_yyyy(fromDate.getText().toString());
            } else {
                apply_date = "";
            }


            String end_Date = "";
            if (!toDate.getText().toString().equalsIgnoreCase("")) {
                end_Date = DataBaseHelper.convert_date_dd_MM_yyyy(toDate.getText().toString());
            } else {
                end_Date = "";
            }

            // The dialog is closed before the write, so the reload in Save_Update_Data rebuilds
            // the list behind it.
            dialog.cancel();

            // "Add" from the FAB matches here ignoring case. The edit path passes the row's local
            // id and server id so the update targets that row.
            if (status.equalsIgnoreCase("add")) {

                Save_Update_Data(Name.getText().toString().trim(), job_title.getText().toString().trim(), apply_date, end_Date, Comments.getText().toString().trim(),
                        status, -1, -1);
            } else {

                Save_Update_Data(Name.getText().toString().trim(), job_title.getText().toString().trim(), apply_date, end_Date, Comments.getText().toString().trim(),
                        status, todo_contacts.get(pos).getRow_id(), todo_contacts.get(pos).getServer_id());
            }
        });

    }

    /**
     * Writes one record and a matching change_log entry, then reloads. An add inserts a row and
     * always logs EMP_WORK_ADD. An edit updates by local id and logs EMP_WORK_UPDATED only when
     * the record has a server id.
     */
    private void Save_Update_Data(String Name, String job_title, String apply_date, String end_date, String comments, String status,
                                  int Row_id, int Server_id) {

        ContentValues cv = new ContentValues();
        cv.put("company_name", Name);
        cv.put("job_title", job_title);
        cv.put("from_date", apply_date);
        cv.put("to_date", end_date);
        cv.put("comment", comments);
        // For an add, the caller passes -1, so the column holds -1 rather than NULL; the loader
        // reads either as -1.
        cv.put("server_id", Server_id);

        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        if (status.equalsIgnoreCase("ADD")) {
            // t_id is the new row's local id, which SQLiteDatabase.insert returns (or -1 on
            // failure).
            long t_id = sqLiteDatabase.insert("employee_work_experience", null, cv);
            sqLiteDatabase.close();

            SQLiteDatabase sqLiteDatabase1 = dataBaseHelper.getWritableDatabase();
            cv.clear();
            // Timestamps in change_log use dd-MM-yyyy HH:mm:ss in the English locale.
            String date_time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
            cv.put("Action", "EMP_WORK_ADD");
            cv.put("Is_Sync", "0");
            cv.put("dateCreated", date_time);
            // The add entry points at the local row id. Delete_record relies on this to remove the
            // entry by Work_id.
            cv.put("Work_id", t_id);
            sqLiteDatabase1.insert("change_log", null, cv);
            sqLiteDatabase1.close();

        } else {

            // Matches on the local id column; the WHERE clause is built by string concatenation
            // with an int.
            sqLiteDatabase.update("employee_work_experience", cv, "id" + "=" + Row_id, null);
            sqLiteDatabase.close();

            // A record still at server_id -1 gets no EMP_WORK_UPDATED entry; only its earlier
            // EMP_WORK_ADD entry remains.
            if (Server_id != -1) {
                cv.clear();
                String date_time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
                SQLiteDatabase sqLiteDatabase1 = dataBaseHelper.getWritableDatabase();
                cv.put("Action", "EMP_WORK_UPDATED");
                cv.put("Is_Sync", "0");
                cv.put("dateCreated", date_time);
                cv.put("Work_id", Row_id);
                sqLiteDatabase1.insert("change_log", null, cv);
                sqLiteDatabase1.close();
            }

        }

        getDataDataBase();
    }

    private void reInflateRecycler() {
        if (todo_contacts.size() > 0) {
            adapter = new MAdapter(this, todo_contacts);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            cloud.setVisibility(View.GONE);
        } else {
            cloud.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes the local row, removes any EMP_WORK_ADD entry logged for it, and, if the record has
     * a server id, logs a deletion. It then reloads the list.
     */
    private void Delete_record(int Row_id, int Server_id) {

        DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
        SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
        sqLiteDatabase.delete("employee_work_experience", "id" + "=" + Row_id, null);
        sqLiteDatabase.close();

        SQLiteDatabase sqLiteDatabase1 = dataBaseHelper.getWritableDatabase();
        // Removes the add entry that Save_Update_Data logged under this local id, so a deleted row
        // leaves no add entry behind.
        sqLiteDatabase1.delete("change_log", "Work_id" + "=" + Row_id + " AND "
                + "Action" + "='EMP_WORK_ADD'", null);
        sqLiteDatabase1.close();

        // Unlike the add and update entries, the delete entry stores the server id in Work_id,
        // because the local row no longer exists.
        if (Server_id != -1) {
            String date_time = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH).format(new Date());
            SQLiteDatabase sqLiteDatabase2 = dataBaseHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("Action", "EMP_WORK_DELETED");
            cv.put("Is_Sync", "0");
            cv.put("dateCreated", date_time);
            cv.put("Work_id", Server_id);
            sqLiteDatabase2.insert("change_log", null, cv);
            sqLiteDatabase2.close();
        }
        getDataDataBase();
    }

    /**
     * One loaded row. Dates hold the display form produced in getDataDataBase; server_id is -1
     * when the column was NULL.
     */
    class Todo_contact {
        String company_name;
        String job_title;
        String from_date;
        String to_date;
        String comments;
        int row_id;
        int server_id;

        public Todo_contact(String company_name, String job_title, String from_date, String to_date,
                            String comments, int row_id, int server_id) {
            this.company_name = company_name;
            this.job_title = job_title;
            this.from_date = from_date;
            this.to_date = to_date;
            this.comments = comments;
            this.row_id = row_id;
            this.server_id = server_id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getJob_title() {
            return job_title;
        }

        public void setJob_title(String job_title) {
            this.job_title = job_title;
        }

        public String getFrom_date() {
            return from_date;
        }

        public void setFrom_date(String from_date) {
            this.from_date = from_date;
        }

        public String getTo_date() {
            return to_date;
        }

        public void setTo_date(String to_date) {
            this.to_date = to_date;
        }

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public int getRow_id() {
            return row_id;
        }

        public void setRow_id(int row_id) {
            this.row_id = row_id;
        }

        public int getServer_id() {
            return server_id;
        }

        public void setServer_id(int server_id) {
            this.server_id = server_id;
        }
    }

    /**
     * Shows company name and job title for each record. Taps go back to the activity's openPopUp
     * and Delete_record.
     */
    public class MAdapter extends RecyclerView.Adapter<MAdapter.MyViewHolder> {
        Activity Mactivity;
        private final List<Todo_contact> moviesList;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView Name, Job;
            View Line;
            ImageView cross;

            public MyViewHolder(View view) {
                super(view);
                view.setClickable(true);
                Name = (TextView) view.findViewById(R.id.name);
                Job = (TextView) view.findViewById(R.id.relation);
                Line = view.findViewById(R.id.line);
                // The divider view from the shared item layout is hidden for every row.
                Line.setVisibility(View.GONE);
                cross = view.findViewById(R.id.cross);
                // Tapping the whole row opens the edit popup for the row's current position.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPopUp("Edit", getAdapterPosition());
                    }
                });

                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the user confirms with the positive button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Mactivity);
                        builder.setMessage(R.string.delete_record);
                        builder.setPositiveButton(R.string.yes_caps,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        // The position is read when the user confirms;
                                        // Delete_record then reloads and replaces this adapter.
                                        Delete_record(moviesList.get(getAdapterPosition()).getRow_id(), moviesList.get(getAdapterPosition()).getServer_id());
                                    }
                                });
                        builder.setNegativeButton(R.string.no_caps,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        builder.show();
                    }
                });
            }
        }

        /**
         * Mactivity is used as the context for the delete confirmation dialog.
         */
        public MAdapter(Activity Mactivity, List<Todo_contact> moviesList) {
            this.moviesList = moviesList;
            this.Mactivity = Mactivity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.emergency_contact_items_layout, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.Name.setText(moviesList.get(position).getCompany_name());
            holder.Job.setText(moviesList.get(position).getJob_title());
        }

        @Override
        public int getItemCount() {
            return moviesList.size();
        }
    }

    /**
     * Opens a picker set to today and writes the chosen date into dateEdit as zero-padded
     * day-month-year separated by dashes.
     */
    public void opendatepicker(TextView dateEdit) {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            // only the first callback writes the date
            int dateSetCount = 0;

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                if (dateSetCount == 0) {
                    // DatePicker months are 0-based, so monthOfYear 2 becomes 3 and is padded to
                    // "03"; dayOfMonth 7 becomes "07".
                    monthOfYear = monthOfYear + 1;
                    String month;
                    if (monthOfYear < 10)
                        month = "0" + monthOfYear;
                    else month = monthOfYear + "";
                    String day;
                    if (dayOfMonth < 10)
                        day = "0" + dayOfMonth;
                    else day = dayOfMonth + "";
                    // Day first, so the text matches what the save path passes to
                    // convert_date_dd_MM_yyyy.
                    String date = day + "-" + month + "-" + year;
                    dateEdit.setText(date);
                }
                // The counter belongs to this listener, and each picker opening creates a new one,
                // so every opening writes at most once.
                dateSetCount++;
            }
        }, year, month, day);
        dpd.show();
    }

}
