package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.Adapter_allVisits;
import com.adapter.CheckinDrawer;
import com.adapter.New_Feedback;
import com.adapter.SkipDrawer;
import com.belnonia.fragments.DoctorVisitFragment;
import com.belnonia.fragments.View_visit_count_offine;
import com.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A6 visit lists, A7 check in / skip, A9 a closed visit's details: the rep's own visits kept on the device. */
@RunWith(RobolectricTestRunner.class)
public class VisitDoctorVisitsTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String today = Utils.getDateOnly();

    @Before
    public void repWithThreeVisitsToday() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma")
                .putString("userId", "101").putString("empID", "101").putString("username", "Asha Rao").commit();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        client(db, "301", "Dr. Meera Sethi");
        client(db, "302", "Dr. Rohan Gill");
        client(db, "304", "Dr. Arjun Malhotra");
        visit(db, "W1", "O1", "301", "Dr. Meera Sethi", 10);
        visit(db, "W2", "O2", "302", "Dr. Rohan Gill", 10);
        visit(db, "W3", "O3", "304", "Dr. Arjun Malhotra", 50);
        db.close();
    }

    private void client(SQLiteDatabase db, String id, String name) {
        db.execSQL("INSERT INTO Client(client_id, DrName, speciality, Drcity, DrContact) VALUES (?, ?, 'Cardiologist', 'Ludhiana', '9810000301')",
                new Object[]{id, name});
    }

    private void visit(SQLiteDatabase db, String workId, String order, String client, String name, int status) {
        db.execSQL("INSERT INTO Workoder_today(work_id, order_no, client_id, DrName, status, start_date, city, location, start_time, end_time, is_sync)"
                + " VALUES (?, ?, ?, ?, ?, ?, 'Ludhiana', 'Model Town', '10:00', '10:30', '0')", new Object[]{workId, order, client, name, status, today});
    }

    private void startWork() {
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO login_today_status(date, status_login, is_started_working, location_type, location, camp_id) VALUES (?, 'P', '1', 'HQ', 'Ludhiana', '7')",
                new Object[]{today});
        db.close();
    }

    private String column(String sql, String... args) {
        SQLiteDatabase db = new DataBaseHelper(context).getReadableDatabase();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    private RecyclerView todaysList() throws Exception {
        return visitList(0);
    }

    private RecyclerView visitList(int tab) throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoctorVisitFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = host.findViewById(R.id.visit_pager);
        pager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);   // the page already added
        RecyclerView list = page.getView().findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void todaysVisitsAreListedAndGoToVisitOpensCheckIn() throws Exception {
        startWork();
        RecyclerView list = todaysList();
        assertEquals(3, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linMain).performClick();
        Dialog goOrSkip = ShadowDialog.getLatestDialog();
        goOrSkip.findViewById(R.id.btnComptLabel).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckinDrawer.class.getName(), next.getComponent().getClassName());
        assertEquals("W1", next.getStringExtra("id"));
        assertEquals("O1", next.getStringExtra("Order"));
        assertEquals("7", next.getStringExtra("camp_id"));
    }

    @Test
    public void todaysDoctorsBusinessIsSharedAsText() throws Exception {
        String month = today.substring(0, 7);
        backend.table("doctor_business").clear();
        backend.insert("doctor_business", map("client_id", "301", "month", month, "target", "50000", "achieved", "32000"));
        RecyclerView list = todaysList();
        ((View) list.getParent()).findViewById(R.id.share).performClick();
        await(() -> backend.lastRequest("mobileapp/docBussinessTargetAndAchievedMonthwise") != null);
        assertEquals("301,302,304", backend.lastRequest("mobileapp/docBussinessTargetAndAchievedMonthwise").param("client_id"));
        Intent[] chooser = new Intent[1];
        await(() -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Business for " + month + "\nDr. Meera Sethi: target 50000, achieved 32000\nDr. Rohan Gill: target 0, achieved 0"
                + "\nDr. Arjun Malhotra: target 0, achieved 0", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void allVisitsOfTheMonthAreFilteredByStatus() throws Exception {
        RecyclerView list = visitList(1);
        assertEquals(3, list.getAdapter().getItemCount());
        Spinner status = ((View) list.getParent()).findViewById(R.id.spnStatus);
        status.setSelection(4);   // CLOSED
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(Adapter_allVisits.class, list.getAdapter().getClass());
    }

    @Test
    public void aVisitCannotBeOpenedBeforeTheDaysWorkStarts() throws Exception {
        RecyclerView list = todaysList();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linMain).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(context.getString(R.string.you_have_not_started_working),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void checkInStampsTheVisitAndOpensTheCallScreen() {
        Intent intent = new Intent(context, CheckinDrawer.class).putExtra("id", "W2").putExtra("Order", "O2").putExtra("DR.id", "302")
                .putExtra("DrName", "Dr. Rohan Gill").putExtra("location", "Model Town").putExtra("start_date", today).putExtra("camp_id", "7");
        CheckinDrawer screen = Robolectric.buildActivity(CheckinDrawer.class, intent).setup().get();
        assertNull(column("SELECT checkin_time FROM Workoder_today WHERE order_no = 'O2'"));

        screen.findViewById(R.id.checkin_btn).performClick();
        assertNotNull(column("SELECT checkin_time FROM Workoder_today WHERE order_no = 'O2'"));
        assertEquals("7", column("SELECT campaign_id FROM Workoder_today WHERE order_no = 'O2'"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.adapter.CloseVisitNew", next.getComponent().getClassName());
        assertEquals("W2", next.getStringExtra("WoID"));
        assertEquals("302", next.getStringExtra("Client_id"));
    }

    @Test
    public void skippingNeedsAReasonAndThenMarksTheVisitSkipped() {
        Intent intent = new Intent(context, SkipDrawer.class).putExtra("id", "W2").putExtra("DrName", "Dr. Rohan Gill");
        SkipDrawer screen = Robolectric.buildActivity(SkipDrawer.class, intent).setup().get();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("10", column("SELECT status FROM Workoder_today WHERE work_id = 'W2'"));

        ((EditText) screen.findViewById(R.id.skip_reason)).setText("Doctor on leave");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("40", column("SELECT status FROM Workoder_today WHERE work_id = 'W2'"));
        assertEquals("Doctor on leave", column("SELECT skip_reason FROM Workoder_today WHERE work_id = 'W2'"));
        assertEquals("skip", column("SELECT Action FROM change_log WHERE Work_id = 'W2' AND Is_Sync = '0'"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClosedVisitShowsTheDoctorAndTheirLastVisits() throws Exception {
        Intent intent = new Intent(context, New_Feedback.class).putExtra("id", "W3").putExtra("DR.id", "304").putExtra("Order", "O3")
                .putExtra("DrName", "Dr. Arjun Malhotra");
        New_Feedback screen = Robolectric.buildActivity(New_Feedback.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dr. Arjun Malhotra", ((TextView) screen.findViewById(R.id.Drname)).getText().toString());

        ((androidx.viewpager.widget.ViewPager) screen.findViewById(R.id.feedback_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> backend.lastRequest("setting/lastfivevisits") != null);
        assertEquals("304", backend.lastRequest("setting/lastfivevisits").param("client_id"));
    }

    @Test
    public void myReportsCountsTheMonthsVisitsByStatus() {
        View_visit_count_offine screen = Robolectric.buildActivity(View_visit_count_offine.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) screen.findViewById(R.id.total_count)).getText().toString());
        assertEquals("2", ((TextView) screen.findViewById(R.id.new_count)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.closed_count)).getText().toString());
    }
}
