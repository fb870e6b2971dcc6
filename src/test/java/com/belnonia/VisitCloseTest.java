/*
 * Walks a rep's doctor visit from today's list through check-in, the close screen's prescribed and
 * promote steps, and the closing remark dialog. It then reads the result from Workoder_today and
 * change_log, from the backend stub after a sync, or from the manager's call report. Each test
 * calls AppTest's helpers in the same order (plan the day, build the home screen, start the day,
 * check in) before touching the close screen. Each dialog is taken with
 * ShadowDialog.getLatestDialog right after the tap that opens it, and laid out first so its rows
 * exist. Session flags such as is_percos and is_lotus are set on the stub before sign-in to change
 * the close flow.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.CloseVisitNew;
import com.adapter.New_Feedback;
import com.adapter.SkipDrawer;
import com.belnonia.fragments.View_Visits_others;
import com.github.gcacace.signaturepad.views.SignaturePad;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

/** A8: a doctor visit checked in from today's list is closed with the products prescribed and promoted and the post-call remark. */
@RunWith(RobolectricTestRunner.class)
public class VisitCloseTest extends AppTest {

    /** The dialog laid out on the 480x800 screen, so its list rows and pad exist before they are touched. */
    private static View laidOut(Dialog dialog) {
        // Hands over to the Window overload, then returns the laid-out root so findViewById sees
        // the dialog's rows and pad.
        return laidOut(dialog.getWindow());
    }

    @Test
    public void theVisitIsClosedAfterCheckInWithTwoPrescribedDrugs() throws Exception {
        // Client 302 is planned alone, so it is the single visit at position 0.
        approvedPlanForToday("302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));   // the doctor and the division's drugs come with the sign-in's load
        startDay(home);
        // work_id is read before check-in so that later queries can target this visit's row.
        String workId = first("SELECT work_id FROM Workoder_today WHERE client_id = '302'");
        CloseVisitNew screen = checkIn(doctorVisits(home, 0), 0);

        View prescribed = screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        RecyclerView drugs = prescribed.findViewById(R.id.cardList);
        // A 480-wide, 1600-high box is tall enough for the drug rows to be bound as view holders.
        drugs.measure(0, 0);
        drugs.layout(0, 0, 480, 1600);
        // The list size must equal the number of drugs in division 1, the doctor's division.
        assertEquals("the doctor's division only", first("SELECT COUNT(*) FROM drug WHERE division_id = '1'"), String.valueOf(drugs.getAdapter().getItemCount()));
        ((SwitchCompat) prescribed.findViewById(R.id.edit)).setChecked(true);
        // After the edit switch, the list is laid out again so that view holders exist for
        // positions 0 and 1.
        shadowOf(Looper.getMainLooper()).idle();
        drugs.layout(0, 0, 480, 1600);
        // The first two drugs are switched on; they become the two prescribed entries checked
        // below, in list order.
        for (int i = 0; i < 2; i++) ((SwitchCompat) drugs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.toggleButton1)).setChecked(true);
        prescribed.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The promote step's next is pressed with nothing chosen, and this opens the remark
        // dialog.
        screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        remark.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Status 50 marks the visit as closed.
        assertEquals("50", first("SELECT status FROM Workoder_today WHERE work_id = '" + workId + "'"));
        assertEquals("VA,close", first("SELECT group_concat(Action) FROM change_log WHERE Work_id = '" + workId + "' AND Is_Sync = '0'"));   // planned, then closed
        // close_visit_data is a JSON object whose prescribed field holds a JSON array stored as a
        // string, so it is parsed twice.
        JSONObject data = new JSONObject(first("SELECT close_visit_data FROM Workoder_today WHERE work_id = '" + workId + "'"));
        JSONArray given = new JSONArray(data.getString("prescribed"));
        assertEquals(2, given.length());
        assertEquals("Cardoxil 10 Tab", given.getJSONObject(0).getString("drug_name"));
        assertEquals("Lipovar 20 Tab", given.getJSONObject(1).getString("drug_name"));
        // The typed remark is stored under the Other Notes key.
        assertTrue(data.toString().contains("\"Other Notes\":\"Will prescribe from next week\""));

        // A9: the closed visit in today's list shows the doctor and asks for their last visits
        doctorVisits(home, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linMain).performClick();
        // The row's tap starts New_Feedback through the application, so the intent is taken from
        // the application's shadow.
        Intent details = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        New_Feedback feedback = Robolectric.buildActivity(New_Feedback.class, details).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Dr. Rohan Gill", ((TextView) feedback.findViewById(R.id.Drname)).getText().toString());
        TextView speciality = feedback.findViewById(R.id.cntpEmail);   // the Details tab: the doctor's speciality beside its label
        assertEquals("Physician", speciality.getText().toString());
        assertEquals("Speciality", ((TextView) ((ViewGroup) speciality.getParent()).getChildAt(0)).getText().toString());
        // the Call objective tab: Add campaign, one campaign ticked, saved with the visit
        ((ViewPager) feedback.findViewById(R.id.feedback_pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        tap(feedback.getWindow(), R.id.imageView2);
        Dialog campaigns = ShadowDialog.getLatestDialog();
        // Two campaigns are offered; the second, at index 1, is ticked.
        ListView picker = laidOut(campaigns).findViewById(R.id.lst);
        assertEquals(2, picker.getAdapter().getCount());
        tap(campaigns.getWindow(), picker.getChildAt(1).findViewById(R.id.checkbox));
        tap(campaigns.getWindow(), R.id.submit);
        // Submitting closes the picker.
        assertFalse(campaigns.isShowing());
        tap(feedback.getWindow(), R.id.save);
        // Saving writes the ticked campaign's name to the visit's campaign_name column.
        assertEquals("Heart health drive", first("SELECT campaign_name FROM Workoder_today WHERE work_id = '" + workId + "'"));
        ((ViewPager) feedback.findViewById(R.id.feedback_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Page 3 asks the server for the doctor's last visits, so the test waits for that request
        // and checks the client id.
        await(() -> backend.lastRequest("setting/lastfivevisits") != null);
        assertEquals("302", backend.lastRequest("setting/lastfivevisits").param("client_id"));
    }

    /** A campaign whose name holds a comma, tagged on the closed visit's Call objective tab: the tab shows it again when the visit is opened again. */
    @Test
    public void aCampaignWithACommaInItsNameIsShownAgainOnTheReopenedVisit() throws Exception {
        // The name given to campaign 1 contains a comma. The reopened visit must still show it as
        // one grid entry, not split at the comma.
        backend.find("campaign", "id", "1").put("objective", "Heart health, drive");
        approvedPlanForToday("302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));
        startDay(home);
        Dialog remark = remarkOnClose(checkIn(doctorVisits(home, 0), 0));
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Seen at the clinic");
        remark.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first opening tags the campaign and saves it; the second opening below reads it
        // back.
        New_Feedback feedback = openClosedVisit(home);
        tap(feedback.getWindow(), R.id.imageView2);
        Dialog campaigns = ShadowDialog.getLatestDialog();
        ListView picker = laidOut(campaigns).findViewById(R.id.lst);
        tap(campaigns.getWindow(), picker.getChildAt(1).findViewById(R.id.checkbox));
        tap(campaigns.getWindow(), R.id.submit);
        tap(feedback.getWindow(), R.id.save);

        // A fresh New_Feedback is built, so its grid shows only what was stored, not state left
        // from the first screen.
        GridView tagged = openClosedVisit(home).findViewById(R.id.gridView);
        assertEquals(1, tagged.getAdapter().getCount());
        assertEquals("Heart health, drive", ((TextView) tagged.getAdapter().getView(0, null, tagged).findViewById(R.id.campaign_name)).getText().toString());
    }

    /** Taps today's closed visit and shows the Call objective tab of the screen it opens. */
    private static New_Feedback openClosedVisit(MainActivityDrawer home) throws InterruptedException {
        // Position 0 is today's single planned visit.
        doctorVisits(home, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linMain).performClick();
        New_Feedback feedback = Robolectric.buildActivity(New_Feedback.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((ViewPager) feedback.findViewById(R.id.feedback_pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        return feedback;
    }

    @Test
    public void theDoctorsSignatureIsSavedWithTheClosedVisit() throws Exception {
        approvedPlanForToday("302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));
        startDay(home);
        String workId = first("SELECT work_id FROM Workoder_today WHERE client_id = '302'");
        CloseVisitNew screen = checkIn(doctorVisits(home, 0), 0);
        // Next on the first step leaves the drugs unchosen and moves to the step that holds the
        // signature button.
        screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tap(screen.getWindow(), screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.signatureBtn));
        Dialog signature = ShadowDialog.getLatestDialog();
        SignaturePad pad = laidOut(signature).findViewById(R.id.signature_pad);
        // The test signs, clears, then signs again. This proves Clear empties the pad and that the
        // saved file comes from the second signature.
        ClientSignatureTest.sign(pad);
        tap(signature.getWindow(), R.id.signatureClear);
        assertTrue("Clear wipes the pad", pad.isEmpty());
        ClientSignatureTest.sign(pad);
        // OK on the signature dialog leads straight to the remark dialog.
        tap(signature.getWindow(), R.id.ok);
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Signed for samples");
        remark.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String path = new JSONObject(first("SELECT close_visit_data FROM Workoder_today WHERE work_id = '" + workId + "'")).getString("signature_path");
        // signature_path must name a file with content; the path doubles as the failure message.
        assertTrue(path, new File(path).length() > 0);
    }

    @Test
    public void thePostCallCommentAndFollowUpDateAreKeptOnTheClosedVisit() throws Exception {
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_percos", 1);   // the company's setting: follow-up templates are offered
        approvedPlanForToday("302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));   // the post-call comments come with the sign-in's load
        startDay(home);
        String workId = first("SELECT work_id FROM Workoder_today WHERE client_id = '302'");
        CloseVisitNew screen = checkIn(doctorVisits(home, 0), 0);

        Dialog remark = remarkOnClose(screen);
        // choose picks the spinner entry by its text; the dialog is laid out first so the spinners
        // have bounds.
        choose(remark.getWindow(), laidOut(remark).findViewById(R.id.postCallSpn), "Doctor busy, meet again");
        choose(remark.getWindow(), laidOut(remark).findViewById(R.id.FollowUpTemplateSpn), "Bring the new product literature");
        tap(remark.getWindow(), R.id.datePickerTv);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 11 is the twelfth month and shows as 12 in
        // the dd-MM-yyyy field.
        date.updateDate(2026, 11, 22);
        tap(date.getWindow(), date.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("22-12-2026", ((TextView) remark.findViewById(R.id.datePickerTv)).getText().toString());
        tap(remark.getWindow(), R.id.noOfPatientEt);
        ((EditText) remark.findViewById(R.id.noOfPatientEt)).setText("12");
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Met at the clinic");
        tap(remark.getWindow(), R.id.ok);

        // Synchronize pushes the closed visit to the stub, where post_call_analysis holds a JSON
        // string.
        SyncListsTest.synchronize(home);
        JSONObject kept = new JSONObject(String.valueOf(backend.find("visit", "visit_id", workId).get("post_call_analysis")));
        // The chosen post-call comment and the typed note are joined as comment[note] under Other
        // Notes.
        assertEquals("Doctor busy, meet again[Met at the clinic]", kept.getString("Other Notes"));
        assertEquals("22-12-2026", kept.getString("follow_up_date"));
        assertEquals("Bring the new product literature", kept.getString("follow_up_remark"));
        assertEquals("12", kept.getString("no_of_patient"));
    }

    /** A visit checked in and closed in the app, then Synchronize: the doctor's Last visits (the calendar's day, add visits) shows its check-out time. */
    @Test
    public void theCheckOutTimeOfASyncedVisitShowsInLastVisits() throws Exception {
        approvedPlanForToday("303", "0");   // the day's work city is Khanna, Dr. Neha Bansal's
        Intent login = logIn("rep1");
        MainActivityDrawer home = homeWithTodaysVisits(login);
        startDay(home);
        CloseVisitNew screen = checkIn(doctorVisits(home, 0), 0);
        Dialog remark = remarkOnClose(screen);
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Met at the clinic");
        tap(remark.getWindow(), R.id.ok);
        // Check-out time is read from the closed local row, to compare later with the Last visits
        // text.
        String checkOut = first("SELECT checkout_time FROM Workoder_today WHERE client_id = '303' AND status = 50");
        SyncListsTest.synchronize(home);

        // A new dashboard is built from the same login intent and the calendar is opened from its
        // tile, so the month's plan is fetched again.
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, login).setup().get();
        com.adapter.VisitCalendarDrawer calendar = Robolectric.buildActivity(com.adapter.VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());   // the month's plan loads from the server
        android.widget.GridView grid = laidOut(calendar.getWindow()).findViewById(R.id.gridview);
        // The characters of getDateOnly from index 8 on are the day of the month. parseInt drops a
        // leading zero (05 becomes 5) to match the cell's text.
        String today = String.valueOf(Integer.parseInt(com.utils.Utils.getDateOnly().substring(8)));
        for (int i = 0; i < grid.getChildCount(); i++)
            if (today.equals(((TextView) grid.getChildAt(i).findViewById(R.id.date)).getText().toString())) tap(calendar.getWindow(), grid.getChildAt(i));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // a grid cell's tap clicks once its press has shown
        Dialog day = ShadowDialog.getLatestDialog();
        // Adding visits and pressing OK opens the city check boxes, whose first box is the day's
        // work city.
        tap(day.getWindow(), R.id.addradio);
        tap(day.getWindow(), R.id.btnOk);
        Dialog cities = ShadowDialog.getLatestDialog();
        ViewGroup boxes = laidOut(cities).findViewById(R.id.check_layout);
        assertEquals("Khanna", ((TextView) boxes.getChildAt(0)).getText().toString());
        tap(cities.getWindow(), boxes.getChildAt(0));
        tap(cities.getWindow(), R.id.btnOk);
        RecyclerView doctors = calendar.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.cardList);
        await(() -> doctors.getAdapter() != null);   // the doctors load on a background task
        laidOut(calendar.getWindow());
        View row = doctors.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.DrName)).getText().toString().startsWith("Dr. Neha Bansal"));
        // The checkbox image selects the doctor and getvisit asks for the doctor's last visits;
        // these open in a dialog once doc_name exists.
        tap(calendar.getWindow(), row.findViewById(R.id.checkbox_image));
        tap(calendar.getWindow(), row.findViewById(R.id.getvisit));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.doc_name) != null);
        ViewGroup visit = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linMain)).getChildAt(0);   // the newest: today's
        // The fourth child of the newest visit row shows the check-out label followed by the time
        // saved locally.
        assertEquals(screen.getString(R.string.check_out_time_colon) + " " + checkOut, ((TextView) visit.getChildAt(3)).getText().toString());
    }

    /** In a Lotus company (is_lotus) rep1 closes a visit through Prescribing products and synchronizes; mgr1's call report opens it with its products. */
    @Test
    @SuppressWarnings("unchecked")
    public void aLotusCompanysClosedVisitShowsItsProductsToTheManager() throws Exception {
        ((Map<String, Object>) backend.find("employee", "username", "rep1").get("session")).put("is_lotus", 1);
        approvedPlanForToday("302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));
        startDay(home);
        CloseVisitNew screen = checkIn(doctorVisits(home, 0), 0);
        View prescribing = screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        tap(screen.getWindow(), prescribing.findViewById(R.id.edit));
        RecyclerView drugs = prescribing.findViewById(R.id.cardList);
        tap(screen.getWindow(), drugs.getChildAt(0).findViewById(R.id.checkbox));   // Cardoxil 10 Tab: targeted
        tap(screen.getWindow(), prescribing.findViewById(R.id.next));
        // Next opens an AlertDialog over the chosen products.
        androidx.appcompat.app.AlertDialog chosen = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(chosen.getWindow(), chosen.getButton(android.content.DialogInterface.BUTTON_NEGATIVE));   // Recheck selection: one is missing
        tap(screen.getWindow(), drugs.getChildAt(1).findViewById(R.id.toggleButton1));   // Lipovar 20 Tab: using and detailed
        tap(screen.getWindow(), drugs.getChildAt(1).findViewById(R.id.checkbox2));
        tap(screen.getWindow(), prescribing.findViewById(R.id.next));
        chosen = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Positive accepts the two-drug selection and moves on to the promote step.
        tap(chosen.getWindow(), chosen.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        tap(screen.getWindow(), screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next));   // Promote
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Met at the clinic");
        tap(remark.getWindow(), R.id.ok);
        SyncListsTest.synchronize(home);

        // The manager's sign-in also carries is_lotus 1.
        View_Visits_others visits = callReport(ReportFileTest.signIn(this, true, "is_lotus", 1));
        ViewGroup details = visitOf(visits, "Dr. Rohan Gill").findViewById(R.id.add_detail);
        // add_detail holds one child once the visit's details are filled in.
        assertEquals("the visit's details are filled in", 1, details.getChildCount());
        String products = shown(details.getChildAt(0));
        // Each drug's label and name are joined with | by shown(), so a drug reads as |Using|name
        // followed by a newline.
        assertTrue(products, products.contains("|Using|Lipovar 20 Tab\n|Targeted|Cardoxil 10 Tab\n|"));
    }

    /** rep1 closes a doctor's visit (a product, a remark) and skips another with its reason, then synchronizes; mgr1's call report opens each. */
    @Test
    public void theManagerOpensTheRepsClosedAndSkippedVisitsOnHisCallReport() throws Exception {
        // Both clients are planned. The one at position 0 is closed, and the other doctor's row is
        // then skipped.
        approvedPlanForToday("301,302", "0");
        MainActivityDrawer home = homeWithTodaysVisits(logIn("rep1"));
        startDay(home);
        CloseVisitNew screen = checkIn(doctorVisits(home, 0), 0);
        View prescribed = screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        tap(screen.getWindow(), prescribed.findViewById(R.id.edit));
        tap(screen.getWindow(), ((RecyclerView) prescribed.findViewById(R.id.cardList)).getChildAt(0).findViewById(R.id.toggleButton1));   // Cardoxil 10 Tab
        Dialog remark = remarkOnClose(screen);
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        tap(remark.getWindow(), R.id.ok);
        RecyclerView todays = doctorVisits(home, 0);
        tap(((android.app.Activity) todays.getContext()).getWindow(), row(todays, "Dr. Rohan Gill").findViewById(R.id.linMain));
        // The row's dialog button btnResLabel starts SkipDrawer, where the skip reason is typed.
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.btnResLabel);
        SkipDrawer skip = Robolectric.buildActivity(SkipDrawer.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        ((EditText) skip.findViewById(R.id.skip_reason)).setText("Doctor on leave");
        tap(skip.getWindow(), R.id.submit);
        SyncListsTest.synchronize(home);

        View_Visits_others visits = callReport(ReportFileTest.signIn(this, true));
        // Both visits, closed and skipped, reach the report after the sync.
        assertEquals(2, ((RecyclerView) visits.findViewById(R.id.cardList)).getAdapter().getItemCount());
        String closed = shown(visitOf(visits, "Dr. Meera Sethi"));
        // The closed visit's pop-up must show the product, the remark and a 12-hour check-in time
        // such as 10:05 AM. (?s) lets .* span line breaks.
        assertTrue(closed, closed.contains("|Cardoxil 10 Tab|") && closed.contains("Will prescribe from next week") && closed.matches("(?s).*\\|Check in time:\\d\\d:\\d\\d [AP]M\\|.*"));
        // The first pop-up is closed with btnOk before the next row is tapped.
        tap(ShadowDialog.getLatestDialog().getWindow(), R.id.btnOk);
        String skipped = shown(visitOf(visits, "Dr. Rohan Gill"));
        assertTrue(skipped, skipped.contains("Doctor on leave"));
    }

    /** mgr1's Call Reports (Reports tile), once it lists his team's visits. */
    private static View_Visits_others callReport(Intent manager) throws InterruptedException {
        View_Visits_others visits = Robolectric.buildActivity(View_Visits_others.class,
                ReportFileTest.report(manager, RuntimeEnvironment.getApplication().getString(R.string.call_report_dash))).setup().get();
        RecyclerView list = visits.findViewById(R.id.cardList);
        // Waits for at least one row, since the list fills only after the report request returns.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return visits;
    }

    /** Taps the call report's row of that doctor where it shows, and returns the visit's pop-up, laid out. */
    private static View visitOf(View_Visits_others visits, String doctor) {
        // The window is laid out first so that row() finds attached child rows to search.
        laidOut(visits.getWindow());
        tap(visits.getWindow(), row(visits.findViewById(R.id.cardList), doctor));
        return laidOut(ShadowDialog.getLatestDialog());
    }

    /** The list's row that shows the doctor. */
    private static View row(RecyclerView list, String doctor) {
        // Only attached children are searched, so the doctor's row must be on screen; otherwise
        // the test fails.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.DrName)).getText().toString().equals(doctor)) return list.getChildAt(i);
        throw new AssertionError(doctor + " not listed");
    }

    /** The texts the view shows, each followed by |. */
    private static String shown(View view) {
        // A hidden TextView adds nothing and a visible one adds its text and a |. Groups join
        // their children depth first, in order, and other views give an empty string; two visible
        // texts A and B give A|B|.
        if (view instanceof TextView) return view.isShown() ? ((TextView) view).getText() + "|" : "";
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(shown(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
