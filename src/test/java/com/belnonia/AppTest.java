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

    /** Taps the (visible) entry of the screen's side drawer and starts the screen it opens. */
    protected static <T extends Activity> T entry(Activity drawer, int item, Class<T> screen) {
        while (shadowOf(drawer).getNextStartedActivity() != null) { }
        android.view.Menu menu = ((com.google.android.material.navigation.NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        Intent next = shadowOf(drawer).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
