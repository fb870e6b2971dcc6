package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.Calendar_View_visit;
import com.belnonia.fragments.Calendar_add_visit;
import com.galvorix.calendarFragment_tourplan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A4 plan doctor visits for a date, A5 a day's visits (sync one), from the day menu of the calendar (drawer entry Calendar). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")   // the screen AppTest.tap lays the window out on, so the rows it taps stay laid out where it tapped them
public class VisitCalendarDayTest extends AppTest {
    private final Calendar next = nextMonth();
    private final String day5 = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(next.getTime()) + "-05";
    private VisitCalendarDrawer host;
    private GridView grid;

    private static Calendar nextMonth() {
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        return next;
    }

    /** Signs in, opens the calendar, plans next month's 5th in Ludhiana and, from that day's menu, picks the day's option. */
    private void dayMenu(int option) throws Exception {
        if (host == null) {
            host = VisitCalendarMonthTest.calendar(logIn("rep1"));
            ((calendarFragment_tourplan) host.getSupportFragmentManager().findFragmentById(R.id.frame)).getView().findViewById(R.id.next).performClick();
            grid = host.findViewById(R.id.gridview);
            VisitCalendarMonthTest.planOffline(grid, "5", "Ludhiana");
        }
        VisitCalendarMonthTest.tap(grid, "5");
        Dialog menu = ShadowDialog.getLatestDialog();
        ((RadioButton) menu.findViewById(option)).setChecked(true);
        menu.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list(Fragment day) throws InterruptedException {
        RecyclerView list = day.getView().findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null);   // the doctors load on a background task
        return measured(list);
    }

    /** The day's menu, add visit, Ludhiana: the doctor list it opens. */
    private Fragment addVisit() throws Exception {
        dayMenu(R.id.addradio);
        Dialog cities = ShadowDialog.getLatestDialog();
        VisitCalendarMonthTest.check(cities, "Ludhiana");
        cities.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment plan = host.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(Calendar_add_visit.class, plan.getClass());
        return plan;
    }

    /** Plans a visit to the day's third doctor of Ludhiana (Dr. Rohan Gill, category B), and returns its work id. */
    private String planVisit() throws Exception {
        Fragment plan = addVisit();
        RecyclerView list = list(plan);
        assertEquals("Ludhiana's doctors", 3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        plan.getView().findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addvisit_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        host.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return first("SELECT work_id FROM Workoder_today WHERE client_id = '302' AND status = 10");
    }

    @Test
    public void aTickedDoctorGetsAVisitQueuedForSync() throws Exception {
        String workId = planVisit();
        assertEquals(day5, first("SELECT start_date FROM Workoder_today WHERE work_id = '" + workId + "'"));
        assertEquals("VA", first("SELECT Action FROM change_log WHERE Work_id = '" + workId + "' AND Is_Sync = '0'"));
    }

    /** A doctor ticked and left with back is not planned by the next add visit's submit. */
    @Test
    public void aTickLeftWithBackIsNotPlannedLater() throws Exception {
        list(addVisit()).findViewHolderForAdapterPosition(2).itemView.performClick();   // Dr. Rohan Gill
        host.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment plan = addVisit();
        list(plan);
        plan.getView().findViewById(R.id.submit).performClick();
        assertEquals(plan.getString(R.string.please_select_atleast_one_address), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** A ticked doctor's Last visits shows the doctor's closed visit of the seed. */
    @Test
    public void aTickedDoctorsLastVisitsShow() throws Exception {
        RecyclerView list = list(addVisit());
        tap(host.getWindow(), list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkbox_image));   // Dr. Rohan Gill
        android.widget.TextView lastVisits = measured(list).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.getvisit);
        assertEquals("Last visits", lastVisits.getText().toString());
        tap(host.getWindow(), lastVisits);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.doc_name) != null);
        Dialog visits = ShadowDialog.getLatestDialog();
        assertEquals("302", backend.lastRequest("setting/lastfivevisits").param("client_id"));
        assertEquals("Dr. Rohan Gill", ((android.widget.TextView) visits.findViewById(R.id.doc_name)).getText().toString());
        assertEquals(host.getString(R.string.visit_date_colon) + " 15-12-2026", VisitTourDayClientsTest.visitDate(visits));
    }

    /** The day's planned visit, rescheduled to the 6th from the day's list, is sent on its own by its sync mark. */
    @Test
    public void aRescheduledVisitOfTheDayIsSyncedOnItsOwn() throws Exception {
        String workId = planVisit();
        dayMenu(R.id.view);
        Fragment day = host.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(Calendar_View_visit.class, day.getClass());
        RecyclerView list = list(day);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.GONE, row.findViewById(R.id.status_sync).getVisibility());   // a planned visit has nothing to send
        row.performClick();
        String month = new SimpleDateFormat("MM-yyyy", Locale.ENGLISH).format(next.getTime());
        assertEquals("05-" + month, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.visitDate)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();   // reschedule
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", first("SELECT status FROM Workoder_today WHERE work_id = '" + workId + "'"));
        measured(list).findViewHolderForAdapterPosition(0).itemView.performClick();   // its pop-up tells both days
        Dialog rescheduled = ShadowDialog.getLatestDialog();
        assertEquals("05-" + month, ((TextView) rescheduled.findViewById(R.id.orignaldate)).getText().toString());
        assertEquals("06-" + month, ((TextView) rescheduled.findViewById(R.id.newdate)).getText().toString());
        assertTrue(rescheduled.findViewById(R.id.newdate).isShown());
        rescheduled.cancel();

        row = measured(list).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.status_sync).getVisibility());
        row.findViewById(R.id.status_sync).performClick();
        await(() -> "1".equals(first("SELECT is_sync FROM Workoder_today WHERE work_id = '" + workId + "'")));
        assertEquals("30", backend.lastRequest("mobileapp/dataSynByMobileAppofflineNew").param("status"));
        assertEquals("302", backend.find("visit", "visit_id", workId).get("client_id"));
    }
}
