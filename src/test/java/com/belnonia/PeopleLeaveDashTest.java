package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.TalviNex.Recent_Leave;
import com.TalviNex.list_supordinates;
import com.belnonia.stub.BackendStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** HRMS (dashboard HRMS → Leave_admin → list_supordinates → Leave_dash → Recent_Leave): a manager acts on a subordinate's leave. */
@RunWith(RobolectricTestRunner.class)
public class PeopleLeaveDashTest extends ApprovalTestBase {

    @Test
    public void aManagerApprovesASubordinatesPendingLeave() throws Exception {
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues mr = new ContentValues();
        mr.put("emp_id", "101");
        mr.put("username", "rep1");
        mr.put("user_id", "101");
        db.insert("all_mrs", null, mr);
        db.close();
        backend.insert("leave", BackendStub.map("id", "7", "emp_id", "101", "ent_id", "1", "ent_name", "Casual Leave",
                "from_date", "2099-01-05", "to_date", "2099-01-05", "leave_type", "FULLDAY", "half", "", "reason", "Family function",
                "status", "Pending"));

        Leave_admin hrms = Robolectric.buildActivity(Leave_admin.class).setup().visible().get();
        RecyclerView team = fragment(hrms, list_supordinates.class).getView().findViewById(R.id.cardList);
        assertEquals(2, rows(team));   // "Mine" and rep1
        tick(team, 1, ROW);
        Intent dashIntent = shadowOf(hrms).getNextStartedActivity();
        assertEquals("101", dashIntent.getStringExtra("empId"));

        Leave_dash dash = Robolectric.buildActivity(Leave_dash.class, dashIntent).setup().visible().get();
        await(() -> backend.lastRequest("hrms/checkLeaveBalance") != null);
        assertEquals("101", backend.lastRequest("hrms/checkLeaveBalance").params.get("empId"));
        dash.findViewById(R.id.recent).performClick();
        Intent recentIntent = shadowOf(dash).getNextStartedActivity();
        assertEquals(Recent_Leave.class.getName(), recentIntent.getComponent().getClassName());

        Recent_Leave recent = Robolectric.buildActivity(Recent_Leave.class, recentIntent).setup().visible().get();
        RecyclerView leaves = recent.findViewById(R.id.cardList2);
        await(() -> rows(leaves) == 2);
        tick(leaves, indexOfPending(leaves), ROW);
        ShadowDialog.getLatestDialog().findViewById(R.id.approvebtn).performClick();
        confirm();
        await(() -> "Approved".equals(backend.find("leave", "id", "7").get("status")));
        assertEquals("100", backend.find("leave", "id", "7").get("changed_by"));
    }

    /** The row whose from-date text shows 05-01-2099. */
    private static int indexOfPending(RecyclerView leaves) {
        leaves.measure(0, 0);
        leaves.layout(0, 0, 480, 1600);
        for (int i = 0; i < leaves.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = leaves.findViewHolderForAdapterPosition(i);
            if (h != null && ((android.widget.TextView) h.itemView.findViewById(R.id.fromdate)).getText().toString().contains("2099")) return i;
        }
        return 0;
    }
}
