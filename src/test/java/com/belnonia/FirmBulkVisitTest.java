package com.belnonia;

import static com.belnonia.stub.BackendStub.map;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.AddBulkVisitToFirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.Map;

/** C3: firm visits planned in bulk for a tour-plan day, from the calendar's day and city: the chemists all ticked. */
@RunWith(RobolectricTestRunner.class)
public class FirmBulkVisitTest extends AppTest {

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void everyFirmOfATypeGetsAVisit() throws Exception {
        String day = YearMonth.now().atEndOfMonth().toString();   // a later day of the shown month
        @SuppressWarnings("unchecked")
        Map<String, Object> session = (Map<String, Object>) backend.find("employee", "username", "rep1").get("session");
        session.put("is_tp_online", 1);   // the calendar reads the approved plan from the server
        backend.insert("tourplan", map("emp_id", "101", "visit_date", day, "city", "Ludhiana", "is_approved", "1", "deviation", "",
                "deviation_reason", "", "date_created", "", "submit_date", "", "other_notes", "", "client_ids", "0", "deviated_client_ids", "0",
                "deviated_client_reason", "", "skipped_clientids", "0", "skipped_ids_json", "0", "is_deviation_approved", "0"));
        Map<String, Object> unfinished = backend.find("firm", "id", "404");   // a firm the office stored without phone or place
        unfinished.remove("contact_number");
        unfinished.put("latitude", null);

        MainActivityDrawer home = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, tile(home, home.getString(R.string.calendar_dash))).setup().get();
        GridView grid = calendar.findViewById(R.id.gridview);
        String date = day.substring(8);
        await(() -> first("SELECT city FROM bribeno WHERE visit_date = '" + day + "'") != null);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (date.equals(((TextView) cell.findViewById(R.id.date)).getText().toString())) grid.performItemClick(cell, i, i);
        }
        Dialog choice = ShadowDialog.getLatestDialog();
        ((RadioButton) choice.findViewById(R.id.add_firm_visitradio)).setChecked(true);   // add firm visits
        choice.findViewById(R.id.btnOk).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        ((CheckBox) cities.findViewById(500)).setChecked(true);   // Ludhiana, the day's city
        cities.findViewById(R.id.btnOk).performClick();
        calendar.getSupportFragmentManager().executePendingTransactions();
        Fragment screen = calendar.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertEquals(AddBulkVisitToFirm.class, screen.getClass());

        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 7);   // "All": every firm of the zone
        ((Spinner) screen.requireView().findViewById(R.id.type)).setSelection(2);   // chemists
        await(() -> firms.getAdapter().getItemCount() == 2);
        ((CheckBox) screen.requireView().findViewById(R.id.selectAll)).setChecked(true);
        screen.requireView().findViewById(R.id.create_visit).performClick();

        await(() -> message().equals("2 firm visit(s) added"));
        int planned = 0;
        for (Map<String, Object> visit : backend.table("firm_visit"))
            if (day.equals(visit.get("start_date")) && "101".equals(visit.get("empids")) && "10".equals(visit.get("status"))) planned++;
        assertEquals(2, planned);
    }
}
