/*
 * Shows the Cuztomise Next screen: an activity that places CuztomiseNextFragment in its frame and
 * wraps it in a toolbar and a navigation drawer. onCreate reads the user's name, supervision flag
 * and menu options from the "MyPrefs" shared preferences. It fills the drawer header, adjusts menu
 * items by their position, then wires the item listener and the drawer toggle. Most drawer choices
 * open another screen as a fresh task; Synchronize starts a sync and polls static counters in
 * CommonUtilities through m_Runnable on mHandler until all three reach 1. onPause stops that
 * polling, and onBackPressed may relaunch this screen depending on the fragments still held in
 * fragList.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.navigation.NavigationView;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.CuztomiseNextFragment;
import com.belnonia.sfc.AllRoutes;
import com.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CuztomiseNext extends AppCompatActivity {
    private NavigationView navigationView;

    /**
     * Created in onCreate on the main thread, so m_Runnable's delayed posts run on the UI thread
     * and may change progressBar.
     */
    Handler mHandler;
    private String User_name;
    TextView nametxt;
    /**
     * Holds this activity; the anonymous listener uses it as the Context for intents and toasts.
     */
    AppCompatActivity activity;
    TextView positiontxt;
    /**
     * The literal string "null" marks a non-manager; any other value, including the empty default,
     * is treated as a manager in the header and in the Leave choice.
     */
    private String supervised_emp;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;

    /**
     * Weak references let tracked fragments be garbage collected; getActiveFragments skips the
     * ones already cleared.
     */
    List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();
    /**
     * Value of user_communication; "0" hides drawer item 9.
     */
    private String show_wall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);

        mHandler = new Handler();

        activity = CuztomiseNext.this;

        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Username and supervised_emp are read only when a dbname is stored; otherwise both fields
        // stay null, and the header name is set to null.
        if (pref.contains("dbname")) {
            User_name = pref.getString("username", null);
            supervised_emp = pref.getString("supervised_emp", "");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The spinner sits inside the toolbar; Synchronize shows it, and m_Runnable or onPause
        // hides it.
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);

        CuztomiseNextFragment fragment = new CuztomiseNextFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace drops whatever fragment was in R.id.frame before adding this one.
        fragmentTransaction.replace(R.id.frame, fragment).commit();

        TextView textView = (TextView) toolbar.findViewById(R.id.txt);
        textView.setVisibility(View.VISIBLE);
        // Both branches set the same title; on tablets only the text size changes, read as a pixel
        // dimension so COMPLEX_UNIT_PX applies it unscaled.
        if (getResources().getBoolean(R.bool.isTablet)) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            textView.setText("Cuztomise Next");
        } else
            textView.setText("Cuztomise Next");
        // The activity title is emptied so that only the custom toolbar text view shows a title.
        setTitle("");

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        View headerLayout = navigationView.getHeaderView(0);

        nametxt = (TextView) headerLayout.findViewById(R.id.username);
        positiontxt = (TextView) headerLayout.findViewById(R.id.position);
        nametxt.setText(User_name);

        // Calling equalsIgnoreCase on the literal cannot throw when supervised_emp is null (no
        // dbname stored); null does not equal "null", so that case also shows Manager.
        if (!"null".equalsIgnoreCase(supervised_emp))
            positiontxt.setText("Manager");
        else
            positiontxt.setText("Employee");

        // Menu items are addressed by position, so reordering the drawer menu resource changes
        // which items these lines affect.
        navigationView.getMenu().getItem(2).setChecked(false);

        // Item 17 is marked checked but also hidden, so it never appears in the drawer.
        navigationView.getMenu().getItem(17).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);
        // A non-empty Doctors preference renames item 2; the empty default keeps its resource
        // title.
        String doctor = pref.getString("Doctors", "");
        if (doctor != null) {
            if (!doctor.equals(""))
                navigationView.getMenu().getItem(2).setTitle(doctor);
        }

        show_wall = pref.getString("user_communication", "1");

        // The default "1" keeps item 9 visible; only the value "0", in any letter case, hides it.
        if (show_wall.equalsIgnoreCase("0"))
            navigationView.getMenu().getItem(9).setVisible(false);
        else
            navigationView.getMenu().getItem(9).setVisible(true);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {


            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every item except the one titled Synchronize flips its checked state, and
                // Synchronize is always left unchecked; the test compares the visible title, so
                // renaming that item changes which item is exempt.
                if (!menuItem.getTitle().equals("Synchronize")) {
                    if (menuItem.isChecked())
                        menuItem.setChecked(false);
                    else
                        menuItem.setChecked(true);
                } else
                    menuItem.setChecked(false);

                // drawerLayout is assigned after this listener is registered, but selections
                // arrive only after onCreate has returned, so the field is set by then.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {

                    case R.id.home:
                        Intent intent = new Intent(activity, MainActivityDrawer.class);
                        // NEW_TASK with CLEAR_TASK starts the target as the root of a new task and
                        // clears the existing one, so this screen is not left underneath; every
                        // case below that sets these flags behaves the same way.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;


                    case R.id.Calendar:
                        Intent intentCalendar = new Intent(activity, VisitCalendarDrawer.class);
                        intentCalendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentCalendar);
                        break;

                    case R.id.Visits:
                        Intent intent_visit = new Intent(activity, VisitDrawer.class);
                        intent_visit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_visit);
                        break;
                    case R.id.Client:
                        // updateFilter runs with this activity before the client screen opens.
                        DataBaseHelper data = new DataBaseHelper(CuztomiseNext.this);
                        data.updateFilter(activity);
                        Intent intent_client = new Intent(activity, ClientDrawer.class);
                        intent_client.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_client);

                        break;

                    case R.id.command:
                        Intent intentCommand = new Intent(activity, CommandDrawer.class);
                        intentCommand.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentCommand);
                        break;
                    case R.id.files:
                        Intent intent_files = new Intent(activity, FileDrawer.class);
                        intent_files.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_files);
                        break;

                    case R.id.Expense:
                        Intent intent_expense = new Intent(activity, ExpenseDrawer.class);
                        intent_expense.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent_expense);
                        break;
                    case R.id.Notification:
                        Intent intentNotification = new Intent(activity, NotificationDrawer.class);
                        intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentNotification);
                        break;
                    case R.id.Quiz:
                        Intent intentQuiz = new Intent(activity, QuizDrawer.class);
                        intentQuiz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentQuiz);
                        break;
                    case R.id.Settings:
                        Intent intentSettings = new Intent(activity, SettingsDrawer.class);
                        intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentSettings);
                        break;

                    case R.id.hyperlinkk:

                        Intent intentSupport = new Intent(activity, FAQ_Drawer.class);
                        intentSupport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The support and FAQ items open the same screen and differ only in the
                        // "set" extra.
                        intentSupport.putExtra("set", "SUPPORT");
                        startActivity(intentSupport);
                        break;

                    case R.id.faq:

                        Intent intentFAQ = new Intent(activity, FAQ_Drawer.class);
                        intentFAQ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intentFAQ.putExtra("set", "FAQ");
                        startActivity(intentFAQ);
                        break;

                    case R.id.Logout:
                        Intent intentLogout = new Intent(activity, LoginActivity.class);
                        intentLogout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentLogout);
                        break;

                    case R.id.Wall:
                        Intent intentWall = new Intent(activity, WallDrawer.class);
                        intentWall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentWall);
                        break;
                    case R.id.Claims:
                        Intent intentClaims = new Intent(activity, ClaimsFragment.class);
                        intentClaims.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intentClaims);
                        break;
                    case R.id.Leave:
                        // Without a network connection only an error toast appears. Otherwise the
                        // same supervised_emp rule as the header picks the manager or employee
                        // leave screen; these intents set no flags, so this screen stays on the
                        // back stack.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            if (!"null".equalsIgnoreCase(supervised_emp)) {
                                Intent leaveMgr = new Intent(activity, Leave_admin.class);
                                startActivity(leaveMgr);
                            } else {
                                Intent leaveEmp = new Intent(activity, Leave_dash.class);
                                startActivity(leaveEmp);
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.Synchronize:
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // If either the Sync or the Syncloc key exists, control passes to
                            // Utils.show_aleart together with the spinner and the poller, instead
                            // of the sync starting here.
                            if (pref.contains("Sync") || pref.contains("Syncloc"))
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            else {
                                progressBar.setVisibility(View.VISIBLE);
                                // The counters are zeroed before the sync starts, so m_Runnable's
                                // test that all three equal 1 reflects only this run;
                                // count_of_doctor is reset but never polled.
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Utils.start_sync_visit(getApplicationContext());
                                // Calling run directly schedules the first check 5 seconds later.
                                m_Runnable.run();
                            }

                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.cuznext:
                        Intent cuznext = new Intent(activity, CuztomiseNext.class);
                        cuznext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(cuznext);
                        break;

                    case R.id.sfc_add:
                        // AllRoutes opens without clearing flags, so pressing back returns here.
                        Intent sfc_add = new Intent(CuztomiseNext.this, AllRoutes.class);
                        startActivity(sfc_add);
                        break;

                    default:
                        break;

                }
                // Returning false leaves the item highlight to the setChecked calls above rather
                // than to the view's own selection marking.
                return false;
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // Both overrides only call super. The toggle ties the toolbar icon to the drawer, and
        // syncState makes the icon match the drawer's current open state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // setDrawerListener replaces any earlier drawer listener rather than adding another one.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();



    }

    // Polls every 5 seconds and hides the progress spinner once all sync parts have reported completion
    private final Runnable m_Runnable = new Runnable() {

        // It reposts itself before checking, so once started it keeps firing every 5 seconds even
        // after the spinner is hidden, until onPause removes it.
        public void run() {

            mHandler.postDelayed(m_Runnable, 5000);

            // All three counters must equal exactly 1; for example, pending 1, retry 1 and unread
            // 0 keep the spinner visible. On a match they are set back to 0, so later ticks match
            // again only if they return to 1.
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 &&
                    CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The default back handling runs first; the fragment check below then decides whether to
        // start another screen.
        super.onBackPressed();
        List<Fragment> fragListnow = getActiveFragments();
        if (fragListnow == null) {
            Log.d("Inside Client fragment", "Inside null");
            Intent intenthome = new Intent(activity, MainActivityDrawer.class);
            intenthome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intenthome);

        } else {
            // With exactly one live tracked fragment, this screen is relaunched as a fresh task;
            // with none, only the default back handling applies.
            if (fragListnow.size() != 0) {
                String tag = fragListnow.get(fragListnow.size() - 1).getTag();
                Log.d("Inside Client fragment", "size:" + fragListnow.size());
                Log.d("Inside Client fragment", "Inside not null" + fragListnow.get(fragListnow.size() - 1).toString() + "Tag " + tag);
                if (fragListnow.size() == 1) {
                    Intent intentdash = new Intent(activity, CuztomiseNext.class);
                    intentdash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intentdash);
                }

            }
        }

    }

    /**
     * Gets ALL active Fragments.
     */
    public List<Fragment> getActiveFragments() {
        // Builds a new list on each call and skips references whose fragment has been collected;
        // it returns an empty list, not null, when nothing remains.
        ArrayList<Fragment> ret = new ArrayList<Fragment>();
        for (WeakReference<Fragment> ref : fragList) {
            Fragment f = ref.get();
            if (f != null) {
                ret.add(f);
            }
        }
        return ret;
    }

    @Override
    public void onPause() {
        // Hides the spinner and cancels any pending poll, so no callback fires while the screen is
        // paused; polling resumes only when something starts it again, such as Synchronize.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

}
