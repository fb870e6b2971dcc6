package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adapter.VisitCalendarDrawer;
import com.belnonia.fragments.AddBulkVisitToFirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Map;

/** C3: firm visits planned in bulk for a tour-plan day, as the calendar opens the screen for a city: the chemists all ticked. */
@RunWith(RobolectricTestRunner.class)
public class FirmBulkVisitTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void everyFirmOfATypeGetsAVisit() throws Exception {
        logIn("rep1");
        Map<String, Object> unfinished = backend.find("firm", "id", "404");   // a firm the office stored without phone or place
        unfinished.remove("contact_number");
        unfinished.put("latitude", null);
        String day = LocalDate.now().plusDays(1).toString();
        VisitCalendarDrawer calendar = Robolectric.buildActivity(VisitCalendarDrawer.class, new Intent(context, VisitCalendarDrawer.class)).setup().get();
        Bundle b = new Bundle();
        b.putString("city", "11");
        b.putString("city_nor", "Ludhiana");
        b.putString("selectdate", day);
        b.putString("selectBeatId", "");
        AddBulkVisitToFirm screen = new AddBulkVisitToFirm();
        screen.setArguments(b);
        calendar.getSupportFragmentManager().beginTransaction().add(R.id.frame, screen).addToBackStack("ptour").commit();
        calendar.getSupportFragmentManager().executePendingTransactions();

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
