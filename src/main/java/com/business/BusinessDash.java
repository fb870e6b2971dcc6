/*
 * Builds the Business menu as a two-column grid of tiles and hands it to DashboardAdapterNew,
 * which handles the taps. Three settings, read once in onCreate, decide which tiles appear: the
 * supervised_emp preference adds the two team tiles, MainAppClass.hospitalTab adds hospital sales,
 * and the is_show_product_business preference adds the doctor-wise product tile. Nothing is
 * fetched, so the tiles stay fixed while the activity lives.
 */
package com.business;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.DashboardAdapterNew;
import com.adapter.DashboardPoJo;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.DataBaseHelper;
import com.belnonia.MainAppClass;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's "Business" tile: the business grid, whose tiles DashboardAdapterNew opens like the
 * home and report grids. The team's sales and planning are a manager's (supervised_emp) only, hospital
 * sales follow the hospital tab and the doctor-wise product business is_show_product_business.
 */
public class BusinessDash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_dash);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The framework title is blanked because the heading is written into the toolbar's own txt
        // view just below.
        setTitle("");
        toolbar.setNavigationIcon(R.drawable.new_back);
        toolbar.setNavigationOnClickListener(v -> finish());
        ((android.widget.TextView) toolbar.findViewById(R.id.txt)).setText(R.string.business);
        DataBaseHelper.setDateNameToToolbar(toolbar, SessionManager.getValue(this, "username"));

        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // A missing key reads as "null", so a user with no stored value is treated the same as one
        // stored as "null" or "": not a manager.
        String supervised_emp = pref.getString("supervised_emp", "null");
        boolean manager = !supervised_emp.equalsIgnoreCase("null") && !supervised_emp.equals("");
        // List order is tile order, filled row by row. Each conditional tile sits next to its
        // related tile, so without manager rights sales_business_dash is followed directly by
        // doctor_business_dash.
        List<DashboardPoJo> items = new ArrayList<>();
        add(items, R.string.sales_business_dash);
        if (manager) add(items, R.string.sub_sales_dash);
        add(items, R.string.doctor_business_dash);
        add(items, R.string.sales_planning_dash);
        if (manager) add(items, R.string.sub_sales_planning);
        add(items, R.string.area_wise_sales);
        if (MainAppClass.hospitalTab == 1) add(items, R.string.hospital_sales);
        if (pref.getInt("is_show_product_business", 0) == 1) add(items, R.string.doctor_wise_product_buss);
        add(items, R.string.doctor_business_graph);

        RecyclerView grid = findViewById(R.id.dash_recyclerview);
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));
        grid.setAdapter(new DashboardAdapterNew(this, items, 0, 0));
    }

    /**
     * Each tile's label is the localized string for title, and DashboardPoJo receives that same
     * text in both arguments.
     */
    private void add(List<DashboardPoJo> items, int title) {
        items.add(new DashboardPoJo(getString(title), getString(title)));
    }
}
