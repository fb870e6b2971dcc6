/*
 * Lets the user attach campaigns and an objective to one work order row in the local
 * Workoder_today table. onCreate loads the active campaigns and reads the order number from the
 * host activity's intent. onCreateView binds the views, then getpreCampaigns reads the stored
 * comma-joined ids and names for that order into the grid and the objective field. The add icon
 * opens a checklist dialog over all active campaigns, and its submit replaces the grid list with
 * the ticked ones. saveData joins the grid list back into comma-joined strings and updates the
 * row, with a toast on the save button and silently on every pause.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.adapter.GridView_Visit_campaigntag;
import com.adapter.mod;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class VisitDetailFragment_new extends Fragment implements View.OnClickListener {
    /**
     * Bound in onCreateView; getpreCampaigns writes into it, so that method must run after the
     * layout is inflated.
     */
    EditText objectivetext;
    /**
     * If the intent has no "Order" extra this stays null, and String.valueOf turns it into the
     * text "null" in every query below.
     */
    String order_no;
    /**
     * Campaigns shown in the grid and written back by saveData; after a dialog submit it holds the
     * same mod objects as strings_name_campaign.
     */
    ArrayList<mod> strings_name_campaign_grid;
    GridView gridview;
    Button save;
    ImageView addView;
    /**
     * All active campaigns for the dialog; each mod's checked flag lives here, so ticks survive
     * between openings of the dialog.
     */
    ArrayList<mod> strings_name_campaign;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists because it only fills a list; the dialog needs that list.
        getCampaign();
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            order_no = bundle.getString("Order");
        }
    }

    private void getpreCampaigns() {
        strings_name_campaign_grid = new ArrayList<>();
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        // Every row for the order is read; each row adds its campaigns to the grid list, and each
        // row with an objective overwrites the text field.
        Cursor cursor = db.rawQuery("SELECT * FROM Workoder_today where order_no = ?", new String[]{String.valueOf(order_no)});
        if (cursor.moveToFirst()) {
            do {
                String ID = cursor.getString(cursor.getColumnIndex("campaign_id"));
                String names = cursor.getString(cursor.getColumnIndex("campaign_name"));
                String objective = cursor.getString(cursor.getColumnIndex("objective"));
                // An objective stored as "0" is treated as no objective.
                if (objective!=null && !objective.equalsIgnoreCase("0")){
                    objectivetext.setText(objective);
                }
                // Empty or "0" in either column means no campaigns stored. Example: id "3,7" with
                // name "A,B" gives mods (A,3) and (B,7).
                if (names != null && !names.equalsIgnoreCase("") && !names.equalsIgnoreCase("0")
                        && ID != null && !ID.equalsIgnoreCase("") && !ID.equalsIgnoreCase("0")) {
                    String[] selectedArrNames = names.split(",");
                    String[] selectedArrIDS = ID.split(",");
                    // The loop count comes from the ids, and each id must parse as an int. A name that
                    // holds a comma splits into more parts than there are ids; each id then takes its
                    // name from the campaign table.
                    for (int i = 0; i < selectedArrIDS.length; i++) {
                        // Example: ids "3,7" with names "A,B,C": the counts differ, so each id
                        // looks up its name; if no campaign row matches, it keeps the split piece
                        // at the same index.
                        String name = i < selectedArrNames.length ? selectedArrNames[i] : "";
                        if (selectedArrNames.length != selectedArrIDS.length) {
                            // The campaign table's objective column is used as the display name,
                            // the same column getCampaign uses.
                            Cursor campaign = db.rawQuery("SELECT objective FROM campaign where server_id = ?", new String[]{selectedArrIDS[i]});
                            if (campaign.moveToFirst()) {
                                name = campaign.getString(0);
                            }
                            campaign.close();
                        }
                        mod tmp2 = new mod(name, Integer.parseInt(selectedArrIDS[i]), 0);
                        strings_name_campaign_grid.add(tmp2);
                    }
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // With no stored campaigns the grid keeps whatever adapter it already had.
        if (strings_name_campaign_grid.size() > 0) {
            gridview.setAdapter(new GridView_Visit_campaigntag(getActivity(), strings_name_campaign_grid));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("onResumecampaign1", "campaign1");
        // Saves without a toast whenever the fragment leaves the foreground, so leaving the screen
        // keeps edits.
        saveData(false);
    }

    private void getCampaign() {
        strings_name_campaign = new ArrayList<>();
        SQLiteDatabase db = new DataBaseHelper(getActivity()).getReadableDatabase();
        // Newest campaigns first; server_id must parse as an int or the parse below throws.
        Cursor cursor = db.rawQuery("SELECT * FROM campaign where " + "is_active=1" + " ORDER BY date_created desc", null);
        if (cursor.moveToFirst()) {
            Log.d("insertCampaign", "campaign1");
            do {
                mod tmpcomp = new mod(cursor.getString(cursor.getColumnIndex("objective")), Integer.parseInt(cursor.getString(cursor.getColumnIndex("server_id"))), 0);
                strings_name_campaign.add(tmpcomp);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.visit_detail_layout2, container, false);
        gridview = rootView.findViewById(R.id.gridView);
        save = rootView.findViewById(R.id.save);
        save.setOnClickListener(this);
        addView = rootView.findViewById(R.id.imageView2);
        addView.setOnClickListener(this);
        objectivetext = rootView.findViewById(R.id.objectiveEdt);
        getpreCampaigns();
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                saveData(true);
                break;
            case R.id.imageView2:
                openPopUp();
                break;
        }
    }

    /**
     * Example: grid [(A,3),(B,7)] gives campaign_id "3,7" and campaign_name "A,B", the format
     * getpreCampaigns splits again.
     */
    private void saveData(boolean isToShowMessage) {
        String id = "", name = "";
        if (strings_name_campaign_grid != null && strings_name_campaign_grid.size() > 0) {
            boolean is_first = true;
            StringBuilder sb_id = new StringBuilder(), sb_name = new StringBuilder();
            for (mod l : strings_name_campaign_grid) {
                if (is_first) {
                    is_first = false;
                } else {
                    sb_id.append(",");
                    sb_name.append(",");
                }
                sb_id.append(l.getId());
                sb_name.append(l.getName());
            }
            id = sb_id.toString();
            name = sb_name.toString();
        }
        // The row is updated only if campaigns are picked or the objective has text. With both
        // empty nothing is written, so the stored values stay. With only an objective, both
        // campaign columns become "", which getpreCampaigns reads as no campaigns.
        if ((strings_name_campaign_grid != null && strings_name_campaign_grid.size() != 0) || !objectivetext.getText().toString().equalsIgnoreCase("")) {
            SQLiteDatabase db = new DataBaseHelper(getActivity()).getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("objective", objectivetext.getText().toString());
            values.put("campaign_id", id);
            values.put("campaign_name", name);
            db.update("Workoder_today", values, "order_no = ?", new String[]{String.valueOf(order_no)});
            db.close();
        }

        if (isToShowMessage)
            Toast.makeText(getActivity(), getResources().getString(R.string.data_saved_successfully), Toast.LENGTH_SHORT).show();

    }

    private void openPopUp() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_campaign_visit_pop_up_layout2);
        // The dialog can't be cancelled and the cancel button is hidden below, so a submit with at
        // least one tick is what closes it.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (strings_name_campaign != null && strings_name_campaign.size() > 0) {
            dialog.show();
        } else {
            DataBaseHelper.open_alert_dialog(getActivity(), "", "No campaign to show");
        }
        ListView lst = (ListView) dialog.findViewById(R.id.lst);
        final Button submit = (Button) dialog.findViewById(R.id.submit);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);
        lst.setAdapter(new mr_custom(getActivity(), strings_name_campaign));
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Collects the campaigns whose checkbox listener set the flag to 1. The result
                // replaces the grid list rather than merging with it.
                ArrayList<mod> selected = new ArrayList<>();
                for (int i = 0; i < strings_name_campaign.size(); i++) {
                    if (strings_name_campaign.get(i).getIsChecked() == 1) {
                        selected.add(strings_name_campaign.get(i));
                    }
                }
                if (selected.size() > 0) {
                    strings_name_campaign_grid = selected;
                    dialog.dismiss();
                    gridview.setAdapter(new GridView_Visit_campaigntag(getActivity(), strings_name_campaign_grid));
                } else {
                    DataBaseHelper.open_alert_dialog(getActivity(), "", "Please select at least one campaign.");
                }
            }
        });
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                dialog.dismiss();
            }
        });


    }


    /**
     * Checklist adapter for the dialog that keeps each row's tick on the mod object at that
     * position.
     */
    public class mr_custom extends ArrayAdapter<mod> {

        Activity context;
        ArrayList<mod> arrayList;

        public mr_custom(Activity context, ArrayList<mod> arrayList) {
            super(context, R.layout.accomapniedbypopup, arrayList);
            this.context = context;
            this.arrayList=arrayList;
        }




        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = context.getLayoutInflater();
            // Each call inflates a new row instead of reusing convertView, so no old listener is
            // attached when the state is restored.
            View rowView = inflater.inflate(R.layout.accomapniedbypopup, null, true);

            TextView txtmrname = (TextView) rowView.findViewById(R.id.DrName);
            CheckBox checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
            txtmrname.setText(arrayList.get(position).getName());
            // The saved state is applied before the listener is attached, so restoring it does not
            // write back into the list.
            checkBox.setChecked(arrayList.get(position).getIsChecked() == 1);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    arrayList.get(position).setIsChecked(1);
                } else {
                    arrayList.get(position).setIsChecked(0);
                }
            });

            return rowView;

        }

    }
}
