/*
 * Lets the user pick a city in one zone and returns it as an activity result. onCreate loads the
 * cities for the "zone_id" extra through getCityFromZoneTable, drops the first entry and any entry
 * with a blank city, and shows the rest through CitySelectAdapter. Typing in searchEdt reaches
 * filters through onTextChanged, which narrows the adapter's list. When the adapter reports a
 * choice through getCity, the city and, if the caller sent it, "is_position" go back with
 * RESULT_OK and the activity finishes.
 */
package com.belnonia.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.CitySelectAdapter;
import com.adapter.ZonePojo;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.databinding.CitySelectionBinding;

import java.util.ArrayList;
import java.util.Locale;

public class CitySelection extends AppCompatActivity implements TextWatcher, CitySelectAdapter.getSelectedCity {

    private ArrayList<ZonePojo>  arrayList_city = new ArrayList<>(), searchList = new ArrayList<>();
    CitySelectionBinding citySelectionBinding;
    private CitySelectAdapter citySelectAdapter;
    private RecyclerView recyclerView;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseHelper mydbhelper = new DataBaseHelper(this);
        citySelectionBinding= DataBindingUtil.setContentView(this, R.layout.city_selection);

        String zone_id = getIntent().getStringExtra("zone_id");
        Log.w("------>",""+zone_id);

        arrayList_city = mydbhelper.getCityFromZoneTable(zone_id,this);
        Log.w("------>",""+arrayList_city.size());
        /* Remove select option */
        if(arrayList_city.size()>0) {
            // The first entry is dropped before the blank check, so it goes whatever it holds.
            arrayList_city.remove(0);

            /* Remove blank cities */
            ArrayList<ZonePojo> arr = new ArrayList<>();
            for (ZonePojo pjo :
                    arrayList_city) {
                if(pjo.getCity() != null && !pjo.getCity().equals(""))
                    arr.add(pjo);
            }
            arrayList_city.clear();
            // The list is cleared and refilled in place, leaving only entries with a non-empty
            // city.
            arrayList_city.addAll(arr);

        }


        Toolbar toolbar = citySelectionBinding.toolbar;
        toolbar.setTitle(R.string.select_city);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.new_back);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = citySelectionBinding.recyclerViewLst;
        recyclerView.setLayoutManager(new  LinearLayoutManager(this));
        // The activity is passed both as context and as the callback that receives the chosen
        // city.
        citySelectAdapter = new CitySelectAdapter(this, arrayList_city, this);
        recyclerView.setAdapter(citySelectAdapter);
        // The activity itself is the watcher; of its three callbacks only onTextChanged does
        // anything.
        citySelectionBinding.searchEdt.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        filters(s.toString());
    }

    @SuppressLint("NotifyDataSetChanged")
    private void filters(String text) {
        // A new result list is built on every keystroke from the full list, using a
        // case-insensitive substring match in the English locale: typing "AB" matches "cab", and
        // empty text matches every city, restoring the whole list.
        searchList=new ArrayList<>();
        for (ZonePojo pjo : arrayList_city) {
            if (pjo.getCity().toLowerCase(Locale.ENGLISH).contains(text.toLowerCase(Locale.ENGLISH))) {
                searchList.add(pjo);
            }
        }
        // With no match the adapter keeps its previous list and is only hidden behind the cloud
        // view.
        if (searchList.size()>0){
            citySelectAdapter.setSearchList(searchList);
            citySelectAdapter.notifyDataSetChanged();
            citySelectionBinding.cloud.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else
        {
            recyclerView.setVisibility(View.GONE);
            citySelectionBinding.cloud.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void getCity(ZonePojo pjo) {
        Intent i = new Intent();
        // The same Intent object is stored as the result, so extras added after this call still
        // reach the caller, which receives it when finish runs.
        setResult(RESULT_OK, i);
        i.putExtra("city", pjo.getCity());
        if(getIntent().hasExtra("is_position")) {
            // The extra is forwarded only when the caller supplied it; -1 is used only if it is
            // present but not an int.
            i.putExtra("is_position", getIntent().getIntExtra("is_position", -1));
        }
        // The soft keyboard is hidden first so it does not stay on screen after the activity
        // closes.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        finish();
    }
}
