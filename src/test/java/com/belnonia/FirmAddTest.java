package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.PelvoLor.AddFirm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** C2: the dashboard's "ADD FIRM" form: the firm types come from the server, and type, name and address are asked for in turn. */
@RunWith(RobolectricTestRunner.class)
public class FirmAddTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void session() {
        context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("dbname", "demo_pharma").putString("empID", "101")
                .putString("userId", "101").putString("username", "Asha Rao").putString("Zone", "1").putString("division_id", "1").commit();
    }

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void formAsksForTypeNameAndAddress() throws Exception {
        AddFirm screen = Robolectric.buildActivity(AddFirm.class, new Intent(context, AddFirm.class)).setup().get();
        assertEquals("Asha Rao", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        Spinner types = screen.findViewById(R.id.typemaster);
        await(() -> types.getAdapter() != null && types.getAdapter().getCount() == 5);   // placeholder + the four outlet types

        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please select the type", message());
        types.setSelection(2);
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter the firm name", message());
        ((EditText) screen.findViewById(R.id.nametxt)).setText("Sunrise Chemists");
        screen.findViewById(R.id.submit).performClick();
        assertEquals("Please enter address", message());
    }
}
