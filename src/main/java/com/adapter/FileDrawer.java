/*
 * Shows the files screen: it puts a FileDownload_fragment in the content frame and wraps it in a
 * navigation drawer whose menu opens the app's other screens. onCreate reads the "MyPrefs" shared
 * preferences to fill the drawer header and to retitle, show or hide menu items. It then wires the
 * menu-selection listener and a drawer listener that slides and shrinks the content as the drawer
 * opens. Choosing Synchronize starts a sync and runs m_Runnable, which polls three CommonUtilities
 * counters every five seconds to hide the toolbar spinner; onPause stops that polling.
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.lanlelin.FileDownload_fragment;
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

public class FileDrawer extends AppCompatActivity {
    private DrawerLayout drawerLayout;
    private String show_wall;
    private NavigationView navigationView;
    private ProgressBar progressBar;
    /**
     * supervised_emp starts as empty so its equalsIgnoreCase checks below do not throw when the
     * "dbname" preference is absent; the other three stay null in that case.
     */
    private String clientterm_plu,emp_designation,User_name ,supervised_emp = "";
    private View toolbar;
    AppCompatActivity activity;
    /**
     * Read from the "sfc_addition_by_employee" preference; only the value 1 reveals the sfc_add
     * menu item.
     */
    int sfc_addition_by_employee;
    TextView nametxt, positiontxt;
    ConstraintLayout frame;
    FrameLayout fragment_frame;
    /**
     * is_profile_image starts as "0" so the header image is left unset when no preferences were
     * loaded.
     */
    String profile_path,is_profile_image = "0";
    /**
     * Polls for the end of a sync. It reposts itself every 5000 ms before checking, so polling
     * goes on until onPause removes it. Only when pendingCount, retryCount and unreadCount are all
     * exactly 1 does it hide the spinner and reset the three to 0. A value of 0 or 2 in any of
     * them leaves the spinner showing.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            mHandler.postDelayed(FileDrawer.this.m_Runnable, 5000);
            if(CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount=0;
                CommonUtilities.unreadCount=0;
                CommonUtilities.retryCount=0;
            }
        }
    };
    /**
     * Created in onCreate; m_Runnable posts to it, so it must exist before Synchronize can be
     * chosen.
     */
    Handler mHandler;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_main_drawer_new);
        mHandler = new android.os.Handler();
        activity = this;

        // These fields are loaded only when "dbname" is present; otherwise they keep their initial
        // values.
        SharedPreferences pref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (pref.contains("dbname")) {
            User_name = pref.getString("username", null); // getting String
            supervised_emp = pref.getString("supervised_emp", "");
            pref.getString("role", null);
            pref.getString("companyname", "");
            show_wall = pref.getString("show_all", "1");
            emp_designation = pref.getString("emp_designation", "");
            clientterm_plu = pref.getString("Doctors", "Clients");
            is_profile_image = pref.getString("is_profile_image", "0");
            profile_path = pref.getString("profile_path", "");
            sfc_addition_by_employee = pref.getInt("sfc_addition_by_employee", 0);

        }


        toolbar = findViewById(R.id.toolbar);
        frame=findViewById(R.id.frame);
        fragment_frame =findViewById(R.id.fragment_frame);
        // The spinner lives inside the toolbar view, so it is looked up there rather than on the
        // activity.
        progressBar = this.toolbar.findViewById(R.id.progress_spinner);

        // replace() removes any fragment already in fragment_frame before adding this one, so the
        // frame holds a single FileDownload_fragment.
        FileDownload_fragment fileDownloadFragment = new FileDownload_fragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_frame, fileDownloadFragment)
                .commit();

        navigationView = findViewById(R.id.navigation_view);


        ImageView cancel = findViewById(R.id.iv_close);
        TextView tittle = findViewById(R.id.tv_title);
        View headerView = navigationView.getHeaderView(0);
        nametxt = headerView.findViewById(R.id.username);
        positiontxt = headerView.findViewById(R.id.position);

        cancel.setImageResource(R.drawable.menu_icon);
        tittle.setText(getString(R.string.files));

        // The top-left icon toggles the drawer. drawerLayout is only assigned later in onCreate,
        // which works because this click handler cannot run until onCreate has returned.
        cancel.setOnClickListener( v -> {
            if(drawerLayout.isOpen()){
                drawerLayout.close();
            }else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        try {
            nametxt.setText(User_name);
            Log.d("Designation", "onCreate: "+emp_designation);

            positiontxt.setText(emp_designation);


        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!supervised_emp.equalsIgnoreCase("null")) {

            positiontxt.setText(pref.getString("emp_designation", ""));
        } else {
            positiontxt.setText(pref.getString("emp_designation", ""));
        }
        // Menu items here are addressed by position in the menu resource. Reordering the menu
        // changes which items get checked, hidden or retitled, and getItem throws if the menu has
        // fewer items than the index.
        navigationView.getMenu().getItem(11).setChecked(true);

        navigationView.getMenu().getItem(17).setVisible(false);

        String AllDoctor_name = "";
        AllDoctor_name = pref.getString("Doctors", "");

        // An empty or absent "Doctors" preference keeps item 2's title from the menu resource.
        if(AllDoctor_name!=null && !AllDoctor_name.equals("")) {
            navigationView.getMenu().getItem(2).setTitle(AllDoctor_name);
        }
        navigationView.getMenu().getItem(14).setVisible(false);
        // This replaces the value read from "show_all". Only "0", in any letter case, hides item
        // 9; any other value shows it.
        show_wall = pref.getString("user_communication", "1");
        if (show_wall.equalsIgnoreCase("0")) {
            navigationView.getMenu().getItem(9).setVisible(false);
        } else {
            navigationView.getMenu().getItem(9).setVisible(true);
        }

        //Set profile pic in Drawer
        ImageView circleImageView = headerView.findViewById(R.id.img);
        if (!is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, circleImageView, profile_path);
        }
        // The Client entry takes the plural client term with its first character kept and the rest
        // lowercased under English rules, e.g. "DOCTORS" becomes "Doctors". If that throws, the
        // raw "Doctors" preference is used instead. clientterm_plu is null when "dbname" was
        // absent, which skips this block.
        if(clientterm_plu!=null && !clientterm_plu.equals("")){
            try {
                Log.d("MainDrawer", "OnTerm "+clientterm_plu.substring(0,1)+clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0,1)+clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            }catch (Exception e){
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm "+e.getLocalizedMessage());
                navigationView.getMenu().findItem(R.id.Client).setTitle(AllDoctor_name);
            }
        }

        // Any value other than 1 leaves sfc_add at the visibility set in the menu resource.
        if(sfc_addition_by_employee == 1){
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);

        }

        disableNavigationViewScrollbars(navigationView);
        // Each tap toggles the item's checked state, except for the item titled "Synchronize",
        // which is always unchecked. Returning false tells NavigationView not to mark the tapped
        // item as selected, so only this manual toggling changes the checked state. Like the icon
        // handler, this relies on drawerLayout being assigned before any tap.
        navigationView.setNavigationItemSelectedListener(item -> {
            if(!item.getTitle().equals("Synchronize")) {
                item.setChecked(!item.isChecked());
            }
            else{
                item.setChecked(false);
            }
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                case R.id.Calendar:
                    startActivity(new Intent(activity, VisitCalendarDrawer.class));

                    break;

                case R.id.Claims:
                    startActivity(new Intent(activity, ClaimsFragment.class));

                    break;

                case R.id.Expense:
                    Intent intent = new Intent(activity, ExpensesForMonth.class);
                    intent.putExtra("date", "");
                    intent.putExtra("half", "");
                    startActivity(intent);

                    break;
                case R.id.Settings:
                    startActivity(new Intent(activity, SettingsDrawer.class));

                    break;

                case R.id.Leave:
                    // Leave screens need a network connection. supervised_emp holding anything
                    // other than the text "null" (including empty when no preferences were loaded)
                    // opens the admin screen; otherwise the dashboard opens.
                    if(ConnectionDetector.checkNetworkStatus(activity)) {
                        if (!supervised_emp.equalsIgnoreCase("null")) {
                            Intent i = new Intent(activity, Leave_admin.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        } else {
                            Intent i = new Intent(activity, Leave_dash.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    }else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();

                    }
                    break;
                case R.id.Client:
                    // updateFilter runs before ClientDrawer starts, so the client screen sees its
                    // result.
                    new DataBaseHelper(this).updateFilter(activity);
                    startActivity(new Intent(activity, ClientDrawer.class));

                    break;
                case R.id.Visits:
                    startActivity(new Intent(activity, VisitDrawer.class));

                    break;
                case R.id.command:
                    startActivity(new Intent(activity, CommandDrawer.class));

                    break;
                case R.id.Logout:
                {
                    Intent i = new Intent(activity, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK discards every activity in the task, so Back from
                    // the login screen cannot return into the app.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(i);
                }
                break;
                case R.id.Notification:
                    startActivity(new Intent(activity, NotificationDrawer.class));

                    break;
                case R.id.Quiz:
                    startActivity(new Intent(activity, QuizDrawer.class));

                    break;
                case R.id.Synchronize: {
                    if(ConnectionDetector.checkNetworkStatus(activity)) {
                        SharedPreferences pref2 = getSharedPreferences("MyPrefs", MODE_PRIVATE);

                        // An existing "Sync" or "Syncloc" key hands the spinner and the polling
                        // runnable to Utils.show_aleart instead of starting a sync here. The break
                        // leaves the switch.
                        if (pref2.contains("Sync") || (pref2.contains("Syncloc"))) {
                            Utils.show_aleart(activity, progressBar, m_Runnable);
                            break;

                        } else {
                            // The counters are zeroed before the sync starts so values left from
                            // an earlier run cannot hide the spinner at once. m_Runnable.run()
                            // then checks immediately and schedules itself every 5000 ms.
                            progressBar.setVisibility(View.VISIBLE);
                            CommonUtilities.pendingCount=0;
                            CommonUtilities.unreadCount=0;
                            CommonUtilities.retryCount=0;
                            CommonUtilities.count_of_doctor=0;
                            Utils.start_sync_visit(getApplicationContext());
                            m_Runnable.run();

                        }
                    }else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();

                    }
                }
                break;
                case R.id.cuznext:
                    startActivity(new Intent(activity, CuztomiseNext.class));
                    break;
                case R.id.faq:
                {
                    Intent faq = new Intent(activity, FAQ_Drawer.class);
                    faq.putExtra("set", "FAQ");
                    startActivity(faq);
                }
                break;
                case R.id.files:
                    // Picking the files entry from this screen starts a fresh FileDrawer and
                    // finishes this one, so the new instance replaces it instead of stacking on
                    // top.
                    startActivity(new Intent(activity, FileDrawer.class));
                    activity.finish();
                    break;

                case R.id.home:
                    startActivity(new Intent(activity, MainActivityDrawer.class));
                    break;

                case R.id.sfc_add:

                        Intent routes = new Intent(activity, AllRoutes.class);
                        startActivity(routes);

                    break;
                case R.id.Wall:
                    Intent wallIntent = new Intent(activity, WallGroupListActivity.class);
                    startActivity(wallIntent);
                    break;

                case R.id.hyperlinkk:
                    Intent intentTickets = new Intent(this, MyTickets.class);
                    startActivity(intentTickets);
                    break;
                default:
                    break;
            }
            return false;
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // As the drawer slides, the content frame moves right by the drawer's visible width and
        // shrinks. With scaleFactor 6 the scale goes from 1 when closed to 1 - 1/6 ≈ 0.833 when
        // fully open. For example, a 300 px drawer at slideOffset 0.5 moves the frame 150 px and
        // scales it to about 0.917.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            private float scaleFactor = 6.0f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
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

        // A transparent scrim and zero elevation keep the shifted content undimmed and the drawer
        // flat beside it.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0);
    }
    @Override
    public void onPause() {
        // Hiding the spinner and removing m_Runnable stops polling while the screen is not in
        // front. The CommonUtilities counters are left as they are.
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            // The menu list is taken as the NavigationView's first child; a null view or child
            // leaves things unchanged. The cast throws if that child is of another type.
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }
}
