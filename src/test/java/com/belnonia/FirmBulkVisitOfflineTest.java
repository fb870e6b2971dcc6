package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.PelvoLor.FirmOffline.AddBulkVisitToFirmOffline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

/** C3 offline (mgr1's firm screens work offline): firm visits planned for a plan day from the firms on the device, each queued for the sync. */
@RunWith(RobolectricTestRunner.class)
public class FirmBulkVisitOfflineTest extends AppTest {

    @Test
    public void theCitysFirmsGetVisitsQueued() throws Exception {
        String day = YearMonth.now().atEndOfMonth().toString();   // a later day of the shown month
        approvedPlanOnServer("mgr1", "100", day, "Ludhiana");

        Intent home = logIn("mgr1");
        runSync();   // the firms come onto the device with the sign-in's lists
        Fragment screen = firmVisitPlanning(home, day);
        assertEquals(AddBulkVisitToFirmOffline.class, screen.getClass());

        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 2);   // Ludhiana's firms only
        ((CheckBox) screen.requireView().findViewById(R.id.selectAll)).setChecked(true);
        screen.requireView().findViewById(R.id.create_visit).performClick();

        assertEquals("2", first("SELECT COUNT(*) FROM firm_workorder w JOIN change_log l ON l.Work_id = w.app_id"
                + " WHERE w.start_date = '" + day + "' AND w.status = '10' AND l.Action = 'VA_FIRM'"));
        assertEquals("401", first("SELECT client_id FROM firm_workorder WHERE start_date = '" + day + "' ORDER BY client_id"));
    }

    @Test
    public void theTypeDropdownOffersTheFirmTypesAndFilters() throws Exception {
        String day = YearMonth.now().atEndOfMonth().toString();
        approvedPlanOnServer("mgr1", "100", day, "Ludhiana");

        Intent home = logIn("mgr1");
        runSync();   // the firm types come onto the device with the sign-in's lists
        Fragment screen = firmVisitPlanning(home, day);
        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 2);   // Ludhiana's firms, of every type
        Spinner type = screen.requireView().findViewById(R.id.type);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < type.getAdapter().getCount(); i++) types.add(String.valueOf(type.getAdapter().getItem(i)));
        assertEquals("[All, Melvero, Chemist, Retailer, Institution]", types.toString());   // the firm types of the server

        choose(screen.requireActivity().getWindow(), type, "Chemist");
        await(() -> firms.getAdapter().getItemCount() == 1);
        View shown = measured(firms).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Lakshmi Medicos", String.valueOf(((TextView) shown.findViewById(R.id.firm_name)).getText()));
    }
}
