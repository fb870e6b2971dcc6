/*
 * Tests the address list of the new-doctor form. Each address screen the list opens is built from
 * its recorded intent, given a point from the map screen and filled, and on success its result is
 * handed back to the list. One test adds two addresses and edits the first in place. The other
 * checks that an empty address, or one within the session's radius of an existing point, is
 * refused with a dialog. Session settings are put on the backend before login so the sign-in
 * carries them.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.AddClientActivity;
import com.adapter.AddNewLocation;
import com.adapter.AddressToDoEdit;
import com.adapter.ClientDrawer;
import com.belnonia.fragments.AddNewLocations;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClientAddressTest extends AppTest {

    /**
     * The add-doctor screen, whose recorded starts hold the address screens the list opens.
     */
    private AppCompatActivity host;
    /**
     * The address list fragment inside host, found under the tag "addresses".
     */
    private AddNewLocations addresses;

    /** The Doctors tile's add button: the new client's address list, with the session's manual-address flag and radius. */
    private void openAddressList(int manualAddressOff) throws Exception {
        // The session of employee 101 is changed before rep1 signs in below, so the login carries
        // the changes.
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "id", "101").get("session");
        session.put("disable_manual_address_field", manualAddressOff);
        session.put("Radius", 0.5);   // km, as the office set it
        ClientDrawer clients = openTile(logIn("rep1"), "Doctors", ClientDrawer.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        clients.findViewById(R.id.add_new_client).performClick();
        host = Robolectric.buildActivity(AddClientActivity.class, shadowOf(clients).getNextStartedActivity()).setup().get();
        addresses = (AddNewLocations) host.getSupportFragmentManager().findFragmentByTag("addresses");
    }

    /** Fills the address screen the list opened (the point picked on the map) and hands its result back to the list. */
    private AddNewLocation fillAndSubmit(String address, String city, String lat, String lng) {
        Intent asked = shadowOf(host).getNextStartedActivityForResult().intent;
        AddNewLocation form = Robolectric.buildActivity(AddNewLocation.class, asked).setup().get();
        form.findViewById(R.id.addressPickUp).performClick();
        // The pick-up button opens the map screen, and the mode extra tells it the point is for a
        // new client.
        Intent map = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("AddClient", map.getStringExtra("mode"));
        // The map's answer comes back with result code 500 rather than RESULT_OK, carrying
        // latitude, longitude and a result tag.
        shadowOf(form).receiveResult(map, 500, new Intent().putExtra("latitude", lat).putExtra("longitude", lng).putExtra("result", "picked"));
        ((EditText) form.findViewById(R.id.addressEt)).setText(address);
        ((TextView) form.findViewById(R.id.cityTv)).setText(city);
        ((TextView) form.findViewById(R.id.fromTime)).setText("10:00");
        ((TextView) form.findViewById(R.id.toTime)).setText("13:00");
        form.findViewById(R.id.submitBtn).performClick();
        // A refused form stays open, so its result is passed back only when the submit finished
        // it; both tests rely on this to check refusals.
        if (form.isFinishing())
            shadowOf(host).receiveResult(asked, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        return form;
    }

    @Test
    public void addedAddressesAreListedAndOneCanBeEdited() throws Exception {
        openAddressList(0);
        addresses.getView().findViewById(R.id.newLocation).performClick();
        AddNewLocation form = fillAndSubmit("12 Mall Road", "Ludhiana", "30.90", "75.85");
        // The two times are joined into one preference, "10:00 to 13:00".
        assertEquals("10:00 to 13:00", shadowOf(form).getResultIntent().getStringExtra("pref_time"));
        addresses.getView().findViewById(R.id.newLocation).performClick();
        fillAndSubmit("4 GT Road", "Khanna", "30.70", "76.22");

        // Each accepted address is appended, so the second one added sits at index 1.
        assertEquals(2, addresses.getdata().size());
        AddressToDoEdit second = addresses.getdata().get(1);
        assertEquals("4 GT Road", second.getAddress());
        assertEquals("Khanna", second.getCity());
        assertEquals("30.70", second.getLatitude());

        RecyclerView list = addresses.getView().findViewById(R.id.addressRv);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        assertEquals("12 Mall Road", ((TextView) list.getChildAt(0).findViewById(R.id.addressTxt)).getText().toString());
        list.getChildAt(0).performClick();
        // peek leaves the intent recorded, so fillAndSubmit can still take it and answer it.
        Intent edit = shadowOf(host).peekNextStartedActivityForResult().intent;
        assertEquals("12 Mall Road", edit.getStringExtra("address"));
        // is_position carries the row's index, 0 here, so the result replaces that entry.
        assertEquals(0, edit.getIntExtra("is_position", -1));
        fillAndSubmit("14 Mall Road", "Ludhiana", "30.90", "75.85");
        assertEquals(2, addresses.getdata().size());
        // Still two entries: the edit replaced the first one in place instead of adding another.
        assertEquals("14 Mall Road", addresses.getdata().get(0).getAddress());
    }

    @Test
    public void anAddressWithoutTextOrTooCloseToAnotherIsRefused() throws Exception {
        openAddressList(1);
        addresses.getView().findViewById(R.id.newLocation).performClick();
        AddNewLocation form = fillAndSubmit("", "Ludhiana", "30.90", "75.85");
        // An empty address is refused: the form does not finish and shows the message.
        assertFalse(form.isFinishing());
        assertEquals(form.getString(R.string.please_insert_one_address),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        ((EditText) form.findViewById(R.id.addressEt)).setText("12 Mall Road");
        form.findViewById(R.id.submitBtn).performClick();
        // The form's own intent is the one the list started it with, so it is answered directly
        // after the second submit.
        shadowOf(host).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(1, addresses.getdata().size());

        // a second point 100 m from the first, with a 0.5 km radius: the list refuses it
        addresses.getView().findViewById(R.id.newLocation).performClick();
        fillAndSubmit("13 Mall Road", "Ludhiana", "30.9005", "75.8505");
        // The size is unchanged because the too-close address was refused.
        assertEquals(1, addresses.getdata().size());
        assertEquals("This address is already exists.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
