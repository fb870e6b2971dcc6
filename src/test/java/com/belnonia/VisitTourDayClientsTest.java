package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.OPDCamp.drug_selection.DrugSelectionActivity;
import com.belnonia.fragments.Calander_add_visit_preapporved;
import com.galvorix.TourToDo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A2, client-wise tour plan (is_tour_with_client): the doctors of a planned day are picked from the day's cities. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")   // the screen AppTest.tap lays the window out on, so the rows it taps stay laid out where it tapped them
public class VisitTourDayClientsTest extends AppTest {

    /** Signs in (the session's tour plan flags set, and planning when asked), and from next month's 5th (add tour, the zone, Ludhiana) opens the doctor picker, loaded. */
    private Calander_add_visit_preapporved dayDoctors(int planning) throws Exception {
        VisitCalendarMonthTest.onlineTourPlan(backend);
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tour_with_client", 1);
        session.put("is_tour_with_planning", planning);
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
        return screen;
    }

    /** The picker's row of that position, scrolled onto the screen. */
    private static android.view.View row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.cardList);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();   // the screen lays itself out
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDaysDoctorsAreOfferedFromItsCityAndTheTickedOnesReturned() throws Exception {
        Calander_add_visit_preapporved screen = dayDoctors(0);
        RecyclerView list = measured(screen.findViewById(R.id.cardList));
        assertEquals("Ludhiana's doctors only", 3, list.getAdapter().getItemCount());

        screen.findViewById(R.id.submit).performClick();
        assertFalse("nothing is returned before a doctor is ticked", screen.isFinishing());

        tap(screen.getWindow(), row(screen, 2).findViewById(R.id.checkbox));   // Dr. Rohan Gill, category B
        screen.findViewById(R.id.submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("302", shadowOf(screen).getResultIntent().getStringExtra("cids"));
        TourToDo planned = shadowOf(screen).getResultIntent().getParcelableExtra("tourData");
        assertEquals("302", planned.getClient_ids());
    }

    /** With planning on (is_tour_with_planning), a ticked doctor's products and POB, kept with OK, go back with the day; Cancel keeps them. */
    @Test
    public void aTickedDoctorsPlanningGoesBackWithTheDay() throws Exception {
        Calander_add_visit_preapporved screen = dayDoctors(1);
        tap(screen.getWindow(), row(screen, 2).findViewById(R.id.checkbox));   // Dr. Rohan Gill: the planning pop-up opens
        Dialog planning = ShadowDialog.getLatestDialog();
        assertEquals("Select products|OK|Cancel", ((TextView) planning.findViewById(R.id.productSelect)).getHint() + "|"
                + ((TextView) planning.findViewById(R.id.okayBtn)).getText() + "|" + ((TextView) planning.findViewById(R.id.cancelBtn)).getText());
        tap(planning.getWindow(), R.id.productSelect);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity drugs = Robolectric.buildActivity(DrugSelectionActivity.class, asked).setup().get();
        SampleAcknowledgeTest.shown(drugs.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();   // Cardoxil 10 Tab
        drugs.findViewById(R.id.submitBtn).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(drugs).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) planning.findViewById(R.id.pobValue)).setText("500");
        tap(planning.getWindow(), R.id.okayBtn);
        assertFalse(planning.isShowing());

        tap(screen.getWindow(), row(screen, 2).findViewById(R.id.prePlanningPopUp));   // the kept planning opens again
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("Cardoxil 10 Tab", ((TextView) again.findViewById(R.id.productSelect)).getText().toString());
        ((EditText) again.findViewById(R.id.pobValue)).setText("900");
        tap(again.getWindow(), R.id.cancelBtn);
        assertFalse(again.isShowing());

        screen.findViewById(R.id.submit).performClick();
        JSONObject planned = new JSONObject(((TourToDo) shadowOf(screen).getResultIntent().getParcelableExtra("tourData")).getPlanningData()).getJSONObject("302");
        assertEquals("Cardoxil 10 Tab|500", planned.getString("product_names") + "|" + planned.getString("pob"));
    }

    /** The visit date line of the last-visits pop-up's first visit. */
    static String visitDate(Dialog visits) {
        android.view.ViewGroup first = (android.view.ViewGroup) ((android.view.ViewGroup) visits.findViewById(R.id.linMain)).getChildAt(0);
        return ((TextView) first.getChildAt(1)).getText().toString();
    }

    /** A doctor's last visits, from the row's Last visits: the doctor's closed visit of the seed. */
    @Test
    public void aDoctorsLastVisitsShowFromItsRow() throws Exception {
        Calander_add_visit_preapporved screen = dayDoctors(0);
        TextView lastVisits = row(screen, 2).findViewById(R.id.getvisit);   // Dr. Rohan Gill
        assertEquals("Last visits", lastVisits.getText().toString());
        tap(screen.getWindow(), lastVisits);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.doc_name) != null);
        Dialog visits = ShadowDialog.getLatestDialog();
        assertEquals("302", backend.lastRequest("setting/lastfivevisits").param("client_id"));
        assertEquals("Dr. Rohan Gill", ((TextView) visits.findViewById(R.id.doc_name)).getText().toString());
        assertEquals("Visit Date : 15-12-2026", visitDate(visits));
    }
}
