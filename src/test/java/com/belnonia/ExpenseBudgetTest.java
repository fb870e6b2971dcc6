package com.belnonia;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ExpenseBudgetTest extends AppTest {

    private static String text(FragmentActivity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    @Test
    public void theMonthsSpendIsSetAgainstEachHeadsCap() {
        Context context = RuntimeEnvironment.getApplication();
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        SQLiteDatabase db = new DataBaseHelper(context).getWritableDatabase();
        db.execSQL("INSERT INTO head(head_id, title, monthly_cap, is_active) VALUES ('-1', 'Travelling', '3000', '1')");
        db.execSQL("INSERT INTO head(head_id, title, monthly_cap, is_active) VALUES ('-2', 'Daily allowance', '200', '1')");
        db.execSQL("INSERT INTO head(head_id, title, monthly_cap, is_active) VALUES ('7', 'Gifts', '', '0')");
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, is_approved) VALUES ('Travelling', '-1', ?, '2900', '1')", new Object[]{thisMonth + "-02"});
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, is_approved) VALUES ('Daily allowance', '-2', ?, '250', '0')", new Object[]{thisMonth + "-03"});
        db.execSQL("INSERT INTO expense(head, head_id, date, amount, is_approved) VALUES ('Daily allowance', '-2', ?, '250', '0')", new Object[]{thisMonth + "-04"});
        db.close();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new Budget_fragment()).commitNow();
        assertEquals("3200.0", text(host, R.id.totalamt));
        assertEquals("-200.0", text(host, R.id.leftamt));   // over budget
        ProgressBar overall = host.findViewById(R.id.pogBar11);
        assertEquals(3200, overall.getMax());
        assertEquals("a full bar when over", 3200, overall.getProgress());
        assertEquals(2, ((ListView) host.findViewById(R.id.lst)).getAdapter().getCount());   // active heads only

        host.findViewById(R.id.nxt).performClick();
        assertEquals("3200.0", text(host, R.id.leftamt));   // nothing spent next month
    }
}
