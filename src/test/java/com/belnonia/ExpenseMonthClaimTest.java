/*
 * Exercises the monthly expense list and the claim form it opens. The tests step the month with
 * prev and nxt, open a row's claim, fill amount, kilometres, reason, photos or route, submit, and
 * then check the local expense and expense_attachment tables, the stub's rows and requests, and
 * what a reopened claim shows. novemberTravelClaim is the shared path: it opens the Expenses tile,
 * steps back to November 2026, waits until the server's rows for it are inserted anew, and builds
 * the claim form for the first row. claim flattens two fields into one string so a reopened form
 * is compared in a single assert.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ExpenseMonthClaimTest extends AppTest {

    private static ListView rows(ExpensesForMonth screen) {
        return screen.findViewById(R.id.lst);
    }

    private static String total(ExpensesForMonth screen) {
        return ((TextView) screen.findViewById(R.id.total)).getText().toString();
    }

    @Test
    public void aHalfMonthsExpensesOpenADailyAllowanceClaim() throws Exception {
        logIn("rep1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-10").putExtra("half", "1");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, intent).setup().visible().get();
        // With half set to 1 the list shows three rows, 597 in all; the full month later shows
        // four, 677.
        await(() -> rows(month).getAdapter().getCount() == 3);   // the month comes from the server
        assertEquals("Total: 597.0", total(month));
        month.findViewById(R.id.nxt).performClick();
        // The wait ends once the stub has seen the fetch for month 12, so the empty list and the
        // no-record view are checked only after that request.
        await(() -> "12".equals(backend.lastRequest("mobileappv2/fetchExpensesByEmpIdAndMonthAndYear").params.get("month")));
        assertEquals(0, rows(month).getAdapter().getCount());
        assertEquals(View.VISIBLE, month.findViewById(R.id.noRecord).getVisibility());
        month.findViewById(R.id.prev).performClick();
        // The heading changes at once on prev, before the month's rows arrive, hence the wait that
        // follows.
        assertEquals("November 2026", ((TextView) month.findViewById(R.id.monthset)).getText().toString());
        await(() -> rows(month).getAdapter().getCount() == 4);
        assertEquals("Total: 677.0", total(month));   // the whole month once stepped

        ListView list = rows(month);
        // Row 1 of the four is the daily allowance of the 2nd; its intent carries that date and
        // head DA.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent claim = shadowOf(month).getNextStartedActivity();
        assertEquals(ClaimsFragment.class.getName(), claim.getComponent().getClassName());
        assertEquals("2026-11-02", claim.getStringExtra("date"));
        assertEquals("DA", claim.getStringExtra("head"));

        ClaimsFragment form = Robolectric.buildActivity(ClaimsFragment.class, claim).setup().get();
        // Drains the started-activity queue so the assertNull below sees only what the failed
        // submit started, not what the form queued while starting.
        while (shadowOf(form).getNextStartedActivity() != null) {
            // the storage permission request of its start
        }
        ((EditText) form.findViewById(R.id.amt)).setText("300");
        ((EditText) form.findViewById(R.id.reason)).setText("");
        form.findViewById(R.id.submit_claim).performClick();
        assertEquals("Please enter reason", ShadowToast.getTextOfLatestToast());
        // An empty reason gives only the toast and no intent.
        assertNull(shadowOf(form).getNextStartedActivity());

        ((EditText) form.findViewById(R.id.reason)).setText("Night stay at Khanna");
        form.findViewById(R.id.submit_claim).performClick();
        // No wait is needed: the submit has already written the local expense row when the click
        // returns.
        SQLiteDatabase db = new DataBaseHelper(form).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT claimed_amt, is_claimed, claim_reason FROM expense WHERE expense_id_server = '2'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("300", c.getString(0));
            assertEquals("1", c.getString(1));
            assertEquals("Night stay at Khanna", c.getString(2));
        }
        db.close();
        // After a valid submit the form starts the month list again.
        assertEquals(ExpensesForMonth.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Expenses tile stepped back to November 2026 (refreshed from the server), and the travel claim of 2 November it opens. */
    private static ClaimsFragment novemberTravelClaim(Intent home) throws InterruptedException {
        // The highest expense id before opening; a change in it below shows that the server's
        // month has been inserted as new rows, not just the rows already on the device being
        // shown.
        String before = first("SELECT MAX(id) FROM expense");
        ExpensesForMonth month = openTile(home, RuntimeEnvironment.getApplication().getString(R.string.expenses_dash), ExpensesForMonth.class);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar.MONTH is 0-based, so 10 is November and i counts the months from November 2026
        // to now; with the clock in month 2 of 2027 it gives 12 + 2 - 10 = 4 taps of prev, and
        // none at or before November 2026.
        for (int i = (now.get(java.util.Calendar.YEAR) - 2026) * 12 + now.get(java.util.Calendar.MONTH) - 10; i > 0; i--)
            month.findViewById(R.id.prev).performClick();
        await(() -> !before.equals(first("SELECT MAX(id) FROM expense")) && rows(month).getAdapter().getCount() == 4);   // the server's month in
        // Row 0 is the travel row; its click queues the claim intent, and the form is built from
        // that intent.
        rows(month).performItemClick(rows(month).getAdapter().getView(0, null, rows(month)), 0, 0);
        return Robolectric.buildActivity(ClaimsFragment.class, shadowOf(month).getNextStartedActivity()).setup().get();
    }

    private static String claim(ClaimsFragment form) {
        // Amount and kilometres joined with a bar, so 180 and 50 read back as 180|50.
        return ((EditText) form.findViewById(R.id.amt)).getText() + "|" + ((EditText) form.findViewById(R.id.kilo)).getText();
    }

    @Test
    public void aClaimIsKeptWhenItsMonthIsReopenedAndComesBackSynchronized() throws Exception {
        Intent home = logIn("rep1");
        runSync();   // November comes with the sign-in's load
        ClaimsFragment form = novemberTravelClaim(home);
        ((EditText) form.findViewById(R.id.amt)).setText("180");
        ((EditText) form.findViewById(R.id.kilo)).setText("50");
        form.findViewById(R.id.submit_claim).performClick();
        // novemberTravelClaim refetches the month into new rows, so this checks the submitted
        // claim survives that refetch.
        assertEquals("180|50", claim(novemberTravelClaim(home)));   // reopened before Synchronize

        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((com.google.android.material.navigation.NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        runSync();
        assertEquals("180|50", backend.find("expense", "id", "1").get("claimed_amt") + "|" + backend.find("expense", "id", "1").get("claimed_kms"));
        assertEquals("180|50", claim(novemberTravelClaim(home)));
    }

    /** A claim not yet synchronized: the expense drawer shows Unsynced, which, tapped, says to sync. */
    @Test
    public void anUnsyncedClaimIsFlaggedOnTheExpenseDrawer() throws Exception {
        Intent home = logIn("rep1");
        runSync();
        CuztomiseNext next = entry(Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get(), R.id.cuznext, CuztomiseNext.class);
        // Before any claim the Unsynced marker is hidden.
        assertEquals(View.GONE, entry(next, R.id.Expense, ExpenseDrawer.class).findViewById(R.id.imgRef).getVisibility());
        ClaimsFragment form = novemberTravelClaim(home);
        ((EditText) form.findViewById(R.id.amt)).setText("180");
        ((EditText) form.findViewById(R.id.kilo)).setText("50");
        form.findViewById(R.id.submit_claim).performClick();

        // A new ExpenseDrawer is built after the submit, so its marker reflects the claim just
        // saved.
        ExpenseDrawer expenses = entry(next, R.id.Expense, ExpenseDrawer.class);
        tap(expenses.getWindow(), R.id.imgRef);
        assertEquals(expenses.getString(R.string.unsynced_data), ExpenseSfcRoutesTest.latestDialogMessage());
    }

    /** The travel claim's Photo takes the bill's picture, which goes to the server with the claim and still shows on it after Synchronize. */
    @Test
    public void aBillPhotoIsTakenAndSentWithTheClaim() throws Exception {
        Intent home = logIn("rep1");
        runSync();
        cameraInstalled();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ClaimsFragment form = novemberTravelClaim(home);
        // Drains the for-result queue so each getNextStartedActivityForResult in the loop returns
        // the capture started by that pass's camera tap.
        while (shadowOf(form).getNextStartedActivityForResult() != null) {
            // the screens opened on the way
        }

        for (int taken = 1; taken <= 2; taken++) {   // two bills
            tap(form.getWindow(), R.id.camera);
            Intent shot = shadowOf(form).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
            // Each zero-length file in the images folder gets a 40 by 30 PNG written into it; the
            // file filled on the first pass is skipped on the second.
            for (File file : form.getExternalFilesDir("/CuztomiseImages/myImages/").listFiles()) {
                if (file.length() > 0) continue;   // the camera writes the new one
                try (FileOutputStream out = new FileOutputStream(file)) { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out); }
            }
            shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
            // Each RESULT_OK adds one thumbnail, so the count follows the pass: 1, then 2.
            assertEquals(taken, ((LinearLayout) form.findViewById(R.id.img_thum)).getChildCount());
        }

        ((EditText) form.findViewById(R.id.amt)).setText("180");
        ((EditText) form.findViewById(R.id.kilo)).setText("50");
        form.findViewById(R.id.submit_claim).performClick();
        await(() -> "180".equals(backend.find("expense", "id", "1").get("claimed_amt")));
        // The stub's row is awaited first; then the last update request's data param is parsed as
        // a JSON array and its first object's file field is read.
        String sent = new org.json.JSONArray(backend.lastRequest("mobileapp/updateExpenseDataAppforedit").params.get("data")).getJSONObject(0).getString("file");
        assertFalse("the photo is sent with the claim", sent.isEmpty());
        await(() -> first("SELECT file_path FROM expense_attachment") != null);   // and kept with it on the device

        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        ((com.google.android.material.navigation.NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        runSync();   // the month comes again from the server, under new rows
        LinearLayout shown = novemberTravelClaim(home).findViewById(R.id.img_thum);
        // Two thumbnails after the refetch show both attachments still belong to the claim under
        // its new rows.
        assertEquals(2, shown.getChildCount());
        for (int i = 0; i < 2; i++) {
            android.widget.ImageView bill = shown.getChildAt(i).findViewById(R.id.img);
            // Drawables may be set after the form is built, so each is awaited in turn.
            await(() -> bill.getDrawable() != null);   // each photo loaded
        }
    }

    /** The travel claim's route dialog: its Add offers the day's cities, and OK sets the route the claim shows. */
    @Test
    public void aCityIsAddedToTheClaimsRoute() throws Exception {
        Intent home = logIn("rep1");
        runSync();
        ClaimsFragment form = novemberTravelClaim(home);
        tap(form.getWindow(), R.id.img_route);
        // Kept because the city dialog opened next becomes the latest dialog, while OK must still
        // be tapped on this route dialog.
        Dialog route = ShadowDialog.getLatestDialog();
        tap(route.getWindow(), R.id.add_btn_initial);
        RadioGroup cities = ShadowDialog.getLatestDialog().findViewById(R.id.group);
        for (int i = 0; i < cities.getChildCount(); i++)
            if (((RadioButton) cities.getChildAt(i)).getText().toString().equals("Jalandhar")) ((RadioButton) cities.getChildAt(i)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // The route list grows from one entry to two.
        assertEquals(2, ((ListView) route.findViewById(R.id.lstmain)).getAdapter().getCount());
        tap(route.getWindow(), R.id.btnOk);
        // The existing route and the added city are joined with a comma.
        assertEquals("Ludhiana - Khanna,Jalandhar", ((TextView) form.findViewById(R.id.show_route)).getText().toString());
    }

    /** The travel claim's Show route opens its route dialog on the day's route; Previous Claims and Claims, which nothing backs, are not shown. */
    @Test
    public void showRouteOpensTheClaimsRoute() throws Exception {
        Intent home = logIn("rep1");
        runSync();
        ClaimsFragment form = novemberTravelClaim(home);
        assertEquals(View.GONE, form.findViewById(R.id.viewpreviousClaims).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.submitClaim).getVisibility());
        tap(form.getWindow(), R.id.showAll);
        ListView route = ShadowDialog.getLatestDialog().findViewById(R.id.lstmain);
        // The day's route has a single entry.
        assertEquals(1, route.getAdapter().getCount());
        assertEquals("Ludhiana - Khanna", route.getAdapter().getItem(0));
    }

    @Test
    public void aManagerSeesASubordinatesMonthFromTheServer() throws Exception {
        logIn("mgr1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpensesForMonth.class).putExtra("date", "2026-11-01").putExtra("half", "")
                .putExtra("fromadmin", true).putExtra("emp_id_other", "101").putExtra("emp_name_other", "Asha Rao");
        ExpensesForMonth month = Robolectric.buildActivity(ExpensesForMonth.class, intent).setup().visible().get();
        // fromadmin with emp_id_other shows another employee's month, and the title is that
        // employee's name.
        assertEquals("Asha Rao", ((TextView) month.findViewById(R.id.tv_title)).getText().toString());
        // Three rows here, against four in the rep's own view of the same month, with the same 677
        // total.
        await(() -> rows(month).getAdapter().getCount() == 3);
        assertEquals("Total: 677.0", total(month));
        // This view's rows come through dprDataForApp for month 11.
        assertEquals("11", backend.lastRequest("mobileapp/dprDataForApp").params.get("month"));
        ListView list = rows(month);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull("a subordinate's claim is not editable", shadowOf(month).getNextStartedActivity());
    }
}
