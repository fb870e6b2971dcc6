package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.DoctorWiseProductBusiness;
import com.belnonia.DoctorWiseProductSubmit;
import com.business.DoctorBusinessActivity;
import com.business.ProductBusinessSubordinate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

/** Product business: the rep enters quantities per product for one doctor; the manager reviews an employee's month and approves it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessProductTest extends AppTest {

    @Test
    public void productQuantitiesOfADoctorAreSavedAsTheirAmounts() throws Exception {
        ReportFileTest.session(false);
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
        products.findViewById(R.id.draft).performClick();
        ApprovalTestBase.confirm();
        await(() -> backend.table("product_business").size() > 2);
        Map<String, Object> saved = null;
        for (Map<String, Object> r : backend.table("product_business"))
            if ("201".equals(r.get("drug_id")) && "12".equals(r.get("month"))) saved = r;
        assertEquals("301", saved.get("client_id"));
        assertEquals(1200.0, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);   // 10 at the doctor price (MRP) 120
        assertEquals("1", saved.get("is_draft"));
    }

    @Test
    public void managerApprovesTheSubmittedMonthOfAnEmployee() throws Exception {
        ReportFileTest.session(true);
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).edit().putInt("is_show_product_business", 1).commit();
        DoctorBusinessActivity screen = Robolectric.buildActivity(DoctorBusinessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorBusinessActivity.class).putExtra("from", "other")).setup().get();
        ((ViewPager) screen.findViewById(R.id.tabanim_viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ApprovalTestBase.fragment(screen, ProductBusinessSubordinate.class).getView();
        ((Spinner) page.findViewById(R.id.year)).setSelection(Arrays.asList(ProductBusinessSubordinate.getYearArray()).indexOf("2026"));
        ((Spinner) page.findViewById(R.id.month)).setSelection(11);
        ((Spinner) page.findViewById(R.id.week)).setSelection(2);   // after "Employee" and "All Employee": Asha Rao
        await(() -> page.findViewById(R.id.approve).getVisibility() == View.VISIBLE);
        assertEquals(2, ApprovalTestBase.rows(page.findViewById(R.id.cardList)));

        page.findViewById(R.id.approve).performClick();
        ApprovalTestBase.confirm();
        await(() -> backend.lastRequest("sfachanges/updateUnlockApproveProductBusiness") != null);
        assertEquals("APPROVED", backend.lastRequest("sfachanges/updateUnlockApproveProductBusiness").param("mode"));
        Map<String, Object> month = null;
        for (Map<String, Object> st : backend.table("business_status")) if ("product_business".equals(st.get("kind"))) month = st;
        assertEquals(1.0, Double.parseDouble(String.valueOf(month.get("is_suh_approved"))), 0);
    }
}
