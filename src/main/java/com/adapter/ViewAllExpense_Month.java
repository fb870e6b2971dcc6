/*
 * Shows one month's expenses by placing an Expense_particular_month fragment in the drawer
 * layout's frame, titled from an optional "month_string" extra. It fills the navigation drawer
 * header and menu from the "MyPrefs" shared preferences, and the drawer listener opens other
 * screens. On Synchronize it zeroes the CommonUtilities counters, starts location_service and runs
 * m_Runnable. That runnable re-checks every 5 seconds and hides the toolbar spinner once three of
 * the counters all read 1. onPause stops the polling, and Back leads to ExpensesForMonth.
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

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.navigation.NavigationView;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.Expense_particular_month;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.location_service;
import com.belnonia.sfc.AllRoutes;
import com.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ViewAllExpense_Month extends AppCompatActivity {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private  ProgressBar progressBar;
    /**
     * Set to this in onCreate so the anonymous drawer listener can use it as the Context for
     * intents, toasts and Utils.show_aleart.
     */
    AppCompatActivity activity;
    /**
     * Created in onCreate; m_Runnable reposts itself on it, and onPause removes those posts.
     */
    Handler mHandler;
    /**
     * The literal text "null" (any case) marks a plain employee. Any other value, including this
     * default "" when "dbname" is absent, gets the manager label and opens Leave_admin.
     */
    private String supervised_emp = "";
    TextView nametxt, positiontxt;
    private String User_name;
    /**
     * First read from "show_all" in onCreate but overwritten from "user_communication" before use,
     * so only the later key decides the Wall item.
     */
    private String show_wall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        mHandler=new Handler();
        activity=this;
        // Values are only read when "dbname" is stored; otherwise User_name stays null and
        // supervised_emp stays "".
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (pref.contains("dbname")) {
           User_name = pref.getString("username", null);
            supervised_emp = pref.getString("supervised_emp", "");
            pref.getString("role", null);
            pref.getString("companyname", "");
            show_wall =pref.getString("show_all", "1");
        }
        // May be null when the activity was started without extras, hence the null check before
        // reading "month_string".
        Bundle extras = getIntent().getExtras();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt=(TextView)toolbar.findViewById(R.id.txt);
        txt.setVisibility(View.VISIBLE);
        // On tablets the title gets a larger pixel size from a dimension resource.
        if(getResources().getBoolean(R.bool.isTablet)){
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        // The default title is replaced only when the caller passed "month_string".
        txt.setText(R.string.view_expenses);
        if(extras!=null){
            if (extras.containsKey("month_string")) {
                txt.setText(extras.getString("month_string"));
            }
        }
        // The spinner lives in the toolbar and is shown and hidden only by the Synchronize flow,
        // m_Runnable and onPause.
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        Expense_particular_month cust_list = new Expense_particular_month();
        // Replaces whatever is in R.id.frame with the expense list; commit() applies the change
        // asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, cust_list).commit();
        setTitle("");
        navigationView=(NavigationView)findViewById(R.id.navigation_view);
        View headerView = navigationView.getHeaderView(0);
        nametxt = (TextView) headerView.findViewById(R.id.username);
        positiontxt = (TextView) headerView.findViewById(R.id.position);
        nametxt.setText(User_name);

        if (!supervised_emp.equalsIgnoreCase("null")) {
            positiontxt.setText(R.string.manager);
        }
        else
        {
            positiontxt.setText(R.string.employee);

        }
        // Menu items are addressed by position, not id, so reordering the menu resource changes
        // which entries are checked, hidden or retitled.
        navigationView.getMenu().getItem(0).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);
       // A non-empty "Doctors" preference renames the item at position 2.
       String doctors= pref.getString("Doctors","");
        if (doctors != null && !doctors.equals(""))
            navigationView.getMenu().getItem(2).setTitle(doctors);
        navigationView.getMenu().getItem(13).setVisible(false);
        show_wall = pref.getString("user_communication","1");
        // Only the exact value "0" (any case) hides the item at position 9; a missing key defaults
        // to "1" and shows it.
        if(show_wall.equalsIgnoreCase("0")){
            navigationView.getMenu().getItem(9).setVisible(false);
        }else{
            navigationView.getMenu().getItem(9).setVisible(true);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every item except the one titled "Synchronize" toggles its checked state;
                // Synchronize is always left unchecked, since it runs an action rather than
                // opening a screen.
                if(!menuItem.getTitle().equals("Synchronize")) {
                    menuItem.setChecked(!menuItem.isChecked());
                }else{
                    menuItem.setChecked(false);
                }
                // The drawer is closed before navigating, whichever item was chosen.
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()){
                    case R.id.Calendar:
                        //calendar
                        Intent calendar=new Intent(activity,VisitCalendarDrawer.class);
                        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from
                        // the target cannot return here. Expense, Leave, sfc_add and Claims are
                        // started without flags and stack on top instead.
                        calendar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(calendar);
                        break;

                    case R.id.Client:
                        // The DataBaseHelper filter update runs before the client list opens.
                        new DataBaseHelper(ViewAllExpense_Month.this).updateFilter(activity);
                        Intent in1=new Intent(activity,ClientDrawer.class);
                        in1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(in1);
                        break;

                    case R.id.Visits:
                        Intent in3=new Intent(activity,VisitDrawer.class);
                        in3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(in3);
                        break;

                    case R.id.home:
                        Intent call =new Intent(activity, MainActivityDrawer.class);
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(call);
                        break;
                    case R.id.Logout:
                        Intent log=new Intent(activity,LoginActivity.class);
                        log.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(log);
                        break;

                    case R.id.Expense:
                        Intent Expense_Claim= new Intent(activity, ExpensesForMonth.class);
                        // Empty "date" and "half" extras are passed, the same as onBackPressed
                        // does.
                        Expense_Claim.putExtra("date","");
                        Expense_Claim.putExtra("half","");
                        startActivity(Expense_Claim);
                        break;

                    case R.id.Quiz:
                        Intent quiz =new Intent(activity, QuizDrawer.class);
                        quiz.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(quiz);
                        break;

                    case  R.id.Leave:
                        // Leave screens need a network connection; without one only a toast
                        // appears.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            if (!supervised_emp.equalsIgnoreCase("null")) {
                                Intent leave_admin = new Intent(activity, Leave_admin.class);
                                startActivity(leave_admin);
                            } else {
                                Intent leave = new Intent(activity, Leave_dash.class);
                                startActivity(leave);
                            }
                        }else{
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();

                        }
                        break;

                    case R.id.Notification:
                        Intent not =new Intent(activity,NotificationDrawer.class);
                        not.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(not);
                        break;

                    case R.id.Wall:
                        Intent wall =new Intent(activity,WallDrawer.class);
                        wall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(wall);
                        break;

                    case R.id.command:
                        Intent command =new Intent(activity,CommandDrawer.class);
                        command.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(command);
                        break;

                    case R.id.sfc_add:
                        Intent sfc_add =new Intent(activity, AllRoutes.class);
                        startActivity(sfc_add);
                        break;

                    case R.id.cuznext:
                        Intent cuztmsenext =new Intent(activity,CuztomiseNext.class);
                        cuztmsenext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(cuztmsenext);
                        break;

                    case R.id.files:
                        Intent file =new Intent(activity, FileDrawer.class);
                        file.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(file);
                        break;

                    case  R.id.hyperlinkk:
                        Intent support=new Intent(activity,FAQ_Drawer.class);
                        support.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        support.putExtra("set","SUPPORT");
                        startActivity(support);
                        break;

                    case  R.id.faq:
                        Intent faq= new Intent(activity,FAQ_Drawer.class);
                        faq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        faq.putExtra("set","FAQ");
                        startActivity(faq);
                        break;

                    case  R.id.Settings:
                        Intent set=new Intent(activity,SettingsDrawer.class);
                        set.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(set);
                        break;

                    case R.id.Claims:
                        Intent claim = new Intent(activity, ClaimsFragment.class);
                        startActivity(claim);
                        break;

                    case R.id.Synchronize:

                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // Either marker key means an earlier sync is recorded. The value
                            // returned by diffrencebetweenTimeStamp for the current time then
                            // decides between forcing a new sync and asking the user.
                            if (pref.contains("Sync") || pref.contains("Syncloc")) {
                                String currentTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                                DataBaseHelper dbase=new DataBaseHelper(ViewAllExpense_Month.this);
                                int date=dbase.diffrencebetweenTimeStamp(currentTimeString);

                                Log.d("date while sync", "," + date);

                                // At 30 or more, both markers are removed, a history row is
                                // written through updatesynchistory, and the sync restarts. For
                                // example 45 restarts it, while 12 goes to Utils.show_aleart with
                                // the spinner and runnable.
                                if (date >= 30) {

                                    SharedPreferences pref1 = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref1.edit();
                                    editor.remove("Sync");
                                    editor.remove("Syncloc");

                                    editor.commit();
                                    dbase.updatesynchistory(currentTimeString, "1", "0", "Greater than 20 minutes",activity);
                                    progressBar.setVisibility(View.VISIBLE);
                                    // The counters are zeroed first so m_Runnable waits for fresh
                                    // completion signals, not leftovers from a previous sync.
                                    CommonUtilities.pendingCount = 0;
                                    CommonUtilities.unreadCount = 0;
                                    CommonUtilities.retryCount = 0;
                                    CommonUtilities.count_of_doctor=0;
                                    // Calling run() directly checks at once and schedules the next
                                    // check 5 seconds later.
                                    m_Runnable.run();

                                    Intent in = new Intent(activity, location_service.class);
                                    startService(in);

                                } else {
                                    Utils.show_aleart(activity,progressBar,m_Runnable);
                                }

                            } else {
                                // With no marker present the sync starts straight away with the
                                // same reset, service start and polling.
                                progressBar.setVisibility(View.VISIBLE);
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor=0;
                                Intent in = new Intent(activity, location_service.class);
                                startService(in);
                                m_Runnable.run();
                            }
                        }else{
                            // Without network the markers are cleared anyway, so the next attempt
                            // with a connection skips the time check.
                            SharedPreferences pref1 = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref1.edit();
                            editor.remove("Sync");
                            editor.remove("Syncloc");
                            editor.commit();
                            Toast.makeText(activity,getString(R.string.internet_error),Toast.LENGTH_LONG).show();

                        }
                        break;

                }
                // Returning false means NavigationView does not mark the item as selected itself;
                // checked state is handled manually at the top of the listener.
                return false;
            }
        });
        // Assigned after the listener is installed; this works because the listener reads
        // drawerLayout only when an item is tapped, after onCreate has finished.
        drawerLayout=(DrawerLayout)findViewById(R.id.drawer);
        ActionBarDrawerToggle t=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(t);
        // Draws the toolbar's drawer indicator to match the drawer's current open or closed state.
        t.syncState();
    }
    /**
     * Built at construction, before onCreate, but it touches the handler and spinner only when
     * run, which happens after onCreate. It keeps polling until onPause removes it; reaching the
     * done state hides the spinner but does not stop it.
     */
    private final Runnable m_Runnable = new Runnable()
    {
        public void run()

        {

            // Rescheduling comes before the check, so polling continues even after the spinner is
            // hidden. Each extra direct run() adds another chain of posts, and removeCallbacks
            // clears them all.
            ViewAllExpense_Month.this.mHandler.postDelayed(m_Runnable, 5000);
            // All three must be exactly 1. For example pending 1, retry 1, unread 0 leaves the
            // spinner visible until a later check; count_of_doctor is not part of this test.
            if(CommonUtilities.pendingCount==1 && CommonUtilities.retryCount==1 && CommonUtilities.unreadCount==1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }

        }
    };
    @Override
    public void onBackPressed() {
        // super finishes this activity first, then ExpensesForMonth is started with empty extras,
        // so Back always leads to the month list.
        super.onBackPressed();
        Intent dash=new Intent(activity, ExpensesForMonth.class);
        dash.putExtra("date","");
        dash.putExtra("half","");
        startActivity(dash);
    }

    @Override

    public void onPause() {
        // Hides the spinner and removes every pending post of m_Runnable, stopping the polling.
        // Nothing restarts it on return, so a sync still running then shows no spinner.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }


}
