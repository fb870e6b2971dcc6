/*
 * Exercises online secondary orders against the in-memory backend stub. Each test signs in a rep,
 * fills quantities on the add-order screen, and steps through the summary's submit, the remark
 * dialog and any follow-up dialogs. It then waits for the order to appear in the stub's
 * secondary_order records. Two tests start from a stockist's order screen built by
 * tenOfTheFirstProduct; the other two reach the order screen by closing a checked-in doctor visit
 * through orderAtClose. Options such as order e-mails or taking orders at a visit are turned on by
 * editing the rep's stored session before logIn, so that edit must come first.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.Firms;
import com.PelvoLor.Outlet_add_order_view;
import com.PelvoLor.Outlet_order_summary_view;
import com.adapter.CloseVisitNew;
import com.belnonia.referral.SignatureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** C4: a secondary order booked online for a firm: quantities on its price list, reviewed in a table of products by headings, sent with a remark; a doctor's, with its associated chemist. */
@RunWith(RobolectricTestRunner.class)
public class OrderPlaceTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void orderIsReviewedAndStored() throws Exception {
        logIn("rep1");
        Intent review = tenOfTheFirstProduct();
        assertEquals(Outlet_order_summary_view.class.getName(), review.getComponent().getClassName());
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, review).setup().get();
        View page = summary.getWindow().getDecorView();   // the review's table: a product's cells side by side, each value under its heading
        // An exact 480x800 measure and layout gives every cell real coordinates; unlaid views
        // report 0 for left and top, and the position checks below would mean nothing.
        page.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        page.layout(0, 0, 480, 800);
        ViewGroup table = summary.findViewById(R.id.details_lay_hr_under);
        // Child 0 of the table is the heading row and child 1 is the first product's row, so one
        // column's heading and value can be compared.
        TextView heading = table.getChildAt(0).findViewById(R.id.qty), name = table.getChildAt(1).findViewById(R.id.name), qty = table.getChildAt(1).findViewById(R.id.qty);
        assertEquals("Qty 10", heading.getText() + " " + qty.getText());
        // The same left edge means the quantity sits under its heading; the same top means it is
        // on one row with the name, to the name's right.
        assertEquals(heading.getLeft(), qty.getLeft());
        assertEquals(name.getTop(), qty.getTop());
        assertTrue(qty.getLeft() >= name.getRight());
        tap(summary.getWindow(), R.id.view_update_signature);   // "Add signatures" opens the signature pads
        assertEquals(SignatureView.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        summary.findViewById(R.id.submit).performClick();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.remarkEt)).setText("Deliver before Friday");
        assertEquals("Submit", ((TextView) remark.findViewById(R.id.submitBtn)).getText().toString());
        tap(remark.getWindow(), R.id.submitBtn);

        // The send is asynchronous; the test polls the stub until exactly one order exists for
        // outlet 403.
        await(() -> backend.where("secondary_order", "outlet_id", "403").size() == 1);
        Map<String, Object> order = backend.where("secondary_order", "outlet_id", "403").get(0);
        assertEquals("Deliver before Friday", order.get("remark"));
        assertEquals("101", order.get("mr_id"));
        List<?> lines = (List<?>) order.get("lines");
        assertEquals(1, lines.size());
        assertEquals("201", String.valueOf(((Map<?, ?>) lines.get(0)).get("drug_id")));
        assertEquals("10", String.valueOf(((Map<?, ?>) lines.get(0)).get("qty")));
        assertEquals(86.4, (Double) ((Map<?, ?>) lines.get(0)).get("price"), 0.001);   // the stockist's price, not 10 times the line's total
        await(() -> shadowOf(summary).peekNextStartedActivity() != null);
        assertEquals(Firms.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
    }

    /** With order e-mails on: a mistyped second address is corrected in the still open dialog, and the order goes to both addresses once. */
    @Test
    public void aMistypedEmailIsCorrectedBeforeTheOrderIsSent() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        // Set before logIn so the session the app receives already has order e-mails turned on.
        session.put("is_order_email", 1);   // the office has orders mailed
        logIn("rep1");
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, tenOfTheFirstProduct()).setup().get();
        tap(summary.getWindow(), R.id.submit);
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.submitBtn);   // the remark
        Dialog emails = ShadowDialog.getLatestDialog();
        emails.findViewById(R.id.add_more_emails).performClick();
        ViewGroup rows = emails.findViewById(R.id.main_layout_email);
        ((EditText) rows.getChildAt(0).findViewById(R.id.email)).setText("buyer@example.com");
        ((EditText) rows.getChildAt(1).findViewById(R.id.email)).setText("stores@example");
        emails.findViewById(R.id.submit).performClick();
        // The second address has no dot after @, so the submit is refused and the dialog stays
        // open for correction.
        assertTrue(emails.isShowing());
        ((EditText) rows.getChildAt(1).findViewById(R.id.email)).setText("stores@example.com");
        emails.findViewById(R.id.submit).performClick();

        await(() -> backend.find("secondary_order", "outlet_id", "403") != null);
        // Both addresses are stored once, comma-joined in row order, after the second is fixed in
        // the same dialog.
        assertEquals("buyer@example.com,stores@example.com", backend.find("secondary_order", "outlet_id", "403").get("emails"));
    }

    /** A doctor's order, offered when the visit closes, goes with the chemist picked from the doctor's associated chemists. */
    @Test
    public void aDoctorsOrderNamesTheAssociatedChemistPicked() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_pob_enabled", 1);   // the office lets rep1 take orders at a visit
        // Gives rep1 today's approved plan for client 302, so that doctor appears among today's
        // visits.
        approvedPlanForToday("302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));
        startDay(home);
        CloseVisitNew visit = checkIn(doctorVisits(home, 0), 0);
        Outlet_add_order_view order = orderAtClose(visit, "Will stock Lipovar");
        RecyclerView products = order.findViewById(R.id.cardList);
        ((EditText) products.getChildAt(1).findViewById(R.id.qty)).setText("4");
        order.findViewById(R.id.submit).performClick();
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, shadowOf(order).getNextStartedActivity()).setup().get();
        tap(summary.getWindow(), R.id.submit);
        // Submits the remark dialog with no remark typed.
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.submitBtn);
        yes();   // add an associated chemist
        Dialog chemists = ShadowDialog.getLatestDialog();
        RadioGroup list = laidOut(chemists.getWindow()).findViewById(R.id.rg_list);
        // Only one associated chemist is offered, so the radio group has a single child.
        assertEquals(1, list.getChildCount());
        assertEquals("City Care Pharmacy", ((RadioButton) list.getChildAt(0)).getText().toString());
        tap(chemists.getWindow(), R.id.submit_ass);
        assertTrue("none picked yet: the list stays", chemists.isShowing());
        // Checking the radio button is what the second submit_ass tap needs to accept the choice.
        tap(chemists.getWindow(), list.getChildAt(0));
        tap(chemists.getWindow(), R.id.submit_ass);

        await(() -> backend.find("secondary_order", "outlet_id", "302") != null);
        Map<String, Object> stored = backend.find("secondary_order", "outlet_id", "302");
        // The chosen chemist's id and name travel with the doctor's order.
        assertEquals("402", stored.get("associated_chemist_id"));
        assertEquals("City Care Pharmacy", stored.get("associated_chemist_name"));
    }

    /** An order of two lines taken as a visit closes, then Synchronize: the POB Achievement report counts its total as the doctor's POB. */
    @Test
    public void aVisitsOrderIsItsPobInThePobAchievementReport() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_pob_enabled", 1);   // the office lets rep1 take orders at a visit
        String today = com.utils.Utils.getDateOnly();
        // The plan row gives the doctor a monthly amount for this year and month, taken from the
        // date string's year (chars 0-3) and month (chars 5-6), so the report lists the doctor
        // this month.
        backend.insert("doctor_planning", com.belnonia.stub.BackendStub.map("id", "3", "emp_id", "101", "client_id", "302", "year", today.substring(0, 4),
                "month", today.substring(5, 7), "amount", "2000", "is_draft", "0"));   // the month's plan for Dr. Rohan Gill
        approvedPlanForToday("302", "0");
        Intent login = logIn("rep1");
        MainActivityDrawer home = homeWithTodaysVisits(login);
        startDay(home);
        CloseVisitNew visit = checkIn(doctorVisits(home, 0), 0);
        Outlet_add_order_view order = orderAtClose(visit, "Will stock both");
        RecyclerView products = order.findViewById(R.id.cardList);
        for (int i = 0; i < 2; i++) {
            // Each quantity field is tapped before its text is set, as a user's entry would be.
            tap(order.getWindow(), products.getChildAt(i).findViewById(R.id.qty));
            ((EditText) products.getChildAt(i).findViewById(R.id.qty)).setText(i == 0 ? "2" : "4");   // 2 x 120 + 4 x 185.5
        }
        tap(order.getWindow(), R.id.submit);
        Outlet_order_summary_view summary = Robolectric.buildActivity(Outlet_order_summary_view.class, shadowOf(order).getNextStartedActivity()).setup().get();
        tap(summary.getWindow(), R.id.submit);
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.submitBtn);
        AlertDialog chemist = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button declines adding a chemist and sends the order at once.
        tap(chemist.getWindow(), chemist.getButton(AlertDialog.BUTTON_NEGATIVE));   // no associated chemist: submit the order
        await(() -> backend.find("secondary_order", "outlet_id", "302") != null);
        // Synchronize pulls the stored order back so the report can count it.
        SyncListsTest.synchronize(home);

        com.reports.BusinessPlanningReport report = Robolectric.buildActivity(com.reports.BusinessPlanningReport.class, ReportFileTest.report(login, "POB Achievement")).setup().get();
        RecyclerView doctors = report.findViewById(R.id.recyclerView);
        // The report fills its adapter asynchronously; layout follows so the rows are bound and
        // can be read.
        await(() -> doctors.getAdapter() != null && doctors.getAdapter().getItemCount() > 0);
        laidOut(report.getWindow());
        String pob = null;
        // Every adapter position is scanned because the doctor's row position is not assumed; if
        // no row matches, pob stays null and the assertion fails.
        for (int i = 0; i < doctors.getAdapter().getItemCount(); i++) {
            View row = doctors.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) row.findViewById(R.id.doc_name)).getText().toString().startsWith("Dr. Rohan Gill")) pob = ((TextView) row.findViewById(R.id.pob_amount)).getText().toString();
        }
        // 2 x 120 + 4 x 185.5 = 240 + 742 = 982, shown in a double's string form.
        assertEquals("982.0", pob);
    }

    /** Closes the checked-in visit with that remark and answers Yes to the order it offers: returns the order screen, its two products listed. */
    private static Outlet_add_order_view orderAtClose(CloseVisitNew visit, String notes) throws InterruptedException {
        // remarkOnClose opens the visit's closing remark dialog; OK then leads to the question
        // asking whether to add an order.
        Dialog remark = remarkOnClose(visit);
        ((EditText) remark.findViewById(R.id.othernotes)).setText(notes);
        tap(remark.getWindow(), R.id.ok);
        yes();   // add an order
        // The order screen is built from the intent the visit started after Yes.
        Outlet_add_order_view order = Robolectric.buildActivity(Outlet_add_order_view.class, shadowOf(visit).getNextStartedActivity()).setup().get();
        RecyclerView products = order.findViewById(R.id.cardList);
        // The products load asynchronously; the check waits until both rows are bound.
        await(() -> products.getChildCount() == 2);
        return order;
    }

    /** Taps Yes on the question the screen asks. */
    private static void yes() {
        // Only the newest dialog is taken, so this must run right after the question appears.
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(question.getWindow(), question.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Stockist 403's order screen: 10 of its first product, submitted; the review it starts. */
    private Intent tenOfTheFirstProduct() throws InterruptedException {
        // These extras are what the order screen reads to price and label a stockist's order.
        // outletid is 403, the outlet the tests look up in the stub; is_doctor is 0 and from is
        // firm.
        Intent intent = new Intent(context, Outlet_add_order_view.class).putExtra("outletid", "403").putExtra("typeid", "1")
                .putExtra("typename", "Stockist").putExtra("is_doctor", 0).putExtra("customer_code", "").putExtra("institute_code", "")
                .putExtra("from", "firm").putExtra("assigned_outlet_type_id", "").putExtra("client_division_id", 1);
        Outlet_add_order_view screen = Robolectric.buildActivity(Outlet_add_order_view.class, intent).setup().get();
        RecyclerView products = screen.findViewById(R.id.cardList);
        // The list loads asynchronously; the check waits until both product rows are bound before
        // a quantity is typed.
        await(() -> products.getChildCount() == 2);
        ((EditText) products.getChildAt(0).findViewById(R.id.qty)).setText("10");
        screen.findViewById(R.id.submit).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }
}
