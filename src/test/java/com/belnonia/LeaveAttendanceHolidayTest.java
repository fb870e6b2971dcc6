/*
 * Opens the attendance report as rep1, selects 2026 and a month, and waits for the counts. It then
 * lays the window out with native graphics to check that the counts share one row and the whole
 * month grid fits on screen. Finally it taps the 2nd and reads that day's detail dialog.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.TalviNex.AttendanceReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LeaveAttendanceHolidayTest extends AppTest {

    @Before
    public void signedInRep() throws InterruptedException {
        logIn("rep1");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // text measured as on a device, so the month's fit on the screen is real
    public void aMonthsAttendanceIsCountedAndADayOpens() throws Exception {
        AttendanceReport report = Robolectric.buildActivity(AttendanceReport.class).setup().visible().get();
        Spinner year = report.findViewById(R.id.year);
        Spinner month = report.findViewById(R.id.month);
        year.setSelection(((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        // Position 11 of the month spinner is sent as month 11 in the request checked below, and
        // the day tapped later reads 02-11-2026.
        month.setSelection(11);
        TextView present = report.findViewById(R.id.presentTv);
        // The counts arrive asynchronously, so present is awaited before the others are read; each
        // label is the number and its name on two lines.
        await(() -> present.getText().toString().equals("3\nPresent"));
        assertEquals("11", backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("month"));
        assertEquals("1\nLeave", ((TextView) report.findViewById(R.id.leaveTv)).getText().toString());
        assertEquals("1\nHoliday", ((TextView) report.findViewById(R.id.holidayTv)).getText().toString());
        assertEquals("5\nWeekOff", ((TextView) report.findViewById(R.id.weekOffTv)).getText().toString());

        GridView grid = report.findViewById(R.id.gridview_dates);
        // Tops and the last visible position only mean something once the window has been laid
        // out.
        laidOut(report.getWindow());
        assertEquals("each count on one line with the others", present.getTop(), report.findViewById(R.id.absentTv).getTop());
        assertEquals("the whole month on the screen", grid.getAdapter().getCount() - 1, grid.getLastVisiblePosition());
        // Cells are inflated from the adapter and the one reading 2 is found by its text, not by
        // an assumed position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if ("2".equals(((TextView) cell.findViewById(R.id.date)).getText().toString())) {
                grid.performItemClick(cell, i, i);
                break;
            }
        }
        assertTrue(ExpenseSfcRoutesTest.latestDialogMessage().contains("Logged In - 02-11-2026 09:12:00"));
    }
}
