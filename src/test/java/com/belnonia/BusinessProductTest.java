/*
 * Covers product business entered two ways. Per doctor, DoctorWiseProductSubmit turns quantities
 * into amounts at each product's price; per month, the ProductBusinessActivity tab takes amounts
 * typed directly. The products helper opens one doctor's screen from the list and fills
 * quantities, and saved reads the backend row of a doctor and drug for month 12. The manager side
 * reuses BusinessDoctorEntryTest's helpers to review and approve the rep's month.
 */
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

    /** The doctor of that row of the doctor list, December 2026 picked, a quantity typed on each product row in turn. */
    private static DoctorWiseProductSubmit products(DoctorWiseProductBusiness doctors, int doctor, String... quantities) throws Exception {
        // Ticking the doctor row starts the product screen; its intent is taken and built here,
        // since Robolectric does not launch it.
        ApprovalTestBase.tick(doctors.findViewById(R.id.recyclerView), doctor, ApprovalTestBase.ROW);
        DoctorWiseProductSubmit products = Robolectric.buildActivity(DoctorWiseProductSubmit.class, shadowOf(doctors).getNextStartedActivity()).setup().get();
        ((Spinner) products.findViewById(R.id.year)).setSelection(Arrays.asList(DoctorWiseProductSubmit.getYearArray()).indexOf("2026"));
        ((Spinner) products.findViewById(R.id.month)).setSelection(12);
        RecyclerView productList = products.findViewById(R.id.cardList);
        // Waits for at least one product row; the caller must not pass more quantities than rows
        // are loaded.
        await(() -> productList.getAdapter() != null && productList.getAdapter().getItemCount() > 0);
        for (int i = 0; i < quantities.length; i++) {
            // Each product row is ticked by its drug name before its quantity field is filled.
            ApprovalTestBase.tick(productList, i, R.id.drug_name);
            ((EditText) productList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.quantity)).setText(quantities[i]);
        }
        return products;
    }

    /**
     * Month is compared with the string "12", so a row matches only when the backend stores its
     * month as a string.
     */
    private Map<String, Object> saved(String doctor, String drug) {
        for (Map<String, Object> row : backend.where("product_business", "client_id", doctor)) if (drug.equals(row.get("drug_id")) && "12".equals(row.get("month"))) return row;
        return null;
    }

    @Test
    public void productQuantitiesOfTwoDoctorsInOneMonthAreSavedAsTheirAmounts() throws Exception {
        Intent home = logIn("rep1");
        DoctorWiseProductBusiness doctors = Robolectric.buildActivity(DoctorWiseProductBusiness.class, ReportFileTest.business(home, "Doctor-wise Product Business")).setup().get();
        // The six rows are the rep's doctors.
        await(() -> ApprovalTestBase.rows(doctors.findViewById(R.id.recyclerView)) == 6);
        DoctorWiseProductSubmit products = products(doctors, 0, "10", "6");
        // Row 0 is doctor 301, passed as a string extra.
        assertEquals("301", products.getIntent().getStringExtra("client_id"));
        assertEquals("2313.0", ((TextView) products.findViewById(R.id.total)).getText().toString());   // 10 x 120 + 6 x 185.5
        products.findViewById(R.id.submit).performClick();
        // The confirm dialog shows the total followed by its words in brackets.
        assertTrue(ApprovalTestBase.dialogMessage().contains("2313.0\n(Two Thousand Three Hundred Thirteen"));
        ApprovalTestBase.confirm();
        // Drug 202 is the last row sent, so its arrival means both rows are saved.
        await(() -> saved("301", "202") != null);
        assertEquals(1200.0, Double.parseDouble(String.valueOf(saved("301", "201").get("amount"))), 0);   // 10 at the doctor price (MRP) 120
        assertEquals("0", saved("301", "201").get("is_draft"));

        DoctorWiseProductSubmit second = products(doctors, 1, "4", "2");   // the second doctor
        RecyclerView rows = second.findViewById(R.id.cardList);
        ((EditText) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.quantity)).setText("");   // the first quantity cleared
        assertEquals("371.0", ((TextView) second.findViewById(R.id.total)).getText().toString());   // 2 x 185.5: the cleared row counts 0
        second.findViewById(R.id.submit).performClick();
        // The dialog reflects the cleared row too: only 371 is spelled out.
        assertTrue(ApprovalTestBase.dialogMessage().contains("371.0\n(Three Hundred Seventy One"));
        ApprovalTestBase.confirm();
        await(() -> saved("302", "202") != null);   // the same month, accepted
        // The cleared row is still saved, with amount 0, rather than left out.
        assertEquals(0.0, Double.parseDouble(String.valueOf(saved("302", "201").get("amount"))), 0);
        assertEquals(371.0, Double.parseDouble(String.valueOf(saved("302", "202").get("amount"))), 0);

        View month = BusinessDoctorEntryTest.month("self", ProductBusinessActivity.class, 2, 12, 2);   // the rep's own month stays open
        // The visible submit shows that the doctor-wise submits did not lock the month-level
        // entry.
        assertEquals(View.VISIBLE, month.findViewById(R.id.submit).getVisibility());
    }

    /**
     * The month entered by product is submitted, then reviewed and approved.
     */
    @Test
    public void repsMonthByProductIsApprovedByTheManager() throws Exception {
        logIn("rep1");
        View page = BusinessDoctorEntryTest.month("self", ProductBusinessActivity.class, 2, 12, 2);   // the division's two products
        // The rep's own month has no approve button.
        assertEquals(View.GONE, page.findViewById(R.id.approve).getVisibility());
        BusinessDoctorEntryTest.type(page, 0, "3000");
        BusinessDoctorEntryTest.type(page, 1, "1250.5");
        page.findViewById(R.id.submit).performClick();
        ApprovalTestBase.confirm();
        // Drug 202 is the second row, so its arrival means both rows are stored.
        await(() -> BusinessDoctorEntryTest.row(backend.table("product_business"), "drug_id", "202", "12") != null);
        Map<String, Object> saved = BusinessDoctorEntryTest.row(backend.table("product_business"), "drug_id", "201", "12");
        assertEquals(3000.0, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);
        // is_draft goes through String.valueOf because it may be stored as a number.
        assertEquals("0", String.valueOf(saved.get("is_draft")));

        logIn("mgr1");
        BusinessDoctorEntryTest.loadTeam();
        View review = BusinessDoctorEntryTest.review(ProductBusinessSubordinate.class, 2, 2);   // after "Employee" and "All Employee": Asha Rao
        assertEquals(2, ApprovalTestBase.rows(review.findViewById(R.id.cardList)));
        // 3000 plus 1250.5 gives the 4250.5 total the manager sees.
        assertEquals("4250.5", ((TextView) review.findViewById(R.id.total)).getText().toString());
        review.findViewById(R.id.approve).performClick();
        ApprovalTestBase.confirm();
        await(() -> backend.lastRequest("sfachanges/updateUnlockApproveProductBusiness") != null);
        // The approve request carries mode APPROVED on the product business route.
        assertEquals("APPROVED", backend.lastRequest("sfachanges/updateUnlockApproveProductBusiness").param("mode"));
        // The product_business status row of employee 101 for month 12 ends up approved.
        await(() -> "1".equals(String.valueOf(BusinessDoctorEntryTest.status(backend, "product_business").get("is_suh_approved"))));
    }
}
