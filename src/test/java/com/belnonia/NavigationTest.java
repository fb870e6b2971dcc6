/*
 * Walks the app's navigation as rep1 or mgr1 against the backend stub. openEveryTile lays a
 * dashboard grid out, clicks each tile and records the started screen with its from extra, or own
 * message when nothing starts. startScreen builds that screen from the tile's intent, recurses
 * into the business grid, and turns any throwable into a failure entry instead of stopping.
 * openEveryGrid runs this over the home and report grids after the sync, and two tests compare the
 * entries with the EVERYONE and MANAGER lists. The other tests cover drawer entries and logout,
 * manual and alarm-driven sync, announcements, tour-plan visits, call done, the command console,
 * notifications, PIN change and the home's locks.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** From the launcher to the dashboard, every tile and drawer entry, sync, and the home gates. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTest {

    /**
     * rep1 is the default user; the manager test signs in mgr1 by name.
     */
    private Intent logIn() throws InterruptedException {
        return logIn("rep1");
    }

    /**
     * Measuring 1080 wide by 60000 tall lays every tile out at once;
     * findViewHolderForAdapterPosition gives holders only for laid-out rows, so a screen-high grid
     * would leave later tiles null.
     */
    private static RecyclerView grid(Activity a) {
        RecyclerView grid = a.findViewById(R.id.dash_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 60000);
        return grid;
    }

    /** Taps each tile of the grid; each must start a screen that then starts without failing (the business grid's tiles too). */
    private List<String> openEveryTile(Activity host, List<String> failures) {
        RecyclerView grid = grid(host);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = grid.findViewHolderForAdapterPosition(i);
            String title = String.valueOf(((android.widget.TextView) h.itemView.findViewById(R.id.maintxt)).getText());
            // getNextStartedActivity pops one intent per call, so draining first ensures the
            // intent read after the click is this tile's.
            while (shadowOf(host).getNextStartedActivity() != null) { }   // what the screens before started themselves
            h.itemView.findViewById(R.id.main).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            // Nothing started means the tile showed its own dialog or message; the manager test
            // looks for this exact entry.
            if (next == null) { opened.add(title + " -> (own message)"); continue; }
            // An entry reads title -> short class name, plus /from when present: a tile starting
            // DoctorBusinessActivity with from self gives
            // com.business.DoctorBusinessActivity/self, while classes in the app's package get a
            // leading dot, as in .scheme.ProductListActivity.
            opened.add(title + " -> " + next.getComponent().getShortClassName() + (next.hasExtra("from") ? "/" + next.getStringExtra("from") : ""));
            opened.addAll(startScreen(next, title, failures));
        }
        return opened;
    }

    private List<String> startScreen(Intent next, String what, List<String> failures) {
        List<String> inner = new ArrayList<>();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, next).setup();
            // Only the business dashboard is entered, so recursion goes one grid deep and its
            // tiles' entries follow the business tile's.
            if (c.get() instanceof com.business.BusinessDash) inner.addAll(openEveryTile(c.get(), failures));
            c.pause().stop().destroy();
        } catch (Throwable t) {
            failures.add(what + ": " + t);
            t.printStackTrace();
        }
        return inner;
    }

    @Before
    public void spinnersNotifyAsOnADevice() {
        // With this property Robolectric calls selection listeners as a device does, so screens
        // that act on their spinners' first selection run that code while being opened.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Every tile of the home, business and report grids, as the user signs in; none fails to open. */
    private List<String> openEveryGrid(Intent home) throws Exception {
        // The sync must come first, since team screens read the zone's employees from the local
        // all_mrs table.
        loadZoneEmployees();
        assertEquals(new ComponentName(RuntimeEnvironment.getApplication(), MainActivityDrawer.class), home.getComponent());
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        List<String> failures = new ArrayList<>();
        List<String> opened = openEveryTile(drawer, failures);
        // The report grid is reached through the home's Reports tile and walked the same way;
        // failures from both grids are asserted together.
        opened.addAll(openEveryTile(Robolectric.buildActivity(com.adapter.ReportDrawer.class, tile(drawer, drawer.getString(R.string.reports))).setup().get(), failures));
        assertTrue(failures.toString(), failures.isEmpty());
        return opened;
    }

    /** The screens that every user reaches: each a key of DashboardAdapterNew, on the home, business or report grid. */
    private static final String[] EVERYONE = {"com.adapter.VisitDrawer", "com.PelvoLor.AddFirm", "com.Melvero.OrderHistoryMelvero", "com.PelvoLor.Pts_Ptr_Calculator",
            ".scheme.ProductListActivity", "com.PelvoLor.OutletOrderDashboard", ".referral.AllReferrals", ".eventgeneration.EventList",
            ".acknowledge_sample.AcknowledgeSampleActivity", ".OPDCamp.OPDCampActivity", "com.talrinor.CourseWorkDashboardActivity",
            "com.bribeno.TourPlanCalendar", "com.business.BusinessDash", "com.business.DoctorBusinessActivity/self",
            "com.business.DoctorBusinessActivity/planning", "com.business.DoctorBusinessActivity/salesplanning", "com.business.aws.AreaWiseSales",
            "com.business.hospitalsales.HospitalSalesList", ".graphsdata.DoctorBuisnessGraph", ".DoctorWiseProductBusiness",
            "com.reports.form_twelve.FormTwelveActivity"};   // behind the payroll flag, which both seed sessions carry
    /** A manager's team screens. */
    private static final String[] MANAGER = {"com.business.DoctorBusinessActivity/other", "com.business.sub_sales_planning.SubOrdinatesPlanningActivity"};

    /**
     * Matches the text after the arrow at the end of an entry, so a screen must include its /from
     * suffix, and an own-message entry never matches.
     */
    private static boolean reaches(List<String> opened, String screen) {
        return opened.stream().anyMatch(s -> s.endsWith("-> " + screen));
    }

    @Test
    public void loginReachesTheDashboardAndEveryTileOpensItsScreen() throws Exception {
        List<String> opened = openEveryGrid(logIn("rep1"));
        for (String screen : EVERYONE) assertTrue(screen + " in " + opened, reaches(opened, screen));
        // A rep's walk must not start a manager screen, and no entry may even carry the
        // accompanied-visits title.
        for (String screen : MANAGER) assertTrue(screen + " in " + opened, !reaches(opened, screen));
        assertTrue(opened.toString(), opened.stream().noneMatch(s -> s.startsWith(RuntimeEnvironment.getApplication().getString(R.string.manager_visits))));
    }

    @Test
    public void aManagerAlsoReachesTheTeamsBusinessAndAccompaniedVisits() throws Exception {
        Intent home = logIn("mgr1");
        List<String> opened = openEveryGrid(home);
        for (String screen : EVERYONE) assertTrue(screen + " in " + opened, reaches(opened, screen));
        for (String screen : MANAGER) assertTrue(screen + " in " + opened, reaches(opened, screen));
        // accompanied visits wait for the day's start of work, with the app's own message
        String visits = RuntimeEnvironment.getApplication().getString(R.string.manager_visits);
        // Before the day starts, this tile starts nothing, so its entry is the title followed by
        // own message.
        assertTrue(opened.toString(), opened.contains(visits + " -> (own message)"));

        // the day started from the drawer's Today's Work, the tile opens them, with the team the sync loaded
        Intent next = tile(startDay(home), visits);
        assertEquals(com.reports.accompanied_by.AccompaniedVisitActivity.class.getName(), next.getComponent().getClassName());
        Activity accompanied = Robolectric.buildActivity(com.reports.accompanied_by.AccompaniedVisitActivity.class, next).setup().get();
        android.widget.Spinner team = accompanied.findViewById(R.id.empSpn);
        assertTrue(String.valueOf(team.getAdapter().getCount()), team.getAdapter().getCount() > 2);   // select, All, then the team
    }

    /** The zone's employees, which the team filters list, come with the lists the sign-in's sync loads. */
    private void loadZoneEmployees() throws InterruptedException {
        runSync();
        // The count comes back as text; above zero means the sync filled all_mrs.
        assertTrue(Integer.parseInt(first("SELECT COUNT(*) FROM all_mrs")) > 0);
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        Intent home = logIn();
        loadZoneEmployees();
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        List<String> failures = new ArrayList<>();
        NavigationView nav = drawer.findViewById(R.id.navigation_view);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            // Logout would end the session and Synchronize starts a service rather than an
            // activity, so both are tested on their own.
            if (!item.isVisible() || item.getItemId() == R.id.Logout || item.getItemId() == R.id.Synchronize) continue;
            nav.getMenu().performIdentifierAction(item.getItemId(), 0);
            Intent next = shadowOf(drawer).getNextStartedActivity();
            // Every other visible entry must start an activity, which is then opened like a
            // tile's, with failures gathered.
            assertNotNull(item.getTitle() + " opens nothing", next);
            opened.add(item.getTitle() + " -> " + next.getComponent().getShortClassName());
            startScreen(next, String.valueOf(item.getTitle()), failures);
        }
        nav.getMenu().performIdentifierAction(R.id.Logout, 0);   // logout: back to the launcher, the task cleared
        Intent out = shadowOf(drawer).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK empties the task, so Back cannot return to the signed-in
        // screens.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(failures.toString(), failures.isEmpty());
    }

    @Test
    public void synchronizeUploadsAQueuedChangeAndTheSpinnerStops() throws Exception {
        Intent home = logIn();
        // Starting the day queues a start_work change, giving the sync something to upload.
        MainActivityDrawer drawer = startDay(home);   // work the app queues for the server
        NavigationView nav = drawer.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.Synchronize, 0);
        View spinner = drawer.findViewById(R.id.progress_spinner);
        // The spinner shows as soon as Synchronize is chosen, before the service has run.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // the drawer starts the sync service; on a device the system runs it
        Intent sync = null;
        // Drains every started service and keeps the last, which is the drawer's sync start.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) sync = started;
        assertEquals("activityIns", sync.getStringExtra("from"));
        // Robolectric does not run started services, so location_service is built from that intent
        // and its start command called directly.
        Robolectric.buildService(location_service.class, sync).create().startCommand(0, 1);
        // the drawer polls the sync counters once a second
        await(() -> {
            // Each pass moves the main looper on by one second without real waiting, until the
            // drawer's check hides the spinner.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return spinner.getVisibility() == View.GONE;
        });
        // The queued change reached the stub's change_log as start_work.
        assertEquals("start_work", backend.table("change_log").get(0).get("Action"));
    }

    @Test
    public void aPendingAnnouncementIsShownFirstAndClearedWhenRead() throws Exception {
        // Inserted before sign-in, so the home finds the announcement pending on its first start.
        backend.insert("announcement", com.belnonia.stub.BackendStub.map("emp_id", "101",
                "message", "PHA+TmV3IGRldGFpbGluZyBhaWRzIGFyZSBpbiB0aGUgRmlsZXMgdGFiLjwvcD4=", "is_read", "0"));   // posted by the office
        Intent home = logIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        // The home starts the announcement screen at once, before the dashboard is used.
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(com.belnonia.announcement.AnnouncementActivity.class.getName(), next.getComponent().getClassName());
        Activity announcement = Robolectric.buildActivity(com.belnonia.announcement.AnnouncementActivity.class, next).setup().get();
        announcement.findViewById(R.id.submit).performClick();
        await(announcement::isFinishing);
        // Acknowledging sets is_announcement to 0 locally and marks the stub's row, id 2, as read.
        assertEquals(0, prefs.getInt("is_announcement", -1));
        assertEquals("1", backend.find("announcement", "id", "2").get("is_read"));
    }

    @Test
    public void homeMakesTodaysVisitsFromTheApprovedTourPlan() throws Exception {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "id", "101").get("session");
        session.put("is_tour_with_client", 1);   // the company plans tours doctor-wise, kept on the server
        session.put("is_tp_online", 1);
        // Doctor 302 is made inactive on the stub, so the sync brings it down inactive and no
        // visit is made for it.
        backend.find("client", "id", "302").put("is_active", "0");
        // today's plan, approved by the manager: doctors 301 and 302, and 303 as a deviation
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date());
        // Any seeded plan for today is removed so this one alone decides today's visits.
        backend.table("tourplan").removeIf(t -> today.equals(t.get("visit_date")));
        // client_ids and deviated_client_ids are comma-separated; both the plan and its deviation
        // are approved.
        backend.insert("tourplan", com.belnonia.stub.BackendStub.map("emp_id", "101", "visit_date", today, "city", "Ludhiana", "is_approved", "1",
                "client_ids", "301,302", "deviated_client_ids", "303", "deviation", "", "deviation_reason", "", "date_created", today + " 08:00:00",
                "submit_date", today, "other_notes", "", "deviated_client_reason", "", "skipped_ids_json", "0", "skipped_clientids", "0", "is_deviation_approved", "1"));
        Intent home = logIn();
        runSync();   // the zone's doctors, 302 inactive
        // the tour plan calendar (drawer Calendar) loads the month's plan; back home, today's visits are made from it
        entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.Calendar, com.adapter.VisitCalendarDrawer.class);
        // Opening the calendar fetches the month's plan into tour_status; the key is today's year
        // and month, e.g. 2026-12 from 2026-12-16.
        await(() -> "1".equals(first("SELECT is_approved FROM tour_status WHERE tour_month = '" + today.substring(0, 7) + "'")));

        // The first home start ran before the plan was stored; starting it again makes today's
        // visits during setup.
        Robolectric.buildActivity(MainActivityDrawer.class, home).setup();

        // the active planned and deviated doctors get a visit each, queued for sync; the inactive one none
        assertEquals("2", first("SELECT COUNT(*) FROM Workoder_today WHERE status = '10' AND start_date = '" + today + "'"));
        assertEquals("0", first("SELECT COUNT(*) FROM Workoder_today WHERE client_id = '302'"));
        assertEquals("2", first("SELECT COUNT(*) FROM change_log WHERE Action = 'VA' AND Is_Sync = '0'"));
    }

    @Test
    public void theCallDoneTileRecordsACallOnceWorkHasStarted() throws Exception {
        Intent home = logIn();
        String callDone = RuntimeEnvironment.getApplication().getString(R.string.call_done_dash);
        // Before the day starts the tile only shows a dialog, and no visit reaches the stub.
        tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), callDone);   // work not started yet: only the app's message
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, backend.table("simplified_visit").size());

        tile(startDay(home), callDone);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the call-done dialog opens the reason dialog once the looper runs; its OK
        // sends the visit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.reasonEdt)).setText("Met the chemist");
        reason.findViewById(R.id.okBtn).performClick();
        await(() -> backend.table("simplified_visit").size() == 1);
        assertEquals("Met the chemist", backend.table("simplified_visit").get(0).get("remark"));
        assertEquals("Other", backend.table("simplified_visit").get(0).get("client_type"));
    }

    @Test
    public void theCommandConsoleRunsTheServersQueuedCommandAndReportsIt() throws Exception {
        // An old dated row with Visit_id stale gives the console's command something to remove.
        backend.insert("notification", com.belnonia.stub.BackendStub.map("emp_id", "101", "date", "2026-11-01 08:00:00", "Visit_id", "stale", "Message", "old"));
        Intent home = logIn();
        runSync();   // the rep's notifications, the stale one too
        // Three local rows: the rep's two notifications plus the stale one.
        assertEquals("3", first("SELECT COUNT(*) FROM notification"));
        Activity drawer = entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.command, com.adapter.CommandDrawer.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drawer.findViewById(R.id.btn_open_commands).performClick();
        Intent console = shadowOf(drawer).getNextStartedActivity();
        Activity commands = Robolectric.buildActivity(com.belnonia.fragments.commands_from_forget.class, console).setup().get();
        // doctorupdate runs the stub's queued command 1 and reports it done by setting its status
        // to 1.
        commands.findViewById(R.id.doctorupdate).performClick();
        await(() -> "1".equals(backend.find("server_command", "id", "1").get("status")));
        assertEquals("2", first("SELECT COUNT(*) FROM notification"));
        assertEquals("0", first("SELECT COUNT(*) FROM notification WHERE Visit_id = 'stale'"));
        assertEquals("only the app's own operations run", "0", backend.find("server_command", "id", "2").get("status"));
    }

    @Test
    public void notificationsAreListedNewestFirst() throws Exception {
        Intent home = logIn();
        runSync();   // the rep's two notifications
        Activity screen = entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.Notification, com.adapter.NotificationDrawer.class);
        android.widget.ListView list = screen.findViewById(R.id.notification_list);
        assertEquals(2, list.getAdapter().getCount());
        // Each item is date and message on two lines; the December entry comes first, so newer
        // dates lead.
        assertEquals("2026-12-01 09:00:00\nExpense of 02-11-2026 is approved", list.getAdapter().getItem(0));
    }

    @Test
    public void thePinIsChangedOnTheServerAndForTheNextStart() throws Exception {
        Intent home = logIn();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Activity settings = entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.Settings, com.adapter.SettingsDrawer.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.findViewById(R.id.lay_reset_pin).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        Activity reset = Robolectric.buildActivity(com.belnonia.fragments.ResetPinFragment.class, next).setup().get();
        ((EditText) reset.findViewById(R.id.oldpin)).setText("11111");   // a wrong old PIN is refused here
        ((EditText) reset.findViewById(R.id.newpin)).setText("54321");
        ((EditText) reset.findViewById(R.id.confirmpin)).setText("54321");
        reset.findViewById(R.id.submit).performClick();
        // The old PIN is checked on the device, so no change request is sent.
        assertEquals(reset.getString(R.string.old_pin_not_valid), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, backend.lastRequest("mobileapp/changeMobileLoginPin"));

        ((EditText) reset.findViewById(R.id.oldpin)).setText("12345");
        // With the right old PIN the change is sent; it must land in preferences and in the stub's
        // session, so the next start uses 54321.
        reset.findViewById(R.id.submit).performClick();
        await(() -> "54321".equals(prefs.getString("LOGINPIN", null)));
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "id", "101").get("session");
        assertEquals("54321", session.get("LOGINPIN"));
    }

    @Test
    public void homeGatesOpenBeforeTheDashboardIsUsed() throws Exception {
        // business not submitted: the server's session locks the home; its DO IT NOW opens business entry for the team
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "id", "101").get("session");
        // is_eligible 0 with redirect_to 1 makes the home show its lock; the positive button
        // starts DoctorBusinessActivity with from other.
        session.put("is_eligible", 0);
        session.put("redirect_to", 1);
        Intent home = logIn();
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        androidx.appcompat.app.AlertDialog lock = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        lock.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent business = shadowOf(drawer).getNextStartedActivity();
        assertEquals(com.business.DoctorBusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("other", business.getStringExtra("from"));

        // a payment due closes the app behind its notice
        session.put("is_eligible", 1);
        // Eligibility is restored so only the payment flag acts on the second sign-in.
        session.put("is_payment_due", "1");
        home = logIn();
        MainActivityDrawer due = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        assertEquals(com.belnonia.payment_action.PaymentDueActivity.class.getName(), shadowOf(due).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSetsTheHalfHourlyBackgroundSync() throws Exception {
        Intent home = logIn();
        android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Allowing exact alarms before the home starts keeps its scheduling from being refused.
        org.robolectric.shadows.ShadowAlarmManager.setCanScheduleExactAlarms(true);
        Robolectric.buildActivity(MainActivityDrawer.class, home).setup();
        org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertNotNull("no background sync alarm", alarm);
        // The trigger must lie over 29 minutes ahead, a margin under 30 that leaves room for the
        // time the test itself takes.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 29 * 60 * 1000);

        // when it fires, the sync service starts and the next alarm is set
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        // Services started earlier were drained, so the service read after firing is the alarm's.
        shadowOf(alarms).fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The alarm's start carries from NetWatcher, unlike the drawer's activityIns.
        assertEquals("NetWatcher", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getStringExtra("from"));
        // Firing schedules the next alarm, so the background sync keeps repeating.
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
