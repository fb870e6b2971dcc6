package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.FirmOfflineVisitFragment;
import com.PelvoLor.FirmOffline.FirmSkipVisitActivity;
import com.PelvoLor.FirmOffline.MelveroCheckinOfflineActivity;
import com.PelvoLor.MelveroCheckinActivity;
import com.PelvoLor.MelveroVisitActivity;
import com.PelvoLor.MelveroVisitfragment;
import com.PelvoLor.melvero_check_out_summery.MelveroCheckOutSummeryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** C1: firm visit lists (report, online tab, offline tab), check-in, close, skip and the closed visit's summary. */
@RunWith(RobolectricTestRunner.class)
public class FirmVisitTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

    @Before
    public void session() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");   // selections notify as on a device
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("empID", "E900").putString("userId", "900").putString("username", "rep9").commit();
    }

    private RecyclerView listOf(AppCompatActivity host, int count) throws InterruptedException {
        RecyclerView list = host.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    private AppCompatActivity host(Fragment tab) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    @Test
    public void reportListsTodaysVisitsAndOpensAClosedOnesSummary() throws Exception {
        backend.insert("firm_visit", map("client_id", "401", "empids", "E900", "start_date", today, "status", "10"));
        backend.insert("firm_visit", map("client_id", "402", "empids", "E900", "start_date", today, "status", "50",
                "pref_start_time", "10:00:00", "pref_end_time", "10:30:00", "other_notes", "Stock checked"));
        MelveroVisitActivity report = Robolectric.buildActivity(MelveroVisitActivity.class,
                new Intent(context, MelveroVisitActivity.class).putExtra("formAdmin", true)).setup().get();
        RecyclerView list = listOf(report, 2);

        list.getChildAt(0).performClick();   // a new visit: the report only shows it
        assertEquals(null, shadowOf(report).getNextStartedActivity());
        list.getChildAt(1).performClick();
        Intent summary = shadowOf(report).getNextStartedActivity();
        assertEquals(MelveroCheckOutSummeryActivity.class.getName(), summary.getComponent().getClassName());
        MelveroCheckOutSummeryActivity screen = Robolectric.buildActivity(MelveroCheckOutSummeryActivity.class, summary).setup().get();
        assertEquals("Stock checked", ((TextView) screen.findViewById(R.id.remark)).getText().toString());
        assertEquals("City Care Pharmacy (Chemist)", ((TextView) screen.findViewById(R.id.firm_name)).getText().toString());
    }

    @Test
    public void ownVisitIsCheckedInAndClosedWithARemark() throws Exception {
        Map<String, Object> visit = backend.insert("firm_visit", map("client_id", "403", "empids", "E900", "start_date", today, "status", "10"));
        AppCompatActivity host = host(new MelveroVisitfragment());
        listOf(host, 1).getChildAt(0).performClick();
        Intent checkin = shadowOf(host).getNextStartedActivity();
        assertEquals(MelveroCheckinActivity.class.getName(), checkin.getComponent().getClassName());

        MelveroCheckinActivity screen = Robolectric.buildActivity(MelveroCheckinActivity.class, checkin).setup().get();
        screen.findViewById(R.id.checkin).performClick();
        await(() -> visit.get("pref_start_time") != null);
        screen.findViewById(R.id.checkout).performClick();   // no remark: refused on the screen
        assertNotNull(((EditText) screen.findViewById(R.id.remark)).getError());
        assertEquals("10", visit.get("status"));

        ((EditText) screen.findViewById(R.id.remark)).setText("Order discussed");
        screen.findViewById(R.id.checkout).performClick();
        await(() -> "50".equals(visit.get("status")));
        assertEquals("Order discussed", visit.get("other_notes"));
        assertTrue(screen.isFinishing());
    }

    private String column(String sql) {
        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Picks an option of the visit's options dialog. */
    private static void choose(int option) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, option, option);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void offlineVisitIsClosedOrSkippedLocallyAndQueuedForSync() throws Exception {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO all_mrs(emp_id, username, user_id) VALUES ('E900', 'rep9', '900')");
        db.execSQL("INSERT INTO outlets(firm_name, firm_id, city, type, outlet_type_id, latitude, longitude, firm_code) VALUES ('Lakshmi Medicos', 401, 'Ludhiana', 'Chemist', 2, '', '', 'CH401')");
        db.execSQL("INSERT INTO outlets(firm_name, firm_id, city, type, outlet_type_id, latitude, longitude, firm_code) VALUES ('Punjab Pharma Distributors', 403, 'Ludhiana', 'Stockist', 1, '', '', 'ST403')");
        db.execSQL("INSERT INTO firm_workorder(app_id, client_id, empids, start_date, status, type) VALUES ('visit-firm-1', '401', 'E900', ?, '10', 'Chemist')", new Object[]{today});
        db.execSQL("INSERT INTO firm_workorder(app_id, client_id, empids, start_date, status, type) VALUES ('visit-firm-2', '403', 'E900', ?, '10', 'Stockist')", new Object[]{today});
        db.close();
        AppCompatActivity host = host(new FirmOfflineVisitFragment());
        RecyclerView list = listOf(host, 2);

        list.getChildAt(0).performClick();
        choose(0);   // go to visit
        Intent checkin = shadowOf(host).getNextStartedActivity();
        MelveroCheckinOfflineActivity screen = Robolectric.buildActivity(MelveroCheckinOfflineActivity.class, checkin).setup().get();
        screen.findViewById(R.id.checkin).performClick();
        assertFalse(column("SELECT pref_start_time FROM firm_workorder WHERE app_id = 'visit-firm-1'").isEmpty());
        ((EditText) screen.findViewById(R.id.remark)).setText("Collected order");
        screen.findViewById(R.id.checkout).performClick();
        assertEquals("50", column("SELECT status FROM firm_workorder WHERE app_id = 'visit-firm-1'"));
        assertEquals("Collected order", column("SELECT other_notes FROM firm_workorder WHERE app_id = 'visit-firm-1'"));
        assertEquals("CLOSE_FIRM", column("SELECT Action FROM change_log WHERE Work_id = 'visit-firm-1' AND Is_Sync = '0'"));
        assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("index", -1));

        list.getChildAt(1).performClick();
        choose(1);   // skip visit
        FirmSkipVisitActivity skip = Robolectric.buildActivity(FirmSkipVisitActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        skip.findViewById(R.id.submit).performClick();   // no reason: refused
        assertEquals("10", column("SELECT status FROM firm_workorder WHERE app_id = 'visit-firm-2'"));
        ((EditText) skip.findViewById(R.id.reason)).setText("Shop closed");
        skip.findViewById(R.id.submit).performClick();
        assertEquals("40", column("SELECT status FROM firm_workorder WHERE app_id = 'visit-firm-2'"));
        assertEquals("SKIP_FIRM", column("SELECT Action FROM change_log WHERE Work_id = 'visit-firm-2'"));
    }
}
