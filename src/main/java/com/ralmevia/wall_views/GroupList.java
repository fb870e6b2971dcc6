/*
 * Shows the signed-in user's groups in a pull-to-refresh list and handles opening, joining and
 * muting a group. onCreateView reads the session values and wires the list and refresh control.
 * onActivityCreated then gets the activity-scoped WallActivityModel and calls setDataToView, which
 * requests the groups and observes the reply. Taps go to onItemClick, which branches on the
 * group's join status. Joining goes through the view model and reloads the list afterwards. Muting
 * goes through AsyncCalls, and its reply arrives in OnTaskComplete; pos_interface and
 * is_muted_interface carry the target row and new state between the request and that reply.
 */
package com.ralmevia.wall_views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Melvero.Helperfunctions;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.LoginActivity;
import com.belnonia.R;
import com.utils.ResponseCodes;
import com.ralmevia.pojo.FetchGroupsPojo;
import com.ralmevia.pojo.GroupPoJo;
import com.ralmevia.pojo.JoingroupPojo;
import com.ralmevia.viewmodels.WallActivityModel;
import com.ralmevia.walladapters.GroupListAdapter;
import com.ralmevia.walladapters.ItemOffsetDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupList extends Fragment implements GroupListAdapter.OnItemClickListener, ApiCallInterface, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned in onActivityCreated, so it must be set before setDataToView or a join press uses
     * it.
     */
    WallActivityModel wallActivityModel;
    /**
     * Refilled from each group reply by addAll, so its elements are the same objects the adapter
     * displays; setting a field on one and notifying the adapter updates that row.
     */
    List<GroupPoJo> groupPoJos_main = new ArrayList<>();
    /**
     * Read from "MyPrefs" in getSessionData; each stays null if its key is missing.
     */
    String myName, Db_name, myId;
    RecyclerView recyclerView;
    GroupListAdapter groupListAdapter;
    ProgressBar pd;
    SwipeRefreshLayout swipeRefreshLayout;
    AsyncCalls asyncCalls;
    /**
     * Row and new mute state recorded when the mute request is sent and applied in OnTaskComplete;
     * a second press before the first reply arrives overwrites both.
     */
    int pos_interface;
    boolean is_muted_interface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groups_xml_layout, container, false);

        // Session values are read here, before onActivityCreated sends the first request with myId
        // and Db_name.
        getSessionData();
        recyclerView = view.findViewById(R.id.group_list_recycler);
        swipeRefreshLayout = view.findViewById(R.id.simpleSwipeRefreshLayout);
        pd = view.findViewById(R.id.pd);

        RecyclerView.LayoutManager recyMannager = new LinearLayoutManager(getActivity());
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.list_Activit_list_row_wall);

        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(recyMannager);

        // A pull gesture calls onRefresh, which reloads through setDataToView.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoping the model to the activity lets this fragment share it with anything else that
        // gets WallActivityModel from the same activity.
        wallActivityModel = ViewModelProviders.of(getActivity()).get(WallActivityModel.class);
        setDataToView();

    }

    /**
     * Reloads the list: stops the refresh spinner, empties the local list, sends a new request and
     * observes its reply. A null reply shows the error dialog, an empty list shows a dialog that
     * leaves the screen, and any other list gets a new adapter.
     */
    void setDataToView() {

        // The spinner stops as soon as the request is sent, not when data arrives.
        swipeRefreshLayout.setRefreshing(false);

        // Emptied while the request is pending; a tap in that window makes the index lookup in
        // onItemClick fail, which its try block catches.
        groupPoJos_main.clear();

        // Observed with the fragment view as lifecycle owner; the previous request's observer is
        // removed before a new request is made and observed.
        wallActivityModel.getgroupArrayisHere().removeObservers(getViewLifecycleOwner());
        // Request carries the database name, the key string and the user id from the session.
        FetchGroupsPojo fetchGroupsPojo = new FetchGroupsPojo(Db_name, "YOUR_API_KEY", myId);
        wallActivityModel.fetchGroups(fetchGroupsPojo);

        Log.d("fetchgroups", "" + myId);
        wallActivityModel.getgroupArrayisHere()
                .observe(getViewLifecycleOwner(), dataListG ->
                {
                    // The progress bar is hidden on every reply, null included.
                    pd.setVisibility(View.GONE);
                    if (dataListG == null) {
                        showError();
                    } else {

                        // Cleared before copying so repeated emissions replace the list instead of
                        // appending to it.
                        groupPoJos_main.clear();
                        groupPoJos_main.addAll(dataListG);
                        Log.d("responseNotNull", "dataListG " + dataListG.size());
                        // With no groups, a non-cancelable dialog is shown and OK presses back on
                        // the host activity; the method returns before any adapter is set.
                        if (dataListG.size() == 0) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                            alert.setTitle("");
                            alert.setMessage(R.string.no_groups_available);
                            alert.setCancelable(false);

                            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    getActivity().onBackPressed();
                                }
                            });

                            alert.show();
                            return;
                        }
                        // A fresh adapter is built for every reply, with this fragment as its
                        // click listener.
                        groupListAdapter = new GroupListAdapter(getActivity(), dataListG, this);
                        recyclerView.setAdapter(groupListAdapter);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Message dialog with an empty title, used for join and pending notices.
     */
    private void showSuccess(String msg) {
        Helperfunctions.open_alert_dialog(getActivity(), "", msg);
    }

    private void showError() {
        Helperfunctions.open_alert_dialog(getActivity(), "", getString(R.string.something_went_wrong_try_again));
    }


    /**
     * Mode 0 is MODE_PRIVATE; the same "MyPrefs" file is read again in joinGroup.
     */
    void getSessionData() {

        SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", 0);

        myName = prefs.getString("username", null);
        myId = prefs.getString("userId", null);
        Db_name = prefs.getString("dbname", null);

    }

    @Override
    public void onItemClick(GroupPoJo groupPoJo, int position) {

        Log.d("itemClicked", groupPoJo.getGroupName() + " " + groupPoJo.privacy);

        // The tapped row's unread count is reset and the whole list redrawn; a failed lookup, such
        // as when a refresh has just emptied the list, is swallowed.
        try {
            groupPoJos_main.get(position).setUnreadCount(0);
            groupListAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }

        // Join status decides the action: "Accepted" opens the group, "Pending" shows a notice,
        // "0" offers to join; any other value does nothing.
        if (groupPoJo.getIsJoined().equalsIgnoreCase("Accepted")) {

            //go to groups

            addFragment(groupPoJo);
        } else if (groupPoJo.getIsJoined().equalsIgnoreCase("Pending")) {

            //your group is in pending
            showSuccess(getString(R.string.you_already_joined_group));

        } else if (groupPoJo.getIsJoined().equalsIgnoreCase("0")) {

            joinGroup(groupPoJo.getPrivacy(), groupPoJo);
            //send join request

        }

    }

    @Override
    public void onMuteClick(GroupPoJo groupPoJo, int position, boolean ismuteChecked) {


        // Remembered so the reply handler knows which row to update.
        pos_interface = position;
        String url = LoginActivity.BaseUrl + "wall/muteNotificationGroup/format/json";

        List<NameValuePair> nameValuePairList = new ArrayList<>();
        nameValuePairList.add(new BasicNameValuePair("dbname", Db_name));
        nameValuePairList.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
        nameValuePairList.add(new BasicNameValuePair("group_id", "" + groupPoJo.getGroupId()));
        nameValuePairList.add(new BasicNameValuePair("user_id", "" + myId));
        // The request asks for the opposite of the current state: a muted group sends "0" and will
        // be recorded unmuted, an unmuted one sends "1" and will be recorded muted.
        if (groupPoJo.isMuted()) {
            nameValuePairList.add(new BasicNameValuePair("is_muted", "0"));
            is_muted_interface = false;
        } else {
            nameValuePairList.add(new BasicNameValuePair("is_muted", "1"));
            is_muted_interface = true;
        }

        // The response type passed here is handed back to OnTaskComplete with the reply.
        asyncCalls = new AsyncCalls(nameValuePairList, url, getActivity(), this, ResponseCodes.MUTE_UNMUTE);
        asyncCalls.execute();
    }

    /**
     * Starts WallPostActivity, passing the group name and id as "gName" and "gId".
     */
    private void addFragment(GroupPoJo groupPoJo) {
        Intent i = new Intent(getActivity(), WallPostActivity.class);
        i.putExtra("gName", groupPoJo.getGroupName());
        i.putExtra("gId", groupPoJo.getGroupId());
        getActivity().startActivity(i);
    }


    /**
     * Shows the join popup. Cancel only closes it; Join sends the request through the view model,
     * closes the popup, and lets the reply reload the list and show its message.
     */
    private void joinGroup(String privacy, GroupPoJo groupPoJo) {
        Log.d("joinRequest", "join");

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.wall_popup_join);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        TextView title = dialog.findViewById(R.id.heading);
        Button btn = dialog.findViewById(R.id.join);
        btn.setText(" " + getString(R.string.join_now) + " ");
        Button btn2 = dialog.findViewById(R.id.btnCancel);
        btn2.setText(R.string.cancel);
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.cancel();
            }
        });//called when Cancel is clicked
        title.setText(R.string.join_group);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A fixed pattern and English locale keep the date as, for example, "2024-03-05"
                // whatever the device locale is.
                SimpleDateFormat dateFormat_post = new SimpleDateFormat(
                        "yyyy-MM-dd", Locale.ENGLISH);
                String date_to_send = dateFormat_post.format(new Date());//current date

                // User id and database name are read again from preferences here, not taken from
                // the fields.
                SharedPreferences prefs = getActivity().getSharedPreferences("MyPrefs", 0);
                String userId = prefs.getString("userId", null);
                String dbname = prefs.getString("dbname", null);


                try {

                    JSONObject jb = new JSONObject();
                    jb.put("user_id", userId);
                    jb.put("group_id", "" + groupPoJo.getGroupId());

                    // A "Public" group (any case) is asked for status "Accepted"; any other
                    // privacy value asks for "Pending".
                    if (privacy.equalsIgnoreCase("Public")) {

                        jb.put("status", "Accepted");
                    } else {

                        jb.put("status", "Pending");
                    }
                    jb.put("date_created", date_to_send);


                    // The server receives a JSON array holding this single join record.
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(jb);

                    Log.d("joinRequest", "join " + jsonArray.toString());

                    JoingroupPojo joingroupPojo = new JoingroupPojo(jsonArray.toString(), dbname, "YOUR_API_KEY");
                    wallActivityModel.joinGroup(joingroupPojo);

                    // Each press observes the fresh reply of its own request, with the fragment
                    // view as lifecycle owner.
                    wallActivityModel.getjoinGroupResponse()
                            .observe(getViewLifecycleOwner(), jResponse ->
                            {

                                Log.d("JoinResposne", "JoinResposne" + jResponse);

                                // The list is reloaded before the reply is checked, so it
                                // refreshes even when the reply is null.
                                setDataToView();//refresh data after each request

                                if (jResponse == null) {
                                    showError();
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(jResponse);

                                        // Shows the reply's "msg" field; a reply that is not JSON
                                        // or lacks "msg" only prints a stack trace.
                                        showSuccess(jsonObject.getString("msg"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                                Log.d("JoinRes", "Join " + jResponse);
                            });


                } catch (Exception e) {

                }
                // The popup closes right after the request is sent, and also when building the
                // JSON throws.
                dialog.cancel();
            }
        });//called when Join is clicked
    }

    /**
     * Handles only response type 68. It parses "status" and "msg", shows msg in a non-cancelable
     * dialog, and when OK is pressed with status 200 applies the stored mute state to row
     * pos_interface. Parse failures are swallowed with no message.
     */
    @Override
    public void OnTaskComplete(String response, int responseType) {

        // mute/unmute response
        if (responseType == 68) {

            Log.d("MuteRes", "" + response);

            try {

                JSONObject jsonObject = new JSONObject(response);
                final int status = jsonObject.getInt("status");

                final String msg = jsonObject.getString("msg");


                try {
                    // BadTokenException is caught so a reply arriving after the activity's window
                    // has gone does not crash.
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(getActivity());
                    a_builder.setTitle("");
                    a_builder
                            .setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                    // The row changes only after OK is pressed and only for status
                                    // 200; any other status leaves the switch state as it was.
                                    if (status == 200) {
                                        if (groupPoJos_main != null && groupListAdapter != null) {

                                            // Only the one changed row is redrawn, not the whole
                                            // list.
                                            groupPoJos_main.get(pos_interface).setMuted(is_muted_interface);
                                            groupListAdapter.notifyItemChanged(pos_interface);
                                        }
                                    }

                                }
                            });
                    AlertDialog alert = a_builder.create();
                    alert.show();
                } catch (WindowManager.BadTokenException e) {
                }

            } catch (Exception e) {

            }
        }

    }

    /**
     * Called by the pull gesture; the spinner is stopped at the start of setDataToView.
     */
    @Override
    public void onRefresh() {

        setDataToView();
    }
}
