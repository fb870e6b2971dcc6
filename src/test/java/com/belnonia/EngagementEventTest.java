/*
 * Walks a rep through the event screens. The list starts empty, and the add form first rejects the
 * Other type with no name, then a CME event with no quantity. A fully filled form then adds a
 * second row to the backend's event table. The form's result is handed back to the list with
 * receiveResult, because each activity here is built on its own. The list then shows one row, and
 * opening it again shows the saved quantity and a visible submit button. A login and a sync run
 * first so the zone and city spinners have entries to pick.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.eventgeneration.AddEditEvent;
import com.belnonia.eventgeneration.EventList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** G6 events: a month's events, a new event through the form, then opening it again. */
@RunWith(RobolectricTestRunner.class)
public class EngagementEventTest extends AppTest {

    /**
     * Reads the message text of the latest dialog, which only works for a dialog that has an
     * android.R.id.message view.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * setSelection delivers its onItemSelected callback through the main looper, so idling makes
     * the callback run before the next step.
     */
    private static void select(Activity screen, int id, int position) {
        ((Spinner) screen.findViewById(id)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void repRecordsAnEventAndOpensItAgain() throws Exception {
        SampleOpdCampTest.freshRetrofit();
        logIn("rep1");
        runSync();   // brings the zone's cities

        EventList list = Robolectric.buildActivity(EventList.class).setup().get();
        RecyclerView events = list.findViewById(R.id.event_list);
        // A visible header is taken as the sign that loading has finished; only then is the zero
        // row count meaningful.
        await(() -> list.findViewById(R.id.header).getVisibility() == View.VISIBLE);
        assertEquals(0, events.getAdapter().getItemCount());
        assertTrue(list.findViewById(R.id.no_records).isShown());   // says "No data found"

        list.findViewById(R.id.add_event).performClick();
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        AddEditEvent form = Robolectric.buildActivity(AddEditEvent.class, asked).setup().get();
        // The type spinner fills after the form opens. The picks below rely on its four entries,
        // with CME at position 1 and Other at position 3.
        await(() -> ((Spinner) form.findViewById(R.id.activity_type_spinner)).getCount() == 4);
        select(form, R.id.activity_type_spinner, 3);   // Other, its name left empty
        form.findViewById(R.id.submit).performClick();
        assertEquals(form.getString(R.string.other_activty_name), dialogMessage());
        select(form, R.id.activity_type_spinner, 1);   // CME
        form.findViewById(R.id.submit).performClick();
        assertEquals(form.getString(R.string.please_enter_quantity), dialogMessage());

        // Today's date in dd-MM-yyyy with an English locale is written into the execution date
        // field.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        ((EditText) form.findViewById(R.id.quantity)).setText("25");
        ((TextView) form.findViewById(R.id.date_of_execution)).setText(today);
        ((RadioButton) form.findViewById(R.id.b2c)).setChecked(true);
        // Position 1 of each spinner picks the first real zone and city, and the saved city is
        // then checked by name.
        select(form, R.id.zone_spinner, 1);
        select(form, R.id.city_spinner, 1);
        ((EditText) form.findViewById(R.id.branch_name)).setText("City Pharma");
        ((EditText) form.findViewById(R.id.branch_number)).setText("14");
        form.findViewById(R.id.submit).performClick();
        // The save goes to the backend after the click, so the test waits for three things
        // together: the event table growing to two rows, a dialog showing, and its text being
        // "Event saved". The new event is therefore the row at index 1.
        await(() -> backend.table("event").size() == 2 && ShadowDialog.getLatestDialog().isShowing() && "Event saved".equals(dialogMessage()));
        Map<String, Object> saved = backend.table("event").get(1);
        assertEquals("CME", saved.get("activity_type"));
        assertEquals("B2C", saved.get("channel_type"));
        assertEquals("Jalandhar", saved.get("city"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The form's result is delivered to the list with the original request intent, as the
        // platform would when the form finishes.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());

        await(() -> events.getAdapter().getItemCount() == 1);
        assertFalse(list.findViewById(R.id.no_records).isShown());
        // The SampleAcknowledgeTest helper lays the list out, so child 0 is the first visible row
        // and has a click target.
        View row = SampleAcknowledgeTest.shown(events).getChildAt(0);
        row.performClick();
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        AddEditEvent again = Robolectric.buildActivity(AddEditEvent.class, opened).setup().get();
        assertEquals("25", ((EditText) again.findViewById(R.id.quantity)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.submit).getVisibility());   // still pending: editable
    }
}
