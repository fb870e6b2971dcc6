/*
 * Drives the referral screens as rep1. The list loads one referral, and its row opens the edit
 * screen. Saving there rewrites the same backend row. The list's add button then opens the same
 * screen without extras, and the hospital and doctor pickers' results are fed back by hand. Saving
 * appends a second row. Robolectric records started activities instead of launching them, so each
 * next screen is built from the recorded intent.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.referral.AddReferral;
import com.belnonia.referral.AllReferrals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The referral list: a listed referral opens prefilled and is saved again under its id; the add button records a new one with the picked hospital and doctor. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReferralTest extends AppTest {

    @Test
    public void referralIsEditedUnderItsIdAndANewOneIsAdded() throws Exception {
        AllReferrals list = openTile(logIn("rep1"), "Referrals", AllReferrals.class);
        RecyclerView rows = list.findViewById(R.id.cardList);
        // The list fills asynchronously, so await polls until exactly one row is shown before any
        // child is read.
        await(() -> ApprovalTestBase.rows(rows) == 1);
        TextView referredTo = rows.getChildAt(0).findViewById(R.id.referred_to_txt);   // the value beside its label
        // The label is read as the first child of the value's parent, so the text checked is
        // label, a space, then value: "Referred to" + " " + "Dr. Meera Sethi".
        assertEquals("Referred to Dr. Meera Sethi", ((TextView) ((ViewGroup) referredTo.getParent()).getChildAt(0)).getText() + " " + referredTo.getText());

        ApprovalTestBase.tick(rows, 0, ApprovalTestBase.ROW);
        // The row's click is expected to start the edit screen, and the recorded intent carries
        // what prefills it, as the patient name checked next shows.
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        AddReferral edit = Robolectric.buildActivity(AddReferral.class, toEdit).setup().get();
        assertEquals("Ramesh Kumar", ((EditText) edit.findViewById(R.id.patient_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.reason_referral_edt)).setText("Angiography");
        edit.findViewById(R.id.submit).performClick();
        await(() -> "Angiography".equals(backend.table("referral").get(0).get("reason_for_referral")));
        // Still one row after the save: the edit replaced the referral under its id instead of
        // adding another.
        assertEquals(1, backend.table("referral").size());

        list.findViewById(R.id.add_referral).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        // Unlike the edit intent, the add intent carries no extras at all, and that is what leaves
        // the form empty.
        assertNull(toAdd.getExtras());
        AddReferral add = Robolectric.buildActivity(AddReferral.class, toAdd).setup().get();
        add.findViewById(R.id.select_clinic).performClick();   // the hospital from the hospital list
        // receiveResult hands the hospital picker's answer back as an OK result, addressed to the
        // intent taken from the recorded starts.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("hospital_id", 501)
                .putExtra("hospital_name", "Green Valley Hospital").putExtra("contact_person", "Dr. Pooja Mehra").putExtra("contact_number", "9830000601"));
        int[] fields = {R.id.patient_edt, R.id.patient_number_edt};
        String[] values = {"Sunita Devi", "9870000002"};
        for (int i = 0; i < fields.length; i++) ((EditText) add.findViewById(fields[i])).setText(values[i]);
        add.findViewById(R.id.select_doctor).performClick();   // the doctor from the doctor picker
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("selected_ids", "302").putExtra("selected_name", "Dr. Rohan Gill"));
        add.findViewById(R.id.submit).performClick();
        // The new referral is expected to be appended, so it is read at index 1 once the size
        // reaches 2.
        await(() -> backend.table("referral").size() == 2);
        Map<String, Object> added = backend.table("referral").get(1);
        assertEquals("Sunita Devi", added.get("patient_name"));
        assertEquals("101", added.get("emp_id"));
        // The hospital id went in as the int 501 but is stored as the string "501", and the doctor
        // id from "selected_ids" is stored as a string too.
        assertEquals("501", added.get("hospital_id"));
        assertEquals("302", added.get("referred_to_doc_id"));
        assertEquals("Dr. Rohan Gill", added.get("referred_to_doctor_name"));
    }
}
