/*
 * Robolectric tests of the Birthdays and Anniversaries tile. Each test signs a user in, opens the
 * tile, optionally types date ranges into a tab, and checks both the request the backend stub
 * recorded and the cards the tab's list shows. The helpers wait on two things: the main looper,
 * and an AsyncTask pool with nothing running or queued. Because the Birthday and Anniversary tabs
 * send the same route with the same dates, setDate waits on a request count rather than on the
 * pool alone. List rows are read only after a fixed-size measure and layout, which binds them to
 * child views.
 */
package com.belnonia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.fragments.AnniversaryFragment;
import com.belnonia.fragments.BirthdayActivity;
import com.belnonia.fragments.BirthdayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ClientBirthdayTest extends AppTest {

    /** Signs in and opens the Birthdays and Anniversaries tile; its tabs first ask for today's occasions. */
    private BirthdayActivity open(String user) throws Exception {
        BirthdayActivity activity = openTile(logIn(user), "Birthdays and Anniversaries", BirthdayActivity.class);
        // Running the main looper first lets the tabs post their first fetches, so the pool wait
        // that follows has something to wait on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // idle() is true only when no AsyncTask is running or queued, so the tabs' opening replies
        // have been handled before the activity is returned.
        await(ClientBirthdayTest::idle);
        return activity;
    }

    private static Fragment tab(BirthdayActivity activity, Class<?> type) {
        // Returns the first attached fragment of the given class; with none, the AssertionError
        // names the class so the failing lookup is clear.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView shownList(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.cardList);
        // An exact 480x1600 measure followed by layout makes the RecyclerView bind rows to child
        // views; without it getChildAt has no rows to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    /**
     * Sets a date field and waits until its own reply was handled: each change starts its own request. Both tabs ask
     * with the same dates, so the wait counts requests: a request of the other tab is not this one's reply.
     */
    private void setDate(Fragment tab, int field, String date) throws Exception {
        // The count is taken before the text changes, because setText alone starts the field's
        // request.
        long before = asks();
        ((TextView) tab.getView().findViewById(field)).setText(date);
        // With before = 3, the wait ends only once a fourth request to the route is recorded and
        // the pool is empty, so an earlier reply of the other tab cannot end it.
        await(() -> asks() == before + 1 && idle());
        // Runs the UI work the reply posted back to the main thread, so the list and empty image
        // reflect it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private long asks() {
        // Counts every recorded request to the fetch route, whichever tab sent it.
        return backend.requests().stream().filter(r -> r.route.equals("mobileapp/fetchDOBAndAnniverseryByEmpId")).count();
    }

    private static boolean idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: a task still in the queue is not yet active, so the active count
        // alone could read zero too early.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    @Test
    public void aDateRangeListsTheRepsDoctorsBirthdaysAndAnniversaries() throws Exception {
        BirthdayActivity activity = open("rep1");
        Fragment birthdays = tab(activity, BirthdayFragment.class), anniversaries = tab(activity, AnniversaryFragment.class);
        assertEquals("no team: no employee tab", 2, activity.<androidx.viewpager.widget.ViewPager>findViewById(R.id.tabanim_viewpager).getAdapter().getCount());

        // From is set before to on each tab, giving four requests in all, each waited on by
        // setDate.
        for (Fragment f : new Fragment[]{birthdays, anniversaries}) {
            setDate(f, R.id.from_date, "01-03-2026");
            setDate(f, R.id.to_date, "31-03-2026");
        }

        // The last request is the anniversary tab's to-date fetch, and it carries rep1's employee
        // id.
        assertEquals("101", backend.lastRequest("mobileapp/fetchDOBAndAnniverseryByEmpId").params.get("emp_id"));
        RecyclerView list = shownList(birthdays);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Dr. Kavita Arora", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Ludhiana", ((TextView) list.getChildAt(0).findViewById(R.id.city)).getText().toString());
        assertEquals("Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.emp_assigned)).getText().toString());
        // The occasion text is the string resource followed by the date in dd-MM-yyyy form.
        assertEquals(activity.getString(R.string.occasion_date) + "14-03-1978", ((TextView) list.getChildAt(0).findViewById(R.id.occ_date)).getText().toString());
        list = shownList(anniversaries);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dr. Sunil Khanna", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    /** A rep with no team: the Birthdays tab loads today's birthdays as it opens. */
    @Test
    public void todaysBirthdaysShowOnOpen() throws Exception {
        // Keeps everything after the first four characters of getDateOnly() and puts 1980 in
        // front, so a date that begins with the year becomes today's day and month in 1980.
        backend.find("client", "id", "301").put("dob", "1980" + com.utils.Utils.getDateOnly().substring(4));
        // No date is typed here: the list holds what the opening fetch brought back.
        RecyclerView list = shownList(tab(open("rep1"), BirthdayFragment.class));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Dr. Meera Sethi", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void aRangeWithNoOccasionShowsTheEmptyImage() throws Exception {
        Fragment birthdays = tab(open("rep1"), BirthdayFragment.class);
        setDate(birthdays, R.id.from_date, "01-07-2026");
        setDate(birthdays, R.id.to_date, "02-07-2026");
        // An empty reply shows the cloud image and hides the card list.
        assertEquals(View.VISIBLE, birthdays.getView().findViewById(R.id.cloud).getVisibility());
        assertEquals(View.GONE, birthdays.getView().findViewById(R.id.cardList).getVisibility());
    }

    @Test
    public void aManagerAlsoSeesTheTeamsBirthdaysAndAnniversaries() throws Exception {
        // The dob is stored as yyyy-MM-dd; the team row should show it as "04 May 1990".
        backend.find("employee", "id", "101").put("dob", "1990-05-04");
        BirthdayActivity activity = open("mgr1");
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.tabanim_viewpager);
        // A manager gets a third tab, at index 2, for the team.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // Idling after the page change lets the pager attach the team fragment before tab() looks
        // for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment team = tab(activity, com.belnonia.fragments.EmployeeDobFragment.class);
        RecyclerView list = team.getView().findViewById(R.id.empRecyclerView);
        // The adapter is set only after the team reply arrives, so waiting for it also waits for
        // that reply.
        await(() -> list.getAdapter() != null);
        assertEquals("101", backend.lastRequest("mobileappv2/fetchEmpById").params.get("id"));
        // The same exact measure and layout as shownList, at 800 tall, so the first team row
        // exists as a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("Asha Rao", ((TextView) list.getChildAt(0).findViewById(R.id.EmpName)).getText().toString());
        assertEquals("Date of birth : 04 May 1990", ((TextView) list.getChildAt(0).findViewById(R.id.EmpDob)).getText().toString());
        // With no anniversary stored for the employee, the row reads NA.
        assertEquals("Anniversary : NA", ((TextView) list.getChildAt(0).findViewById(R.id.EmpAvn)).getText().toString());
    }
}
