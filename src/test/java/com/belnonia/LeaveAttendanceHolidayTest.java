package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.Apply_leave;
import com.TalviNex.AttendanceReport;
import com.TalviNex.HolidayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaveAttendanceHolidayTest extends AppTest {

    @Before
    public void signedInRep() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit()
                .putString("empID", "101").putString("userId", "101").putString("username", "rep1").putString("dbname", "demo_pharma").commit();
    }

    @Test
    public void aMonthsAttendanceIsCountedAndADayOpens() throws Exception {
        AttendanceReport report = Robolectric.buildActivity(AttendanceReport.class).setup().visible().get();
        Spinner year = report.findViewById(R.id.year);
        Spinner month = report.findViewById(R.id.month);
        year.setSelection(((android.widget.ArrayAdapter<String>) year.getAdapter()).getPosition("2026"));
        month.setSelection(11);
        TextView present = report.findViewById(R.id.presentTv);
        await(() -> present.getText().toString().equals("3\nPresent"));
        assertEquals("11", backend.lastRequest("mobileappv2/getLeaveDetailsOfEmployee").params.get("month"));
        assertEquals("1\nLeave", ((TextView) report.findViewById(R.id.leaveTv)).getText().toString());
        assertEquals("1\nHoliday", ((TextView) report.findViewById(R.id.holidayTv)).getText().toString());
        assertEquals("5\nWeekOff", ((TextView) report.findViewById(R.id.weekOffTv)).getText().toString());

        GridView grid = report.findViewById(R.id.gridview_dates);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if ("2".equals(((TextView) cell.findViewById(R.id.date)).getText().toString())) {
                grid.performItemClick(cell, i, i);
                break;
            }
        }
        assertTrue(ExpenseSfcRoutesTest.latestDialogMessage().contains("Logged In - 02-11-2026 09:12:00"));
    }

    @Test
    public void holidaysAreListedUnderTheirMonthFromTheLeaveForm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO holiday(zone_id, holiday_date, holiday_title, holiday_id) VALUES ('1', '2026-12-25', 'Christmas', '2')");
        db.execSQL("INSERT INTO holiday(zone_id, holiday_date, holiday_title, holiday_id) VALUES ('1', '2026-11-09', 'Diwali', '1')");
        db.execSQL("INSERT INTO holiday(zone_id, holiday_date, holiday_title, holiday_id) VALUES ('1', '2026-11-24', 'Guru Nanak Jayanti', '3')");
        db.close();

        Apply_leave form = Robolectric.buildActivity(Apply_leave.class).setup().get();
        form.findViewById(R.id.viewholidays).performClick();
        HolidayList list = Robolectric.buildActivity(HolidayList.class, shadowOf(form).getNextStartedActivity()).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.cardList);
        assertEquals(5, rows.getAdapter().getItemCount());   // November, 2 holidays, December, 1 holiday
        assertEquals(0, rows.getAdapter().getItemViewType(0));
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        assertEquals("November 2026", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header)).getText().toString());
        assertEquals("Diwali", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.datamain)).getText().toString());
        assertEquals("December 2026", ((TextView) rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.header)).getText().toString());
    }
}
