package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.referral.AddReferral;
import com.belnonia.referral.AllReferrals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The referral list: a listed referral opens prefilled and is saved again under its id; the add button records a new one. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReferralTest extends AppTest {

    @Test
    public void referralIsEditedUnderItsIdAndANewOneIsAdded() throws Exception {
        ReportFileTest.session(false);
        AllReferrals list = Robolectric.buildActivity(AllReferrals.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.cardList);
        await(() -> ApprovalTestBase.rows(rows) == 1);

        ApprovalTestBase.tick(rows, 0, ApprovalTestBase.ROW);
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        AddReferral edit = Robolectric.buildActivity(AddReferral.class, toEdit).setup().get();
        assertEquals("Ramesh Kumar", ((EditText) edit.findViewById(R.id.patient_edt)).getText().toString());
        ((EditText) edit.findViewById(R.id.reason_referral_edt)).setText("Angiography");
        edit.findViewById(R.id.submit).performClick();
        await(() -> "Angiography".equals(backend.table("referral").get(0).get("reason_for_referral")));
        assertEquals(1, backend.table("referral").size());

        list.findViewById(R.id.add_referral).performClick();
        Intent toAdd = shadowOf(list).getNextStartedActivity();
        assertNull(toAdd.getExtras());
        AddReferral add = Robolectric.buildActivity(AddReferral.class, toAdd).setup().get();
        int[] fields = {R.id.hospital_name_edt, R.id.contact_person_name_edt, R.id.contact_person_number_edt, R.id.patient_edt,
                R.id.patient_number_edt, R.id.referred_to_doctor_edt};
        String[] values = {"Civil Hospital Khanna", "Dr. Iqbal", "9830000700", "Sunita Devi", "9870000002", "Dr. Rohan Gill"};
        for (int i = 0; i < fields.length; i++) ((EditText) add.findViewById(fields[i])).setText(values[i]);
        add.findViewById(R.id.submit).performClick();
        await(() -> backend.table("referral").size() == 2);
        Map<String, Object> added = backend.table("referral").get(1);
        assertEquals("Sunita Devi", added.get("patient_name"));
        assertEquals("101", added.get("emp_id"));
        assertEquals("0", added.get("hospital_id"));
    }
}
