/*
 * Hosts either the FAQ or the Support & Feedback fragment inside a navigation-drawer screen,
 * picking which one from the "set" intent extra and labelling the toolbar to match. onCreate reads
 * the user's profile values from the "MyPrefs" shared preferences and uses them to fill the drawer
 * header and to show, hide or rename drawer menu items. The drawer's item listener opens the
 * matching screen, or starts a sync. A sync shows the toolbar spinner and starts a Handler-driven
 * poll of the shared CommonUtilities counters. onPause stops that poll and hides the spinner.
 */
package com.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.FAQ;
import com.belnonia.fragments.SupportFragment;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.util.Locale;

public class FAQ_Drawer extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    AppCompatActivity activity;
    private String User_name, supervised_emp = "", show_wall, clientterm_plu;
    TextView nametxt, positiontxt;
    Handler mHandler;
    /**
     * Polls every 5 seconds by re-posting itself before it checks anything, so it keeps running
     * after the spinner is hidden and stops only when onPause removes it from mHandler.
     */
    private final Runnable m_Runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(m_Runnable, 5000);
            // The spinner is hidden only once all three counters read exactly 1. With pending=1,
            // retry=1 and unread=0 it stays visible and the check repeats 5 s later. Resetting the
            // counters to 0 stops the next passes from hiding it again.
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;

            }
        }

    };

    /**
     * Both stay "0" and null unless the preferences hold "dbname".
     */
    String is_profile_image = "0", profile_path;
    /**
     * Only the value 1 reveals the sfc_add menu item.
     */
    int sfc_addition_by_employee = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        mHandler = new Handler();

        activity = this;
        String title = null;
        // Fields are filled only when "dbname" is present; otherwise they keep their initial
        // values.
        SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (pref.contains("dbname")) {
            User_name = pref.getString("username", null);
            supervised_emp = pref.getString("supervised_emp", "");
            pref.getString("role", null);
            pref.getString("companyname", "");
            show_wall = pref.getString("show_all", "1");
            is_profile_image = pref.getString("is_profile_image", "0");
            profile_path = pref.getString("profile_path", "");
            clientterm_plu = pref.getString("Doctors", "Clients");
            sfc_addition_by_employee = pref.getInt("sfc_addition_by_employee", 0);
        }
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DataBaseHelper.setDateNameToToolbar(toolbar, User_name);
        progressBar = toolbar.findViewById(R.id.progress_spinner);


        // With no extras no fragment is placed and title stays null, so the toolbar text is left
        // empty. Any "set" value other than "FAQ" (case-insensitive) selects the support screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("set").equalsIgnoreCase("FAQ")) {
                FAQ faq = new FAQ();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, faq).commit();
                title = "FAQ";
            } else {
                SupportFragment supportFragment = new SupportFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.frame, supportFragment).commit();
                title = "Support & Feedback";
            }
        }


        TextView txt = (TextView) toolbar.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        if (getResources().getBoolean(R.bool.isTablet)) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
            txt.setText(title);
        } else
            txt.setText(title);
        setTitle("");

        navigationView = findViewById(R.id.navigation_view);
            View header = navigationView.getHeaderView(0);
            nametxt = header.findViewById(R.id.username);
            positiontxt = header.findViewById(R.id.position);
            nametxt.setText(User_name);

            // Any value other than the text "null" counts as a manager. When "dbname" is missing,
            // supervised_emp keeps its initial "", so the header shows the manager label.
            if (!supervised_emp.equalsIgnoreCase("null")) {
                positiontxt.setText(getString(R.string.manager));
            } else {
                positiontxt.setText(getString(R.string.employee));
            }

        if (sfc_addition_by_employee == 1) {
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }
        // These are positions in the drawer menu, not ids, so reordering the menu resource changes
        // which items are checked or hidden.
        navigationView.getMenu().getItem(15).setChecked(true);
        navigationView.getMenu().getItem(14).setVisible(false);
        navigationView.getMenu().getItem(17).setVisible(false);
        // Read separately with an empty default, so an absent key leaves item 2's title as defined
        // in the menu.
        String doctorterm = pref.getString("Doctors", "");
        if (doctorterm != null && !doctorterm.equals("")) {
            navigationView.getMenu().getItem(2).setTitle(doctorterm);
        }
        // For wall visible and invisible
        show_wall = pref.getString("user_communication", "1");
        // The "show_all" value read earlier is replaced here. Only "0" (any case) hides item 9.
        navigationView.getMenu().getItem(9).setVisible(!show_wall.equalsIgnoreCase("0"));
            ImageView img = header.findViewById(R.id.img);
            // The header image is loaded only when the flag differs from "0"; otherwise the
            // layout's own image remains.
            if (!is_profile_image.equalsIgnoreCase("0"))
                DataBaseHelper.setImageHeader(activity, img, profile_path);

        // Gives the client term its first letter unchanged and lowercases the rest, e.g. "CLIENTS"
        // becomes "C" + "lients" = "Clients". clientterm_plu is null when "dbname" is absent, and
        // then the item keeps its menu title.
        if (clientterm_plu != null && !clientterm_plu.equals("")) {
            try {
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                // If building the title throws, the raw "Doctors" value is used as the title
                // instead.
                navigationView.getMenu().findItem(R.id.Client).setTitle(doctorterm);
            }


        }


        // drawerLayout is assigned only after this listener is set, but it is read only on a
        // click, which comes after onCreate finishes.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Toggle the checked state, except for Synchronize which stays unchecked
                if (!menuItem.getTitle().equals("Synchronize"))
                    menuItem.setChecked(!menuItem.isChecked());
                else
                    menuItem.setChecked(false);


                //Closing drawer on item click
                drawerLayout.closeDrawers();

                //Check to see which item was being clicked and perform appropriate action
                switch (menuItem.getItemId()) {
                    case R.id.cuznext:
                        Intent nextIntent = new Intent(activity, CuztomiseNext.class);
                        startActivity(nextIntent);
                        break;
                    case R.id.Leave:
                        // Leave screens are opened only with a network connection; otherwise a
                        // toast is shown and nothing is started.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {


                            // Uses the same manager test as the header: managers get the admin
                            // leave screen, others the dashboard. CLEAR_TOP reuses an existing
                            // instance in the back stack.
                            if (!supervised_emp.equalsIgnoreCase("null")) {
                                Intent leaveIntent = new Intent(activity, Leave_admin.class);
                                leaveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(leaveIntent);
                            } else {
                                Intent leaveIntent = new Intent(activity, Leave_dash.class);
                                leaveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(leaveIntent);

                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();

                        }
                        break;
                    case R.id.home:
                        Intent HomeIntent = new Intent(activity, MainActivityDrawer.class);
                        startActivity(HomeIntent);
                        break;
                    case R.id.Claims:
                        Intent ClaimsIntent = new Intent(activity, ClaimsFragment.class);
                        startActivity(ClaimsIntent);
                        break;
                    case R.id.files:
                        Intent filesIntent = new Intent(activity, FileDrawer.class);
                        startActivity(filesIntent);
                        break;
                    case R.id.Synchronize:
                        // A sync also needs a network connection.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {

                            SharedPreferences shared_pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

                            // When either sync key is already stored, the decision is handed to
                            // Utils.show_aleart together with the spinner and the poll, and no
                            // sync is started here.
                            if (shared_pref.contains("Sync") || shared_pref.contains("Syncloc")) {
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                                // All four counters are zeroed before the sync starts, so the poll
                                // only reacts to counts produced by this run.
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Utils.start_sync_visit(getApplicationContext());
                                // Runs the first check right away; that call posts the next check
                                // 5 s later, which starts the loop.
                                m_Runnable.run();
                            }

                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.Calendar:
                        Intent mIntent = new Intent(activity, VisitCalendarDrawer.class);
                        startActivity(mIntent);
                        break;
                    case R.id.Expense:
                        Intent expIntent = new Intent(activity, ExpensesForMonth.class);
                        // Empty "date" and "half" extras are passed to the expenses screen.
                        expIntent.putExtra("date", "");
                        expIntent.putExtra("half", "");
                        startActivity(expIntent);
                        break;
                    case R.id.hyperlinkk:
                        Intent my_intent = new Intent(FAQ_Drawer.this, MyTickets.class);
                        startActivity(my_intent);
                        break;
                    case R.id.command:
                        Intent intent = new Intent(activity, CommandDrawer.class);
                        startActivity(intent);
                        break;
                    case R.id.Client:
                        // The client filter is updated before the client list screen opens.
                        DataBaseHelper db = new DataBaseHelper(FAQ_Drawer.this);

                        db.updateFilter(activity);
                        Intent mclientIntent = new Intent(activity, ClientDrawer.class);
                        startActivity(mclientIntent);

                        break;
                    case R.id.Quiz:
                        Intent quizIntent = new Intent(activity, QuizDrawer.class);
                        startActivity(quizIntent);

                        break;
                    case R.id.Visits:
                        Intent visitlistIntent = new Intent(activity, VisitDrawer.class);
                        startActivity(visitlistIntent);

                        break;
                    case R.id.Wall:
                        Intent wall = new Intent(activity, WallGroupListActivity.class);
                        startActivity(wall);

                        break;
                    case R.id.Settings:
                        Intent mSettingsIntent = new Intent(activity, SettingsDrawer.class);
                        startActivity(mSettingsIntent);
                        break;
                    case R.id.Notification:
                        Intent mNotify = new Intent(activity, NotificationDrawer.class);
                        startActivity(mNotify);
                        break;
                    case R.id.faq:
                        // Opens a new instance of this screen with "set" = "FAQ", so the FAQ
                        // fragment is shown even when the current one shows support.
                        Intent faq = new Intent(activity,  FAQ_Drawer.class);
                        faq.putExtra("set", "FAQ");
                        startActivity(faq);
                        break;
                    case R.id.sfc_add:
                        Intent sfcIntent = new Intent(activity, AllRoutes.class);
                        startActivity(sfcIntent);
                        break;
                    case R.id.Logout:
                        Intent logIntent = new Intent(activity, LoginActivity.class);
                        startActivity(logIntent);


                        break;
                }
                // Returning false keeps NavigationView from marking the item itself, so the
                // checked state is only what the setChecked calls above set.
                return false;
            }

        });

        // Initializing Drawer Layout and ActionBarToggle
        drawerLayout = findViewById(R.id.drawer);
        // The two string ids are passed as the open and close descriptions the toggle requires.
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

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        // Sync the toggle indicator with the drawer state
        actionBarDrawerToggle.syncState();

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onPause() {
        // Removing m_Runnable ends the self-re-posting poll. Nothing restarts it on resume, so a
        // sync in progress shows no spinner after returning.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }


}
