package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviNex.Apply_leave;
import com.TalviNex.HolidayList;
import com.TalviNex.Leave_dash;
import com.adapter.NotificationDrawer;
import com.belnonia.expenses.ExpensesForMonth;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The lists the screens read from the device come from the stand-in with the sync the sign-in starts (and Synchronize). */
@RunWith(RobolectricTestRunner.class)
public class SyncListsTest extends AppTest {

    /** Taps Synchronize in the dashboard's drawer and runs the sync service it starts, as the system would. */
    static void synchronize(MainActivityDrawer drawer) throws InterruptedException {
        ((NavigationView) drawer.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.Synchronize, 0);
        runSync();
    }

    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().visible().get();
    }

    private static String row(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
    }

    @Test
    public void signingInLoadsTheHolidaysTheMonthsExpensesAndTheNotifications() throws Exception {
        MainActivityDrawer drawer = Robolectric.buildActivity(MainActivityDrawer.class, logIn("rep1")).setup().get();
        runSync();   // the load the sign-in started
        NavigationView nav = drawer.findViewById(R.id.navigation_view);

        // Leave -> apply -> holidays: the rep's zone's, under their months (the West Zone's is not sent)
        nav.getMenu().performIdentifierAction(R.id.Leave, 0);
        Leave_dash leave = open(drawer, Leave_dash.class);
        leave.findViewById(R.id.applyleave).performClick();
        Apply_leave form = open(leave, Apply_leave.class);
        form.findViewById(R.id.viewholidays).performClick();
        RecyclerView holidays = open(form, HolidayList.class).findViewById(R.id.cardList);
        assertEquals(6, holidays.getAdapter().getItemCount());   // November, Diwali, December, Christmas, January, Republic Day
        holidays.measure(480, 1600);
        holidays.layout(0, 0, 480, 1600);
        assertEquals("Diwali", ((TextView) holidays.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.datamain)).getText().toString());
        assertEquals("Republic Day", ((TextView) holidays.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.datamain)).getText().toString());

        // the expense heads, the deal stages, the division's product indications and hospital specialities are on the device
        assertEquals("4", first("SELECT COUNT(*) FROM head"));
        assertEquals("Regular use", first("SELECT stage FROM stages ORDER BY weight DESC"));
        assertEquals("3", first("SELECT COUNT(*) FROM product_indication"));   // not the Derma division's
        assertEquals("Cardiology,General Medicine", first("SELECT group_concat(speciality_name) FROM hospital_speciality"));

        // the Expenses tile lists November's expenses
        ExpensesForMonth month = expensesTile(drawer);
        java.util.Calendar now = java.util.Calendar.getInstance();
        for (int i = (now.get(java.util.Calendar.YEAR) - 2026) * 12 + now.get(java.util.Calendar.MONTH) - 10; i > 0; i--)
            month.findViewById(R.id.prev).performClick();
        assertEquals("November 2026", ((TextView) month.findViewById(R.id.monthset)).getText().toString());
        ListView expenses = month.findViewById(R.id.lst);
        await(() -> expenses.getAdapter().getCount() == 4);   // at once when the sync's two months hold November
        assertEquals("Total: 677.0", ((TextView) month.findViewById(R.id.total)).getText().toString());

        // Notification: the rep's two, newest first
        nav.getMenu().performIdentifierAction(R.id.Notification, 0);
        ListView notes = open(drawer, NotificationDrawer.class).findViewById(R.id.notification_list);
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("2026-12-01 09:00:00\nExpense of 02-11-2026 is approved", row(notes, 0));

        // Synchronize adds no notification twice
        synchronize(drawer);
        assertEquals("2", first("SELECT COUNT(*) FROM notification"));
    }

    private static ExpensesForMonth expensesTile(MainActivityDrawer drawer) {
        RecyclerView grid = drawer.findViewById(R.id.dash_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 60000);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.main).performClick();
            Intent next = shadowOf(drawer).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ExpensesForMonth.class.getName()))
                return Robolectric.buildActivity(ExpensesForMonth.class, next).setup().visible().get();
        }
        throw new AssertionError("no Expenses tile");
    }
}
