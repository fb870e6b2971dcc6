/*
 * Lists the beats stored locally for the cities passed in the fragment arguments, lets the user
 * tick some, and then records and hands on that choice. onCreateView binds the views before
 * calling getBeatData, which fills the RecyclerView from the client_beat table or shows an empty
 * state with a dialog. On submit, submitandredirect joins the ticked beats into comma-separated
 * strings and saveDataTobeatTable writes them to the bribeno rows for the selected date and adds a
 * change_log row. It then opens Calendar_add_visit with the same city and date arguments.
 * beatModels is shared between loading and submitting and stays null when no beat row matched.
 */
package com.belnonia.fragments;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.BeatModel;
import com.adapter.BeatRec;
import com.adapter.VisitCalendarDrawer;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Beat_list extends Fragment implements View.OnClickListener
{
    ImageView cloud;
    Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private LinearLayout spinner_type_layout;
    private Spinner spinner_type;
    List<BeatModel> beatModels;
    BeatRec beatRec;
    private String city_from_bundle;
    private String SelectedDate;
    private String city_nor;

    @Override
    public void onResume() {
        super.onResume();
        ((VisitCalendarDrawer) getActivity()).setToolbar_name("Select Beat");
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
}

    private void getBeatData()
    {
        // The arguments are read here rather than in onCreate, so they are in place before the
        // query and kept for the Bundle built on submit.
        Bundle bundle = this.getArguments();
        if(bundle!=null)
        {
            city_from_bundle = bundle.getString("city");
            city_nor = bundle.getString("city_nor");
            SelectedDate = bundle.getString("selectdate");
        }

        DataBaseHelper dataBaseHelper1 = new DataBaseHelper(getActivity());
        SQLiteDatabase db6 = dataBaseHelper1.getWritableDatabase();
        // city_from_bundle is pasted as-is into the IN list, so it must already be a ready SQL
        // value list such as 'PUNE','MUMBAI', in upper case to match upper(city).
        String selectquery = "SELECT * FROM client_beat WHERE (upper(city) in ("+city_from_bundle+"))";
        Log.d("selequery",selectquery);
        Cursor cursor =  db6.rawQuery(selectquery,null);
        if (cursor.moveToFirst()) {
            // The list is created only when at least one row exists, which is what the null check
            // below relies on for the empty case.
            beatModels = new ArrayList<BeatModel>();
            do {
                BeatModel plannedModel = new BeatModel(
                        cursor.getString(cursor.getColumnIndex("beat_id")),
                        cursor.getString(cursor.getColumnIndex("beat_name")),
                        cursor.getString(cursor.getColumnIndex("client_ids")),
                        cursor.getString(cursor.getColumnIndex("city")),
                        0);
                beatModels.add(plannedModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db6.close();


        // Setting the adapter here needs mRecyclerView and cloud already bound, which is why
        // onCreateView binds them before calling this method.
        if (beatModels != null && beatModels.size() > 0)
        {
            beatRec = new BeatRec(getActivity(), beatModels);
            mRecyclerView.setAdapter(beatRec);
            cloud.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);

        }
        else
        {
            cloud.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            // Any failure while building or showing the dialog is swallowed, leaving only the
            // empty-state image on screen.
            try
            {
                AlertDialog.Builder alertDialog48 = new AlertDialog.Builder(getActivity());
                alertDialog48.setTitle("");
                // The dialog cannot be dismissed by tapping outside, so its OK button is the only
                // exit, and it pops the back stack through the entry named AddVisit.
                alertDialog48.setCancelable(false);

                alertDialog48.setMessage(R.string.beat_not_available);

                alertDialog48.setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.cancel();
                    (getActivity()).getSupportFragmentManager().popBackStack("AddVisit", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                });

                alertDialog48.show();
            }
            catch (Exception ignored)
            {}

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View v = inflater.inflate(R.layout.add_visit, container, false);

        mRecyclerView = (RecyclerView) v.findViewById(R.id.cardList);
        cloud = (ImageView) v.findViewById(R.id.cloud);
        spinner_type = (Spinner) v.findViewById(R.id.spnAssign);
        spinner_type_layout = (LinearLayout) v.findViewById(R.id.layinner1);
        // The assignment spinner in the shared add_visit layout is hidden because this screen does
        // not use it.
        spinner_type_layout.setVisibility(View.GONE);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);

        Button submit = (Button) v.findViewById(R.id.submit);
        submit.setOnClickListener(this);

        getBeatData();

        // The root view must be focusable and focused for the key listener below to receive the
        // back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener( (v1, keyCode, event) -> {
            // Back resets the toolbar title and pops through the ptour entry; returning true
            // consumes the key, while other keys return false and pass on.
            if( keyCode == KeyEvent.KEYCODE_BACK )
            {
                ((VisitCalendarDrawer) getActivity()).setToolbar_name(getString(R.string.tour_calendar));
                (getActivity()).getSupportFragmentManager().popBackStack("ptour", FragmentManager.POP_BACK_STACK_INCLUSIVE);

                return true;
            }
            return false;
        });

        return v;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
          case  R.id.submit:
              submitandredirect();
              break;
        }
    }

    /**
     * Joins the ticked beats in list order. With beats id 3 name A clients 11,12 and id 7 name B
     * clients 15 ticked, beatids is 3,7, beatname is A,B and clientids is 11,12,15.
     */
    private void submitandredirect()
    {
        StringBuilder clientids = new StringBuilder();
        StringBuilder beatids = new StringBuilder();
        StringBuilder beatname = new StringBuilder();

        if (beatModels != null && beatModels.size() > 0)
        {
            for (int i = 0; i< beatModels.size(); i++)
            {
                if (beatModels.get(i).getIs_checked()==1)
                {
                    // A comma goes before every entry except the first, using clientids as the
                    // marker for whether an entry has already been written.
                    if (clientids.length()>0)
                    {
                        clientids.append(",");
                        beatids.append(",");
                        beatname.append(",");
                    }
                    clientids.append(beatModels.get(i).getClient_id());
                    beatids.append(beatModels.get(i).getBeat_id());
                    beatname.append(beatModels.get(i).getBeat_name());

                }
            }
        }
        // clientids being empty means no beat was ticked, so nothing is saved and only an alert is
        // shown.
        if (clientids.length()>0)
        {
            saveDataTobeatTable(beatids.toString(),beatname.toString());

            Bundle bundle = new Bundle();
            bundle.putString("city", city_from_bundle);
            bundle.putString("city_nor", city_nor);
            bundle.putString("selectdate", SelectedDate);
            // Only the beat ids are passed on; names and client ids are not put in the Bundle.
            bundle.putString("selectBeatId", beatids.toString());

            // The next screen is added on top of this one rather than replacing it, under the back
            // stack name AddVisit.
            Fragment fragment = new Calendar_add_visit();
            fragment.setArguments(bundle);
            (getActivity()).getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame, fragment)
                    .addToBackStack("AddVisit")
                    .commit();
        }
        else
        {
            DataBaseHelper.open_alert_dialog(getActivity(),"",getString(R.string.please_select_at_least_one_beat));
            return;
        }
    }

    /**
     * Makes two writes: the chosen beat ids and names go onto the day's bribeno rows, then one
     * change_log row records the action.
     */
    private void saveDataTobeatTable(String beat_ids,String beat_name)
    {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(getActivity());
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("beat_ids",beat_ids);
        values.put("beat_names",beat_name);

        // Updates every bribeno row whose visit_date equals SelectedDate. If none match, nothing
        // changes and no row is inserted.
        db.update("bribeno",values,"visit_date=?",new String[]{SelectedDate});
        db.close();

        // The first database handle was closed above, so a fresh one is opened for the log insert.
        SQLiteDatabase db2 = dataBaseHelper.getWritableDatabase();
        values.clear();
        values.put("Action", "add_beat");
        values.put("Is_Sync", "0");
        // The selected date serves as Work_id, and the beat id list is stored in order_form_data.
        values.put("Work_id",SelectedDate);
        values.put("order_form_data", beat_ids);
        // The timestamp uses day-month-year followed by 24-hour time, with an English locale so
        // digits and format stay fixed whatever the device language.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
        String curdate = dateformat.format(new Date());
        values.put("dateCreated", curdate);

        db2.insert("change_log", null, values);
        db2.close();

    }

}
