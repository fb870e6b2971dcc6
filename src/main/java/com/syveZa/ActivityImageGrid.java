/*
 * Shows the images stored for one presentation in a grid and lets the user delete them one at a
 * time. onCreate reads session values from shared preferences, then initView sets up the toolbar
 * and grid and calls getBundleData. getBundleData passes the "idd" extra of the launching intent
 * to fetchAttachments, which fills arrayList from the presentation_images table and hands it to
 * the inner adapter. The adapter keeps the same list object, so its deletions change arrayList
 * directly. The grid view must be looked up before fetchAttachments runs, because that method sets
 * the grid's adapter.
 */
package com.syveZa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActivityImageGrid extends AppCompatActivity {

    private GridView myGridView;

    private Toolbar toolbar;
    private ImageView cloud;
    Bundle bundle;
    /**
     * Filled only by fetchAttachments, which appends rows without clearing the list first; the
     * adapter shares this exact instance.
     */
    private final ArrayList<imgTODO> arrayList = new ArrayList<>();

    private String zoneid;
    private String Db_name;
    private String emp_id;
    private String typeid;
    private String outletid;
    private String institute_code;
    private String customer_code;
    private String division;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.presentation_grid_layout);
        getSessionData();
        initView();
    }

    /**
     * Each value falls back to an empty string when its key is absent from "MyPrefs".
     */
    private void getSessionData() {
        SharedPreferences settingi = this.getSharedPreferences("MyPrefs", 0);
        emp_id = settingi.getString("empID", "");
        Db_name = settingi.getString("dbname", "");
        zoneid = settingi.getString("Zone","");
        division = settingi.getString("division_name", "");

    }

    private void initView() {

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mTitle = toolbar.findViewById(R.id.txt);

        SharedPreferences settings = this.getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        String username = settings.getString("username", null);
        // username is null if it was never stored, and it is passed on unchanged.
        DataBaseHelper.setDateNameToToolbar(toolbar,username);

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        mTitle.setVisibility(View.VISIBLE);

        // Only tablets get the larger header text size; other devices keep the layout's size.
        if(isTablet){
            mTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        mTitle.setText(getText(R.string.presentations));
        setTitle("");
        // Assigned before getBundleData runs at the end of this method, since fetchAttachments
        // calls setAdapter on this view.
        myGridView = findViewById(R.id.gridview);

        ActionBar actionbar = getSupportActionBar();
        assert actionbar != null;
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayHomeAsUpEnabled(true);

        getBundleData();
    }

    void getBundleData() {
        bundle = getIntent().getExtras();

        // With no extras nothing is queried, so the grid stays without an adapter and shows
        // nothing.
        if (bundle != null) {
            fetchAttachments(bundle.getString("idd"));
        }
    }

    /**
     * The rows are sorted by position ascending, so the grid shows the images in their stored
     * order. Each row becomes one imgTODO holding id, local_path and pres_id.
     */
    private void fetchAttachments(String presentationId) {

        DataBaseHelper dbHelper = new DataBaseHelper(this);
        SQLiteDatabase sfaDB = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT * FROM presentation_images where pres_id = ? ORDER BY position asc";

        // The id is bound as a query argument rather than written into the SQL text.
        Cursor cursor = sfaDB.rawQuery(selectQuery, new String[]{String.valueOf(presentationId)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String local_parh = cursor.getString(cursor.getColumnIndex("local_path"));
                String pres_id = cursor.getString(cursor.getColumnIndex("pres_id"));

                Log.d("LOCALPATH",local_parh);

                imgTODO vv = new imgTODO(id,local_parh,pres_id);

                // Adding image to list
                arrayList.add(vv);
            } while (cursor.moveToNext());
        }

        // An adapter is set only when at least one row was found; with zero rows the grid is left
        // empty.
        if(arrayList.size()>0){
            Log.d("VAluessss","ddddd"+arrayList.size());
            customlistorder listOrder = new customlistorder(this, arrayList);
            myGridView.setAdapter(listOrder);
        }
        // Closing here is safe for the adapter, which holds only the strings copied out of the
        // cursor.
        cursor.close();
        sfaDB.close();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The up arrow behaves like the back button. The method returns true for every item, so
        // all menu items count as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }

    /**
     * Reformats a timestamp such as year-month-day hours:minutes:seconds into day, abbreviated
     * month and year. It returns null when parsing fails. The month name follows the device's
     * default locale.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * Renders one grid cell per imgTODO and handles confirmed deletes against both the database
     * and the shared list.
     */
    class customlistorder extends ArrayAdapter<imgTODO> {
        Activity co;
        ArrayList<imgTODO> List;

        public customlistorder(Activity co, ArrayList<imgTODO> list) {
            super(co, R.layout.presentaion_grid_item, list);

            this.co = co;
            List = list;

        }
        @SuppressLint("CheckResult")
        @NonNull
        @Override
        public View getView(final int position, View view, @NonNull ViewGroup parent) {
            // A new cell is inflated on every call; the recycled view argument is not reused.
            View listViewItem = co.getLayoutInflater().inflate(R.layout.presentaion_grid_item, null, true);
            ImageView image = listViewItem.findViewById(R.id.img);
            TextView delete = listViewItem.findViewById(R.id.delete);

            // The listener captures this cell's position, which indexes List both for the row id
            // and for the removal.
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(co);
                    builder.setTitle("");
                    builder.setMessage(R.string.areyousurewantto_delete_image)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    SQLiteDatabase db1 = new DataBaseHelper(co).getWritableDatabase() ;
                                    // The row is removed by its id, which is concatenated into the
                                    // where clause.
                                    db1.delete("presentation_images", "id = " + List.get(position).getId(), null);
                                    db1.close();
                                    // Removing from the shared list at the same position, followed
                                    // by notifyDataSetChanged, makes the grid rebuild its cells so
                                    // the remaining positions shift down by one.
                                    List.remove(position);
                                    notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                // Cancel does nothing beyond the dialog's own dismissal.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });
            // Glide loads the image from the stored path and shows the warning drawable if the
            // load fails.
            Glide.with(co).load(List.get(position).getLocal_parh()).error(getResources().getDrawable(R.drawable.warning)).into(image);
            return listViewItem;
        }
    }

    /**
     * Holds one presentation_images row: id is the key used by delete, and local_parh is the path
     * Glide loads.
     */
    class imgTODO {
        String id;
        String local_parh;
        String pres_id;

        public imgTODO(String id, String local_parh, String pres_id) {
            this.id = id;
            this.local_parh = local_parh;
            this.pres_id = pres_id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLocal_parh() {
            return local_parh;
        }

        public void setLocal_parh(String local_parh) {
            this.local_parh = local_parh;
        }

        public String getPres_id() {
            return pres_id;
        }

        public void setPres_id(String pres_id) {
            this.pres_id = pres_id;
        }
    }
}
