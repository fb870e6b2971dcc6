package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DoctorWiseProductBusiness;
import com.belnonia.DoctorWiseProductSubmit;
import com.business.ProductBusinessActivity;
import com.business.ProductBusinessSubordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** Product business: the rep enters quantities per product for one doctor, or his month by product; the manager reviews that month and approves it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessProductTest extends AppTest {

    @Test
    public void productQuantitiesOfADoctorAreSavedAsTheirAmounts() throws Exception {
        logIn("rep1");
        DoctorWiseProductBusiness doctors = Robolectric.buildActivity(DoctorWiseProductBusiness.class).setup().get();
        RecyclerView doctorList = doctors.findViewById(R.id.recyclerView);
        await(() -> ApprovalTestBase.rows(doctorList) == 6);
        ApprovalTestBase.tick(doctorList, 0, ApprovalTestBase.ROW);
        Intent toProducts = shadowOf(doctors).getNextStartedActivity();
        assertEquals("301", toProducts.getStringExtra("client_id"));

        DoctorWiseProductSubmit products = Robolectric.buildActivity(DoctorWiseProductSubmit.class, toProducts).setup().get();
        ((Spinner) products.findViewById(R.id.year)).setSelection(Arrays.asList(DoctorWiseProductSubmit.getYearArray()).indexOf("2026"));
        ((Spinner) products.findViewById(R.id.month)).setSelection(12);
        RecyclerView productList = products.findViewById(R.id.cardList);
        await(() -> productList.getAdapter() != null && productList.getAdapter().getItemCount() > 0);
        ApprovalTestBase.tick(productList, 0, R.id.drug_name);
        ((EditText) productList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantity)).setText("10");
        ApprovalTestBase.tick(productList, 1, R.id.drug_name);
        ((EditText) productList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.quantity)).setText("6");
        assertEquals("2313.0", ((TextView) products.findViewById(R.id.total)).getText().toString());   // 10 x 120 + 6 x 185.5
        products.findViewById(R.id.submit).performClick();
        assertTrue(ApprovalTestBase.dialogMessage().contains("2313.0\n(Two Thousand Three Hundred Thirteen"));
        ApprovalTestBase.confirm();
        await(() -> BusinessDoctorEntryTest.row(backend.table("product_business"), "drug_id", "202", "12") != null);
        Map<String, Object> saved = BusinessDoctorEntryTest.row(backend.table("product_business"), "drug_id", "201", "12");
        assertEquals("301", saved.get("client_id"));
        assertEquals(1200.0, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);   // 10 at the doctor price (MRP) 120
        assertEquals("0", saved.get("is_draft"));
    }

    @Test
    public void repsMonthByProductIsApprovedByTheManager() throws Exception {
        logIn("rep1");
        View page = BusinessDoctorEntryTest.month("self", ProductBusinessActivity.class, 2, 12, 2);   // the division's two products
        assertEquals(View.GONE, page.findViewById(R.id.approve).getVisibility());
        BusinessDoctorEntryTest.type(page, 0, "3000");
        BusinessDoctorEntryTest.type(page, 1, "1250.5");
        page.findViewById(R.id.submit).performClick();
        ApprovalTestBase.confirm();
        await(() -> BusinessDoctorEntryTest.row(backend.table("product_business"), "drug_id", "202", "12") != null);
        Map<String, Object> saved = BusinessDoctorEntryTest.row(backend.table("product_business"), "drug_id", "201", "12");
        assertEquals(3000.0, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);
        assertEquals("0", String.valueOf(saved.get("is_draft")));

        logIn("mgr1");
        BusinessDoctorEntryTest.loadTeam();
        View review = BusinessDoctorEntryTest.review(ProductBusinessSubordinate.class, 2, 2);   // after "Employee" and "All Employee": Asha Rao
        assertEquals(2, ApprovalTestBase.rows(review.findViewById(R.id.cardList)));
        assertEquals("4250.5", ((TextView) review.findViewById(R.id.total)).getText().toString());
        review.findViewById(R.id.approve).performClick();
        ApprovalTestBase.confirm();
        await(() -> backend.lastRequest("sfachanges/updateUnlockApproveProductBusiness") != null);
        assertEquals("APPROVED", backend.lastRequest("sfachanges/updateUnlockApproveProductBusiness").param("mode"));
        await(() -> "1".equals(String.valueOf(BusinessDoctorEntryTest.status(backend, "product_business").get("is_suh_approved"))));
    }
}
