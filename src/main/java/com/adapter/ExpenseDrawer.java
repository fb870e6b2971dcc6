/*
 * Hosts the expense screens inside a navigation drawer. onCreate reads the signed-in user's
 * settings from the "MyPrefs" shared preferences, puts the expense_halfs fragment into the frame
 * container, and shows, hides or renames drawer items based on those settings. Picking a drawer
 * item opens another activity. Synchronize instead starts a sync and runs m_Runnable, which
 * reposts itself on mHandler until onPause removes it. Fields filled in onCreate are later read by
 * the drawer listener, the back handling and getUnsyncedRows, so they must be set before the menu
 * is used.
 */
package com.adapter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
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
import com.belnonia.fragments.expense_halfs;
import com.belnonia.sfc.AllRoutes;
import com.utils.Utils;

public class ExpenseDrawer extends AppCompatActivity {

    /**
     * Assigned near the end of onCreate, after the listener that calls closeDrawers on it is
     * registered. The listener only fires on a user tap, and by then this field is set.
     */
    private DrawerLayout drawerLayout;
    /**
     * supervised_emp is compared with the literal text "null" to pick the leave screen. An empty
     * default counts as "not null", so it opens the admin screen.
     */
    private String User_name,supervised_emp = "";
    private NavigationView navigationView;
    TextView nametxt , positiontxt;
    public Toolbar toolbar;
    AppCompatActivity activity;
    /**
     * Only "0", compared case-insensitively, hides drawer item 9. Any other value, or a missing
     * key, shows it.
     */
    private String show_wall;
    private ProgressBar progressBar;
    /**
     * Created in onCreate, so it posts to the main thread that runs onCreate. The progress bar can
     * therefore be changed from m_Runnable.
     */
    Handler mHandler;
    String clientterm_plu;
    String is_profile_image = "0",profile_path;
    /**
     * "1" makes getUnsyncedRows pop the unsynced-data dialog on start. It stays null when "dbname"
     * is absent.
     */
    private String sync_alert;
    /**
     * Only the value 1 makes the sfc_add drawer item visible.
     */
    int sfc_addition_by_employee;

    @Override
    public void onBackPressed() {
        FrameLayout f = (FrameLayout) findViewById(R.id.frame);
        Log.d("getClild Count",""+f.getChildCount());
        if (f.getChildCount() == 1) {
            Intent intent = new Intent(activity, MainActivityDrawer.class);
            // NEW_TASK with CLEAR_TASK empties the current task, so this activity is not on the
            // back stack behind MainActivityDrawer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else if(f.getChildCount() == 3){
            TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtdate);
            // Applies the same tablet title styling as onCreate, because going back returns to the
            // base expense screen.
            if(getResources().getBoolean(R.bool.isTablet)){
                txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
            }
            txtTitle.setText(getString(R.string.expenses));
            super.onBackPressed();
        }else{
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_drawer_main);
        mHandler = new Handler();
        activity = this;
        SharedPreferences prefs = getSharedPreferences(
                "MyPrefs", MODE_PRIVATE);
        // The fields below are filled only when "dbname" is stored; otherwise they keep their
        // initial values, and supervised_emp and is_profile_image start with the same defaults
        // used below.
        if (prefs.contains("dbname")) {
            User_name = prefs.getString("username", null);
            supervised_emp = prefs.getString("supervised_emp","");
            // The role value is read but its result is discarded.
            prefs.getString("role", null);
            is_profile_image=prefs.getString("is_profile_image","0");
            profile_path=prefs.getString("profile_path","");
            // Defaults to "Clients" for the Client item title set later. The later read of
            // "Doctors" defaults to "", so item 2 is renamed only when the key holds a non-empty
            // value.
            clientterm_plu = prefs.getString("Doctors","Clients");
            sfc_addition_by_employee =prefs.getInt("sfc_addition_by_employee",0);
            if(prefs.contains("sync_alert")){
                sync_alert=prefs.getString("sync_alert","0");
            }else{
                sync_alert = "0";
            }

        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DataBaseHelper.setDateNameToToolbar(toolbar,User_name);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txtdate);
        if(getResources().getBoolean(R.bool.isTablet)){
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.pop_up_header_text_size));
        }
        txtTitle.setText(getString(R.string.expenses));
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        // Passing true allows the start-up dialog; the icon's click listener always shows it
        // regardless.
        getUnsyncedRows(toolbar, true);
        Fragment fragment = new expense_halfs();
        // Allows the fragment to add its own entries to the options menu inflated in
        // onCreateOptionsMenu.
        fragment.setHasOptionsMenu(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        setTitle("");
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);
        nametxt =  (TextView) header.findViewById(R.id.username);
        if(sfc_addition_by_employee==1){
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }
        positiontxt = (TextView) header.findViewById(R.id.position);
        nametxt.setText(User_name);

        // Both branches read the same emp_designation key, so the header text is the same whatever
        // supervised_emp holds.
        if(!supervised_emp.equalsIgnoreCase("null")){
            String designation = prefs.getString("emp_designation","");
            positiontxt.setText(designation);
        }else{
            String desination = prefs.getString("emp_designation","");
            positiontxt.setText(desination);
        }
        // Items are addressed by position in the drawer menu. Reordering the menu resource changes
        // which entries indices 13, 7 and 17 hide or check.
        navigationView.getMenu().getItem(13).setVisible(false);
        navigationView.getMenu().getItem(7).setChecked(true);
        navigationView.getMenu().getItem(17).setVisible(false);
        String clientterm = prefs.getString("Doctors","");

        if (clientterm != null && !clientterm.equals("")) {
            navigationView.getMenu().getItem(2).setTitle(clientterm);
        }

        show_wall = prefs.getString("user_communication", "1");
        if (show_wall.equalsIgnoreCase("0")) {
            navigationView.getMenu().getItem(9).setVisible(false);
        } else {
            navigationView.getMenu().getItem(9).setVisible(true);
        }


        ImageView imageView = (ImageView)header.findViewById(R.id.img);
        // Any value other than "0" loads the header image from profile_path. The default is "0",
        // so no image is loaded when the key is missing.
        if(!is_profile_image.equalsIgnoreCase("0")){
            DataBaseHelper.setImageHeader(activity,imageView,profile_path);
        }

        navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu);


        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                // Compares the title with the literal "Synchronize". That item is always left
                // unchecked, while every other item flips its checked state.
                if(!menuItem.getTitle().equals("Synchronize")) {
                    menuItem.setChecked(!menuItem.isChecked());
                }
                else {
                    menuItem.setChecked(false);
                }
                // The drawer is closed before the selected screen opens.
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    case R.id.files:

                        setTitle("Files");
                        Intent intent_file = new Intent(activity,FileDrawer.class);
                        startActivity(intent_file);
                        break;
                    case R.id.Notification:

                        Intent intent_notify = new Intent(activity,NotificationDrawer.class);
                        startActivity(intent_notify);

                        break;
                    case R.id.home:
                        Intent in = new Intent(activity,MainActivityDrawer.class);
                        startActivity(in);
                        break;
                    // Opens the month's expenses with empty date and half extras and finishes this
                    // activity. hyperlinkk opens the same screen with the same extras but keeps
                    // this activity.
                    case R.id.Expense:
                        Intent intent = new Intent(activity,ExpensesForMonth.class);
                        intent.putExtra("date","");
                        intent.putExtra("half","");
                        startActivity(intent);
                        finish();
                        break;

                    case R.id.sfc_add:
                        {
                            Intent i = new Intent(activity,AllRoutes.class);
                            startActivity(i);
                            break;
                        }
                    case R.id.Settings:
                        Intent intent2 = new Intent(activity, SettingsDrawer.class);
                        startActivity(intent2);
                        break;
                    case R.id.command:
                        Intent i = new Intent(activity, CommandDrawer.class);
                        startActivity(i);
                        break;
                    case R.id.cuznext:
                        Intent i1 = new Intent(activity, CuztomiseNext.class);
                        startActivity(i1);
                        break;
                    case R.id.Claims:
                        Intent intent4 = new Intent(activity, ClaimsFragment.class);
                        startActivity(intent4);
                        break;
                    case R.id.Client:
                        // Calls updateFilter on a fresh helper before ClientDrawer starts.
                        DataBaseHelper selectedFilterDatabase = new DataBaseHelper(ExpenseDrawer.this);
                        selectedFilterDatabase.updateFilter(activity);
                        Intent intent5 = new Intent(activity, ClientDrawer.class);
                        startActivity(intent5);
                        break;
                    case R.id.Calendar:
                        Intent intent6 = new Intent(activity, VisitCalendarDrawer.class);
                        startActivity(intent6);
                        break;
                    case R.id.hyperlinkk:
                        Intent intent_hy = new Intent(activity,ExpensesForMonth.class);
                        intent_hy.putExtra("date","");
                        intent_hy.putExtra("half","");
                        startActivity(intent_hy);
                        break;
                    case R.id.Leave:
                        // Leave needs a network connection; without one only a toast is shown.
                        // With a connection, a supervised_emp of "" opens Leave_admin, while a
                        // stored "null" opens Leave_dash.
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            if(!supervised_emp.equalsIgnoreCase("null")){
                                Intent i2= new Intent(activity,Leave_admin.class);
                                startActivity(i2);
                            }else {

                                Intent i_new = new Intent(activity, Leave_dash.class);
                                startActivity(i_new);

                            }
                        } else {
                            Toast.makeText(activity, getString(R.string.internet_error),
                                    Toast.LENGTH_LONG).show();
                        }

                        break;
                    case R.id.Wall:
                        Intent i3 = new Intent(activity, WallDrawer.class);
                        startActivity(i3);
                        break;
                    case R.id.faq:
                        Intent i4 = new Intent(activity, FAQ_Drawer.class);
                        i4.putExtra("set","FAQ");
                        startActivity(i4);
                        break;
                    case R.id.Visits:
                        Intent i5 = new Intent(activity, VisitDrawer.class);
                        startActivity(i5);
                        break;
                    case R.id.Quiz:
                        Intent i6 = new Intent(activity, QuizDrawer.class);
                        startActivity(i6);
                        break;
                    case R.id.Logout:
                        Intent i7 = new Intent(activity, LoginActivity.class);
                        // Clears the task, so back from the login screen does not return here.
                        i7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i7);
                        break;
                    case R.id.Synchronize:
                        if (ConnectionDetector.checkNetworkStatus(activity)) {
                            SharedPreferences prefs = getSharedPreferences(
                                    "MyPrefs", ExpenseDrawer.this.MODE_PRIVATE);
                            // When either the "Sync" or "Syncloc" key exists, Utils.show_aleart
                            // gets the spinner and the polling runnable. Otherwise the four
                            // counters are zeroed, the sync starts, and m_Runnable runs at once so
                            // polling begins.
                            if (prefs.contains("Sync") || prefs.contains("Syncloc")) {
                                Utils.show_aleart(activity, progressBar, m_Runnable);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                                // The counters must be zero before polling: m_Runnable hides the
                                // spinner only when three of them reach 1.
                                CommonUtilities.pendingCount = 0;
                                CommonUtilities.unreadCount = 0;
                                CommonUtilities.retryCount = 0;
                                CommonUtilities.count_of_doctor = 0;
                                Utils.start_sync_visit(getApplicationContext());
                                m_Runnable.run();
                            }
                        }else{
                            Toast.makeText(activity, getString(R.string.internet_error),
                                    Toast.LENGTH_LONG).show();
                        }
                        break;
                }
                // Returning false means NavigationView does not mark the item as selected itself;
                // the manual setChecked above handles the checked state.
                return false;
            }
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Both accessibility strings are app_name, and the overridden callbacks only call super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    // Polls every 5 seconds and hides the spinner once all sync parts report completion
    private final Runnable m_Runnable = new Runnable() {
        public void run()
        {
            // Reposts before checking the counters, so polling goes on every 5 seconds even after
            // the spinner is hidden, until onPause removes it. For example, pendingCount=1,
            // retryCount=1, unreadCount=0 keeps the spinner visible.
            mHandler.postDelayed(m_Runnable, 5000);
            if(CommonUtilities.pendingCount==1 && CommonUtilities.retryCount==1 && CommonUtilities.unreadCount==1){
                progressBar.setVisibility(View.GONE);
                int dd=0;
                // Zeroes the three counters so a later sync starts from zero; count_of_doctor is
                // not reset here.
                CommonUtilities.pendingCount=dd;
                CommonUtilities.unreadCount=dd;
                CommonUtilities.retryCount=dd;

            }

        }
    };


    @Override
    public void onPause() {
        progressBar.setVisibility(View.GONE);
        // m_Runnable reposts itself first on every run, so without this removal it would keep
        // running while the activity is paused.
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The fragment's own options, allowed by setHasOptionsMenu, are added to this menu.
        getMenuInflater().inflate(R.menu.expense_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back from ViewBudget restarts this drawer; back from ViewAllExpense_Month opens the
        // month's expenses.
        if (item.getItemId() == R.id.view_budget) {
            startActivity(new Intent(activity, ViewBudget.class));
            return true;
        } else if (item.getItemId() == R.id.view_all_expenses) {
            startActivity(new Intent(activity, ViewAllExpense_Month.class));
            return true;
        }
        // Items other than the two handled here go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    // Shows the unsynced-data indicator when change_log has rows not yet synced
    private void getUnsyncedRows(Toolbar toolbar ,boolean alert_enable){
        try {
            final ImageView im = (ImageView)toolbar.findViewById(R.id.imgRef);
            DataBaseHelper db;
            db = new DataBaseHelper(this);
            SQLiteDatabase database = db.getReadableDatabase();
            // Any change_log row with Is_Sync=0 counts. For example, one unsynced row makes the
            // count 1, which shows the icon.
            Cursor cursor=database.rawQuery("Select * from change_log where Is_Sync=0",null);
            if(cursor.getCount()>0){
                im.setVisibility(View.VISIBLE);
                if(alert_enable && sync_alert.equalsIgnoreCase("1")) {
                    DataBaseHelper.open_alert_dialog(ExpenseDrawer.this,"",getResources().getString(R.string.unsynced_data));
                }
            }else{
                im.setVisibility(View.GONE);
            }
            // Cursor and database are closed before the listener is attached. The icon's
            // visibility reflects only this one query, and a tap shows the dialog without querying
            // again.
            cursor.close();
            database.close();
            im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataBaseHelper.open_alert_dialog(ExpenseDrawer.this,"",getResources().getString(R.string.unsynced_data));
                }
            });
        }catch(Exception e){
            ImageView im = (ImageView)toolbar.findViewById(R.id.imgRef);
            im.setVisibility(View.GONE);
        }
    }



}
