/*
 * Drives one firm visit from check-in to close through the promoted-products screen, then checks
 * what the backend's visit row holds. A visit for client 403 is seeded with status 10, rep1 signs
 * in and syncs, and the visit is opened from the firm tab, checked in, given a remark and checked
 * out. The two close questions are answered "no gift", then "products promoted". The promote
 * screen's result is handed back to the check-in screen by hand, since both screens are built
 * separately, and only after that does the visit reach status 50.
 */
package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.MelveroCheckinActivity;
import com.PelvoLor.MelveroVisitfragment;
import com.PelvoLor.PromoteFirms;
import com.adapter.VisitDrawer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** Products promoted at a firm visit's close: the division's products, the promoted ones with their quantity kept on the server's visit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")   // the shared product layout leaves its list the space its other rows do not take
public class FirmPromoteTest extends AppTest {

    @Test
    public void promotedProductsGoBackToTheVisit() throws Exception {
        // Clearing the table leaves the seeded visit as the firm tab's only row, which the click
        // on child 0 relies on.
        backend.table("firm_visit").clear();
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale, so the seeded
        // start_date reads as today in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The returned map is the backend's row itself, so the final wait sees the app's later
        // writes to it; status 10 is a visit not yet closed.
        Map<String, Object> visit = backend.insert("firm_visit", map("client_id", "403", "empids", "101", "start_date", today, "status", "10"));
        Intent home = logIn("rep1");
        runSync();   // the division's products come with the lists the sign-in's sync loads
        VisitDrawer host = FirmVisitTest.visits(home);
        FirmVisitTest.listOf(FirmVisitTest.firmTab(host, MelveroVisitfragment.class).requireView(), 1).getChildAt(0).performClick();
        // The check-in screen is built from the intent the host recorded, so its extras are
        // exactly what the firm tab's click put there.
        MelveroCheckinActivity checkin = Robolectric.buildActivity(MelveroCheckinActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        checkin.findViewById(R.id.checkin).performClick();
        ((EditText) checkin.findViewById(R.id.remark)).setText("New launch detailed");
        checkin.findViewById(R.id.checkout).performClick();
        FirmVisitTest.answer(DialogInterface.BUTTON_NEGATIVE);   // no gift
        FirmVisitTest.answer(DialogInterface.BUTTON_POSITIVE);   // products promoted

        // Only the intent is kept: receiveResult below matches the result to its request by this
        // intent.
        Intent promote = shadowOf(checkin).getNextStartedActivityForResult().intent;
        PromoteFirms screen = Robolectric.buildActivity(PromoteFirms.class, promote).setup().get();
        // Idling the main looper runs the work the screen posted while loading, so its heading and
        // product list are filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Punjab Pharma Distributors", ((TextView) screen.findViewById(R.id.txt)).getText().toString());
        RecyclerView products = screen.findViewById(R.id.cardList);
        // The division's two products; child 1 is Lipovar, drug 202 in the final checks.
        await(() -> products.getChildCount() == 2);

        // With every quantity still empty, Next only shows a toast and returns nothing to the
        // check-in screen.
        screen.findViewById(R.id.next).performClick();   // nothing promoted yet
        assertEquals("Please select at least one product", ShadowToast.getTextOfLatestToast());
        ((EditText) products.getChildAt(1).findViewById(R.id.toggleButton1)).setText("4");   // Lipovar (by name)
        screen.findViewById(R.id.next).performClick();
        // Feeding the promote screen's result code and data back is what lets the check-in screen
        // go on to finish the close.
        shadowOf(checkin).receiveResult(promote, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        await(() -> "50".equals(visit.get("status")));
        // promoted_drugs is stored as JSON text, so it is parsed before counting; drug_id and qty
        // come back as numbers, 202 and the 4 typed.
        JSONArray promoted = new JSONArray(visit.get("promoted_drugs").toString());
        assertEquals(1, promoted.length());
        assertEquals(202, promoted.getJSONObject(0).getInt("drug_id"));
        assertEquals(4, promoted.getJSONObject(0).getInt("qty"));
        assertEquals("New launch detailed", visit.get("other_notes"));
    }
}
