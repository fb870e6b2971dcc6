/*
 * Activity that shows the profile settings screen inside the app's navigation drawer. onCreate
 * reads login values from the "MyPrefs" preferences, places Personal_Profile_dash in the frame,
 * fills the drawer header and toolbar, hides or renames menu items, and wires each menu entry to
 * another screen. Choosing Synchronize starts a sync and then polls shared CommonUtilities
 * counters every 5 seconds through m_Runnable; onPause stops that polling. Back navigation opens
 * MainActivityDrawer as a fresh task instead of returning to an earlier screen.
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
import androidx.fragment.app.Fragment;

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
import com.belnonia.fragments.Personal_Profile_dash;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SettingsDrawer extends AppCompatActivity {

    /*	Create drawer layout*/
    private DrawerLayout drawerLayout;
    /*Navigation view instance*/
    private NavigationView navigationView;
    /*	Value of login person*/
    private String User_name;
    /**
     * Compared against the literal string "null" to choose the Leave screen; any other value,
     * including this empty default, leads to Leave_admin.
     */
    private String supervised_emp = "";
    /* Name TextView initialize*/
    TextView nametxt;
    /*	position TextView instance*/
    TextView positiontxt;
    /*	Progress bar initialize*/
    private ProgressBar progressBar;
    /* Toolbar initialize*/
    private Toolbar toolbar;
    /*	Time interval for request*/
    Handler mHandler;
    /*	AppCompatActivity context*/
    AppCompatActivity activity;
    /*	Image view set for profile pic*/
    ImageView profilePic;
    /*	flag for save image in preference*/
    String is_profile_image = "0";
    /*	Profile pic path save in preference*/
    String profile_path;
    /**
     * Stays null when there is no "dbname" entry; when the entry exists, a missing "Doctors" key
     * gives "Clients".
     */
    String clientterm_plu;
    /**
     * Set first from "show_all", then overwritten in onCreate from "user_communication" before it
     * is used to show or hide the wall item.
     */
    private String show_wall;
    /**
     * Only the value 1 makes the sfc_add menu item visible; any other value leaves it as the menu
     * resource defines it.
     */
    int sfc_addition_by_employee;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        // Created on the thread running onCreate, so m_Runnable's repeated posts run there and may
        // touch progressBar.
        mHandler= new Handler();
        activity=SettingsDrawer.this;
        SharedPreferences sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Preferences are read only when a "dbname" entry exists. Otherwise these fields keep
        // their initial values.
        if(sharedpreferences.contains("dbname")){
            User_name = sharedpreferences.getString("username", null);
            supervised_emp=sharedpreferences.getString("supervised_emp", "");
            sharedpreferences.getString("role", null);
            show_wall=sharedpreferences.getString("show_all","1");
            is_profile_image=sharedpreferences.getString("is_profile_image", "0");
            profile_path=sharedpreferences.getString("profile_path", "");
            clientterm_plu=sharedpreferences.getString("Doctors", "Clients");
            sfc_addition_by_employee = sharedpreferences.getInt("sfc_addition_by_employee", 0);
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // User_name is still null at this point when the preferences had no "dbname" entry.
        DataBaseHelper.setDateNameToToolbar(toolbar,User_name);
        progressBar=toolbar.findViewById(R.id.progress_spinner);
        Personal_Profile_dash profile_dash=new Personal_Profile_dash();
        // Runs on every onCreate, including when the activity is recreated, so the frame always
        // starts on the profile fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, profile_dash).commit();
        TextView txt=(TextView)toolbar.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        if(getResources().getBoolean(R.bool.isTablet))
        {
            // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX to
            // avoid scaling it a second time.
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txt.setText(R.string.profile_settings);
        // The toolbar title is cleared so only the custom txt view shows the screen name.
        setTitle("");
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View header=navigationView.getHeaderView(0);
        /*Get previously saved Name and position*/
        nametxt=(TextView)header.findViewById(R.id.username);
        positiontxt=(TextView)header.findViewById(R.id.position);
        /*set name and position in header*/
        nametxt.setText(User_name);
        if(!supervised_emp.equalsIgnoreCase("null")){
            positiontxt.setText(sharedpreferences.getString("emp_designation",""));
        }else {
            positiontxt.setText(sharedpreferences.getString("emp_designation",""));
        }
        /*	Hide menu items not shown on this screen*/
        MenuItem item=navigationView.getMenu().getItem(14);
        item.setVisible(false);
        MenuItem item_calandar=navigationView.getMenu().getItem(17);
        item_calandar.setVisible(false);
        if(sfc_addition_by_employee==1)
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);

        // Unlike clientterm_plu, this read defaults to an empty string, so item 2 keeps its
        // resource title when the key is missing.
        String doctor_plu=sharedpreferences.getString("Doctors", "");
        if(doctor_plu!=null&&!doctor_plu.equals("")) {
            navigationView.getMenu().getItem(2).setTitle(doctor_plu);
        }
        show_wall=sharedpreferences.getString("user_communication","1");
        MenuItem item_wall=navigationView.getMenu().getItem(9);
        // Only "0", in any letter case, hides the wall item; any other value, including the
        // default "1", shows it.
        if(show_wall.equalsIgnoreCase("0")){
            item_wall.setVisible(false);
        }else {
            item_wall.setVisible(true);
        }
        profilePic = (ImageView) header.findViewById(R.id.img);
        // The picture is loaded only when the saved flag is not "0"; onDrawerOpened repeats this
        // check with fresh values.
        if (!is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, profilePic, profile_path);
        }
        if(clientterm_plu!=null&&!clientterm_plu.equals("")) {
            try {
                // The first character is kept as is and the rest is lower-cased in the English
                // locale so device-specific case rules do not apply; for example "DOCTORS" becomes
                // "Doctors".
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.charAt(0) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.charAt(0) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                // If building the capitalised title throws, the title falls back to the raw
                // "Doctors" preference value.
                navigationView.getMenu().findItem(R.id.Client).setTitle(doctor_plu);
            }
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {
		/*Change background color of pressed item*/
                if(!menuItem.getTitle().equals("Synchronize")) {
                    menuItem.setChecked(!menuItem.isChecked());
                }else {
                    menuItem.setChecked(false);
                }
                // drawerLayout is assigned later in onCreate, but before any menu click can
                // arrive, so it is set by the time this runs.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId())
                {
		    /*	onclick Visit*/
                    case R.id.Visits:
                        Intent intent=new Intent(activity,VisitDrawer.class);
                        // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in the
                        // target screen will not return here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
		    /*	onclick Client*/
                    case R.id.Client:
                        new DataBaseHelper(SettingsDrawer.this).updateFilter(activity);
                        intent=new Intent(activity,ClientDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
		    /*	onclick Calendar View*/
                    case R.id.Calendar:
                        intent=new Intent(activity,VisitCalendarDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        break;
		    /*	onclick Claims View*/
                    case R.id.Claims:
                        intent=new Intent(activity,ClaimsFragment.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
		    /*	onclick Expenses View*/
                    case R.id.Expense:
                        intent=new Intent(activity,ExpensesForMonth.class);
                        // Opened without clearing flags and with empty "date" and "half" extras,
                        // so this screen stays on the back stack under it.
                        intent.putExtra("date","");
                        intent.putExtra("half","");
                        startActivity(intent);
                        break;
		    /*	onclick Logout*/
                    case R.id.Logout:
                        intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
		    /*	onclick Setting*/
                    case R.id.Settings:
                        // Choosing Settings restarts this same activity in a cleared task.
                        intent = new Intent(activity, SettingsDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
		    /*	onclick Home*/
                    case R.id.home:
                        intent = new Intent(activity, MainActivityDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.Wall:
                        intent = new Intent(activity, WallGroupListActivity.class);
                        startActivity(intent);
                        break;
		    /*	onclick command view*/
                    case R.id.command:
                        intent = new Intent(activity, CommandDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.cuznext:
                        intent = new Intent(activity, CuztomiseNext.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.Notification:
                        intent = new Intent(activity, NotificationDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.Quiz:
                        intent = new Intent(activity, QuizDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
		    /*	onclick sync operation*/
                    case R.id.Synchronize:
                        if(ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences sharedpreferences2 = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // An existing "Sync" or "Syncloc" key is taken to mean a sync is
                            // already recorded, so the progress bar and poller go to
                            // Utils.show_aleart instead of starting a new sync.
                            if(sharedpreferences2.contains("Sync")||sharedpreferences2.contains("Syncloc"))
                            {
                                Utils.show_aleart(activity,progressBar,m_Runnable);
                            }else
                            {
                                /*Start Sync*/
                                progressBar.setVisibility(View.VISIBLE);
                                // The counters are reset before the sync starts because m_Runnable
                                // hides the spinner only when all three of them read 1.
                                CommonUtilities.pendingCount=0;
                                CommonUtilities.unreadCount=0;
                                CommonUtilities.retryCount=0;
                                CommonUtilities.count_of_doctor=0;
                                Utils.start_sync_visit(getApplicationContext());
                                // Running the poller once starts its 5-second cycle, since each
                                // run posts the next one.
                                m_Runnable.run();
                            }
                        }else
                        {
                            Toast.makeText(activity,getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.hyperlinkk:
                        intent= new Intent(SettingsDrawer.this, MyTickets.class);
                        SettingsDrawer.this.startActivity(intent);
                        break;
                    case R.id.faq:
                        intent = new Intent(activity, FAQ_Drawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("set","FAQ");
                        startActivity(intent);
                        break;
                    case R.id.files:
                        intent=new Intent(activity,FileDrawer.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        break;
                    case R.id.Leave:
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            // The literal "null" designation sends the user to Leave_dash; any
                            // other value sends them to Leave_admin. Both screens need a network
                            // connection.
                            if (supervised_emp.equalsIgnoreCase("null")) {
                                Intent intent1 = new Intent(activity, Leave_dash.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                            } else {
                                Intent intent1 = new Intent(activity, Leave_admin.class);
                                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.sfc_add:
                        Intent intent1 = new Intent(activity, AllRoutes.class);
                        startActivity(intent1);
                        break;

                }
                // Returning false tells NavigationView not to mark the item as selected; the
                // checked state is managed by hand above.
                return false;
            }
        });
    /*		Setup Drawer Toggle of Toolbar*/
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,toolbar,R.string.app_name, R.string.app_name)
        {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                // These values are read again on each drawer open, so a profile picture saved
                // after onCreate appears without restarting the activity.
                is_profile_image=sharedpreferences.getString("is_profile_image", "0");
                profile_path=sharedpreferences.getString("profile_path", "");
                if(!is_profile_image.equalsIgnoreCase("0")){
                    DataBaseHelper.setImageHeader(activity,profilePic,profile_path);
                }

                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(mDrawerToggle);

        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        mDrawerToggle.syncState();

    }

    @Override
    public void onBackPressed()
    {
        // Back opens the home drawer in a cleared task instead of finishing this activity and
        // returning to the previous screen.
        Intent intent=new Intent(activity,MainActivityDrawer.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /*	Store list of all fragments found when the method is invoked*/
    List<WeakReference<Fragment>> fragList = new ArrayList<>();
    /*	Get the reference to fragments*/
    public List<Fragment> getActiveFragments()
    {
        // Builds a new list of only the fragments still reachable, skipping cleared references;
        // the result is empty when none remain.
        ArrayList<Fragment> ret = new ArrayList<>();
        for(WeakReference<Fragment> ref : fragList) {
            Fragment f = ref.get();
            if(f != null) {
                ret.add(f);
            }
        }
        return ret;
    }

    @Override
    public void onPause() {

        // Hides the spinner and removes any queued run of m_Runnable, which ends the 5-second
        // polling cycle.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }
    /*	Time interval for next request*/
    private final Runnable m_Runnable = new Runnable()
    {
        @Override
        public void run() {
            // Reposting comes first and does not depend on the counters, so polling continues
            // until onPause removes it. For example, counters at 1,1,1 hide the spinner and reset
            // to 0, and later ticks find zeros and do nothing.
            mHandler.postDelayed(m_Runnable,5000);
            if(CommonUtilities.pendingCount==1&&CommonUtilities.retryCount==1&&CommonUtilities.unreadCount==1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount=0;
                CommonUtilities.unreadCount=0;
                CommonUtilities.retryCount=0;
            }
        }
    };
}
