/*
 * Hosts a visits screen with a navigation drawer, a toolbar title and a tabbed pager that holds
 * one doctor-visit fragment. onCreate reads the signed-in user's values from the "MyPrefs" shared
 * preferences and then builds the toolbar, the pager, the drawer header and menu, the drawer
 * toggle and the tab listener, in that order. Picking a drawer item closes the drawer and usually
 * starts another activity. Synchronize instead starts a background sync and polls shared counters
 * in CommonUtilities through m_Runnable every five seconds until they report completion. onPause
 * hides the spinner and cancels that polling.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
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
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.DoctorVisitFragment;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MultipleTypeVisits extends AppCompatActivity {

    String Emp_id,Customer_id;
    private String User_name;
    String empidd;
    String dbname, is_profile_image, profile_path;
    /**
     * supervised_emp picks the Leave screen: any value other than the text "null"
     * (case-insensitive) opens Leave_admin, including the "" default and a Java null.
     */
    private String supervised_emp,show_wall;
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    TextView nametxt, positiontxt;
    String clientterm_plu;
    /**
     * A value of 1 makes the sfc_add drawer item visible; any other value leaves it in its default
     * menu state.
     */
    int sfc_addition_by_employee;
    AppCompatActivity activity;
    ViewPager viewPager;
    DataBaseHelper dataBaseHelper_comm;
    /**
     * Created in onCreate on the main thread, so the polling Runnable it posts runs on the UI
     * thread and can touch progressBar directly.
     */
    Handler mHandler;

    String term_Doctors;
    /**
     * Starts as "0" and is overwritten with a tab key each time a tab is selected.
     */
    String search_to="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiple_type_visits_drawer);
        // Read the stored user values
        mHandler = new Handler();
        activity = this;
        SharedPreferences preferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Values are read only when "dbname" exists; otherwise the Strings stay null and
        // sfc_addition_by_employee stays 0, and later steps must cope with that (the profile image
        // check tests for null).
        if (preferences.contains("dbname")) {
            User_name = preferences.getString("username", null);
            supervised_emp = preferences.getString("supervised_emp", "");
            Customer_id = preferences.getString("customerId", "");
            Emp_id = preferences.getString("userId", "");
            empidd = preferences.getString("empID", null);
            dbname = preferences.getString("dbname", "");
            is_profile_image = preferences.getString("is_profile_image", "0");
            profile_path = preferences.getString("profile_path", "");
            // Both this field and term_Doctors read the same "Doctors" key and differ only in
            // their defaults: with the key absent, the drawer item is titled "Clients" while the
            // tab title is formatted with "Doctors".
            clientterm_plu = preferences.getString("Doctors", "Clients");
            sfc_addition_by_employee = preferences.getInt("sfc_addition_by_employee", 0);
            term_Doctors = preferences.getString("Doctors", "Doctors");
        }
        dataBaseHelper_comm = new DataBaseHelper(this);

        toolbar = findViewById(R.id.toolbar);
        // A null User_name is passed through unchanged when the preferences had no "dbname".
        DataBaseHelper.setDateNameToToolbar(toolbar,User_name);
        setSupportActionBar(toolbar);

        viewPager =  findViewById(R.id.tabanim_viewpager);
        // Must run after the preferences are read, because the only page title is formatted with
        // term_Doctors, and before setupWithViewPager, which builds its tabs from the adapter's
        // page titles.
        setupViewPager(viewPager);
        TabLayout tabLayout =  findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The spinner lives inside the toolbar; the Synchronize branch, m_Runnable and onPause all
        // toggle its visibility.
        progressBar = toolbar.findViewById(R.id.progress_spinner);
        TextView toolbarTitle = toolbar.findViewById(R.id.txt);
        toolbarTitle.setVisibility(View.VISIBLE);
        // On tablets the title size is set in raw pixels from a dimension resource, so the
        // dimension already holds the density-scaled value.
        if (getResources().getBoolean(R.bool.isTablet)) {
            toolbarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        toolbarTitle.setText(R.string.visits);
        setTitle("");
        // Set header value in navigation Drawer

        navigationView =findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);
        nametxt = header.findViewById(R.id.username);
        positiontxt = header.findViewById(R.id.position);
        nametxt.setText(User_name);
        if (!"null".equalsIgnoreCase(supervised_emp)) {
            positiontxt.setText(preferences.getString("emp_designation",""));
        }else {
            positiontxt.setText(preferences.getString("emp_designation",""));
        }
        ImageView profile = header.findViewById(R.id.img);
        // The profile image loads only when the flag is present and not "0"; the default "0" and a
        // missing preference both keep the layout's own image.
        if (is_profile_image != null && !is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity,profile,profile_path);
        }
        // These menu calls address items by position, so reordering the drawer menu resource
        // changes which items get checked or hidden.
        navigationView.getMenu().getItem(1).setChecked(true);

        navigationView.getMenu().getItem(17).setVisible(false);

        navigationView.getMenu().getItem(14).setVisible(false);

        show_wall = preferences.getString("user_communication","1");
        // The item at position 9 is hidden only when "user_communication" is exactly "0"
        // (case-insensitive); a missing value defaults to "1" and keeps it shown.
        navigationView.getMenu().getItem(9).setVisible(!show_wall.equalsIgnoreCase("0"));

        if (clientterm_plu!= null && !clientterm_plu.equals(""))
            try {
                // Builds the title by keeping the first character and lower-casing the rest with
                // the English locale, e.g. "DOCTORS" becomes "Doctors".
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                // If the recasing throws, the drawer item falls back to the stored term exactly as
                // saved.
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu);
            }
        if (sfc_addition_by_employee == 1){
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }
        // The listener runs only after onCreate returns, so drawerLayout, which is assigned
        // further down, is already set when closeDrawers is called.
        navigationView.setNavigationItemSelectedListener(menuItem -> {

            // The Synchronize item is always left unchecked so it does not stay highlighted; every
            // other item has its checked state flipped by hand.
            if (!menuItem.getTitle().equals("Synchronize"))
                menuItem.setChecked(!menuItem.isChecked());
            else
                menuItem.setChecked(false);
            //Closing drawer on item click

            drawerLayout.closeDrawers();
            // Each case starts a new activity on top of this one, except Synchronize, which runs
            // the sync in place, and Leave, which starts nothing and shows a toast when there is
            // no network.
            switch (menuItem.getItemId()) {
                case R.id.Calendar:
                    startActivity(new Intent(activity, VisitCalendarDrawer.class));
                    break;
                case R.id.Claims:
                    startActivity(new Intent(activity, ClaimsFragment.class));
                    break;
                case R.id.Client:
                    // The filter is updated through DataBaseHelper before ClientDrawer starts, so
                    // the new screen reads the updated state.
                    dataBaseHelper_comm.updateFilter(activity);
                    startActivity(new Intent(activity, ClientDrawer.class));
                    break;
                case R.id.Expense:
                    Intent in = new Intent(activity, ExpensesForMonth.class);
                    // Empty "date" and "half" extras are passed instead of leaving them out.
                    in.putExtra("date", "");
                    in.putExtra("half","");
                    startActivity(in);
                    break;
                case R.id.Leave:
                    // Leave needs a network connection; both targets use CLEAR_TOP, so an existing
                    // instance of the target in the back stack is brought forward and the
                    // activities above it are finished.
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        if (!"null".equalsIgnoreCase(supervised_emp)) {
                            Intent lv = new Intent(activity, Leave_admin.class);
                            lv.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(lv);
                        } else {
                            Intent ed = new Intent(activity, Leave_dash.class);
                            ed.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(ed);
                        }
                    } else
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    break;

                case R.id.Logout:
                    Intent ll = new Intent(activity, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK empties the whole back stack, so Back from
                    // the login screen cannot return to this or any earlier screen.
                    ll.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(ll);
                    break;
                case R.id.Notification:
                    startActivity(new Intent(activity, NotificationDrawer.class));
                    break;
                case R.id.Quiz:
                    startActivity(new Intent(activity, QuizDrawer.class));
                    break;
                case R.id.Settings:
                    startActivity(new Intent(activity, SettingsDrawer.class));
                    break;
                case R.id.Synchronize:
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        SharedPreferences syncPreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                        // When a "Sync" or "Syncloc" key is already stored, Utils.show_aleart gets
                        // the spinner and the polling Runnable instead of a new sync starting
                        // here.
                        if (syncPreferences.contains("Sync") || syncPreferences.contains("Syncloc"))
                            Utils.show_aleart(activity, progressBar, m_Runnable);
                        else {
                            progressBar.setVisibility(View.VISIBLE);
                            // The three completion counters are cleared before the sync starts, so
                            // m_Runnable waits for this run's reports and not for values left over
                            // from an earlier one.
                            CommonUtilities.pendingCount=0;
                            CommonUtilities.unreadCount=0;
                            CommonUtilities.retryCount=0;

                            CommonUtilities.count_of_doctor=0;
                            Utils.start_sync_visit(getApplicationContext());
                            // Calling run() directly does the first completion check at once and
                            // schedules the next one five seconds later.
                            m_Runnable.run();
                        }
                    }else{
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.Visits:
                    startActivity(new Intent(activity, VisitDrawer.class));
                    break;
                case R.id.faq:
                    Intent faq = new Intent(activity, FAQ_Drawer.class);
                    faq.putExtra("set","FAQ");
                    startActivity(faq);
                    break;
                case R.id.files:
                    startActivity(new Intent(activity, FileDrawer.class));
                    break;
                case R.id.Wall:
                    startActivity(new Intent(activity, WallDrawer.class));
                    break;
                case R.id.home:
                    startActivity(new Intent(activity, MainActivityDrawer.class));
                    break;
                case R.id.cuznext:
                    startActivity(new Intent(activity, CuztomiseNext.class));
                    break;
                case R.id.command:
                    startActivity(new Intent(activity, CommandDrawer.class));
                    break;
                case R.id.hyperlinkk:
                    startActivity(new Intent(this,MyTickets.class));
                    break;

                case R.id.sfc_add:
                    startActivity(new Intent(activity, AllRoutes.class));
                    break;
            }
            // Returning false keeps NavigationView from marking the item as selected itself; the
            // checked state comes only from the toggling above.
            return false;
        });
        // Set up the drawer toggle
        drawerLayout = findViewById(R.id.drawer);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is moved here as well, and the tab key is recorded: position 0 gives
                // "open_visit_tab", while positions 1 and 2 both give "all_visit_tab".
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        search_to="open_visit_tab";
                        break;
                    case 1:
                        search_to="all_visit_tab";
                        break;
                    case 2:
                        search_to="all_visit_tab";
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
     * Builds the pager with a single DoctorVisitFragment; its tab label is the doctor_visits
     * string formatted with the doctors term, e.g. "Doctors".
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        DoctorVisitFragment fragment1 = new DoctorVisitFragment();
        adapter.addFrag(fragment1, getString(R.string.doctor_visits, term_Doctors));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // Hides the spinner and cancels pending polls; nothing restarts the polling on resume, so
        // a sync still running is no longer tracked on screen.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }


    /**
     * Polls the sync progress that other code records in the shared CommonUtilities counters.
     */
    private final Runnable m_Runnable = new Runnable() {
        @Override
        public void run() {
            // re-check every 5 seconds; hide the spinner once all sync parts report done
            mHandler.postDelayed(m_Runnable, 5000);
            // The next poll is posted before this check, so polling continues after the counters
            // are reset and stops only when onPause removes the callback; the spinner hides only
            // when all three counters equal 1 at the same moment.
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount=0;
                CommonUtilities.unreadCount=0;
                CommonUtilities.retryCount=0;
            }
        }
    };
    /**
     * Keeps the fragments and their titles in two parallel lists, so position n in one matches
     * position n in the other.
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
         * The fragment and its title are added together so the two lists stay the same length;
         * getPageTitle would throw for a position whose title was never added.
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
