/*
 * Checks two planning screens that are only read. A manager picks year, month and a team member,
 * and sees that member's stockist plan with its total and no way to submit. A rep's yearly graph
 * shows twelve months, with bars scaled against the year's largest value. Spinner selections start
 * the loads, and await polls until the lists fill.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.graphsdata.DoctorBuisnessGraph;
import com.business.sub_sales_planning.SubOrdinatesPlanningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** F3 and the graph: a manager reads a team member's firm sales plan of a month; a rep sees the year's doctor plan and business month by month. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTeamPlanningTest extends AppTest {

    @Test
    public void managerSeesTheFirmPlanOfATeamMember() throws Exception {
        logIn("mgr1");
        // Seeds the manager's team so the member spinner has entries to select.
        BusinessDoctorEntryTest.loadTeam();
        SubOrdinatesPlanningActivity screen = Robolectric.buildActivity(SubOrdinatesPlanningActivity.class).setup().get();
        ((Spinner) screen.findViewById(R.id.year)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        ((Spinner) screen.findViewById(R.id.month)).setSelection(12);
        ((Spinner) screen.findViewById(R.id.week)).setSelection(1);   // Asha Rao
        RecyclerView list = screen.findViewById(R.id.cardList);
        await(() -> ApprovalTestBase.rows(list) == 3);   // the three stockists
        // The plan is fetched for the chosen member's id, not the manager's own.
        assertEquals("101", backend.lastRequest("sfachanges/fetchSalesPlanning").param("emp_id"));
        assertEquals("20000.0", ((TextView) screen.findViewById(R.id.total)).getText().toString());
        // A manager only reads a member's plan, so the submit button is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void graphShowsEachMonthsPlanAndBusinessAgainstTheYearsLargest() throws Exception {
        logIn("rep1");
        DoctorBuisnessGraph graph = Robolectric.buildActivity(DoctorBuisnessGraph.class).setup().get();
        ((Spinner) graph.findViewById(R.id.year)).setSelection(Arrays.asList(com.utils.Utils.getYearArray()).indexOf("2026"));
        RecyclerView bars = graph.findViewById(R.id.cardList);
        await(() -> bars.getAdapter().getItemCount() == 12);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls to November first.
        bars.scrollToPosition(10);
        ApprovalTestBase.tick(bars, 10, R.id.month_name);
        View november = bars.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("November", ((TextView) november.findViewById(R.id.month_name)).getText().toString());
        assertEquals(1000, ((ProgressBar) november.findViewById(R.id.business_bar)).getProgress());   // the year's largest
        ApprovalTestBase.tick(bars, 9, R.id.month_name);
        // October, next to November, is bound as well. With 1000 standing for the year's largest,
        // 512 puts October at 51.2% of it.
        assertEquals(512, ((ProgressBar) bars.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.business_bar)).getProgress());
        assertTrue(((TextView) graph.findViewById(R.id.total)).getText().toString().contains("4000.0"));
    }
}
