/*
 * Shows a searchable list of city names and returns the tapped one to the calling activity. When
 * the session flag city_wise_sfc_with_route is 1, the names come from the from and to cities of
 * the routeArrayList extra; otherwise they come from Utils.getExOutCity. Each change in the search
 * field re-filters the same master list. A tap puts the city and the caller's type extra into the
 * result and closes the screen.
 */
package com.belnonia.sfc_route_selection;

import android.app.Activity;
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

import com.Melvero.SessionManager;
import com.belnonia.R;
import com.belnonia.RoutePoJo;
import com.belnonia.sfc_route_selection.adpter.SfcRouteCityAdapter;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Locale;

public class SfcRouteCityActivity extends AppCompatActivity {

    RecyclerView routeRv;
    TextView notFound;
    EditText searchEt;
    /**
     * Master list built once in onCreate; filters reads it but never changes it, and writes only
     * mSearchList.
     */
    ArrayList<String> mRouteList = new ArrayList<>();
    ArrayList<String> mSearchList = new ArrayList<>();
    /**
     * Created only when mRouteList is non-empty. filters calls into it only after a match, which
     * needs a non-empty master list, so it is never used while null.
     */
    SfcRouteCityAdapter adapter ;
    int city_wise_sfc_with_route = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.route_selection_activity);

        routeRv = findViewById(R.id.routeRv);
        notFound = findViewById(R.id.notFound);

        city_wise_sfc_with_route = SessionManager.getValueInt(SfcRouteCityActivity.this, "city_wise_sfc_with_route");

        if(city_wise_sfc_with_route == 1){
            ArrayList<RoutePoJo> routeArrayList = getIntent().getParcelableArrayListExtra("routeArrayList");
            routeArrayList.remove(0);
            for (RoutePoJo routePoJo : routeArrayList) {

                // Blank names and the value "0" are skipped. Kept names are lowercased and
                // trimmed, so "Abc " and "abc" become the same entry.
                if(!routePoJo.getFrom_city().equals("") && !routePoJo.getFrom_city().equals("0")) {
                    mRouteList.add(routePoJo.getFrom_city().toLowerCase().trim());
                }

                if(!routePoJo.getTo_city().equals("") && !routePoJo.getTo_city().equals("0")) {
                    mRouteList.add(routePoJo.getTo_city().toLowerCase().trim());
                }

            }

            // LinkedHashSet drops duplicates while keeping first-seen order, e.g. routes a to b
            // and b to c give [a, b, b, c], which becomes [a, b, c].
            mRouteList = new ArrayList<>(new LinkedHashSet<>(mRouteList));

        }else{
            mRouteList = Utils.getExOutCity(getBaseContext());
        }

        // With no cities the adapter is never created and only the not-found text shows.
        if(mRouteList.size()>0){

            routeRv.setLayoutManager(new LinearLayoutManager(SfcRouteCityActivity.this));
            adapter = new SfcRouteCityAdapter(mRouteList, new SfcRouteCityAdapter.ItemClick() {
                @Override
                public void onItem(String selectCity) {
                    Intent returnIntent = new Intent();
                    // setResult keeps this same Intent object, so the extras put on it below still
                    // reach the caller when the activity finishes.
                    setResult(RESULT_OK,returnIntent);
                    returnIntent.putExtra("selectCity",selectCity);
                    // Echoes the caller's type (0 for the from field, 1 for the to field in the
                    // selection screen) so the caller knows which field to fill.
                    returnIntent.putExtra("type",getIntent().getIntExtra("type",0));
                    // Hides any keyboard the search field opened before the screen closes.
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if(getCurrentFocus() != null) {
                        inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                    finish();
                }
            });
            routeRv.setAdapter(adapter);

            notFound.setVisibility(View.GONE);
            routeRv.setVisibility(View.VISIBLE);

        }else{
            routeRv.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Select Route City");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.new_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEt = findViewById(R.id.searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the list follows the typed text without a separate
                // search step.
                filters(s.toString());
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void filters(String text) {

        mSearchList = new ArrayList<>();

        for (String item : mRouteList) {
            // Case-insensitive substring match using a fixed English locale. An empty query
            // matches every item, which brings back the full list.
            if (item.toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                mSearchList.add(item);
            }
        }

        if(mSearchList.size()>0) {
            adapter.setSearchList(mSearchList);
            adapter.notifyDataSetChanged();
            notFound.setVisibility(View.GONE);
            routeRv.setVisibility(View.VISIBLE);
        }else{
            routeRv.setVisibility(View.GONE);
            notFound.setVisibility(View.VISIBLE);
        }
    }
}
