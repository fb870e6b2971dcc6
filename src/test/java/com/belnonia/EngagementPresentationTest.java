/*
 * Exercises presentations from the dashboard tile. A rep plays a presentation as a visit would,
 * with checks on full-screen toggling, the finish button on the last slide, and one stored timing
 * row with a per-slide array. Long-pressing a presentation opens its slide grid, where a confirmed
 * delete leaves two stored slides. Building goes through the folder screen into the media picker.
 * Picks in tap order become both the media list sent to the server and the local slide rows.
 * Missing name or slides stops a save, and an edit appends to the existing order. Every test
 * starts logged in through the @Before method, and list waits until the expected number of
 * presentations is shown.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnonia.Presentation.PresentationByFolder;
import com.belnonia.stub.BackendStub;
import com.syveZa.ActivityImageGrid;
import com.syveZa.ActivityPresentationByProduct;
import com.syveZa.Activity_Presentation_Slide;
import com.syveZa.CreatePresentation;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** G4 presentations: the list from the dashboard, the slide show with its timing log, managing slides, building one. */
@RunWith(RobolectricTestRunner.class)
public class EngagementPresentationTest extends AppTest {

    /**
     * Intent from logIn that each test passes to openTile to reach the dashboard's tiles.
     */
    private Intent home;

    @Before
    public void signedInRep() throws InterruptedException {
        home = logIn("rep1");
    }

    /** The row at that position of a list on the screen, once the screen is laid out as a phone shows it. */
    private static View row(Activity screen, ListView list, int position) {
        // Lays the window out so the ListView creates its row views. getChildAt indexes only
        // visible children, hence the subtraction: with no scroll, position 0 is child 0.
        laidOut(screen.getWindow());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The picture a slide page of the pager shows. */
    private static Drawable picture(ViewPager pager, int child) {
        // The argument is a child index of the pager, which is not necessarily the slide position
        // shown in it.
        return ((ImageView) pager.getChildAt(child).findViewById(R.id.image)).getDrawable();
    }

    /** The list opened from the dashboard tile, once the server's presentations are on the device. */
    private ActivityPresentationByProduct list(int count) throws InterruptedException {
        // Each call opens a new list activity. count must match what the server holds at that
        // point: 2 before a save, 3 after.
        ActivityPresentationByProduct list = openTile(home, "Presentation", ActivityPresentationByProduct.class);
        ListView presentations = list.findViewById(R.id.presentationList);
        await(() -> presentations.getAdapter().getCount() == count);
        return list;
    }

    @Test
    public void repPlaysAPresentationDuringAVisitAndTheTimingIsStored() throws Exception {
        ActivityPresentationByProduct list = list(2);   // the company's two; another rep's is not sent
        ListView presentations = list.findViewById(R.id.presentationList);
        tap(list.getWindow(), row(list, presentations, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // a list row's tap clicks once its press has shown
        Intent slides = shadowOf(list).getNextStartedActivity();
        assertEquals("P1", slides.getStringExtra("pres_id"));

        // V9 is read back later as the visit_id of the stored timing row.
        slides.putExtra("wo_id", "V9");   // as a visit opens it
        Activity_Presentation_Slide show = Robolectric.buildActivity(Activity_Presentation_Slide.class, slides).setup().get();
        ViewPager pager = show.findViewById(R.id.pager);
        // The pager holds three slide pages.
        assertEquals(3, pager.getAdapter().getCount());
        // the first two slides' pictures (the pager builds the page beside the one shown), as the server sends them
        await(() -> pager.getChildCount() == 2 && picture(pager, 0) != null && picture(pager, 1) != null);
        // Both first pictures were requested from the backend by their upload paths.
        assertTrue(backend.lastRequest("uploads/media/cardoxil-moa.jpg") != null && backend.lastRequest("uploads/media/cardoxil-dosing.jpg") != null);
        tap(show.getWindow(), R.id.fullScreenToggle);
        // The toggle sets FLAG_FULLSCREEN on the window, and the finish button stays hidden until
        // the last slide.
        assertTrue((show.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(View.GONE, show.findViewById(R.id.btnFinish).getVisibility());
        // Paging through slide 1 to slide 2, the last of three, must show the finish button; the
        // idle runs the page-change callbacks.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, show.findViewById(R.id.btnFinish).getVisibility());
        tap(show.getWindow(), R.id.btnFinish);
        assertTrue(show.isFinishing());

        // A separate helper on the same database reads what the show wrote when it finished.
        SQLiteDatabase db = new DataBaseHelper(show).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT visit_id, pres_id, is_sync, log_data FROM presentation_logs", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("V9", c.getString(0));
            assertEquals("P1", c.getString(1));
            // is_sync is still "0" right after the show ends.
            assertEquals("0", c.getString(2));
            assertEquals(3, new JSONArray(c.getString(3)).length());   // seconds on each of its three slides
        }
        db.close();
    }

    @Test
    public void longPressOpensTheSlidesAndOneIsDeleted() throws Exception {
        ActivityPresentationByProduct list = list(2);
        ListView presentations = list.findViewById(R.id.presentationList);
        // Calls the long-click listener directly for position 0 with a null view, so the listener
        // has to work from the position alone.
        presentations.getOnItemLongClickListener().onItemLongClick(presentations, null, 0, 0);
        Intent grid = shadowOf(list).getNextStartedActivity();
        assertEquals("P1", grid.getStringExtra("idd"));

        ActivityImageGrid slides = Robolectric.buildActivity(ActivityImageGrid.class, grid).setup().get();
        GridView images = slides.findViewById(R.id.gridview);
        assertEquals(3, images.getAdapter().getCount());
        // Deletes the first slide of P1 and confirms the dialog; the idle runs the work that
        // follows the confirmation.
        images.getAdapter().getView(0, null, images).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SQLiteDatabase db = new DataBaseHelper(slides).getReadableDatabase();
        // Ordered by position, two slides remain and the first is now media 12, which was second
        // before the delete.
        try (Cursor c = db.rawQuery("SELECT server_id FROM presentation_images WHERE pres_id = 'P1' ORDER BY position", null)) {
            assertEquals(2, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("12", c.getString(0));
        }
        db.close();
    }

    /** Taps the picker's media item at a position, as the rep taps its image. */
    private static void pick(CreatePresentation screen, int position) throws InterruptedException {
        // A holder only exists once the grid is laid out. The media picture arrives after the
        // screen opens, so the tap waits for a drawable and then goes through the window like a
        // real touch.
        RecyclerView grid = SampleAcknowledgeTest.shown(screen.findViewById(R.id.mRecyclerView));
        ImageView media = grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.media_imag);
        await(() -> media.getDrawable() != null);
        tap(screen.getWindow(), media);
    }

    /**
     * Waits for the three folder entries, taps the one at the position, and builds the picker from
     * the intent started for a result. It returns only after the picker's adapter is set. Position
     * 2 is "Other", which passes folder_id "0".
     */
    private static CreatePresentation openFolder(PresentationByFolder folders, int position) throws Exception {
        RecyclerView grid = folders.findViewById(R.id.mRecyclerView);
        await(() -> grid.getAdapter().getItemCount() == 3);   // the server's two folders and "Other"
        SampleAcknowledgeTest.shown(grid).findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent create = shadowOf(folders).getNextStartedActivityForResult().intent;
        CreatePresentation screen = Robolectric.buildActivity(CreatePresentation.class, create).setup().get();
        await(() -> ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter() != null);
        return screen;
    }

    @Test
    public void repBuildsAPresentationFromAFolderAndItIsListed() throws Exception {
        ActivityPresentationByProduct list = list(2);
        list.findViewById(R.id.btnCreate).performClick();
        Intent byFolder = shadowOf(list).getNextStartedActivity();
        PresentationByFolder folders = Robolectric.buildActivity(PresentationByFolder.class, byFolder).setup().get();
        CreatePresentation screen = openFolder(folders, 0);   // Cardoxil
        // The first folder passes folder_id "1" and shows three media items.
        assertEquals("1", screen.getIntent().getStringExtra("folder_id"));
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount());

        // Picker positions 2 and 0 hold media 13 and 11. Tapping in that order gives the list
        // ["13","11"], so position 1 of the stored slides is media 13, a video.
        pick(screen, 2);
        pick(screen, 0);
        ((EditText) screen.findViewById(R.id.presName)).setText("Cardoxil in practice");
        screen.findViewById(R.id.btnSave).performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The backend stores the new presentation as C1, with media ids in tap order rather than
        // grid order.
        assertEquals("[\"13\",\"11\"]", backend.find("presentation", "pres_id", "C1").get("media"));
        assertEquals("cardoxil-story.mp4", first("SELECT server_path FROM presentation_images WHERE pres_id = 'C1' AND position = 1"));
        assertEquals("Video", first("SELECT media_type FROM presentation_images WHERE pres_id = 'C1' AND position = 1"));

        // The picker's OK result is handed to the folder screen, which must then finish as well.
        shadowOf(folders).receiveResult(screen.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(folders.isFinishing());
        assertEquals("Cardoxil in practice", first("SELECT pres_name FROM product_presentation WHERE pres_id = 'C1'"));
        // Reopening the tile now waits for three, the saved presentation included.
        ActivityPresentationByProduct listed = list(3);   // the saved one comes back from the server too
        ListView presentations = listed.findViewById(R.id.presentationList);
        // Position 0 of the reopened list is the new presentation, whose grid shows its two
        // slides.
        presentations.getOnItemLongClickListener().onItemLongClick(presentations, null, 0, 0);   // its slides in the grid
        GridView images = Robolectric.buildActivity(ActivityImageGrid.class, shadowOf(listed).getNextStartedActivity()).setup().get().findViewById(R.id.gridview);
        assertEquals(2, images.getAdapter().getCount());
        View slide = images.getAdapter().getView(1, null, images).findViewById(R.id.img);
        // The second slide is media 11. The assertion expects the Glide target tag's text to
        // contain S3Path followed by that slide's file name.
        assertTrue(String.valueOf(slide.getTag(R.id.glide_custom_view_target_tag)).contains(Activity_Presentation_Slide.S3Path + "cardoxil-moa.jpg"));
    }

    @Test
    public void buildingChecksNameAndSlidesAndAnEditKeepsItsOrder() throws Exception {
        ActivityPresentationByProduct list = list(2);
        list.findViewById(R.id.btnCreate).performClick();
        PresentationByFolder fresh = Robolectric.buildActivity(PresentationByFolder.class, shadowOf(list).getNextStartedActivity()).setup().get();
        CreatePresentation screen = openFolder(fresh, 2);   // "Other": media in no folder
        assertEquals("0", screen.getIntent().getStringExtra("folder_id"));
        pick(screen, 0);
        screen.findViewById(R.id.btnSave).performClick();
        // A picked slide without a name is refused with the name toast.
        assertEquals(screen.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        // Tapping the same media again unpicks it, so a named presentation now has no slides.
        pick(screen, 0);   // picked again: nothing left to save
        ((EditText) screen.findViewById(R.id.presName)).setText("Company");
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals(screen.getString(R.string.please_pick_slides), ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the save endpoint.
        assertEquals(null, backend.lastRequest("edetails/savePresentation"));

        // Seeds server presentation C7 with media 12 then 11; the edit intent below carries the
        // same ids as imgArray, plus its name and description.
        backend.insert("presentation", BackendStub.map("pres_id", "C7", "name", "Cardoxil", "media", "[\"12\",\"11\"]"));
        // no screen of the app opens the folders to edit a saved presentation: started as an edit would be
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), PresentationByFolder.class).putExtra("pres_id", "C7")
                .putExtra("imgArray", "[\"12\",\"11\"]").putExtra("name", "Cardoxil").putExtra("desc", "Two slides");
        // The edit extras pass through the first folder to the picker, which shows the saved
        // description.
        CreatePresentation editing = openFolder(Robolectric.buildActivity(PresentationByFolder.class, edit).setup().get(), 0);
        assertEquals("Two slides", ((EditText) editing.findViewById(R.id.presDesc)).getText().toString());
        // Position 2 is media 13. It is appended after the saved 12 and 11, not sorted in, giving
        // ["12","11","13"] on the server and three local rows.
        pick(editing, 2);   // a third slide after the two it had
        editing.findViewById(R.id.btnSave).performClick();
        await(editing::isFinishing);
        assertEquals("[\"12\",\"11\",\"13\"]", backend.find("presentation", "pres_id", "C7").get("media"));
        assertEquals("3", first("SELECT count(*) FROM presentation_images WHERE pres_id = 'C7'"));
        // Position 1 still holds media 12, the first id of the saved order.
        assertEquals("cardoxil-dosing.jpg", first("SELECT server_path FROM presentation_images WHERE pres_id = 'C7' AND position = 1"));
    }
}
