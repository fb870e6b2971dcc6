package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.syveZa.ActivityImageGrid;
import com.syveZa.ActivityPresentationByProduct;
import com.syveZa.Activity_Presentation_Slide;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** G4 presentations: the list from the dashboard, the slide show with its timing log, managing slides. */
@RunWith(RobolectricTestRunner.class)
public class EngagementPresentationTest extends AppTest {

    @Before
    public void presentationsOnTheDevice() {
        SampleAcknowledgeTest.signIn("101");
        SQLiteDatabase db = new DataBaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        db.execSQL("INSERT INTO product_presentation(pres_id, pres_name, description, product_id) VALUES"
                + " ('P1', 'Cardoxil launch', 'Three slides', '201'), ('P2', 'Glucoryl basics', '', '202')");
        db.execSQL("INSERT INTO presentation_images(server_id, pres_id, local_path, server_path, position, media_type) VALUES"
                + " ('S1', 'P1', '', 'cardoxil-1.jpg', 1, 'image'), ('S2', 'P1', '', 'cardoxil-2.jpg', 2, 'image'),"
                + " ('S3', 'P1', '', 'cardoxil-3.mp4', 3, 'Video')");
        db.close();
    }

    private static Intent fromDashboard() {
        return new Intent(RuntimeEnvironment.getApplication(), ActivityPresentationByProduct.class)
                .putExtra("idd", "0").putExtra("wo_id", "0").putExtra("order_no", "0").putExtra("is_online", "1");
    }

    @Test
    public void repPlaysAPresentationDuringAVisitAndTheTimingIsStored() throws Exception {
        ActivityPresentationByProduct list = Robolectric.buildActivity(ActivityPresentationByProduct.class, fromDashboard()).setup().get();
        ListView presentations = list.findViewById(R.id.presentationList);
        assertEquals(2, presentations.getAdapter().getCount());
        presentations.performItemClick(null, 0, 0);
        Intent slides = shadowOf(list).getNextStartedActivity();
        assertEquals("P1", slides.getStringExtra("pres_id"));

        slides.putExtra("wo_id", "V9");   // as a visit opens it
        Activity_Presentation_Slide show = Robolectric.buildActivity(Activity_Presentation_Slide.class, slides).setup().get();
        ViewPager pager = show.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, show.findViewById(R.id.btnFinish).getVisibility());
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, show.findViewById(R.id.btnFinish).getVisibility());
        show.findViewById(R.id.btnFinish).performClick();
        assertTrue(show.isFinishing());

        SQLiteDatabase db = new DataBaseHelper(show).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT visit_id, pres_id, is_sync, log_data FROM presentation_logs", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("V9", c.getString(0));
            assertEquals("P1", c.getString(1));
            assertEquals("0", c.getString(2));
            assertEquals(3, new JSONArray(c.getString(3)).length());   // seconds on each of S1, S2 and S3
        }
        db.close();
    }

    @Test
    public void longPressOpensTheSlidesAndOneIsDeleted() throws Exception {
        ActivityPresentationByProduct list = Robolectric.buildActivity(ActivityPresentationByProduct.class, fromDashboard()).setup().get();
        ListView presentations = list.findViewById(R.id.presentationList);
        presentations.getOnItemLongClickListener().onItemLongClick(presentations, null, 0, 0);
        Intent grid = shadowOf(list).getNextStartedActivity();
        assertEquals("P1", grid.getStringExtra("idd"));

        ActivityImageGrid slides = Robolectric.buildActivity(ActivityImageGrid.class, grid).setup().get();
        GridView images = slides.findViewById(R.id.gridview);
        assertEquals(3, images.getAdapter().getCount());
        images.getAdapter().getView(0, null, images).findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SQLiteDatabase db = new DataBaseHelper(slides).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT server_id FROM presentation_images ORDER BY position", null)) {
            assertEquals(2, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("S2", c.getString(0));
        }
        db.close();
    }
}
