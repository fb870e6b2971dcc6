package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.Calander_add_visit_preapporved;
import com.galvorix.TourToDo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A2, client-wise tour plan (is_tour_with_client): the doctors of a planned day are picked from the day's cities. */
@RunWith(RobolectricTestRunner.class)
public class VisitTourDayClientsTest extends AppTest {

    @Test
    public void theDaysDoctorsAreOfferedFromItsCityAndTheTickedOnesReturned() throws Exception {
        VisitCalendarMonthTest.onlineTourPlan(backend);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tour_with_client", 1);
        VisitCalendarDrawer calendar = VisitCalendarMonthTest.calendar(logIn("rep1"));   // the sync brings the zone's cities and doctors
        VisitTourCreateTest.createNextMonth(calendar);

        // the 5th: add tour, the zone, then Ludhiana; its doctors are picked on the next screen
        VisitCalendarMonthTest.tap((GridView) calendar.findViewById(R.id.gridview), "5");
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.addtour)).setChecked(true);
        choice.findViewById(R.id.btnOk).performClick();
        Dialog zones = ShadowDialog.getLatestDialog();
        VisitCalendarMonthTest.check(zones, "North Zone");
        zones.findViewById(R.id.btnOk).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        VisitCalendarMonthTest.check(cities, "Ludhiana");
        cities.findViewById(R.id.btnOk).performClick();
        Intent pick = shadowOf(calendar).getNextStartedActivityForResult().intent;
        assertEquals(Calander_add_visit_preapporved.class.getName(), pick.getComponent().getClassName());

        Calander_add_visit_preapporved screen = Robolectric.buildActivity(Calander_add_visit_preapporved.class, pick).setup().get();
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> list.getAdapter() != null);   // the doctors load on a background task
        measured(list);
        assertEquals("Ludhiana's doctors only", 3, list.getAdapter().getItemCount());

        screen.findViewById(R.id.submit).performClick();
        assertFalse("nothing is returned before a doctor is ticked", screen.isFinishing());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.checkbox).performClick();   // Dr. Rohan Gill, category B
        screen.findViewById(R.id.submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("302", shadowOf(screen).getResultIntent().getStringExtra("cids"));
        TourToDo planned = shadowOf(screen).getResultIntent().getParcelableExtra("tourData");
        assertEquals("302", planned.getClient_ids());
    }
}
