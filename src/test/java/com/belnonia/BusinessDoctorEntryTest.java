/*
 * Exercises the business screen's tabs for a rep and for the manager who reviews that rep. Each
 * test logs in, builds DoctorBusinessActivity with a "from" extra and a tab position, and picks
 * year and month (and for reviews a team member) through the helpers. It then types amounts on
 * ticked rows, confirms, and waits for the backend tables. Manager tests first run loadTeam, since
 * the team spinner reads the all_mrs table it fills. The status helper finds the business_status
 * row of employee 101 for month 12, which approvals and unlocks change.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.business.DoctorBusinessActivity;
import com.business.DoctorBusinessPlanning;
import com.business.DoctorWiseBusiness;
import com.business.MelveroBusiness;
import com.business.MelveroBusinessPlanning;
import com.business.SubOrdinateDoctorBusiness;
import com.business.SubordinateMelveroBusiness;
import com.belnonia.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * F1/F3: the rep's own doctor and firm business of a month, the doctor business plan and the firm sales plan, each
 * typed per row and sent; the manager's review of a team member's month (approve, unlock).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessDoctorEntryTest extends AppTest {

    /** The business screen as the dashboard's business keys open it (DoctorBusinessActivity with "from"), at its tab of the given position. */
    static DoctorBusinessActivity screen(String from, int tab) {
        // The "from" extra decides which tabs the screen shows; the tests use "self", "other",
        // "planning" and "salesplanning".
        DoctorBusinessActivity screen = Robolectric.buildActivity(DoctorBusinessActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoctorBusinessActivity.class).putExtra("from", from)).setup().get();
        ((ViewPager) screen.findViewById(R.id.tabanim_viewpager)).setCurrentItem(tab);
        // Idling lets the pager attach the chosen tab's fragment before a test looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The year and month (and team member, position in the list, or 0 for none) picked as the user does on a shown tab. */
    static void pick(View page, int month, int member) {
        // A tab that is not current has hidden spinners, so this fails early when the tab position
        // does not match the fragment class.
        assertTrue("year and month shown", page.findViewById(R.id.year).isShown() && page.findViewById(R.id.month).isShown());
        ((Spinner) page.findViewById(R.id.year)).setSelection(Arrays.asList(DoctorWiseBusiness.getYearArray()).indexOf("2026"));
        ((Spinner) page.findViewById(R.id.month)).setSelection(month);
        // Position 0 of the member list is left alone, so callers pass 0 for tabs without a member
        // choice.
        if (member > 0) ((Spinner) page.findViewById(R.id.week)).setSelection(member);
    }

    /** The tab of the given type (at the given position) of the business screen, and its month list after year and month are picked. */
    static View month(String from, Class<? extends Fragment> tab, int position, int month, int rows) throws InterruptedException {
        // ApprovalTestBase.fragment finds the screen's fragment of the given class, whose view
        // holds the spinners and the list.
        View page = ApprovalTestBase.fragment(screen(from, position), tab).getView();
        pick(page, month, 0);
        RecyclerView list = page.findViewById(R.id.cardList);
        // The expected row count tells the wait when the month's data has arrived, for example 6
        // doctors or 3 stockists.
        await(() -> ApprovalTestBase.rows(list) == rows);
        return page;
    }

    /**
     * Ticks a row by its name view, then types the amount into that same row's field, whose view
     * holder the tick has made available.
     */
    static void type(View page, int position, String amount) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.cardList);
        ApprovalTestBase.tick(list, position, R.id.dname);
        ((EditText) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.amount)).setText(amount);
    }

    /** The zone's employees, which the team lists read, as the command console's CU83367 loads them. */
    static void loadTeam() throws InterruptedException {
        // The command console is started on its own and sent a command code, which fills the
        // employee table on the device.
        Activity commands = Robolectric.buildActivity(com.belnonia.fragments.commands_from_forget.class).setup().get();
        ((EditText) commands.findViewById(R.id.edtcommand)).setText("CU83367");
        commands.findViewById(R.id.txtsubmit).performClick();
        // first returns the count query's single value as a string, so it is parsed before
        // comparing.
        await(() -> Integer.parseInt(first("SELECT COUNT(*) FROM all_mrs")) > 0);
    }

    /** The manager's review tab of a team member's month (from=other), once its rows and state have come. */
    static View review(Class<? extends Fragment> tab, int position, int member) throws InterruptedException {
        View page = ApprovalTestBase.fragment(screen("other", position), tab).getView();
        pick(page, 12, member);
        // The approve button turns visible only after the rows and status have loaded. A month the
        // rep never submitted can therefore not be opened through this helper.
        await(() -> page.findViewById(R.id.approve).getVisibility() == View.VISIBLE);
        return page;
    }

    static Map<String, Object> status(BackendStub backend, String kind) {
        // Emp_id and month are compared through String.valueOf, so a stored number and a stored
        // string both match. 101 is the team member the reviews pick.
        for (Map<String, Object> st : backend.table("business_status"))
            if (kind.equals(st.get("kind")) && "101".equals(String.valueOf(st.get("emp_id"))) && "12".equals(String.valueOf(st.get("month")))) return st;
        return null;
    }

    static Map<String, Object> row(java.util.List<Map<String, Object>> table, String idField, String id, String month) {
        // Returns the first row with that id and month, or null while none is stored, which the
        // waits rely on.
        for (Map<String, Object> r : table) if (id.equals(String.valueOf(r.get(idField))) && month.equals(String.valueOf(r.get("month")))) return r;
        return null;
    }

    /**
     * A submitted month is locked for the rep and then approved by the manager.
     */
    @Test
    public void ownDoctorBusinessIsSubmittedLockedAndApprovedByTheManager() throws Exception {
        logIn("rep1");
        View page = month("self", DoctorWiseBusiness.class, 0, 12, 6);   // the rep's six doctors
        // The rep's own month has no approve button.
        assertEquals(View.GONE, page.findViewById(R.id.approve).getVisibility());
        type(page, 0, "1500");
        type(page, 1, "700");
        page.findViewById(R.id.submit).performClick();
        // The confirm dialog spells out the sum: 1500 plus 700 makes 2200.
        assertTrue(ApprovalTestBase.dialogMessage().contains("Two Thousand Two Hundred"));
        ApprovalTestBase.confirm();
        await(() -> row(backend.table("doctor_business"), "client_id", "301", "12") != null);
        Map<String, Object> saved = row(backend.table("doctor_business"), "client_id", "301", "12");
        assertEquals(1500.0, Double.parseDouble(String.valueOf(saved.get("amount"))), 0);
        // is_draft "0" marks a submit rather than a draft.
        assertEquals("0", saved.get("is_draft"));

        View again = month("self", DoctorWiseBusiness.class, 0, 12, 6);
        await(() -> again.findViewById(R.id.status).getVisibility() == View.VISIBLE);
        // Once submitted, the month shows its status and loses its submit button.
        assertEquals(View.GONE, again.findViewById(R.id.submit).getVisibility());

        logIn("mgr1");
        loadTeam();
        View review = review(SubOrdinateDoctorBusiness.class, 0, 1);   // Asha Rao
        assertEquals(6, ApprovalTestBase.rows(review.findViewById(R.id.cardList)));
        // The manager sees the same 2200 total the rep entered, formatted as "2200.0".
        assertEquals("2200.0", ((TextView) review.findViewById(R.id.total)).getText().toString());
        // The fetch asked for employee 101, the member picked at position 1.
        assertEquals("101", backend.lastRequest("sfachanges/fetchdocbusinessmultiassigned").param("emp_id"));
        review.findViewById(R.id.approve).performClick();
        ApprovalTestBase.confirm();
        // Approval sets is_suh_approved on the doctor_business status row.
        await(() -> "1".equals(String.valueOf(status(backend, "doctor_business").get("is_suh_approved"))));
        await(() -> review.findViewById(R.id.status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, review.findViewById(R.id.approve).getVisibility());
    }

    /**
     * The firm tab takes an amount and a closing amount per stockist, and the manager's unlock
     * needs a reason that the rep then sees.
     */
    @Test
    public void ownFirmBusinessIsSubmittedApartFromThePlanAndTheManagerUnlocksItWithAReason() throws Exception {
        logIn("rep1");
        View page = month("self", MelveroBusiness.class, 1, 12, 3);   // the three stockists
        type(page, 0, "5000");
        RecyclerView list = page.findViewById(R.id.cardList);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.closing_amount)).setText("800");
        type(page, 2, "2500");
        page.findViewById(R.id.submit).performClick();
        // Rows 0 and 2 give 5000 plus 2500, which the dialog spells as 7500.
        assertTrue(ApprovalTestBase.dialogMessage().contains("Seven Thousand Five Hundred"));
        ApprovalTestBase.confirm();
        await(() -> row(backend.table("melvero_business"), "firm_id", "403", "12") != null);
        Map<String, Object> sale = row(backend.table("melvero_business"), "firm_id", "403", "12");
        assertEquals(5000.0, Double.parseDouble(String.valueOf(sale.get("amount"))), 0);
        assertEquals(800.0, Double.parseDouble(String.valueOf(sale.get("closing_amount"))), 0);
        // Submitting the month's sales leaves the stockist's planned amount of 20000 untouched.
        assertEquals("the sales plan stays", "20000", row(backend.table("sales_planning"), "firm_id", "403", "12").get("amount"));

        logIn("mgr1");
        loadTeam();
        View review = review(SubordinateMelveroBusiness.class, 1, 1);
        assertEquals(3, ApprovalTestBase.rows(review.findViewById(R.id.cardList)));
        assertEquals("7500.0", ((TextView) review.findViewById(R.id.total)).getText().toString());
        // The closing total counts only row 0's 800.
        assertEquals("800.0", ((TextView) review.findViewById(R.id.closing_total)).getText().toString());
        review.findViewById(R.id.submit).performClick();   // Unlock asks for a reason
        Dialog reason = ShadowDialog.getLatestDialog();
        reason.findViewById(R.id.ok).performClick();   // none typed: the dialog stays, nothing is sent
        assertTrue(reason.isShowing());
        // The empty reason sent nothing on the unlock route.
        assertNull(backend.lastRequest("sfachanges/updateUnlockApproveMelveroBusiness"));
        ((EditText) reason.findViewById(R.id.othernotes)).setText("Closing stock of Medix is missing");
        reason.findViewById(R.id.ok).performClick();
        // Unlocking sets is_emp_submit back to 0, which reopens the month for the rep.
        await(() -> "0".equals(String.valueOf(status(backend, "melvero_business").get("is_emp_submit"))));
        await(() -> "Business unlocked".equals(((TextView) review.findViewById(R.id.status)).getText().toString()));

        logIn("rep1");
        View reopened = month("self", MelveroBusiness.class, 1, 12, 3);
        // The reopened month shows submit again, along with the manager's reason.
        await(() -> reopened.findViewById(R.id.submit).getVisibility() == View.VISIBLE);
        assertEquals("Closing stock of Medix is missing", ((TextView) reopened.findViewById(R.id.unlock_reason)).getText().toString());
    }

    /**
     * A draft never sets is_emp_submit, so the manager sees "not submitted" rather than
     * "unlocked".
     */
    @Test
    public void aMonthTheRepOnlyDraftedIsNotShownToTheManagerAsUnlocked() throws Exception {
        logIn("rep1");
        View page = month("self", DoctorWiseBusiness.class, 0, 12, 6);
        type(page, 0, "900");
        page.findViewById(R.id.draft).performClick();
        ApprovalTestBase.confirm();
        await(() -> row(backend.table("doctor_business"), "client_id", "301", "12") != null);

        logIn("mgr1");
        loadTeam();
        // Built by hand instead of through review(), because the approve button stays hidden here
        // and that helper waits for it.
        View review = ApprovalTestBase.fragment(screen("other", 0), SubOrdinateDoctorBusiness.class).getView();
        pick(review, 12, 1);
        TextView state = review.findViewById(R.id.status);
        // Waits for both the status and the six rows, so the text is read only after the member's
        // month has loaded.
        await(() -> state.isShown() && ApprovalTestBase.rows(review.findViewById(R.id.cardList)) == 6);
        assertEquals("Business not submitted yet", state.getText().toString());
        assertEquals(View.GONE, review.findViewById(R.id.approve).getVisibility());
    }

    /**
     * The plan for month 11, saved as a draft, keeps is_draft "1".
     */
    @Test
    public void doctorPlanIsSavedAsADraft() throws Exception {
        logIn("rep1");
        View page = month("planning", DoctorBusinessPlanning.class, 0, 11, 6);
        type(page, 1, "800");
        page.findViewById(R.id.draft).performClick();
        ApprovalTestBase.confirm();
        await(() -> row(backend.table("doctor_planning"), "client_id", "302", "11") != null);
        Map<String, Object> plan = row(backend.table("doctor_planning"), "client_id", "302", "11");
        assertEquals(800.0, Double.parseDouble(String.valueOf(plan.get("amount"))), 0);
        assertEquals("1", plan.get("is_draft"));
    }

    /**
     * The sales plan for month 11 is submitted for the first stockist.
     */
    @Test
    public void firmSalesPlanIsSubmittedForTheStockists() throws Exception {
        logIn("rep1");
        View page = month("salesplanning", MelveroBusinessPlanning.class, 0, 11, 3);   // the three stockists
        type(page, 0, "7000");
        page.findViewById(R.id.submit).performClick();
        ApprovalTestBase.confirm();
        await(() -> backend.lastRequest("sfachanges/submitSalesPlanning") != null);
        // The request has been seen; idling lets the screen finish handling the reply before the
        // table is read.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, Object> plan = row(backend.table("sales_planning"), "firm_id", "403", "11");   // the first stockist
        assertEquals(7000.0, Double.parseDouble(String.valueOf(plan.get("amount"))), 0);
        // The plan row carries division 1 along with the amount.
        assertEquals("1", String.valueOf(plan.get("division_id")));
    }
}
