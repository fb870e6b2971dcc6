/*
 * Runs the hospital visit's close flow end to end under Robolectric. A planned visit is checked
 * in, Check out starts the colleagues picker, its result is fed back, and the department close
 * screen opens. The tests then pick stages and products per department, close the visit,
 * synchronize with the backend stub and inspect what the server stored. Screens started for a
 * result are built by hand from the intent Robolectric recorded, and their result intents are
 * passed back with receiveResult. The checkin field is set by checkOut, so closeAndSynchronize
 * works only after a checkOut call in the same test.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.hospital_audit.HospitalAuditActivity;
import com.belnonia.inchargelotus.CloseVisitDepartment;
import com.belnonia.inchargelotus.CheckinIncharge;
import com.belnonia.inchargelotus.AccompaniedIncharge;
import com.belnonia.inchargelotus.FeedbackProduct;
import com.reports.accompanied_by.AccompaniedVisitActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HospitalVisitCloseTest extends AppTest {

    /**
     * Measures and lays out the list at a fixed 480 by 1600 pixels so that it binds rows and
     * getChildAt can reach them; a list that was never laid out has no children to return.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Reads the message of the most recently shown dialog, so an alert must be read before any
     * later dialog replaces it.
     */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Read by closeAndSynchronize, which hands the close screen's result back to this visit.
     */
    private CheckinIncharge checkin;   // the visit checkOut() checks out

    /**
     * Today's hospital visit planned with its two departments (the company's setting on the server), checked in, then
     * Check out, the accompanying colleagues confirmed: the departments' close screen.
     */
    private CloseVisitDepartment checkOut() throws Exception {
        return checkOut(false);
    }

    /**
     * With withTheManager set, the first colleague row is ticked before submitting; otherwise the
     * picker is submitted with nothing ticked.
     */
    private CloseVisitDepartment checkOut(boolean withTheManager) throws Exception {
        // The department setting is switched on here, and that routes checkout to the department
        // close screen; without it, aVisitWithTheManagerReachesHisAccompaniedVisits gets a remarks
        // dialog instead.
        checkin = HospitalVisitCheckinTest.openTodaysVisit(this, "is_department_enabled", 1);
        HospitalVisitCheckinTest.answerMeeting(checkin, R.id.yes);
        checkin.findViewById(R.id.btn_checkout).performClick();
        // The same recorded intent builds the picker and later serves as the request that
        // receiveResult matches.
        Intent colleagues = shadowOf(checkin).getNextStartedActivityForResult().intent;
        AccompaniedIncharge with = Robolectric.buildActivity(AccompaniedIncharge.class, colleagues).setup().get();
        if (withTheManager) ((android.widget.CheckBox) laidOut(with.findViewById(R.id.rec_accomapnied)).getChildAt(0).findViewById(R.id.checkbox_acomp)).setChecked(true);   // mgr1
        with.findViewById(R.id.button_submit).performClick();
        // Delivers the picker's result to the visit as if the picker had finished with RESULT_OK.
        shadowOf(checkin).receiveResult(colleagues, Activity.RESULT_OK, shadowOf(with).getResultIntent());
        // Checkin starts the close screen only once that result arrives, so this second read
        // returns the close screen's intent.
        Intent close = shadowOf(checkin).getNextStartedActivityForResult().intent;
        assertEquals(CloseVisitDepartment.class.getName(), close.getComponent().getClassName());
        return Robolectric.buildActivity(CloseVisitDepartment.class, close).setup().get();
    }

    /** The close screen as a later visit opens it, with what the last visit left (no screen step here brings a second visit's close). */
    private CloseVisitDepartment openClose(String previousFeedback) throws Exception {
        // Two departments with ids 1 and 2, passed as the department_json extra together with the
        // visit, hospital and division extras the close screen reads.
        JSONArray departments = new JSONArray()
                .put(new JSONObject().put("department_id", 1).put("department_name", "OT").put("objective", "Trial of sutures"))
                .put(new JSONObject().put("department_id", 2).put("department_name", "Purchase").put("objective", "Rate contract"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloseVisitDepartment.class)
                .putExtra("visit_id", "app/101/9").putExtra("hospital_id", 521).putExtra("hospital_name", "Lotus Mother and Child Hospital")
                .putExtra("department_json", departments.toString()).putExtra("client_division_id", 1).putExtra("emp_id_string", "101")
                .putExtra("feedback_crunched", previousFeedback);
        return Robolectric.buildActivity(CloseVisitDepartment.class, intent).setup().get();
    }

    @Test
    public void closingGivesEachDepartmentsStageAndProducts() throws Exception {
        CloseVisitDepartment close = checkOut();
        LinearLayout rows = close.findViewById(R.id.main_layout);
        // One row per planned department.
        assertEquals(2, rows.getChildCount());
        View ot = rows.getChildAt(0);
        ((Spinner) ot.findViewById(R.id.stageOfDealSpinner)).setSelection(2);
        // Runs the posted selection callback so the stage is recorded before the products are
        // opened.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ot.findViewById(R.id.pText).performClick();
        Intent asked = shadowOf(close).getNextStartedActivityForResult().intent;
        assertEquals(FeedbackProduct.class.getName(), asked.getComponent().getClassName());
        FeedbackProduct products = Robolectric.buildActivity(FeedbackProduct.class, asked).setup().get();
        RecyclerView list = laidOut(products.findViewById(R.id.product_list));
        assertEquals(2, list.getAdapter().getItemCount());
        // Ticks the second product only; its id, "202", is the one checked in the feedback below.
        list.getChildAt(1).findViewById(R.id.check).performClick();
        products.findViewById(R.id.submit).performClick();
        shadowOf(close).receiveResult(asked, Activity.RESULT_OK, shadowOf(products).getResultIntent());
        // After the result comes back, the products field shows the name of the product picked.
        assertEquals("Lipovar 20 Tab", ((TextView) ot.findViewById(R.id.pText)).getText().toString());

        close.findViewById(R.id.close_visit_new).performClick();
        assertTrue(close.isFinishing());
        // The close screen's result carries the feedback as JSON text in response_data.
        JSONArray feedback = new JSONArray(shadowOf(close).getResultIntent().getStringExtra("response_data"));
        // The Purchase row was given no stage, so its entry is left out of the feedback.
        assertEquals("only the department with a stage", 1, feedback.length());
        JSONObject otFeedback = feedback.getJSONObject(0);
        assertEquals(1, otFeedback.getInt("department_id"));
        assertEquals(2, otFeedback.getInt("stage_id"));
        assertEquals("Trial", otFeedback.getString("stage_name"));
        assertEquals("202", otFeedback.getJSONArray("product_details").getJSONObject(0).getString("id"));
    }

    /** At the department's row: a stage, then its products (tapped): the picker they open, on Cardoxil's row. */
    private View cardoxilOffered(CloseVisitDepartment close, View department) {
        // Chooses a stage before opening the products, in the same order as the test above.
        choose(close.getWindow(), department.findViewById(R.id.stageOfDealSpinner), "Trial");
        tap(close.getWindow(), department.findViewById(R.id.pText));
        FeedbackProduct products = Robolectric.buildActivity(FeedbackProduct.class, shadowOf(close).getNextStartedActivityForResult().intent).setup().get();
        // Returns the first product row of the picker that was just built.
        return laidOut(products.<RecyclerView>findViewById(R.id.product_list)).getChildAt(0);
    }

    /** Submit on the picker of that row: its picks go back to the close screen. */
    private static void submit(CloseVisitDepartment close, View row) {
        // The row's context is the picker activity, so the picker's window, intent and result are
        // all reached from the row.
        Activity products = (Activity) row.getContext();
        tap(products.getWindow(), R.id.submit);
        // The picker's own start intent is passed as the request so the close screen matches the
        // result to it.
        shadowOf(close).receiveResult(products.getIntent(), Activity.RESULT_OK, shadowOf(products).getResultIntent());
    }

    /** Taps Close visit (which says "Visit closed successfully"), hands its result back to the visit, then Synchronize sends it. */
    private void closeAndSynchronize(CloseVisitDepartment close) throws InterruptedException {
        tap(close.getWindow(), R.id.close_visit_new);
        // The close screen's result goes to the checked-in visit, and only then does the success
        // alert appear, so the alert is read after this step.
        shadowOf(checkin).receiveResult(close.getIntent(), Activity.RESULT_OK, shadowOf(close).getResultIntent());
        assertEquals("Visit closed successfully", alert());
        // A fresh drawer activity runs the synchronization that uploads the closed visit.
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, new Intent(checkin, MainActivityDrawer.class)).setup().get());
    }

    @Test
    public void productsGivenReachTheServerAsTyped() throws Exception {
        CloseVisitDepartment close = checkOut();
        View cardoxil = cardoxilOffered(close, ((LinearLayout) close.findViewById(R.id.main_layout)).getChildAt(0));   // rep1 holds 20 of it and 15 of Lipovar (the server's sample distribution)
        EditText lipovar = ((RecyclerView) cardoxil.getParent()).getChildAt(1).findViewById(R.id.sample_given);
        lipovar.setText("16");
        // 16 exceeds the 15 held, so the field is cleared.
        assertEquals("more than he holds is cleared", "", lipovar.getText().toString());
        lipovar.setText("12");
        ((EditText) cardoxil.findViewById(R.id.sample_given)).setText("5");
        // The first product's row shows 20 held minus the 5 typed: 15.
        assertEquals("Remaining QTY:15", ((TextView) cardoxil.findViewById(R.id.available)).getText().toString());
        submit(close, cardoxil);
        closeAndSynchronize(close);

        // The stored visit is found by the app id it was given on the device; String.valueOf turns
        // the stored feedback into text however it was stored.
        Object sent = backend.find("dcr", "app_id", close.getIntent().getStringExtra("visit_id")).get("department_feedback");
        JSONArray given = new JSONArray(String.valueOf(sent)).getJSONObject(0).getJSONArray("product_details");
        // Products come back in the picker's row order: the first product with 5, the second with
        // 12.
        assertEquals("Cardoxil 10 Tab", given.getJSONObject(0).getString("name"));
        assertEquals("5", given.getJSONObject(0).getString("qty_given"));
        assertEquals("12", given.getJSONObject(1).getString("qty_given"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void samplesGivenComeOffTheBalanceOffered() throws Exception {
        ((java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("is_sample_distribution_enabled", 1);
        CloseVisitDepartment close = checkOut();
        LinearLayout rows = close.findViewById(R.id.main_layout);
        View cardoxil = cardoxilOffered(close, rows.getChildAt(0));
        assertEquals("Remaining QTY:20", ((TextView) cardoxil.findViewById(R.id.available)).getText().toString());   // the server's sample distribution
        ((EditText) cardoxil.findViewById(R.id.sample_given)).setText("12");
        submit(close, cardoxil);
        // The second department's card is tapped before its row is used.
        tap(close.getWindow(), rows.getChildAt(1).findViewById(R.id.main_card));
        cardoxil = cardoxilOffered(close, rows.getChildAt(1));
        // The 12 given at the first department come off the 20: 20 - 12 = 8 are left.
        assertEquals("the rest for the next department", "Remaining QTY:8", ((TextView) cardoxil.findViewById(R.id.available)).getText().toString());
        EditText given = cardoxil.findViewById(R.id.sample_given);
        given.setText("9");
        // 9 exceeds the 8 left, so the field is cleared.
        assertEquals("more than is left is cleared", "", given.getText().toString());
        // 3 fits within 8, which leaves 5 for later visits.
        given.setText("3");
        submit(close, cardoxil);
        closeAndSynchronize(close);

        approvedPlanForToday("302", "0");   // then a doctor's visit: its products' picker offers what is left, 20 - 12 - 3
        com.adapter.CloseVisitNew call = checkIn(doctorVisits(homeWithTodaysVisits(logIn("rep1")), 0), 0);
        tap(call.getWindow(), call.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next));
        RecyclerView promote = measured(call.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.cardList));
        // The doctor visit's promotion list starts from the balance after both departments: 20 -
        // 12 - 3 = 5.
        assertEquals("Sample QTY:5", ((TextView) promote.getChildAt(0).findViewById(R.id.available_qty)).getText().toString());
    }

    @Test
    public void noStageOrAnEarlierStageIsRefused() throws Exception {
        CloseVisitDepartment close = checkOut();
        // Nothing has been chosen yet, so closing is refused with an alert and the screen stays
        // open.
        close.findViewById(R.id.close_visit_new).performClick();
        assertEquals("No feedback data added for any department", alert());
        assertFalse(close.isFinishing());

        // the last visit left OT at "Regular use": it may not go back to "Trial"
        String previous = new JSONArray().put(new JSONObject().put("department_id", 1).put("unabletomeet", 0).put("stage_id", 3)
                .put("stage_name", "Regular use").put("followupdate", "").put("product_details", "[]")).toString();
        // A later visit's close screen, built directly, with OT's previous stage set to 3,
        // "Regular use".
        close = openClose(previous);
        Spinner stage = ((LinearLayout) close.findViewById(R.id.main_layout)).getChildAt(0).findViewById(R.id.stageOfDealSpinner);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The spinner opens on the stage the previous visit left.
        assertEquals(3, stage.getSelectedItemPosition());
        stage.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Can not select previous stage", alert());
        // The alert is shown and the earlier choice, position 3, is put back.
        assertEquals(3, stage.getSelectedItemPosition());
    }

    @Test
    public void aVisitWithTheManagerReachesHisAccompaniedVisits() throws Exception {
        // Opened without the department setting, so checkout leads to the remarks dialog instead
        // of the close screen.
        CheckinIncharge checkin = HospitalVisitCheckinTest.openTodaysVisit(this);
        HospitalVisitCheckinTest.answerMeeting(checkin, R.id.yes);
        checkin.findViewById(R.id.btn_checkout).performClick();
        Intent colleagues = shadowOf(checkin).getNextStartedActivityForResult().intent;
        AccompaniedIncharge with = Robolectric.buildActivity(AccompaniedIncharge.class, colleagues).setup().get();
        ((android.widget.CheckBox) laidOut(with.findViewById(R.id.rec_accomapnied)).getChildAt(0).findViewById(R.id.checkbox_acomp)).setChecked(true);   // mgr1
        with.findViewById(R.id.button_submit).performClick();
        shadowOf(checkin).receiveResult(colleagues, Activity.RESULT_OK, shadowOf(with).getResultIntent());
        // After the colleagues' result, the latest dialog is the remarks dialog.
        android.app.Dialog remarks = ShadowDialog.getLatestDialog();
        ((EditText) remarks.findViewById(R.id.othernotes)).setText("Met the purchase head");
        remarks.findViewById(R.id.ok).performClick();
        assertEquals("Visit closed successfully", alert());
        SyncListsTest.synchronize(Robolectric.buildActivity(MainActivityDrawer.class, new Intent(checkin, MainActivityDrawer.class)).setup().get());
        // mgr1 accepts the visit; the backend then holds the approved visit and a copy of it that
        // is linked by copied_from.
        acceptTheLotusVisitAsTheManager();
        java.util.Map<String, Object> visit = backend.find("dcr", "accompanied_state", "approved");
        assertEquals("521", visit.get("client_id"));
        assertEquals("100", backend.find("dcr", "copied_from", visit.get("id")).get("emp_id"));   // now one of mgr1's hospital calls too
    }

    @Test
    public void aManagersSampleBalanceKeepsWhatHisRepGaveOnAVisitHeAccepts() throws Exception {
        // Gives mgr1 a server balance of 40 of product 201, so the check below can tell whether
        // the rep's 12 come off it.
        backend.insert("sample_distribution", com.belnonia.stub.BackendStub.map("id", "9", "emp_id", "100", "date", "2026-12-01", "product_id", "201",
                "quantity_assigned", "40", "quantity_given", "0"));   // mgr1 holds 40 Cardoxil
        // Passing true ticks mgr1 as the accompanying colleague, so the visit reaches his
        // accompanied visits.
        CloseVisitDepartment close = checkOut(true);
        View cardoxil = cardoxilOffered(close, ((LinearLayout) close.findViewById(R.id.main_layout)).getChildAt(0));
        ((EditText) cardoxil.findViewById(R.id.sample_given)).setText("12");
        submit(close, cardoxil);
        closeAndSynchronize(close);
        // Synchronizes mgr1's dashboard after he accepts, which brings his sample balance down
        // from the server.
        SyncListsTest.synchronize(acceptTheLotusVisitAsTheManager());
        // The 12 were given by the rep, so the manager's balance stays at 40.
        assertEquals("the rep gave them, not he", "40", first("SELECT balance FROM sample_distribution WHERE product_id = '201'"));
    }

    /** mgr1: the Accompanied Visits tile, all of his team: rep1's Lotus visit, which he accepts. His dashboard. */
    private MainActivityDrawer acceptTheLotusVisitAsTheManager() throws Exception {
        // Logs in as mgr1 and starts his day, which yields the dashboard holding the Accompanied
        // Visits tile.
        MainActivityDrawer home = startDay(logIn("mgr1"));
        AccompaniedVisitActivity screen = Robolectric.buildActivity(AccompaniedVisitActivity.class, tile(home, "Accompanied Visits")).setup().get();
        choose(screen.getWindow(), screen.findViewById(R.id.empSpn), "ALL");
        RecyclerView list = laidOut(screen.findViewById(R.id.mRecyclerView));
        // The list fills asynchronously, so the test waits for at least one item.
        await(() -> list.getAdapter().getItemCount() > 0);
        // The count is kept so that the wait below can see the accepted visit drop out of the
        // list.
        int listed = list.getAdapter().getItemCount();
        View lotus = laidOut(list).getChildAt(listed - 1);   // after the day's doctor visits with him (the seed has two on its day)
        assertEquals("Lotus Mother and Child Hospital", ((TextView) lotus.findViewById(R.id.clientName)).getText().toString());
        lotus.performClick();
        screen.findViewById(R.id.acceptBtn).performClick();
        ApprovalTestBase.confirm();
        // Waits both for the copy request to reach the server and for the list to shrink by one.
        await(() -> backend.lastRequest("mobileapp/copyVisitFromAccompaniedByForLotus") != null && list.getAdapter().getItemCount() == listed - 1);
        return home;
    }

    @Test
    public void theAuditReturnsTheTickedProductsDetails() throws Exception {
        logIn("rep1");
        // The audit list is built from the products this sync brings.
        runSync();   // the products
        // the audit opens on closing a visit only in one company's set-up (is_lotus), which turns much else: started as the close starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HospitalAuditActivity.class).putExtra("is_hospital", true)
                .putExtra("incharge_name", "Lotus Mother and Child Hospital").putExtra("city", "Ludhiana").putExtra("contact", "9830000501").putExtra("data", "[]");
        HospitalAuditActivity audit = Robolectric.buildActivity(HospitalAuditActivity.class, intent).setup().get();
        // With no product ticked, submit is refused with the audit_one_product alert.
        audit.findViewById(R.id.submit).performClick();
        assertEquals(audit.getString(R.string.audit_one_product), alert());

        RecyclerView list = laidOut(audit.findViewById(R.id.auditList));
        // The second product row is the one ticked and filled below.
        View suturex = list.getChildAt(1);
        assertFalse("unticked rows are locked", suturex.findViewById(R.id.brandPreferred).isEnabled());
        // Clicking the row ticks it and unlocks its fields for typing.
        suturex.performClick();
        ((EditText) suturex.findViewById(R.id.brandPreferred)).setText("Ethicon");
        ((EditText) suturex.findViewById(R.id.approxQtyMonth)).setText("40");
        audit.findViewById(R.id.submit).performClick();
        assertTrue(audit.isFinishing());
        // The result holds only the ticked row, under the keys the audit writes.
        JSONArray sent = new JSONArray(shadowOf(audit).getResultIntent().getStringExtra("data"));
        assertEquals(1, sent.length());
        assertEquals("Lipovar 20 Tab", sent.getJSONObject(0).getString("product_name"));
        assertEquals("Ethicon", sent.getJSONObject(0).getString("brand_preferred"));
        assertEquals("40", sent.getJSONObject(0).getString("approx_qty_month"));
    }
}
