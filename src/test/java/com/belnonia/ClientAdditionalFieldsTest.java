/*
 * Loads two extra doctor fields from the backend into the dynamic form, hosted in a bare activity.
 * It checks that only the required field shows its marker, and that submitting with that field
 * empty brings a dialog naming it.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.ClientDynamicForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClientAdditionalFieldsTest extends AppTest {

    @Test
    public void theServersExtraFieldsAreShownAndARequiredOneIsChecked() throws Exception {
        logIn("rep1");   // the company database the fields are asked of
        // The table is emptied first so the form lists exactly these two fields, in this order.
        backend.table("client_additional_field").clear();
        backend.table("client_additional_field").add(com.belnonia.stub.BackendStub.map("label", "Clinic timings", "type", "text", "is_required", "0", "value", ""));
        backend.table("client_additional_field").add(com.belnonia.stub.BackendStub.map("label", "Clinic address notes", "type", "textarea", "is_required", "1", "value", ""));
        // no screen of the app holds this form: it is shown in a plain screen
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClientDynamicForm()).commitNow();
        RecyclerView list = host.findViewById(R.id.mRecyclerView);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The list is measured and laid out by hand so both rows are attached as children that can
        // be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);

        View text = list.getChildAt(0), notes = list.getChildAt(1);
        assertEquals("Clinic timings", ((TextView) text.findViewById(R.id.labelTv)).getText().toString());
        // is_required "0" hides the marker, and "1" shows it.
        assertEquals(View.GONE, text.findViewById(R.id.isRequiredIv).getVisibility());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.isRequiredIv).getVisibility());

        ((EditText) text.findViewById(R.id.editTextTv)).setText("10:00-14:00");
        // Only the optional field is filled, so the check stops at the empty required one and its
        // label leads the message.
        host.findViewById(R.id.submitBtn).performClick();
        // Idling the main looper lets the dialog show before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Clinic address notes field is required.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
