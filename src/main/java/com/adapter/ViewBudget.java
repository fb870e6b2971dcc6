/*
 * Hosts the budget screen. onCreate reads the user's session from the private "MyPrefs"
 * preferences, shows Budget_fragment in the frame, fills the navigation drawer's header and menu,
 * and routes each drawer item to another screen. Most items start their target in a new task that
 * clears the current one. The Synchronize item resets shared counters in CommonUtilities, starts
 * location_service and begins m_Runnable. That runnable polls those counters every five seconds to
 * hide the toolbar spinner, and onPause stops the polling. Back navigation from this screen ends
 * on ExpenseDrawer.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.navigation.NavigationView;
import com.belnonia.Budget_fragment;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.location_service;
import com.belnonia.sfc.AllRoutes;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewBudget extends AppCompatActivity {

    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * supervised_emp starts as an empty string, so the later equalsIgnoreCase calls have a
     * non-null receiver even when no session exists. A stored literal "null" selects the Employee
     * label and Leave_dash, and any other value, including the empty default, selects Manager and
     * Leave_admin.
     */
    private String show_wall, supervised_emp = "", User_name;
    TextView nametxt, positiontxt;
    private ProgressBar progressBar;
    /**
     * Created with no looper argument in onCreate, so it is bound to the main thread; m_Runnable
     * therefore runs on the UI thread and may change progressBar directly.
     */
    Handler mHandler;
    /**
     * Holds this activity for the anonymous listener below, where a bare this would refer to the
     * listener rather than the activity.
     */
    AppCompatActivity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        mHandler = new Handler();
        activity = this;
        // The same preferences file is read again at Synchronize time and by
        // ViewSelectedDoctorsAdapter.
        SharedPreferences preferences1 = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // These fields are filled only when a "dbname" key exists; otherwise they keep their
        // initial values.
        if (preferences1.contains("dbname")) {
            User_name = preferences1.getString("username", null);
            supervised_emp = preferences1.getString("supervised_emp", "");
            String role = preferences1.getString("role", null);
            String companyname = preferences1.getString("companyname", "");
            show_wall = preferences1.getString("show_all", "1");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView text = (TextView) toolbar.findViewById(R.id.txt);
        text.setVisibility(View.VISIBLE);
        // The isTablet resource only chooses a larger header text size; the title is "Budget" in
        // both cases.
        boolean res = getResources().getBoolean(R.bool.isTablet);

        if (res) {
            text.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            text.setText("Budget");
        } else {
            text.setText("Budget");
        }
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        Budget_fragment fragment = new Budget_fragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        setTitle("");
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // The drawer's first header view holds the name and position labels filled below.
        View header=navigationView.getHeaderView(0);
        nametxt = (TextView) header.findViewById(R.id.username);
        positiontxt = (TextView) header.findViewById(R.id.position);
        nametxt.setText(User_name);
        // Worked cases: a stored value of "null" shows Employee, "NULL" also shows Employee
        // because the check ignores case, and "" or any id shows Manager.
        if (!supervised_emp.equalsIgnoreCase("null")) {
            positiontxt.setText("Manager");
        } else {
            positiontxt.setText("Employee");
        }
        // Items are addressed by fixed position in the drawer menu, so reordering the menu
        // resource changes which entries are hidden, renamed or checked here. Item 13 is always
        // hidden, item 2 takes the "Doctors" title when one is stored, and item 0 starts checked.
        navigationView.getMenu().getItem(13).setVisible(false);

        String doctors_title = preferences1.getString("Doctors", "");
        if (doctors_title != null && !doctors_title.equals("")) {
            navigationView.getMenu().getItem(2).setTitle(doctors_title);
        }
        navigationView.getMenu().getItem(0).setChecked(true);
        // Replaces any value read from "show_all" above. A value of "0" hides menu item 9, and any
        // other value or a missing key (default "1") shows it.
        show_wall = preferences1.getString("user_communication", "1");

        if (show_wall.equalsIgnoreCase("0")) {
            navigationView.getMenu().getItem(9).setVisible(false);
        } else {
            navigationView.getMenu().getItem(9).setVisible(true);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Synchronize is never left checked, while other items flip their checked state on
                // each tap. drawerLayout is assigned after this listener is registered, which
                // works because item taps arrive only after onCreate has finished.
                if (!menuItem.getTitle().equals("Synchronize")) {
                    if (menuItem.isChecked()) menuItem.setChecked(false);
                    else menuItem.setChecked(true);
                } else {
                    menuItem.setChecked(false);
                }
                //Closing drawer on item click
                drawerLayout.closeDrawers();
                // Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {

                    case R.id.home:
                        Intent intent = new Intent(activity, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.Visits:
                        Intent intent1 = new Intent(activity, VisitDrawer.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        break;

                    case R.id.Client:
                        new DataBaseHelper(ViewBudget.this).updateFilter(activity);
                        Intent intent2 = new Intent(activity, ClientDrawer.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent2);
                        break;

                    // Wall, sfc_add, Claims and the Leave screens are started without task flags,
                    // so this screen stays on the back stack beneath them.
                    case R.id.Wall:
                        Intent intent3 = new Intent(activity, WallGroupListActivity.class);
                        startActivity(intent3);
                        break;

                    case R.id.Settings:
                        Intent intent4 = new Intent(activity, SettingsDrawer.class);
                        intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent4);
                        break;

                    case R.id.Notification:
                        Intent intent6 = new Intent(activity, NotificationDrawer.class);
                        intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent6);
                        break;

                    case R.id.Logout:
                        Intent i = new Intent(activity, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        break;
                    case R.id.Quiz:

                        Intent intent5 = new Intent(activity, QuizDrawer.class);
                        intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent5);
                        break;

                    case R.id.cuznext:
                        Intent i1 = new Intent(activity, CuztomiseNext.class);
                        i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i1);
                        break;
                    case R.id.hyperlinkk:
                        Intent i2 = new Intent(activity, FAQ_Drawer.class);
                        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Both this item and faq open FAQ_Drawer and differ only in the "set"
                        // extra, "SUPPORT" versus "FAQ".
                        i2.putExtra("set", "SUPPORT");
                        startActivity(i2);
                        break;

                    case R.id.faq:
                        Intent i3 = new Intent(activity, FAQ_Drawer.class);
                        i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i3.putExtra("set", "FAQ");
                        startActivity(i3);
                        break;
                    case R.id.Synchronize:
                        // Sync first needs a network connection. Offline, both sync keys are
                        // cleared and a toast is shown, so the next online attempt skips the time
                        // check and starts at once.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences preferences = activity.getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // With neither "Sync" nor "Syncloc" present, sync starts immediately
                            // in the else branch. If either key exists, the current time is first
                            // compared against the stored history.
                            if (preferences.contains("Sync") || preferences.contains("Syncloc")) {
                                // Locale.ENGLISH keeps the timestamp in Western digits and a fixed
                                // pattern whatever the device locale.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                String currentDateTime = sdf.format(new Date());
                                DataBaseHelper myDbHelper = new DataBaseHelper(activity);
                                int diff = myDbHelper.diffrencebetweenTimeStamp(currentDateTime);
                                Log.d("date while sync", "," + diff);
                                // A difference of 30 or more clears both keys, records a history
                                // row with "1" and "0", and starts the sync. A smaller difference
                                // hands the spinner and m_Runnable to Utils.show_aleart instead of
                                // starting anything here.
                                if (diff >= 30) {
                                    SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                                    editor.remove("Sync");
                                    editor.remove("Syncloc");
                                    editor.commit();
                                    myDbHelper.updatesynchistory(currentDateTime, "1", "0", "Greater than 20 minutes",  ViewBudget.this);
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The counters are zeroed before polling starts, so the
                                    // spinner hides only after pendingCount, retryCount and
                                    // unreadCount have each been set back to 1. count_of_doctor is
                                    // reset as well but m_Runnable does not check it.
                                    CommonUtilities.pendingCount = 0;
                                    CommonUtilities.unreadCount = 0;
                                    CommonUtilities.retryCount = 0;
                                    CommonUtilities.count_of_doctor = 0;
                                    // Calling run directly performs the first check immediately
                                    // and schedules the next one five seconds later.
                                    m_Runnable.run();
                                    Intent i12 = new Intent(activity, location_service.class);
                                    startService(i12);
                                } else {
                                    Utils.show_aleart(activity, progressBar, m_Runnable);
                                }
                            } else {
                                // This path starts the same work as the one above, but it starts
                                // location_service before the first poll rather than after it.
                                progressBar.setVisibility(View.VISIBLE);
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Intent i12 = new Intent(activity, location_service.class);
                                startService(i12);
                                m_Runnable.run();
                            }
                        } else {
                            SharedPreferences.Editor editor = activity.getSharedPreferences("MyPrefs", MODE_PRIVATE).edit();
                            editor.remove("Sync");
                            editor.remove("Syncloc");
                            editor.commit();
                            Toast.makeText(activity, "Network connection required to sync data", Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.files:
                        Intent i12 = new Intent(activity, FileDrawer.class);
                        i12.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i12);
                        break;
                    case R.id.Leave:
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            // Leave needs a connection. supervised_emp equal to "null" in any case
                            // opens Leave_dash, and any other value opens Leave_admin.
                            if (supervised_emp.equalsIgnoreCase("null")) {
                                Intent i13 = new Intent(activity, Leave_dash.class);
                                startActivity(i13);
                            } else {
                                Intent i133 = new Intent(activity, Leave_admin.class);
                                startActivity(i133);
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.Calendar:
                        Intent i14 = new Intent(activity, VisitCalendarDrawer.class);
                        i14.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i14);
                        break;

                    case R.id.Expense:
                        Intent i15 = new Intent(activity, ExpenseDrawer.class);
                        i15.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i15);
                        break;

                    case R.id.command:
                        Intent i16 = new Intent(activity, CommandDrawer.class);
                        i16.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i16);
                        break;
                    case R.id.sfc_add:
                        Intent intent11 = new Intent(activity, AllRoutes.class);
                        startActivity(intent11);
                        break;
                    case R.id.Claims:
                        Intent intent22 = new Intent(activity, ClaimsFragment.class);
                        startActivity(intent22);
                        break;

                }

                // Returning false tells NavigationView not to show the tapped item as the selected
                // one; the checked state is handled by the toggling at the top of this method.
                return false;

            }

        });
        //Initializing Drawer Layout and ActionBarToggle

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Both drawer callbacks only delegate to the toggle's own handling, and the same app_name
        // string serves as the open and the close description.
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
        //Setting the actionbarToggle t0 drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        //calling sync state is necessay or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first. ExpenseDrawer is then started in a cleared task, so
        // leaving this screen lands there rather than on whatever came before it.
        super.onBackPressed();
        Intent intent = new Intent(activity, ExpenseDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            // The runnable reposts itself before checking, so polling continues after the spinner
            // is hidden until onPause removes it. Example: counters 1, 1, 1 hide the spinner and
            // reset to 0, and every later tick sees 0 and does nothing.
            mHandler.postDelayed(m_Runnable, 5000);
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount=0;
                CommonUtilities.retryCount = 0;
            }
        }
    };
    @Override
    public void onPause() {
        // Hiding the spinner and removing pending callbacks stops polling while the screen is not
        // in front. Nothing in this class restarts the polling when the screen comes back.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }
}
