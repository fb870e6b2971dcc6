package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.AddBulkVisitToFirm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.util.Map;
import java.util.stream.Collectors;

/** C3: firm visits planned in bulk for a tour-plan day, from the calendar's day and city: the stockists all ticked, or one firm by the tick beside it. */
@RunWith(RobolectricTestRunner.class)
public class FirmBulkVisitTest extends AppTest {

    private static String message() {
        TextView message = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    @Test
    public void everyFirmOfATypeGetsAVisit() throws Exception {
        String day = YearMonth.now().atEndOfMonth().toString();   // a later day of the shown month
        approvedPlanOnServer("rep1", "101", day, "Ludhiana");
        Map<String, Object> unfinished = backend.find("firm", "id", "404");   // a firm the office stored without phone or place
        unfinished.remove("contact_number");
        unfinished.put("latitude", null);

        Fragment screen = firmVisitPlanning(logIn("rep1"), day);
        assertEquals(AddBulkVisitToFirm.class, screen.getClass());

        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 5);   // "All": the approved firms of Ludhiana, not Khanna's
        ((Spinner) screen.requireView().findViewById(R.id.type)).setSelection(1);   // stockists, not the one awaiting approval
        await(() -> firms.getAdapter().getItemCount() == 2);
        ((CheckBox) screen.requireView().findViewById(R.id.selectAll)).setChecked(true);
        screen.requireView().findViewById(R.id.create_visit).performClick();

        await(() -> message().equals("2 firm visit(s) added"));
        int planned = 0;
        for (Map<String, Object> visit : backend.table("firm_visit"))
            if (day.equals(visit.get("start_date")) && "101".equals(visit.get("empids")) && "10".equals(visit.get("status"))) planned++;
        assertEquals(2, planned);
    }

    /** A firm's tick shows beside it, and a tap there plans that firm's visit alone. */
    @Test
    public void theTickedFirmGetsAVisit() throws Exception {
        String day = YearMonth.now().atEndOfMonth().toString();
        approvedPlanOnServer("rep1", "101", day, "Ludhiana");
        Fragment screen = firmVisitPlanning(logIn("rep1"), day);
        RecyclerView firms = screen.requireView().findViewById(R.id.cardList);
        await(() -> firms.getAdapter() != null && firms.getAdapter().getItemCount() == 5);
        View row = firms.getChildAt(1), tick = row.findViewById(R.id.check_box);
        TextView name = row.findViewById(R.id.firm_name);
        assertEquals("Punjab Pharma Distributors", name.getText().toString());
        tap(screen.requireActivity().getWindow(), tick);
        int[] at = new int[2], nameAt = new int[2];
        tick.getLocationInWindow(at);
        name.getLocationInWindow(nameAt);
        assertTrue(at[0] >= nameAt[0] + name.getWidth() && at[1] < nameAt[1] + name.getHeight());   // beside the firm, not a line of its own
        screen.requireView().findViewById(R.id.create_visit).performClick();

        await(() -> message().equals("1 firm visit(s) added"));
        assertEquals("[403]", backend.where("firm_visit", "start_date", day).stream().map(v -> v.get("client_id")).collect(Collectors.toList()).toString());
    }
}
