/*
 * Tests the OPD camp screen: a campaign spinner, client and drug pickers started for result, a
 * camera photo attached then removed, and a submit checked against the server's opd_camp table.
 * pickAll and takePhoto act for the activities the screen starts, building them from the captured
 * intents and returning their results with receiveResult. freshRetrofit clears RetrofitService's
 * static apiManager field by reflection before a test uses the network. The second test checks
 * that client ticks made under one search filter remain after the filter changes.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.OPDCamp.OPDCampActivity;
import com.belnonia.OPDCamp.client_selection.ClientSelectionActivity;
import com.belnonia.OPDCamp.drug_selection.DrugSelectionActivity;
import com.belnonia.servicecalls.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** G9 OPD camp: campaign, doctors and drugs picked, camp sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class SampleOpdCampTest extends AppTest {

    /** A fresh RetrofitService for the test (its platform is set up by AppTest before every test). */
    static void freshRetrofit() throws Exception {
        // getDeclaredField finds the field whatever its modifier, and setAccessible lifts the
        // access check so it can be written. The null target is ignored because the field is
        // static.
        Field instance = RetrofitService.class.getDeclaredField("apiManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Ticks every row of the picker the screen asked for, submits it and hands its result back. */
    private static void pickAll(Activity screen, Class<? extends Activity> picker) {
        // The intent the screen started for result is used to build the picker and, later, to
        // route its result back.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(picker, asked).setup().get();
        RecyclerView rows = SampleAcknowledgeTest.shown(list.findViewById(R.id.mRecyclerView));
        // getChildCount counts only the row views laid out on screen, not adapter items, so only
        // visible rows are ticked.
        for (int i = 0; i < rows.getChildCount(); i++) rows.getChildAt(i).performClick();
        list.findViewById(R.id.submitBtn).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Idling lets the screen's onActivityResult work, such as filling the picked names, finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the attachment, allows the camera, picks it and lets it write its picture where the screen asked. */
    private static void takePhoto(Activity camp) throws Exception {
        cameraInstalled();
        tap(camp.getWindow(), R.id.imagePicker);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(choice.getWindow(), choice.getListView().getChildAt(0));   // Camera
        // Advances the main looper clock by one second so delayed posts from the camera choice run
        // before the capture intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent capture = shadowOf(camp).getNextStartedActivityForResult().intent;
        // Writes a 64 by 48 JPEG to the EXTRA_OUTPUT Uri the screen put in the capture intent, so
        // the screen can later read a real picture from it.
        try (OutputStream out = camp.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK with no data intent, so the screen has to load the picture from its
        // own output Uri.
        shadowOf(camp).receiveResult(capture, Activity.RESULT_OK, null);
    }

    @Test
    public void repRecordsAnOpdCamp() throws Exception {
        freshRetrofit();
        logIn("rep1");
        runSync();   // brings the campaigns, the rep's doctors and the products
        OPDCampActivity camp = Robolectric.buildActivity(OPDCampActivity.class).setup().get();
        Spinner campaigns = camp.findViewById(R.id.campSpn);
        assertEquals(3, campaigns.getCount());   // the prompt and the two campaigns running today
        campaigns.setSelection(1);
        camp.findViewById(R.id.submitBtn).performClick();
        // A campaign alone is not enough; the submit is refused until clients are picked.
        assertEquals("Please select client", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        camp.findViewById(R.id.clientTv).performClick();
        pickAll(camp, ClientSelectionActivity.class);
        // The picked client ids are kept as the view's tag, comma-joined in list order.
        assertEquals("301,302,303,304,311", ((TextView) camp.findViewById(R.id.clientTv)).getTag());
        camp.findViewById(R.id.drugTv).performClick();
        pickAll(camp, DrugSelectionActivity.class);
        // Picking drugs does not send anything; the camp is only posted on submit.
        assertNull(backend.lastRequest("mobileapp/addOpdCamp"));

        takePhoto(camp);
        ImageView photo = camp.findViewById(R.id.imagePreview);
        await(() -> photo.getDrawable() != null);   // compressed, then shown
        assertTrue(photo.isShown());
        // Removing the photo hides the preview and clears the attachment label, so the camp is
        // later sent without an image.
        tap(camp.getWindow(), R.id.removeImg);
        assertFalse(photo.isShown());
        assertEquals("", ((TextView) camp.findViewById(R.id.imagePicker)).getText().toString());

        camp.findViewById(R.id.submitBtn).performClick();
        await(() -> !backend.table("opd_camp").isEmpty());
        Map<String, Object> stored = backend.table("opd_camp").get(0);
        // Spinner position 1, the first campaign after the prompt, is stored with camp_id "1".
        assertEquals("1", stored.get("camp_id"));
        // The server stores the client and drug ids as lists, in the same order as the tag string
        // above.
        assertEquals(List.of("301", "302", "303", "304", "311"), stored.get("client_ids"));
        assertEquals(List.of("201", "202"), stored.get("drug_ids"));
        await(() -> camp.getString(R.string.added_successfully).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }

    @Test
    public void clientsTickedBeforeASearchStayPicked() throws Exception {
        logIn("rep1");
        runSync();
        OPDCampActivity camp = Robolectric.buildActivity(OPDCampActivity.class).setup().get();
        camp.findViewById(R.id.clientTv).performClick();
        Intent asked = shadowOf(camp).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(ClientSelectionActivity.class, asked).setup().get();
        android.widget.EditText search = list.findViewById(R.id.searchEt);
        search.setText("Sethi");
        SampleAcknowledgeTest.shown(list.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        search.setText("Gill");
        SampleAcknowledgeTest.shown(list.findViewById(R.id.mRecyclerView)).getChildAt(0).performClick();
        list.findViewById(R.id.submitBtn).performClick();
        // The picker returns its choice as the comma-joined selectClientIds extra, 301 from the
        // first search and 302 from the second.
        assertEquals("301,302", shadowOf(list).getResultIntent().getStringExtra("selectClientIds"));
    }
}
