package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.AddBulkVisitToFirmOffline;
import com.adapter.VisitCalendarDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.Map;

/** C3 offline (mgr1's firm screens work offline): firm visits planned for a plan day from the firms on the device, each queued for the sync. */
@RunWith(RobolectricTestRunner.class)
public class FirmBulkVisitOfflineTest extends AppTest {

    @Test
    public void theCitysFirmsGetVisitsQueued() throws Exception {
        String day = YearMonth.now().atEndOfMonth().toString();   // a later day of the shown month
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "mgr1").get("session");
        session.put("is_tp_online", 1);   // the calendar reads the approved plan from the server
        backend.insert("tourplan", map("emp_id", "100", "visit_date", day, "city", "Ludhiana", "is_approved", "1", "deviation", "",
                "deviation_reason", "", "date_created", "", "submit_date", "", "other_notes", "", "client_ids", "0", "deviated_client_ids", "0",
                "deviated_client_reason", "", "skipped_clientids", "0", "skipped_ids_json", "0", "is_deviation_approved", "0"));
        for (String firm : new String[]{"401", "402", "403"})   // the office assigns the division's firms to the manager; 402 is in Khanna
            backend.find("firm", "id", firm).putAll(map("division_id", "1", "emp_id", "100"));

        Intent home = logIn("mgr1");
        runSync();   // the firms come onto the device with the sign-in's lists
        MainActivityDrawer dashboard = Robolectric.buildActivity(MainActivityDrawer.class, home).setup().get();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(dashboard, dashboard.getString(R.string.calendar_dash))).setup().get();
        GridView grid = calendar.findViewById(R.id.gridview);
        await(() -> first("SELECT city FROM bribeno WHERE visit_date = '" + day + "'") != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (day.substring(8).equals(((TextView) cell.findViewById(R.id.date)).getText().toString())) grid.performItemClick(cell, i, i);
        }
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.add_firm_visitradio)).setChecked(true);   // add firm visits
        choice.findViewById(R.id.btnOk).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        ((CheckBox) cities.findViewById(500)).setChecked(true);   // Ludhiana, the day's city
        cities.findViewById(R.id.btnOk).performClick();
        calendar.getSupportFragmentManager().executePendingTransactions();
        Fragment screen = calendar.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(AddBulkVisitToFirmOffline.class, screen.getClass());

        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 2);   // Ludhiana's firms only
        ((CheckBox) screen.requireView().findViewById(R.id.selectAll)).setChecked(true);
        screen.requireView().findViewById(R.id.create_visit).performClick();

        assertEquals("2", first("SELECT COUNT(*) FROM firm_workorder w JOIN change_log l ON l.Work_id = w.app_id"
                + " WHERE w.start_date = '" + day + "' AND w.status = '10' AND l.Action = 'VA_FIRM'"));
        assertEquals("401", first("SELECT client_id FROM firm_workorder WHERE start_date = '" + day + "' ORDER BY client_id"));
    }
}
