/*
 * Drives a new RCPA entry end to end under Robolectric. The dashboard tile's add choice starts the
 * doctor picker for a result. That result, handed back to the dashboard, starts the chemist list
 * for the picked doctor, and a chemist's row starts the form. Submitting the form with a remark
 * appends one row to the backend's rcpa table. Each screen is built from the intent the previous
 * one recorded, so the steps must run in this order.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmsClient;
import com.belnonia.fragments.AssigneDoctorChemist;
import com.peldelia.RCPA_Form;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** C7: a new RCPA from the RCPA tile: a doctor and the doctor's chemist picked, own and competitor stock per product, a remark. */
@RunWith(RobolectricTestRunner.class)
public class RcpaFormTest extends AppTest {
    /**
     * The application context resolves the string resources that the assertions compare against.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the text of the most recently shown dialog, or an empty string when that dialog has
     * no standard message view, so a wait that polls it needs no null check.
     */
    private static String message() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** The dashboard's RCPA Add: a doctor is picked, then one of that doctor's chemists, and the audit is stored for both. */
    @Test
    public void theDashboardsAddAuditsADoctorsChemistsStock() throws Exception {
        Intent homeIntent = logIn("rep1");
        runSync();   // the rep's doctors, which the picker lists
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, homeIntent).setup().get();
        tile(home, context.getString(R.string.rcpa_dash));   // the tile asks: add or view
        Dialog choose = ShadowDialog.getLatestDialog();
        ((RadioButton) choose.findViewById(R.id.rdAddrcpa)).setChecked(true);
        choose.findViewById(R.id.ok).performClick();

        // Robolectric records the start instead of running it; the picker is built from that
        // recorded intent, and receiveResult later hands its result back under the same intent.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AssigneDoctorChemist.class.getName(), pick.getComponent().getClassName());
        AssigneDoctorChemist doctors = Robolectric.buildActivity(AssigneDoctorChemist.class, pick).setup().get();
        doctors.findViewById(R.id.submit_doctor).performClick();   // none picked: the app asks for one
        assertEquals(context.getString(R.string.select_at_least_one_doctor), message());
        // The list is measured before its children are indexed, since an unmeasured RecyclerView
        // has no child rows to click.
        RecyclerView doctorList = measured(doctors.findViewById(R.id.doctorList));
        doctorList.getChildAt(2).findViewById(R.id.checkBox_client).performClick();   // by name: Dr. Meera Sethi
        doctors.findViewById(R.id.submit_doctor).performClick();
        // The dashboard's onActivityResult gets the picker's result intent, and its next started
        // activity is the chemist list, carrying the picked doctor's id 301.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(doctors).getResultIntent());
        Intent chemistsOf = shadowOf(home).getNextStartedActivity();
        assertEquals(FirmsClient.class.getName(), chemistsOf.getComponent().getClassName());
        assertEquals("301", chemistsOf.getStringExtra("client_id"));

        FirmsClient chemists = Robolectric.buildActivity(FirmsClient.class, chemistsOf).setup().get();
        RecyclerView list = chemists.findViewById(R.id.cardList);
        await(() -> list.getChildCount() == 2);   // the doctor's two chemists
        list.getChildAt(0).performClick();
        Intent form = shadowOf(chemists).getNextStartedActivity();
        assertEquals("301", form.getStringExtra("client_id"));
        RCPA_Form screen = Robolectric.buildActivity(RCPA_Form.class, form).setup().get();
        RecyclerView products = screen.findViewById(R.id.cardList);
        await(() -> products.getChildCount() == 2);
        ((EditText) products.getChildAt(0).findViewById(R.id.productQtyEt)).setText("30");
        ((EditText) products.getChildAt(0).findViewById(R.id.CompanyNameOne)).setText("Rival Labs");
        ((EditText) products.getChildAt(0).findViewById(R.id.ProductNameOne)).setText("Rivacard 10");
        ((EditText) products.getChildAt(0).findViewById(R.id.QuantityOne)).setText("12");
        tap(screen.getWindow(), R.id.dateText);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run 0 to 11, so 11 here is December; the field then reads
        // day-month-year with month 12, and the stored datetime reads year-month-day.
        date.updateDate(2026, 11, 14);
        tap(date.getWindow(), date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("14-12-2026", ((TextView) screen.findViewById(R.id.dateText)).getText().toString());
        // The row count before submitting is also the index of the new row, which is read after
        // the save.
        int before = backend.table("rcpa").size();
        // Submitting opens the remark dialog; the save waits for that dialog's OK.
        screen.findViewById(R.id.submit).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("fast moving");
        remark.findViewById(R.id.ok).performClick();

        await(() -> message().equals("RCPA saved successfully"));
        assertEquals(before + 1, backend.table("rcpa").size());
        Map<String, Object> rcpa = backend.table("rcpa").get(before);
        assertEquals("301", rcpa.get("client_id"));
        assertEquals(form.getStringExtra("melvero_id"), rcpa.get("firm_id"));
        assertEquals("101", rcpa.get("emp_id"));
        // The remark typed in lower case is stored with each word capitalised.
        assertEquals("Fast Moving", rcpa.get("remark"));
        // Only the first ten characters, the date part, are compared, because the stored datetime
        // carries more after them.
        assertEquals("2026-12-14", String.valueOf(rcpa.get("datetime")).substring(0, 10));
        // Each product entry holds its own stock and a comp list of competitor entries; the first
        // product's first competitor is the one filled in above.
        Map<?, ?> first = (Map<?, ?>) ((List<?>) rcpa.get("products")).get(0);
        assertEquals("30", first.get("stock"));
        Map<?, ?> rival = (Map<?, ?>) ((List<?>) first.get("comp")).get(0);
        assertEquals("Rivacard 10", rival.get("product"));
        assertEquals("12", rival.get("stock"));
    }
}
