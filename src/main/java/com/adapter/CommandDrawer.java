/*
 * Sets up a screen whose main area shows the Commands fragment, framed by a toolbar and a side
 * navigation drawer that routes to the app's other screens. onCreate reads stored user settings
 * from the "MyPrefs" preferences and uses them to label, show or hide drawer items and header
 * views. It then wires the item listener and the drawer animations. The Synchronize item and the
 * m_Runnable poller share the toolbar spinner and the static counters in CommonUtilities: the item
 * resets the counters and starts polling, the poller hides the spinner when all three counters
 * reach 1, and onPause stops the polling.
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

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.galvorix.Commands;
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
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;

import java.util.Locale;

public class CommandDrawer  extends AppCompatActivity {

    /**
     * Assigned only near the end of onCreate; the item listener reads it when an item is tapped,
     * which happens after onCreate returns.
     */
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private NavigationView navigationView;
    TextView nametxt,positiontxt;
    /**
     * Created in onCreate on the main thread, so the posts made by m_Runnable run on the UI thread
     * where the spinner can be changed.
     */
    Handler mHandler;
    AppCompatActivity activity;
    /**
     * supervised_emp must stay non-null because onCreate and the Leave item call equalsIgnoreCase
     * on it; both its "" default and the stored fallback "" keep it non-null.
     */
    private String User_name,supervised_emp = "",show_wall,clientterm_plu;
    LinearLayout frame_tool_fragment;
    /**
     * Lives inside the toolbar; it is shown while a sync runs and hidden by m_Runnable or onPause.
     */
    private ProgressBar progressBar;
    String is_profile_image = "0",profile_path;
    /**
     * Stays 0 when no "dbname" key exists, so the route item is then not made visible.
     */
    int sfc_addition_by_employee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);
        mHandler = new Handler();

        // Kept as a field because the anonymous listener below uses it as the Context for intents
        // and toasts.
        this.activity=this;
        SharedPreferences sharedPreferences=getSharedPreferences("MyPrefs",MODE_PRIVATE);
        // All fields below keep their initial values unless the "dbname" key exists;
        // supervised_emp and is_profile_image start with the same defaults used below.
        if(sharedPreferences.contains("dbname")){
            User_name=sharedPreferences.getString("username",null);
            supervised_emp=sharedPreferences.getString("supervised_emp","");
            sharedPreferences.getString("role",null);
            sharedPreferences.getString("companyname","");
            show_wall=sharedPreferences.getString("show_all","1");
            is_profile_image=sharedPreferences.getString("is_profile_image","0");
            profile_path=sharedPreferences.getString("profile_path","");
            clientterm_plu=sharedPreferences.getString("Doctors","Clients");
            sfc_addition_by_employee = sharedPreferences.getInt("sfc_addition_by_employee", 0);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // User_name is still null here when the "dbname" key was missing.
        DataBaseHelper.setDateNameToToolbar(toolbar, User_name);
        TextView tbTitle=(TextView)toolbar.findViewById(R.id.txt);
        tbTitle.setVisibility(View.VISIBLE);
        // On tablets the title size comes from the pop_up_header_text_size dimension resource
        // instead of the layout default.
        if(getResources().getBoolean(R.bool.isTablet)){
            tbTitle.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        tbTitle.setText(R.string.commands);
        progressBar = toolbar.findViewById(R.id.progress_spinner);

        Commands commands = new Commands();
        // Each onCreate replaces whatever sits in R.id.frame with a new Commands fragment;
        // commit() applies the change asynchronously.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame,commands).commit();
        setTitle("");

        navigationView = findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);
        nametxt=header.findViewById(R.id.username);
        positiontxt=header.findViewById(R.id.position);
        nametxt.setText(User_name);
        frame_tool_fragment = findViewById(R.id.frame_tool_fragment);
        if(!supervised_emp.equalsIgnoreCase("null")){
            positiontxt.setText(sharedPreferences.getString("emp_designation",""));
        }else{
            positiontxt.setText(sharedPreferences.getString("emp_designation",""));
        }
        // Menu items here are addressed by position, so the indices 14, 0, 17, 2, 9 and 12 follow
        // the order of the menu resource and shift if items are added or reordered.
        navigationView.getMenu().getItem(14).setVisible(false);
        navigationView.getMenu().getItem(0).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);
        String clientterm=sharedPreferences.getString("Doctors","");
        // Only a non-empty stored "Doctors" term renames item 2; an empty or missing value keeps
        // the resource title.
        if(clientterm!=null && !clientterm.equals("")){
            navigationView.getMenu().getItem(2).setTitle(clientterm);
        }
        // show_wall now holds the "user_communication" setting, replacing the "show_all" value
        // read earlier; "0" hides item 9, and any other value makes item 12 visible.
        show_wall=sharedPreferences.getString("user_communication","1");
        if(show_wall.equalsIgnoreCase("0")){
            navigationView.getMenu().getItem(9).setVisible(false);
        }else{
            navigationView.getMenu().getItem(12).setVisible(true);
        }

        ImageView imgView=header.findViewById(R.id.img);
        // The header picture is loaded only when the flag differs from "0"; otherwise the layout's
        // default image stays.
        if(!is_profile_image.equalsIgnoreCase("0")){
            DataBaseHelper.setImageHeader(activity,imgView,profile_path);
        }

        // clientterm_plu is null when no "dbname" key exists, so the block is skipped; the
        // non-empty check guarantees that substring(0, 1) has a character to take.
        if(clientterm_plu!=null && !clientterm_plu.equals("")){
            try {
                Log.d("MainDrawer","OnTerm "+ clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                // Capitalises only the first letter, e.g. "DOCTORS" becomes "D" + "octors" =
                // "Doctors"; Locale.ENGLISH keeps the lower-casing independent of the device
                // language.
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));

            }catch (Exception e){
                e.printStackTrace();
                Log.d("MainDrawer","OnTerm "+ e.getLocalizedMessage());
                // On any failure the Client item falls back to the raw stored "Doctors" term,
                // which may be "".
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm);
            }
        }
        // Only a stored value of exactly 1 shows the route item; any other value leaves its
        // visibility as the menu resource defines it.
        if (sfc_addition_by_employee == 1) {
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }

        disableNavigationViewScrollbars(navigationView);

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Every item except Synchronize toggles its checked state, and Synchronize is
                // always unchecked; the test compares the displayed title text, not the item id.
                if(!menuItem.getTitle().equals("Synchronize")){
                    menuItem.setChecked(!menuItem.isChecked());
                }else{
                    menuItem.setChecked(false);
                }

                // Drawers close for every tapped item, including ones that have no case below.
                drawerLayout.closeDrawers();



                switch (menuItem.getItemId()) {
                    case R.id.home:
                        // Home is the only case that finishes this screen, so going back from the
                        // home screen does not return here.
                        Intent intent_home=new Intent(activity,MainActivityDrawer.class);
                        startActivity(intent_home);
                        activity.finish();
                        break;
                    case R.id.Wall:
                        Intent intent_wall=new Intent(activity, WallDrawer.class);
                        startActivity(intent_wall);
                        break;
                    case R.id.Client:
                        DataBaseHelper dbh=new DataBaseHelper(CommandDrawer.this);
                        dbh.updateFilter(activity);
                        Intent intent_client=new Intent(activity,ClientDrawer.class);
                        startActivity(intent_client);
                        break;
                    case R.id.command:
                        // Starts a new instance of this same screen on top of the current one,
                        // which stays in the back stack.
                        Intent intent_commnd=new Intent(activity,CommandDrawer.class);
                        startActivity(intent_commnd);
                        break;
                    case R.id.Synchronize:
                        // Without a network connection no sync starts and only a toast is shown.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences sharedPreferences=getSharedPreferences("MyPrefs",MODE_PRIVATE);
                            // If either key is present, control goes to Utils.show_aleart, which
                            // receives the spinner and the poller; otherwise the sync starts
                            // straight away.
                            if (sharedPreferences.contains("Sync")
                                    ||sharedPreferences.contains("Syncloc")
                            ) {
                                Utils.show_aleart(activity, progressBar,m_Runnable);
                            }else {
                                progressBar.setVisibility(View.VISIBLE);
                                // The counters are zeroed before the sync starts so that
                                // m_Runnable reacts only to completions from this run;
                                // count_of_doctor is reset here but is not touched by m_Runnable.
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor=0;
                                Utils.start_sync_visit(getApplicationContext());
                                // The first run posts the next check 5 s later, so polling begins
                                // immediately.
                                m_Runnable.run();
                            }
                        }else {
                            Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.Logout:

                        Intent intent_logout=new Intent(activity,LoginActivity.class);
                        startActivity(intent_logout);
                        break;

                    case R.id.Notification:
                        Intent intent_not=new Intent(activity,NotificationDrawer.class);
                        startActivity(intent_not);
                        break;

                    case R.id.Settings:
                        Intent intent_set=new Intent(activity,SettingsDrawer.class);
                        startActivity(intent_set);
                        break;

                    case R.id.Calendar:
                        Intent intent_cal=new Intent(activity,VisitCalendarDrawer.class);
                        startActivity(intent_cal);
                        break;
                    case R.id.Visits:
                        Intent intent_vis=new Intent(activity,VisitDrawer.class);
                        startActivity(intent_vis);
                        break;

                    case R.id.Expense:
                        Intent intent_exp=new Intent(activity,ExpensesForMonth.class);
                        // Both extras are passed as empty strings.
                        intent_exp.putExtra("date","");
                        intent_exp.putExtra("half", "");
                        startActivity(intent_exp);
                        break;

                    case R.id.Claims:

                        Intent intent_claim=new Intent(activity,ClaimsFragment.class);
                        startActivity(intent_claim);
                        break;

                    case R.id.Leave:
                        if(ConnectionDetector.checkNetworkStatus(activity)){
                            // Any stored value other than the text "null" (case-insensitive),
                            // including the default "", opens the admin leave screen; only "null"
                            // opens the employee dashboard.
                            if(!supervised_emp.equalsIgnoreCase("null")){
                                Intent iLeave_admin=new Intent(activity,Leave_admin.class);
                                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the leave
                                // screen in the task and removes the activities above it.
                                iLeave_admin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(iLeave_admin);
                            }else{
                                Intent intent=new Intent(activity,Leave_dash.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }else{
                            Toast.makeText(activity,getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                        }
                        break;

                    case R.id.faq:
                        Intent intent_faq=new Intent(activity,FAQ_Drawer.class);
                        intent_faq.putExtra("set","FAQ");
                        startActivity(intent_faq);
                        break;

                    case R.id.cuznext:
                        Intent intent_cus=new Intent(activity,CuztomiseNext.class);
                        startActivity(intent_cus);
                        break;

                    case R.id.files:
                        Intent intent_files=new Intent(activity,FileDrawer.class);
                        startActivity(intent_files);
                        break;

                    case R.id.Quiz:
                        Intent intent_quiz =new Intent(activity,QuizDrawer.class);
                        startActivity(intent_quiz);
                        break;
                    case R.id.sfc_add:
                        Intent intent_route=new Intent(activity,AllRoutes.class);
                        startActivity(intent_route);
                        break;
                    case R.id.hyperlinkk:
                        Intent intent_tick = new Intent(CommandDrawer.this,MyTickets.class);
                        startActivity(intent_tick);
                        break;
                }
                // Returning false tells NavigationView not to mark the item as selected itself;
                // the checked state is handled by the toggling above.
                return false;
            }
        });

        drawerLayout = findViewById(R.id.drawer);
        // The toggle connects the toolbar's drawer button to drawerLayout; its overridden
        // callbacks only defer to the superclass.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.app_name,R.string.app_name){

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };


        // setDrawerListener registers the toggle and addDrawerListener adds a second listener, so
        // both receive drawer events.
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState matches the toolbar indicator to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // slideOffset is divided by this value, so the content shrinks by at most one sixth
            // when the drawer is fully open.
            private float scaleFactor =6f;
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves and shrinks the content along with the drawer: for example, a 300 px
                // drawer at slideOffset 0.5 shifts it 150 px and scales it to 1 - 0.5 / 6 ≈ 0.917,
                // and at 1.0 the scale is ≈ 0.833.
                float slideX = drawerView.getWidth() * slideOffset;
                frame_tool_fragment.setTranslationX(slideX);


                frame_tool_fragment.setScaleX(1 - (slideOffset / scaleFactor));
                frame_tool_fragment.setScaleY(1 - (slideOffset / scaleFactor));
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
        // A transparent scrim and zero elevation leave the shifted content visible and unshaded
        // beside the open drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);
    }



    @Override
    public void onBackPressed() {
        // Delegates to the default back handling unchanged.
        super.onBackPressed();
    }

    // Re-posts itself every 5 s and hides the spinner once all sync parts report done
    private final Runnable m_Runnable = new Runnable()
    {
        public void run()

        {

            // The next run is posted before the check, so polling continues after the spinner is
            // hidden and stops only when onPause removes the callback.
            mHandler.postDelayed(m_Runnable,5000);
            // All three counters must equal exactly 1; a counter that has gone past 1 keeps the
            // spinner visible.
            if(CommonUtilities.pendingCount==1&&CommonUtilities.retryCount==1&&CommonUtilities.unreadCount==1){
                progressBar.setVisibility(View.GONE);
                // Resetting to 0 keeps later checks from hiding the spinner again until each
                // counter returns to 1.
                CommonUtilities.pendingCount=0;
                CommonUtilities.unreadCount=0;
                CommonUtilities.retryCount=0;
            }
        }
    };

    @Override
    public void onPause() {
        // Leaving the foreground hides the spinner and cancels any pending check; nothing in this
        // class restarts the polling on return.
        progressBar.setVisibility(View.GONE);
        this.mHandler.removeCallbacks(m_Runnable);

        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results to the superclass so that results of requests started from fragments
        // reach them.
        super.onActivityResult(requestCode, resultCode,data);
    }


    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            // Relies on the NavigationView's first child being its NavigationMenuView list; the
            // cast fails otherwise.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                // Hides only the vertical scrollbar; the menu still scrolls.
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

}
