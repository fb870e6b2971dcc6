/*
 * Shows the tour and leave management screen: a toolbar title, one non-swipeable tab page listing
 * subordinates' tour plans, and a navigation drawer whose items open the app's other sections.
 * onCreate reads the login values saved in the "MyPrefs" preferences, builds the pager before
 * linking the tabs to it, fills the drawer header, and installs the drawer and tab listeners.
 * Choosing Synchronize either hands off to Utils.show_aleart or resets the shared CommonUtilities
 * counters, starts a visit sync and runs m_Runnable. m_Runnable then polls those static counters
 * every five seconds until onPause removes it from mHandler.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ApproveSubordinatesTour;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TourApprovalDrawer extends AppCompatActivity {
    public Toolbar toolbar2;
    String dbname, profile_path, is_profile_image = "0";
    /**
     * Created in onCreate; m_Runnable posts itself through it, so it must exist before the first
     * sync is started.
     */
    Handler mHandler;
    private DrawerLayout drawerLayout;
    /**
     * supervised_emp is compared with the literal text "null", not with a Java null, to choose
     * between the admin and employee leave screens.
     */
    private String clientterm_plu, User_name, supervised_emp = "";
    /*
     * Re-posts itself every five seconds and hides the progress bar once all
     * sync parts have reported completion.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            // Rescheduling happens before the check, so the loop keeps running after the bar is
            // hidden; only removeCallbacks in onPause stops it.
            mHandler.postDelayed(m_Runnable, 1000 * 5);
            // Each counter must be exactly 1; with any value of 0 or above 1 the bar stays visible
            // and the next poll tries again five seconds later.
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                // Setting them back to zero keeps later polls from hiding the bar again until a
                // new sync reports completion.
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }
        }
    };
    private NavigationView navigationView;
    AppCompatActivity activity;
    CustomViewPager viewPager;
    public Toolbar toolbar;
    String empidd, Customer_id, Emp_id;
    private ProgressBar progressBar;
    Spinner tourSpn, leaveSpn;
    TextView nametxt, positiontxt;
    String search_to = "0";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_visits_admin_tour);
        mHandler = new Handler();
        activity = this;
        Bundle bundle = getIntent().getExtras();
        // Falls back to the string resource only when no extras were passed; if extras exist
        // without a "name" key, getString yields null and the title is left empty.
        String name = getString(R.string.manage_tour_and_leave);
        if (bundle != null) {
            name = bundle.getString("name");
        }
        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // The fields keep their initial values unless "dbname" is stored; is_profile_image and
        // supervised_emp start with the same defaults used below.
        if (prefs.contains("dbname")) {
            User_name = prefs.getString("username", null);
            supervised_emp = prefs.getString("supervised_emp", "");
            Customer_id = prefs.getString("customerId", "");
            Emp_id = prefs.getString("userId", "");
            empidd = prefs.getString("empID", null);
            dbname = prefs.getString("dbname", "");
            is_profile_image = prefs.getString("is_profile_image", "0");
            profile_path = prefs.getString("profile_path", "");
            clientterm_plu = prefs.getString("Doctors", "Clients");
        }
        // The two spinners live inside the toolbar and are hidden on start, and the tab listener
        // below keeps them hidden for every page.
        toolbar = findViewById(R.id.toolbar);
        tourSpn = toolbar.findViewById(R.id.spn);
        leaveSpn = toolbar.findViewById(R.id.spn1);
        tourSpn.setVisibility(View.INVISIBLE);
        leaveSpn.setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.tabanim_viewpager);
        // The adapter has to be set before setupWithViewPager, because the tabs are created from
        // the adapter's page count and page titles.
        setupViewPager(viewPager);
        viewPager.setPagingEnabled(false);
        TabLayout tabLayout = findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The progress spinner is looked up here, but m_Runnable and the Synchronize item use it
        // only after onCreate returns, so it is set by the time they run.
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);

        TextView textView = (TextView) toolbar.findViewById(R.id.txt);
        textView.setVisibility(View.VISIBLE);
        Resources resources = getResources();
        boolean isTablet = resources.getBoolean(R.bool.isTablet);
        // On tablets the text size is taken from the card_view_text_size dimension; both branches
        // set the same title text.
        if (isTablet) {
            textView.setTextSize(resources.getDimension(R.dimen.card_view_text_size));
            textView.setText(name);
        } else {
            textView.setText(name);
        }
        setTitle("");
        navigationView = findViewById(R.id.navigation_view);
        View headerView = navigationView.getHeaderView(0);
        nametxt = (TextView) headerView.findViewById(R.id.username);
        positiontxt = (TextView) headerView.findViewById(R.id.position);
        // When "dbname" was never stored, User_name is still null here and the header name stays
        // empty.
        nametxt.setText(User_name);
        ImageView imageView = (ImageView) headerView.findViewById(R.id.img);
        // The header image is loaded only when the stored is_profile_image flag is something other
        // than "0", the default when the key is missing.
        if (!is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, imageView, profile_path);
        }
        if (!supervised_emp.equalsIgnoreCase("null")) {
            positiontxt.setText(prefs.getString("emp_designation", ""));
        } else {
            positiontxt.setText(prefs.getString("emp_designation", ""));
        }
        // Items are addressed by position in the drawer menu, so reordering the menu resource
        // changes which entries are hidden and which one is marked as current.
        Menu m = navigationView.getMenu();
        m.getItem(13).setVisible(false);
        navigationView.getMenu().getItem(1).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);
        // clientterm_plu stays null when preferences held no "dbname", so the Client item keeps
        // its default title in that case.
        if (clientterm_plu != null && !(clientterm_plu.equals(""))) {
            try {
                // Builds a title with only the first letter kept as stored, for example "DOCTORS"
                // becomes "Doctors" and "clients" becomes "Clients".
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu);
            }
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every item except the one titled Synchronize has its checked state flipped;
                // Synchronize is always unchecked because it starts a task and does not open a
                // screen.
                if (!menuItem.getTitle().equals("Synchronize")) {
                    menuItem.setChecked(!menuItem.isChecked());
                } else {
                    menuItem.setChecked(false);
                }
                // drawerLayout is assigned later in onCreate, but a drawer item can only be tapped
                // after onCreate has finished, so it is set by then.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        Intent home = new Intent(activity, MainActivityDrawer.class);
                        // NEW_TASK with CLEAR_TASK clears the current task so the target screen
                        // becomes its root; some cases also call finish() on this activity.
                        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(home);
                        finish();
                        break;
                    case R.id.Claims:
                        Intent claims = new Intent(activity, ClaimsFragment.class);
                        claims.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(claims);
                        break;
                    case R.id.Calendar:
                        Intent calen = new Intent(activity, VisitCalendarDrawer.class);
                        calen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(calen);
                        break;
                    case R.id.Notification:
                        Intent noti = new Intent(activity, NotificationDrawer.class);
                        noti.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(noti);
                        finish();
                        break;
                    case R.id.Leave:
                        // Both leave screens need a network connection; with none, a toast is
                        // shown instead.
                        if (ConnectionDetector.checkNetworkStatus(activity))
                            if (!supervised_emp.equalsIgnoreCase("null")) {
                                Intent leave = new Intent(activity, Leave_admin.class);
                                leave.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(leave);
                            } else {
                                Intent leave = new Intent(activity, Leave_dash.class);
                                leave.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(leave);
                            }
                        else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        // finish() runs on both paths, so this screen closes even when no leave
                        // screen was opened.
                        finish();
                        break;
                    case R.id.Client:
                        // updateFilter is called before the client list opens; its effect is
                        // defined in DataBaseHelper.
                        DataBaseHelper dataBaseHelper = new DataBaseHelper(TourApprovalDrawer.this);
                        dataBaseHelper.updateFilter(activity);
                        Intent client = new Intent(activity, ClientDrawer.class);
                        client.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(client);
                        break;
                    case R.id.Expense:
                        Intent expense = new Intent(activity, ExpensesForMonth.class);
                        // ExpensesForMonth receives empty "date" and "half" extras.
                        expense.putExtra("date", "");
                        expense.putExtra("half", "");
                        startActivity(expense);
                        finish();
                        break;
                    case R.id.command:
                        Intent command = new Intent(activity, CommandDrawer.class);
                        command.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(command);
                        break;
                    case R.id.Visits:
                        Intent vst = new Intent(activity, VisitDrawer.class);
                        vst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(vst);
                        finish();
                        break;

                    case R.id.Wall:
                        Intent wall = new Intent(activity, WallDrawer.class);
                        wall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(wall);
                        finish();
                        break;
                    case R.id.files:
                        Intent files = new Intent(activity, FileDrawer.class);
                        files.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(files);
                        break;
                    case R.id.faq:
                        Intent faq = new Intent(activity, FAQ_Drawer.class);
                        faq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        faq.putExtra("set", "FAQ");
                        startActivity(faq);
                        break;
                    case R.id.Quiz:
                        Intent quiz = new Intent(activity, QuizDrawer.class);
                        quiz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(quiz);
                        finish();
                        break;
                    case R.id.cuznext:
                        Intent cuz = new Intent(activity, CuztomiseNext.class);
                        cuz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(cuz);
                        break;
                    case R.id.Settings:
                        Intent setting = new Intent(activity, SettingsDrawer.class);
                        setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(setting);
                        break;
                    case R.id.Logout:
                        Intent log = new Intent(activity, LoginActivity.class);
                        log.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(log);
                        finish();
                        break;
                    case R.id.Synchronize:
                        // A sync is only attempted with a network connection; otherwise a toast
                        // reports the error.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // A stored "Sync" or "Syncloc" key sends the request to
                            // Utils.show_aleart, which receives the progress bar and the polling
                            // runnable to decide what to show and run.
                            if (preferences.contains("Sync") || preferences.contains("Syncloc")) {
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                                // The counters are shared static state that m_Runnable polls, so
                                // they are zeroed before the sync starts; otherwise values left
                                // from an earlier run could hide the bar right away.
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Utils.start_sync_visit(activity.getApplicationContext());
                                // Calling run directly does the first check at once and schedules
                                // the next poll five seconds later on mHandler.
                                m_Runnable.run();
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.hyperlinkk:
                        Intent newissue = new Intent(TourApprovalDrawer.this, MyTickets.class);
                        startActivity(newissue);
                        break;
                    case R.id.sfc_add:
                        Intent routes = new Intent(activity, AllRoutes.class);
                        startActivity(routes);
                        break;
                }
                // Returning false tells NavigationView not to show the tapped item as selected;
                // the checked state was already set by hand above.
                return false;
            }
        });
        // The drawer is found after the navigation listener is installed; the listener only reads
        // this field when an item is tapped.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we dont want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we dont want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessay or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();
        // Tab taps move the pager with setCurrentItem, and each handled position keeps both
        // toolbar spinners hidden; with a single page only position 0 can occur.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        tourSpn.setVisibility(View.INVISIBLE);
                        leaveSpn.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        tourSpn.setVisibility(View.INVISIBLE);
                        leaveSpn.setVisibility(View.INVISIBLE);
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

    /**
     * Builds the only page, the subordinates' tour approval fragment titled "View Tour Plan", and
     * adds it before the adapter is attached so the first count and title lookups already include
     * it.
     */
    private void setupViewPager(final ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        ApproveSubordinatesTour sub = new ApproveSubordinatesTour();
        adapter.addFrag(sub, "View Tour Plan");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Hiding the bar and removing the runnable stops the five-second polling while the screen
        // is in the background; nothing in this class restarts it on resume.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    /**
     * Pages and titles are kept in two parallel lists whose entries share an index.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so a page and its tab title stay at the same index.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
