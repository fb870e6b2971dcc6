/*
 * Tests support tickets: the dashboard menu opens MyTickets, which loads the user's tickets from
 * the server. A ticket is then raised on AddTicket with an attached file and appears in the list
 * after the form's result comes back. Opening the listed ticket builds AddTicket again with the
 * saved fields filled and the subject disabled.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belnonia.supportticket.AddTicket;
import com.belnonia.supportticket.MyTickets;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** G5 support tickets: raise one with a picked image, see it listed, open it read-only. */
@RunWith(RobolectricTestRunner.class)
public class SupportTicketTest extends AppTest {

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void repRaisesATicketAndReadsItBack() throws Exception {
        // Builds the dashboard from the sign-in intent and fires the support menu item; the
        // activity it starts becomes MyTickets.
        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.hyperlinkk, 0);   // support
        MyTickets tickets = Robolectric.buildActivity(MyTickets.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = tickets.findViewById(R.id.ticketList);
        await(() -> list.getAdapter() != null);
        // The user starts with no tickets, so the loaded list is empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("asha.rao@demo-pharma.test", backend.lastRequest("Ticket/fetchMyTickets").params.get("email"));   // the login's Emailemp

        tickets.findViewById(R.id.raiseTicket).performClick();
        Intent asked = shadowOf(tickets).getNextStartedActivityForResult().intent;
        AddTicket form = Robolectric.buildActivity(AddTicket.class, asked).setup().get();
        // The form fills the phone field before anything is typed.
        assertEquals("9000000101", ((EditText) form.findViewById(R.id.editText_phone)).getText().toString());
        form.findViewById(R.id.submit).performClick();
        // A submit with no subject is refused before anything is sent.
        assertEquals("Please enter subject", dialogMessage());

        form.findViewById(R.id.attach).performClick();
        // Answers the file picker with a Uri to a small temp file; the form adds one preview to
        // its attachment row.
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        File picked = File.createTempFile("screen", ".jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(1, ((LinearLayout) form.findViewById(R.id.lay_hr_under)).getChildCount());

        ((EditText) form.findViewById(R.id.editText_subj)).setText("Sync stuck");
        ((EditText) form.findViewById(R.id.query_text)).setText("Sync has been running for an hour.");
        form.findViewById(R.id.submit).performClick();
        // Waits for both the stored ticket and the success dialog, since the dialog only follows
        // the server's reply.
        await(() -> !backend.table("support_ticket").isEmpty() && ShadowDialog.getLatestDialog().isShowing()
                && form.getString(R.string.ticket_added_successfully).equals(dialogMessage()));
        assertEquals("Sync stuck", backend.table("support_ticket").get(0).get("title"));
        assertEquals("9000000101", backend.table("support_ticket").get(0).get("phone"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returns the form's result to MyTickets under result code 105, after which the list
        // reloads to one ticket.
        shadowOf(tickets).receiveResult(asked, 105, shadowOf(form).getResultIntent());
        await(() -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        // Tapping the listed ticket starts AddTicket again, now showing that ticket.
        AddTicket shown = Robolectric.buildActivity(AddTicket.class, shadowOf(tickets).getNextStartedActivity()).setup().get();
        await(() -> "Sync stuck".equals(((EditText) shown.findViewById(R.id.editText_subj)).getText().toString()));
        assertEquals("Sync has been running for an hour.", ((EditText) shown.findViewById(R.id.query_text)).getText().toString());
        // The subject field is disabled, so an opened ticket cannot be edited.
        assertFalse(shown.findViewById(R.id.editText_subj).isEnabled());
    }
}
