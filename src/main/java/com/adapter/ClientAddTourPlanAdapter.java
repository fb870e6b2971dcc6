/*
 * Backs a RecyclerView of client rows that a user ticks to add to a tour plan for one date
 * (selectdate). The constructor first loads category visit limits from the local SQLite table
 * category_values and session settings from the "MyPrefs" preferences. Each row's checkbox runs
 * several gates: assignment, monthly quota, status, and dates the client is already planned. It
 * then toggles the client's entry in the caller's map and map_deleted and, in planning mode,
 * reports the change through ClientSelectionListener. The "get visit" link posts the client id to
 * a server endpoint on a background AsyncTask and shows the returned recent visits in a popup.
 * onBindViewHolder reads mPlanningList in planning mode, so setClientSelectionListener is the way
 * to supply it.
 */
package com.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Helperfunctions;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.fragments.Employee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The adapter keeps the references it is given for map, map_deleted and hashMap_clients_with_name
 * rather than copies. Every selection change written here is therefore seen directly by the object
 * that passed these maps in.
 */
public class ClientAddTourPlanAdapter extends RecyclerView.Adapter<ClientAddTourPlanAdapter.Custome> {

    /**
     * Rows shown by the adapter; view-holder positions index straight into this list, and
     * setArrayList swaps it for a new one.
     */
    ArrayList<Employee> arrayList_search;
    private final Activity mContext;
    /**
     * cl_name is set just before a last-visits request starts and is read back in onPostExecute as
     * the popup title. selectdate is the plan date, and entries for it are left out of the
     * "already selected for other dates" warning.
     */
    String cl_name,selectdate;
    /**
     * Maps a category label to the max value read from category_values. onBindViewHolder uses it
     * to append "(cnt/max)" to a client's name.
     */
    private HashMap<String, String> catHash;
    String term_Doctors;

    /**
     * Session flags filled by getSessionData. visit_frequency 1 turns on the monthly quota check,
     * is_add_visit 1 lets unassigned clients be added, and is_suh picks the wording of the refusal
     * message.
     */
    int visit_frequency,is_add_visit ,is_suh;
    String division_id ,supervised_emp,Db_name;
    /**
     * Selection record keyed by client id. A client counts as selected only when its key is
     * present and the value is true, so an explicit false and a missing key behave the same.
     */
    Map<String,Boolean> map;
    /**
     * Client id to client name for clients that are currently selected and whose
     * is_deleted_request is 1; every toggle adds or removes the entry to keep that rule.
     */
    Map<String,String> map_deleted;
    /**
     * Client id to a JSON array string of objects with a "date" field, listing the dates on which
     * that client is already planned; may be null.
     */
    HashMap<String,String> hashMap_clients_with_name;

    /**
     * Stores the listener together with the planning JSON, whose keys are client ids;
     * onBindViewHolder calls has(clientId) on it to decide whether a row's prePlanningPopUp is
     * visible.
     */
    public void setClientSelectionListener(ClientSelectionListener clientSelectionListener, JSONObject mPlanningList) {
        mClientSelectionListener = clientSelectionListener;
        this.mPlanningList = mPlanningList;
    }

    ClientSelectionListener mClientSelectionListener;
    /**
     * Stays 0 unless getSessionData finds a stored "is_tour_with_planning" value; 1 enables the
     * pre-planning popup and listener callbacks.
     */
    int is_tour_with_planning=0;
    JSONObject mPlanningList;
    /**
     * OnItemAdd fires when a row is ticked in planning mode and also when a row's prePlanningPopUp
     * is tapped; OnItemRemove fires when a ticked row is unticked in planning mode.
     */
    public interface ClientSelectionListener {
        void OnItemAdd(String client_ID);
        void OnItemRemove(String client_ID);
    }

    /**
     * getCategoryData and getSessionData both run here, before any view holder exists. This
     * ordering lets the Custome constructor already know is_tour_with_planning when it decides
     * whether to attach the popup listener.
     */
    public ClientAddTourPlanAdapter(final Activity context, ArrayList<Employee> arrayList_search, Map<String,Boolean> map,
                                    Map<String,String> map_deleted, HashMap<String,String> hashMap_clients_with_name,String selectdate) {
        this.arrayList_search = arrayList_search;
        this.mContext = context;
        this.map=map;
        this.map_deleted=map_deleted;
        this.hashMap_clients_with_name=hashMap_clients_with_name;
        this.selectdate=selectdate;
        getCategoryData();
        getSessionData();
    }

    /**
     * Only replaces the reference; it does not notify the RecyclerView, so the caller has to
     * trigger a refresh for the new rows to be drawn.
     */
    public void setArrayList(ArrayList<Employee> arrayList_search){
        this.arrayList_search = arrayList_search;
    }

    /**
     * Listeners are attached once per holder. Each looks up its row through
     * getAbsoluteAdapterPosition at click time, so a recycled holder always acts on the client it
     * currently shows rather than the one it was created for.
     */
    public class Custome extends RecyclerView.ViewHolder {

        TextView DrName, notsync, inactive, getVisit,client_id, prio,qulification,City,prePlanningPopUp;
        ImageView box;

        public Custome(View v) {
            super(v);
            v.setClickable(true);
            DrName = (TextView) v.findViewById(R.id.DrName);
            box = (ImageView) v.findViewById(R.id.checkbox);
            notsync = (TextView) v.findViewById(R.id.notsync);
            inactive = (TextView) v.findViewById(R.id.inactive);
            qulification = (TextView) v.findViewById(R.id.quli);
            City= (TextView) v.findViewById(R.id.city);
            getVisit = (TextView) v.findViewById(R.id.getvisit);
            client_id = (TextView) v.findViewById(R.id.client_id);
            prio = v.findViewById(R.id.prio);
            prePlanningPopUp = v.findViewById(R.id.prePlanningPopUp);

            // The flag is read when the holder is built, so holders created while planning mode is
            // off never get a popup click listener.
            if(is_tour_with_planning==1) {
                prePlanningPopUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mClientSelectionListener != null)
                        {
                            // Reuses OnItemAdd for the tapped row's client id, so the listener
                            // handles a popup tap the same way as a new selection.
                            mClientSelectionListener.OnItemAdd(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id());
                        }
                    }
                });
            }
            getVisit.setVisibility(View.VISIBLE);

            // A tap anywhere on the row applies the assignment, id and status gates, then hands
            // off to box.performClick(), so all selection logic stays in the checkbox listener
            // below.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!isAddVisit(getAbsoluteAdapterPosition())) {
                        return;
                    }
                    final String client_id = arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id();
                    final String isActive = arrayList_search.get(getAbsoluteAdapterPosition()).getIsActive();
                    if(client_id==null)
                    {
                        return;
                    }
                    if(client_id.equalsIgnoreCase(""))
                    {
                        return;
                    }
                    // Status "0" rows, which onBindViewHolder labels inactive, ignore taps; only
                    // "1" and "3" reach the checkbox.
                    if(isActive.equalsIgnoreCase("0"))
                    {
                        return;
                    }

                    if(isActive.equalsIgnoreCase("3"))
                    {

                    }
                    if (!isActive.equalsIgnoreCase("1") && !isActive.equalsIgnoreCase("3")) {
                        return;
                    }
                    box.performClick();
                }
            });

            // cl_name is set before the task starts because onPostExecute reads it. On API 11 and
            // later, executeOnExecutor with the thread pool lets this request run in parallel
            // instead of waiting behind other AsyncTasks on the serial executor.
            getVisit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ConnectionDetector.checkNetworkStatus(mContext)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            cl_name=arrayList_search.get(getAbsoluteAdapterPosition()).getName();
                            new getLastFiveVisit().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id());

                        } else {
                            cl_name=arrayList_search.get(getAbsoluteAdapterPosition()).getName();
                            new getLastFiveVisit().execute(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id());

                        }
                    } else {
                        // With no network the request is not attempted; a one-button alert asks
                        // the user to reconnect.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setMessage("Please connect your internet and try again. ");
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        alertDialogBuilder.show();
                    }

                }
            });

            // The toggle runs these checks in order: assignment check (only when adding), monthly
            // quota, empty id, status, and then the warning about other planned dates. After that
            // it flips the selection and keeps map_deleted in line with it.
            box.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    String client_id = arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id();
                    // Removing an already ticked client skips isAddVisit, so a selected client can
                    // always be unticked even when it is not assigned to the user.
                    if (!((map.containsKey(client_id))&&(map.get(client_id)))) {
                        if (!isAddVisit(getAbsoluteAdapterPosition())) {
                            return;
                        }
                    }
                    Log.d("QuotaVisits",arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id()+" "+arrayList_search.get(getAbsoluteAdapterPosition()).getOpen_cnt()+",,"+arrayList_search.get(getAbsoluteAdapterPosition()).getMax_visit_month());
                    // The quota blocks only new selections. Example: with visit_frequency 1,
                    // max_visit_month 4 and open_cnt 4, 4 >= 4 shows the alert. With open_cnt 3
                    // the check passes, and max_visit_month -1 skips it altogether.
                    if (visit_frequency==1 &&  arrayList_search.get(getAbsoluteAdapterPosition()).getMax_visit_month() != -1 &&
                            !((map.containsKey(client_id))&&(map.get(client_id)))&&
                            arrayList_search.get(getAbsoluteAdapterPosition()).getOpen_cnt() >= arrayList_search.get(getAbsoluteAdapterPosition()).getMax_visit_month()&&
                            !arrayList_search.get(getAbsoluteAdapterPosition()).isAlreadySelected()) {
                        final String msg = "You have completed the quota of visits for this doctor for the month." +
                                " If you still want to add visits please contact your admin.";
                        Helperfunctions.open_alert_dialog(mContext, "", msg);
                        return;
                    }
                    if(client_id==null)
                    {
                        return;
                    }
                    if(client_id.equalsIgnoreCase(""))
                    {
                        return;
                    }

                    String isActive = arrayList_search.get(getAbsoluteAdapterPosition()).getIsActive();
                    // Captured as final because the YES/No dialog callbacks below read it after
                    // this method has returned.
                    final int is_deleted_request=arrayList_search.get(getAbsoluteAdapterPosition()).getIs_deleted_request();
                    if(isActive.equalsIgnoreCase("0"))
                    {
                        return;
                    }

                    if(isActive.equalsIgnoreCase("3"))
                    {

                    }
                    if (!isActive.equalsIgnoreCase("1") && !isActive.equalsIgnoreCase("3")) {
                        return;
                    }

                    // The date warning is considered only when adding a client whose
                    // alreadySelected_name flag is false; once the user confirms, that flag stops
                    // the warning from appearing again.
                    if((!(map.containsKey(client_id)) || !(map.get(client_id))) && !arrayList_search.get(getAbsoluteAdapterPosition()).isAlreadySelected_name())
                    {
                        if(hashMap_clients_with_name!=null && hashMap_clients_with_name.containsKey(client_id))
                        {
                            try
                            {
                                StringBuilder message=new StringBuilder();
                                // Collects every planned date except selectdate, in the short form
                                // from DataBaseHelper.convert_date_short_form, one per line.
                                // Example: entries for selectdate and one other date produce a
                                // one-line list holding only the other date.
                                JSONArray jsonArray=new JSONArray(hashMap_clients_with_name.get(client_id));
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    try
                                    {
                                        // A malformed entry is skipped on its own, so the other
                                        // dates can still be listed.
                                        JSONObject jsonObject=jsonArray.getJSONObject(j);
                                        if(!(jsonObject.getString("date").equalsIgnoreCase(selectdate))){
                                            message.append(DataBaseHelper.convert_date_short_form(jsonObject.getString("date")) + "\n");
                                        }
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                }


                                AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(mContext);
                                alertDialogBuilder.setTitle("");
                                alertDialogBuilder.setMessage("You have selected the "+arrayList_search.get(getAbsoluteAdapterPosition()).getName()+" for following dates. Do you still want to add doctor?"+"\n\n"+message);
                                alertDialogBuilder.setCancelable(false);
                                // YES ticks the client exactly as a normal selection does: flags,
                                // map value true, filled checkbox, and the map_deleted entry.
                                alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        arrayList_search.get(getAbsoluteAdapterPosition()).setSelected(true);
                                        arrayList_search.get(getAbsoluteAdapterPosition()).setAlreadySelected_name(true);
                                        map.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),true);
                                        box.setImageDrawable(mContext.getResources().getDrawable(
                                                R.drawable.check_box_fill));
                                        if(is_deleted_request==1)
                                        {
                                            map_deleted.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),arrayList_search.get(getAbsoluteAdapterPosition()).getName());
                                        }
                                        else
                                        {
                                            map_deleted.remove(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id());
                                        }

                                    }
                                });

                                // No writes an explicit false into map and clears
                                // alreadySelected_name, so the next tap on this row shows the
                                // warning again.
                                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        arrayList_search.get(getAbsoluteAdapterPosition()).setSelected(false);
                                        arrayList_search.get(getAbsoluteAdapterPosition()).setAlreadySelected_name(false);
                                        map.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),false);
                                        box.setImageDrawable(mContext.getResources().getDrawable(
                                                R.drawable.check_box));
                                        if(is_deleted_request==1)
                                        {
                                            map_deleted.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),arrayList_search.get(getAbsoluteAdapterPosition()).getName());
                                        }
                                        else
                                        {
                                            map_deleted.remove(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id());
                                        }

                                    }
                                });

                                // The dialog appears, and the normal toggle is skipped, only when
                                // at least one other date was found. If every entry is for
                                // selectdate or none parsed, the code falls through and ticks the
                                // client directly.
                                if(message.length()>0)
                                {
                                    alertDialogBuilder.show();
                                    return;
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Unticking resets map, both Employee flags and the checkbox image. In
                    // planning mode with a listener set, it also hides the popup and reports the
                    // removal.
                    if (((map.containsKey(client_id))&&(map.get(client_id)))) {
                        arrayList_search.get(getAbsoluteAdapterPosition()).setSelected(false);
                        map.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),false);
                        arrayList_search.get(getAbsoluteAdapterPosition()).setAlreadySelected_name(false);
                        box.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.check_box));
                        if(is_tour_with_planning == 1)
                        {
                            if(mClientSelectionListener != null)
                            {
                                prePlanningPopUp.setVisibility(View.GONE);
                                mClientSelectionListener.OnItemRemove(client_id);
                            }
                        }
                    } else {
                        arrayList_search.get(getAbsoluteAdapterPosition()).setSelected(true);
                        map.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),true);
                        arrayList_search.get(getAbsoluteAdapterPosition()).setAlreadySelected_name(true);
                        box.setImageDrawable(mContext.getResources().getDrawable(
                                R.drawable.check_box_fill));
                        if(is_tour_with_planning == 1)
                        {
                            if(mClientSelectionListener != null)
                            {
                                prePlanningPopUp.setVisibility(View.VISIBLE);
                                mClientSelectionListener.OnItemAdd(client_id);
                            }
                        }
                    }
                    // Runs after the toggle, so it sees the new state. Example: ticking a client
                    // with is_deleted_request 1 stores its name; unticking it, or ticking one with
                    // 0, removes the key.
                    if((map.containsKey(client_id))&&(map.get(client_id)) && is_deleted_request==1)
                    {
                        map_deleted.put(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id(),arrayList_search.get(getAbsoluteAdapterPosition()).getName());
                    }
                    else
                    {
                        map_deleted.remove(arrayList_search.get(getAbsoluteAdapterPosition()).getClient_id());
                    }

                }
            });
        }
    }

    /**
     * Returns true without any dialog when the client is the user's own (forme 1) or the team's
     * (team 1), or when is_add_visit is 1. Otherwise it shows an explanatory alert and returns
     * false, and callers stop there.
     */
    private boolean isAddVisit(int position)
    {
        int forme = arrayList_search.get(position).getForme();
        int team = arrayList_search.get(position).getTeam();

        if (forme == 1 || team == 1) {
            return true;
        }
        if (is_add_visit == 1)
        {
            return true;
        }
        String message;
        // The team wording is used when is_suh is 1 or when supervised_emp holds anything other
        // than the text "null"; otherwise the message mentions only the user.
        if(is_suh==1)
        {
            message="This "+term_Doctors+" is not assigned to you and also not assigned to your team members.";
        }
        else if(!supervised_emp.equalsIgnoreCase("null"))
        {
            message="This "+term_Doctors+" is not assigned to you and also not assigned to your team members.";
        }
        else
        {
            message="This "+term_Doctors+" is not assigned to you.";
        }
        Helperfunctions.open_alert_dialog(mContext, "", message);
        return false;
    }

    /**
     * Settings are read only when "dbname" is stored. Otherwise every int field keeps Java's
     * default 0, including is_add_visit, even though its preference default is 1. Example: with no
     * dbname stored, isAddVisit refuses every unassigned client.
     */
    private void getSessionData() {
        String DB_SHARED_STRING = "MyPrefs";
        SharedPreferences sharedpreferences = mContext.getSharedPreferences(DB_SHARED_STRING, Context.MODE_PRIVATE);
        if (sharedpreferences.contains("dbname")) {

            visit_frequency = sharedpreferences.getInt("visit_frequency", 0);
            division_id = sharedpreferences.getString("division_id", "");
            is_add_visit = sharedpreferences.getInt("is_add_visit", 1);
            is_suh = sharedpreferences.getInt("is_suh", 0);
            term_Doctors = sharedpreferences.getString("Doctors", "");
            supervised_emp = sharedpreferences.getString("supervised_emp", "");
            Db_name = sharedpreferences.getString("dbname", "");
            is_tour_with_planning = sharedpreferences.getInt("is_tour_with_planning", 0);
        }
        // Guarantees supervised_emp is non-null, since isAddVisit calls equalsIgnoreCase on it.
        if(supervised_emp==null)
        {
            supervised_emp="";
        }
    }

    /**
     * Inflating with a null parent drops the layout root's parameters, so full width and wrapped
     * height are set explicitly to keep rows spanning the list.
     */
    @Override
    public Custome onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_visit_cal_new, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Custome(itemView);
    }

    /**
     * Fills a row in three status branches. "0" hides the checkbox and shows "<term> inactive";
     * "3" keeps the checkbox and shows "<term> Suspended"; any other value shows the checkbox with
     * no label. Example: cnt 2 with a category max of "4" renders "Name (2/4)".
     */
    public void onBindViewHolder(Custome holder, int position) {
        Log.d("poscheck","postion: "+position+" adapter :"+holder.getAbsoluteAdapterPosition());
        // Any exception while setting the city is swallowed so the rest of the row still binds.
        try{
            holder.City.setText(arrayList_search.get(position).getCity());
        } catch (Exception e){

        }

        String cat_name = arrayList_search.get(position).getCat_name();
        if (null!=cat_name && !cat_name.equalsIgnoreCase("")) {
            holder.qulification.setText(arrayList_search.get(position).getCat_name());

            // CORE and Important categories get their own text colours; other categories keep the
            // colour the view already has.
            if (arrayList_search.get(position).getCat_name().equalsIgnoreCase("CORE")) {
                holder.qulification.setTextColor(mContext.getResources().getColor(R.color.tab_indicator));

            } else if (arrayList_search.get(position).getCat_name().equalsIgnoreCase("Important")) {
                holder.qulification.setTextColor(mContext.getResources().getColor(R.color.Red));
            }
        } else {
            holder.qulification.setText("");
        }

        // INVISIBLE rather than GONE keeps the checkbox's space, so inactive rows stay aligned
        // with the others while offering nothing to tick.
        if (arrayList_search.get(position).getIsActive().equalsIgnoreCase("0")) {
            holder.box.setVisibility(View.INVISIBLE);
            holder.notsync.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.VISIBLE);
            holder.inactive.setText(term_Doctors + " inactive");
            String catCount = catHash.get(cat_name);
            if (null != catCount && !catCount.equals("")) {
                holder.DrName.setText(arrayList_search.get(position).getName()+" ("+arrayList_search.get(position).getCnt()+"/"+catCount+")");
            } else {
                holder.DrName.setText(arrayList_search.get(position).getName());
            }
        } else if(arrayList_search.get(position).getIsActive().equalsIgnoreCase("3")){
            holder.box.setVisibility(View.VISIBLE);
            holder.notsync.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.VISIBLE);
            holder.inactive.setText(term_Doctors + " Suspended");
            String catCount = catHash.get(cat_name);
            if (null != catCount && !catCount.equals("")) {
                holder.DrName.setText(arrayList_search.get(position).getName()+" ("+arrayList_search.get(position).getCnt()+"/"+catCount+")");
            } else {
                holder.DrName.setText(arrayList_search.get(position).getName());
            }

            // The checkbox image is derived from map on every bind, so a recycled holder shows its
            // new row's selection instead of the previous row's.
            if ((map.containsKey(arrayList_search.get(position).getClient_id()))&&(map.get(arrayList_search.get(position).getClient_id()))) {
                Log.d("isSelected",arrayList_search.get(position).getName()+","+String.valueOf(map.get(arrayList_search.get(position).getClient_id())));
                holder.box.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.check_box_fill));
            } else {
                holder.box.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.check_box));
            }

            // The popup shows only for clients that have a key in mPlanningList. Any exception
            // from the lookup is printed and the popup's visibility is left as it was.
            if(is_tour_with_planning==1)
            {
                try
                {
                    if(mPlanningList.has(arrayList_search.get(position).getClient_id()))
                    {
                        holder.prePlanningPopUp.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.prePlanningPopUp.setVisibility(View.GONE);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
        else {
            holder.notsync.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.GONE);
            holder.box.setVisibility(View.VISIBLE);
            String catCount = catHash.get(cat_name);
            if (null != catCount && !catCount.equals("")) {
                holder.DrName.setText(arrayList_search.get(position).getName()+" ("+arrayList_search.get(position).getCnt()+"/"+catCount+")");
            } else {
                holder.DrName.setText(arrayList_search.get(position).getName());
            }

            // Same map-driven checkbox image as the suspended branch, for rows with any status
            // other than "0" and "3".
            if ((map.containsKey(arrayList_search.get(position).getClient_id()))&&(map.get(arrayList_search.get(position).getClient_id()))) {
                Log.d("isSelected",arrayList_search.get(position).getName()+","+String.valueOf(map.get(arrayList_search.get(position).getClient_id())));
                holder.box.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.check_box_fill));
            } else {
                holder.box.setImageDrawable(mContext.getResources().getDrawable(
                        R.drawable.check_box));
            }

            // Same planning-popup rule as the suspended branch.
            if(is_tour_with_planning==1)
            {
                try
                {
                    if(mPlanningList.has(arrayList_search.get(position).getClient_id()))
                    {
                        holder.prePlanningPopUp.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        holder.prePlanningPopUp.setVisibility(View.GONE);
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }

            }
        }

        // Null and the placeholder "Select Priority" both render as an empty priority label.
        if(arrayList_search.get(position).getClient_priority()!=null && !arrayList_search.get(position).getClient_priority().equalsIgnoreCase("Select Priority")) {
            holder.prio.setText("" + arrayList_search.get(position).getClient_priority());
        } else {
            holder.prio.setText("");
        }
        holder.client_id.setText("(#"+arrayList_search.get(position).getClient_id()+")");

    }

    @Override
    public int getItemCount() {
        return arrayList_search.size();
    }

    /**
     * The task's stages each have their own job. onPreExecute shows a non-cancelable progress
     * dialog on the UI thread, and doInBackground posts the request off the UI thread.
     * onPostExecute dismisses the progress dialog and builds a popup with one card per returned
     * visit.
     */
    public class getLastFiveVisit extends AsyncTask<String, String, String> {
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(mContext);
            dialog.setMessage(mContext.getResources().getString(R.string.loderstring));
            dialog.setIndeterminate(false);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... Client_id) {
            // The endpoint is appended to LoginActivity.BaseUrl, and the form carries the session
            // dbname, the single client id passed to execute, and a key.
            String urlMain = LoginActivity.BaseUrl + "setting/lastfivevisits/format/json";
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("dbname", Db_name));
            nameValuePairs.add(new BasicNameValuePair("client_id", Client_id[0]));
            nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
            ServiceHandler sh = new ServiceHandler();
            // The raw response body is logged and handed to onPostExecute unchanged for parsing.
            String s = sh.Postdata(urlMain, nameValuePairs, mContext);
            Log.d("response", s);
            return s;
        }

        /**
         * The field dialog, the progress spinner, is dismissed before the local Dialog of the same
         * name is declared; from that line on, dialog refers to the visits popup.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();

            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popup_last_five_visit);
            LinearLayout llmain = (LinearLayout) dialog.findViewById(R.id.linMain);
            TextView cl = (TextView) dialog.findViewById(R.id.doc_name);
            if(cl_name!=null) {
                cl.setText(cl_name);
            }

            Button ok = (Button) dialog.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            try {
                // Expects an object with a "results" array. Text is 14sp, or 18sp when the
                // isTablet resource is true.
                JSONObject main = new JSONObject(result);
                JSONArray ja = main.getJSONArray("results");
                int textSize=14;
                boolean isTab=mContext.getResources().getBoolean(R.bool.isTablet);
                if(isTab)
                {
                    textSize=18;
                }
                // Each visit becomes a white vertical card with a 20px bottom margin holding
                // employee names, visit date, check-in and check-out times, optional companion and
                // feedback.
                for (int i = 0; i < ja.length(); i++) {
                    LinearLayout llInner = new LinearLayout(mContext);
                    llInner.setPadding(10, 5, 5, 10);
                    LinearLayout.LayoutParams lllayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lllayoutParams.setMargins(0, 0, 0, 20);
                    llInner.setLayoutParams(lllayoutParams);
                    llInner.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    llInner.setOrientation(LinearLayout.VERTICAL);

                    JSONObject jsonObject = ja.getJSONObject(i);

                    TextView empname = new TextView(mContext);
                    empname.setText("Employee Name : " + jsonObject.getString("empnames"));
                    empname.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                    empname.setPadding(0, 0, 0, 10);
                    empname.setTextSize(textSize);
                    llInner.addView(empname);

                    TextView date = new TextView(mContext);
                    date.setText("Visit Date : " + DataBaseHelper.convert_date_yyyy_MM_dd(jsonObject.getString("start_date")));
                    date.setPadding(0, 0, 0, 10);
                    date.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                    date.setTextSize(textSize);
                    llInner.addView(date);

                    TextView starttime = new TextView(mContext);
                    starttime.setText(mContext.getString(R.string.check_in_time_colon) + " " + jsonObject.getString("pref_start_time"));
                    starttime.setPadding(0, 0, 0, 10);
                    starttime.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                    starttime.setTextSize(textSize);
                    llInner.addView(starttime);

                    TextView endtime = new TextView(mContext);
                    endtime.setText(mContext.getString(R.string.check_out_time_colon) + " " + jsonObject.getString("pref_end_time"));
                    endtime.setPadding(0, 0, 0, 10);
                    endtime.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                    endtime.setTextSize(textSize);
                    llInner.addView(endtime);

                    String accompaniedby = jsonObject.getString("accompaniedby");
                    // The "Accompanied by" line is added only when the field is non-empty.
                    if(accompaniedby!=null && !accompaniedby.equalsIgnoreCase("")) {
                        TextView accompaniedby_tv = new TextView(mContext);
                        accompaniedby_tv.setText("Accompanied by : " + jsonObject.getString("accompaniedby"));
                        accompaniedby_tv.setPadding(0, 0, 0, 10);
                        accompaniedby_tv.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                        accompaniedby_tv.setTextSize(textSize);
                        llInner.addView(accompaniedby_tv);
                    }

                    TextView feedback = new TextView(mContext);
                    feedback.setText("Feedback");
                    feedback.setPadding(0, 0, 0, 10);
                    feedback.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                    feedback.setTextSize(textSize);

                    // LL_inner collects the feedback rows and is attached to the card after both
                    // feedback formats have been handled.
                    LinearLayout LL_inner = new LinearLayout(mContext);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LL_inner.setLayoutParams(lp);
                    LL_inner.setOrientation(LinearLayout.VERTICAL);


                    // Two feedback formats are handled. A post_call_analysis JSON object, when
                    // present and not "0" or empty, yields objective, remark, product lists and
                    // notes. Otherwise the "feedback" field is read as a JSON array of key/value
                    // objects.
                    String post_call_analysis=null;
                    if(jsonObject.has("post_call_analysis")) {
                        post_call_analysis=jsonObject.getString("post_call_analysis");
                    }
                    if (post_call_analysis != null && !post_call_analysis.equalsIgnoreCase("0") && !post_call_analysis.equalsIgnoreCase("")) {
                        try {
                            Log.d("dataPost",post_call_analysis);
                            JSONObject dataPost=new JSONObject(post_call_analysis);
                            TextView callObjective = new TextView(mContext);
                            callObjective.setText("Call Objective : " + jsonObject.getString("objective_name"));
                            callObjective.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                            callObjective.setPadding(0, 0, 0, 10);
                            callObjective.setTextSize(textSize);
                            llInner.addView(callObjective);

                            TextView objective_remark = new TextView(mContext);
                            objective_remark.setText("Call Objective Remark : " + jsonObject.getString("objective_remark"));
                            objective_remark.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                            objective_remark.setPadding(0, 0, 0, 10);
                            objective_remark.setTextSize(textSize);
                            llInner.addView(objective_remark);

                            // Copies the analysis object into a HashMap of string values; the
                            // containsKey guard keeps the first value seen for a key.
                            HashMap<String, String> postCall = new HashMap<>();
                            try {
                                Iterator<String> temp = dataPost.keys();
                                while (temp.hasNext()) {
                                    String key = temp.next();
                                    if (!postCall.containsKey(key)) {
                                        String value = dataPost.get(key).toString();
                                        postCall.put(key, value);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Separate passes fix the display order: promoted products first,
                                // then prescribed products listed in full and again filtered to
                                // the top five. HashMap iteration order therefore cannot change
                                // the layout.
                                for (Map.Entry<String, String> eachValue : postCall.entrySet()){
                                    if(eachValue.getKey().equalsIgnoreCase("promoted")) {
                                        addDataTolayout("Promoted Products", eachValue, false, "", LL_inner);
                                    }
                                }
                                for (Map.Entry<String, String> eachValue : postCall.entrySet()){
                                    if(eachValue.getKey().equalsIgnoreCase("prescribed")) {
                                        addDataTolayout("Prescribing Products", eachValue, false, "", LL_inner);
                                        addDataTolayout("Top 5 Products", eachValue, true, "", LL_inner);
                                    }
                                }
                                TextView objective_Other = new TextView(mContext);
                                // The "Other Notes" entry of the analysis is shown under the label
                                // "Client's Feedback".
                                objective_Other.setText("Client's Feedback: " + postCall.get("Other Notes"));
                                objective_Other.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                                objective_Other.setPadding(0, 0, 0, 10);
                                objective_Other.setTextSize(textSize);
                                llInner.addView(objective_Other);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Each key of each feedback object becomes a horizontal "key : value" row.
                        // "Other Notes" is relabelled "Client's Feedback", and the trial-readiness
                        // question's text is not added to its row.
                        String Resfeedback = jsonObject.getString("feedback");
                        if (Resfeedback != null && !Resfeedback.equalsIgnoreCase("") && !Resfeedback.equalsIgnoreCase("0")) {
                            JSONArray ja1 = new JSONArray(Resfeedback);
                            for (int i1 = 0; i1 < ja1.length(); i1++) {
                                JSONObject jsonObject1 = ja1.getJSONObject(i1);
                                Iterator<String> temp = jsonObject1.keys();
                                while (temp.hasNext()) {
                                    LinearLayout LL_Item = new LinearLayout(mContext);
                                    LL_Item.setOrientation(LinearLayout.HORIZONTAL);
                                    String key = temp.next();
                                    String value = jsonObject1.get(key).toString();
                                    TextView objectiveNameTV = new TextView(mContext);
                                    objectiveNameTV.setText(key + " : ");
                                    if (key.equalsIgnoreCase("Other Notes")) {
                                        objectiveNameTV.setText("Client's Feedback : ");
                                    }
                                    objectiveNameTV.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
                                    objectiveNameTV.setPadding(0, 0, 0, 10);

                                    TextView objectiveValueTV = new TextView(mContext);
                                    objectiveValueTV.setText(value);
                                    objectiveValueTV.setPadding(0, 0, 0, 10);
                                    try {
                                        if (!key.equalsIgnoreCase("Was the doctor ready for trial?")) {
                                            LL_Item.addView(objectiveNameTV);
                                            LL_Item.addView(objectiveValueTV);
                                        }
                                    } catch (Exception e) {
                                    }

                                    // On tablets these feedback texts, plus the name and date
                                    // lines, are bumped to 20sp, larger than the 18sp used
                                    // elsewhere.
                                    if (isTab) {
                                        empname.setTextSize(20);
                                        date.setTextSize(20);
                                        feedback.setTextSize(20);

                                        objectiveNameTV.setTextSize(20);
                                        objectiveValueTV.setTextSize(20);
                                    }
                                    LL_inner.addView(LL_Item);
                                }


                            }
                        }

                    }
                    // The feedback container goes into the card before the card joins the popup's
                    // main list, so each visit's feedback stays under its own header lines.
                    llInner.addView(LL_inner);
                    llmain.addView(llInner);
                }


                // The popup is shown only if the whole response parsed. Any parse error leaves it
                // hidden and shows a "something went wrong" toast instead.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, mContext.getString(R.string.something_went_wrong_try_again), Toast.LENGTH_SHORT).show();
            }
            // Applied after show() so the window fills the screen width; reached on the failure
            // path as well, with the popup still unshown.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
        }
    }
    /**
     * Parses the entry's value as a JSON array of objects with "drug_name" and joins the names
     * with commas; when five is true, only objects whose is_top_five is true are kept. Example: A
     * (top), B, C (top) gives "A,B,C" for the full list and "A,C" for the top five.
     */
    private void addDataTolayout(String Category, Map.Entry<String ,String> eachValue, boolean five, String feedback, LinearLayout LL_inner){
        int textSize=14;
        boolean isTab=mContext.getResources().getBoolean(R.bool.isTablet);
        if(isTab)
        {
            textSize=18;
        }

        LinearLayout dynamicView = new LinearLayout(mContext);
        dynamicView.setOrientation(LinearLayout.VERTICAL);
        dynamicView.setPadding(0,0,0,10);
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dynamicView.setLayoutParams(llParams);

        String eValue = eachValue.getValue();
        if (eValue != null && !eValue.equalsIgnoreCase("")) {
            StringBuilder value1 = new StringBuilder();
            try {
                JSONArray keyValue1 = new JSONArray(eValue);
                // An empty array adds nothing, not even the heading. A parse failure, by contrast,
                // still adds the heading with whatever names were gathered before it.
                if (keyValue1.length() == 0) {
                    return;
                }
                for (int j = 0; j < keyValue1.length(); j++) {
                    JSONObject jsonObject1 = keyValue1.getJSONObject(j);
                    if(five) {
                        // The first-name test is on the builder's length, so skipped non-top
                        // entries never lead to a stray leading comma.
                        if (value1.length() == 0) {
                            boolean isTop = jsonObject1.getBoolean("is_top_five");
                            if (isTop) {
                                value1.append(jsonObject1.getString("drug_name"));
                            }
                        } else {
                            boolean isTop = jsonObject1.getBoolean("is_top_five");
                            if (isTop) {
                                value1.append(",");
                                value1.append(jsonObject1.getString("drug_name"));
                            }
                        }
                    } else {
                        if (value1.length() == 0) {
                            value1.append(jsonObject1.getString("drug_name"));
                        } else {
                            value1.append(",");
                            value1.append(jsonObject1.getString("drug_name"));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The heading and the joined names form one vertical block, which is appended to the
            // caller's feedback container.
            TextView categoryType = new TextView(mContext);
            LinearLayout.LayoutParams abs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            categoryType.setText(Category);
            categoryType.setTextColor(mContext.getResources().getColor(R.color.light_grey_text));
            categoryType.setPadding(0, 2, 2, 2);
            categoryType.setTextSize(textSize);
            dynamicView.addView(categoryType);


            TextView objectiveValueTV1 = new TextView(mContext);
            LinearLayout.LayoutParams abs1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            objectiveValueTV1.setText(value1.toString());
            objectiveValueTV1.setPadding(0, 2, 2, 2);
            objectiveValueTV1.setTextSize(textSize);
            dynamicView.addView(objectiveValueTV1);
            LL_inner.addView(dynamicView);
        }
    }

    /**
     * Loads every label/max pair from category_values into a new catHash; if labels repeat, the
     * last row read wins. The cursor and database are closed once the read is complete.
     */
    private void getCategoryData() {
        catHash = new HashMap<>();
        DataBaseHelper dataBaseHelper = new DataBaseHelper(mContext);
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String selectQuery = "SELECT cv.max,cv.label From category_values cv";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                catHash.put(cursor.getString(cursor.getColumnIndex("label")), cursor.getString(cursor
                        .getColumnIndex("max")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
    }
}
