/*
 * Shows the leave screen opened for employees whose supervised_emp preference is not the text
 * "null". It reads the session from the MyPrefs preferences, places a list_supordinates fragment
 * in the frame container, and builds a side navigation drawer whose items open the app's other
 * screens. Preference flags decide which drawer items show and what the header displays. The
 * Synchronize item starts location_service and the m_Runnable poll, which watches the shared
 * CommonUtilities counters and hides the toolbar spinner; onPause stops that poll. A second drawer
 * listener slides and shrinks the content frame as the drawer opens.
 */
package com.TalviNex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adapter.ClientDrawer;
import com.adapter.CommandDrawer;
import com.adapter.CuztomiseNext;
import com.adapter.ExpenseDrawer;
import com.adapter.FAQ_Drawer;
import com.adapter.FileDrawer;
import com.adapter.NotificationDrawer;
import com.adapter.QuizDrawer;
import com.adapter.SettingsDrawer;
import com.adapter.VisitCalendarDrawer;
import com.adapter.VisitDrawer;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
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

/*This class extends Activity which loads the list of Supordinates Fragment*/
public class Leave_admin extends AppCompatActivity {

    /**
     * Used only when is_profile_image is not "0", as the source for the drawer header image.
     */
    String profile_path;
    /**
     * Defaults to "0" so the header image stays unset when no flag is stored.
     */
    String is_profile_image = "0";
    private String emp_designation;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Alias of this, used inside the listener lambda and anonymous classes.
     */
    AppCompatActivity activity;
    private String show_wall;
    /**
     * Defaults to empty text, which is not equal to "null", so a missing value sends the Leave
     * item back to this screen.
     */
    private String supervised_emp = "";
    TextView nametxt, positiontxt;
    private String User_name;
    /**
     * Created on the UI thread in onCreate, so m_Runnable's repeated posts run on that thread and
     * may touch the progress bar.
     */
    Handler mHandler;
    /**
     * Only the value 1 makes the sfc_add drawer item visible.
     */
    int sfc_addition_by_employee;
    /**
     * The content container that the drawer slide listener moves and scales.
     */
    LinearLayout frame_tool_fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        mHandler = new Handler();
        activity = this;

        SharedPreferences mypref = getSharedPreferences("MyPrefs", 0);
        // Session values are read only when a "dbname" key exists; otherwise the fields keep their
        // defaults and User_name stays null.
        if (mypref.contains("dbname")) {
            User_name = mypref.getString("username", null);
            supervised_emp = mypref.getString("supervised_emp", "");
            emp_designation = mypref.getString("emp_designation", "");
            is_profile_image = mypref.getString("is_profile_image", "0");
            profile_path = mypref.getString("profile_path", "");
            sfc_addition_by_employee = mypref.getInt("sfc_addition_by_employee", 0);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DataBaseHelper.setDateNameToToolbar(toolbar, User_name);
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        // The fragment is replaced on every onCreate, including recreation after a configuration
        // change, so only one list instance sits in the frame.
        list_supordinates fragment = new list_supordinates();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.commit();

        TextView txt = toolbar.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        frame_tool_fragment = findViewById(R.id.frame_tool_fragment);

        // On tablets the toolbar title takes the larger pop-up header size from resources.
        if (getResources().getBoolean(R.bool.isTablet)) {
            txt.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(R.string.hrms);
        setTitle("");

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View navheader = navigationView.getHeaderView(0);

        nametxt = navheader.findViewById(R.id.username);
        positiontxt = navheader.findViewById(R.id.position);
        nametxt.setText(User_name);
        ImageView img = navheader.findViewById(R.id.img);
        if (!is_profile_image.equalsIgnoreCase("0"))
            DataBaseHelper.setImageHeader(activity, img, profile_path);
        try {
            nametxt.setText(User_name);
            if (!supervised_emp.equalsIgnoreCase("null")) {
                positiontxt.setText(emp_designation);
            } else {
                positiontxt.setText(emp_designation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Menu items are reached by index, so these lines depend on the item order in the drawer
        // menu resource; reordering it changes which items get renamed or hidden.
        navigationView.getMenu().getItem(2).setChecked(false);

        // A non-empty "Doctors" preference replaces the title of the item at index 2.
        String doc = mypref.getString("Doctors", "");
        if (doc != null && !doc.equals(""))
            navigationView.getMenu().getItem(2).setTitle(doc);
        navigationView.getMenu().getItem(14).setVisible(false);
        // The item at index 9 is shown for any user_communication value except "0"; a missing key
        // defaults to "1" and keeps it visible.
        show_wall = mypref.getString("user_communication", "1");
        navigationView.getMenu().getItem(9).setVisible(true);
        if (show_wall.equalsIgnoreCase("0")) {
            navigationView.getMenu().getItem(9).setVisible(false);
        }

        // Any value other than 1 leaves sfc_add at its visibility from the menu resource.
        if (sfc_addition_by_employee == 1) {
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }

        disableNavigationViewScrollbars(navigationView);

        // Each click toggles the item's checked state, closes the drawer and opens the matching
        // screen; returning false tells NavigationView not to mark the item selected itself.
        navigationView.setNavigationItemSelectedListener(item -> {

            // This method will trigger on item Click of navigation menu
            if (!item.getTitle().equals("Synchronize"))
                item.setChecked(!item.isChecked());
            else
                item.setChecked(false);
            // drawerLayout is assigned further down in onCreate, which is safe because this lambda
            // only runs on a click after onCreate has finished.
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                case R.id.home:
                    startActivity(new Intent(activity, MainActivityDrawer.class));
                    break;
                // This screen is finished whether or not the network is up; online, it relaunches
                // itself for supervisors or opens Leave_dash for others, and offline it only shows
                // the error toast.
                case R.id.Leave:
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        if (!supervised_emp.equalsIgnoreCase("null")) {

                            startActivity(new Intent(activity, Leave_admin.class));
                        } else {
                            startActivity(new Intent(activity, Leave_dash.class));
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                    activity.finish();
                    break;
                case R.id.Calendar:
                    activity.startActivity(new Intent(activity, VisitCalendarDrawer.class));
                    break;
                case R.id.Notification:
                    activity.startActivity(new Intent(activity, NotificationDrawer.class));
                    break;
                case R.id.Client:
                    // The client filter is updated through DataBaseHelper before the client list
                    // opens.
                    DataBaseHelper dataBaseHelper = new DataBaseHelper(Leave_admin.this);
                    dataBaseHelper.updateFilter(activity);
                    activity.startActivity(new Intent(activity, ClientDrawer.class));
                    break;
                case R.id.Claims:
                    activity.startActivity(new Intent(activity, ClaimsFragment.class));
                    break;
                case R.id.Expense:
                    activity.startActivity(new Intent(activity, ExpenseDrawer.class));
                    break;
                case R.id.Visits:
                    activity.startActivity(new Intent(activity, VisitDrawer.class));
                    break;
                case R.id.Wall:
                    activity.startActivity(new Intent(activity, WallGroupListActivity.class));
                    break;
                case R.id.Quiz:
                    activity.startActivity(new Intent(activity, QuizDrawer.class));
                    break;
                // A sync starts straight away when neither the "Sync" nor the "Syncloc" flag is
                // stored; when one is stored, the stored sync time is compared with now before
                // another start is allowed.
                case R.id.Synchronize:

                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        SharedPreferences sharedPref = getSharedPreferences("MyPrefs", 0);
                        // Before starting, the four shared counters are zeroed so m_Runnable waits
                        // for fresh updates rather than values left by an earlier run.
                        if (!(sharedPref.contains("Sync") || sharedPref.contains("Syncloc"))) {
                            progressBar.setVisibility(View.VISIBLE);
                            CommonUtilities.pendingCount = 0;
                            CommonUtilities.unreadCount = 0;
                            CommonUtilities.retryCount = 0;
                            CommonUtilities.count_of_doctor = 0;
                            activity.startService(new Intent(activity, location_service.class));
                            m_Runnable.run();
                        } else {
                            // Current time in the same "yyyy-MM-dd HH:mm:ss" English format passed
                            // to diffrencebetweenTimeStamp for the comparison.
                            String times = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                            DataBaseHelper db = new DataBaseHelper(activity);
                            int diff = db.diffrencebetweenTimeStamp(times);
                            // When the difference is 30 or more, both flags are removed and
                            // committed, the history row is written, and the sync restarts; a
                            // smaller difference only shows the alert from Utils.show_aleart.
                            if (diff >= 30) {
                                SharedPreferences.Editor editor = getSharedPreferences("MyPrefs", 0).edit();
                                editor.remove("Sync");
                                editor.remove("Syncloc");
                                // commit writes synchronously, so the flags are gone before the
                                // service starts and re-checks them.
                                editor.commit();
                                db.updatesynchistory(times, "1", "0", "Greater than 20 minutes", Leave_admin.this);
                                progressBar.setVisibility(View.VISIBLE);
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                m_Runnable.run();
                                activity.startService(new Intent(activity, location_service.class));
                            } else {
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            }
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.Logout:
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    break;
                case R.id.Settings:
                    activity.startActivity(new Intent(activity, SettingsDrawer.class));
                    break;
                case R.id.faq:
                    Intent i2 = new Intent(activity, FAQ_Drawer.class);
                    i2.putExtra("set", "FAQ");
                    activity.startActivity(i2);
                    break;
                case R.id.hyperlinkk:
                    Intent i1 = new Intent(activity, FAQ_Drawer.class);
                    i1.putExtra("set", "SUPPORT");
                    activity.startActivity(i1);
                    break;
                case R.id.cuznext:
                    activity.startActivity(new Intent(activity, CuztomiseNext.class));
                    break;
                case R.id.command:
                    activity.startActivity(new Intent(activity, CommandDrawer.class));
                    break;
                case R.id.sfc_add:
                    activity.startActivity(new Intent(activity, AllRoutes.class));
                    break;
                case R.id.files:
                    activity.startActivity(new Intent(activity, FileDrawer.class));
                    break;
            }
            // Returning false keeps the manual setChecked above as the only change to the item's
            // checked state.
            return false;
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The toggle links the drawer to the toolbar's navigation icon; both overridden callbacks
        // only call super.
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
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState aligns the toolbar icon with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        // A transparent scrim and zero elevation keep the content frame fully visible beside the
        // open drawer, so the slide-and-shrink effect below can be seen.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // The content moves right by the drawer's visible width and shrinks by up to one
                // sixth; with a 300 px drawer at offset 0.5 it shifts 150 px and scales to 1 -
                // 0.5/6 ≈ 0.917, and fully open it shifts 300 px at ≈ 0.833.
                float slideX = drawerView.getWidth() * slideOffset;
                frame_tool_fragment.setTranslationX(slideX);
                frame_tool_fragment.setScaleX(1 - (slideOffset / 6));
                frame_tool_fragment.setScaleY(1 - (slideOffset / 6));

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
    }

    /**
     * Polls every 5 seconds while a sync runs: when the pending, retry and unread counters are all
     * 1 it hides the spinner and resets those three to 0.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {

            // Scheduling the next run first keeps the poll going even if the check below throws;
            // only removeCallbacks in onPause stops it.
            mHandler.postDelayed(m_Runnable, 5000);
            // All three counters must equal exactly 1 at the same moment; any other combination
            // leaves the spinner visible until a later poll.
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }
        }

    };

    /**
     * Hides the spinner and drops pending posts of m_Runnable, so the poll does not keep running
     * while the activity is in the background.
     */
    public void onPause() {
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Reads the NavigationView's first child as its NavigationMenuView and turns off its vertical
     * scrollbar; the null checks make it do nothing when either view is missing.
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = ((NavigationMenuView) navigationView.getChildAt(0));
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

}
