/*
 * Runs the visits screen: a tabbed ViewPager of visit fragments inside a drawer layout whose
 * navigation menu opens the app's other screens. onCreate reads user settings from the "MyPrefs"
 * shared preferences, builds the tabs through setupViewPager, fills the drawer header and menu,
 * and then wires the menu, tab and drawer listeners. Choosing Synchronize starts a sync, shows the
 * toolbar spinner and runs m_Runnable. m_Runnable posts itself again every five seconds through
 * mHandler and hides the spinner once the three CommonUtilities counters all equal 1. onPause
 * hides the spinner and removes the pending post, which ends that polling loop.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.PelvoLor.FirmOffline.FirmOfflineVisitFragment;
import com.PelvoLor.MelveroVisitfragment;
import com.Melvero.SessionManager;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.MainAppClass;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.DoctorVisitFragment;
import com.belnonia.inchargelotus.InchargeVisitFragment;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VisitDrawer extends AppCompatActivity {

    LinearLayout tab_linear_layout;

    AppCompatActivity activity;
    private String User_name;
    /**
     * Defaults to "" so the equalsIgnoreCase calls in onCreate and in the Leave handler have a
     * non-null receiver even when the preferences hold no "dbname".
     */
    private String supervised_emp = "";
    private String show_wall;
    String Customer_id, Emp_id;
    String profile_path;
    private View toolbar;
    /**
     * "0" means no profile image; any other value makes onCreate load the header image from
     * profile_path.
     */
    String is_profile_image = "0";
    TextView nametxt;
    TextView positiontxt;
    FrameLayout fragment_frame;
    DataBaseHelper dataBaseHelper_comm;
    private ProgressBar progressBar;
    Handler mHandler;
    /**
     * Sync poller shared by the Synchronize menu item, Utils.show_aleart and onPause.
     */
    private final Runnable m_Runnable = new Runnable() {

        @Override
        public void run() {
            // The repost happens before the check, so polling keeps going every 5000 ms even after
            // the spinner is hidden, until onPause removes the callback.
            mHandler.postDelayed(m_Runnable, 5000);

            // All three counters must be exactly 1 at the same moment. Setting them back to 0
            // afterwards stops the spinner being hidden again until all three reach 1 once more.
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);

                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }
        }
    };

    String clientterm_plu;
    String empidd, dbname;
    int sfc_addition_by_employee;
    String term_Doctors;

    ViewPager viewPager;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Starts as "0". The tab listener sets it to "open_visit_tab" for position 0 and
     * "all_visit_tab" for positions 1 and 2.
     */
    String search_to = "0";
    ConstraintLayout frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.w("visit", "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_main_drawer_new);
        // A Handler built with no arguments uses the looper of the calling thread, here the main
        // thread, so m_Runnable runs on the UI thread and can change progressBar.
        mHandler = new Handler();
        activity = this;

        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Without a stored "dbname", supervised_emp and is_profile_image keep their initial values,
        // the same defaults used below.
        if (pref.contains("dbname")) {
            User_name = pref.getString("username", null); // getting String
            supervised_emp = pref.getString("supervised_emp", "");
            Customer_id = pref.getString("customerId", "");
            Emp_id = pref.getString("userId", "");
            empidd = pref.getString("empID", null); // getting String
            dbname = pref.getString("dbname", "");
            is_profile_image = pref.getString("is_profile_image", "0");
            profile_path = pref.getString("profile_path", "");

            // clientterm_plu and term_Doctors both read the "Doctors" key and differ only in their
            // defaults, "Clients" and "Doctors". Both stay null when "dbname" is absent.
            clientterm_plu = pref.getString("Doctors", "Clients");
            // Only the value 1 reveals the sfc_add menu item below. Any other value leaves that
            // item as the menu resource defines it.
            sfc_addition_by_employee = pref.getInt("sfc_addition_by_employee", 0);
            term_Doctors = pref.getString("Doctors", "Doctors");
        }

        dataBaseHelper_comm = new DataBaseHelper(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) toolbar);
        setTitle("");
        ImageView imgclose = findViewById(R.id.iv_close);
        TextView tool_title = findViewById(R.id.tv_title);
        tool_title.setText(R.string.visits);
        fragment_frame = findViewById(R.id.fragment_frame);
        frame = findViewById(R.id.frame);
        tab_linear_layout = findViewById(R.id.tab_linear_layout);
        progressBar = findViewById(R.id.progress_spinner);

        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        // setupViewPager needs tab_linear_layout and fragment_frame, found just above, because it
        // changes their visibility. It must also run before setupWithViewPager so the tabs are
        // built from the adapter's page titles.
        setupViewPager(viewPager);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabLayout.setupWithViewPager(viewPager);

        // This replaces the spinner found above with the toolbar's own spinner. From here on,
        // sync and onPause show or hide only this one.
        progressBar = toolbar.findViewById(R.id.progress_spinner);
        imgclose.setImageResource(R.drawable.menu_icon);

        // drawerLayout is assigned later in onCreate. That works only because a click cannot happen
        // before onCreate returns.
        imgclose.setOnClickListener(v -> {
            if (drawerLayout.isOpen())
                drawerLayout.close();
            else drawerLayout.openDrawer(Gravity.START);
        });

        navigationView = findViewById(R.id.navigation_view);
        View hView = navigationView.getHeaderView(0);

        nametxt = (TextView) hView.findViewById(R.id.username);
        positiontxt = (TextView) hView.findViewById(R.id.position);
        nametxt.setText(User_name);

        if (!supervised_emp.equalsIgnoreCase("null")) {
            String designation = pref.getString("emp_designation", "");
            positiontxt.setText(designation);
        } else {
            String designation = pref.getString("emp_designation", "");
            positiontxt.setText(designation);
        }

        ImageView imageView = (ImageView) hView.findViewById(R.id.img);

        if (!is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, imageView, profile_path);
        }

        // Menu items are addressed by position here and at item 9 below, so reordering the drawer
        // menu resource changes which entries are checked or hidden.
        navigationView.getMenu().getItem(1).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);
        navigationView.getMenu().getItem(14).setVisible(false);
        show_wall = pref.getString("user_communication", "1");

        // Item 9 is hidden only when "user_communication" is "0". A missing key defaults to "1",
        // which keeps it shown.
        navigationView.getMenu().getItem(9).setVisible(!show_wall.equalsIgnoreCase("0"));

        // Turns the stored term into title case for the Client item. For example, "DOCTORS"
        // becomes "D" + "octors" = "Doctors". If anything in the try throws, the catch sets the
        // term unchanged.
        if (clientterm_plu != null && !clientterm_plu.equals("")) {

            try {
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu);
            }
        }

        if (sfc_addition_by_employee == 1) {
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);

        }

        disableNavigationViewScrollbars(navigationView);

        // if a drawer item is clicked the drawer closes
        navigationView.setNavigationItemSelectedListener(item -> {

            // Only an item whose title is exactly "Synchronize" is forced unchecked. Every other
            // item has its checked state flipped.
            if (item.getTitle().equals("Synchronize")) {
                item.setChecked(false);
            } else {
                item.setChecked(!item.isChecked());
            }

            // The drawer closes before the switch, so it closes for every item, including ones
            // that start nothing.
            drawerLayout.closeDrawers();

            switch (item.getItemId()) {
                case R.id.home:// Home option clicked
                    startActivity(new Intent(activity, MainActivityDrawer.class));
                    break;

                case R.id.Visits: // Visits option clicked
                {
                    startActivity(new Intent(activity, VisitDrawer.class));
                }
                break;

                case R.id.Claims:
                    startActivity(new Intent(activity, ClaimsFragment.class));
                    break;

                case R.id.Calendar: // Calendar option clicked
                    startActivity(new Intent(activity, VisitCalendarDrawer.class));
                    break;

                case R.id.Client:
                    // The filter is updated before ClientDrawer starts, so that screen opens with
                    // it already applied.
                    dataBaseHelper_comm.updateFilter(activity);
                    startActivity(new Intent(activity, ClientDrawer.class));
                    break;

                case R.id.Notification: // Notification option clicked
                    startActivity(new Intent(activity, NotificationDrawer.class));
                    break;

                case R.id.Expense: // Expense option clicked
                {
                    Intent intent = new Intent(activity, ExpensesForMonth.class);
                    intent.putExtra("date", "");
                    intent.putExtra("half", "");
                    startActivity(intent);
                }
                break;

                case R.id.Wall: // Wall option clicked
                    startActivity(new Intent(activity, WallDrawer.class));
                    break;

                case R.id.command: // Command option clicked
                    startActivity(new Intent(activity, CommandDrawer.class));
                    break;

                case R.id.Settings: // Settings option clicked
                    startActivity(new Intent(activity, SettingsDrawer.class));
                    break;

                case R.id.cuznext: // cuztomize next option clicked
                    startActivity(new Intent(activity, CuztomiseNext.class));
                    break;

                case R.id.faq: // FAQs option clcked
                {
                    Intent intent = new Intent(activity, FAQ_Drawer.class);
                    intent.putExtra("set", "FAQ");
                    startActivity(intent);
                }
                break;

                case R.id.files: // files option clcked
                    startActivity(new Intent(activity, FileDrawer.class));
                    break;

                case R.id.hyperlinkk: // hyperlink option clcked
                    startActivity(new Intent(VisitDrawer.this, MyTickets.class));
                    break;

                case R.id.Quiz: // Quiz option clicked
                    startActivity(new Intent(activity, QuizDrawer.class));
                    break;

                case R.id.Logout:// Logout option clcked
                {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK finishes the activities already in the
                    // task, so the login screen becomes the root and Back cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                break;

                case R.id.Leave:// Leave option clicked
                {
                    // Leave needs a network connection. Any supervised_emp other than the text
                    // "null" (in any case), including the default "", opens Leave_admin. CLEAR_TOP
                    // finishes any activities above an existing instance of the target.
                    if (ConnectionDetector.checkNetworkStatus(activity)) {

                        if (!supervised_emp.equalsIgnoreCase("null")) {
                            Intent to_leavehome = new Intent(activity, Leave_admin.class);
                            to_leavehome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(to_leavehome);
                        } else {
                            Intent intent = new Intent(activity, Leave_dash.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    } else
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();

                }
                break;


                case R.id.sfc_add: // SFC routes option clicked
                    startActivity(new Intent(activity, AllRoutes.class));

                    break;

                case R.id.Synchronize:// Synchronize option clicked
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        SharedPreferences sha = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                        // If either "Sync" or "Syncloc" is stored, Utils.show_aleart receives the
                        // spinner and the poller. Otherwise the counters are zeroed first, so
                        // values of 1 left from an earlier sync cannot hide the spinner at once.
                        // The sync then starts and polling begins.
                        if (sha.contains("Sync") || sha.contains("Syncloc")) {
                            Utils.show_aleart(activity, progressBar, m_Runnable);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            CommonUtilities.pendingCount = 0;
                            CommonUtilities.unreadCount = 0;
                            CommonUtilities.retryCount = 0;
                            CommonUtilities.count_of_doctor = 0;
                            Utils.start_sync_visit(getApplicationContext());

                            // A direct call runs the first check now on the UI thread and
                            // schedules the next one five seconds later.
                            m_Runnable.run();
                        }
                    } else
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }

            // Returning false tells NavigationView not to show the item as selected. The checked
            // state set at the top of this listener is what counts.
            return false;
        });

        drawerLayout = findViewById(R.id.drawer);
        // Swipes cannot open the drawer. The menu icon still opens it through openDrawer, because
        // the lock mode does not block opening from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // The listener moves the pager to the tapped tab itself and records in search_to which
        // list that tab shows.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Positions depend on which fragments setupViewPager added. For example, with the
                // in-charge flag off and firmTab equal to 1, position 1 is the firm tab.
                switch (tab.getPosition()) {
                    case 0:
                        search_to = "open_visit_tab";
                        break;
                    case 1:
                        search_to = "all_visit_tab";
                        break;
                    case 2:
                        search_to = "all_visit_tab";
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

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Divides slideOffset when shrinking the content. Fully open (offset 1) gives a scale
            // of 1 - 1/6 ≈ 0.83. Half open gives 1 - 0.5/6 ≈ 0.92, and a 300 px drawer then shifts
            // the frame 150 px.
            private float scaleFactor = 6f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the content frame right by the part of the drawer width that is showing,
                // so the frame stays beside the drawer.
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

        // A transparent scrim with no elevation leaves the scaled content unshaded and visible
        // next to the open drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);

    }

    /**
     * The order of the addFrag calls sets the tab order. Doctor visits always comes first,
     * hospital visits follows when "is_incharge_hospital_enabled" is 1, and a firm tab follows
     * when MainAppClass.firmTab is 1, giving one to three tabs.
     */
    private void setupViewPager(ViewPager viewPager) {
        Log.w("visit", "setupViewPager");
        // Shows the tab area and hides the single-fragment frame, so only the pager content is
        // visible.
        tab_linear_layout.setVisibility(View.VISIBLE);
        fragment_frame.setVisibility(View.GONE);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The doctor_visits string resource is formatted with term_Doctors, so the tab title uses
        // the stored term.
        adapter.addFrag(new DoctorVisitFragment(), getString(R.string.doctor_visits, term_Doctors));
        if (SessionManager.getValueInt(this, "is_incharge_hospital_enabled") == 1)
            adapter.addFrag(new InchargeVisitFragment(), getString(R.string.hospital_visit));

        Log.w(">>>>>>>>>>> visit", SessionManager.getValueInt(this, "is_firm_offline") + " " + SessionManager.getValueInt(this, "is_firm_visit_offline"));

        if (MainAppClass.firmTab == 1) {
            // The offline firm fragment needs both offline flags set to 1. Otherwise the melvero
            // fragment fills the firm tab.
            if (SessionManager.getValueInt(this, "is_firm_offline") == 1 && SessionManager.getValueInt(this, "is_firm_visit_offline") == 1) {
                adapter.addFrag(new FirmOfflineVisitFragment(), getString(R.string.firm_visits));

            } else adapter.addFrag(new MelveroVisitfragment(), getString(R.string.firm_visits));
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two parallel lists, one of fragments and one of titles. addFrag appends to both, so
     * index i of each describes page i. All pages must be added before setAdapter, because
     * getCount reads the list size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance made in setupViewPager. FragmentPagerAdapter asks for it only
            // when the fragment manager does not already hold a fragment for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the list filled by addFrag. setupWithViewPager uses them as the tab
            // labels.
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // This is the toolbar spinner chosen in onCreate. Removing the callback drops the pending
        // five-second post, which is the only thing keeping the loop alive.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    /**
     * Takes the first child of the NavigationView as its menu list and turns off its vertical
     * scrollbar. The null checks skip this when the view or that child is absent.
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
