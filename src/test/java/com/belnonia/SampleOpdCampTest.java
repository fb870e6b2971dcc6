package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.OPDCamp.OPDCampActivity;
import com.belnonia.OPDCamp.client_selection.ClientSelectionActivity;
import com.belnonia.OPDCamp.drug_selection.DrugSelectionActivity;
import com.belnonia.servicecalls.RetrofitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** G9 OPD camp: campaign, doctors and drugs picked, camp sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class SampleOpdCampTest extends AppTest {

    /** A fresh RetrofitService for the test (its platform is set up by AppTest before every test). */
    static void freshRetrofit() throws Exception {
        Field instance = RetrofitService.class.getDeclaredField("apiManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Ticks every row of the picker the screen asked for, submits it and hands its result back. */
    private static void pickAll(Activity screen, Class<? extends Activity> picker) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(picker, asked).setup().get();
        RecyclerView rows = SampleAcknowledgeTest.shown(list.findViewById(R.id.mRecyclerView));
        for (int i = 0; i < rows.getChildCount(); i++) rows.getChildAt(i).performClick();
        list.findViewById(R.id.submitBtn).performClick();
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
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
        assertEquals("Please select client", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        camp.findViewById(R.id.clientTv).performClick();
        pickAll(camp, ClientSelectionActivity.class);
        assertEquals("301,302,303,304,311", ((TextView) camp.findViewById(R.id.clientTv)).getTag());
        camp.findViewById(R.id.drugTv).performClick();
        pickAll(camp, DrugSelectionActivity.class);
        assertNull(backend.lastRequest("mobileapp/addOpdCamp"));

        camp.findViewById(R.id.submitBtn).performClick();
        await(() -> !backend.table("opd_camp").isEmpty());
        Map<String, Object> stored = backend.table("opd_camp").get(0);
        assertEquals("1", stored.get("camp_id"));
        assertEquals(List.of("301", "302", "303", "304", "311"), stored.get("client_ids"));
        assertEquals(List.of("201", "202"), stored.get("drug_ids"));
        await(() -> camp.getString(R.string.added_successfully).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
    }
}
