/*
 * Tests the doctors list's filter screen: the city, speciality and category choices it returns,
 * and those it remembers. openFilters idles the main looper so the toolbar menu is in place, taps
 * the Filter item, and builds Activity_Filters from the intent that the list started. The test
 * reads the stored choices from the "MyPrefs" SharedPreferences after each save. It then reopens
 * the filters from the same list to check that the earlier choices are selected again.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.adapter.ClientDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientFilterTest extends AppTest {

    /** The client list's Filter item, tapped where it shows in the toolbar. */
    private static Activity_Filters openFilters(ClientDrawer clients) {
        // Idling first lets the toolbar's menu be created, so the filter item exists to be tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tap(clients.getWindow(), R.id.action_filter);
        // The filter screen is built from the intent the list started for a result.
        return Robolectric.buildActivity(Activity_Filters.class, shadowOf(clients).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void theChosenFiltersGoBackToTheListAndAreRememberedForNextTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Intent home = logIn("rep1");
        runSync();   // brings the zone's cities, the division's specialities and the categories
        ClientDrawer clients = openTile(home, "Doctors", ClientDrawer.class);
        Activity_Filters filters = openFilters(clients);
        Spinner city = filters.findViewById(R.id.citySpinner), spec = filters.findViewById(R.id.SpecSpinner), cat = filters.findViewById(R.id.CatSpinner);
        assertEquals("prompt, ALL and the zone's three cities", 5, city.getCount());
        assertEquals("the tile starts from ALL", "ALL", city.getSelectedItem());
        // Position 0 is the prompt, which cannot be saved.
        city.setSelection(0);
        filters.findViewById(R.id.saveClient).performClick();
        assertEquals(filters.getString(R.string.pelase_select_city), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // After the refused save the stored city is still ALL, not the prompt.
        assertEquals("ALL", prefs.getString("cityFilter", null));

        city.setSelection(3);
        spec.setSelection(3);
        cat.setSelection(2);
        filters.findViewById(R.id.saveClient).performClick();
        // A completed save sets result code 212.
        assertEquals(212, shadowOf(filters).getResultCode());
        Intent result = shadowOf(filters).getResultIntent();
        // The city comes back as the label at the chosen position, read from the spinner rather
        // than written out.
        assertEquals(city.getItemAtPosition(3), result.getStringExtra("result"));
        assertEquals("Physician", result.getStringExtra("spec"));
        assertEquals("A", result.getStringExtra("cat"));
        assertEquals("Physician", prefs.getString("spec", null));

        // Reopened from the same list, the screen selects the city position and category saved
        // last.
        Activity_Filters again = openFilters(clients);
        assertEquals(3, ((Spinner) again.findViewById(R.id.citySpinner)).getSelectedItemPosition());
        assertEquals("A", ((Spinner) again.findViewById(R.id.CatSpinner)).getSelectedItem());
    }
}
