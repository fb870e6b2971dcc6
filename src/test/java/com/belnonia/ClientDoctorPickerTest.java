/*
 * Both tests reach AssigneDoctorChemist through a screen that starts it for a result. Robolectric
 * does not launch the started activity, so each test takes the next started intent, builds the
 * picker from it, and, where needed, hands the picker's result intent back with receiveResult. The
 * checks cover the order of the prompts (a zone before any doctor, at least one doctor before
 * submit), how many doctors the list offers, and the comma-joined ids in "selected_ids". The firm
 * test also checks how those ids come back as names on the firm screen.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.AddFirm;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.belnonia.referral.AddReferral;
import com.belnonia.referral.AllReferrals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The doctor picker on the doctors the sign-in's sync loads: a new firm's zone and city, and a referral's one doctor. */
@RunWith(RobolectricTestRunner.class)
public class ClientDoctorPickerTest extends AppTest {

    private Intent home() throws Exception {
        Intent home = logIn("rep1");
        runSync();   // the zone's doctors
        return home;
    }

    private static RecyclerView list(AssigneDoctorChemist screen) {
        // The doctor list is measured and laid out so its rows are child views that tick() can
        // click.
        return measured(screen.findViewById(R.id.doctorList));
    }

    private static void tick(RecyclerView list, int row) {
        // Clicks the row's checkbox the way a user would.
        list.getChildAt(row).findViewById(R.id.checkBox_client).performClick();
        // Laying the list out again after each click keeps the rows current for the next
        // getChildAt.
        measured(list);
    }

    @Test
    public void aNewFirmGetsTheZoneAndCitysDoctors() throws Exception {
        AddFirm firm = openTile(home(), "Add firm", AddFirm.class);
        // With no zone chosen yet, the picker does not start and a dialog asks for a zone.
        firm.findViewById(R.id.assign_doctor).performClick();   // no zone yet
        assertEquals(firm.getString(R.string.select_zone_to_assign_client),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((Spinner) firm.findViewById(R.id.zone)).setSelection(1);
        // The city comes from a separate screen started for a result.
        firm.findViewById(R.id.cityTv).performClick();
        // Answers that request as if "Jalandhar" had been picked there.
        shadowOf(firm).receiveResult(shadowOf(firm).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("city", "Jalandhar"));   // picked in CitySelection
        firm.findViewById(R.id.assign_doctor).performClick();
        // The picker is started only now that both a zone and a city are set.
        Intent pick = shadowOf(firm).getNextStartedActivityForResult().intent;
        AssigneDoctorChemist screen = Robolectric.buildActivity(AssigneDoctorChemist.class, pick).setup().get();
        RecyclerView list = list(screen);
        assertEquals("doctors of Jalandhar, by home or clinic city", 2, list.getAdapter().getItemCount());
        assertEquals("Dr. Sunil Khanna", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        tick(list, 0);
        tick(list, 1);
        screen.findViewById(R.id.submit_doctor).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        // Rows 0 and 1 were ticked, and their ids come back joined by commas: "304,312".
        assertEquals("304,312", result.getStringExtra("selected_ids"));
        // Hands the picker's result to the firm screen, which shows the picked doctors' names
        // joined by commas on the button.
        shadowOf(firm).receiveResult(pick, Activity.RESULT_OK, result);
        assertEquals("Dr. Arjun Malhotra,Dr. Sunil Khanna", ((TextView) firm.findViewById(R.id.assign_doctor)).getText().toString());
    }

    @Test
    public void aReferralPicksOneDoctorAndMustPickOne() throws Exception {
        AllReferrals referrals = openTile(home(), "Referrals", AllReferrals.class);
        referrals.findViewById(R.id.add_referral).performClick();
        AddReferral add = Robolectric.buildActivity(AddReferral.class, shadowOf(referrals).getNextStartedActivityForResult().intent).setup().get();
        add.findViewById(R.id.select_doctor).performClick();
        AssigneDoctorChemist screen = Robolectric.buildActivity(AssigneDoctorChemist.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        // Submitting with nothing ticked only shows a dialog.
        screen.findViewById(R.id.submit_doctor).performClick();
        assertEquals(screen.getString(R.string.select_at_least_one_doctor),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        RecyclerView list = list(screen);
        assertEquals("every doctor of the zone", 6, list.getAdapter().getItemCount());
        // Two rows are ticked, but the referral's picker is expected to return a single id.
        tick(list, 0);
        tick(list, 2);
        screen.findViewById(R.id.submit_doctor).performClick();
        assertEquals("a second pick replaces the first", "301", shadowOf(screen).getResultIntent().getStringExtra("selected_ids"));
    }
}
