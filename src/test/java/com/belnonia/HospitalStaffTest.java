/*
 * Robolectric tests drive the hospital staff screen: Edit_department_v2 lists hospital 501's staff
 * inside a bare AppCompatActivity. Its add button asks for AddEditDepartmentV2, which the test
 * builds itself from the recorded intent, since Robolectric only records a started activity. A
 * saved form's result is handed back with receiveResult, and the list then reloads. host and list
 * are set in the @Before method and shared by each test, and clickOk is polled through await to
 * dismiss an expected alert.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.AddEditDepartmentV2;
import com.belnonia.fragments.Edit_department_v2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HospitalStaffTest extends AppTest {
    private AppCompatActivity host;
    private RecyclerView list;

    @Before
    public void openHospitalStaff() throws Exception {
        logIn("rep1");
        runSync();   // brings the division's specialities
        // the hospital tabs pass the hospital as DrId, as ViewAllIncharges hands it on
        host = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("DrId", "501").putExtra("is_active", "1")).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Edit_department_v2()).commitNow();
        list = host.findViewById(R.id.mRecyclerView);
        // Every test starts with hospital 501 holding one staff entry; the wait covers the list
        // filling after the fragment is added.
        await(() -> list.getAdapter().getItemCount() == 1);
    }

    private AddEditDepartmentV2 openForm() {
        host.findViewById(R.id.addDepartment).performClick();
        // peek leaves the request queued, so a later getNextStartedActivityForResult still returns
        // it for receiveResult.
        Intent asked = shadowOf(host).peekNextStartedActivityForResult().intent;
        // The fragment passes the hospital it got as DrId on as hospitalId.
        assertEquals("501", asked.getStringExtra("hospitalId"));
        return Robolectric.buildActivity(AddEditDepartmentV2.class, asked).setup().get();
    }

    @Test
    public void aDepartmentContactAddedToTheHospitalIsListed() throws Exception {
        AddEditDepartmentV2 form = addRameshKumar();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        Map<String, Object> stored = backend.find("hospital_staff", "name", "Ramesh Kumar");
        // The contact is stored as a DEPT entry of hospital 501 with the typed designation.
        assertEquals("DEPT", stored.get("type"));
        assertEquals("501", stored.get("hospital_id"));
        assertEquals("OT Incharge", stored.get("designation"));

        // Delivers the form's result intent to the host as the answer to its request; the reload
        // then shows two entries.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        await(() -> list.getAdapter().getItemCount() == 2);
        // Lays out the list at 480 by 1200 pixels so the second row exists as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        assertEquals("Ramesh Kumar", ((TextView) list.getChildAt(1).findViewById(R.id.dept_key_person)).getText().toString());
    }

    @Test
    public void aDoctorWithoutSpecialityIsNotSent() {
        AddEditDepartmentV2 form = openForm();
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.doctor);
        ((EditText) form.findViewById(R.id.nameEt)).setText("Dr. Anil Rao");
        form.findViewById(R.id.btnSubmit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Speciality is required", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Without a speciality the form only shows its message; no
        // client/submitHospitalStaffDetails request reaches the backend.
        assertNull(backend.lastRequest("client/submitHospitalStaffDetails"));
    }

    @Test
    public void aRowTappedAfterTheReloadFailedDoesNotCrash() throws Exception {
        AddEditDepartmentV2 form = addRameshKumar();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Removing 501 after the save makes the reload that follows the result fail.
        backend.table("hospital").removeIf(h -> "501".equals(String.valueOf(h.get("id"))));   // the office removed the hospital meanwhile
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        // The row is taken before the result is delivered, so it is the view from the old list.
        View row = list.getChildAt(0);
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        // Waits for the failure alert and dismisses it before the old row is tapped.
        await(() -> clickOk(host.getString(R.string.something_went_wrong_try_again)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row.performClick();   // the row still shown from before the reload
    }

    @Test
    public void turningThePhoneWhileAFailingListLoadsDoesNotCrash() throws Exception {
        backend.table("hospital").removeIf(h -> "501".equals(String.valueOf(h.get("id"))));   // the office removed the hospital meanwhile
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class, new Intent().putExtra("DrId", "501").putExtra("is_active", "1")).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Edit_department_v2()).commitNow();
        // recreate destroys and rebuilds the activity while the failing load is still out; the
        // test ends once no ProgressDialog is left showing.
        screen.recreate();   // turned while the list loads
        await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Adds Ramesh Kumar (OT Incharge) as a department contact and presses OK on "Staff details saved". */
    private AddEditDepartmentV2 addRameshKumar() throws Exception {
        AddEditDepartmentV2 form = openForm();
        ((RadioGroup) form.findViewById(R.id.radioGroup)).check(R.id.department);
        ((EditText) form.findViewById(R.id.nameEt)).setText("Ramesh Kumar");
        ((EditText) form.findViewById(R.id.DesignationEt)).setText("OT Incharge");
        ((Spinner) form.findViewById(R.id.departmentSpn)).setSelection(1);
        ((EditText) form.findViewById(R.id.contactNoEt)).setText("9830000602");
        form.findViewById(R.id.btnSubmit).performClick();
        // Polls until the save alert is up and presses its OK.
        await(() -> clickOk("Staff details saved"));
        return form;
    }

    /** Presses OK on the alert showing that message; false while it is not showing. */
    private static boolean clickOk(String message) {
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // Returns false for no dialog, a dialog that is not an androidx AlertDialog, a hidden one,
        // one without a message view or a different text, so await keeps polling until the right
        // alert shows.
        if (!(shown instanceof AlertDialog) || !shown.isShowing() || shown.findViewById(android.R.id.message) == null
                || !message.equals(((TextView) shown.findViewById(android.R.id.message)).getText().toString())) return false;
        ((AlertDialog) shown).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return true;
    }
}
