/*
 * Tests planning hospital visits from the tour calendar's hospital list. A rep syncs, ticks the
 * day's only hospital and adds it, and the tests read the planned visit from the local database,
 * joined with its change-log entry. With the department setting on, adding opens the department
 * screen, where departments are ticked and given objectives before the visit is written. The tests
 * also check how objectives are kept in the department JSON when a box is unchecked and checked
 * again.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.inchargelotus.Add_Layout_Dept;
import com.belnonia.inchargelotus.ViewAllIncharges;
import com.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B8: hospital visits planned from the tour calendar, with or without the departments to meet. */
@RunWith(RobolectricTestRunner.class)
public class HospitalVisitScheduleTest extends AppTest {

    /**
     * Runs before each test so the hospitals and employees are already on the device when the list
     * opens.
     */
    @Before
    public void repWithTheZonesHospitals() throws Exception {
        logIn("rep1");
        runSync();   // brings the zone's hospitals with their key persons, and the zone's employees
    }

    /** The calendar's "hospital" choice: the hospitals of the day's tour cities, in visit mode; one is ticked and added. */
    private ViewAllIncharges tickAndAdd() throws InterruptedException {
        logIn("rep1");
        // The list is opened in visit mode for today's date and the listed city.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewAllIncharges.class).putExtra("fromVisits", true)
                .putExtra("city", "'LUDHIANA'").putExtra("city_nor", "'Ludhiana'").putExtra("selectdate", Utils.getDateOnly());
        ViewAllIncharges list = Robolectric.buildActivity(ViewAllIncharges.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.cardList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 1600);
        // Exactly one hospital in that city is expected, so row 0 is the one ticked.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).findViewById(R.id.seelct_for_visit).performClick();
        list.findViewById(R.id.add_visit).performClick();
        return list;
    }

    /**
     * The inner join returns only visits that have a change-log entry; the columns are, in order,
     * hospital id, status, date, department JSON and log action, and each caller closes the
     * cursor.
     */
    private static Cursor visits(Context context) {
        return new DataBaseHelper(context).getReadableDatabase().rawQuery(
                "SELECT w.incharge_id, w.status, w.visit_date, w.department_json, c.Action FROM ot_purchase_workorder w"
                        + " JOIN change_log c ON c.Work_id = w.app_id", null);
    }

    @Test
    public void aTickedHospitalGetsAPlannedVisit() throws Exception {
        ViewAllIncharges list = tickAndAdd();
        assertTrue(list.isFinishing());
        try (Cursor c = visits(list)) {
            // One planned visit, for hospital 521, with status 10, today's date and the action
            // VA_INC.
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(521, c.getInt(0));
            assertEquals(10, c.getInt(1));
            assertEquals(Utils.getDateOnly(), c.getString(2));
            assertEquals("VA_INC", c.getString(4));
        }
    }

    @Test
    public void withDepartmentsTheVisitCarriesTheirObjectives() throws Exception {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_department_enabled", 1);
        ViewAllIncharges list = tickAndAdd();
        // With departments enabled, adding starts the department screen as a plain activity, not
        // for a result.
        Intent asked = shadowOf(list).getNextStartedActivity();
        assertEquals(Add_Layout_Dept.class.getName(), asked.getComponent().getClassName());
        Add_Layout_Dept departments = Robolectric.buildActivity(Add_Layout_Dept.class, asked).setup().get();
        LinearLayout rows = departments.findViewById(R.id.rootLayout);
        // One row per department of the hospital.
        assertEquals(2, rows.getChildCount());
        View ot = rows.getChildAt(0), purchase = rows.getChildAt(1);
        // the screen gives each department's box the department's id
        ((CheckBox) ot.findViewById(1)).setChecked(true);
        ((CheckBox) purchase.findViewById(2)).setChecked(true);
        ((EditText) purchase.findViewById(R.id.comment)).setText("Rate contract for sutures");
        departments.findViewById(R.id.submit).performClick();

        try (Cursor c = visits(departments)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            JSONArray planned = new JSONArray(c.getString(3));
            assertEquals("both departments kept", 2, planned.length());
            // The stored order of the departments is not fixed, so each one is picked out by
            // department_id.
            JSONObject first = planned.getJSONObject(0).getInt("department_id") == 1 ? planned.getJSONObject(0) : planned.getJSONObject(1);
            JSONObject second = first == planned.getJSONObject(0) ? planned.getJSONObject(1) : planned.getJSONObject(0);
            // OT was ticked with no comment typed, so its objective is stored as "NA".
            assertEquals("NA", first.getString("objective"));
            assertEquals(2, second.getInt("department_id"));
            assertEquals("Rate contract for sutures", second.getString("objective"));
        }
    }

    @Test
    public void aDepartmentCheckedAgainKeepsItsObjective() throws Exception {
        @SuppressWarnings("unchecked")
        java.util.Map<String, Object> session = (java.util.Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_department_enabled", 1);
        Intent asked = shadowOf(tickAndAdd()).getNextStartedActivity();
        Add_Layout_Dept departments = Robolectric.buildActivity(Add_Layout_Dept.class, asked).setup().get();
        View purchase = ((LinearLayout) departments.findViewById(R.id.rootLayout)).getChildAt(1);
        CheckBox box = purchase.findViewById(2);
        box.setChecked(true);
        ((EditText) purchase.findViewById(R.id.comment)).setText("Rate contract for sutures");
        // Unchecking and checking again must keep the objective typed before.
        box.setChecked(false);
        box.setChecked(true);
        departments.findViewById(R.id.submit).performClick();

        try (Cursor c = visits(departments)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            JSONArray planned = new JSONArray(c.getString(3));
            // Only the Purchase department was ticked, so the visit carries one department with
            // the objective kept.
            assertEquals(1, planned.length());
            assertEquals("Rate contract for sutures", planned.getJSONObject(0).getString("objective"));
        }
    }
}
