package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClientFilterTest extends AppTest {

    @Test
    public void theChosenFiltersGoBackToTheListAndAreRememberedForNextTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        logIn("rep1");
        runSync();   // brings the zone's cities, the division's specialities and the categories
        Activity_Filters filters = Robolectric.buildActivity(Activity_Filters.class).setup().get();
        Spinner city = filters.findViewById(R.id.citySpinner), spec = filters.findViewById(R.id.SpecSpinner), cat = filters.findViewById(R.id.CatSpinner);
        assertEquals("prompt, ALL and the zone's three cities", 5, city.getCount());
        filters.findViewById(R.id.saveClient).performClick();
        assertEquals(filters.getString(R.string.pelase_select_city), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(prefs.contains("cityFilter"));

        city.setSelection(3);
        spec.setSelection(3);
        cat.setSelection(2);
        filters.findViewById(R.id.saveClient).performClick();
        assertEquals(212, shadowOf(filters).getResultCode());
        Intent result = shadowOf(filters).getResultIntent();
        assertEquals(city.getItemAtPosition(3), result.getStringExtra("result"));
        assertEquals("Physician", result.getStringExtra("spec"));
        assertEquals("A", result.getStringExtra("cat"));
        assertEquals("Physician", prefs.getString("spec", null));

        Activity_Filters again = Robolectric.buildActivity(Activity_Filters.class).setup().get();
        assertEquals(3, ((Spinner) again.findViewById(R.id.citySpinner)).getSelectedItemPosition());
        assertEquals("A", ((Spinner) again.findViewById(R.id.CatSpinner)).getSelectedItem());
    }
}
