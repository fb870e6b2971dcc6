/*
 * Shows the signed-in user's clients in swipeable tabs ("for me", optionally "team" and "all")
 * inside a side navigation drawer, and offers a button that refreshes the local client and
 * client-address tables from the server. onCreate and onResume copy values from the "MyPrefs"
 * shared preferences into fields that the tab setup, the client counts, the drawer menu and the
 * background ClientUpdate task all read. onCreate must run getCount before setupViewPager so that
 * each tab title carries its row count. ClientUpdate first replaces Client rows zone by zone, then
 * upserts Client_address rows zone by zone and prunes stale addresses. During a synchronize,
 * m_Runnable polls shared counters every five seconds until onPause removes it.
 */
package com.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.Melvero.SessionManager;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.belnonia.CommonUtilities;
import com.belnonia.ConnectionDetector;
import com.belnonia.DataBaseHelper;
import com.belnonia.LoginActivity;
import com.belnonia.MainActivityDrawer;
import com.belnonia.R;
import com.belnonia.ServiceHandler;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.Client_for_me;
import com.belnonia.fragments.Client_for_team;
import com.belnonia.fragments.ViewAllClientList;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.supportticket.MyTickets;
import com.utils.Utils;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ClientDrawer extends AppCompatActivity {
    AppCompatActivity activity;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    TextView nametxt,positiontxt;
    int is_suh;
    /**
     * supervised_emp holds a comma-separated list of supervised employee ids. The literal text
     * "null" means the user supervises nobody: it hides the team tab, picks Leave_dash over
     * Leave_admin, and changes which tab index onActivityResult treats as "all".
     */
    private String supervised_emp,User_name,show_wall,is_profile_image = "0",profile_path;
    private View toolbar;
    private ProgressBar progressBar;
    /**
     * 1 adds the "all clients" tab in setupViewPager and lets onActivityResult forward results to
     * it.
     */
    int is_show_all;
    boolean is_show_all_clients;
    String emp_id;
    FrameLayout fragment_frame;
    ConstraintLayout frame;
    Bundle bundle;

    LinearLayout tab_linear_layout;
    ViewPager viewPager;
    ViewPagerAdapterClient viewPagerAdapter;
    /**
     * Filled by getCount. Each value stays at its previous value (0 at first) when its query
     * returns no rows or throws.
     */
    int count_for_me,count_for_team, count_for_all;

    /**
     * Zone is a comma-separated list of zone ids. ClientUpdate places it unquoted inside a SQL NOT
     * IN list and also splits it to send one request per zone.
     */
    String dbname, Zone, empidd, clientterm_plu, Zone_name;
    EditText ClinciAddressComm;
    int sfc_addition_by_employee;

    String division_id, division_name;
    /**
     * Sent as text to the client fetch, so 0 becomes "0".
     */
    int beat_flag = 0;

    /**
     * Re-reads the preferences on every return to the screen, so a ClientUpdate started later uses
     * current values. empidd defaults to null, unlike emp_id, which defaults to "0".
     */
    @Override
    protected void onResume() {
        super.onResume();

        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        is_show_all = sharedPreferences.getInt("is_show_all", 1);
        supervised_emp =sharedPreferences.getString("supervised_emp","");
        dbname = sharedPreferences.getString("dbname", "");
        Zone = sharedPreferences.getString("Zone", "");
        Zone_name = sharedPreferences.getString("zones_name", "");
        empidd = sharedPreferences.getString("empID", null);
        division_id=sharedPreferences.getString("division_id","");
        division_name=sharedPreferences.getString("division_name","");
        beat_flag = sharedPreferences.getInt("beat_flag", 0);
        // Keeps later equalsIgnoreCase calls from running on a null receiver.
        if (supervised_emp == null) {
            supervised_emp = "";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_main_drawer_new);

        mHandler = new Handler();
        activity = ClientDrawer.this;
        SharedPreferences sharedPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Without a stored dbname none of these profile fields are loaded, so they keep their
        // declared defaults. For example, clientterm_plu stays null and the title gets no term.
        if (sharedPreferences.contains("dbname")) {
            bundle = getIntent().getExtras();
            User_name = sharedPreferences.getString("username", null);
            supervised_emp =sharedPreferences.getString("supervised_emp","");
            is_profile_image=sharedPreferences.getString("is_profile_image","0");
            is_suh = sharedPreferences.getInt("is_suh",0);
            is_show_all = sharedPreferences.getInt("is_show_all", 1);
            profile_path=sharedPreferences.getString("profile_path","");
            clientterm_plu=sharedPreferences.getString("Doctors","Clients");
            is_show_all_clients=sharedPreferences.getBoolean("is_show_all_clients",true);
            emp_id = sharedPreferences.getString("empID", "0");
            sfc_addition_by_employee = sharedPreferences.getInt("sfc_addition_by_employee", 0);
        }
        // Covers the case where the block above was skipped and supervised_emp was never assigned.
        if (supervised_emp == null) {
            supervised_emp = "";
        }

        // Runs before setupViewPager so the tab titles include the counts. If it throws, the
        // titles show whatever counts were set before the failure.
        try {
            getCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar= findViewById(R.id.toolbar);
        setSupportActionBar((Toolbar) toolbar);
        setTitle("");
        fragment_frame = (FrameLayout) findViewById(R.id.fragment_frame);
        frame = (ConstraintLayout) findViewById(R.id.frame);

        TabLayout tabanim_tabs = (TabLayout) findViewById(R.id.tabanim_tabs);
        viewPager = (ViewPager) findViewById(R.id.tabanim_viewpager);
        tab_linear_layout = findViewById(R.id.tab_linear_layout);


        // Needs tab_linear_layout and fragment_frame found first, because setupViewPager changes
        // their visibility.
        setupViewPager(viewPager);
        tabanim_tabs.setupWithViewPager(viewPager);

        tabanim_tabs.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);

        // The spinner lives inside the toolbar layout and stays hidden until a synchronize starts.
        progressBar = (ProgressBar) toolbar.findViewById(R.id.progress_spinner);
        progressBar.setVisibility(View.GONE);

        ImageView img_left = (ImageView) findViewById(R.id.iv_close);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(clientterm_plu);

        img_left.setImageResource(R.drawable.menu_icon);

        // drawerLayout is assigned later in onCreate, but a click can only arrive after onCreate
        // returns, so it is set by then.
        img_left.setOnClickListener(view -> {
            if (drawerLayout.isOpen()) {
                drawerLayout.close();
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });


        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        View header = navigationView.getHeaderView(0);

        nametxt = header.findViewById(R.id.username);

        if (sfc_addition_by_employee == 1){
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }


        positiontxt = header.findViewById(R.id.position);
        nametxt.setText(User_name);
        // Both branches show the same stored designation, whatever supervised_emp holds.
        if (!supervised_emp.equalsIgnoreCase("null")) {

            positiontxt.setText(sharedPreferences.getString("emp_designation",""));
        } else {

            positiontxt.setText(sharedPreferences.getString("emp_designation",""));
        }

        // Menu items are addressed by position, so these indexes depend on the order of entries in
        // the navigation menu resource. Reordering the menu changes which items are hidden and
        // checked.
        navigationView.getMenu().getItem(14).setVisible(false);
        navigationView.getMenu().getItem(17).setVisible(false);
        navigationView.getMenu().getItem(2).setChecked(true);


        // A stored "0" hides the item at position 9. Any other value, including the default "1",
        // shows it.
        show_wall =sharedPreferences.getString("user_communication","1");
        if(show_wall.equalsIgnoreCase("0")){
            navigationView.getMenu().getItem(9).setVisible(false);
        }else{
            navigationView.getMenu().getItem(9).setVisible(true);
        }

        ImageView imageView=(ImageView)header.findViewById(R.id.img);
        if (!is_profile_image.equalsIgnoreCase("0")) {
            DataBaseHelper.setImageHeader(activity, imageView, profile_path);
        }



        // Converts the stored term to title case for the Client menu entry, e.g. "CLIENTS" becomes
        // "C" + "lients" = "Clients". A single-character term gives an empty second substring, and
        // any exception falls back to the raw term.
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

        disableNavigationViewScrollbars(navigationView);
        // Flips the tapped item's checked state (Synchronize is always unchecked), closes the
        // drawer, then dispatches on the item id. Returning false tells NavigationView not to show
        // the item as selected.
        navigationView.setNavigationItemSelectedListener(menuItem -> {

            // The check compares the visible title text, so a translated or renamed "Synchronize"
            // title would be toggled like the other items.
            if (!menuItem.getTitle().equals("Synchronize")) {
                if (menuItem.isChecked()) {
                    menuItem.setChecked(false);
                } else {
                    menuItem.setChecked(true);
                }
            } else {
                menuItem.setChecked(false);
            }
            drawerLayout.closeDrawers();

            switch (menuItem.getItemId()) {

                case R.id.Calendar:
                    startActivity(new Intent(activity, VisitCalendarDrawer.class));
                    break;
                case R.id.Wall:
                    startActivity(new Intent(activity,  WallGroupListActivity.class));
                    break;
                case R.id.Quiz:
                    startActivity(new Intent(activity, QuizDrawer.class));
                    break;
                case R.id.command:
                    startActivity(new Intent(activity, CommandDrawer.class));
                    break;
                case R.id.files:
                    startActivity(new Intent(activity, FileDrawer.class));
                    break;
                // Calls updateFilter, then restarts this activity and finishes the current one, so
                // the tabs and counts are rebuilt and only one instance stays on the back stack.
                case R.id.Client:
                    new DataBaseHelper(ClientDrawer.this).updateFilter(activity);
                    startActivity(new Intent(activity, ClientDrawer.class));
                    activity.finish();
                    break;
                case R.id.Leave:
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        // Users with supervised employees open Leave_admin. When supervised_emp is
                        // "null", they open Leave_dash. Both need network.
                        if (!supervised_emp.equalsIgnoreCase("null")) {
                            startActivity(new Intent(activity, Leave_admin.class));
                        } else {
                            startActivity(new Intent(activity, Leave_dash.class));
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.Expense:
                    Intent intent = new Intent(activity, ExpensesForMonth.class);
                    intent.putExtra("date", "");
                    intent.putExtra("half", "");
                    startActivity(intent);
                    break;
                case R.id.Claims:
                    startActivity(new Intent(activity, ClaimsFragment.class));
                    break;
                case R.id.Notification:
                    startActivity(new Intent(activity, NotificationDrawer.class));
                    break;
                case R.id.Settings:
                    startActivity(new Intent(activity, SettingsDrawer.class));
                    break;
                // When a "Sync" or "Syncloc" preference already exists, Utils.show_aleart receives
                // the spinner and the polling runnable. Otherwise the four shared counters are
                // reset to 0, the visit sync starts, and polling begins right away. Polling hides
                // the spinner once the counters reach 1.
                case R.id.Synchronize:
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        SharedPreferences Shared = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                        if (Shared.contains("Sync") || Shared.contains("Syncloc")) {
                            Utils.show_aleart(activity, progressBar,m_Runnable);
                        } else {
                            progressBar.setVisibility(View.VISIBLE);
                            CommonUtilities.pendingCount = 0;
                            CommonUtilities.unreadCount = 0;
                            CommonUtilities.retryCount = 0;
                            CommonUtilities.count_of_doctor = 0;
                            Utils.start_sync_visit(getApplicationContext());
                            m_Runnable.run();
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.Visits:
                    Intent intent1 = new Intent(activity, VisitDrawer.class);
                    startActivity(intent1);
                    break;
                // Only starts LoginActivity and does not finish this activity.
                case R.id.Logout:
                    startActivity(new Intent(activity, LoginActivity.class));

                    break;
                case R.id.faq:
                    Intent intent2 = new Intent(activity, FAQ_Drawer.class);
                    intent2.putExtra("set", "FAQ");
                    startActivity(intent2);
                    break;
                case R.id.home:
                    Intent intent3 = new Intent(activity, MainActivityDrawer.class);
                    startActivity(intent3);
                    break;
                case R.id.sfc_add:
                    Intent intent4 = new Intent(activity, AllRoutes.class);
                    startActivity(intent4);
                    break;
                case R.id.cuznext:
                    Intent intent5 = new Intent(activity, CuztomiseNext.class);
                    startActivity(intent5);
                    break;
                case R.id.hyperlinkk:
                    // Inside the lambda, "this" is the enclosing activity, as with "activity" in
                    // the other cases.
                    startActivity(new Intent(this, MyTickets.class));
                    break;
            }
            return false;
        });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);


        // Shift and shrink the content while the drawer slides open
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            // Divides the slide offset to get the shrink. Fully open (offset 1) gives scale 1 -
            // 1/6 ≈ 0.833, and half open gives 1 - 0.5/6 ≈ 0.917.
            private float scaleFactor = 6f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Moves the content by the drawer's visible width, e.g. a 300 px drawer at offset
                // 0.5 shifts the frame 150 px.
                float slideX = drawerView.getWidth() * slideOffset;
                frame.setTranslationX(slideX);
                frame.setScaleX(1 - slideOffset / scaleFactor);
                frame.setScaleY(1 - slideOffset / scaleFactor);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        // A transparent scrim and zero elevation keep the shifted, scaled content visible next to
        // the drawer instead of dimmed beneath it.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);

        // Opens a confirmation dialog only when the network is available. OK starts ClientUpdate,
        // and Cancel just closes the dialog.
        TextView updateClients =findViewById(R.id.updateClient);
        updateClients.setVisibility(View.VISIBLE);
        updateClients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.checkNetworkStatus(ClientDrawer.this)) {
                    //Adding Update Dialog Box
                    AlertDialog.Builder builder=new AlertDialog.Builder(ClientDrawer.this);
                    builder.setMessage(R.string.update_client_alert);

                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            new ClientUpdate(ClientDrawer.this).execute();

                        }
                    });

                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    builder.show();                                                                                     // For Showing Dialog

                } else {
                    Toast.makeText(ClientDrawer.this, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Adds tabs in a fixed order: "for me" at index 0, "team" next only when supervised_emp is not
     * "null", then "all" when is_show_all is 1. onActivityResult relies on this order. Each title
     * is the string resource followed by the count and a closing parenthesis, e.g. count_for_me 12
     * ends the title with "12)".
     */
    private void setupViewPager(ViewPager viewpager) {
        tab_linear_layout.setVisibility(View.VISIBLE);
        fragment_frame.setVisibility(View.GONE);
        viewPagerAdapter = new ViewPagerAdapterClient(getSupportFragmentManager());
        viewPagerAdapter.addFrag(new Client_for_me(), getString(R.string.for_me_client) + count_for_me + ")", "FOR ME");
        // for showing the count here count_for_me
        if (!supervised_emp.equalsIgnoreCase("null")) {
            viewPagerAdapter.addFrag(new Client_for_team(), getString(R.string.team_client) + count_for_team + ")", "TEAM");
        }
        if (is_show_all==1) {
            viewPagerAdapter.addFrag(new ViewAllClientList(), getString(R.string.all_client) + count_for_all + ")", "ALL");
        }
        viewpager.setAdapter(viewPagerAdapter);
    }


    /**
     * Counts client rows for the user, for the team and in total, opening and closing the readable
     * database around each query. assigned_to holds comma-separated ids, so four patterns cover an
     * exact match, last, first and middle position. For id 7 they match "7", "3,7", "7,9" and
     * "3,7,9" but not "17" or "71". The ids are concatenated straight into the SQL text.
     */
    private String getCount() {
        DataBaseHelper db = new DataBaseHelper(this);

        SQLiteDatabase sqliteDatabase = db.getReadableDatabase();
        String where = " assigned_to='" + emp_id + "' or assigned_to LIKE'%," + emp_id + "' or  assigned_to LIKE'" + emp_id + ",%' or assigned_to LIKE'%," + emp_id + ",%'";
        String query = "SELECT id from client where " + where;
        Cursor cursorForMe = sqliteDatabase.rawQuery(query, null);
        if (cursorForMe.moveToFirst()) {
            count_for_me = cursorForMe.getCount();
        }
        cursorForMe.close();
        sqliteDatabase.close();


        SQLiteDatabase sqliteDatabaseTeam = db.getReadableDatabase();
        StringBuilder query_assigned = new StringBuilder();
        // Builds one OR group per supervised id inside a single WHERE. A client assigned to two
        // team members is therefore counted once.
        if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("null")) {
            String[] supervisedIds = supervised_emp.split(",");
            for (int i = 0; i < supervisedIds.length; i++) {
                if (query_assigned.length() > 0) {
                    query_assigned.append(" OR ");
                }
                query_assigned.append(" (assigned_to='" + supervisedIds[i] + "' or assigned_to LIKE'%," + supervisedIds[i] + "' or  assigned_to LIKE'" + supervisedIds[i] + ",%' or assigned_to LIKE'%," + supervisedIds[i] + ",%') ");
            }

            String query_whereClause = "SELECT id from client WHERE " + query_assigned.toString();

            Log.d("qqselectTeam", "team " + query_whereClause);


            Cursor cursorForTeam = sqliteDatabaseTeam.rawQuery(query_whereClause, null);
            if (cursorForTeam.moveToFirst()) {

                count_for_team = cursorForTeam.getCount();


            }
            cursorForTeam.close();
            sqliteDatabaseTeam.close();
        }

        SQLiteDatabase sqliteDatabaseAll = db.getReadableDatabase();
        Cursor cursorForAll = sqliteDatabaseAll.rawQuery("SELECT id from client", null);
        if (cursorForAll.moveToFirst()) {
            count_for_all = cursorForAll.getCount();

        }
        cursorForAll.close();
        sqliteDatabaseAll.close();


        // Returns the three counts joined by commas, e.g. "12,4,30". The fields hold the same
        // values.
        return count_for_me + "," + count_for_team + "," + count_for_all;
    }

    /**
     * Holds weak references, so tracking attached fragments does not keep them from being
     * garbage-collected.
     */
    List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        fragList.add(new WeakReference<Fragment>(childFragment));
    }
    Handler mHandler;
    /**
     * Reschedules itself 5000 ms ahead before checking, so polling continues until onPause removes
     * it. When all three shared counters equal 1, it hides the spinner and resets them to 0 but
     * keeps polling.
     */
    private final Runnable m_Runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(m_Runnable, 5000);
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }
        }
    };


    /**
     * Stops the polling loop and hides the spinner. Nothing in onResume restarts polling, so a
     * synchronize interrupted by a pause shows no spinner afterwards.
     */
    @Override
    public void onPause() {
        progressBar.setVisibility(View.GONE);
        mHandler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    /**
     * Result code 500 carries a "result" string for the address field, and failures setting it are
     * caught. Any other result goes to the fragment for tab 0, and also to tab 1 when "all" is
     * shown and no team tab exists. Only then does "all" sit at index 1, because setupViewPager
     * puts "team" at 1 whenever supervised_emp is not "null".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 500) {
            String result = data.getStringExtra("result");

            try {
                ClinciAddressComm.setText(result);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            //here is viewAllClientList
            if (is_show_all == 1 && supervised_emp.equalsIgnoreCase("null")) {
                ViewAllClientList secondFragment = (ViewAllClientList) getSupportFragmentManager().findFragmentByTag(viewPagerAdapter.getFragmentTag(R.id.tabanim_viewpager, 1));

                secondFragment.onActivityResult(requestCode, resultCode, data);
            }
            Client_for_me fragmentOne = (Client_for_me) getSupportFragmentManager().findFragmentByTag(viewPagerAdapter.getFragmentTag(R.id.tabanim_viewpager, 0));
            fragmentOne.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Takes the NavigationView's first child as its menu list and turns off its vertical
     * scrollbar, checking for null at each step.
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Refreshes client data in the background while a modal progress dialog blocks the screen. It
     * reads Zone, dbname, empidd, division_id, beat_flag and supervised_emp from the activity,
     * which onResume loaded.
     */
    class ClientUpdate extends AsyncTask<String, Integer, String> {
        Context mContext;

        ProgressDialog mProgressDialog;

        public ClientUpdate(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = ProgressDialog.show(mContext, "", "Please wait.. ", true);
        }


        @Override
        protected String doInBackground(String... strings) {
            ServiceHandler sh = new ServiceHandler();
            String fullUrl_client = LoginActivity.BaseUrl + "client/fetchAllClient/format/json";

            // Each comma-separated zone becomes one request in each of the two loops below.
            String[] Zon = Zone.split(",");


            SQLiteDatabase database = new DataBaseHelper(getBaseContext()).getWritableDatabase();
            // Before fetching, removes clients outside the current zone list, e.g. Zone "3,5"
            // gives "Zone_id NOT IN(3,5)".
            database.delete("Client", "Zone_id NOT IN(" + Zone + ")", null);
            database.close();

            // One fetch per zone. A failure in one zone is printed and the loop moves on, leaving
            // that zone's rows as they were.
            for (int i = 0; i < Zon.length; i++) {

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("dbname", dbname));
                nameValuePairs.add(new BasicNameValuePair("zone", Zon[i]));
                nameValuePairs.add(new BasicNameValuePair("is_mobile", "1"));
                nameValuePairs.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
                nameValuePairs.add(new BasicNameValuePair("beat_flag", beat_flag + ""));
                nameValuePairs.add(new BasicNameValuePair("emp_id", empidd));

                // When the session holds additional division ids, they are appended to the main
                // division, e.g. "4" and "7,8" send "4,7,8".
                if (!SessionManager.getValue(getBaseContext(), "additional_division_ids").equalsIgnoreCase("")){
                    nameValuePairs.add(new BasicNameValuePair("division", division_id  +  "," + SessionManager.getValue(getBaseContext(), "additional_division_ids")));
                }else{
                    nameValuePairs.add(new BasicNameValuePair("division", division_id));
                }
                nameValuePairs.add(new BasicNameValuePair("is_mobile", String.valueOf(1)));

                // An empty or "0" supervised_emp sends "0" as subordinates. Any other value,
                // including the text "null", is sent as it is.
                if (supervised_emp != null && !supervised_emp.equalsIgnoreCase("") && !supervised_emp.equalsIgnoreCase("0")) {

                    nameValuePairs.add(new BasicNameValuePair("subordinates", supervised_emp));
                } else {
                    nameValuePairs.add(new BasicNameValuePair("subordinates", "0"));
                }
                Log.d("sendData", nameValuePairs.toString());
                String response = sh.Postdata(fullUrl_client, nameValuePairs, ClientDrawer.this);
                Log.d("sendData", response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A non-zero numResults replaces the zone's rows: delete, then bulk insert via
                    // ClientinsertFast. A zero count deletes the zone's rows and inserts nothing.
                    if (!jsonObject.getString("numResults").equals("0")) {
                        DataBaseHelper db = new DataBaseHelper(getBaseContext());
                        SQLiteDatabase sq = db.getWritableDatabase(); // database connection


                        // Zone_id can hold several comma-separated zones. For zone 5 the clause
                        // matches "5", "2,5", "2,5,9" and "5,9", so a multi-zone client is deleted
                        // and reloaded with whichever zone fetch covers it.
                        String where = "Zone_id=" + Zon[i] + " or Zone_id LIKE '%," + Zon[i] + "'  or Zone_id LIKE '%," + Zon[i] + ",%' or  Zone_id LIKE '" + Zon[i] + ",%' ";
                        sq.delete("Client", where, null);
                        sq.close();
                        db.ClientinsertFast(response);

                    } else {


                        DataBaseHelper db = new DataBaseHelper(getBaseContext());
                        SQLiteDatabase sq = db.getWritableDatabase(); // database connection
                        String where = "Zone_id=" + Zon[i] + " or Zone_id LIKE '%," + Zon[i] + "'  or Zone_id LIKE '%," + Zon[i] + ",%' or  Zone_id LIKE '" + Zon[i] + ",%' ";
                        sq.delete("Client", where, null);
                        sq.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }

            }

            //////////// Updating Client address //////////////////////

            String fullUrl_client1 = LoginActivity.BaseUrl + "client/fetchclientaddressbyzone/format/json";

            DataBaseHelper db = new DataBaseHelper(getBaseContext());
            SQLiteDatabase sq;
            // Addresses not returned for any zone are cleared once, after the loop, and only when
            // every zone was fetched, so each zone's results are added rather than replacing.
            List<String> keptIds = new ArrayList<>();
            // Set to false by any exception or out-of-memory error in a zone, which skips the
            // final prune so addresses of an unfetched zone are not deleted.
            boolean allFetched = true;

            for (int i = 0; i < Zon.length; i++) {


                List<NameValuePair> nameValuePairs1 = new ArrayList<>();
                nameValuePairs1.add(new BasicNameValuePair("dbname", dbname));
                nameValuePairs1.add(new BasicNameValuePair("emp_id", empidd));
                nameValuePairs1.add(new BasicNameValuePair("zone", Zon[i]));
                nameValuePairs1.add(new BasicNameValuePair("key", "YOUR_API_KEY"));

                try {
                    String response = sh.Postdata(fullUrl_client1, nameValuePairs1, ClientDrawer.this);

                    Log.d("Updateing address", ">>" + Zon[i] + "  " + response);

                    JSONObject jsonObject = new JSONObject(response);

                    // Each returned address is upserted: update by address_id, and insert only
                    // when no row was updated. The database is opened and closed per row.
                    if (!jsonObject.getString("numResults").equalsIgnoreCase("0")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("results");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jobj = jsonArray.getJSONObject(j);

                            SQLiteDatabase sq1;
                            ContentValues cv = new ContentValues();

                            cv.put("client_id", jobj.getString("customerid"));
                            cv.put("address", jobj.getString("address"));
                            cv.put("phone1", jobj.getString("phone1"));
                            cv.put("latitude", jobj.getString("latitude"));
                            cv.put("longitude", jobj.getString("longitude"));
                            cv.put("phone2", jobj.getString("phone2"));
                            cv.put("contact_person", jobj.getString("contact_person"));
                            cv.put("address_id", jobj.getString("id"));
                            // Recorded before the write, so an id returned by any zone survives
                            // the prune even if it appears in several zones.
                            keptIds.add(jobj.getString("id"));
                            if(jobj.has("city"))
                            {
                                cv.put("city", jobj.getString("city"));
                            }
                            if(jobj.has("pref_time"))
                            {
                                cv.put("pref_time", jobj.getString("pref_time"));
                            }
                            if(jobj.has("pref_day"))
                            {
                                cv.put("pref_day", jobj.getString("pref_day"));
                            }
                            sq1 = db.getWritableDatabase();

                            int rows = sq1.update(
                                    "Client_address", cv, "address_id=?",
                                    new String[]{jobj.getString("id")});

                            sq1.close();

                            if (rows == 0) {
                                sq = db.getWritableDatabase();
                                sq.insert("Client_address", null, cv);
                                sq.close();


                            }
                        }
                    }
                } catch (Exception e) {
                    allFetched = false;
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    allFetched = false;
                    e.printStackTrace();
                }


            }
            // Deletes every address whose id was not returned, plus rows with a null address_id.
            // sqlEscapeString quotes each id, e.g. 12 becomes '12'. When no ids were returned at
            // all, the null where-clause deletes every Client_address row.
            if (allFetched) {
                StringBuilder kept = new StringBuilder();
                for (String id : keptIds) {
                    if (kept.length() > 0) {
                        kept.append(",");
                    }
                    kept.append(DatabaseUtils.sqlEscapeString(id));
                }
                sq = db.getWritableDatabase();
                sq.delete("Client_address", kept.length() > 0 ? "address_id IS NULL OR address_id NOT IN(" + kept + ")" : null, null);
                sq.close();
            }
            // The result is unused by onPostExecute beyond being passed along.
            return "";
        }

        /**
         * Runs on the UI thread: closes the progress dialog and asks the pager adapter to refresh.
         * Exceptions here are caught so a missing dialog or adapter does not crash the screen.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                mProgressDialog.dismiss();
                viewPager.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

}
