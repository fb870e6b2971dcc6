/*
 * Exercises reports that the server computes as lists. Each test signs in through ReportFileTest's
 * helpers and reaches the report from its tile. It then picks a period, an employee or a filter
 * and waits for the adapter to reach the expected row count. Finally it checks the request
 * parameters, the bound rows and the screens a row opens. findViewHolderForAdapterPosition finds
 * only holders that exist, so each list is laid out before its rows are read; date pickers take
 * months 0 to 11, while the server parameters carry 1 to 12.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.reports.daily_work_reports.DailyWorkReportsActivity;
import com.reports.firm_coverage_report.FirmCoverageReportActivity;
import com.reports.daily_work_reports.daily_reprots_details.DailyWorkDetailsActivity;
import com.reports.primarySales.PrimarySalesMelveroActivity;
import com.reports.primarySales.primarySalesReport.PrimarySalesActivity;
import com.reports.primarySales.primarySalesReport.PrimarySalesBillDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** F7: list reports computed by the server from the team's calls and sales. */
@RunWith(RobolectricTestRunner.class)
public class ReportListTest extends AppTest {

    /**
     * Runs the main looper's pending tasks, such as a spinner's selection handling, before the
     * next step depends on them.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Raw sizes passed as measure specs carry a zero mode, which means unspecified; layout then
     * fixes the list at 480 by 800 so its first rows get view holders.
     */
    static void layout(RecyclerView list) {
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void teamDailyWorkListsWhoReportedAndOpensTheirDay() throws Exception {
        // The sign-in is done only for its side effects, since this screen is built without an
        // intent.
        ReportFileTest.signIn(this, true);   // its report tile shows only for one company's database
        DailyWorkReportsActivity screen = Robolectric.buildActivity(DailyWorkReportsActivity.class).setup().get();
        Spinner designation = screen.findViewById(R.id.designationSpn);
        // The wait on three entries holds the test until the designation list has been filled.
        await(() -> designation.getCount() == 3);   // All, MR, ASM: office designations are left out
        screen.findViewById(R.id.dateTv).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 1);
        // Picker month 11 reaches the server as month 12 in visit_date.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // One reporting employee is expected for the picked day.
        await(() -> list.getAdapter().getItemCount() == 1);

        assertEquals("2026-12-01", backend.lastRequest("reports/fetchMRreportForAppNovita").params.get("visit_date"));
        layout(list);
        // Tapping the row starts the details screen, with the row's counts as string extras.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent day = shadowOf(screen).getNextStartedActivity();
        assertEquals(DailyWorkDetailsActivity.class.getName(), day.getComponent().getClassName());
        assertEquals("2", day.getStringExtra("client_visit_count"));
        assertEquals("5700.0", day.getStringExtra("pob_count"));

        // The details screen is built from the same intent that the row started.
        DailyWorkDetailsActivity details = Robolectric.buildActivity(DailyWorkDetailsActivity.class, day).setup().get();
        assertEquals("Asha Rao (101)", ((TextView) details.findViewById(R.id.nameTv)).getText().toString());
        // Visits show as a time and a name, joined with newlines.
        assertEquals("10:15  Dr. Meera Sethi\n11:40  Dr. Rohan Gill", ((TextView) details.findViewById(R.id.clientVisitsTv)).getText().toString());
        assertEquals("13:05  Lakshmi Medicos", ((TextView) details.findViewById(R.id.firmVisitsTv)).getText().toString());
        assertEquals("2026-12-01 10:15:00", ((TextView) details.findViewById(R.id.firstCallTv)).getText().toString());
    }

    /** mgr1's Daily Work Report from the Reports tile, on the day of 2026 (month 0-11) picked in its date picker. */
    private static DailyWorkReportsActivity teamDailyWork(AppTest test, int month, int day) throws InterruptedException {
        // The tile starts the DailyWorkReport class, which is used here through the
        // DailyWorkReportsActivity type.
        DailyWorkReportsActivity screen = Robolectric.buildActivity(com.reports.DailyWorkReport.class, ReportFileTest.report(ReportFileTest.signIn(test, true), "Daily Work Report")).setup().get();
        pickDate(screen, R.id.dateTv, 2026, month, day);
        return screen;
    }

    /** Taps the screen's date field and sets the day (month 0-11) in the date picker it opens. */
    private static void pickDate(android.app.Activity screen, int field, int year, int month, int day) {
        tap(screen.getWindow(), field);
        // The latest dialog after the tap is the picker the field opened. Its date is set before
        // its positive button is tapped, so the screen receives that date.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        tap(picker.getWindow(), picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    @Test
    public void teamDailyWorkRowShowsTheEmployeesPob() throws Exception {
        // Month 11 in the picker is December, so this reads the first of that month.
        DailyWorkReportsActivity screen = teamDailyWork(this, 11, 1);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 1);
        laidOut(screen.getWindow());
        assertEquals("5700.0", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pobCount)).getText().toString());   // Asha Rao's orders at her calls of the day
    }

    @Test
    public void teamDailyWorkCountsAnApprovedLeaveOfTheDay() throws Exception {
        // Month 10 in the picker is November.
        DailyWorkReportsActivity screen = teamDailyWork(this, 10, 5);   // Asha Rao's approved Sick Leave
        TextView onLeave = screen.findViewById(R.id.empOnLeaveTv);
        // The employee on an approved leave that day counts as on leave, so the not-reported
        // button shows zero.
        await(() -> "1".equals(onLeave.getText().toString()));
        assertEquals("Not Reported : 0", ((TextView) screen.findViewById(R.id.notReportedBtn)).getText().toString());
    }

    @Test
    public void sampleDistributionListsThePickedEmployeesQuantitiesAssignedAndGiven() throws Exception {
        // The flag is set to 1 in the manager's session before sign-in.
        Intent home = ReportFileTest.signIn(this, true, "is_sample_distribution_enabled", 1);
        com.reports.sample_adapter.SampleDistributionExcel screen = Robolectric.buildActivity(com.reports.sample_adapter.SampleDistributionExcel.class,
                ReportFileTest.report(home, "Sample Distribution Report")).setup().get();
        pickDate(screen, R.id.fromDateTv, 2026, 11, 1);
        // The range covers the whole month: picker month 11, days 1 to 31.
        pickDate(screen, R.id.toDateTv, 2026, 11, 31);
        Spinner employee = screen.findViewById(R.id.empSpn);
        choose(screen.getWindow(), employee, "Asha Rao");   // mgr1's rep
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        // The adapter can be unset until the reply arrives, hence the null check before the
        // two-row count.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(list);
        android.view.View cardoxil = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cardoxil 10 Tab", ((TextView) cardoxil.findViewById(R.id.drug_name)).getText().toString());
        // The first drug shows 40 assigned against 20 given.
        assertEquals("40", ((TextView) cardoxil.findViewById(R.id.quantity_assiged)).getText().toString());
        assertEquals("the seed's two handouts", "20", ((TextView) cardoxil.findViewById(R.id.quantity_given)).getText().toString());
    }

    @Test
    public void primarySalesFollowTheChosenMonthAndEmployeeDownToABillsItems() throws Exception {
        PrimarySalesMelveroActivity screen = Robolectric.buildActivity(PrimarySalesMelveroActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, true), "Primary Sales Report")).setup().get();
        ((Spinner) screen.findViewById(R.id.yearSpn)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        // Idling after the year pick lets its handling finish before the month and employee are
        // picked.
        idle();
        ((Spinner) screen.findViewById(R.id.monthSpn)).setSelection(11);
        ((Spinner) screen.findViewById(R.id.empSpn)).setSelection(2);   // Asha Rao, after the placeholder and the manager
        RecyclerView firms = screen.findViewById(R.id.mRecyclerView);
        await(() -> firms.getAdapter().getItemCount() == 2);
        // Month position 11 is sent as month 12, and employee position 2 as empId 101.
        assertEquals("12", backend.lastRequest("mobileapp/fetchFirmListOfPrimarySalesForApp").params.get("month"));
        assertEquals("101", backend.lastRequest("mobileapp/fetchFirmListOfPrimarySalesForApp").params.get("empId"));

        layout(firms);
        TextView first = firms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name);
        assertEquals("Lakshmi Medicos", first.getText().toString());
        // The second firm's row starts the bill list, carrying that firm's firm_id, 403.
        firms.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent firm = shadowOf(screen).getNextStartedActivity();
        assertEquals("403", firm.getStringExtra("firm_id"));

        PrimarySalesActivity bills = Robolectric.buildActivity(PrimarySalesActivity.class, firm).setup().get();
        RecyclerView billList = bills.findViewById(R.id.mRecyclerView);
        await(() -> billList.getAdapter().getItemCount() == 2);
        layout(billList);
        // A bill row's view link starts the details screen with the bill as a JSON string in
        // ps_details, checked here for its amount field.
        billList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.viewTv).performClick();
        Intent bill = shadowOf(bills).getNextStartedActivity();
        assertTrue(bill.getStringExtra("ps_details"), bill.getStringExtra("ps_details").contains("\"amount\":\"6578.00\""));

        PrimarySalesBillDetails items = Robolectric.buildActivity(PrimarySalesBillDetails.class, bill).setup().get();
        android.widget.LinearLayout table = items.findViewById(R.id.details_lay_hr_under);
        assertEquals(3, table.getChildCount());   // the header and two item lines
    }

    @Test
    public void primarySalesOfARepWithNoTeamAreListed() throws Exception {
        PrimarySalesMelveroActivity screen = Robolectric.buildActivity(PrimarySalesMelveroActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Primary Sales Report")).setup().get();
        ((Spinner) screen.findViewById(R.id.yearSpn)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        idle();
        ((Spinner) screen.findViewById(R.id.monthSpn)).setSelection(11);
        RecyclerView firms = screen.findViewById(R.id.mRecyclerView);
        await(() -> firms.getAdapter().getItemCount() == 2);
        // With no employee picked, the request still carries the rep's own id, 101.
        assertEquals("101", backend.lastRequest("mobileapp/fetchFirmListOfPrimarySalesForApp").params.get("empId"));
    }

    @Test
    public void firmCoverageCountsEachFirmsVisitsOfTheMonth() throws Exception {
        FirmCoverageReportActivity screen = Robolectric.buildActivity(FirmCoverageReportActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Firm Coverage Report")).setup().get();
        // Eight rows are expected: seven firms and a total row.
        RecyclerView firms = december(screen, 8);   // the seven firms and the total
        assertEquals("12", backend.lastRequest("mobileapp/fetchFirmCoverageReportAppNew").params.get("month"));
        assertEquals("Firm Coverage Report", ((TextView) screen.findViewById(R.id.txt)).getText().toString());
        // A positive height shows that the list is laid out below its headings rather than
        // collapsed.
        assertTrue("the list shows under its headings", firms.getHeight() > 0);
        android.view.View first = firms.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lakshmi Medicos (Ludhiana)", ((TextView) first.findViewById(R.id.report_name)).getText().toString());
        assertEquals("2", ((TextView) first.findViewById(R.id.report_count)).getText().toString());   // a call on the 1st, a closed visit on the 14th
    }

    @Test
    public void firmCoverageSortedByCountKeepsTheTotalLast() throws Exception {
        FirmCoverageReportActivity screen = Robolectric.buildActivity(FirmCoverageReportActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Firm Coverage Report")).setup().get();
        RecyclerView firms = december(screen, 8);
        // Tapping the count heading sorts by visit count, most visited first.
        tap(screen.getWindow(), screen.findViewById(R.id.countt));   // the most visited firms first
        laidOut(screen.getWindow());
        assertEquals("Lakshmi Medicos (Ludhiana)", ((TextView) firms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report_name)).getText().toString());
        // Position 7 lies off screen after the sort, so the list is scrolled there and laid out
        // again before its holder can be found; the total row stays at the end.
        firms.scrollToPosition(7);
        laidOut(screen.getWindow());
        assertEquals(screen.getString(R.string.total), ((TextView) firms.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.report_days)).getText().toString());
    }

    @Test
    public void firmCoverageStockistCategoryListsTheStockists() throws Exception {
        FirmCoverageReportActivity screen = Robolectric.buildActivity(FirmCoverageReportActivity.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Firm Coverage Report")).setup().get();
        december(screen, 8);
        // choose picks the spinner entry by its text; that category is sent as outlet_id 1 and the
        // list reloads.
        choose(screen.getWindow(), screen.findViewById(R.id.category_spn), "Melvero");   // the outlet type of the stockists
        RecyclerView firms = screen.findViewById(R.id.cardList);
        // Three rows show for that category, and the first two are checked by name.
        await(() -> firms.getAdapter().getItemCount() == 3);
        assertEquals("1", backend.lastRequest("mobileapp/fetchFirmCoverageReportAppNew").params.get("outlet_id"));
        laidOut(screen.getWindow());
        assertEquals("Punjab Pharma Distributors (Ludhiana)", ((TextView) firms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.report_name)).getText().toString());
        assertEquals("Doaba Distributors (Ludhiana)", ((TextView) firms.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.report_name)).getText().toString());
    }

    @Test
    public void coverageCountsEachDoctorsVisitsOfTheMonth() throws Exception {
        com.belnonia.fragments.ClientCoverageReport screen = Robolectric.buildActivity(com.belnonia.fragments.ClientCoverageReport.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "Coverage Report")).setup().get();
        // Seven rows are expected: six doctors and the total.
        RecyclerView doctors = december(screen, 7);   // the six doctors and the total
        assertEquals("12", backend.lastRequest("mobileapp/fetchDoctorCoverageReportAppNew").params.get("month"));
        assertTrue("the list shows under its headings", doctors.getHeight() > 0);
        android.view.View first = doctors.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Dr. Meera Sethi (Ludhiana)", ((TextView) first.findViewById(R.id.report_name)).getText().toString());
        assertEquals("3", ((TextView) first.findViewById(R.id.report_count)).getText().toString());   // a call on the 1st, closed visits on the 14th and 15th
    }

    @Test
    public void coverageCountsAVisitClosedInTheAppOnceSynchronized() throws Exception {
        // The doctor's count is read once before a visit is closed in the app and once more after
        // the dashboard has synchronised, and the second reading must be one higher.
        approvedPlanForToday("302", "0");
        Intent home = logIn("rep1");
        MainActivityDrawer drawer = homeWithTodaysVisits(home);
        // The baseline is read before the day starts, so it leaves out the visit closed below.
        int before = visits(home, "Dr. Rohan Gill");
        startDay(drawer);
        // The first visit of today's doctor list is checked in; closing it asks for a remark, and
        // the remark's OK closes the visit.
        com.adapter.CloseVisitNew call = checkIn(doctorVisits(drawer, 0), 0);
        android.app.Dialog remark = remarkOnClose(call);
        ((android.widget.EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        tap(remark.getWindow(), R.id.ok);
        SyncListsTest.synchronize(drawer);
        assertEquals(before + 1, visits(home, "Dr. Rohan Gill"));
    }

    /** The doctor's count on the Coverage Report (from its tile, this month): the visits of the month. */
    private int visits(Intent home, String doctor) throws InterruptedException {
        // Each call builds a fresh report screen from the tile without picking a period, so it
        // shows the current counts for this month.
        android.app.Activity screen = Robolectric.buildActivity(com.belnonia.fragments.ClientCoverageReport.class, ReportFileTest.report(home, "Coverage Report")).setup().get();
        RecyclerView doctors = screen.findViewById(R.id.cardList);
        await(() -> doctors.getAdapter() != null && doctors.getAdapter().getItemCount() > 0);
        laidOut(screen.getWindow());
        for (int i = 0; i < doctors.getAdapter().getItemCount(); i++) {
            android.view.View row = doctors.findViewHolderForAdapterPosition(i).itemView;
            // A row reads the doctor followed by a space and the city in parentheses, so matching
            // the name plus " (" skips a longer name with the same start; a name on no row fails
            // with an AssertionError.
            if (((TextView) row.findViewById(R.id.report_name)).getText().toString().startsWith(doctor + " ("))
                return Integer.parseInt(((TextView) row.findViewById(R.id.report_count)).getText().toString());
        }
        throw new AssertionError("no " + doctor);
    }

    /** Picks December 2026 on the coverage screen, waits for that many rows and lays the screen out (480×800): its list. */
    private static RecyclerView december(android.app.Activity screen, int rows) throws InterruptedException {
        ((Spinner) screen.findViewById(R.id.spnYear)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        // Idling after the year pick lets its handling run before the month is set.
        idle();
        ((Spinner) screen.findViewById(R.id.spnMonth)).setSelection(11);
        RecyclerView list = screen.findViewById(R.id.cardList);
        // The row count includes the total row, so callers pass the number of entries plus one.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Laying out the window creates holders for the rows that the callers read.
        laidOut(screen.getWindow());
        return list;
    }

    @Test
    public void doctorPlanningAchievementShowsEachPlanAgainstTheCallsPob() throws Exception {
        com.reports.BusinessPlanningReport screen = Robolectric.buildActivity(com.reports.BusinessPlanningReport.class, ReportFileTest.report(ReportFileTest.signIn(this, false), "POB Achievement")).setup().get();
        ((Spinner) screen.findViewById(R.id.spinner_year)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        // Idling after the year pick lets its handling finish before the month is picked.
        idle();
        ((Spinner) screen.findViewById(R.id.spinner_month)).setSelection(11);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("12", backend.lastRequest("sfareport/PlanningAchievementReport").params.get("month"));
        // The summary shows 4000.0 targeted with 2000.0 remaining, which is half, shown as 50.0%;
        // row percentages have two decimals, the summary one.
        assertEquals("4000.0", ((TextView) screen.findViewById(R.id.total_targeted)).getText().toString());
        assertEquals("2000.0", ((TextView) screen.findViewById(R.id.balance_amount)).getText().toString());
        assertEquals("50.0%", ((TextView) screen.findViewById(R.id.achievement)).getText().toString());
        layout(list);
        assertEquals("40.00%", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.achieved_percent)).getText().toString());
    }

    @Test
    public void callObjectiveReportListsEachObjectivesVisitsOnly() throws Exception {
        // The report fills today into its range on a pick, so the two visits of today fall in that
        // range and yesterday's visit falls outside it.
        java.time.LocalDate today = java.time.LocalDate.now(), yesterday = today.minusDays(1);
        Object[][] visits = {{"301", today, "Product detailing"}, {"302", today, "Sample drop"}, {"303", yesterday, "Product detailing"}};
        // Each visit is for rep1 (emp_id 101) with a start time at ten. Map.of allows at most ten
        // pairs and gives an immutable map, so each row is copied into a mutable HashMap before
        // the insert.
        for (Object[] v : visits)   // rep1's closed visits on the stand-in, under two objectives
            backend.insert("visit", new java.util.HashMap<>(java.util.Map.of("emp_id", "101", "client_id", v[0], "visit_date", v[1].toString(), "status", "50",
                    "pref_start_time", v[1] + " 10:00:00", "objective_name", v[2], "objective_remark", "Discussed " + v[2])));
        com.reports.CallobjectiveReport screen = Robolectric.buildActivity(com.reports.CallobjectiveReport.class,
                ReportFileTest.report(ReportFileTest.signIn(this, false), "Call Objective Report")).setup().get();
        Spinner objective = screen.findViewById(R.id.button);
        RecyclerView list = screen.findViewById(R.id.cardList);
        // Picking an objective fills in today's dates and lists only that objective's visits
        // within them.
        choose(screen.getWindow(), objective, "Sample drop");   // today's dates fill in
        await(() -> doctors(screen, list).equals(Arrays.asList("Dr. Rohan Gill")));
        assertEquals(today.format(java.time.format.DateTimeFormatter.ofPattern("dd-MM-yyyy")), ((TextView) screen.findViewById(R.id.fromdate)).getText().toString());
        assertEquals("Closed", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.statusValue)).getText().toString());
        choose(screen.getWindow(), objective, "Product detailing");
        await(() -> doctors(screen, list).equals(Arrays.asList("Dr. Meera Sethi")));
        // getMonthValue runs from 1 to 12, so one is taken off for the picker's 0 to 11 months.
        pickDate(screen, R.id.fromdate, yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());   // the range from yesterday
        // With yesterday in the range, the earlier detailing visit is listed too, ahead of today's
        // visit.
        await(() -> doctors(screen, list).equals(Arrays.asList("Dr. Neha Bansal", "Dr. Meera Sethi")));
        // The picker, the latest dialog before the row tap, is kept so the assert can tell a new
        // dialog apart from it.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        tap(screen.getWindow(), list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue("its pop-up", ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void callObjectiveReportShowsOnlyTheLastPickedFilter() throws Exception {
        String today = java.time.LocalDate.now().toString();
        for (String[] v : new String[][]{{"301", "Product detailing"}, {"302", "Sample drop"}})   // rep1's visits today, one under each objective
            backend.insert("visit", new java.util.HashMap<>(java.util.Map.of("emp_id", "101", "client_id", v[0], "visit_date", today, "status", "50",
                    "pref_start_time", today + " 10:00:00", "objective_name", v[1], "objective_remark", "Discussed " + v[1])));
        com.reports.CallobjectiveReport screen = Robolectric.buildActivity(com.reports.CallobjectiveReport.class,
                ReportFileTest.report(ReportFileTest.signIn(this, true), "Call Objective Report")).setup().get();
        Spinner employee = screen.findViewById(R.id.spntt), objective = screen.findViewById(R.id.button);
        RecyclerView list = screen.findViewById(R.id.cardList);
        idle();
        // The property is set only around these picks and cleared in finally, so other tests keep
        // the default spinner behaviour.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // each pick is told at the next layout, as on a device
        try {
            // Every matching position is selected in turn, which leaves the last match selected.
            for (int i = 0; i < employee.getCount(); i++) if (String.valueOf(employee.getItemAtPosition(i)).contains("Asha Rao")) employee.setSelection(i);
            laidOut(screen.getWindow());
            objective.setSelection(1);   // "Sample drop", picked before Asha Rao's report has come back
            laidOut(screen.getWindow());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        // The wait is for the visit of the picked objective; the equality below then rules out the
        // other objective's visit of the same day.
        await(() -> doctors(screen, list).contains("Dr. Rohan Gill"));
        assertEquals(Arrays.asList("Dr. Rohan Gill"), doctors(screen, list));   // not her Product detailing visit too
    }

    /** The doctors the report's list shows, laid out on the screen. */
    private static java.util.List<String> doctors(android.app.Activity screen, RecyclerView list) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // The window is laid out first so holders exist for every adapter position read below.
        laidOut(screen.getWindow());
        // A null adapter ends the loop at once and gives an empty list, so waits can poll this
        // before any reply has arrived.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++)
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.DrName)).getText().toString());
        return names;
    }
}
