package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belnonia.expenses.ExpenseRoute;
import com.belnonia.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ExpenseRoutePickTest extends AppTest {

    @Test
    public void theDaysSfcRouteComesBackWithItsFareAndCanBeRemoved() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("dbname", "demo_pharma").putString("Zone", "1").putString("division_id", "1")
                .putInt("TA_with_SFC", 1).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseRoute.class)
                .putExtra("date", "2026-12-16").putExtra("from", "claims").putExtra("ta_route_id", "1");
        ExpenseRoute picker = Robolectric.buildActivity(ExpenseRoute.class, intent).setup().get();
        ListView chosen = picker.findViewById(R.id.lstmain);
        await(() -> chosen.getAdapter() != null && chosen.getAdapter().getCount() == 1);   // the day's route, preselected
        assertTrue(((String) chosen.getAdapter().getItem(0)).startsWith("Ludhiana - Khanna"));

        picker.findViewById(R.id.btnOk).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<RoutePoJo> fares = (ArrayList<RoutePoJo>) result.getSerializableExtra("fares_array");
        assertEquals(1, fares.get(0).getRoute_id());
        assertEquals("Khanna", fares.get(0).getTo_city());

        ExpenseRoute again = Robolectric.buildActivity(ExpenseRoute.class, intent).setup().get();
        ListView list = again.findViewById(R.id.lstmain);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.removeimg).performClick();
        assertEquals(0, list.getAdapter().getCount());
        again.findViewById(R.id.btnOk).performClick();
        assertFalse(shadowOf(again).getResultIntent().hasExtra("fares_array"));
    }

    @Test
    public void aCityOfTheDaysTourPlanIsAddedToTheRoute() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("dbname", "demo_pharma").commit();
        backend.insert("tourplan", BackendStub.map("emp_id", "101", "visit_date", "2026-12-16", "city", "Ludhiana,Khanna"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExpenseRoute.class)
                .putExtra("date", "16-12-2026").putExtra("from", "claims").putExtra("ta_route_city", "Khanna");
        ExpenseRoute picker = Robolectric.buildActivity(ExpenseRoute.class, intent).setup().get();
        ListView chosen = picker.findViewById(R.id.lstmain);
        await(() -> chosen.getAdapter() != null && chosen.getAdapter().getCount() == 1);   // the city passed in and still planned
        assertEquals("2026-12-16", backend.lastRequest("mobileappv2/fetchtourplancity").params.get("date"));

        picker.findViewById(R.id.add_btn_initial).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        RadioGroup cities = popup.findViewById(R.id.group);
        assertEquals(2, cities.getChildCount());
        popup.findViewById(R.id.ok).performClick();   // nothing chosen
        assertEquals(picker.getString(R.string.please_select_city), ExpenseSfcRoutesTest.latestDialogMessage());
        ((RadioButton) cities.getChildAt(0)).setChecked(true);
        popup.findViewById(R.id.ok).performClick();
        assertEquals(2, chosen.getAdapter().getCount());
        picker.findViewById(R.id.btnOk).performClick();
        assertEquals("Khanna,Ludhiana", shadowOf(picker).getResultIntent().getStringExtra("route"));
    }
}
