/*
 * Shows a searchable list of routes passed in through the intent and returns the one the user taps
 * to the caller. onCreate reads the list, drops its first entry and hands that same list object to
 * RouteSelectionAdapter. Each change in the search field runs filters, which builds a fresh match
 * list and swaps it into the adapter. Tapping a row puts its route id and cities into a result
 * Intent with RESULT_OK, hides the keyboard and finishes. The list and the not-found text are
 * toggled so only one of them is visible at a time.
 */
package com.belnonia.route_selection;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.RoutePoJo;

import java.util.ArrayList;
import java.util.Locale;

public class RouteSelectionActivity extends AppCompatActivity {

    RecyclerView routeRv;
    /**
     * Full list from the intent; filters always searches this one, so deleting characters widens
     * the matches again.
     */
    ArrayList<RoutePoJo> mRouteList = new ArrayList<>();
    /**
     * Latest matches; filters builds a new list on every call and gives it to the adapter.
     */
    ArrayList<RoutePoJo> mSearchList = new ArrayList<>();
    RouteSelectionAdapter adapter;
    EditText searchEt;
    TextView notFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_selection_activity);
        routeRv = findViewById(R.id.routeRv);
        notFound = findViewById(R.id.notFound);
        mRouteList = getIntent().getParcelableArrayListExtra("routeArrayList");
        // The size check runs before the first entry is dropped, so a one-entry list shows the
        // emptied RecyclerView instead of the not-found text.
        if(mRouteList.size() > 0){
            mRouteList.remove(0);
            notFound.setVisibility(View.GONE);
            routeRv.setVisibility(View.VISIBLE);
        }else {
            routeRv.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Select Route");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        routeRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RouteSelectionAdapter(mRouteList, new RouteSelectionAdapter.ItemClick() {
            @Override
            public void onItem(RoutePoJo data) {
                Intent intent = new Intent();
                // setResult gets the Intent before its extras are added; they still reach the
                // caller because the activity keeps this same Intent object until finish.
                setResult(RESULT_OK,intent);
                intent.putExtra("selectRouteId",data.getRoute_id());
                intent.putExtra("selectRoute",data.getRoute_ciites());
                // Hides the soft keyboard opened by the search field so it does not stay up after
                // the activity closes; with no focused view there is no window token to pass, so
                // the call is skipped.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if(getCurrentFocus() != null){
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                finish();
            }
        });
        routeRv.setAdapter(adapter);

        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filters(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Case-insensitive substring match on route cities. Locale.ENGLISH keeps lowercasing
     * independent of the device locale. Empty text matches every route. With no match, the adapter
     * keeps its previous list and only the "No data found" line is shown.
     */
    private void filters(String text) {
        mSearchList = new ArrayList<>();
        for (RoutePoJo data : mRouteList) {
            if (data.getRoute_ciites().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                mSearchList.add(data);
            }
        }
        if(mSearchList.size()>0) {
            adapter.setSearchList(mSearchList);
            adapter.notifyDataSetChanged();
            notFound.setVisibility(View.GONE);
            routeRv.setVisibility(View.VISIBLE);
        }else {
            routeRv.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }
    }

}
