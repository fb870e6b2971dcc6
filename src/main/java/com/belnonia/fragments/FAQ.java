/*
 * Shows a fixed set of help questions as an expandable list, where each question opens to reveal
 * its answer lines. onCreateView inflates the layout and calls prepareListData to fill the two
 * data fields. It then gives the header list and the header-to-answers map to
 * ExpandableListAdapter and adds a group click listener that swaps two arrow icons in the tapped
 * row. prepareListData must run before the adapter is built, because the adapter receives whatever
 * the fields hold at that moment.
 */
package com.belnonia.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.adapter.ExpandableListAdapter;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FAQ extends Fragment {

    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Group order in the list follows this list's order; listDataChild is keyed by the header text
     * itself, so two identical headers would share one map entry and the later put would replace
     * the earlier answers.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    int lastExpandedPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faq_pop_up, container, false);

        // get the listview
        expListView = (ExpandableListView) view.findViewById(R.id.lvExp);

        // preparing list data
        prepareListData();

        // The adapter is created only after prepareListData, so both data fields are non-null when
        // they are passed in.
        listAdapter = new ExpandableListAdapter(getActivity(), listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // listview on group click listener: toggles the open/close arrows
        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Both arrows are looked up inside the tapped group row view v, so the row layout
                // the adapter inflates must contain both ids for this toggle to work.
                ImageView closeArrow = (ImageView) v.findViewById(R.id.closeArrow);
                ImageView openArrow = (ImageView) v.findViewById(R.id.openArrow);

                // The toggle is driven by the close arrow's visibility: if it is visible it is
                // hidden and the open arrow is shown, otherwise the reverse happens, so after any
                // click exactly one arrow is visible.
                if (closeArrow.getVisibility() == View.VISIBLE) {
                    closeArrow.setVisibility(View.GONE);
                    openArrow.setVisibility(View.VISIBLE);
                } else {
                    closeArrow.setVisibility(View.VISIBLE);
                    openArrow.setVisibility(View.GONE);
                }

                // Returning false leaves the click unhandled, so ExpandableListView still runs its
                // default expand or collapse and the arrow swap happens alongside it.
                return false;
            }
        });


        return view;
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // New collections are created on each call, so building the view again does not append a
        // second copy of the questions.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();


        // Adding header data
        listDataHeader.add(" How to add doctor in app ?");
        listDataHeader.add("Sync is already running ?");
        listDataHeader.add("Visit can not be added since doctor is not active ?");
        listDataHeader.add(" If you want to format the phone ?");
        listDataHeader.add("If your areas are not showing while creating tour plan ?");
        listDataHeader.add("Synchronize is taking so much time ?");
        listDataHeader.add(" How to add tour plan ?");
        listDataHeader.add(" How to update the doctor?");
        listDataHeader.add(" How to go command section??");

        // Adding child data
        List<String> top1 = new ArrayList<String>();
        // Each topN list holds the answer lines for the header at index N-1; a single-element list
        // shows as one child row.
        top1.add("Go to doctor list -> on the top right -> click on + icon");


        // Adding child data
        List<String> top2 = new ArrayList<String>();
        top2.add("1) Log out from the app then again login.");
        top2.add("2) Restart the phone");
        top2.add("3) Turn off the internet then turn on internet again.");
        top2.add("4) Call to our customer support");


        List<String> top3 = new ArrayList<String>();
        top3.add("Call to your respective head office and ask them to activate the doctor.");


        // Adding child data
        List<String> top4 = new ArrayList<String>();
        top4.add("1) Before format  Click on the commands section-> Type  cp34746 ");
        top4.add("2) Format your phone");
        top4.add("3) Download the application from google play store -https://play.google.com/store/apps/details?id=com.belnonia&hl=en_IN");
        top4.add("4) Click on\"New user ? Sign up\"");
        top4.add("5) Fill the details required in sign up form");
        top4.add("6) Login again");


        List<String> top5 = new ArrayList<String>();
        top5.add("Call to your respective head office and ask them to add the particular area to your zone.");


        // Adding child data
        List<String> top6 = new ArrayList<String>();
        top6.add("1) High speed internet otherwise it will take some time on 2G.");
        top6.add("2) Network strength is good.");
        top6.add("3) Turn on your mobile location.");


        // Adding child data
        List<String> top7 = new ArrayList<String>();
        top7.add("1) Click on calendar");
        top7.add("2) Click on the date");
        top7.add("3) Select your zone");
        top7.add("4) select your call area");
        top7.add("5) Select doctors");
        top7.add("6) Submit");


        // Adding child data
        List<String> top8 = new ArrayList<String>();
        top8.add("1)  Click on menu icon-> scroll down -> command -> CLIENT UPDATE");


        // Adding child data
        List<String> top9 = new ArrayList<String>();
        top9.add("1) Click on menu icon ->scroll down -> command");


        // Keys are read back from listDataHeader by index, which pairs header i with list
        // top(i+1); the nine puts match the nine headers, and a new header needs its own put or it
        // has no answer list in the map.
        listDataChild.put(listDataHeader.get(0), top1); // Header, Child data
        listDataChild.put(listDataHeader.get(1), top2);
        listDataChild.put(listDataHeader.get(2), top3);
        listDataChild.put(listDataHeader.get(3), top4);
        listDataChild.put(listDataHeader.get(4), top5);
        listDataChild.put(listDataHeader.get(5), top6);
        listDataChild.put(listDataHeader.get(6), top7);
        listDataChild.put(listDataHeader.get(7), top8);
        listDataChild.put(listDataHeader.get(8), top9);


    }


}
