/*
 * Hosts the main dashboard: it reads the stored session preferences, puts the dashboard fragment
 * in the content frame, and builds a side drawer whose entries are shown or hidden by preference
 * flags and open the other screens. On creation it shows either a stored what's-new dialog or a
 * version-based update prompt, starts the background service, and, when tours with clients are on,
 * copies today's planned tour clients into the local visit table. getSessionData must run before
 * the rest of onCreate and onResume, because the fields it fills drive every later branch. A
 * manual sync shows a spinner that a one-second polling runnable hides once three shared counters
 * each reach 1; onPause stops that polling.
 */
package com.belnonia;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.TalviNex.Leave_admin;
import com.TalviNex.Leave_dash;
import com.Melvero.SessionManager;
import com.adapter.ClientDrawer;
import com.adapter.CommandDrawer;
import com.adapter.CuztomiseNext;
import com.adapter.FAQ_Drawer;
import com.adapter.FileDrawer;
import com.adapter.NotificationDrawer;
import com.adapter.QuizDrawer;
import com.adapter.SettingsDrawer;
import com.adapter.VisitCalendarDrawer;
import com.adapter.VisitDrawer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.business.DoctorBusinessActivity;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.belnonia.announcement.AnnouncementActivity;
import com.belnonia.expenses.ExpensesForMonth;
import com.belnonia.fragments.ClaimsFragment;
import com.belnonia.fragments.DashboardFragmentNew;
import com.belnonia.payment_action.PaymentDueActivity;
import com.belnonia.sfc.AllRoutes;
import com.belnonia.start_work.StartWorkActivity;
import com.belnonia.supportticket.MyTickets;
import com.ralmevia.wall_views.WallGroupListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityDrawer extends AppCompatActivity implements View.OnClickListener {


    String sync_alert;
    AppCompatActivity activity;
    Handler handler;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    SharedPreferences sharedpreferences;
    DataBaseHelper dataBaseHelper_comm;
    ConstraintLayout frame;
    FrameLayout fragment_frame;
    TextView nametxt, positiontxt;
    View toolbar;
    ProgressBar progressBar;
    ImageView profilePic;
    String logo;
    /**
     * Minutes that must pass after the last update prompt before UpdateAlert shows it again;
     * defaults to 120 when not stored.
     */
    int alertInterval;
    String is_profile_image;
    String profile_path;
    String emp_designation;
    private String Company_name;
    private String User_name;
    String term_Doctors, clientterm_plu;
    private String show_wall, supervised_emp;
    int is_tour_with_client;
    int sfc_addition_by_employee;
    /**
     * Tab keys from the comma-separated "app_tabs" preference. It stays empty when that preference
     * is missing or blank; onCreate then leaves the drawer items as they are, and getSessionData
     * treats every tab as on.
     */
    ArrayList<String> mActiveTabs = new ArrayList<>();
    /**
     * "1" means a payment is due; onResume then opens PaymentDueActivity and skips every other
     * check on that resume.
     */
    String is_payment_due = "0";
    /**
     * Time of the last update prompt as yyyy-MM-dd HH:mm:ss, or "-1" when none has been shown,
     * which UpdateAlert treats as show at once.
     */
    String lastalertShown;
    /**
     * Newest published version as a float; -1 means unknown, and UpdateAlert then shows nothing.
     */
    float latest_apk_version;
    /**
     * An is_eligible other than 1 brings up the blocking eligibility dialog on each resume; an
     * is_check_auto_time of 1 makes each resume check for an automatic time zone.
     */
    int is_eligible, is_check_auto_time;
    /**
     * Chooses where "DO IT NOW" in the eligibility dialog leads: 1 opens DoctorBusinessActivity
     * with from=other, 3 only closes the dialog, and any other value opens it with from=self.
     */
    int redirect_to;
    String is_eligible_msg;
    /**
     * JSON text for the what's-new dialog; null, "" or "0" means none, and the plain version check
     * runs instead.
     */
    String whatsnew;

    /**
     * Created on first use by checkForTodayVisit and dismissed when the tour copy ends or finds
     * nothing to do; the null check there keeps a second call from stacking another dialog.
     */
    ProgressDialog progressDialog = null;

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so each check can repeat. The order sets priority:
        // payment due first, then announcement, then eligibility, then time zone.
        super.onResume();
        // A payment due closes the app behind PaymentDueActivity before anything else.
        if ("1".equals(is_payment_due)) {
            checkPaymentDue();
            return;
        }
        // An announcement flag of 1 opens AnnouncementActivity and skips the eligibility and time
        // zone checks on this resume.
        if (SessionManager.getValueInt(getBaseContext(), "is_announcement") == 1) {
            Intent next = new Intent(getBaseContext(), AnnouncementActivity.class);
            startActivity(next);
            return;
        }

        updateEligibleAlert();
        // Prompts again on every resume for as long as the device keeps a manual time zone.
        if (is_check_auto_time == 1) {
            if (!com.utils.Utils.isTimeZoneAutomatic(this)) showTimeZoneAlert();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_dash_layout);
        handler = new Handler();
        activity = this;
        dataBaseHelper_comm = new DataBaseHelper(this);
        // Must be assigned before getSessionData, which reads every session field from this
        // preferences file.
        sharedpreferences = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        getSessionData();
        // Runs after getSessionData so that whatsnew, latest_apk_version, lastalertShown and
        // alertInterval are already loaded.
        UpdateAlertNew();
        // the half-hourly background sync: NetWatcher syncs and sets the next alarm
        com.utils.Utils.startBackgroundService(this);
        ImageView drawerIcon = (ImageView) findViewById(R.id.iv_close);
        TextView title = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
        drawerIcon.setImageResource(R.drawable.menu_icon);
        title.setText(Company_name);
        // drawerLayout is assigned further down in onCreate; the lambda only reads it on a click,
        // which comes after onCreate has finished.
        drawerIcon.setOnClickListener(v -> {
            //open and close drawer on click
            if (drawerLayout.isOpen()) {
                drawerLayout.close();
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
        });


        frame = (ConstraintLayout) findViewById(R.id.frame);
        fragment_frame = (FrameLayout) findViewById(R.id.fragment_frame);
        toolbar = (View) findViewById(R.id.toolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment dashboardFragment = new DashboardFragmentNew();
        // The dashboard fragment replaces whatever the frame holds each time the activity is
        // created.
        fragmentManager.beginTransaction().replace(R.id.fragment_frame, dashboardFragment).commit();

        Log.d("is_tour_with_client", "is_tour_with_client "+is_tour_with_client);
        // With tours on, today's tour clients are copied into Workoder_today during creation,
        // behind a non-cancellable progress dialog.
        if (is_tour_with_client == 1)
            checkForTodayVisit();


        setTitle("");

        navigationView = (NavigationView) findViewById(R.id.navigation_view); //Navigation view

        View header = navigationView.getHeaderView(0); //Header of the Navigaion drawer
        nametxt = (TextView) header.findViewById(R.id.username);
        profilePic = (ImageView) header.findViewById(R.id.img);
        Log.d("imagepath", is_profile_image + " ProfileImage " + profile_path);
        // Any stored flag that is not null and not "0" loads the header picture from profile_path.
        if (is_profile_image != null && !is_profile_image.equalsIgnoreCase("0"))
            DataBaseHelper.setImageHeader(MainActivityDrawer.this, profilePic, profile_path);

        // The route-add entry is shown only when sfc_addition_by_employee is 1; the
        // restricted-role block further down can hide it again.
        if(sfc_addition_by_employee==1){
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(true);
        }

        positiontxt = (TextView) header.findViewById(R.id.position);

        try {
            nametxt.setText(User_name);
            Log.d("Designation", "onCreate: " + emp_designation);
            positiontxt.setText(emp_designation);

        } catch (Exception e) {
            e.printStackTrace();
        }
        navigationView.getMenu().getItem(0).setChecked(true); //Checking the first item in navigation
        navigationView.getMenu().getItem(17).setVisible(false); //Hiding the item at position 17
        navigationView.getMenu().findItem(R.id.start_work).setVisible(true);

        // Fallback title for the Client item, used only when title-casing the stored plural term
        // throws.
        String clientTermDoctor = sharedpreferences.getString("Doctors", "");

        if (clientterm_plu != null && !clientterm_plu.equals("")) {
            // convert into title case
            try {
                Log.d("MainDrawer", "OnTerm " + clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
                // The first character stays as stored and the rest is lowercased, so "DOCTORS"
                // becomes "Doctors".
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientterm_plu.substring(0, 1) + clientterm_plu.substring(1).toLowerCase(Locale.ENGLISH));
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("MainDrawer", "OnTerm " + e.getLocalizedMessage());
                navigationView.getMenu().findItem(R.id.Client).setTitle(clientTermDoctor);
            }
        }

        // Reads "user_communication" and overwrites the "show_all" value that getSessionData put
        // in show_wall. "0" hides Wall and any other value shows it; the app_tabs block below can
        // change this again.
        show_wall = sharedpreferences.getString("user_communication", "1");
        if (show_wall.equalsIgnoreCase("0"))
            navigationView.getMenu().findItem(R.id.Wall).setVisible(false);
        else
            navigationView.getMenu().findItem(R.id.Wall).setVisible(true);

        int sample_pickup_enabled = sharedpreferences.getInt("enable_sample_pickup_and_drop", 0);
        String role = sharedpreferences.getString("role", "");
        String work_type = sharedpreferences.getString("work_type", "");
        // Sample pickup, the delivery_boy role or the OFFICE work type hides all field-work
        // entries and skips the app_tabs filter. Otherwise a non-empty app_tabs list sets the
        // visibility of eight items, and any other item keeps its earlier state.
        if (sample_pickup_enabled == 1 || role.equalsIgnoreCase("delivery_boy") || work_type.equalsIgnoreCase("OFFICE")) {
            navigationView.getMenu().findItem(R.id.Visits).setVisible(false);
            navigationView.getMenu().findItem(R.id.Client).setVisible(false);
            navigationView.getMenu().findItem(R.id.Calendar).setVisible(false);
            navigationView.getMenu().findItem(R.id.Notification).setVisible(false);
            navigationView.getMenu().findItem(R.id.Expense).setVisible(false);
            navigationView.getMenu().findItem(R.id.Leave).setVisible(false);
            navigationView.getMenu().findItem(R.id.Wall).setVisible(false);
            navigationView.getMenu().findItem(R.id.sfc_add).setVisible(false);
            navigationView.getMenu().findItem(R.id.Quiz).setVisible(false);
            navigationView.getMenu().findItem(R.id.files).setVisible(false);
            navigationView.getMenu().findItem(R.id.command).setVisible(false);
            navigationView.getMenu().findItem(R.id.Claims).setVisible(false);
            navigationView.getMenu().findItem(R.id.Settings).setVisible(false);
            navigationView.getMenu().findItem(R.id.faq).setVisible(false);
            navigationView.getMenu().findItem(R.id.cuznext).setVisible(false);
        }else {
            // Here Wall follows wall_tab and replaces the user_communication choice made above;
            // with an empty list nothing below changes.
            if(mActiveTabs.size()>0){
                navigationView.getMenu().findItem(R.id.Visits).setVisible(mActiveTabs.contains("visit_tab"));
                navigationView.getMenu().findItem(R.id.Client).setVisible(mActiveTabs.contains("client_tab"));
                navigationView.getMenu().findItem(R.id.Calendar).setVisible(mActiveTabs.contains("calender_tab"));
                navigationView.getMenu().findItem(R.id.Notification).setVisible(mActiveTabs.contains("notification_tab"));
                navigationView.getMenu().findItem(R.id.Expense).setVisible( mActiveTabs.contains("expense_tab"));
                navigationView.getMenu().findItem(R.id.Leave).setVisible( mActiveTabs.contains("leave_tab"));
                navigationView.getMenu().findItem(R.id.Wall).setVisible(mActiveTabs.contains("wall_tab"));
                navigationView.getMenu().findItem(R.id.files).setVisible(mActiveTabs.contains("files_tab"));
            }
        }

        disableNavigationViewScrollbars(navigationView);
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            // Every item except the one titled "Synchronize" flips its checked state on a tap;
            // Synchronize is always left unchecked.
            if (!menuItem.getTitle().equals("Synchronize")) {
                if (menuItem.isChecked())
                    menuItem.setChecked(false);
                else
                    menuItem.setChecked(true);
            } else {
                menuItem.setChecked(false);
            }

            drawerLayout.closeDrawers(); //Closing drawer on item click
            // Each case only starts another screen or the sync. The listener then returns false,
            // so NavigationView does not show the tapped item as selected.
            switch (menuItem.getItemId()) {
                case R.id.Visits:
                    Intent i = new Intent(activity, VisitDrawer.class);
                    startActivity(i);
                    break;
                case R.id.Client:
                    // The client filter state is updated before the client list opens.
                    dataBaseHelper_comm.updateFilter(activity);
                    Intent myIntent = new Intent(activity, ClientDrawer.class);
                    startActivity(myIntent);
                    break;
                case R.id.Logout:
                    Intent inn = new Intent(activity, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this activity and everything else
                    // in the task before the login screen starts.
                    inn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(inn);

                    break;
                case R.id.Synchronize:
                    syncAl();

                    break;
                case R.id.Leave:
                    if (ConnectionDetector.checkNetworkStatus(activity)) {
                        // A supervised_emp equal to the text "null", in any case, opens the
                        // employee leave dashboard. Any other value opens the admin screen,
                        // including the "" default when the preference is missing.
                        if (!supervised_emp.equalsIgnoreCase("null")) {
                            Intent in = new Intent(activity, Leave_admin.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);

                        } else {
                            Intent in = new Intent(activity, Leave_dash.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                        }
                    } else {
                        Toast.makeText(activity, getString(R.string.internet_error), Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.Notification:
                    Intent notifi = new Intent(activity, NotificationDrawer.class);
                    startActivity(notifi);
                    break;
                case R.id.Calendar:
                    Intent call = new Intent(activity, VisitCalendarDrawer.class);
                    startActivity(call);
                    break;
                case R.id.Quiz:
                    Intent quiz = new Intent(activity, QuizDrawer.class);
                    startActivity(quiz);
                    break;
                case R.id.hyperlinkk:
                    Intent j = new Intent(MainActivityDrawer.this, MyTickets.class);
                    startActivity(j);
                    break;
                case R.id.files:
                    Intent file = new Intent(activity, FileDrawer.class);
                    startActivity(file);
                    break;
                case R.id.Expense:
                    Intent j_aoi = new Intent(activity, ExpensesForMonth.class);

                    /**
                     * Pass empty date in case of drawer
                     */
                    j_aoi.putExtra("date", "");
                    j_aoi.putExtra("half","");
                    startActivity(j_aoi);
                    break;
                case R.id.home:
                    // Restarts this activity in a fresh task, which runs onCreate again and
                    // reloads the session values.
                    Intent myIntent_aoi = new Intent(activity, MainActivityDrawer.class);
                    myIntent_aoi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(myIntent_aoi);
                    break;
                case R.id.Settings:
                    Intent myInt = new Intent(activity, SettingsDrawer.class);
                    startActivity(myInt);
                    break;

                case R.id.command:
                    Intent comnd = new Intent(activity, CommandDrawer.class);
                    startActivity(comnd);
                    break;

                case R.id.Claims:
                    Intent claimsFragment = new Intent(activity, ClaimsFragment.class);
                    startActivity(claimsFragment);
                    break;
                case R.id.sfc_add:
                    Intent i1 = new Intent(activity, AllRoutes.class);
                    startActivity(i1);
                    break;

                case R.id.Wall:
                    Intent wall = new Intent(activity, WallGroupListActivity.class);
                    startActivity(wall);
                    break;

                case R.id.faq:
                    Intent faq = new Intent(activity, FAQ_Drawer.class);
                    faq.putExtra("set","FAQ");
                    startActivity(faq);
                    break;
                case R.id.cuznext:
                    Intent cuz = new Intent(activity, CuztomiseNext.class);
                    startActivity(cuz);
                    break;
                case R.id.start_work:
                    startActivity(new Intent(activity, StartWorkActivity.class));
                    break;
            }


            return false;
        });
        // Initializing Drawer Layout
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            private static final float scale_factor_horizontal = 6.0f;
            private static final float scaleFactor = 6.0f;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Slide and shrink the main content along with the drawer
                float slideX = drawerView.getWidth() * slideOffset;

                frame.setTranslationX(slideX);
                frame.setScaleX(1 - (slideOffset / scale_factor_horizontal));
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
        // A transparent scrim and zero elevation leave the shifted, shrunk content visible beside
        // the drawer instead of under a dimmed overlay.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.setDrawerElevation(0f);
    }


    /**
     * Loads the fields only when "dbname" is stored; otherwise they keep their field initialisers
     * or Java defaults, such as null strings and 0 ints.
     */
    private void getSessionData() {
        if (sharedpreferences.contains("dbname")) {
            User_name = sharedpreferences.getString("username", null);
            Log.d("CheckPermissions", User_name);
            supervised_emp = sharedpreferences.getString("supervised_emp", "");
            Company_name = sharedpreferences.getString("companyname", "");
            show_wall = sharedpreferences.getString("show_all", "1");
            is_profile_image = sharedpreferences.getString("is_profile_image", "0");
            profile_path = sharedpreferences.getString("profile_path", "");
            emp_designation = sharedpreferences.getString("emp_designation", "");
            is_tour_with_client = sharedpreferences.getInt("is_tour_with_client", 0);
            sfc_addition_by_employee = sharedpreferences.getInt("sfc_addition_by_employee",0);
            alertInterval = sharedpreferences.getInt("alertInterval", 120);
            // clientterm_plu and term_Doctors both read "Doctors" but with different defaults,
            // "Clients" and "".
            clientterm_plu = sharedpreferences.getString("Doctors", "Clients");
            logo = sharedpreferences.getString("company_logo", "-1");
            term_Doctors = sharedpreferences.getString("Doctors", "");
            try {
                String activeTabs = sharedpreferences.getString("app_tabs", "");
                if (!activeTabs.equals("")) {
                    // The split trims whitespace around each comma, so "visit_tab , client_tab"
                    // gives [visit_tab, client_tab].
                    mActiveTabs = new ArrayList<>(Arrays.asList(activeTabs.split("\\s*,\\s*")));
                }
                // The tab flags follow app_tabs; with no list every tab is on, as in the drawer.
                MainAppClass.clientTab = mActiveTabs.isEmpty() || mActiveTabs.contains("client_tab") ? 1 : 0;
                MainAppClass.firmTab = mActiveTabs.isEmpty() || mActiveTabs.contains("firm_tab") ? 1 : 0;
                MainAppClass.hospitalTab = mActiveTabs.isEmpty() || mActiveTabs.contains("hospital_tab") ? 1 : 0;
                MainAppClass.expenseTab = mActiveTabs.isEmpty() || mActiveTabs.contains("expense_tab") ? 1 : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Payment, update and eligibility values are read outside the try, so a failure in the
            // tab parsing above does not skip them.
            is_payment_due = sharedpreferences.getString("is_payment_due", "0");
            lastalertShown = sharedpreferences.getString("last_update_alert_time", "-1");
            latest_apk_version = sharedpreferences.getFloat("latest_apk_version", -1);
            is_eligible = sharedpreferences.getInt("is_eligible", 1);
            is_check_auto_time = sharedpreferences.getInt("is_check_auto_time", 1);
            redirect_to = sharedpreferences.getInt("redirect_to", -1);
            is_eligible_msg = sharedpreferences.getString("is_eligible_msg", "");
            whatsnew = sharedpreferences.getString("whatsnew", "");
            Log.d("whatsnewprint", "" + whatsnew);
            // The key is checked first, so a missing sync_alert and a stored "0" both give "0".
            if (sharedpreferences.contains("sync_alert")) {
                sync_alert = sharedpreferences.getString("sync_alert", "0");
            } else {
                sync_alert = "0";
            }

            Log.d("emp_designationMain", "getSessionData: " + emp_designation);

        }
    }

    /**
     * A stored whats-new JSON other than "0" shows a non-cancellable dialog; null, "" or "0" runs the
     * plain version check instead. The expected shape is a "message" text plus a "data" array
     * whose items carry "w_image" and "description".
     */
    private void UpdateAlertNew() {
        if (whatsnew != null && !whatsnew.equalsIgnoreCase("0") && !whatsnew.equalsIgnoreCase("")) {

            try {
                Log.d("WhatsNew", "JSOn " + whatsnew);

                JSONObject jsonObject = new JSONObject(whatsnew);

                final Dialog userDialog = new Dialog(MainActivityDrawer.this);
                userDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                userDialog.setContentView(R.layout.new_update_alert_popup);
                userDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The dialog is shown before its content is filled. A JSONException from the
                // fields below leaves it on screen and non-cancellable, with whatever rows were
                // added so far. Its buttons still work, because their listeners are set first.
                userDialog.show();
                userDialog.setCancelable(false);

                TextView heading_txt = (TextView) userDialog.findViewById(R.id.heading_txt);
                ImageView update_image_view = (ImageView) userDialog.findViewById(R.id.update_image_view);

                Button not_now = (Button) userDialog.findViewById(R.id.not_now);
                Button update_now = (Button) userDialog.findViewById(R.id.update_now);

                not_now.setOnClickListener(v -> {
                    // "Not now" only records the dialog as seen through updateShareprefWhatsNew
                    // and closes it.
                    com.utils.Utils.updateShareprefWhatsNew(MainActivityDrawer.this);
                    userDialog.cancel();
                });

                update_now.setOnClickListener(v -> {
                    String appPackageName = getPackageName();
                    try {
                        // The store app link is tried first. If no activity handles market: links,
                        // the web page opens instead, and the dialog stays up without being
                        // recorded as seen.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        com.utils.Utils.updateShareprefWhatsNew(MainActivityDrawer.this);
                        userDialog.cancel();

                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }

                });

                heading_txt.setText(jsonObject.getString("message"));

                LinearLayout mainUpdateInnerLayout = (LinearLayout) userDialog.findViewById(R.id.main_update_content);

                JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
                    // -------------------------------- SET IMAGE ----------------------------------- //
                    String wImage = dataJsonObject.getString("w_image");
                    // Only the first data item's image is shown, while the description rows of
                    // every item are added.
                    if (i == 0) {
                        setImage(update_image_view, wImage);
                    }
                    // -------------------------------- SET DESCRIPTION ----------------------------------- //
                    JSONArray descriptionjsonArray = new JSONArray(dataJsonObject.getString("description"));
                    for (int j = 0; j < descriptionjsonArray.length(); j++) {
                        final View view = getLayoutInflater().inflate(R.layout.new_update_alert_popup_row, null);
                        TextView headerOfUpdate = (TextView) view.findViewById(R.id.header_of_update);
                        JSONObject tempJsonObject = descriptionjsonArray.getJSONObject(j);
                        headerOfUpdate.setText(tempJsonObject.getString("title"));
                        TextView txtView = new TextView(MainActivityDrawer.this);
                        txtView.setText(tempJsonObject.getString("description"));
                        LinearLayout innerLayout = (LinearLayout) view.findViewById(R.id.inner_update_layout);
                        innerLayout.addView(txtView);
                        mainUpdateInnerLayout.addView(view);
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            UpdateAlert();
        }

    }

    /**
     * Loads the picture only when online; offline the image view keeps what the layout gives it.
     * Glide shows whatsnew_default when the load fails and caches both the source and the resized
     * image.
     */
    private void setImage(ImageView update_image_view, String wImage) {
        Log.d("WhatsNe", wImage);
        if (ConnectionDetector.checkNetworkStatus(MainActivityDrawer.this)) {
            Glide.with(this).load(wImage)
                    .error(R.drawable.whatsnew_default)
                    .thumbnail(0.5f)
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(update_image_view);
        } else {
            Log.d("WhatsNe", wImage);
        }
    }

    /**
     * Stored "Sync" or "Syncloc" keys hand the work to Utils.show_aleart together with the spinner
     * and the polling runnable. Otherwise the shared counters are zeroed, the visit sync starts
     * and m_Runnable begins polling. Offline, only a toast appears.
     */
    public void syncAl() {
        if (ConnectionDetector.checkNetworkStatus(activity)) {
            SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
            if (prefs.contains("Sync") || prefs.contains("Syncloc")) {
                com.utils.Utils.show_aleart(activity, progressBar, m_Runnable);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // The counters are reset before the sync starts, so the polling check cannot see
                // 1s left over from an earlier sync.
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
                CommonUtilities.count_of_doctor = 0;
                com.utils.Utils.start_sync_visit( getApplicationContext());
                m_Runnable.run();
            }
        } else {
            Toast.makeText(activity, "Please go online to sync data", Toast.LENGTH_LONG).show();
        }
    }

    //Back button overriden to go to the login screen
    @Override
    public void onBackPressed() {
        Intent in = new Intent(activity, LoginActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(in);
    }


    private void checkPaymentDue() {
        startActivity(new Intent(getBaseContext(), PaymentDueActivity.class));
    }

    /**
     * A non-cancellable gate shown whenever is_eligible is not 1. CANCEL clears the task to the
     * login screen and finishes this activity. An exception while building the dialog is
     * swallowed, and no dialog appears then.
     */
    private void updateEligibleAlert() {
        try {
            if (is_eligible == 1) return;
            // A null or empty message falls back to a default prompt, and the field keeps that
            // text for later resumes.
            if(is_eligible_msg ==null || is_eligible_msg.equalsIgnoreCase(""))
                is_eligible_msg = "Please submit your business.";
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivityDrawer.this);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage("" + is_eligible_msg);
            alertDialogBuilder.setCancelable(false);

            alertDialogBuilder.setPositiveButton("DO IT NOW", (dialog, which) -> {
                dialog.cancel();
                if(redirect_to == 1){
                    Intent i = new Intent(this,DoctorBusinessActivity.class);
                    i.putExtra("isDash",true);
                    i.putExtra("from","other");
                    startActivity(i);
                }else  if(redirect_to == 3){
                }else{
                    Intent i = new Intent(this,DoctorBusinessActivity.class);
                    i.putExtra("from","self");
                    i.putExtra("isDash",true);
                    startActivity(i);
                }

            });
            alertDialogBuilder.setNegativeButton("CANCEL", (dialog, which) -> {
                dialog.cancel();
                Intent in = new Intent(MainActivityDrawer.this, LoginActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();

            });
            alertDialogBuilder.show();

        } catch (Exception e) {

        }
    }

    /**
     * ACTION_DATE_SETTINGS opens the system date and time settings, and a failure to start it is
     * ignored. The setting is checked again on the next onResume.
     */
    private void showTimeZoneAlert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivityDrawer.this);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(R.string.auto_time_zone_alert);
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("DO IT NOW", (dialog, which) -> {
            dialog.cancel();
            try {
                startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
            } catch (Exception e) {

            }

        });
        alertDialogBuilder.setNegativeButton("NO", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialogBuilder.show();

    }


    /**
     * Reposts itself every second before it checks, so it keeps running after the spinner hides
     * until onPause removes it. The spinner hides and the counters reset to 0 only when pending,
     * retry and unread counts are each exactly 1; count_of_doctor plays no part.
     */
    private final Runnable m_Runnable = new Runnable() {
        public void run() {
            handler.postDelayed(m_Runnable, 1000);
            if (CommonUtilities.pendingCount == 1 && CommonUtilities.retryCount == 1 && CommonUtilities.unreadCount == 1) {
                progressBar.setVisibility(View.GONE);
                CommonUtilities.pendingCount = 0;
                CommonUtilities.unreadCount = 0;
                CommonUtilities.retryCount = 0;
            }
        }
    };

    @Override
    public void onPause() {
        // Stops polling when the screen leaves the foreground; the spinner stays hidden on return
        // even if a sync is still running.
        progressBar.setVisibility(View.GONE);
        handler.removeCallbacks(m_Runnable);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * The installed version is the text before the first comma of the version name, parsed as a
     * float; "3.25" and "3.25,7" both give 3.25.
     */
    private void UpdateAlert() {
        Log.d("apkVersion", "Latest apk" + latest_apk_version + " " + lastalertShown);
        float currentVersionName = Float.parseFloat(com.utils.Utils.getVersionName(MainActivityDrawer.this).split(",")[0]);
        // No prompt when the latest version is unknown (-1) or the installed one is equal or
        // newer. With latest 3.3 and installed 3.25, compare is negative and the check goes on.
        if (latest_apk_version == -1) return;
        if (Float.compare(currentVersionName, latest_apk_version) >= 0) {
            return;
        }
        Log.d("apkVersion", currentVersionName + " v : " + latest_apk_version + ",," + Float.compare(currentVersionName, latest_apk_version));
        // The first prompt shows at once. Later ones wait for alertInterval minutes: with the
        // default 120, 130 minutes since the last prompt shows it again and 90 does not. An
        // unparsable stored time (-1) shows nothing.
        if (lastalertShown.equalsIgnoreCase("-1")) {
            show_app_update_alert();
        } else {
            int min = diffrencebetweenTimeStamp_logs(lastalertShown);
            if (min == -1) return;
            if (min >= alertInterval) {
                show_app_update_alert();
            }
        }
    }

    /**
     * Whole minutes from previous_time to now, with both read as yyyy-MM-dd HH:mm:ss in the
     * default time zone. The division truncates, so 119 min 59 s gives 119. Returns -1 when
     * parsing fails, and a negative count when previous_time lies in the future.
     */
    public static int diffrencebetweenTimeStamp_logs(String previous_time) {
        String current_time = new SimpleDateFormat("yyyy-MM-dd " + "HH:mm:ss", Locale.ENGLISH).format(new Date());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int min = 0;
        try {
            Date date1 = format.parse(current_time);
            Date date2 = format.parse(previous_time);
            long difference = date1.getTime() - date2.getTime();
            Log.d("milliseconds", "m" + difference);
            min = (int) (difference / (1000 * 60));
            Log.d("hour in funtion", min + ",,");
        } catch (Exception e) {
            e.printStackTrace();
            min = -1;
        }
        return min;
    }

    /**
     * The prompt time is saved before the dialog shows, so the interval counts from its appearance
     * whichever button is pressed. commit writes synchronously.
     */
    protected void show_app_update_alert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("");
        alertDialogBuilder.setMessage(getResources().getString(R.string.appUpdate));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("UPDATE", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                String appPackageName = getPackageName();
                try {
                    // Store app first, then the web store page if no activity handles market:
                    // links.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        alertDialogBuilder.setNegativeButton("UPDATE-LATER", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

            }
        });

        String current_time = new SimpleDateFormat("yyyy-MM-dd " + "HH:mm:ss", Locale.ENGLISH).format(new Date());
        sharedpreferences.edit().putString("last_update_alert_time", current_time).commit();
        alertDialogBuilder.show();
    }

    /**
     * Copies today's tour clients into Workoder_today when the tour status is "1". Planned and
     * skipped ids are merged into one comma list; checkWorkOrder finds those already visited
     * today, and addVisits leaves them out. Every path ends with the progress dialog dismissed.
     */
    private void checkForTodayVisit() {
        Log.d("queryCleint", "checkForTodayVisit");
        ServiceHandler serviceHandler = new ServiceHandler();
        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(MainActivityDrawer.this);
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
        String todate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        DataBaseHelper helper = new DataBaseHelper(MainActivityDrawer.this);
        String tour_status = helper.getTourStatus();
        Log.d("queryCleint", "tour status " + tour_status);
        // tour_status is dereferenced here, so getTourStatus is expected to return a non-null
        // string; any value but "1" ends the copy.
        if (!tour_status.equalsIgnoreCase("1")) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            return;
        }

        String cids_data = helper.getTourForTheDate_cdevi(todate);
        String cids_skipped = helper.getTourForTheDate_skipped(todate);
        if (cids_data == null || cids_data.equalsIgnoreCase("")) {
            cids_data = "0";
        }
        if (cids_skipped == null || cids_skipped.equalsIgnoreCase("")) {
            cids_skipped = "0";
        }

        Log.d("queryCleint", "skipped id data " + cids_data + "  " + cids_skipped);

        // Example: planned "5,7" and skipped "9" give "5,7,9". Skipped "0" leaves the planned list
        // alone, while planned empty and skipped "9" give "0,9", which still goes on to addVisits.
        if (cids_skipped != null && !cids_skipped.equalsIgnoreCase("") && !cids_skipped.equalsIgnoreCase("0")) {
            cids_data = cids_data + "," + cids_skipped;
        }
        String filteredClientids = "0";
        if (cids_data != null && !cids_data.equalsIgnoreCase("0") && !cids_data.equalsIgnoreCase("")) {
            filteredClientids = checkWorkOrder(cids_data);
            addVisits(todate, cids_data, cids_skipped,filteredClientids);
        } else {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * For each active client in clientids that is not in filteredClientids, inserts one
     * Workoder_today row and one change_log row with action VA, giving each client a new work id.
     * Serials continue from the stored Workid_ref.
     */
    void addVisits(String todate, String clientids, String cids_skipped, String filteredClientids) {
        Log.d("queryCleint", "DateToday " + todate + "  clid " + clientids + " filteredClientids "+filteredClientids+" cids_skipped " + cids_skipped);

        SharedPreferences prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        int maxSerialNo = sharedpreferences.getInt("Workid_ref", 0);
        final String userId = sharedpreferences.getString("userId", null);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes any stored ClientIdjson before the new visits are added.
        editor.remove("ClientIdjson");
        editor.commit();

        List<String> skippedClientid = null;
        if (cids_skipped != null && !cids_skipped.equalsIgnoreCase("") && !cids_skipped.equalsIgnoreCase("0")) {
            // Skipped ids are matched as exact strings against each row's client_id, so " 9" would
            // not match "9".
            skippedClientid = Arrays.asList(cids_skipped.split(","));
        }

        StringBuilder ClientIds = new StringBuilder();
        // Empty entries are dropped, so "5,,7," becomes "5,7" inside the IN clause.
        String[] main_clid_arr = clientids.split(",");
        for (int i = 0; i < main_clid_arr.length; i++) {
            if (main_clid_arr[i] != null && !main_clid_arr[i].equalsIgnoreCase("")) {
                if (ClientIds.length() > 0) {
                    ClientIds.append(",");
                }
                ClientIds.append(main_clid_arr[i]);
            }
        }

        DataBaseHelper mDbHelper = new DataBaseHelper(MainActivityDrawer.this);
        SQLiteDatabase mdb = mDbHelper.getWritableDatabase();

        // The LEFT JOIN keeps clients that have no address row, leaving latitude, longitude and
        // c_address null. Grouping by client_id keeps one row per client when several addresses
        // exist.
        String client_query = "SELECT C.*,CA.latitude,CA.longitude,CA.address as c_address,CA.client_id as c_id FROM Client as C LEFT JOIN Client_address as CA ON CA.client_id=C.client_id WHERE C.client_id in(" + ClientIds + ") AND c.client_id NOT IN("+filteredClientids+") AND isActive=1 group by C.client_id";
        String query_workoder_today = client_query;
        Log.d("queryCleint", query_workoder_today);
        Cursor c = mdb.rawQuery(query_workoder_today, null);
        // Example: a stored Workid_ref of 7 makes the first row use and save 8, and the next row
        // use and save 9.
        maxSerialNo = maxSerialNo + 1;
        if (c.moveToFirst()) {
            do {
                String timestamp = new SimpleDateFormat("ddMMyyHHmmss", Locale.ENGLISH).format(new Date());
                SharedPreferences.Editor editor_work_id = prefs.edit();
                // Saved before the row is inserted, so after the loop the stored value is the last
                // serial used.
                editor_work_id.putInt("Workid_ref", maxSerialNo);
                editor_work_id.commit();

                // timestamp is the current time as ddMMyyHHmmss, so userId 42 with serial 8 gives
                // "app/42/<ddMMyyHHmmss>/8". The serial keeps ids distinct when several rows are
                // created in the same second.
                String work_id = "app/" + userId + "/" + timestamp + "/" + maxSerialNo;

                String dr_name = c.getString(c.getColumnIndex("DrName"));
                String dr_zone = c.getString(c.getColumnIndex("Dr_zone"));
                String str_mail = c.getString(c.getColumnIndex("DrEmail"));
                String str_phone = c.getString(c.getColumnIndex("DrContact"));
                String Drcity = c.getString(c.getColumnIndex("Drcity"));
                String client_id = c.getString(c.getColumnIndex("client_id"));
                String zone_id = c.getString(c.getColumnIndex("Zone_id"));
                String latitude = c.getString(c.getColumnIndex("latitude"));
                String longitude = c.getString(c.getColumnIndex("longitude"));
                String clinic_address = c.getString(c.getColumnIndex("c_address"));

                // Null or "0" coordinates are both stored as "0".
                if (latitude == null || latitude.equalsIgnoreCase("0")) latitude = "0";
                if (longitude == null || longitude.equalsIgnoreCase("0")) longitude = "0";

                ContentValues initialValues = new ContentValues();
                initialValues.put("DrName", dr_name);
                initialValues.put("Dr_zone", dr_zone);
                initialValues.put("Dr_Email", str_mail);
                initialValues.put("Dr_Phone", str_phone);
                // A non-empty address is stored as is, a null one falls back to the city, and an
                // empty one leaves clinic_address unset.
                if (clinic_address != null) {
                    if (!clinic_address.equalsIgnoreCase(""))
                        initialValues.put("clinic_address", clinic_address);
                } else {
                    initialValues.put("clinic_address", Drcity);
                }
                initialValues.put("client_id", client_id);
                initialValues.put("work_id", work_id);
                initialValues.put("order_no", work_id);
                initialValues.put("start_date", todate);
                initialValues.put("location", Drcity);
                initialValues.put("city", Drcity);

                String create_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());

                // Skipped clients get status 40, a skip reason, a skip time and is_sync 0; every
                // other client gets status 10.
                if (skippedClientid != null && skippedClientid.contains(client_id)) {
                    Log.d("queryCleint", "skipped " + client_id);
                    initialValues.put("skip_reason", "User skipped the visit by adding visit to another date");
                    initialValues.put("status", "40");
                    initialValues.put("is_skipped_to_another_date", "1");
                    initialValues.put("is_sync", "0");
                    initialValues.put("skip_resch_time", create_date);

                } else {
                    initialValues.put("status", "10");
                }
                // Every copied visit gets the same fixed 06:00 to 11:00 window.
                initialValues.put("start_time", "06:00:00");
                initialValues.put("end_time", "11:00:00");
                initialValues.put("latitude", latitude);
                initialValues.put("longitude", longitude);
                initialValues.put("zone_ids", zone_id);
                initialValues.put("date_created", create_date);
                mdb.insert("Workoder_today", null, initialValues);
                // The same ContentValues object is cleared and reused for the change_log row.
                initialValues.clear();

                initialValues.put("Work_id", work_id);
                initialValues.put("Action", "VA");
                initialValues.put("Is_Sync", "0");
                initialValues.put("dateCreated", create_date);
                initialValues.put("dateCreated", create_date);
                mdb.insert("change_log", null, initialValues);
                maxSerialNo = maxSerialNo + 1;
            } while (c.moveToNext());

        }
        c.close();
        // The database is closed only after all rows are written, and the progress dialog from
        // checkForTodayVisit is dismissed below.
        mdb.close();

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Returns a comma list of the ids in idString that already have a visit dated today, or "-1"
     * when none do, so it can go straight into the NOT IN clause of addVisits. For example,
     * "5,7,9" with 7 visited today gives "7".
     */
    private String checkWorkOrder(String idString) {

        Log.d("queryCleint","checkWorkOrder "+idString);

        String cids = "-1";
        String todate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());


        // group_concat gives null when no rows match, and IFNULL turns that into -1. The aggregate
        // returns a single row, so the loop below reads one value.
        String query = "SELECT IFNULL(group_concat(client_id),-1) as cids from Workoder_today WHERE client_id IN (" + idString + ") AND start_date='" + todate + "'";
        SQLiteDatabase db = dataBaseHelper_comm.getWritableDatabase();
        Cursor c = db.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                cids = c.getString(c.getColumnIndex("cids"));
            } while (c.moveToNext());
        }
        c.close();
        // A null, empty or "0" result also becomes "-1", keeping the NOT IN list valid.
        if (cids == null || cids.equalsIgnoreCase("") || cids.equalsIgnoreCase("0")) {
            cids = "-1";
        }
        return cids;
    }

    /**
     * Takes the NavigationView's first child as its menu list and turns off only its vertical
     * scrollbar; scrolling itself still works.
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
