package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.CloseVisitNew;
import com.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A8: a checked-in doctor visit is closed with the products prescribed and promoted and the post-call remark. */
@RunWith(RobolectricTestRunner.class)
public class VisitCloseTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theVisitIsClosedWithTheRemarkAndQueued() throws Exception {
        String today = Utils.getDateOnly();
        logIn("rep1");
        runSync();   // brings the doctors and the division's products
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Workoder_today(work_id, order_no, client_id, DrName, status, start_date, checkin_time, is_sync)"
                + " VALUES ('W2', 'O2', '302', 'Dr. Rohan Gill', 10, ?, ?, '0')", new Object[]{today, today + " 10:01:00"});
        db.close();
        Intent intent = new Intent(context, CloseVisitNew.class).putExtra("WoID", "W2").putExtra("order", "O2").putExtra("Client_id", "302")
                .putExtra("client_division_id", 1).putExtra("is_promote_available", true);
        CloseVisitNew screen = Robolectric.buildActivity(CloseVisitNew.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment prescribed = screen.getSupportFragmentManager().findFragmentById(R.id.frame);
        RecyclerView products = prescribed.getView().findViewById(R.id.cardList);
        assertEquals("the division's products to pick from", 2, products.getAdapter().getItemCount());
        prescribed.getView().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment promote = screen.getSupportFragmentManager().findFragmentById(R.id.frame);
        promote.getView().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        remark.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("50", first("SELECT status FROM Workoder_today WHERE work_id = 'W2'"));
        assertEquals("close", first("SELECT Action FROM change_log WHERE Work_id = 'W2' AND Is_Sync = '0'"));
        assertTrue(first("SELECT close_visit_data FROM Workoder_today WHERE work_id = 'W2'").contains("\"Other Notes\":\"Will prescribe from next week\""));
    }
}
