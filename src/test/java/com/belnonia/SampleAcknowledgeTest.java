/*
 * Covers the sample-acknowledgement screen and the tutorial and course-work screens, each opened
 * from a dashboard tile after logging in as rep1. The shown helper gives a RecyclerView a fixed
 * size and layout so its rows exist as child views that the tests click and read. It is called
 * again after each change so that rebinding shows up. The acknowledgement tests also read the
 * stub's sample_gift_challan table and its request log to check what was sent.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AppTutorial;
import com.belnonia.acknowledge_sample.AcknowledgeSampleActivity;
import com.talrinor.CourseWorkDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** G7 sample acknowledgement and G10 app tutorial / course work, from the dashboard tiles' screens. */
@RunWith(RobolectricTestRunner.class)
public class SampleAcknowledgeTest extends AppTest {

    static RecyclerView shown(RecyclerView list) {
        // Without a measure and layout pass the list has no children and getChildAt returns null;
        // 480 by 800 leaves room for the rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void repAcknowledgesAChallanItem() throws Exception {
        AcknowledgeSampleActivity screen = openTile(logIn("rep1"), "Acknowledge Sample", AcknowledgeSampleActivity.class);
        RecyclerView list = screen.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());

        TextView button = shown(list).getChildAt(0).findViewById(R.id.acknowledgeBnt);
        assertEquals("Acknowledge", button.getText().toString());
        button.performClick();
        // The stub's challan row with id 1 must be marked acknowledged with status "1".
        await(() -> "1".equals(backend.find("sample_gift_challan", "id", "1").get("acknowledge_status")));
        // shown runs on every check, so the rebound row's label is read afresh.
        await(() -> "Acknowledged".equals(((TextView) shown(list).getChildAt(0).findViewById(R.id.acknowledgeBnt)).getText().toString()));

        // an item already acknowledged sends nothing
        ((TextView) shown(list).getChildAt(1).findViewById(R.id.acknowledgeBnt)).performClick();
        // A count of exactly one means the first click sent its request and the second click sent
        // none.
        assertEquals(1, backend.requests().stream().filter(r -> r.route.equals("mobileappv2/acknowledgeSampleAndGiftWithChallan")).count());
    }

    @Test
    public void noChallanShowsTheEmptyState() throws Exception {
        // Clearing the stub table before opening the screen makes the fetch return no challans.
        backend.table("sample_gift_challan").clear();   // no challan sent to anyone
        AcknowledgeSampleActivity screen = openTile(logIn("rep1"), "Acknowledge Sample", AcknowledgeSampleActivity.class);
        await(() -> backend.lastRequest("mobileappv2/fetchSampleAndGiftWithChallan") != null);
        await(() -> screen.findViewById(R.id.noDataFound).getVisibility() == View.VISIBLE);
        // The empty state hides the list altogether rather than leaving it empty.
        assertEquals(View.GONE, screen.findViewById(R.id.mRecyclerView).getVisibility());
    }

    @Test
    public void tutorialOpensTheTappedVideoAndCourseWorkShowsItsTiles() throws Exception {
        Intent home = logIn("rep1");
        AppTutorial tutorial = openTile(home, "App Tutorial", AppTutorial.class);
        RecyclerView list = tutorial.findViewById(R.id.recyclerView3);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The second row must open its video through ACTION_VIEW on the row's link.
        shown(list).getChildAt(1).performClick();
        Intent opened = shadowOf(tutorial).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://127.0.0.1/tutorials/close-visit.mp4", opened.getDataString());

        CourseWorkDashboardActivity course = openTile(home, "Course Work", CourseWorkDashboardActivity.class);
        RecyclerView tiles = shown(course.findViewById(R.id.mRecyclerView));
        // No wait is used here, unlike the tutorial list, so the three tiles must be present as
        // soon as the screen is laid out.
        assertEquals(3, tiles.getChildCount());
        assertEquals("Media Gallery", ((TextView) tiles.getChildAt(2).findViewById(R.id.menuTitleTv)).getText().toString());
    }
}
