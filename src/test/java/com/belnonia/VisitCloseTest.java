package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.adapter.CheckinDrawer;
import com.adapter.CloseVisitNew;
import com.belnonia.fragments.DoctorVisitFragment;
import com.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A8: a doctor visit checked in from today's list is closed with the products prescribed and promoted and the post-call remark. */
@RunWith(RobolectricTestRunner.class)
public class VisitCloseTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theVisitIsClosedAfterCheckInWithTwoPrescribedDrugs() throws Exception {
        logIn("rep1");
        String today = Utils.getDateOnly();
        // the doctor, the division's drugs and today's visit: no app load of them from the stand-in in this branch yet
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO Client(client_id, DrName, division_id) VALUES ('302', 'Dr. Rohan Gill', '1')");
        db.execSQL("INSERT INTO drug(drug_name, drug_id, group_id, division_id) VALUES ('Cardiplus 10', '11', '1', '1'), ('Lipidex 20', '12', '1', '1'),"
                + " ('Dermacort', '13', '1', '2')");
        db.execSQL("INSERT INTO Workoder_today(work_id, order_no, client_id, DrName, status, start_date, is_sync)"
                + " VALUES ('W2', 'O2', '302', 'Dr. Rohan Gill', 10, ?, '0')", new Object[]{today});
        db.execSQL("INSERT INTO login_today_status(date, status_login, is_started_working, location_type, location, camp_id) VALUES (?, 'P', '1', 'HQ', 'Ludhiana', '0')",
                new Object[]{today});
        db.close();

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DoctorVisitFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = host.findViewById(R.id.visit_pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView visits = page.getView().findViewById(R.id.cardList);
        await(() -> visits.getAdapter() != null);
        visits.measure(0, 0);
        visits.layout(0, 0, 480, 1600);
        visits.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.linMain).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnComptLabel).performClick();
        Intent checkIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CheckinDrawer checkin = Robolectric.buildActivity(CheckinDrawer.class, checkIn).setup().get();
        checkin.findViewById(R.id.checkin_btn).performClick();
        Intent close = shadowOf(checkin).getNextStartedActivity();

        CloseVisitNew screen = Robolectric.buildActivity(CloseVisitNew.class, close).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View prescribed = screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        RecyclerView drugs = prescribed.findViewById(R.id.cardList);
        drugs.measure(0, 0);
        drugs.layout(0, 0, 480, 1600);
        assertEquals("the doctor's division only", 2, drugs.getAdapter().getItemCount());
        ((SwitchCompat) prescribed.findViewById(R.id.edit)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        drugs.layout(0, 0, 480, 1600);
        for (int i = 0; i < 2; i++) ((SwitchCompat) drugs.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.toggleButton1)).setChecked(true);
        prescribed.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.getSupportFragmentManager().findFragmentById(R.id.frame).getView().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((EditText) remark.findViewById(R.id.othernotes)).setText("Will prescribe from next week");
        remark.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("50", first("SELECT status FROM Workoder_today WHERE work_id = 'W2'"));
        assertEquals("close", first("SELECT Action FROM change_log WHERE Work_id = 'W2' AND Is_Sync = '0'"));
        JSONObject data = new JSONObject(first("SELECT close_visit_data FROM Workoder_today WHERE work_id = 'W2'"));
        JSONArray given = new JSONArray(data.getString("prescribed"));
        assertEquals(2, given.length());
        assertEquals("Cardiplus 10", given.getJSONObject(0).getString("drug_name"));
        assertEquals("Lipidex 20", given.getJSONObject(1).getString("drug_name"));
        assertTrue(data.toString().contains("\"Other Notes\":\"Will prescribe from next week\""));
    }
}
