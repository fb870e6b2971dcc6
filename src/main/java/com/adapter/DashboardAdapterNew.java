/*
 * Fills a RecyclerView grid of dashboard tiles from a list of DashboardPoJo items and turns a tap
 * on a tile into the matching screen. Each tile is keyed by its item's click string.
 * onBindViewHolder sets the title and, for the CLIENTS and VISITS keys, a zero-padded count badge,
 * then setImg picks the icon, tint and background from the same key. The holder's click listener
 * hands the tapped position to setClick, which starts an activity, shows a dialog or calls a
 * helper for that key. Session flags read once in the constructor steer several routes, and many
 * routes check connectivity first; the RCPA tile adds a choice dialog and then a doctor picker
 * whose result opens the chemist list.
 */
package com.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.AttendanceReport;
import com.TalviNex.HolidayList;
import com.TalviNex.Leave_admin;
import com.PelvoLor.AddFirm;
import com.PelvoLor.FirmOffline.FirmListActivity;
import com.PelvoLor.FirmOffline.FirmsOffline;
import com.PelvoLor.Firms;
import com.PelvoLor.FirmsClient;
import com.PelvoLor.OutletOrderDashboard;
import com.PelvoLor.Outlet_order_list_view;
import com.PelvoLor.Pts_Ptr_Calculator;
import com.PelvoLor.MelveroVisitActivity;
import com.Melvero.Helperfunctions;
import com.Melvero.OrderHistoryMelvero;
import com.Melvero.ServiceHandler;
import com.Melvero.SessionManager;
import com.business.BusinessDash;
import com.business.DoctorBusinessActivity;
import com.business.aws.AreaWiseSales;
import com.business.hospitalsales.HospitalSalesList;
import com.business.sub_sales_planning.SubOrdinatesPlanningActivity;
import com.talrinor.CourseWorkDashboardActivity;
import com.syveZa.ActivityPresentationByProduct;
import com.peldelia.Rcpa_view_list;
import com.reports.ActivityReportActivity;
import com.reports.BusinessPlanningReport;
import com.reports.CallAverageReportActivity;
import com.reports.CallobjectiveReport;
import com.reports.ChallanWithAckReportActivity;
import com.reports.ClientRoiReport;
import com.reports.CycleSummaryReport;
import com.reports.DailyWorkReport;
import com.reports.DoctorBusinessReport;
import com.reports.EmployeeExpenseReport;
import com.reports.FirmDailyCallReportActivity;
import com.reports.GiftDistributionReport;
import com.reports.HospitalSalesReport;
import com.reports.KPIreport;
import com.reports.MissedCallReport;
import com.reports.PaymentCollectionReport;
import com.reports.PrefDayReport.PrefDayReportActivity;
import com.reports.SampleDistributionReport;
import com.reports.TargetVsAchievement;
import com.reports.TeamWorkSummaryReportActivity;
import com.reports.YearlyTargetAch;
import com.reports.accompanied_by.AccompaniedVisitActivity;
import com.reports.combine_summary.CombineSummaryReportActivity;
import com.reports.daily_work_reports.DailyWorkReportsActivity;
import com.reports.firm_coverage_report.FirmCoverageReportActivity;
import com.reports.form_twelve.FormTwelveActivity;
import com.reports.hospital_report.HospitalCallReportActivity;
import com.reports.monthly_secondary_sales.MonthlyPelvoLorReportActivity;
import com.reports.primarySales.PrimarySalesMelveroActivity;
import com.reports.rcpa_report.RcpaReportActivity;
import com.reports.salary_slip.SalarySlipActivity;
import com.reports.sample_adapter.SampleDistributionExcel;
import com.reports.tadareport.TADA_Report;
import com.reports.visit_tracker.VisitTrackerActivity;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.DeliveryOrder.DeliveryOrderActivity;
import com.belnonia.DoctorWiseProductBusiness;
import com.belnonia.OPDCamp.OPDCampActivity;
import com.belnonia.R;
import com.belnonia.SampleCollections.SampleCollectionDashboard;
import com.belnonia.acknowledge_sample.AcknowledgeSampleActivity;
import com.belnonia.approval.ApprovalDashboard;
import com.belnonia.eventgeneration.EventList;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.belnonia.fragments.BirthdayActivity;
import com.belnonia.fragments.Campaign;
import com.belnonia.fragments.ClientCoverageReport;
import com.belnonia.fragments.View_Visits_others;
import com.belnonia.fragments.View_visit_count_offine;
import com.belnonia.graphsdata.DoctorBuisnessGraph;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.belnonia.monthly_summary.MonthlySummaryDashboard;
import com.belnonia.monthly_summary.MonthlySummaryDashboardV2;
import com.belnonia.okep.QuizMain;
import com.belnonia.payroll.PayrollDashboardActivity;
import com.belnonia.referral.AllReferrals;
import com.belnonia.sampleflow.SampleFlowList;
import com.belnonia.scheme.ProductListActivity;
import com.bribeno.TourPlanCalendar;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the tile list by reference and reads the session only in its constructor. Tile content
 * therefore follows the list the caller passed in. The flags stay as the session was when the
 * adapter was built.
 */
public class DashboardAdapterNew extends RecyclerView.Adapter<DashboardAdapterNew.RowView>{
    /**
     * Tile items, kept by reference. onBindViewHolder, setImg and setClick all index it by adapter
     * position, so a position must still be valid in this list when a bind or a tap looks it up.
     */
    List<DashboardPoJo> item_array;
    /**
     * Used to load drawables, colours and strings and to start every screen. pickDoctorForRcpa
     * also casts it to ComponentActivity, so an adapter built on any other kind of Activity throws
     * a ClassCastException when the RCPA add path runs.
     */
    Activity activity;
    /**
     * Session text that replaces the CLIENTS tile title in upper case when it is non-null and
     * non-empty; a stored value of Doctors, for example, shows DOCTORS.
     */
    String term_Doctors;
    /**
     * Session flags that setClick compares with 1. is_firm_offline and is_firm_visit_offline pick
     * the firm screen, is_lotus picks the monthly summary version, and is_tp_online adds a network
     * check before the calendar. Any value other than 1 takes the non-flag path.
     */
    int is_firm_offline,is_firm_visit_offline,is_lotus,is_tp_online;
    /**
     * Badge counts for the CLIENTS and VISITS tiles, assigned only in the constructor. is_gopal is
     * the session flag that makes the CALENDAR tile require today's work to be started.
     */
    int count_doctor,count_visit,is_gopal=0;
    /**
     * Reads every session value once per adapter, not on each bind or click. A value stored after
     * construction takes effect only when a new adapter is created.
     */
    public DashboardAdapterNew(Activity activity, List<DashboardPoJo> item_array,int count_doctor,int count_visit) {
        this.activity = activity;
        this.item_array = item_array;
        term_Doctors=SessionManager.getValue(activity,"Doctors");
        is_firm_offline=SessionManager.getValueInt(activity,"is_firm_offline");
        is_firm_visit_offline=SessionManager.getValueInt(activity,"is_firm_visit_offline");
        is_lotus=SessionManager.getValueInt(activity,"is_lotus");
        is_tp_online=SessionManager.getValueInt(activity,"is_tp_online");
        is_gopal=SessionManager.getValueInt(activity,"is_gopal");
        this.count_doctor=count_doctor;
        this.count_visit=count_visit;

    }

    /**
     * Every tile uses the single new_dashboard_item layout whatever the viewType. All holders are
     * therefore interchangeable, and any of them may be rebound to any key.
     */
    @NonNull
    @Override
    public RowView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Inflating against the parent with attachToRoot false lets the item's layout parameters
        // resolve against the RecyclerView, while leaving the attaching of the view to the
        // RecyclerView.
        view= LayoutInflater.from(parent.getContext()).inflate(R.layout.new_dashboard_item, parent, false);
        return new RowView(view);

    }

    /**
     * Binds in a fixed order: title, then badge, then a reset of tint and background, then setImg.
     * The reset must come before setImg because several setImg branches set only the icon. Without
     * it they would keep the tint and background left by whatever key the recycled holder showed
     * before.
     */
    @Override
    public void onBindViewHolder(@NonNull RowView holder, int position) {
        // The item's title is the default; the CLIENTS branch below may overwrite it with the
        // session term.
        holder.maintxt.setText(item_array.get(position).getTitle());

        // CLIENTS and VISITS match case-insensitively, as in setClick, so the tile that shows a
        // badge is also the tile routed by that key.
        if(item_array.get(position).getClick_string().equalsIgnoreCase("CLIENTS")){
            // Made visible before the count check because a recycled holder may have hidden the
            // badge for an earlier tile. The check then hides it again only when the count is
            // zero.
            holder.count.setVisibility(View.VISIBLE);
            if(term_Doctors!=null && !term_Doctors.equalsIgnoreCase("")){
                holder.maintxt.setText(term_Doctors.toUpperCase());
            }
            // Counts below 10 get one leading zero so the badge reads as two digits: 7 shows as
            // 07, 12 as 12 and 125 as 125. A count of 0 hides the badge instead of showing 00.
            if(count_doctor==0){
                holder.count.setVisibility(View.GONE);
            }else if(count_doctor<10){
                holder.count.setText( "0"+count_doctor);
            }else{
                holder.count.setText( ""+count_doctor);
            }
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase("VISITS")){
            // Same badge rule as CLIENTS, using count_visit: 3 shows 03 and 0 hides the badge.
            holder.count.setVisibility(View.VISIBLE);
            if(count_visit==0){
                holder.count.setVisibility(View.GONE);
            }else if(count_visit<10){
                holder.count.setText( "0"+count_visit);
            }else{
                holder.count.setText( ""+count_visit);
            }
        }else{
            // Other keys carry no badge. The text is cleared as well, so a holder recycled from a
            // CLIENTS or VISITS tile keeps no stale number.
            holder.count.setVisibility(View.GONE);
            holder.count.setText("");
        }


        // Removes any tint left by the holder's previous key. Keys whose setImg branch sets no
        // colour filter, such as OKEP or WALL, then show their drawable's own colours.
        holder.img.clearColorFilter();
        // Restores the layout's own background captured in RowView. Branches that set no
        // background, such as MISSED CALL REPORT, keep this default rather than the shape of an
        // earlier tile.
        holder.main.setBackground(holder.defaultBg);
        setImg(holder.img,position,holder.main);

    }

    /**
     * Reads the list's size on each call, so the grid follows the list passed in. Items added or
     * removed later need a notify call on the adapter before they are drawn.
     */
    @Override
    public int getItemCount() {
        return item_array.size();
    }

    /**
     * Holder for one tile. The click listener is attached once here, not on every bind, and it
     * looks up the key only when the tile is tapped.
     */
    public class RowView extends RecyclerView.ViewHolder{
        TextView maintxt,count;
        ImageView img;
        ConstraintLayout main;
        Drawable defaultBg;
        public RowView(@NonNull View itemView) {
            super(itemView);
            maintxt = (TextView) itemView.findViewById(R.id.maintxt);
            count = (TextView) itemView.findViewById(R.id.count);
            img = (ImageView) itemView.findViewById(R.id.img);
            main = (ConstraintLayout) itemView.findViewById(R.id.main);
            // Captured right after inflation, before setImg has replaced anything, so this is the
            // layout's own background. onBindViewHolder puts it back before each restyle.
            defaultBg = main.getBackground();
            main.setOnClickListener(v -> {
                // The position is read when the tile is tapped, so a tile that moved after it was
                // bound routes by its current item rather than the one it was bound with.
                setClick(getAbsoluteAdapterPosition(),main);
            });
        }
    }
    /**
     * Picks the icon, its tint and the tile background from the item's click string. The chain is
     * first-match-wins: a key matched by an earlier branch never reaches a later one, so
     * reordering branches can change how a tile looks. A key that matches nothing gets the
     * melvero icon on the calendar background. The tint uses SRC_IN, so only the drawable's shape
     * survives and every opaque pixel takes the tint colour.
     */
    private void setImg(ImageView img, int position, ConstraintLayout main) {
        // VISITS is tested first. Each later branch fetches the click string again from the list
        // and compares it in turn.
        if (item_array.get(position).getClick_string().equalsIgnoreCase("VISITS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.visitreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("holidays")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.calendar_3));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("CLIENTS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.clients));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("FILES")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.files_dash));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.files_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_files));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("PTS/PTR CALCULATOR")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.files_dash));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALENDAR")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.calendar_3));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.calendar_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_calander));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.manager_visits))) {
            // Keys taken from string resources, like manager_visits here, are compared with the
            // resource text in the current locale. The item's click string must be built from the
            // same resource for the tile to be styled and routed.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_manager_visits));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("EXPENSES")) {
            // A stored currency code of INR chooses the rupee icon; any other code gets the
            // calendar icon. The visit tint and shape are the same in both cases.
            if (SessionManager.getValue(activity, "cur_code").equals("INR"))
                img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.rupees_white));
            else
                img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.calendar_3));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));

        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("HRMS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.calendar_3));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("OKEP")) {
            // OKEP, WALL, ADD ORDER/STOCK, ALL ORDERS, SECONDARY SALES and MISSED CALL REPORT set
            // only the icon. They rely on onBindViewHolder having already cleared the tint and
            // restored the default background.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.help_2));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("WALL")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.chat));

        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("ADMIN")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.admin));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("Approval")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_tab_approval));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.tab_approval), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.ic_tab_bg_approval));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("Monthly Summary")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_tab_monthly_summary));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.tab_monthly_summary), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.ic_tab_bg_monthly_summary));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("order_details")) {
            // order_details reuses the monthly summary icon and colours. DeliveryOrder below keeps
            // the same tint and background with its own icon.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_tab_monthly_summary));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.tab_monthly_summary), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.ic_tab_bg_monthly_summary));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("DeliveryOrder")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_tab_delivery_order));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.tab_monthly_summary), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.ic_tab_bg_monthly_summary));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("payroll")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_tab_payroll));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.files_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_files));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("SampleCollection")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_test_tube));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("TourPlanV2")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.calendar_3));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.calendar_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_calander));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("APP TUTORIAL")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.ic_app_tutorial));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("ADD ORDER/STOCK")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.admin));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("FIRMS")) {
            // FIRMS gets the firms icon in the expense tint and background, not in the firms
            // colours that ADMIN and HOSPITALS use.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.firms));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("ALL ORDERS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.admin));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("SECONDARY SALES")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.admin));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("MISSED CALL REPORT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.misscallreport));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("HOSPITALS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.clients));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("BUSINESS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.checkbusiness));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.files_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_files));
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Birthdays\nAnniversaries")) {
            // Keys may contain a line break. This one must be Birthdays, a newline and
            // Anniversaries, with only case ignored, for both styling and routing.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.birthdayaniver));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase("REPORTS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.report));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALL REPORTS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.callreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALL REPORTS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.myreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("MY REPORTS")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.myreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("FIRMS VISIT REPORT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.visitreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.files_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_files));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase("attendance")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.attendencereport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("COVERAGE REPORT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.coveragereport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.calendar_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_calander));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALL OBJECTIVE REPORT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.myreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("KPI")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.kpi));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("POB REPORT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pobreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SALES REPORT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.salesrepor));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.files_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_files));
        }


        else if (item_array.get(position).getClick_string().equalsIgnoreCase("POB\nACHIEVEMENT")) {
            // Matching ignores case, so this key also matches the POB, newline, Achievement
            // spelling that setClick routes to BusinessPlanningReport.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pobreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SALES\nACHIEVEMENT")) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pobreport));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.calendar_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_calander));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("DAILY WORK\n REPORT")) {
            // The key has a space after the newline. A click string without that space matches
            // neither this branch nor the DailyWorkReport route, and passes on to the later
            // comparisons.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.visitreport1));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));
        }
        else
        if (item_array.get(position).getClick_string().equalsIgnoreCase("TARGET Vs\nACHIEVEMENT")) {
            // Both this comparison and setClick's Target Vs, newline, Achievement ignore case, so
            // the two spellings reach the same tile.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.targetvsachi));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));

        }




        else if (item_array.get(position).getClick_string().equals("PRESENTATION")) {
            // Unlike its neighbours, this comparison is case-sensitive, so only PRESENTATION in
            // capitals is styled here. setClick matches it ignoring case, so a key in other casing
            // still opens the presentation but is styled by a later branch.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.melvero_dash));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }
            else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sub_sales_dash))) {
            // The icon here is a shape drawable. With the tint, its opaque area becomes a solid
            // block of the files colour.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.shape_dash_ghostwhite));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.files_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_files));
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sales_planning_dash))){
            // Resource-keyed business tiles from here down are compared after all the literal
            // keys. If a resource's text equals a literal key earlier in the chain, the earlier
            // branch styles the tile.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.salesplanning));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.hospital_sales))){
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.hospitalsales));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.calendar_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_calander));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.doctor_wise_product_buss))){
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.hospitalsales));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.visit_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_1));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.area_wise_sales))) {
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.areapwisesales));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.expense_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_expense));

        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.doctor_business_dash))){
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.doctorbusiness));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.client_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_client));
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sales_business_dash))){
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.salesrepor));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("EXPENSES") || item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.ta_da_report_string))) {
            // The TA-DA report tile reaches this branch. It takes the rupee or calendar icon by
            // currency code, in the firms tint and background.
            if (SessionManager.getValue(activity, "cur_code").equals("INR"))
                img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.rupees_white));
            else
                img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.calendar_3));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.firms_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_firms));
        }
        else
            {
            // Fallback for any key not matched above, including keys that setClick routes but this
            // method does not list, such as Events, QUIZ or RCPA.
            img.setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.melvero_dash));
            img.setColorFilter(ContextCompat.getColor(activity,R.color.calendar_dash_icon), android.graphics.PorterDuff.Mode.SRC_IN);
            main.setBackground(activity.getResources().getDrawable(R.drawable.shape_dash_calander));
        }
    }

    /**
     * Routes a tap on the tile at position by its click string. After the standalone VISITS test,
     * one else-if chain takes at most one branch, and the first match wins. A branch either starts
     * an activity directly, starts it only after a connectivity check, or opens a dialog; a key
     * matching no branch does nothing. Connectivity comes from ServiceHandler or
     * ConnectionDetector, and offline feedback is a Helperfunctions alert, a toast or a built
     * AlertDialog, depending on the branch.
     */
    private void setClick(int position, ConstraintLayout main) {
        // VISITS sits in its own if, not at the head of the chain. After VisitDrawer starts, the
        // chain below is still evaluated against the same key.
        if (item_array.get(position).getClick_string().equalsIgnoreCase("VISITS")) {
            Intent ins = new Intent(activity, VisitDrawer.class);
            activity.startActivity(ins);
        }
       if (item_array.get(position).getClick_string().equalsIgnoreCase("FIRMS")){
            // Logs both offline flags at warning level each time the FIRMS tile is tapped.
            Log.w("is_firm_offline",is_firm_offline+" "+is_firm_visit_offline);
           // The firm screen depends on the flag pair. If both flags are 1, FirmListActivity
           // opens; if only is_firm_offline is 1, FirmsOffline opens; neither of these checks the
           // network. When is_firm_offline is not 1, the online Firms screen opens only if the
           // network check passes, whatever is_firm_visit_offline holds.
           if(is_firm_offline==1 && is_firm_visit_offline==1){
               Intent in = new Intent(activity, FirmListActivity.class);
               activity.startActivity(in);
           }else if(is_firm_offline==1){
               Intent in = new Intent(activity, FirmsOffline.class);
               activity.startActivity(in);
           }
           else{
                if (ServiceHandler.checkNetworkStatus(activity)) {
                   Intent in = new Intent(activity, Firms.class);
                   activity.startActivity(in);
               } else
                   Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
           }
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Birthdays\nAnniversaries")){
            Intent in = new Intent(activity, BirthdayActivity.class);
            activity.startActivity(in);
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.ta_da_emp_exp_report_string))){
            // Report tiles from here on share one pattern. With a connection the report activity
            // starts. Without one, Helperfunctions shows the internet_error alert and nothing is
            // started.
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, EmployeeExpenseReport.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
            else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.client_roi_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, ClientRoiReport.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.ta_da_report_string))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, TADA_Report.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.salary_slip))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, SalarySlipActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.form_12))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, FormTwelveActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.call_average_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, CallAverageReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.rcpa_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, RcpaReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.combine_summary_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, CombineSummaryReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.monthly_secondary_sales_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, MonthlyPelvoLorReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.primary_sales_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, PrimarySalesMelveroActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.team_work_summary_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, TeamWorkSummaryReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.firm_daily_call_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, FirmDailyCallReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.activity_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, ActivityReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.hospital_call_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, HospitalCallReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.product_wise_target_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // Reuses the KPI report screen. The boolean extra isProductWiseTarget set to true
                // is the only difference from the KPI tile further down, which starts KPIreport
                // with no extras.
                Intent in = new Intent(activity, KPIreport.class);
                in.putExtra("isProductWiseTarget",true);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.pref_day_report))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, PrefDayReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }else if(item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.daily_work_repots))){
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, DailyWorkReportsActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.challan_with_acknowledgement_report))) {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, ChallanWithAckReportActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.visit_tracker))) {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent in = new Intent(activity, VisitTrackerActivity.class);
                activity.startActivity(in);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("holidays")) {
            // Holidays and attendance open with no connectivity check.
            Intent i = new Intent(activity,HolidayList.class);
            activity.startActivity(i);
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("attendance")) {
            Intent i = new Intent(activity,AttendanceReport.class);
            activity.startActivity(i);
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CLIENTS")) {
            // updateFilter runs on a fresh DataBaseHelper before ClientDrawer is started, so
            // whatever it writes is in place when the client screen opens.
            DataBaseHelper db=new DataBaseHelper(activity);
            db.updateFilter(activity);
            Intent ins = new Intent(activity, ClientDrawer.class);
            activity.startActivity(ins);
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Business")) {
            if(!ConnectionDetector.checkNetworkStatus(activity)) {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }else {
                // Business opens BusinessDash when online. When offline it shows a short toast
                // instead of the alert that the report tiles use.
                Intent i = new Intent(activity, BusinessDash.class);
                activity.startActivity(i);
            }
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("FILES")) {
            // FILES opens FileDrawer with no connectivity check.
            Intent ins = new Intent(activity, FileDrawer.class);
            activity.startActivity(ins);
        }else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALENDAR")) {
            // With is_gopal at 1, the calendar requires today's work to be started; any other
            // value skips this gate entirely.
            if(is_gopal==1) {
                // Today is formatted as yyyy-MM-dd with Locale.ENGLISH, so the date string uses
                // ASCII digits with a zero-padded month and day whatever the device locale.
                SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String strDate = mdformat.format(new Date());
                DataBaseHelper db_open = new DataBaseHelper(activity);
                // A false result from the started-work lookup for that date stops the tap here,
                // with a message and an OK button that only cancels the dialog.
                boolean isStarted = db_open.getTodayStratworkOrNot(strDate);
                if (!isStarted) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                    alert.setMessage(R.string.you_have_not_started_working);
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                    // Returning here skips both calendar routes below, so VisitCalendarDrawer
                    // opens by neither path until work is started.
                    return;
                }
            }
            // With is_tp_online at 1, the calendar counts as an online screen and needs a
            // connection; otherwise VisitCalendarDrawer opens without a check.
            if(is_tp_online==1){
                if ( !ConnectionDetector.checkNetworkStatus(activity) )
                    Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                else {
                    Intent ins = new Intent(activity, VisitCalendarDrawer.class);
                    activity.startActivity(ins);
                }
            }else {
                Intent ins = new Intent(activity, VisitCalendarDrawer.class);
                activity.startActivity(ins);
            }
        } else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.manager_visits)))
        {

            // Manager visits run the checks in the opposite order to CALENDAR: connectivity first,
            // then today's started-work flag. No session flag turns either check off. Offline
            // users see the internet alert before any started-work message.
            if (ServiceHandler.checkNetworkStatus(activity)) {
                SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String strDate = mdformat.format(new Date());
                DataBaseHelper db_open = new DataBaseHelper(activity);
                boolean isStarted = db_open.getTodayStratworkOrNot(strDate);
                if (!isStarted) {
                    // This branch builds the androidx AppCompat dialog, while CALENDAR uses the
                    // platform AlertDialog. Both show the same message with an OK button that only
                    // cancels.
                    androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
                    alert.setMessage(activity.getString(R.string.you_have_not_started_working));
                    alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alert.show();
                    return;
                }
                Intent ins = new Intent(activity, AccompaniedVisitActivity.class);
                activity.startActivity(ins);

            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("EXPENSES")) {
            // ExpensesForMonth starts with empty strings for both the date and half extras, with
            // no connectivity check.
            Intent ins = new Intent(activity, ExpensesForMonth.class);
            ins.putExtra("date", "");
            ins.putExtra("half", "");
            activity.startActivity(ins);
        }
        else  if (item_array.get(position).getClick_string().equalsIgnoreCase("HRMS")) {
            // HRMS, Events, Referrals and Sample Request report a missing connection with a long
            // toast rather than an alert.
            if (ConnectionDetector.checkNetworkStatus(activity)) {
                Intent ins = new Intent(activity, Leave_admin.class);
                activity.startActivity(ins);
            } else {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }
        else   if (item_array.get(position).getClick_string().equalsIgnoreCase("Events")) {
            if (ConnectionDetector.checkNetworkStatus(activity)) {
                Intent ins = new Intent(activity, EventList.class);
                activity.startActivity(ins);
            } else {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }
        else   if (item_array.get(position).getClick_string().equalsIgnoreCase("Referrals")) {
            if (ConnectionDetector.checkNetworkStatus(activity)) {
                Intent ins = new Intent(activity, AllReferrals.class);
                activity.startActivity(ins);
            } else {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        }
        else   if (item_array.get(position).getClick_string().equalsIgnoreCase("Sample Request")) {
            if (ConnectionDetector.checkNetworkStatus(activity)) {

                // client_id and client_division_id are put as int zeros, so the receiver must read
                // them with getIntExtra; getStringExtra would return null for them.
                Intent ins = new Intent(activity, SampleFlowList.class);
                ins.putExtra("client_id",0);
                ins.putExtra("client_division_id",0);
                activity.startActivity(ins);


            } else {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
            }
        } else   if (item_array.get(position).getClick_string().equalsIgnoreCase("QUIZ")) {
               // QUIZ opens QuizMain directly, with no connectivity check.
               Intent ins = new Intent(activity, QuizMain.class);
                activity.startActivity(ins);
            }
        else   if (item_array.get(position).getClick_string().equalsIgnoreCase("Business")) {
            if(!ConnectionDetector.checkNetworkStatus(activity)) {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            }else {
                Intent i = new Intent(activity, DoctorBusinessActivity.class);
                i.putExtra("from", "self");
                activity.startActivity(i);
            }
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("WALL"))
        {
            // WALL opens the group list with no connectivity check, like QUIZ and FILES.
            Intent i = new Intent(activity, WallGroupListActivity.class);
            activity.startActivity(i);

        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("ADMIN"))
        {
            if (!ConnectionDetector.checkNetworkStatus(activity))
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            else {
                // ADMIN needs a connection; when offline it shows a short toast.
                Intent i = new Intent(activity, AdminDrawer.class);
                activity.startActivity(i);
            }
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Approval"))
        {
            if (!ConnectionDetector.checkNetworkStatus(activity))
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            else {
                Intent i = new Intent(activity, ApprovalDashboard.class);
                activity.startActivity(i);
            }
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Monthly Summary"))
        {
            if (!ConnectionDetector.checkNetworkStatus(activity))
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            else {
                // With is_lotus at 1 the tile opens MonthlySummaryDashboardV2, and with any other
                // value MonthlySummaryDashboard. Both open only after the connectivity check
                // passes.
                if(is_lotus==1) {
                    Intent i = new Intent(activity, MonthlySummaryDashboardV2.class);
                    activity.startActivity(i);
                }else {
                    Intent i = new Intent(activity, MonthlySummaryDashboard.class);
                    activity.startActivity(i);
                }
            }
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("order_details"))
        {
            // order_details opens OutletOrderDashboard with the same extras that SALES REPORT
            // passes to Outlet_order_list_view: outletid -2, is_doctor 0, an empty name, and -1
            // for customer_code, institute_code and typeid. All of these are strings except
            // is_doctor, which is an int, so each must be read with the matching getter.
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent il = new Intent(activity, OutletOrderDashboard.class);
                il.putExtra("outletid","-2");
                il.putExtra("is_doctor", 0);
                il.putExtra("name","");
                il.putExtra("customer_code", "-1");
                il.putExtra("institute_code", "-1");
                il.putExtra("typeid","-1");
                activity.startActivity(il);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("course_work"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // course_work opens CourseWorkDashboardActivity only when online, with the
                // Helperfunctions alert otherwise.
                Intent il = new Intent(activity, CourseWorkDashboardActivity.class);
                activity.startActivity(il);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SampleCollection")) {

                // SampleCollection, DeliveryOrder, payroll and TourPlanV2 start their screens with
                // no connectivity check.
                Intent ins = new Intent(activity, SampleCollectionDashboard.class);
                activity.startActivity(ins);

        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("DeliveryOrder")) {

            Intent ins = new Intent(activity, DeliveryOrderActivity.class);
            activity.startActivity(ins);

        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("payroll")) {

            Intent ins = new Intent(activity, PayrollDashboardActivity.class);
            activity.startActivity(ins);

        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("TourPlanV2"))
        {
            Intent ins = new Intent(activity, TourPlanCalendar.class);
            activity.startActivity(ins);
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("APP TUTORIAL")) {
            if (!ConnectionDetector.checkNetworkStatus(activity))
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            else {
                // APP TUTORIAL needs a connection and reports its absence with a short toast.
                Intent i = new Intent(activity, AppTutorial.class);
                activity.startActivity(i);
            }
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("OPDCamp"))
        {
            if (!ConnectionDetector.checkNetworkStatus(activity))
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            else {
                // OPDCamp follows the same online-only rule, with a short toast when offline.
                Intent i = new Intent(activity, OPDCampActivity.class);
                activity.startActivity(i);
            }
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("call_done"))
        {
            if (ConnectionDetector.checkNetworkStatus(activity)) {
                // call_done calls Utils.CallDone with 0 and Other instead of starting a screen
                // here. When offline it shows a platform AlertDialog rather than a toast.
                Utils.CallDone(activity,"0", "Other");
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setMessage(activity.getString(R.string.internet_error));
                alert.setPositiveButton(R.string.ok,(dialog, which) -> {
                    dialog.cancel();
                });
                alert.show();
            }

        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("acknowledge_sample"))
        {
            if (ConnectionDetector.checkNetworkStatus(activity)) {
                // acknowledge_sample uses the same online check and OK-only dialog as call_done,
                // then starts AcknowledgeSampleActivity.
                Intent i = new Intent(activity, AcknowledgeSampleActivity.class);
                activity.startActivity(i);
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setMessage(activity.getString(R.string.internet_error));
                alert.setPositiveButton(R.string.ok,(dialog, which) -> {
                    dialog.cancel();
                });
                alert.show();
            }

        }
        else   if (item_array.get(position).getClick_string().equalsIgnoreCase("scheme")) {
            if (!ConnectionDetector.checkNetworkStatus(activity))
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_SHORT).show();
            else{
                // scheme opens ProductListActivity only when online, with a short toast otherwise.
                Intent i = new Intent(activity, ProductListActivity.class);
                activity.startActivity(i);
            }

        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("ADD FIRM"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // ADD FIRM opens AddFirm only with a connection. The session offline flags apply
                // only to the FIRMS tile, not to this one.
                Intent i = new Intent(activity, AddFirm.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }

        else if (item_array.get(position).getClick_string().equalsIgnoreCase("ALL ORDERS"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // OrderHistoryMelvero is started with the string extra type set to ALL, online
                // only.
                Intent i = new Intent(activity, OrderHistoryMelvero.class);
                i.putExtra("type","ALL");
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("POB REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // POB REPORT and Incharge POB REPORT open the same list with identical extras
                // except the int is_doctor, which is 1 here and 2 below. SALES REPORT uses 0, and
                // its outletid is -2 instead of -1.
                Intent il = new Intent(activity, Outlet_order_list_view.class);
                il.putExtra("outletid","-1");
                il.putExtra("is_doctor", 1);
                il.putExtra("name","");
                il.putExtra("customer_code", "-1");
                il.putExtra("institute_code", "-1");
                il.putExtra("typeid","-1");
                activity.startActivity(il);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Doctor Business Report"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent il = new Intent(activity, DoctorBusinessReport.class);

                activity.startActivity(il);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Incharge POB\nREPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // Matches Incharge POB, a newline and REPORT, ignoring case only.
                Intent il = new Intent(activity, Outlet_order_list_view.class);
                il.putExtra("outletid","-1");
                il.putExtra("is_doctor", 2);
                il.putExtra("name","");
                il.putExtra("customer_code", "-1");
                il.putExtra("institute_code", "-1");
                il.putExtra("typeid","-1");
                activity.startActivity(il);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SALES REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent il = new Intent(activity, Outlet_order_list_view.class);
                il.putExtra("outletid","-2");
                il.putExtra("is_doctor", 0);
                il.putExtra("name","");
                il.putExtra("customer_code", "-1");
                il.putExtra("institute_code", "-1");
                il.putExtra("typeid","-1");
                activity.startActivity(il);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("REPORTS"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // REPORTS opens ReportDrawer only when a connection is available.
                Intent i = new Intent(activity, ReportDrawer.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("RCPA"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // RCPA opens the choice dialog only when online; the add path then goes on to the
                // registry-based picker in pickDoctorForRcpa.
                open_popup_choose_RCPA();
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CAMPAIGN"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, Campaign.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SECONDARY SALES"))
        {
            if (!ServiceHandler.checkNetworkStatus(activity))
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("MY REPORTS"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // MY REPORTS, COVERAGE REPORT and Firm COVERAGE REPORT each put typeOfOrder as
                // getstock. PTS/PTR CALCULATOR passes the same extra, but without a network check.
                Intent i = new Intent(activity, View_visit_count_offine.class);
                i.putExtra("typeOfOrder", "getstock");
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALL REPORTS"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // CALL REPORTS opens View_Visits_others with from set to all.
                Intent i = new Intent(activity, View_Visits_others.class);
                i.putExtra("from", "all");
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("COVERAGE REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, ClientCoverageReport.class);
                i.putExtra("typeOfOrder", "getstock");
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Firm COVERAGE REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, FirmCoverageReportActivity.class);
                i.putExtra("typeOfOrder", "getstock");
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("PTS/PTR CALCULATOR"))
        {
            Intent i = new Intent(activity, Pts_Ptr_Calculator.class);
            i.putExtra("typeOfOrder", "getstock");
            activity.startActivity(i);
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("PRESENTATION"))
        {
            // PRESENTATION passes idd, wo_id and order_no as the string 0 and is_online as the
            // string 1, all as strings rather than ints, and opens with no connectivity check.
            Intent i = new Intent(activity, ActivityPresentationByProduct.class);
            i.putExtra("idd", "0");
            i.putExtra("wo_id", "0");
            i.putExtra("order_no", "0");
            i.putExtra("is_online", "1");
            activity.startActivity(i);
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CALL OBJECTIVE REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, CallobjectiveReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("MISSED CALL REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, MissedCallReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("KPI"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // Same screen as the product-wise target tile above, started without the
                // isProductWiseTarget extra.
                Intent i = new Intent(activity, KPIreport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("HOSPITALS"))
        {
           // HOSPITALS opens ViewAllIncharges with the boolean fromVisits set to false and no
           // connectivity check.
           Intent i = new Intent(activity, ViewAllIncharges.class);
           i.putExtra("fromVisits",false);
           activity.startActivity(i);
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("POB\nAchievement"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // POB and SALES achievement share BusinessPlanningReport and differ only in the
                // int is_doctor extra, 1 here and 0 below.
                Intent i = new Intent(activity, BusinessPlanningReport.class);
                i.putExtra("is_doctor",1);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SALES\nACHIEVEMENT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, BusinessPlanningReport.class);
                i.putExtra("is_doctor",0);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("Target Vs\nAchievement"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, TargetVsAchievement.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("CYCLE SUMMARY\nREPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // CYCLE SUMMARY, newline, REPORT has a route here but no setImg branch, so its
                // tile shows the fallback look unless a resource key's text equals it.
                Intent i = new Intent(activity, CycleSummaryReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("HOSPITAL SALES REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, HospitalSalesReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("DAILY WORK\n REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // The space after the newline must be present here too, as in setImg's DAILY WORK
                // key.
                Intent i = new Intent(activity, DailyWorkReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("YEARLY SALES REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // The YEARLY SALES, PAYMENT COLLECTION, SAMPLE DISTRIBUTION, GIFT DISTRIBUTION and
                // PSO report tiles have no setImg branch either, so they show the fallback look
                // unless a resource key's text equals them.
                Intent i = new Intent(activity, YearlyTargetAch.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("PAYMENT COLLECTION REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, PaymentCollectionReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("SAMPLE DISTRIBUTION REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, SampleDistributionExcel.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("GIFT DISTRIBUTION REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, GiftDistributionReport.class);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("PSO REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                Intent i = new Intent(activity, SampleDistributionReport.class);
                // PSO REPORT reuses SampleDistributionReport with report set to pso, while SAMPLE
                // DISTRIBUTION REPORT above opens SampleDistributionExcel.
                i.putExtra("report", "pso");
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }
        else if (item_array.get(position).getClick_string().equalsIgnoreCase("FIRMS VISIT REPORT"))
        {
            if (ServiceHandler.checkNetworkStatus(activity)) {
                // Opens MelveroVisitActivity with the boolean formAdmin set to true, online only.
                Intent i = new Intent(activity, MelveroVisitActivity.class);
                i.putExtra("formAdmin",true);
                activity.startActivity(i);
            } else
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
        }else
            if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.doctor_business_graph))) {
                if (ServiceHandler.checkNetworkStatus(activity)) {
                    Intent i = new Intent(activity, DoctorBuisnessGraph.class);
                    activity.startActivity(i);
                } else
                    Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
            }else

        if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sales_business_dash))) {
            // The four business resource keys all open DoctorBusinessActivity and differ only in
            // the from extra: self for sales_business_dash, other for sub_sales_dash, planning for
            // doctor_business_dash and salesplanning for sales_planning_dash. Each uses
            // ConnectionDetector for the check and the Helperfunctions alert when offline.
            if(!ConnectionDetector.checkNetworkStatus(activity)) {
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
            }else{
                Intent i=new Intent(activity, DoctorBusinessActivity.class);
                i.putExtra("from","self");
                activity.startActivity(i);
            }

        }else if  (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sub_sales_dash))) {
            if(!ConnectionDetector.checkNetworkStatus(activity)) {
                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
            }else{
                Intent i=new Intent(activity, DoctorBusinessActivity.class);
                i.putExtra("from","other");
                activity.startActivity(i);
            }

        }else
            if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.doctor_business_dash))) {
                if(!ConnectionDetector.checkNetworkStatus(activity)) {
                    Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                }else{
                    Intent i=new Intent(activity, DoctorBusinessActivity.class);
                    i.putExtra("from","planning");
                    activity.startActivity(i);
                }

            }else
                if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sales_planning_dash))) {
                    if(!ConnectionDetector.checkNetworkStatus(activity)) {
                        Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                    }else{
                        Intent i=new Intent(activity, DoctorBusinessActivity.class);
                        i.putExtra("from","salesplanning");
                        activity.startActivity(i);
                    }

                } else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.area_wise_sales))) {
                    if(!ConnectionDetector.checkNetworkStatus(activity)) {
                        Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                    }else{
                        // area_wise_sales opens AreaWiseSales under the same ConnectionDetector
                        // check.
                        Intent i=new Intent(activity, AreaWiseSales.class);
                        activity.startActivity(i);
                    }

                }else if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.sub_sales_planning))) {
                    if(!ConnectionDetector.checkNetworkStatus(activity)) {
                        Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                    }else{
                        // sub_sales_planning has a route here but no setImg branch, so its tile
                        // takes the fallback look.
                        Intent i=new Intent(activity, SubOrdinatesPlanningActivity.class);
                        activity.startActivity(i);
                    }

                }else
                    if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.hospital_sales))) {
                        if(!ConnectionDetector.checkNetworkStatus(activity)) {
                            Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                        }else{
                            // hospital_sales opens HospitalSalesList only when online.
                            Intent i=new Intent(activity, HospitalSalesList.class);
                            activity.startActivity(i);
                        }

                    }else
                        if (item_array.get(position).getClick_string().equalsIgnoreCase(activity.getString(R.string.doctor_wise_product_buss))) {
                            if(!ConnectionDetector.checkNetworkStatus(activity)) {
                                Helperfunctions.open_alert_dialog(activity, "", activity.getString(R.string.internet_error));
                            }else{
                                // doctor_wise_product_buss is the last branch of the chain; a key
                                // that gets past it does nothing.
                                Intent i=new Intent(activity, DoctorWiseProductBusiness.class);
                                activity.startActivity(i);
                            }

                        }
    }

    /**
     * Shows a title-less dialog with add and view radio buttons. Only the OK button acts, and it
     * closes the dialog only when one of the two options is checked.
     */
    private void open_popup_choose_RCPA() {
        final Dialog dialog = new Dialog(activity);
        // requestWindowFeature must be called before setContentView, since a window's features can
        // no longer be requested once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_rcpa_action);
        RadioButton rdAddrcpa = (RadioButton) dialog.findViewById(R.id.rdAddrcpa);
        RadioButton rdViewrcpa = (RadioButton) dialog.findViewById(R.id.rdViewrcpa);
        Button yes = (Button) dialog.findViewById(R.id.ok);
        yes.setOnClickListener(v -> {
            // With neither button checked, the tap does nothing and the dialog stays open.
            if (rdAddrcpa.isChecked()) {
                // The dialog is dismissed before moving on in both paths, so it does not stay on
                // screen behind the next screen.
                dialog.dismiss();
                pickDoctorForRcpa();
            } else if (rdViewrcpa.isChecked()) {
                dialog.dismiss();
                Intent i = new Intent(activity, Rcpa_view_list.class);
                // client_division_id is put as an int 0 for the view list.
                i.putExtra("client_division_id", 0);
                activity.startActivity(i);
            }
        });
        // The window size is set after setContentView, so the dialog spans the screen width and
        // wraps its content in height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * An RCPA entry is a doctor's and a chemist's: as the RCPA list's own add, a doctor is picked
     * first, then FirmsClient lists that doctor's chemists and opens RCPA_Form for the one tapped.
     */
    private void pickDoctorForRcpa() {
        // A one-element array holds the launcher so the result lambda can reach it. A local
        // variable assigned from the register call could not be used inside the lambda passed to
        // that same call.
        final ActivityResultLauncher<Intent>[] doctor = new ActivityResultLauncher[1];
        // Registering by key, instead of with registerForActivityResult, is allowed at click time
        // because it is not tied to the lifecycle. The registration therefore lasts until
        // unregister is called, which the callback does. The fixed key rcpa_doctor is reused on
        // every tap.
        doctor[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("rcpa_doctor",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    // Unregisters first, whatever the outcome, so each launch leaves no
                    // registration behind even when the picker was cancelled.
                    doctor[0].unregister();
                    // A cancelled picker, or an OK result without data, ends the flow here and
                    // nothing is started.
                    if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
                    Intent chemists = new Intent(activity, FirmsClient.class);
                    // The picker's selected_ids and selected_name strings become the chemist
                    // list's client_id and client_name. client_division_id and from are int zeros.
                    chemists.putExtra("client_id", result.getData().getStringExtra("selected_ids"));
                    chemists.putExtra("client_name", result.getData().getStringExtra("selected_name"));
                    chemists.putExtra("client_division_id", 0);
                    chemists.putExtra("from", 0);
                    activity.startActivity(chemists);
                });
        // The picker gets zone_id_firm as an int 0, city_firm as an empty string and
        // already_assigned_clients as the string 0.
        Intent pick = new Intent(activity, AssigneDoctorChemist.class);
        pick.putExtra("zone_id_firm", 0);
        pick.putExtra("city_firm", "");
        pick.putExtra("already_assigned_clients", "0");
        // launch starts the picker at once. The chemist screen opens later, from the callback, and
        // only after a successful result.
        doctor[0].launch(pick);
    }

}
