/*
 * Shows the quiz list inside a navigation-drawer screen and sends each drawer item to another
 * screen. onCreate reads the saved login details from the "MyPrefs" preferences, then sets the
 * toolbar title, the drawer header and which menu items show or what they are titled. It then
 * attaches a listener that starts the screen for each tapped item. Synchronize starts a sync and a
 * Runnable that checks shared counters in CommonUtilities every five seconds, hiding the toolbar
 * spinner once all three read 1. onPause cancels that check, and Back either takes the default
 * action or reopens the dashboard as a fresh task.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.navigation.NavigationView;
import com.lanlelin.Quiz_List_fragment;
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
import com.ralmevia.wall_views.WallGroupListActivity;

import java.util.Locale;

public class QuizDrawer extends AppCompatActivity {

    private String term_quiz;
    private String User_name;
    /**
     * Starts as an empty string rather than null, so the equalsIgnoreCase("null") checks below
     * still run when no login details are stored; an empty value does not match "null".
     */
    private String supervised_emp = "";
    private Toolbar toolbar;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Holds this activity as the Context for intents and helper calls made from inside the
     * anonymous listener.
     */
    AppCompatActivity activity;
    TextView positiontxt;
    TextView nametxt;
    String is_profile_image = "0";
    String profile_path;
    private String clientterm_plu;
    /**
     * Created in onCreate on the main thread, so the polling Runnable runs on the UI thread and
     * can change the progress bar.
     */
    Handler mHandler ;
    private ProgressBar progressBar;
    int sfc_addition_by_employee;
    private String show_wall;

    /**
     * Reposts itself before checking, so the check repeats every 5000 ms until onPause removes it;
     * e.g. pending 1, retry 1, unread 0 keeps the spinner and checks again 5 s later, while 1, 1,
     * 1 hides it and resets all three.
     */
    private final Runnable m_Runnable = new Runnable() {

        @Override
        public void run() {
            QuizDrawer.this.mHandler.postDelayed(m_Runnable, 5000);
            // Hide the spinner once all sync parts have reported completion
            if(CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1){
                progressBar.setVisibility(View.GONE);
                // Resetting to 0 stops the condition from matching on later ticks until each
                // counter is set to 1 again.
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newdrawer_layout);

        mHandler = new Handler() ;
        activity = this;

        // Access the Shared Preferences
        SharedPreferences shared_login_details = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        // Without a stored "dbname" these fields keep their initial values, and the setup below
        // reads them.
        if(shared_login_details.contains("dbname")){

            // Defaults to null when the key is missing, and that value is passed on to the toolbar
            // helper and the header name.
            User_name = shared_login_details.getString("username",null);
            supervised_emp = shared_login_details.getString("supervised_emp","");
            shared_login_details.getString("role", null);
            // Falls back to the literal "Quiz", which becomes the toolbar title below.
            term_quiz=shared_login_details.getString("Quiz","Quiz");
             is_profile_image=shared_login_details.getString("is_profile_image","0");
             profile_path=shared_login_details.getString("profile_path","");

            // Plural client term, default "Clients", recased later for the Client menu item title.
            clientterm_plu = shared_login_details.getString("Doctors","Clients");

            // Only a stored value of 1 reveals the sfc_add menu item below.
            sfc_addition_by_employee = shared_login_details.getInt("sfc_addition_by_employee",0);
        }



        /**
         * For Get Toolbar
         */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        /**
         * For Set toolbar Title
         */
        DataBaseHelper.setDateNameToToolbar(toolbar, User_name);
        TextView title = (TextView) toolbar.findViewById(R.id.txt);
        title.setVisibility(View.VISIBLE);
        // On tablets the title size is set in raw pixels from the dimension resource; both
        // branches show the same quiz term.
        if (getResources().getBoolean(R.bool.isTablet)) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            title.setText(term_quiz);
        } else {
            title.setText(term_quiz);
        }
        // Blanks the default activity title so only the custom title view in the toolbar shows
        // text.
        this.setTitle("");

        // The spinner sits inside the toolbar; a sync start shows it, and the poll or onPause
        // hides it.
        progressBar = (ProgressBar)toolbar.findViewById(R.id.progress_spinner);

        Quiz_List_fragment quiz_list_fragment = new Quiz_List_fragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever occupies the frame container with a new quiz list; commit schedules
        // the change rather than applying it at once.
        transaction.replace(R.id.frame, quiz_list_fragment).commit();



        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);
        nametxt = (TextView)header.findViewById(R.id.username);
        positiontxt = (TextView)header.findViewById(R.id.position);
        nametxt.setText(User_name);
        ImageView img =(ImageView)header.findViewById(R.id.img);

        // The header image is loaded only when the stored flag is not "0"; a missing flag defaults
        // to "0" and leaves the layout's image.
        if(!is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, img, profile_path);
        }
        if(!supervised_emp.equalsIgnoreCase("null")) {
            positiontxt.setText(shared_login_details.getString("emp_designation",""));
        }else{
            positiontxt.setText(shared_login_details.getString("emp_designation",""));
        }

        // Menu items here are addressed by position, so reordering the drawer menu resource
        // changes which items these calls hide or check.
        navigationView.getMenu().getItem(14).setVisible(false);
        navigationView.getMenu().getItem(10).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);

        String Doctors = shared_login_details.getString("Doctors","");
        // A non-empty Doctors preference replaces the title of the item at position 2.
        if(Doctors != null && !Doctors.equals(""))
            navigationView.getMenu().getItem(2).setTitle(Doctors);
        show_wall = shared_login_details.getString("user_communication", "1");
        // A user_communication value of "0" hides item 9; any other value, including the default
        // "1", shows it.
        if(show_wall.equalsIgnoreCase("0")){
            navigationView.getMenu().getItem(9).setVisible(false);
        }else{
            navigationView.getMenu().getItem(9).setVisible(true);
        }

        if(clientterm_plu != null && !clientterm_plu.equals(""))
        {
            try {
                // Capitalises only the first letter, e.g. "CLIENTS" becomes "C" + "lients" =
                // "Clients"; Locale.ENGLISH keeps the lowercasing independent of the device
                // language.
                Log.d("MainDrawer", "OnTerm "+clientterm_plu.substring(0,1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0,1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            }
            catch (Exception e)
            {
                // Any failure while building or setting the title falls back to the raw Doctors
                // preference as the title.
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm "+e.getLocalizedMessage());
                navigationView.getMenu().findItem(R.id.Client).setTitle(Doctors);
            }

        }
        // Any value other than 1 leaves the item's visibility as the menu resource defines it.
        if(sfc_addition_by_employee == 1){
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every tapped item except one titled "Synchronize" flips its checked state;
                // Synchronize is always left unchecked because it runs an action rather than
                // opening a screen.
                if(!menuItem.getTitle().equals("Synchronize")) {
                    if (menuItem.isChecked()) menuItem.setChecked(false);
                    else menuItem.setChecked(true);
                }else{
                    menuItem.setChecked(false);
                }
                drawerLayout.closeDrawers();
                switch (menuItem.getItemId()) {
                    case R.id.home:
                        Intent intent=new Intent(activity,MainActivityDrawer.class);
                        startActivity(intent);
                        break;
                    case R.id.command:
                        Intent intentm=new Intent(activity,CommandDrawer.class);
                        startActivity(intentm);
                        break;
                    case R.id.Settings:
                        Intent intentsettings=new Intent(activity,SettingsDrawer.class);
                        startActivity(intentsettings);
                        break;
                    case R.id.Notification:
                        Intent intentnoti=new Intent(activity,NotificationDrawer.class);
                        startActivity(intentnoti);
                        break;
                    case R.id.files:
                        Intent intentfile=new Intent(activity, FileDrawer.class);
                        startActivity(intentfile);
                        break;
                    case R.id.faq:
                        Intent intentfaq=new Intent(activity,FAQ_Drawer.class);
                        intentfaq.putExtra("set","FAQ");
                        startActivity(intentfaq);
                        break;
                    case R.id.cuznext:
                        Intent intentcuzt=new Intent(activity,CuztomiseNext.class);
                        startActivity(intentcuzt);
                        break;
                    case R.id.Logout:
                        Intent intentlog=new Intent(activity,LoginActivity.class);
                        startActivity(intentlog);
                        break;
                    case R.id.Client:
                        // The client filter is updated through DataBaseHelper before the client
                        // list opens.
                        DataBaseHelper dbhelp= new DataBaseHelper(QuizDrawer.this);
                        dbhelp.updateFilter(activity);
                        Intent intentclnt=new Intent(activity,ClientDrawer.class);
                        startActivity(intentclnt);
                        break;
                    case R.id.Visits:
                        Intent intentvisits=new Intent(activity,VisitDrawer.class);
                        startActivity(intentvisits);
                        break;
                    case R.id.Leave:
                        // Leave screens need a network connection; without one a toast shows and
                        // nothing opens.
                        if(ConnectionDetector.checkNetworkStatus(QuizDrawer.this.activity)) {
                            // Compared against the literal text "null": a stored "null" opens
                            // Leave_dash, while any other value, including the empty default,
                            // opens Leave_admin.
                            if (!supervised_emp.equalsIgnoreCase("null")) {

                                Intent intentl = new Intent(activity, Leave_admin.class);
                                startActivity(intentl);
                            } else {


                                Intent intentl = new Intent(activity, Leave_dash.class);

                                startActivity(intentl);
                            }
                        }else {
                            Toast.makeText(QuizDrawer.this.activity, QuizDrawer.this.getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                        }
                        break;
                    case R.id.Expense:
                        Intent intentExp = new Intent(activity, ExpensesForMonth.class);
                        // Empty date and half extras are passed rather than left out.
                        intentExp.putExtra("date", "");
                        intentExp.putExtra("half", "");
                        startActivity(intentExp);
                        break;
                    case R.id.Claims:
                        Intent intentclms=new Intent(activity, ClaimsFragment.class);
                        startActivity(intentclms);
                        break;
                
                    case R.id.hyperlinkk:
                        startActivity(new Intent(QuizDrawer.this, MyTickets.class));
                        break;
                    case R.id.Quiz:
                        // Starts a fresh instance of this screen and finishes the current one, so
                        // the quiz list reloads without a duplicate left on the back stack.
                        startActivity(new Intent(activity, QuizDrawer.class));
                        finish();
                        break;
                    case R.id.Synchronize: {
                        if(ConnectionDetector.checkNetworkStatus(QuizDrawer.this.activity)) {
                            SharedPreferences shared_login_details = getSharedPreferences("MyPrefs", MODE_PRIVATE);
                            // A new sync starts only when neither a "Sync" nor a "Syncloc" key
                            // exists; otherwise Utils.show_aleart receives the spinner and the
                            // poll Runnable.
                            if(!shared_login_details.contains("Sync") && !shared_login_details.contains("Syncloc")){

                                progressBar.setVisibility(View.VISIBLE);
                                // The counters are cleared first so the poll cannot match values
                                // left over from an earlier run.
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities. unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Utils.start_sync_visit(getApplicationContext());
                                // Calling run directly does the first check at once and schedules
                                // the next one 5 seconds later, which starts the poll loop.
                                m_Runnable.run();
                            }else{
                                Utils.show_aleart(QuizDrawer.this.activity, progressBar, m_Runnable);
                            }

                        }
                        else {

                            Toast.makeText(QuizDrawer.this.activity, QuizDrawer.this.getString(R.string.internet_error),Toast.LENGTH_LONG).show();
                        }
                        break;
                    }

                    case R.id.sfc_add:
                        Intent intentroutes=new Intent(activity, AllRoutes.class);
                        startActivity(intentroutes);
                        break;
                    case R.id.Wall:
                        Intent intentwall=new Intent(activity, WallGroupListActivity.class);
                        startActivity(intentwall);
                        break;
                    case R.id.Calendar:
                        Intent intentcal=new Intent(activity,VisitCalendarDrawer.class);
                        startActivity(intentcal);
                        break;
                }
                // Returning false tells NavigationView not to show the tapped item as the selected
                // item.
                return false;
            }
        });
        // Assigned after the listener is registered; the listener reads this field only when an
        // item is tapped, and by then it is set.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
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

    }

    @Override
    public void onBackPressed() {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.frame);
        Log.d("getClild Count", frameLayout.getChildCount() + "");
        // With exactly two children in the fragment frame the default back handling runs; any
        // other count opens the dashboard instead.
        if (frameLayout.getChildCount() == 2) {
            super.onBackPressed();
        }else{

            Intent intentdash = new Intent(activity, MainActivityDrawer.class);
            // NEW_TASK with CLEAR_TASK removes every activity in the current task, so the
            // dashboard becomes the only screen and Back cannot return here.
            intentdash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intentdash);

        }

    }

    @Override
    public void onPause() {
        // Hides the spinner and removes any queued poll, stopping the five-second loop while the
        // screen is not in the foreground.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }
}
