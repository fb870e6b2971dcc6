/*
 * Admin home screen: it hosts the supervised-employee list fragment inside a navigation-drawer
 * layout. onCreate reads the user's saved values from "MyPrefs" and uses them to fill the drawer
 * header and to show, hide or rename menu entries. It then wires a selection listener, and most
 * entries start another activity. The Synchronize entry starts a background sync and a
 * self-reposting Runnable on mHandler that checks shared CommonUtilities counters every five
 * seconds until onPause removes it. A second drawer listener slides and shrinks the content frame
 * as the drawer opens.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.Supervised_Emp_List;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdminDrawer extends AppCompatActivity {
    public Toolbar toolbar;
    AppCompatActivity activity;
    LinearLayout frame;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    TextView nametxt,positiontxt;
    private String User_name, show_wall;
    private ProgressBar progressBar;
    String clientterm_plu;
    Handler mHandler;
    private String supervised_emp;
    String is_profile_image;
    String profile_path;
    /**
     * Weak references let listed fragments be garbage-collected; getActiveFragments skips any that
     * are already gone.
     */
    List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();
    /**
     * Read from preferences as an int; only the value 1 makes the route-addition menu entry
     * visible.
     */
    int sfc_addition_by_employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        mHandler = new Handler();

        activity = this;

        SharedPreferences shares = getSharedPreferences("MyPrefs",
                MODE_PRIVATE);
        // Values are read only when a "dbname" key exists. Otherwise the strings stay null and the
        // int stays 0, so later code must cope with those defaults.
        if (shares.contains("dbname")) {
            User_name = shares.getString("username", null);
            supervised_emp = shares.getString("supervised_emp", "");
            is_profile_image = shares.getString("is_profile_image", "0");
            profile_path = shares.getString("profile_path", "");
            // Plural term used to label the client menu entry; it defaults to "Clients" when the
            // key is absent.
            clientterm_plu = shares.getString("Doctors", "Clients");
            sfc_addition_by_employee = shares.getInt("sfc_addition_by_employee", 0);
        }

        // Without this guard, the equalsIgnoreCase calls below would throw on a null value when
        // the preferences block was skipped.
        if (supervised_emp == null)
            supervised_emp = "";

        toolbar = findViewById(R.id.toolbar);

        frame = findViewById(R.id.frame_tool_fragment);
        TextView datetime = toolbar.findViewById(R.id.datetime);
        TextView spec = toolbar.findViewById(R.id.spec);

        // The shared toolbar layout carries date and specialty views that this screen does not
        // use.
        datetime.setVisibility(View.GONE);
        spec.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);

        Supervised_Emp_List supervisedEmpList = new Supervised_Emp_List();
        // replace removes any fragment already in R.id.frame, so the container holds only this
        // list; the fragment manager applies the commit asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, supervisedEmpList).commit();

        TextView myTitle = (TextView) toolbar.findViewById(R.id.txt);
        myTitle.setVisibility(View.VISIBLE);

        if (getResources().getBoolean(R.bool.isTablet)) {
            // The larger header text size applies only when the resources flag the device as a
            // tablet.
            myTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        myTitle.setText(R.string.admin);
        // Clearing the action bar title leaves the custom TextView as the only visible title.
        setTitle("");

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View headerView = navigationView.getHeaderView(0);

        nametxt = headerView.findViewById(R.id.username);
        positiontxt = headerView.findViewById(R.id.position);
        nametxt.setText(User_name);
        if (sfc_addition_by_employee == 1) {
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }

        ImageView prorile_img = headerView.findViewById(R.id.img);
        // The header image loads from profile_path only when the flag is present and is not "0";
        // any other value, such as "1", triggers the load.
        if (is_profile_image != null && !is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, prorile_img, profile_path);

        }

        if (!supervised_emp.equalsIgnoreCase("null")) {
            positiontxt.setText(shares.getString("emp_designation", ""));
        } else {
            positiontxt.setText(shares.getString("emp_designation", ""));
        }
        // Menu items here are found by position, not id. Reordering the menu resource changes
        // which entries the calls below check, hide or show.
        navigationView.getMenu().getItem(2).setChecked(false);
        navigationView.getMenu().getItem(14).setVisible(false);

        //User Communication
        show_wall = shares.getString("user_communication", "1");
        // The entry at position 9 stays visible unless "user_communication" is "0". A missing key
        // defaults to "1", which shows it.
        navigationView.getMenu().getItem(9).setVisible(!show_wall.equalsIgnoreCase("0"));

        // Rewrites the client entry title with a capital first letter and the rest in lower case,
        // so "DOCTORS" becomes "Doctors". Locale.ENGLISH keeps the result independent of the
        // device locale. If that fails, the catch falls back to the raw term.
        if (clientterm_plu != null && !clientterm_plu.equals("")) {
            try {
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.charAt(0) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.charAt(0) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu);
            }
        }

        disableNavigationViewScrollbars(navigationView);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Handle navigation view item clicks here.
                if (menuItem.getTitle().equals("Synchronize")) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(!menuItem.isChecked());
                }
                // The drawer is closed before the target screen starts, so it is already shut when
                // the user comes back.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    case R.id.home:
                        Intent i = new Intent(activity, MainActivityDrawer.class);
                        startActivity(i);
                        break;

                    case R.id.Wall:
                        Intent wallIntent = new Intent(activity, WallGroupListActivity.class);
                        startActivity(wallIntent);
                        break;

                    case R.id.Visits:
                        Intent visitmasterIntent = new Intent(activity, VisitDrawer.class);
                        startActivity(visitmasterIntent);
                        break;

                    case R.id.Expense:
                        Intent expenseIntent = new Intent(activity, ExpensesForMonth.class);
                        expenseIntent.putExtra("date", "");
                        expenseIntent.putExtra("half", "");
                        startActivity(expenseIntent);
                        break;

                    case R.id.Calendar:
                        Intent iCalendar = new Intent(activity,
                                VisitCalendarDrawer.class);

                        startActivity(iCalendar);
                        break;

                    case R.id.Client:
                        new DataBaseHelper(AdminDrawer.this).updateFilter(activity);
                        Intent iClient = new Intent(activity,
                                ClientDrawer.class);

                        startActivity(iClient);
                        break;
                    case R.id.hyperlinkk:
                        Intent intentTickets = new Intent(AdminDrawer.this, MyTickets.class);
                        startActivity(intentTickets);
                        break;
                    case R.id.Notification:
                        Intent iNotification = new Intent(activity,
                                NotificationDrawer.class);
                        startActivity(iNotification);
                        break;

                    case R.id.faq:
                        Intent faqIntent = new Intent(activity, FAQ_Drawer.class);
                        faqIntent.putExtra("set", "FAQ");
                        startActivity(faqIntent);

                        break;

                    case R.id.Quiz:

                        Intent iQuiz = new Intent(activity,
                                QuizDrawer.class);

                        startActivity(iQuiz);
                        break;

                    case R.id.files:
                        Intent iFile = new Intent(activity,
                                FileDrawer.class);

                        startActivity(iFile);
                        break;

                    case R.id.Claims:
                        Intent iClaims = new Intent(activity,
                                ClaimsFragment.class);

                        startActivity(iClaims);
                        break;

                    case R.id.cuznext:
                        Intent iCuznext = new Intent(activity,
                                CuztomiseNext.class);
                        startActivity(iCuznext);
                        break;

                    case R.id.command:
                        Intent command = new Intent(activity, CommandDrawer.class);
                        startActivity(command);
                        break;

                    case R.id.Settings:
                        Intent iSettings = new Intent(activity,
                                SettingsDrawer.class);
                        startActivity(iSettings);
                        break;

                    case R.id.Synchronize:

                        // Sync runs only while a network is available; otherwise a long toast
                        // shows the internet error string.
                        if (ConnectionDetector
                                .checkNetworkStatus(activity)) {

                            SharedPreferences share = getSharedPreferences(
                                    "MyPrefs", MODE_PRIVATE);

                            // A fresh sync starts only when neither the "Sync" nor the "Syncloc"
                            // key exists. If either is present, Utils.show_aleart receives the
                            // spinner and the polling Runnable instead.
                            if (!share.contains("Sync")) {
                                if (!share.contains("Syncloc")) {

                                    progressBar.setVisibility(View.VISIBLE);

                                    // The counters are zeroed before the sync starts, so
                                    // m_Runnable's all-equal-one check reflects only this run.
                                    CommonUtilities.pendingCount = 0;
                                    CommonUtilities.unreadCount = 0;
                                    CommonUtilities.retryCount = 0;
                                    CommonUtilities.count_of_doctor = 0;

                                    Utils.start_sync_visit(getApplicationContext());

                                    // Calling run() directly performs the first check at once and
                                    // schedules the next one five seconds later.
                                    m_Runnable.run();
                                } else {
                                    Utils.show_aleart(activity, progressBar, m_Runnable);
                                }
                            } else {
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            }
                        } else
                            Toast.makeText(activity,
                                    getString(R.string.internet_error),
                                    Toast.LENGTH_LONG).show();
                        break;

                    case R.id.Logout:
                        Intent iLogout = new Intent(activity,
                                LoginActivity.class);
                        // NEW_TASK combined with CLEAR_TASK clears the existing activities in the
                        // task, so Back from the login screen does not return into the app.
                        iLogout.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(iLogout);
                        break;
                    case R.id.sfc_add:
                        Intent iSFC = new Intent(activity, AllRoutes.class);
                        startActivity(iSFC);
                        break;
                    case R.id.Leave:
                        if (ConnectionDetector
                                .checkNetworkStatus(AdminDrawer.this)) {

                            // Leave also needs a network. Any supervised_emp other than the
                            // literal "null" (in any case), including an empty string, opens the
                            // admin leave screen; otherwise the personal dashboard opens.
                            // CLEAR_TOP closes activities above an existing instance of the
                            // target.
                            if (!supervised_emp.equalsIgnoreCase("null")) {
                                Intent iLeave_Admin = new Intent(AdminDrawer.this,
                                        Leave_admin.class);
                                iLeave_Admin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iLeave_Admin);
                            } else {
                                Intent iLeave = new Intent(AdminDrawer.this,
                                        Leave_dash.class);
                                iLeave.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iLeave);
                            }
                        } else {
                            Toast.makeText(AdminDrawer.this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                }

                // Returning false tells NavigationView not to show the tapped item as selected;
                // the lines above handle the checked state themselves.
                return false;
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle links the toolbar's navigation button to the drawer. The two string resources
        // are the accessibility descriptions for opening and closing.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        // Registering the toggle makes its icon follow drawer movement. syncState then matches the
        // icon to the drawer's current open or closed state.
        drawerLayout.setDrawerListener(drawerToggle);

        drawerToggle.syncState();

        // This second listener runs alongside the toggle and moves the content frame together with
        // the drawer.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // A larger factor shrinks the content less. When fully open, the content scales to 1 -
            // 1/6, about 0.83.
            private float scaleFactor = 6.0f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Example: a 300 px drawer at offset 0.5 shifts the frame right by 150 px and
                // scales both axes to 1 - 0.5/6, about 0.917. At offset 0 the frame returns to its
                // original position and size.
                float slideX = drawerView.getWidth() * slideOffset;
                frame.setTranslationX(slideX);
                frame.setScaleX(1 - (slideOffset / scaleFactor));
                frame.setScaleY(1 - (slideOffset / scaleFactor));

            }


            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // A transparent scrim and zero elevation leave the shifted content undimmed and without a
        // shadow beside the drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    public void onPause() {
        // Leaving the foreground stops the polling loop and hides the spinner. onResume does not
        // restart the loop.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    /**
     * Polling loop: each run first reposts itself five seconds ahead, so it repeats until onPause
     * calls removeCallbacks. When pendingCount, retryCount and unreadCount are all exactly 1, it
     * hides the spinner and resets them to 0. The spinner is then not hidden again until all three
     * return to 1. count_of_doctor is left untouched.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run()

        {
            mHandler.postDelayed(m_Runnable, 5 * 1000);
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {

                progressBar.setVisibility(View.GONE);

                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }

        }

    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Builds a new list of the fragments whose weak references still resolve and skips collected
     * ones; changes to the returned list do not affect fragList.
     */
    public List<Fragment> getActiveFragments() {
        ArrayList<Fragment> ret = new ArrayList<Fragment>();
        for (WeakReference<Fragment> ref : fragList) {
            Fragment f = ref.get();
            if (f != null) {
                ret.add(f);
            }
        }
        return ret;
    }

    /**
     * The code treats the NavigationView's first child as its menu list and casts it. The null
     * checks turn the call into a no-op when the view or that child is missing.
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);

            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }


}
