/*
 * Shows a drawer-based screen that puts a Fragment_user in its frame under a toolbar titled with
 * the wall string, with the view pager and tab strip hidden. onCreate reads the "MyPrefs" shared
 * preferences to fill the drawer header (name, designation, optional image) and to retitle, hide
 * or show drawer menu items. It then wires the item listener, which either opens another screen or
 * starts a sync. A sync shows the toolbar spinner and starts m_Runnable, which reposts itself on
 * mHandler every 5 seconds and hides the spinner once the three CommonUtilities counters all read
 * 1. onPause hides the spinner and removes the runnable from the handler.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Fragment_user;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.util.Locale;

public class WallDrawer extends AppCompatActivity {
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private String supervised_emp;
    private String User_name;
    private String clientterm_plu;
    /**
     * Holds the "user_communication" preference; only the value "0" hides menu item 9.
     */
    private String show_wall;
    private ProgressBar progressBar;
    /**
     * Set to this activity in onCreate and used as the Context for intents, helpers and toasts
     * inside the anonymous listeners.
     */
    AppCompatActivity activity;
    TextView nametxt, positiontxt;
    ViewPager viewPager;
    String is_profile_image;
    String profile_path;
    /**
     * Created in onCreate; m_Runnable posts to it before doing anything else, so the runnable must
     * never run before onCreate has assigned it.
     */
    Handler mHandler;
    /**
     * Starts as "0" and becomes "USER" or "GROUP" only when tab position 0 or 1 is selected.
     */
    String search_to = "0";
    /**
     * Read from preferences; only the value 1 reveals the sfc_add menu item, and it stays 0 when
     * "dbname" is absent.
     */
    int sfc_addition_by_employee;

    // Re-checks every 5 seconds and hides the spinner once all sync parts have finished
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            // Reposting happens before the check, so polling continues after the spinner is hidden
            // and stops only when onPause removes the callback.
            mHandler.postDelayed(m_Runnable, 5000);
            // Each counter must equal exactly 1. For example, with 1, 1 and 0 the spinner stays
            // up. Once all three are 1 they are reset to 0, so later polls do nothing until a new
            // sync sets them to 1 again.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_for_visits);
        // The no-argument Handler binds to the looper of the calling thread, which is the main
        // thread in onCreate, so the runnable may touch views.
        mHandler = new Handler();
        activity = this;
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // These fields load only when a "dbname" key exists. Otherwise User_name and the others
        // stay null and sfc_addition_by_employee stays 0. The null checks further down then skip
        // the header image and the client-term title.
        if (sharedPreferences.contains("dbname")) {
            User_name = sharedPreferences.getString("username", null);
            supervised_emp = sharedPreferences.getString("supervised_emp", "");
            is_profile_image = sharedPreferences.getString("is_profile_image", "0");
            profile_path = sharedPreferences.getString("profile_path", "");
            // The "Doctors" preference supplies the plural client term; it defaults to "Clients"
            // when the key is missing.
            clientterm_plu = sharedPreferences.getString("Doctors", "Clients");
            sfc_addition_by_employee = sharedPreferences.getInt("sfc_addition_by_employee", 0);
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.tabanim_viewpager);
        // The pager and the tab strip are both hidden, and the visible content comes only from the
        // fragment placed in the frame.
        viewPager.setVisibility(View.GONE);
        Fragment_user f1 = new Fragment_user();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, f1).commit();

        DataBaseHelper.setDateNameToToolbar(toolbar, User_name);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setVisibility(View.GONE);
        // The spinner lives inside the toolbar layout, not the activity root; the sync and the
        // polling runnable toggle it.
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        setTitle("");
        TextView txt = toolbar.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        // getDimension already returns pixels, so passing COMPLEX_UNIT_PX applies the tablet size
        // without scaling it a second time.
        if (getResources().getBoolean(R.bool.isTablet))
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));

        txt.setText(R.string.wall);
        navigationView = findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);
        nametxt = header.findViewById(R.id.username);
        positiontxt = header.findViewById(R.id.position);
        nametxt.setText(User_name);
        ImageView img = header.findViewById(R.id.img);
        // The image is loaded only when the flag is non-null and not "0" in any case; the
        // preference default is "0".
        if (is_profile_image != null && !is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, img, profile_path);
        }
        if ("null".equalsIgnoreCase(supervised_emp)) {
            positiontxt.setText(sharedPreferences.getString("emp_designation", ""));
        } else {
            positiontxt.setText(sharedPreferences.getString("emp_designation", ""));
        }
        // These menu items are addressed by position, so adding, removing or reordering entries in
        // the drawer menu changes which items get hidden or checked.
        navigationView.getMenu().getItem(14).setVisible(false);
        navigationView.getMenu().getItem(9).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);

        String title = sharedPreferences.getString("Doctors", "");
        // Position 2 is renamed only when the "Doctors" preference is non-empty; an empty value
        // leaves the menu's own title.
        if (title != null && !title.equals(""))
            navigationView.getMenu().getItem(2).setTitle(title);

        show_wall = sharedPreferences.getString("user_communication", "1");
        // With the default "1" the item stays visible; only "0" in any case hides it.
        navigationView.getMenu().getItem(9).setVisible(!show_wall.equalsIgnoreCase("0"));
        if (clientterm_plu != null && !clientterm_plu.equals("")) {
            try {
                // The first character is kept as stored and the rest is lowercased with the
                // English locale, so the result does not depend on device language. For example,
                // "DOCTORS" becomes "Doctors", and "clients" stays "clients".
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1)
                        + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                // If building the title throws, the raw "Doctors" preference is used instead, and
                // that value may be empty.
                navigationView.getMenu().findItem(R.id.Client).setTitle(title);
            }
        }

        if (sfc_addition_by_employee == 1) {
            // Nothing here hides the item for other values, so its default visibility comes from
            // the menu definition.
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // The match is on the literal title text, so only an item whose displayed title is
                // exactly "Synchronize" is forced to unchecked. Every other item flips its checked
                // state.
                if (!menuItem.getTitle().equals("Synchronize"))
                    menuItem.setChecked(!menuItem.isChecked());
                else
                    menuItem.setChecked(false);
                // drawerLayout is assigned after this listener is registered; that works only
                // because selection cannot happen until onCreate has finished.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.Client:
                        DataBaseHelper dataBaseHelper = new DataBaseHelper(WallDrawer.this);
                        dataBaseHelper.updateFilter(activity);
                        Intent i3 = new Intent(activity, ClientDrawer.class);
                        startActivity(i3);
                        break;
                    case R.id.Calendar:
                        Intent i = new Intent(activity, VisitCalendarDrawer.class);
                        startActivity(i);
                        break;
                    case R.id.home:
                        Intent i4 = new Intent(activity, MainActivityDrawer.class);
                        startActivity(i4);
                        break;
                    case R.id.command:
                        Intent i5 = new Intent(activity, CommandDrawer.class);
                        startActivity(i5);
                        break;
                    case R.id.Visits:
                        Intent i6 = new Intent(activity, VisitDrawer.class);
                        startActivity(i6);
                        break;
                    case R.id.Wall:
                        Intent i7 = new Intent(activity, WallGroupListActivity.class);
                        startActivity(i7);
                        // Wall is the only destination that also finishes this activity, so
                        // backing out of the group list does not return here.
                        activity.finish();
                        break;
                    case R.id.Synchronize:
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // A sync starts only when neither the "Sync" nor the "Syncloc" key
                            // exists. The counters are zeroed first so the poll waits for fresh
                            // results. Calling run directly checks once at once and then keeps
                            // polling every 5 seconds.
                            if (!sharedPreferences.contains("Sync") && !sharedPreferences.contains("Syncloc")) {
                                progressBar.setVisibility(View.VISIBLE);
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Utils.start_sync_visit(getApplicationContext());
                                m_Runnable.run();
                            } else {
                                // When either key is present, the spinner and the runnable are
                                // handed to Utils.show_aleart instead of starting a sync here.
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.Logout:
                        Intent i9 = new Intent(activity, LoginActivity.class);
                        startActivity(i9);
                        break;
                    case R.id.Settings:
                        Intent i8 = new Intent(activity, SettingsDrawer.class);
                        startActivity(i8);
                        break;
                    case R.id.Notification:
                        Intent i10 = new Intent(activity, NotificationDrawer.class);
                        startActivity(i10);
                        break;
                    case R.id.Expense:
                        Intent intent = new Intent(activity, ExpensesForMonth.class);
                        // ExpensesForMonth is opened with empty "date" and "half" extras.
                        intent.putExtra("date", "");
                        intent.putExtra("half", "");
                        startActivity(intent);
                        break;
                    case R.id.Leave:
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            // Only the literal string "null", in any case, opens Leave_dash. Any
                            // other value, including the "" default, opens Leave_admin. Both paths
                            // need a network connection first.
                            if ("null".equalsIgnoreCase(supervised_emp)) {
                                Intent intent1 = new Intent(activity, Leave_dash.class);
                                startActivity(intent1);
                            } else {
                                Intent intent1 = new Intent(activity, Leave_admin.class);
                                startActivity(intent1);
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.Claims:
                        Intent claimintent = new Intent(activity, ClaimsFragment.class);
                        startActivity(claimintent);
                        break;
                    case R.id.Quiz:
                        Intent quiz = new Intent(activity, QuizDrawer.class);
                        startActivity(quiz);
                        break;
                    case R.id.files:
                        Intent files = new Intent(activity, FileDrawer.class);
                        startActivity(files);
                        break;
                    case R.id.hyperlinkk:
                        Intent myTickets = new Intent(WallDrawer.this, MyTickets.class);
                        startActivity(myTickets);
                        break;
                    case R.id.faq:
                        Intent faq = new Intent(activity, FAQ_Drawer.class);
                        // FAQ_Drawer receives "set" = "FAQ" as an extra.
                        faq.putExtra("set", "FAQ");
                        startActivity(faq);
                        break;
                    case R.id.cuznext:
                        Intent custnext = new Intent(activity, CuztomiseNext.class);
                        startActivity(custnext);
                        break;
                    case R.id.sfc_add:
                        Intent allRoutes = new Intent(activity, AllRoutes.class);
                        startActivity(allRoutes);
                        break;
                }
                // Returning false stops NavigationView from marking the item selected itself; the
                // checked state is handled only by the toggle at the top of this method.
                return false;
            }
        });
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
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
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toolbar's drawer icon with the drawer's current open or closed
        // state; the toggle is registered as the drawer listener so the icon follows later
        // changes.
        actionBarDrawerToggle.syncState();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Positions other than 0 and 1 leave search_to unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        search_to = "USER";
                        break;
                    case 1:
                        search_to = "GROUP";
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {

    }

    @Override
    public void onPause() {
        // Hiding the spinner and removing the callback stop the 5-second poll while the screen is
        // not in front. Nothing in onResume restarts it.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }
}
