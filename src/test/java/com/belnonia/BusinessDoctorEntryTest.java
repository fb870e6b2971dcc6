package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.business.DoctorBusinessActivity;
import com.business.DoctorBusinessPlanning;
import com.business.DoctorWiseBusiness;
import com.business.MelveroBusinessPlanning;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

/** F1/F3: the rep's own doctor business of a month, the doctor business plan and the firm sales plan, each typed per row and sent. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDoctorEntryTest extends AppTest {

    /** The business screen with the given "from", its tab of the given type, and that tab's month list after year and month are picked. */
    static View month(String from, Class<? extends Fragment> tab, String[] years, int month, int rows) throws InterruptedException {
        DoctorBusinessActivity screen = Robolectric.buildActivity(DoctorBusinessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorBusinessActivity.class).putExtra("from", from)).setup().get();
        View page = ApprovalTestBase.fragment(screen, tab).getView();
        ((Spinner) page.findViewById(R.id.year)).setSelection(Arrays.asList(years).indexOf("2026"));
        ((Spinner) page.findViewById(R.id.month)).setSelection(month);
        RecyclerView list = page.findViewById(R.id.cardList);
        await(() -> ApprovalTestBase.rows(list) == rows);
        return page;
    }

    static void type(View page, int position, String amount) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.cardList);
        ApprovalTestBase.tick(list, position, R.id.dname);
        ((EditText) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.amount)).setText(amount);
    }

    static Map<String, Object> row(java.util.List<Map<String, Object>> table, String idField, String id, String month) {
        for (Map<String, Object> r : table) if (id.equals(String.valueOf(r.get(idField))) && month.equals(String.valueOf(r.get("month")))) return r;
        return null;
    }

    @Test
    public void ownDoctorBusinessIsSubmittedForTheMonthAndThenLocked() throws Exception {
        ReportFileTest.session(false);
        View page = month("self", DoctorWiseBusiness.class, DoctorWiseBusiness.getYearArray(), 12, 6);   // the rep's six doctors
        type(page, 0, "1500");
        page.findViewById(R.id.submit).performClick();
        assertTrue(ApprovalTestBase.dialogMessage().contains("One Thousand Five Hundred"));
        ApprovalTestBase.confirm();
        await(() -> row(backend.table("doctor_business"), "client_id", "301", "12") != null);
        Map<String, Object> saved = row(backend.table("doctor_business"), "client_id", "301", "12");
        assertEquals(1500.0, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);
        assertEquals("0", saved.get("is_draft"));

        View again = month("self", DoctorWiseBusiness.class, DoctorWiseBusiness.getYearArray(), 12, 6);
        await(() -> again.findViewById(R.id.status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void doctorPlanIsSavedAsADraft() throws Exception {
        ReportFileTest.session(false);
        View page = month("planning", DoctorBusinessPlanning.class, DoctorBusinessPlanning.getYearArray(), 11, 6);
        type(page, 1, "800");
        page.findViewById(R.id.draft).performClick();
        ApprovalTestBase.confirm();
        await(() -> row(backend.table("doctor_planning"), "client_id", "302", "11") != null);
        Map<String, Object> plan = row(backend.table("doctor_planning"), "client_id", "302", "11");
        assertEquals(800.0, Double.parseDouble(String.valueOf(plan.get("amount"))), 0);
        assertEquals("1", plan.get("is_draft"));
    }

    @Test
    public void firmSalesPlanIsSubmittedForTheStockists() throws Exception {
        ReportFileTest.session(false);
        View page = month("salesplanning", MelveroBusinessPlanning.class, MelveroBusinessPlanning.getYearArray(), 11, 3);   // the three stockists
        type(page, 0, "7000");
        page.findViewById(R.id.submit).performClick();
        ApprovalTestBase.confirm();
        await(() -> backend.lastRequest("sfachanges/submitSalesPlanning") != null);
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> plan = row(backend.table("sales_planning"), "firm_id", "403", "11");   // the first stockist
        assertEquals(7000.0, Double.parseDouble(String.valueOf(plan.get("amount"))), 0);
        assertEquals("1", String.valueOf(plan.get("division_id")));
    }
}
