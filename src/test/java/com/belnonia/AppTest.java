package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: a fresh backend stand-in on a free port for each test, with the app's
 * server setting pointed at it, and a wait for replies that come back on the main looper.
 */
public abstract class AppTest {
    protected BackendStub backend;

    @Before
    public void startBackend() {
        // each test's stand-in is a new server: no pooled connection may outlive the one before
        System.setProperty("http.keepAlive", "false");
        androidPlatformForRetrofit();
        backend = BackendStub.start(0);
        LoginActivity.setServer(backend.baseUrl());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Retrofit picks its platform once, when first loaded: as on a device, its replies come back on the main thread. */
    private static void androidPlatformForRetrofit() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, AppTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /**
     * Signs in through LoginActivity as a seed user (rep1 / mgr1, password user + "pass") as a user would (with the
     * password, also when someone signed in before),
     * and returns the screen it hands on to (the dashboard).
     */
    protected Intent logIn(String user) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.view.View usePassword = login.findViewById(R.id.tvUsePassword);
        if (usePassword.getVisibility() == android.view.View.VISIBLE) usePassword.performClick();   // signed in before: PIN asked
        ((EditText) login.findViewById(R.id.etUsername)).setText(user);
        ((EditText) login.findViewById(R.id.etPassword)).setText(user + "pass");
        while (shadowOf(login).getNextStartedActivity() != null) { }   // screens started before this sign-in are not its hand-off
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /**
     * Runs the sync service the app last started (on a device the system runs it), which also loads
     * the lists the screens read, and waits until it is done.
     */
    protected static void runSync() throws InterruptedException {
        Intent sync = null;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) sync = started;
        assertTrue("no sync started", sync != null);
        CommonUtilities.pendingCount = 0;
        Robolectric.buildService(location_service.class, sync).create().startCommand(0, 1);
        await(() -> CommonUtilities.pendingCount == 1);
    }

    /** Lays the list out on a tall screen, so that every row is bound. */
    protected static RecyclerView measured(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        return list;
    }

    /** Taps the dashboard tile of that title and starts the screen it opens. */
    protected static <T extends Activity> T openTile(Intent home, String title, Class<T> screen) {
        Intent next = tile(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), title);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps the tile (of R.id.dash_recyclerview) whose title reads title, and returns the screen it starts. */
    protected static Intent tile(Activity home, String title) {
        RecyclerView grid = measured(home.findViewById(R.id.dash_recyclerview));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            String text = String.valueOf(((TextView) item.findViewById(R.id.maintxt)).getText());
            titles.add(text);
            if (!text.equalsIgnoreCase(title)) continue;
            item.findViewById(R.id.main).performClick();
            return shadowOf(home).getNextStartedActivity();
        }
        throw new AssertionError("no tile " + title + " in " + titles);
    }

    /** The first column of the query's first row in the app's local database, or null. */
    protected static String first(String sql) {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Runs the main looper until done holds (background calls finish on their own threads). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** From the Doctors tile's own list, picks entry of the card menu of the doctor of that name and returns the screen it starts. */
    protected static Intent clientMenu(Intent home, String doctor, int entry) {
        com.adapter.ClientDrawer clients = openTile(home, "Doctors", com.adapter.ClientDrawer.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView mine = measured(clients.findViewById(R.id.cardList));
        for (int i = 0; i < mine.getAdapter().getItemCount(); i++) {
            View row = mine.findViewHolderForAdapterPosition(i).itemView;
            if (!doctor.equals(String.valueOf(((TextView) row.findViewById(R.id.client_name)).getText()))) continue;
            row.findViewById(R.id.client_menu).performClick();
            org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(entry, 0);
            return shadowOf(clients).getNextStartedActivity();
        }
        throw new AssertionError("no " + doctor);
    }

    /** Starts the day as the user does (the drawer's Today's Work, Start work, yes); returns the dashboard. */
    protected static MainActivityDrawer startDay(Intent home) {
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        startDay(drawer);
        return drawer;
    }

    /** The server's approved tour plan of the user (employee id empId) for day in city, which the online calendar (is_tp_online) loads. */
    protected void approvedPlanOnServer(String user, String empId, String day, String city) {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", user).get("session");
        session.put("is_tp_online", 1);
        backend.insert("tourplan", BackendStub.map("emp_id", empId, "visit_date", day, "city", city, "is_approved", "1", "deviation", "",
                "deviation_reason", "", "date_created", "", "submit_date", "", "other_notes", "", "client_ids", "0", "deviated_client_ids", "0",
                "deviated_client_reason", "", "skipped_clientids", "0", "skipped_ids_json", "0", "is_deviation_approved", "0"));
    }

    /** From the Calendar tile: taps the planned day, "add firm visit" and the day's city, and returns the firm-visit screen it opens. */
    protected static androidx.fragment.app.Fragment firmVisitPlanning(Intent home, String day) throws InterruptedException {
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        androidx.appcompat.app.AppCompatActivity calendar = Robolectric.buildActivity(com.adapter.VisitCalendarDrawer.class,
                tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        android.widget.GridView grid = calendar.findViewById(R.id.gridview);
        await(() -> first("SELECT city FROM bribeno WHERE visit_date = '" + day + "'") != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (String.valueOf(Integer.parseInt(day.substring(8))).equals(((TextView) cell.findViewById(R.id.date)).getText().toString()))
                grid.performItemClick(cell, i, i);
        }
        android.app.Dialog choice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RadioButton) choice.findViewById(R.id.add_firm_visitradio)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        android.app.Dialog cities = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) cities.findViewById(500)).setChecked(true);   // the day's (first) city
        cities.findViewById(R.id.btnOk).performClick();
        calendar.getSupportFragmentManager().executePendingTransactions();
        return calendar.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * The office's approved plan of today for rep1 on the server (client ids, skipped ids), with the session flags that plan
     * online and make today's visits from the plan.
     */
    protected void approvedPlanForToday(String clients, String skipped) {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tour_with_client", 1);
        session.put("is_tp_online", 1);
        String today = com.utils.Utils.getDateOnly();
        java.util.Map<String, Object> day = new java.util.HashMap<>(backend.find("tourplan", "emp_id", "101"));
        backend.table("tourplan").removeIf(t -> today.equals(t.get("visit_date")));
        day.putAll(BackendStub.map("visit_date", today, "client_ids", clients, "skipped_clientids", skipped, "deviated_client_ids", "0"));
        backend.table("tourplan").add(day);
    }

    /** The sign-in's load (doctors), the CALENDAR tile (the month's plan), then home again, which makes today's visits. */
    protected static MainActivityDrawer homeWithTodaysVisits(Intent home) throws InterruptedException {
        runSync();
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        Robolectric.buildActivity(com.adapter.VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup();
        await(() -> first("SELECT is_approved FROM tour_status") != null);
        return Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
    }

    /** Starts the day's work (head quarter) from the drawer's Today's Work entry. */
    protected static void startDay(MainActivityDrawer home) {
        while (shadowOf(home).getNextStartedActivity() != null) { }
        ((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.start_work, 0);
        Activity day = Robolectric.buildActivity(com.belnonia.start_work.StartWorkActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        day.findViewById(R.id.startWorkBtn).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("day started", day.isFinishing());
    }

    /** The VISITS tile's doctor visits, tab 0 (today) or 1 (the month), laid out. */
    protected static RecyclerView doctorVisits(MainActivityDrawer home, int tab) throws InterruptedException {
        Activity visits = Robolectric.buildActivity(com.adapter.VisitDrawer.class, tile(home, home.getString(R.string.visits_dash))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = visits.findViewById(R.id.visit_pager);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null);
        return measured(list);
    }

    /** Taps today's visit at that row, Go to visit, and checks in: returns the call screen the check-in opens. */
    protected static com.adapter.CloseVisitNew checkIn(RecyclerView todays, int row) {
        todays.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.linMain).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnComptLabel).performClick();
        Activity checkin = Robolectric.buildActivity(com.adapter.CheckinDrawer.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        checkin.findViewById(R.id.checkin_btn).performClick();
        com.adapter.CloseVisitNew call = Robolectric.buildActivity(com.adapter.CloseVisitNew.class, shadowOf(checkin).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    /** On a checked-in call, taps Next on its two steps where it shows: returns the remark pop-up that closing the visit asks for. */
    protected static android.app.Dialog remarkOnClose(com.adapter.CloseVisitNew call) {
        for (int i = 0; i < 2; i++) tap(call.getWindow(), call.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next));
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Taps the (visible) entry of the screen's side drawer and starts the screen it opens. */
    protected static <T extends Activity> T entry(Activity drawer, int item, Class<T> screen) {
        return entryScreen(drawer, item, screen).get();
    }

    /** As entry, keeping the started screen's controller, so that a test can turn or leave it. */
    protected static <T extends Activity> ActivityController<T> entryScreen(Activity drawer, int item, Class<T> screen) {
        while (shadowOf(drawer).getNextStartedActivity() != null) { }
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /**
     * Lays the window out on a 480×800 screen, scrolls the view into it as a user would, and taps it where it shows, as
     * a finger does: it must show, with a size (an image view with its image). A view drawn over it takes the tap.
     */
    protected static void tap(android.view.Window window, View target) {
        shadowOf(Looper.getMainLooper()).idle();   // a window just shown is attached on the looper
        View screen = laidOut(window);
        assertTrue("shown, with a size", target.isShown() && target.getWidth() > 0 && target.getHeight() > 0);
        if (target instanceof android.widget.ImageView) org.junit.Assert.assertNotNull("with an image", ((android.widget.ImageView) target).getDrawable());
        target.requestRectangleOnScreen(new android.graphics.Rect(0, 0, target.getWidth(), target.getHeight()), true);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        assertTrue("on the screen", x >= 0 && x < 480 && y >= 0 && y < 800);
        long t = android.os.SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the window's view of that id where it shows (see tap(Window, View)), found once the window is laid out. */
    protected static void tap(android.view.Window window, int id) {
        tap(window, laidOut(window).findViewById(id));
    }

    /** A camera app on the device, with the permission to use it granted, as a photo taken from a screen needs. */
    protected static void cameraInstalled() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Taps the dropdown where it shows and, in the list it opens, the entry that reads text: the list closes and the dropdown holds it. */
    protected static void choose(android.view.Window window, android.widget.Spinner spinner, String text) {
        tap(window, spinner);
        android.widget.PopupWindow dropdown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dropdown.isShowing());
        View content = dropdown.getContentView();
        android.widget.ListView items = content instanceof android.widget.ListView ? (android.widget.ListView) content : (android.widget.ListView) ((android.view.ViewGroup) content).getChildAt(0);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // the pick is told once, at the dropdown's next layout, as on a device
        try {
            for (int i = 0; i < items.getAdapter().getCount(); i++) if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) items.performItemClick(null, i, i);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
        laidOut(window);
        shadowOf(Looper.getMainLooper()).idle();
        org.junit.Assert.assertFalse(dropdown.isShowing());
        assertEquals(text, String.valueOf(spinner.getSelectedItem()));
    }

    /** The window's decor view, laid out on a 480×800 screen. */
    protected static View laidOut(android.view.Window window) {
        View screen = window.getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        return screen;
    }
}
