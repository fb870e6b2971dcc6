/*
 * Builds the reports dashboard: a two-column grid of tiles, one DashboardPoJo per report, shown
 * through DashboardAdapterNew. Feature flags and the doctor term are read from the "MyPrefs"
 * shared preferences once, in onCreate. The grid view is created in onCreateView, and the tile
 * list is rebuilt from scratch on every onResume. Which tiles appear depends on those flags, on
 * MainAppClass's static firmTab, hospitalTab and expenseTab values, on whether a supervised
 * employee is stored, and on the database name. Tiles appear in the order of the add calls.
 */
package com.belnonia.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.SessionManager;
import com.adapter.DashboardAdapterNew;
import com.adapter.DashboardPoJo;
import com.adapter.GridSpacingItemDecoration;
import com.belnonia.MainAppClass;
import com.belnonia.R;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    RecyclerView dash_recyclerview;
    List<DashboardPoJo> item_array;
    SharedPreferences sharedPreferences;
    String supervised_emp, DBNAME;
    int is_show_payment_collection = 0;
    /**
     * The default "Doctor" holds until onCreate replaces it with the stored term, which also
     * defaults to "Doctor". The term is fed into two format strings for tile titles.
     */
    String term_Doctors = "Doctor";
    int is_percos = 0;
    /**
     * These flags are compared with 1, and is_lotus is also compared with 0. An absent preference
     * gives 0.
     */
    int is_incharge_hospital_enabled, is_sample_distribution_enabled, is_payroll_active, is_lotus, is_show_promo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        DBNAME = sharedPreferences.getString("dbname", "");
        supervised_emp = sharedPreferences.getString("supervised_emp", "");
        is_lotus = sharedPreferences.getInt("is_lotus", 0);
        is_show_promo = sharedPreferences.getInt("is_show_promo", 0);
        is_incharge_hospital_enabled = sharedPreferences.getInt("is_incharge_hospital_enabled", 0);
        is_payroll_active = sharedPreferences.getInt("is_payroll_active", 0);
        is_sample_distribution_enabled = sharedPreferences.getInt("is_sample_distribution_enabled", 0);
        is_show_payment_collection = sharedPreferences.getInt("is_show_payment_collection", 0);
        is_percos = sharedPreferences.getInt("is_percos", 0);
        term_Doctors = sharedPreferences.getString("Doctors", "Doctor");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            item_array = new ArrayList<>();

            // Each tile takes a title string and a second key string; many later tiles pass the
            // same resource for both.
            DashboardPoJo day_working_dash = new DashboardPoJo(getString(R.string.my_report_dash), "MY REPORTS");
            item_array.add(day_working_dash);

            DashboardPoJo call_report_dash = new DashboardPoJo(getString(R.string.call_report_dash), "CALL REPORTS");
            item_array.add(call_report_dash);

            // firmTab equal to 1 adds five tiles at separate places in the list: firm visit, firm
            // coverage, firm sales, order details and firm daily call.
            if (MainAppClass.firmTab == 1) {
                DashboardPoJo visit_report_firms = new DashboardPoJo(getString(R.string.visit_report_firms), "FIRMS VISIT REPORT");
                item_array.add(visit_report_firms);
            }

            DashboardPoJo att_report_dash = new DashboardPoJo(getString(R.string.att_report), "attendance");
            item_array.add(att_report_dash);

            if (MainAppClass.firmTab == 1) {
                DashboardPoJo firm_coverage_report_dash = new DashboardPoJo(getString(R.string.firm_coverage_report_dash), "Firm COVERAGE REPORT");
                item_array.add(firm_coverage_report_dash);
            }

            DashboardPoJo coverage_report_dash = new DashboardPoJo(getString(R.string.coverage_report_dash), "COVERAGE REPORT");
            item_array.add(coverage_report_dash);

            // The call objective tile needs is_lotus to be 0, the opposite of the is_lotus 1 tiles
            // further down. For example, is_lotus 1 drops this tile and adds the incharge POB, PSO
            // and hospital sales tiles. That gives 25 tiles in the otherwise default case.
            if (is_lotus == 0) {
                DashboardPoJo call_obj_dash = new DashboardPoJo(getString(R.string.call_obj_dash), "CALL OBJECTIVE REPORT");
                item_array.add(call_obj_dash);
            }

            DashboardPoJo missed_call_dash = new DashboardPoJo(getString(R.string.missed_call_dash), "MISSED CALL REPORT");
            item_array.add(missed_call_dash);

            // term_Doctors is the format argument of the doctor_pob_report string, so the title
            // follows the stored term.
            DashboardPoJo pob_report_dash = new DashboardPoJo(getString(R.string.doctor_pob_report, term_Doctors), "POB REPORT");
            item_array.add(pob_report_dash);

            if (MainAppClass.firmTab == 1) {
                DashboardPoJo firms_sales_report = new DashboardPoJo(getString(R.string.firms_pob_report), "SALES REPORT");
                item_array.add(firms_sales_report);

                DashboardPoJo order_details = new DashboardPoJo(getString(R.string.order_details), "order_details");
                item_array.add(order_details);
            }

            DashboardPoJo pob_ach_dash = new DashboardPoJo(getString(R.string.pob_ach_dash), "POB\nACHIEVEMENT");
            item_array.add(pob_ach_dash);

            DashboardPoJo sales_ach_dash = new DashboardPoJo(getString(R.string.sales_ach_dash), "SALES\nACHIEVEMENT");
            item_array.add(sales_ach_dash);

            DashboardPoJo daliy_work_dash = new DashboardPoJo(getString(R.string.daliy_work_dash), "DAILY WORK\n REPORT");
            item_array.add(daliy_work_dash);

            // This tile shows when is_lotus is 1 or when the hospital tab is enabled.
            if (is_lotus == 1 || MainAppClass.hospitalTab == 1) {
                DashboardPoJo inch_pob_rep_dash = new DashboardPoJo(getString(R.string.inch_pob_rep_dash), "INCHARGE POB\nREPORT");
                item_array.add(inch_pob_rep_dash);
            }

            // The supervisor tiles need a stored supervised_emp that is neither empty nor the text
            // "null". onCreate's default is empty, so a missing preference hides them.
            if (supervised_emp != null
                    && !supervised_emp.equalsIgnoreCase("null")
                    && !supervised_emp.equalsIgnoreCase("")) {
                DashboardPoJo target_ach_dash = new DashboardPoJo(getString(R.string.target_ach_dash), "TARGET Vs\nACHIEVEMENT");
                item_array.add(target_ach_dash);

                // Here the database name is read through SessionManager rather than the DBNAME
                // field. This comparison ignores case, while the hospital sales check below is
                // exact.
                if (is_lotus == 1 || SessionManager.getValue(getActivity(), "dbname").equalsIgnoreCase("cuztomise_Safmed")) {
                    DashboardPoJo cycle_summary_dash = new DashboardPoJo(getString(R.string.cycle_summary_dash), "CYCLE SUMMARY\nREPORT");
                    item_array.add(cycle_summary_dash);
                }

                DashboardPoJo visit_tracker = new DashboardPoJo(getString(R.string.visit_tracker), getString(R.string.visit_tracker));
                item_array.add(visit_tracker);
            }
            if (is_sample_distribution_enabled == 1) {
                DashboardPoJo sample_dash = new DashboardPoJo(getString(R.string.sample_dash), "SAMPLE DISTRIBUTION REPORT");
                item_array.add(sample_dash);
            }

            if (is_show_payment_collection == 1) {
                DashboardPoJo payment_dash = new DashboardPoJo(getString(R.string.payment_collection_dash), "PAYMENT COLLECTION REPORT");
                item_array.add(payment_dash);
            }

            DashboardPoJo yearly_sales_dash = new DashboardPoJo(getString(R.string.yearly_sales_dash), "YEARLY SALES REPORT");
            item_array.add(yearly_sales_dash);

            // Like the POB title, this title takes term_Doctors as its format argument, while its
            // key string stays fixed.
            DashboardPoJo doc_today_bus = new DashboardPoJo(getString(R.string.doctor_business_report, term_Doctors), "Doctor Business Report");
            item_array.add(doc_today_bus);

            if (is_lotus == 1) {
                DashboardPoJo pso_report = new DashboardPoJo(getString(R.string.pso_report), "PSO REPORT");
                item_array.add(pso_report);
            }

            if (is_lotus == 1 || SessionManager.getValue(getActivity(), "dbname").equals("cuztomise_Safmed")) {
                DashboardPoJo hospital_sales_report = new DashboardPoJo(getString(R.string.hospital_sales_report), "HOSPITAL SALES REPORT");
                item_array.add(hospital_sales_report);
            }

            if (is_show_promo == 1) {
                DashboardPoJo promotion_dash = new DashboardPoJo(getString(R.string.gift_report), "GIFT DISTRIBUTION REPORT");
                item_array.add(promotion_dash);
            }
            DashboardPoJo emp_exp_report = new DashboardPoJo(getString(R.string.ta_da_emp_exp_report_string), getString(R.string.ta_da_emp_exp_report_string));
            item_array.add(emp_exp_report);

            DashboardPoJo roi_report = new DashboardPoJo(getString(R.string.client_roi_report), getString(R.string.client_roi_report));
            item_array.add(roi_report);

            // An enabled expense tab adds the TA/DA report and the KPI tile together.
            if (MainAppClass.expenseTab == 1) {
                DashboardPoJo tada_dash = new DashboardPoJo(getString(R.string.ta_da_report_string), getString(R.string.ta_da_report_string));
                item_array.add(tada_dash);

                DashboardPoJo target_reports_dash = new DashboardPoJo(getString(R.string.target_reports_dash), "KPI");
                item_array.add(target_reports_dash);
            }

            // Payroll adds the salary slip and form 12 tiles together.
            if (is_payroll_active == 1) {
                DashboardPoJo salary_slip = new DashboardPoJo(getString(R.string.salary_slip), getString(R.string.salary_slip));
                item_array.add(salary_slip);

                DashboardPoJo form_12 = new DashboardPoJo(getString(R.string.form_12), getString(R.string.form_12));
                item_array.add(form_12);
            }

            DashboardPoJo call_average_dash = new DashboardPoJo(getString(R.string.call_average_report), getString(R.string.call_average_report));
            item_array.add(call_average_dash);

            DashboardPoJo rcpa = new DashboardPoJo(getString(R.string.rcpa_report), getString(R.string.rcpa_report));
            item_array.add(rcpa);

            DashboardPoJo combineSummaryDash = new DashboardPoJo(getString(R.string.combine_summary_report), getString(R.string.combine_summary_report));
            item_array.add(combineSummaryDash);

            DashboardPoJo secondaryReportDash = new DashboardPoJo(getString(R.string.monthly_secondary_sales_report), getString(R.string.monthly_secondary_sales_report));
            item_array.add(secondaryReportDash);

            DashboardPoJo primaryReportDash = new DashboardPoJo(getString(R.string.primary_sales_report), getString(R.string.primary_sales_report));
            item_array.add(primaryReportDash);

            DashboardPoJo teamWorkReportDah = new DashboardPoJo(getString(R.string.team_work_summary_report), getString(R.string.team_work_summary_report));
            item_array.add(teamWorkReportDah);

            if (MainAppClass.firmTab == 1) {
                DashboardPoJo firmDailyCallDah = new DashboardPoJo(getString(R.string.firm_daily_call_report), getString(R.string.firm_daily_call_report));
                item_array.add(firmDailyCallDah);
            }

            DashboardPoJo activity_report = new DashboardPoJo(getString(R.string.activity_report), getString(R.string.activity_report));
            item_array.add(activity_report);

            if (MainAppClass.hospitalTab == 1) {
                DashboardPoJo hospCallReport = new DashboardPoJo(getString(R.string.hospital_call_report), getString(R.string.hospital_call_report));
                item_array.add(hospCallReport);
            }

            DashboardPoJo product_wise_target_report = new DashboardPoJo(getString(R.string.product_wise_target_report), getString(R.string.product_wise_target_report));
            item_array.add(product_wise_target_report);

            DashboardPoJo perferred_day_report = new DashboardPoJo(getString(R.string.pref_day_report), getString(R.string.pref_day_report));
            item_array.add(perferred_day_report);

            if (is_percos == 1) {
                DashboardPoJo challan_acknowledgement_report = new DashboardPoJo(getString(R.string.challan_with_acknowledgement_report), getString(R.string.challan_with_acknowledgement_report));
                item_array.add(challan_acknowledgement_report);
            }
            // The database-name check has its own try, so a failure there still lets the adapter
            // be set below. DBNAME comes from onCreate with an empty default.
            try {
                if (DBNAME != null) {
                    if (DBNAME.equals("cuztomise_Novitahealthcare")) {
                        DashboardPoJo DailyWork_Report_TA_DA = new DashboardPoJo(getString(R.string.daily_work_repots), getString(R.string.daily_work_repots));
                        item_array.add(DailyWork_Report_TA_DA);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new adapter replaces the old one on each resume; the list is not updated in place.
            DashboardAdapterNew dashboardAdapter = new DashboardAdapterNew(getActivity(), item_array, 0, 0);
            dash_recyclerview.setAdapter(dashboardAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spacing decoration is added once, here, because RecyclerView.addItemDecoration adds
        // another decoration on every call.
        View view = inflater.inflate(R.layout.dashboard_new, container, false);
        dash_recyclerview = view.findViewById(R.id.dash_recyclerview);
        dash_recyclerview.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
        dash_recyclerview.addItemDecoration(new GridSpacingItemDecoration(2, 40, true));

        return view;
    }


}
