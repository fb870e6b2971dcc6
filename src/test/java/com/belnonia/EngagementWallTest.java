/*
 * Drives a signed-in rep through the wall against the backend stub: the group list and its unread
 * counts, joining a public group and then a private one, muting one group, reading its posts and
 * opening who liked a post. Each step acts through the UI, then checks both the screen and the
 * stub's rows, with membership reading the rep's wall_group_member row. Rows are clicked by
 * position and the list reorders after each join, so every such click is preceded by a wait for
 * the expected name at that position.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.stub.BackendStub;
import com.ralmevia.servicecalls.RetrofitService;
import com.ralmevia.wall_views.ParticipantList;
import com.ralmevia.wall_views.WallGroupListActivity;
import com.ralmevia.wall_views.WallPostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** G1 wall: groups with unread posts, joining a public and a private group, muting, posts, likes. */
@RunWith(RobolectricTestRunner.class)
public class EngagementWallTest extends AppTest {

    @Before
    public void wallClientOnThisStandIn() throws Exception {
        // Order matters: the Retrofit reset runs first, then the private static apiManager is set
        // to null by reflection (a null target works because the field is static), and only after
        // that does getInstance() supply MainAppClass.apiManager.
        SampleOpdCampTest.freshRetrofit();
        Field instance = RetrofitService.class.getDeclaredField("apiManager");
        instance.setAccessible(true);
        instance.set(null, null);
        MainAppClass.apiManager = RetrofitService.getInstance();
    }

    private static TextView row(RecyclerView list, int position, int id) {
        return SampleAcknowledgeTest.shown(list).getChildAt(position).findViewById(id);
    }

    /** Whether the row at position shows the group name (false while the list is still being redrawn). */
    private static boolean shows(RecyclerView list, int position, String name) {
        android.view.View child = SampleAcknowledgeTest.shown(list).getChildAt(position);
        TextView text = child == null ? null : child.findViewById(R.id.group_name);
        return text != null && name.equals(text.getText().toString());
    }

    private Map<String, Object> membership(String group) {
        // Returns the first row for the group whose user_id matches 101, the id the rep1 sign-in
        // sends in the other tests; it is null until the join reaches the stub, which is why
        // callers await it before reading.
        for (Map<String, Object> m : backend.where("wall_group_member", "group_id", group))
            if (BackendStub.same(m.get("user_id"), "101")) return m;
        return null;
    }

    private void join(WallGroupListActivity wall, RecyclerView groups, int position) throws InterruptedException {
        SampleAcknowledgeTest.shown(groups).getChildAt(position).performClick();
        // Captured before Join is pressed, so the wait below ends only when a different dialog is
        // the latest and is showing.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.join).performClick();
        await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void repJoinsGroupsMutesOneAndReadsItsPosts() throws Exception {
        WallGroupListActivity wall = openTile(logIn("rep1"), "Wall", WallGroupListActivity.class);
        RecyclerView groups = wall.findViewById(R.id.group_list_recycler);
        await(() -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 5);
        assertEquals("North Zone Team", row(groups, 1, R.id.group_name).getText().toString());
        assertEquals("2 unread", row(groups, 1, R.id.group_status).getText().toString());
        assertEquals("Cardio Knowledge", row(groups, 3, R.id.group_name).getText().toString());

        join(wall, groups, 3);   // public: in at once
        await(() -> membership("2") != null);
        assertEquals("Accepted", membership("2").get("status"));
        // The joined group moves from position 3 to 2; without this wait the next click by
        // position could land on the wrong row.
        await(() -> groups.getAdapter().getItemCount() == 5 && shows(groups, 2, "Cardio Knowledge"));
        join(wall, groups, 4);   // private: waits for the admin
        await(() -> membership("3") != null);
        assertEquals("Pending", membership("3").get("status"));

        // The pending private group adds a row, taking the count from 5 to 6, and it sits at
        // position 3.
        await(() -> groups.getAdapter().getItemCount() == 6 && shows(groups, 3, "Managers Desk"));
        SampleAcknowledgeTest.shown(groups).getChildAt(3).performClick();   // still pending: only a notice
        assertEquals(wall.getString(R.string.you_already_joined_group),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        tap(wall.getWindow(), SampleAcknowledgeTest.shown(groups).getChildAt(1).findViewById(R.id.group_mute));
        // Both conditions are needed: the mute route as the newest request the stub saw, and the
        // AlertDialog that follows it, so is_muted is read only after the stub has handled the
        // mute.
        await(() -> "wall/muteNotificationGroup".equals(backend.requests().get(backend.requests().size() - 1).route)
                && ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, membership("1").get("is_muted"));

        SampleAcknowledgeTest.shown(groups).getChildAt(1).performClick();
        // The click only queues the intent, so the posts screen is built from it here; gId 1 is
        // the group whose membership row was just muted.
        Intent opened = shadowOf(wall).getNextStartedActivity();
        assertEquals(1, opened.getIntExtra("gId", 0));
        WallPostActivity posts = Robolectric.buildActivity(WallPostActivity.class, opened).setup().get();
        RecyclerView list = posts.findViewById(R.id.postList);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Photos from the CME at Rampur.", row(list, 0, R.id.post_text).getText().toString());
        assertEquals(View.VISIBLE, SampleAcknowledgeTest.shown(list).getChildAt(0).findViewById(R.id.post_images).getVisibility());
        assertEquals(2, backend.where("wall_post_view", "post_id", "2").size());   // reading counts as a view

        row(list, 0, R.id.post_likes).performClick();
        Intent likes = shadowOf(posts).getNextStartedActivity();
        assertEquals("like", likes.getStringExtra("from"));
        ParticipantList people = Robolectric.buildActivity(ParticipantList.class, likes).setup().get();
        // The count text is filled in after the list loads, so it is awaited rather than read at
        // once.
        await(() -> "Liked by 1 person".equals(((TextView) people.findViewById(R.id.participant_number)).getText().toString()));
    }
}
