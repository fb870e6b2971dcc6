/*
 * Backs a dashboard grid in which each entry of the supplied list becomes a tile, and the entry's
 * click string picks the tile's icon, its optional count badge and its tap action. getView
 * inflates a tile, writes the title and badge, calls setImg for the icon, and attaches a listener
 * that hands the position to setClick. setClick compares the click string, ignoring case, with a
 * fixed set of labels and starts the matching activity; many labels first check the network and
 * show a toast or an alert dialog when offline. The RCPA label opens a chooser dialog instead,
 * which then starts one of two screens. All three paths share the hosting Activity for inflating,
 * resources and launching.
 */
package com.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.TalviNex.AttendanceReport;
import com.TalviNex.HolidayList;
import com.TalviNex.Leave_admin;
import com.PelvoLor.AddFirm;
import com.PelvoLor.Firms;
import com.PelvoLor.Outlet_order_list_view;
import com.PelvoLor.Pts_Ptr_Calculator;
import com.PelvoLor.MelveroVisitActivity;
import com.Melvero.Helperfunctions;
import com.Melvero.OrderHistoryMelvero;
import com.Melvero.ServiceHandler;
import com.Melvero.SessionManager;
import com.business.BusinessDash;
import com.business.DoctorBusinessActivity;
import com.syveZa.ActivityPresentationByProduct;
import com.peldelia.RCPA_Form;
import com.peldelia.Rcpa_view_list;
import com.reports.BusinessPlanningReport;
import com.reports.CallobjectiveReport;
import com.reports.CycleSummaryReport;
import com.reports.DailyWorkReport;
import com.reports.DoctorBusinessReport;
import com.reports.GiftDistributionReport;
import com.reports.HospitalSalesReport;
import com.reports.KPIreport;
import com.reports.MissedCallReport;
import com.reports.PaymentCollectionReport;
import com.reports.SampleDistributionReport;
import com.reports.TargetVsAchievement;
import com.reports.YearlyTargetAch;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.R;
import com.belnonia.eventgeneration.EventList;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.BirthdayActivity;
import com.belnonia.fragments.Campaign;
import com.belnonia.fragments.ClientCoverageReport;
import com.belnonia.fragments.View_Visits_others;
import com.belnonia.fragments.View_visit_count_offine;
import com.belnonia.graphsdata.DoctorBuisnessGraph;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.belnonia.okep.QuizMain;
import com.belnonia.referral.AllReferrals;
import com.belnonia.sampleflow.SampleFlowList;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.util.List;

/**
 * Grid adapter whose tiles are driven entirely by the click string of each list entry, so adding a
 * tile means adding matching label branches in setClick and setImg.
 */
public class DashBoardGridAdapter extends BaseAdapter {
    /**
     * Hosting Activity, used for the inflater service, drawable and string lookups, the network
     * checks, dialogs and every startActivity call.
     */
    private Activity context;

    /**
     * Tile definitions read by position; the reference is kept as passed, so getCount follows the
     * list's current size.
     */
    private final List<DashboardPoJo> val;

    /**
     * Badge values for the VISITS and CLIENTS tiles; they are final, so showing new counts needs a
     * new adapter instance.
     */
    private final int count_visit, count_doctor;
    /**
     * Optional replacement title for the CLIENTS tile; null or empty keeps the entry's own title.
     */
    private final String term_Doctors;

    /**
     * One tile per list entry; an empty list yields an empty grid.
     */
    @Override
    public int getCount() {
        return val.size();
    }

    /**
     * Tiles are resolved through val by position in getView, setClick and setImg, not through this
     * method.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every position reports the same id, so callers cannot tell tiles apart by id.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Only stores its arguments; no views are built until the grid asks for them.
     */
    public DashBoardGridAdapter(Activity main, List<DashboardPoJo> val, int count_visit, int count_doctor, String term_doctors) {
        this.context = main;
        this.val = val;
        this.count_visit = count_visit;
        this.count_doctor = count_doctor;
        this.term_Doctors = term_doctors;
    }

    /**
     * Builds one tile: title from the entry, a badge only for CLIENTS and VISITS with a nonzero
     * count, an icon from setImg and a click listener that routes the position into setClick.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new tile and convertView is not reused, so no badge, icon or
        // listener from a previously shown tile can carry over.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.new_dashboard_item, null);
        TextView maintext = view.findViewById(R.id.maintxt);
        TextView count = view.findViewById(R.id.count);
        // The title is set first and may be overwritten just below for the CLIENTS tile when a
        // custom term is supplied.
        maintext.setText(val.get(position).getTitle());
        ConstraintLayout layout = view.findViewById(R.id.main);
        ImageView img = view.findViewById(R.id.img);

        // Labels match regardless of case, so "clients" and "CLIENTS" both take this branch.
        if (val.get(position).getClick_string().equalsIgnoreCase("CLIENTS")) {
            count.setVisibility(View.VISIBLE);
            // A custom term replaces the title in upper case, so a term of "Patients" shows as
            // "PATIENTS".
            if (term_Doctors != null && !term_Doctors.equalsIgnoreCase("")) {
                maintext.setText(term_Doctors.toUpperCase());
            }
            // A zero count hides the badge completely instead of showing "00".
            if (count_doctor == 0) {
                count.setVisibility(View.GONE);
            } else {
                // Single-digit counts get a leading zero so badges keep two digits, for example 7
                // shows as "07" while 12 shows as "12".
                if (count_doctor < 10) {
                    count.setText("0" + count_doctor);
                } else {
                    count.setText(count_doctor + "");
                }

            }
        } else if (val.get(position).getClick_string().equalsIgnoreCase("VISITS")) {
            // Same badge rules as CLIENTS, using count_visit: zero hides it, 5 shows as "05", 23
            // shows as "23".
            count.setVisibility(View.VISIBLE);
            if (count_visit == 0) {
                count.setVisibility(View.GONE);
            } else {
                if (count_visit < 10) {
                    count.setText("0" + count_visit);
                } else {
                    count.setText(count_visit + "");
                }
            }

        } else {
            // Every other tile hides the badge and clears its text.
            count.setVisibility(View.GONE);
            count.setText("");
        }

        // The icon is chosen after the text, from the same position and click string.
        setImg(img, position);
        // The listener is attached to the tile's root layout and captures this position, so a tap
        // anywhere on the tile reaches setClick for this entry.
        layout.setOnClickListener(view1 -> {

            setClick(position, layout);
        });
        return view;
    }


    /**
     * Routes a tapped tile to its screen by comparing the click string, ignoring case, with fixed
     * labels; labels with no branch do nothing. Spacing and embedded newlines must match exactly,
     * so "DAILY WORK\n REPORT" with its space after the newline is a different label from "DAILY
     * WORK\nREPORT". The layout argument is not read.
     */
    private void setClick(int i, ConstraintLayout linearLayout) {
        // VISITS is tested on its own before the else-if chain; no branch of that chain matches
        // VISITS, so a VISITS tap starts only this activity.
        if (val.get(i).getClick_string().equalsIgnoreCase("VISITS")) {
            Intent stock = new Intent(context, VisitDrawer.class);
            context.startActivity(stock);

        }
        // Multi-line labels contain a literal newline and match only when the entry's click string
        // has the same break.
        if (val.get(i).getClick_string().equalsIgnoreCase("Birthdays\nAnniversaries")) {
            Intent i1 = new Intent(context, BirthdayActivity.class);
            context.startActivity(i1);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("holidays")) {
            Intent i1 = new Intent(context, HolidayList.class);
            context.startActivity(i1);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("attendance")) {
            Intent i1 = new Intent(context, AttendanceReport.class);
            context.startActivity(i1);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("CLIENTS")) {
            // The database helper call runs to completion before the client screen starts, so that
            // screen opens only after it returns.
            new DataBaseHelper(context).updateFilter(context);
            Intent client = new Intent(context, ClientDrawer.class);
            context.startActivity(client);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("Business")) {
            // Screens behind this kind of check open only when ConnectionDetector reports a
            // network; otherwise a short toast shows the internet error text and nothing starts.
            if (!ConnectionDetector.checkNetworkStatus(context)) {
                Toast.makeText(context,
                        context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            } else {
                Intent b = new Intent(context, BusinessDash.class);
                context.startActivity(b);
            }
        } else if (val.get(i).getClick_string().equalsIgnoreCase("FILES")) {
            Intent file = new Intent(context, FileDrawer.class);
            context.startActivity(file);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALENDAR")) {
            Intent c = new Intent(context, VisitCalendarDrawer.class);
            context.startActivity(c);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("EXPENSES")) {

            // The expenses screen is opened with empty date and half extras.
            Intent e = new Intent(context, ExpensesForMonth.class);
            e.putExtra("date", "");
            e.putExtra("half", "");
            context.startActivity(e);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("HRMS")) {
            // HRMS, Events, Referrals and Sample Request use the same ConnectionDetector gate but
            // show the error as a long toast.
            if (ConnectionDetector.checkNetworkStatus(context)) {
                Intent e = new Intent(context, Leave_admin.class);
                context.startActivity(e);
            } else {
                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else if (val.get(i).getClick_string().equalsIgnoreCase("Events")) {
            if (ConnectionDetector.checkNetworkStatus(context)) {
                Intent e = new Intent(context, EventList.class);
                context.startActivity(e);
            } else {
                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else if (val.get(i).getClick_string().equalsIgnoreCase("Referrals")) {
            if (ConnectionDetector.checkNetworkStatus(context)) {
                Intent e = new Intent(context, AllReferrals.class);
                context.startActivity(e);
            } else {
                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else if (val.get(i).getClick_string().equalsIgnoreCase("Sample Request")) {
            if (ConnectionDetector.checkNetworkStatus(context)) {
                Intent i1 = new Intent(context, SampleFlowList.class);
                // A client_id of 0 opens the sample list without a specific client.
                i1.putExtra("client_id", 0);
                context.startActivity(i1);
            } else {
                Toast.makeText(context, context.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else if (val.get(i).getClick_string().equalsIgnoreCase("QUIZ")) {
            // Opens without any network check.
            Intent e = new Intent(context, QuizMain.class);
            context.startActivity(e);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("Business")) {
            if (!ConnectionDetector.checkNetworkStatus(context)) {
                Toast.makeText(context,
                        context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            } else {
                Intent b = new Intent(context, DoctorBusinessActivity.class);
                b.putExtra("from", "self");
                context.startActivity(b);
            }
        } else if (val.get(i).getClick_string().equalsIgnoreCase("WALL")) {
            Intent i1 = new Intent(context, WallGroupListActivity.class);
            context.startActivity(i1);
        } else if (val.get(i).getClick_string().equalsIgnoreCase("ADMIN")) {
            // ADMIN is gated like Business, with a short toast when offline.
            if (!ConnectionDetector.checkNetworkStatus(context)) {
                Toast.makeText(context,
                        context.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            } else {
                Intent file = new Intent(context, AdminDrawer.class);
                context.startActivity(file);

            }

        } else if (val.get(i).getClick_string().equalsIgnoreCase("SALES")) {

            // From here on the network gate uses ServiceHandler, and offline taps show an alert
            // dialog through Helperfunctions instead of a toast.
            if (ServiceHandler.checkNetworkStatus(context)) {
                Intent intent = new Intent(context, Firms.class);
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("ADD ORDER/STOCK")) {

            // ADD ORDER/STOCK starts the same Firms screen as SALES, with the same offline
            // handling.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, Firms.class);
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("ADD FIRM")) {

            // Adding a firm goes to its own screen, gated the same way.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, AddFirm.class);
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("FIRMS")) {

            // FIRMS is a third label that starts Firms, so SALES, ADD ORDER/STOCK and FIRMS all
            // lead to the same activity.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, Firms.class);
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("ALL ORDERS")) {
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, OrderHistoryMelvero.class);
                // The type extra "ALL" is passed to the order history screen.
                intent.putExtra("type", "ALL");
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("POB REPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                // POB REPORT, Incharge POB and SALES REPORT share the order list screen and differ
                // only in outletid and is_doctor: POB passes outletid "-1" with is_doctor 1.
                Intent intent = new Intent(context, Outlet_order_list_view.class);
                intent.putExtra("outletid", "-1");
                intent.putExtra("is_doctor", 1);
                intent.putExtra("name", "");
                intent.putExtra("customer_code", "-1");
                intent.putExtra("institute_code", "-1");
                intent.putExtra("typeid", "-1");
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("Doctor Business Report")) {

            // Network-gated; opens the doctor business report with no extras.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, DoctorBusinessReport.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("Incharge POB\nREPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                // Identical extras to POB REPORT except is_doctor 2.
                Intent intent = new Intent(context, Outlet_order_list_view.class);
                intent.putExtra("outletid", "-1");
                intent.putExtra("is_doctor", 2);
                intent.putExtra("name", "");
                intent.putExtra("customer_code", "-1");
                intent.putExtra("institute_code", "-1");
                intent.putExtra("typeid", "-1");
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("SALES REPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, Outlet_order_list_view.class);
                // SALES REPORT passes outletid "-2" and is_doctor 0, the only one of the three
                // that does not use "-1".
                intent.putExtra("outletid", "-2");
                intent.putExtra("is_doctor", 0);
                intent.putExtra("name", "");
                intent.putExtra("customer_code", "-1");
                intent.putExtra("institute_code", "-1");
                intent.putExtra("typeid", "-1");
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("REPORTS")) {

            // REPORTS opens a further drawer screen, gated like the others.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent file = new Intent(context, ReportDrawer.class);
                context.startActivity(file);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("RCPA")) {

            // RCPA opens the chooser dialog rather than a screen, and only when online.
            if (ServiceHandler.checkNetworkStatus(context)) {
                open_popup_choose_RCPA();
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("CAMPAIGN")) {

            // Network-gated; opens the campaign screen.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent file = new Intent(context, Campaign.class);
                context.startActivity(file);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("SECONDARY SALES")) {

            if (!ServiceHandler.checkNetworkStatus(context))
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("MY REPORTS")) {

            // MY REPORTS and COVERAGE REPORT both pass the typeOfOrder extra "getstock" to
            // different screens.
            if (ServiceHandler.checkNetworkStatus(context)) {
                Intent stock = new Intent(context, View_visit_count_offine.class);
                stock.putExtra("typeOfOrder", "getstock");
                context.startActivity(stock);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALL REPORTS")) {

            if (ServiceHandler.checkNetworkStatus(context)) {
                // Call reports open the visits screen with from set to "all".
                Intent callreport = new Intent(context, View_Visits_others.class);
                callreport.putExtra("from", "all");
                context.startActivity(callreport);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("COVERAGE REPORT")) {


            // Same extra as MY REPORTS, different target screen.
            if (ServiceHandler.checkNetworkStatus(context)) {
                Intent stock = new Intent(context, ClientCoverageReport.class);
                stock.putExtra("typeOfOrder", "getstock");
                context.startActivity(stock);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("PTS/PTR CALCULATOR")) {


            // The calculator opens without a network check but still receives the typeOfOrder
            // extra "getstock".
            Intent stock = new Intent(context, Pts_Ptr_Calculator.class);
            stock.putExtra("typeOfOrder", "getstock");
            context.startActivity(stock);


        } else if (val.get(i).getClick_string().equalsIgnoreCase("PRESENTATION")) {


            // Opens the product presentation with all ids set to "0" and is_online set to "1", all
            // passed as strings.
            Intent api = new Intent(context, ActivityPresentationByProduct.class);
            api.putExtra("idd", "0");
            api.putExtra("wo_id", "0");
            api.putExtra("order_no", "0");
            api.putExtra("is_online", "1");
            context.startActivity(api);


        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALL OBJECTIVE REPORT")) {

            // CALL OBJECTIVE REPORT opens directly, without a network check.
            Intent intent = new Intent(context, CallobjectiveReport.class);
            context.startActivity(intent);

        } else if (val.get(i).getClick_string().equalsIgnoreCase("MISSED CALL REPORT")) {

            // Network-gated; opens the missed call report.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, MissedCallReport.class);
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("KPI")) {

            // Network-gated; opens the KPI report.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, KPIreport.class);
                context.startActivity(intent);
            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));


        } else if (val.get(i).getClick_string().equalsIgnoreCase("HOSPITALS")) {


            // HOSPITALS opens without a network check.
            Intent intent = new Intent(context, ViewAllIncharges.class);
            //boolean fromVisits
            intent.putExtra("fromVisits", false);
            context.startActivity(intent);

        } else if (val.get(i).getClick_string().equalsIgnoreCase("POB\nAchievement")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, BusinessPlanningReport.class);
                // POB and SALES achievement share BusinessPlanningReport; is_doctor 1 here and 0
                // for SALES achievement.
                intent.putExtra("is_doctor", 1);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("SALES\nACHIEVEMENT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, BusinessPlanningReport.class);
                // Same screen as POB achievement with is_doctor 0.
                intent.putExtra("is_doctor", 0);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("Target Vs\nAchievement")) {

            // Matched ignoring case, so setImg's "TARGET Vs\nACHIEVEMENT" refers to the same tile
            // as this "Target Vs\nAchievement".
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, TargetVsAchievement.class);

                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("CYCLE SUMMARY\nREPORT")) {

            // Network-gated; opens the cycle summary report.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, CycleSummaryReport.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("HOSPITAL SALES REPORT")) {

            // Network-gated; opens the hospital sales report.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, HospitalSalesReport.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("DAILY WORK\n REPORT")) {

            // This label keeps a space after the newline, and setImg uses the same spelling, so
            // the entry's click string must contain it too.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, DailyWorkReport.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("YEARLY SALES REPORT")) {

            // Network-gated; opens the yearly report.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, YearlyTargetAch.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("PAYMENT COLLECTION REPORT")) {

            // Network-gated; opens the payment collection report.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, PaymentCollectionReport.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("SAMPLE DISTRIBUTION REPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, SampleDistributionReport.class);
                // The sample and PSO reports share SampleDistributionReport, told apart by the
                // report extra: "sample" here, "pso" below.
                intent.putExtra("report", "sample");
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("GIFT DISTRIBUTION REPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                // Network-gated; opens the gift distribution report.
                Intent intent = new Intent(context, GiftDistributionReport.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("PSO REPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, SampleDistributionReport.class);
                // Same screen as the sample report with report set to "pso".
                intent.putExtra("report", "pso");
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("FIRMS VISIT REPORT")) {

            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, MelveroVisitActivity.class);
                // The formAdmin extra is passed as the boolean true.
                intent.putExtra("formAdmin", true);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        } else if (val.get(i).getClick_string().equalsIgnoreCase(context.getString(R.string.doctor_business_graph))) {

            // This label comes from a string resource, so the click string must equal the resource
            // text for the current locale, ignoring case.
            if (ServiceHandler.checkNetworkStatus(context)) {

                Intent intent = new Intent(context, DoctorBuisnessGraph.class);
                context.startActivity(intent);

            } else
                Helperfunctions.open_alert_dialog(context, "", context.getString(R.string.internet_error));

        }

    }

    /**
     * Picks the tile icon from the same click strings as setClick. Any label not listed falls
     * through to melvero_dash. Labels here are also case-insensitive, but spacing and newlines
     * must match.
     */
    private void setImg(ImageView img, int i) {

        // Branches are tested in order and the first match wins, so when a label appears twice
        // only its earlier icon is used.
        if (val.get(i).getClick_string().equalsIgnoreCase("VISITS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.visitreport));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("holidays")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.calendar_3));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("CLIENTS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.clients));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("FILES")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.files_dash));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("PTS/PTR CALCULATOR")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.files_dash));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALENDAR")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.calendar_3));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("EXPENSES")) {
            // When the session value stored under cur_code equals "INR" the rupee icon is used;
            // any other value gets the calendar icon. The comparison is case-sensitive, unlike the
            // label matching.
            if (SessionManager.getValue(context, "cur_code").equals("INR")) {
                img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.rupees_white));
            } else {
                img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.calendar_3));
            }

        } else if (val.get(i).getClick_string().equalsIgnoreCase("HRMS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.calendar_3));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("OKEP")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.help_2));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("WALL")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.chat));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("ADMIN")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.admin));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("SALES")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.firms));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("ADD ORDER/STOCK")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.admin));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("FIRMS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.admin));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("ALL ORDERS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.admin));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("SECONDARY SALES")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.admin));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("MISSED CALL REPORT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.misscallreport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("HOSPITALS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.clients));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("BUSINESS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkbusiness));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("Birthdays\nAnniversaries")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.birthdayaniver));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("REPORTS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.report));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALL REPORTS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.callreport));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALL REPORTS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.myreport));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("MY REPORTS")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.myreport));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("FIRMS VISIT REPORT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.visitreport));

        } else if (val.get(i).getClick_string().equalsIgnoreCase("attendance")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.attendencereport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("COVERAGE REPORT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.coveragereport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("CALL OBJECTIVE REPORT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.myreport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("KPI")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.kpi));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("POB REPORT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pobreport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("SALES REPORT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.salesrepor));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("POB\nACHIEVEMENT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pobreport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("SALES\nACHIEVEMENT")) {

            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pobreport));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("DAILY WORK\n REPORT")) {

            // Matches the click string only with the space after the newline, as in setClick.
            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.visitreport1));
        } else if (val.get(i).getClick_string().equalsIgnoreCase("TARGET Vs\nACHIEVEMENT")) {

            // The mixed case here still matches setClick's "Target Vs\nAchievement" because both
            // compare ignoring case.
            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.targetvsachi));
        } else {

            // Fallback icon for any label without its own branch, including labels that setClick
            // does handle.
            img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.melvero_dash));
        }

    }

    /**
     * Lets the user choose between adding an RCPA entry and viewing the list; the choice takes
     * effect when the OK button is pressed.
     */
    private void open_popup_choose_RCPA() {
        Dialog dialog = new Dialog(context);
        // The title bar must be removed before setContentView; requesting a window feature after
        // content is set throws on Android.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_rcpa_action);
        // The radio buttons are final locals so the OK listener can read their state when it runs.
        final RadioButton rdAdd = dialog.findViewById(R.id.rdAddrcpa);
        final RadioButton rdView = dialog.findViewById(R.id.rdViewrcpa);

        Button done = dialog.findViewById(R.id.ok);
        // With neither option checked, OK does nothing and the dialog stays open.
        done.setOnClickListener(view -> {
            // The dialog is dismissed before the new activity starts, so it is not left showing
            // over the hosting Activity.
            if (rdAdd.isChecked()) {
                dialog.dismiss();
                Intent file = new Intent(context, RCPA_Form.class);
                context.startActivity(file);
            } else if (rdView.isChecked()) {
                dialog.dismiss();
                Intent file = new Intent(context, Rcpa_view_list.class);
                context.startActivity(file);
            }
        });
        // The width is set to full screen after the content is set and before show, because the
        // dialog's default window would wrap its content narrowly.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }
}
