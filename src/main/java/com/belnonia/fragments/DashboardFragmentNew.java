package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.DashboardAdapterNew;
import com.adapter.DashboardPoJo;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.MainAppClass;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home grid of MainActivityDrawer. Tiles follow the same session flags as the drawer: app_tabs
 * (all on when empty), the MainAppClass tabs, and sample-pickup, delivery and office users, who get
 * only their own tiles. Each tile's key is one that DashboardAdapterNew opens.
 */
public class DashboardFragmentNew extends Fragment {

    RecyclerView dash_recyclerview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_new, container, false);
        dash_recyclerview = view.findViewById(R.id.dash_recyclerview);
        dash_recyclerview.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        dash_recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences pref = requireActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String tabsPref = pref.getString("app_tabs", "");
        List<String> tabs = tabsPref.equals("") ? null : Arrays.asList(tabsPref.split("\\s*,\\s*"));
        String supervised_emp = pref.getString("supervised_emp", "null");
        boolean manager = !supervised_emp.equalsIgnoreCase("null") && !supervised_emp.equals("");
        boolean samplePickup = pref.getInt("enable_sample_pickup_and_drop", 0) == 1;
        boolean delivery = pref.getString("role", "").equalsIgnoreCase("delivery_boy");
        boolean office = pref.getString("work_type", "").equalsIgnoreCase("OFFICE");

        List<DashboardPoJo> items = new ArrayList<>();
        if (samplePickup) add(items, R.string.sample_collection_dash, "SampleCollection");
        if (delivery) add(items, R.string.delivery_order_dash, "DeliveryOrder");
        if (!samplePickup && !delivery && !office) {
            if (tabs == null || tabs.contains("visit_tab")) add(items, R.string.visits_dash, "VISITS");
            if (tabs == null || tabs.contains("client_tab")) add(items, R.string.clients_dash, "CLIENTS");
            if (tabs == null || tabs.contains("calender_tab")) add(items, R.string.calendar_dash, "CALENDAR");
            if (MainAppClass.firmTab == 1) add(items, R.string.firms_dash, "FIRMS");
            if (MainAppClass.firmTab == 1) add(items, R.string.add_firm, "ADD FIRM");
            if (MainAppClass.hospitalTab == 1) add(items, R.string.hospitals_dash, "HOSPITALS");
            add(items, R.string.call_done_dash, "call_done");
            add(items, R.string.rcpa_dash, "RCPA");
            add(items, R.string.campaign_dash, "CAMPAIGN");
            add(items, R.string.presentation_dash, "PRESENTATION");
            add(items, R.string.sample_request_dash, "Sample Request");
        }
        if (!samplePickup && !delivery) {
            if (tabs == null || tabs.contains("expense_tab")) add(items, R.string.expenses_dash, "EXPENSES");
            if (tabs == null || tabs.contains("leave_tab")) add(items, R.string.hrms_dash, "HRMS");
            if (tabs == null || tabs.contains("files_tab")) add(items, R.string.files_dash, "FILES");
            if ((tabs == null || tabs.contains("wall_tab")) && !pref.getString("user_communication", "1").equals("0"))
                add(items, R.string.wall_dash, "WALL");
            if (manager) {
                add(items, R.string.approval_dash, "Approval");
                add(items, R.string.admin_dash, "ADMIN");
            }
            add(items, R.string.business_dash, "Business");
            add(items, R.string.monthly_summary_dash, "Monthly Summary");
            add(items, R.string.quiz_dash, "QUIZ");
            add(items, R.string.birthday_dash, "Birthdays\nAnniversaries");
            add(items, R.string.holidays_dash, "holidays");
            add(items, R.string.attendance_dash, "attendance");
            if (pref.getInt("is_payroll_active", 0) == 1) add(items, R.string.payroll_dash, "payroll");
            add(items, R.string.app_tutorial_dash, "APP TUTORIAL");
        }
        add(items, R.string.reports, "REPORTS");
        dash_recyclerview.setAdapter(new DashboardAdapterNew(getActivity(), items, 0, 0));
    }

    private void add(List<DashboardPoJo> items, int title, String key) {
        items.add(new DashboardPoJo(getString(title), key));
    }
}
