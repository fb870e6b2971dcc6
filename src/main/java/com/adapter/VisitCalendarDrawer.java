package com.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.Promptive_bribeno;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.galvorix.calendarFragment_tourplan;
import com.google.android.material.navigation.NavigationView;
import com.ralmevia.wall_views.WallGroupListActivity;

/**
 * Drawer screen of the tour-plan calendar in R.id.frame: Promptive_bribeno, which loads the plan from
 * the server, when the session's is_tp_online is 1 (the dashboard then asks for network before
 * opening it), else the local calendarFragment_tourplan. Its pages set
 * the toolbar title through setToolbar_name. The drawer menu opens the same screens as the home
 * drawer; NotificationDrawer and ReportDrawer use the same set-up.
 */
public class VisitCalendarDrawer extends AppCompatActivity {
    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpDrawer(this, R.id.Calendar, getString(R.string.tour_calendar));
        toolbar = findViewById(R.id.toolbar);
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.frame,
                    getSharedPreferences("MyPrefs", MODE_PRIVATE).getInt("is_tp_online", 0) == 1
                            ? new Promptive_bribeno() : new calendarFragment_tourplan()).commit();
    }

    public void setToolbar_name(String name) {
        ((TextView) toolbar.findViewById(R.id.txt)).setText(name);
    }

    /** Lays out newdrawer_layout with its title, header and menu; checkedId marks this screen. */
    static void setUpDrawer(AppCompatActivity activity, int checkedId, String title) {
        activity.setContentView(R.layout.newdrawer_layout);
        SharedPreferences pref = activity.getSharedPreferences("MyPrefs", MODE_PRIVATE);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        activity.setTitle("");
        ((TextView) toolbar.findViewById(R.id.txt)).setText(title);
        NavigationView navigationView = activity.findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);
        ((TextView) header.findViewById(R.id.username)).setText(pref.getString("username", ""));
        ((TextView) header.findViewById(R.id.position)).setText(pref.getString("emp_designation", ""));
        navigationView.getMenu().findItem(checkedId).setChecked(true);
        navigationView.getMenu().findItem(R.id.cuznext).setVisible(false);
        navigationView.getMenu().findItem(R.id.sfc_add).setVisible(pref.getInt("sfc_addition_by_employee", 0) == 1);
        navigationView.getMenu().findItem(R.id.Wall).setVisible(!pref.getString("user_communication", "1").equalsIgnoreCase("0"));
        String doctors = pref.getString("Doctors", "");
        if (!doctors.equals(""))
            navigationView.getMenu().findItem(R.id.Client).setTitle(doctors);
        DrawerLayout drawerLayout = activity.findViewById(R.id.drawer);
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            open(activity, item);
            return false;
        });
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
    }

    /** The home drawer's targets for each entry; Synchronize starts the same sync as home. */
    static void open(Activity activity, MenuItem item) {
        Intent next = null;
        int id = item.getItemId();
        if (id == R.id.home) {
            next = new Intent(activity, MainActivityDrawer.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (id == R.id.Visits) {
            next = new Intent(activity, VisitDrawer.class);
        } else if (id == R.id.Client) {
            new DataBaseHelper(activity).updateFilter(activity);
            next = new Intent(activity, ClientDrawer.class);
        } else if (id == R.id.Calendar) {
            next = new Intent(activity, VisitCalendarDrawer.class);
        } else if (id == R.id.Notification) {
            next = new Intent(activity, NotificationDrawer.class);
        } else if (id == R.id.Expense) {
            next = new Intent(activity, ExpensesForMonth.class).putExtra("date", "").putExtra("half", "");
        } else if (id == R.id.Claims) {
            next = new Intent(activity, ClaimsFragment.class);
        } else if (id == R.id.Wall) {
            next = new Intent(activity, WallGroupListActivity.class);
        } else if (id == R.id.command) {
            next = new Intent(activity, CommandDrawer.class);
        } else if (id == R.id.Settings) {
            next = new Intent(activity, SettingsDrawer.class);
        } else if (id == R.id.cuznext) {
            next = new Intent(activity, CuztomiseNext.class);
        } else if (id == R.id.faq) {
            next = new Intent(activity, FAQ_Drawer.class).putExtra("set", "FAQ");
        } else if (id == R.id.files) {
            next = new Intent(activity, FileDrawer.class);
        } else if (id == R.id.hyperlinkk) {
            next = new Intent(activity, MyTickets.class);
        } else if (id == R.id.Quiz) {
            next = new Intent(activity, QuizDrawer.class);
        } else if (id == R.id.sfc_add) {
            next = new Intent(activity, AllRoutes.class);
        } else if (id == R.id.Logout) {
            next = new Intent(activity, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else if (id == R.id.Leave) {
            if (!ConnectionDetector.checkNetworkStatus(activity)) {
                Toast.makeText(activity, activity.getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                return;
            }
            boolean manager = !activity.getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("supervised_emp", "").equalsIgnoreCase("null");
            next = new Intent(activity, manager ? Leave_admin.class : Leave_dash.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else if (id == R.id.Synchronize) {
            if (ConnectionDetector.checkNetworkStatus(activity))
                com.utils.Utils.start_sync_visit(activity.getApplicationContext());
            else
                Toast.makeText(activity, "Please go online to sync data", Toast.LENGTH_LONG).show();
        }
        if (next != null) activity.startActivity(next);
    }
}
