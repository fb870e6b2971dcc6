/*
 * Manages the app's local SQLite database. It holds the SQL for every table, creates all of them
 * on a new install, and upgrades older files by re-creating missing tables and adding missing
 * columns, ignoring any ALTER that fails. The other members read and write these tables for visits
 * (Workoder_today), clients, tour plans (bribeno), attendance and leave (login_today_status), sync
 * history, location pings and recharges, and static helpers handle dates, MIME types and widgets.
 * Attendance, leave and stop-work code share one row per day, keyed by the time stamp "<date>
 * 12:00:00". Server JSON comes in through the client, address, leave and attendance importers, and
 * visits go out through getVisitDataByWorkId followed by getVisitSyncData.
 */
package com.belnonia;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.util.Log;
import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import androidx.core.app.ActivityCompat;
import com.adapter.WorkOrderModel;
import java.text.ParseException;
import android.Manifest;
import com.adapter.ZonePojo;
import com.utils.Utils;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteStatement;
import androidx.appcompat.app.AlertDialog;
import com.adapter.RechargeModal;
import java.util.Collections;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belnonia.fragments.TourDeviationRow;
import java.io.ByteArrayOutputStream;
import java.io.File;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on every existing install.
     * onUpgrade branches on the old version only for the clean-up below 32, so a new column needs
     * an ALTER there as well as the matching column in the CREATE string here.
     */
    private static final int DATABASE_VERSION = 159;
    /**
     * Table-name constants. Most SQL in this class spells table names as literals, so editing a
     * constant renames neither the table nor the queries that hard-code the name; both have to
     * change together.
     */
    public static final String TABLE_CALL_OBJECTIVES = "call_objectives";
    public static final String TABLE_CLIENT = "Client";
    public static final String TABLE_FEEDBACK_SETTINGS = "feed_settings";
    public static final String TABLE_SESSION = "session";
    public static final String TABLE_WALL_USERS = "wall_user";
    public static final String TABLE_WALL_USERS_ADMINS = "wall_user_admin";
    public static final String TABLE_CHANGELOG = "change_log";
    public static final String TABLE_CAMPAIGN = "campaign";
    public static final String TABLE_TEMP_TOUR = "temp_tour";
    public static final String TABLE_SYNC_HISTORY = "sync_history";

    /**
     * The AUTOINCREMENT primary key column. Every table created here declares it, except quiz,
     * question and option, where id is a plain INTEGER.
     */
    private static final String KEY_ID = "id";

    static final String TABLE_HEAD = "head";

    public static final String TABLE_CITY = "city";
    public static final String TABLE_COUNTRY = "country";

    public static final String TABLE_LOG_DATA = "log_data";
    public static final String TABLE_CRASH = "crash_report";

    /**
     * These names are package-private, so only classes in com.belnonia can see them. The CREATE
     * statements below still use the literal names notification, group_msgs, last_sync, groups and
     * wall_msg.
     */
    static final String TABLE_FIRST_NOTIFICATION = "notification";
    static final String TABLE_GROUP_MESSAGE = "group_msgs";
    static final String TABLE_LAST_SYNC = "last_sync";
    static final String TABLE_WALL_GROUP_TABLE = "groups";
    static final String TABLE_WALL_MSG_TABLE = "wall_msg";
    public static final String TABLE_PROMO_GIFTS = "promo_gift";
    public static final String TABLE_PROMO_GIVEN = "promo_given";

    public static final String TABLE_CLIENT_ADDRESS = "Client_address";

    public static final String TABLE_CLIENT_ATTACHENT = "client_attachment";
    public static final String TABLE_DOC_PRIORITY = "doctor_priority";
    public static final String TABLE_DOC_SPECIALITY = "doctor_speciality";
    public static final String TABLE_QUALIFICATION = "qualification";
    public static final String TABLE_CLIENT_BEAT = "client_beat";
    public static final String TABLE_PRODUCT_PRESENTATION = "product_presentation";
    public static final String TABLE_PRESENTATION_IMAGES = "presentation_images";

    public static final String TABLE_PRESENTATION_LOGS = "presentation_logs";
    public static final String TABLE_EXPENSE = "expense";
    public static final String TABLE_BRIBENO = "bribeno";
    public static final String TABLE_TOUR_APPROVAL = "tour_approval";
    public static final String TABLE_DISTRIBUTORS = "distributors";
    public static final String TABLE_Melvero_chemist_REQ_HISTORY = "melvero_add_request_history";
    public static final String TABLE_DRUG = "drug";

    public static final String TABLE_QUIZ = "quiz";
    public static final String TABLE_QUIZ_RESULT = "result";
    public static final String TABLE_QUESTION = "question";
    public static final String TABLE_OPTION = "option";

    public static final String TABLE_TERMINOLOGY = "terminology";

    static final String DATABASE_NAME = "cuztomise_pharma.db";

    /**
     * onCreate inserts a single seed row with SynTag "0" into the Syncflag table right after
     * creating it.
     */
    static final String TABLE_Synchroniz = "Syncflag";

    public static final String TABLE_TOUR_STATUS = "tour_status";
    public static final String TABLE_DIVISION_SPECIALITY = "division_speciality";
    public static final String TABLE_HOSPITALCATEGORY = "hospital_category";
    public static final String TABLE_HOSPITAL_CLASS = "hospital_class";
    public static final String TABLE_HOSPITAL_DEPARTMENTS = "hospital_departments";
    public static final String TABLE_HOSPITAL_SPECIALITY = "hospital_speciality";
    public static final String TABLE_INCHARGE_TYPE = "incharge_type";
    public static final String TABLE_DOC_TYPE = "doctor_type";
    public static final String TABLE_HOLIDAY = "holiday";
    public static final String TABLE_EVENT = "events";
    public static final String TABLE_OPERATOR = "operators";
    public static final String TABLE_COMMAND_HISTORY = "command_history";
    public static final String TABLE_CLAIM_HISTORY = "claim_history";
    public static final String TABLE_EXPENSE_MIN_MAX = "expense_maxbudget";
    public static final String TABLE_DRUG_MARGIN = "drug_margin";

    public static final String TABLE_ORDER_DETAILS = "order_details";

    /**
     * The first_login table also starts with one row, whose first_login value is "0", inserted by
     * onCreate.
     */
    public static final String TABLE_FIRST_LOGin = "first_login";
    public static final String TABLE_EXPENSE_REASON = "expense_claim_reason";
    public static final String TABLE_RECHARGE = "recharge_history";

    public static final String TABLE_Melvero_stock_detail = "stock_detail";
    public static final String TABLE_Melvero_order_detail = "order_detail";
    static final String TABLE_VISIT_ADD = "visit_add";

    public static final String TABLE_RESCHEDULE_HISTORY= "reschedule_history";
    public static final String TABLE_EXPENSE_ATTACHMENT = "expense_attachment";

    public static final String TABLE_UMO = "umo";

    public static final String TABLE_EMPLOYEE_EDUCATION = "employee_education";
    public static final String TABLE_EMPLOYEE_WORK_EXPERIANCE = "employee_work_experience";
    public static final String TABLE_EMPLOYEE_ATTACHEMENTS = "employee_attachments";
    public static final String TABLE_EMPLOYEE_EMERGENCY_CONTACT = "employee_emergency_contact";
    public static final String TABLE_EMPLOYEE_BASIC_DETAILS = "basic_details";

    public static final String TABLE_LEAVE_REASONS = "leave_reasons";
    public static final String TABLE_EXPENSES_SUBMIT = "expense_submit";
    public static final String TABLE_LOGIN_TODAY_STATUS = "login_today_status";
    public static final String TABLE_MIN_CALL_DESIGNATION = "min_call_designation";
    public static final String TABLE_MIN_CALL_DESIGNATION_SUBMIT = "min_call_designation_submit";

    public static final String TABLE_Conversation="conversation";

    public static final String TABLE_BACK_DATE_VISIT = "back_date_visit";
    public static final String TABLE_FIRM_OUTLET = "firm_outlet";
    public static final String TABLE_FIRM_WORKORDER = "firm_workorder";
    public static final String TABLE_MODE_OF_TRAVEL = "modes_of_travel";
    public static final String TABLE_MRs = "all_mrs";
    public static final String TABLE_OT_PURCHASE = "ot_purchase";
    public static final String TABLE_OT_PURCHASE_WORKORDER = "ot_purchase_workorder";
    public static final String TABLE_OUTLETS = "outlets";
    public static final String TABLE_PATIENT_DETAILS = "patient_details";
    public static final String TABLE_POST_CALL_COMMENT = "post_call_comment";
    public static final String TABLE_PRODUCT_GROUP = "product_group";
    public static final String TABLE_PRODUCT_INDICATION = "product_indication";
    public static final String TABLE_ROUTE = "route_cities";
    public static final String TABLE_SAMPLE_CENTER = "sample_collection_center";
    public static final String TABLE_SAMPLE_DISTRIBUTION = "sample_distribution";
    public static final String TABLE_SAMPLE_PICKUP_DROP = "sample_pickup_drop";
    public static final String TABLE_SCHEME = "scheme";
    public static final String TABLE_SCHEME_PRODUCT = "scheme_product";
    public static final String TABLE_TEST_TYPOLOGY = "test_typology";
    public static final String TABLE_VISIT_FREQUENCY = "visit_frequency";
    public static final String TABLE_VISIT_STAGES = "stages";
    public static final String TABLE_WEEKS = "week_master";
    public static final String TABLE_WORKORDER_LOCATION_PINGS = "location_ping";
    public static final String TABLE_WORKORDER_LOCATION_PINGS_ON_CHANGE = "location_ping_on_change";
    /**
     * The stored table name really is spelled Workoder_today, and every visit query in this class
     * uses that exact spelling.
     */
    public static final String TABLE_WORKORDER_TODAY = "Workoder_today";
    public static final String TABLE_category_values = "category_values";


    /**
     * This statement and the eleven after it, up to patient_details, use IF NOT EXISTS because
     * onUpgrade runs them again on every upgrade. The plain CREATE TABLE strings further down run
     * only from onCreate, where the table cannot exist yet and a second CREATE would throw.
     */
    String CREATE_TABLE_PRODUCT_GROUP = "CREATE TABLE IF NOT EXISTS product_group(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ," +
            "group_name TEXT DEFAULT '' ,group_category TEXT DEFAULT '' )";

    String CREATE_TABLE_SCHEME = "CREATE TABLE IF NOT EXISTS scheme(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ,scheme_name TEXT DEFAULT '' ," +
            "start_date TEXT DEFAULT '' ,end_date TEXT DEFAULT '' ,scheme_quantity TEXT DEFAULT '' ,no_of_free_items TEXT DEFAULT '' ,is_active TEXT DEFAULT '' )";

    /**
     * The Java literal is split inside the quotes of DEFAULT ''. Joined, it reads scheme_id TEXT
     * DEFAULT '' followed by the drug columns, so an edit here has to keep both halves of the
     * quotes together.
     */
    String CREATE_TABLE_SCHEME_PRODUCT = "CREATE TABLE IF NOT EXISTS scheme_product(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ,scheme_id TEXT DEFAULT '" +
            "' ,drug_id TEXT DEFAULT '' ,drug_name TEXT DEFAULT '')";

    String CREATE_TABLE_POST_CALL_COMMENT = "CREATE TABLE IF NOT EXISTS post_call_comment(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ," +
                    "comment TEXT DEFAULT '' ,follow_up_template INTEGER DEFAULT 0 )";

    String CREATE_TABLE_DRUG_MARGIN = "CREATE TABLE IF NOT EXISTS drug_margin(id INTEGER PRIMARY KEY AUTOINCREMENT,dm_id TEXT DEFAULT '' ,drug_id TEXT DEFAULT '' ," +
            "outlet_type_id TEXT DEFAULT '' ,margin TEXT DEFAULT '' ,is_pts TEXT DEFAULT '' ,is_ptr TEXT DEFAULT '' )";

    /**
     * Every column except id and is_sync is TEXT with an empty-string default, so an insert that
     * names only a few columns leaves empty strings in the rest, not NULLs. is_sync defaults to 0.
     */
    String CREATE_TABLE_ORDER_DETAILS = "CREATE TABLE IF NOT EXISTS order_details(id INTEGER PRIMARY KEY AUTOINCREMENT,app_order_id TEXT DEFAULT '' ," +
            "order_id TEXT DEFAULT '' ,order_data TEXT DEFAULT '' ,outlet_type_id TEXT DEFAULT '' ,status TEXT DEFAULT '' ,app_id TEXT DEFAULT '' ," +
            "customer_code TEXT DEFAULT '' ,institute_code TEXT DEFAULT '' ,is_doctor TEXT DEFAULT '' ,melvero_id TEXT DEFAULT '' ," +
            "associated_chemist_id TEXT DEFAULT '' ,associated_chemist_name TEXT DEFAULT '' ,emails TEXT DEFAULT '' ," +"associated_melvero_id TEXT DEFAULT '' ," +
            "associated_melvero_name TEXT DEFAULT '' ,send_to_seniors TEXT DEFAULT ''," +
            "file_data TEXT DEFAULT '' ,sign_data TEXT DEFAULT '' ," +
        "is_sync INTEGER DEFAULT 0 ,created_date TEXT DEFAULT '')";

    /**
     * All columns are TEXT with a default. An insert that leaves columns out therefore reads back
     * empty strings, except call_objective_id, which defaults to '0'. addAlterColumns_1 adds
     * gift_data, call_objective_id, call_objective_remark and follow_up_date to copies that lack
     * them.
     */
    String CREATE_TABLE_FIRM_WORKORDER = "CREATE TABLE IF NOT EXISTS firm_workorder(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ,app_id TEXT DEFAULT '' ,client_id TEXT DEFAULT '' ," +
            "empids TEXT DEFAULT '' ,mr_latlon_from TEXT DEFAULT '' ,mr_latlon_from_address TEXT DEFAULT '' ,start_date TEXT DEFAULT '' ,status TEXT DEFAULT '' ,pref_start_time TEXT DEFAULT '' ,pref_end_time TEXT DEFAULT '' ," +
            "type TEXT DEFAULT '' ,other_notes TEXT DEFAULT '' ,address TEXT DEFAULT '' ,firm_latitude TEXT DEFAULT '' ,firm_longitude TEXT DEFAULT '' ," +
            "firm_address TEXT DEFAULT '' ,is_checkin_anyways TEXT DEFAULT '' ,promoted_drugs TEXT DEFAULT '' ,accompanied_by_ids TEXT DEFAULT '' ,is_back_date TEXT DEFAULT '' ,back_date TEXT DEFAULT '' ," +
            "created_date TEXT DEFAULT '' ,created_by TEXT DEFAULT '' ,img_attachment TEXT DEFAULT '' ,is_mock_location TEXT DEFAULT '' ,checkout_latlong TEXT DEFAULT '' ," +
            "checkout_address TEXT DEFAULT '' ,gift_data TEXT DEFAULT '' ,call_objective_id TEXT DEFAULT '0' ,call_objective_remark TEXT DEFAULT '' ,follow_up_date TEXT DEFAULT '' )";
    /**
     * Unlike the statements around it, firm_outlet has no defaults, so a column left out of an
     * insert reads back as null from a cursor.
     */
    String CREATE_TABLE_FIRM_OUTLET = "CREATE TABLE IF NOT EXISTS firm_outlet(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT ,name TEXT ," +
            "level TEXT ,is_business TEXT )";
    String CREATE_TABLE_SAMPLE_CENTER = "CREATE TABLE IF NOT EXISTS sample_collection_center(id INTEGER PRIMARY KEY AUTOINCREMENT,center_id TEXT ,center_code TEXT ,center_name TEXT ,center_address TEXT ,zone_id TEXT ,city TEXT ,center_type INTEGER DEFAULT 0 ,category TEXT )";

    /**
     * Only transaction_type and is_sync have defaults (0). Every other column is NULL when an
     * insert leaves it out, and addAlterColumns_1 adds zone_id to copies without it.
     */
    String CREATE_TABLE_SAMPLE_PICKUP_DROP = "CREATE TABLE IF NOT EXISTS sample_pickup_drop(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT ,center_id TEXT ,zone_id TEXT ,center_name TEXT ,category TEXT ,transaction_type INTEGER DEFAULT 0 ,latitude TEXT ,longitude TEXT ," +
            "contact_person TEXT ,contact_number TEXT ,remark TEXT ,lab_no TEXT ,sample_from TEXT ,patient_details TEXT ,drop_nikshay_id TEXT ,file_path TEXT ,signature_details TEXT ,datetime TEXT ,is_sync INTEGER DEFAULT 0 )";

    String CREATE_TABLE_TEST_TYPOLOGY = "CREATE TABLE IF NOT EXISTS test_typology(id INTEGER PRIMARY KEY AUTOINCREMENT,typology_id TEXT ,typology_name TEXT )";

    /**
     * As in sample_pickup_drop, transaction_type and is_sync default to 0. The other TEXT columns,
     * is_drop included, have no default.
     */
    String CREATE_TABLE_PATIENT_DETAILS = "CREATE TABLE IF NOT EXISTS patient_details(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT ,pickup_drop_id TEXT ,sample_server_id TEXT ,datetime TEXT ,patient_name TEXT ,nikshay_id TEXT ," +
            "age TEXT ,gender TEXT ,contact_no TEXT ,address TEXT ,typology_id TEXT ,typology_name TEXT ,sample_type TEXT ,test_type TEXT ,is_drop TEXT ," +
            "transaction_type INTEGER DEFAULT 0 ,sample_transaction TEXT ,is_sync INTEGER DEFAULT 0 )";

    /**
     * A plain CREATE TABLE that runs only in onCreate. onUpgrade creates the same stages columns
     * with its own IF NOT EXISTS literal, so any column change must be made in both places.
     */
    String CREATE_TABLE_VISIT_STAGES = "CREATE TABLE stages(id INTEGER PRIMARY KEY AUTOINCREMENT,stage TEXT ,weight INTEGER DEFAULT 0 ,server_id INTEGER )";

    /**
     * Each private statement from here to visit_frequency has a twin literal, with IF NOT EXISTS,
     * in onUpgrade or addAlterColumns_1. Fresh installs use these strings and upgraded installs
     * use the twins, so the two must keep the same columns.
     */
    private String CREATE_TABLE_PRODUCT_INDICATION = "CREATE TABLE product_indication(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
             "product_id INTEGER,indication TEXT,product_name TEXT)";
    private String CREATE_TABLE_HOSPITAL_CLASS = "CREATE TABLE hospital_class(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
            "name TEXT)";
    private String CREATE_TABLE_HOSPITALCATEGORY = "CREATE TABLE hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER,hospital_category_name TEXT)";
    private String CREATE_TABLE_HOSPITAL_SPECIALITY = "CREATE TABLE hospital_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER,division_id INTEGER,speciality_name TEXT)";
    /**
     * dead_line defaults to the text '0', not NULL. onUpgrade adds the same column, with the same
     * default, to copies of the table that lack it.
     */
    private String CREATE_TABLE_BACK_DATE_VISIT = "CREATE TABLE back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT,emp_id INTEGER,visit_date TEXT,dead_line TEXT DEFAULT '0')";
    private String CREATE_TABLE_MODE_OF_TRAVEL = "CREATE TABLE modes_of_travel(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER,is_active INTEGER,mode TEXT)";
    private String CREATE_TABLE_SAMPLE_DISTRIBUTION = "CREATE TABLE sample_distribution(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "product_id INTEGER,balance INTEGER,client_id INTEGER)";
    /**
     * addAlterColumns_1 also adds from_city, to_city and distance by ALTER to copies of
     * route_cities created without them.
     */
    private String CREATE_TABLE_ROUTE = "CREATE TABLE route_cities(id INTEGER PRIMARY KEY AUTOINCREMENT,route_id INTEGER," +
            "route TEXT,cities TEXT,fares TEXT,from_city TEXT,to_city TEXT,distance TEXT)";
    /**
     * is_back_date and is_followup_visit default to 0; back_date, department_json and
     * department_json_feedback default to the text '0'; attachment defaults to an empty string.
     * addAlterColumns_1 repeats this column list in sqlOtPurchaseWorkorder, and both copies must
     * be edited together.
     */
    private String CREATE_TABLE_OT_PURCHASE_WORKORDER = "CREATE TABLE ot_purchase_workorder(id INTEGER PRIMARY KEY AUTOINCREMENT,incharge_id INTEGER," +
            "status INTEGER,visit_date TEXT,server_id_workorder TEXT DEFAULT '0',checkin_time TEXT,checkout_time TEXT,checkin_latitude TEXT," +
            "checkout_latitude TEXT,remark TEXT,incharge_address TEXT,inchrage_address_latitude TEXT,inchrage_address_longitude TEXT," +
            "date_created TEXT,working_with TEXT,app_id TEXT,promoted_drugs TEXT,is_back_date INTEGER DEFAULT 0,back_date TEXT DEFAULT '0',department_json TEXT DEFAULT '0',department_json_feedback TEXT DEFAULT '0',is_followup_visit INTEGER DEFAULT 0 ,audit_report TEXT ," +
            "attachment TEXT DEFAULT '',is_mock TEXT DEFAULT '0')";
    /**
     * Count columns such as ot_tables, icu, op_per_month, surgeries_per_day, no_of_beds and
     * no_of_deliveries default to 0, and the later text columns default to an empty string. Rows
     * inserted without those columns therefore read back these values instead of NULL. The same
     * list is repeated as otPurchaseTable in addAlterColumns_1.
     */
    private String CREATE_TABLE_OT_PURCHASE = "CREATE TABLE ot_purchase(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,server_id INTEGER," +
            "is_active INTEGER,institute_name TEXT,institute_id INTEGER,city TEXT,zone TEXT,zone_id INTEGER,division_id INTEGER," +
            "division TEXT,state TEXT,type TEXT,email TEXT,contact_number TEXT,address TEXT,address_latitude TEXT,address_longitude TEXT," +
            "emp_ids TEXT,contact_person_name TEXT,hospital_category TEXT,hospital_category_id INTEGER,type_id INTEGER,ot_tables INTEGER DEFAULT 0," +
            "icu INTEGER DEFAULT 0,op_per_month INTEGER DEFAULT 0,hospital_class TEXT,hospital_class_id INTEGER DEFAULT 0,hospital_speciality_id TEXT DEFAULT ''" +
            ",hospital_speciality_name TEXT DEFAULT ''," +
            "approx_business TEXT DEFAULT '',add_request INTEGER DEFAULT 0,is_deleted INTEGER DEFAULT 0,is_delete_requested INTEGER DEFAULT 0" +
            ",surgeries_per_day INTEGER DEFAULT 0,no_of_beds INTEGER DEFAULT 0,feedback_crunched TEXT DEFAULT '',date_of_inauguration TEXT DEFAULT '',availability_status TEXT DEFAULT ''" +
            ",product_category TEXT DEFAULT '',product_category_potential TEXT DEFAULT '',no_of_deliveries INTEGER DEFAULT 0,beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '')";
    /**
     * One row per month and year, with up to six week columns. addAlterColumns_1 adds week6 by
     * ALTER to copies that lack it.
     */
    private String CREATE_TABLE_WEEKS = "CREATE TABLE week_master(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "month TEXT,year INTEGER,week1 TEXT,week2 TEXT,week3 TEXT,week4 TEXT,week5 TEXT,week6 TEXT)";
    /**
     * Stores a count per client_id and emp_id, with server_id kept next to the local id. The twin
     * literal visitFreq in addAlterColumns_1 creates the table on upgraded installs.
     */
    private String CREATE_CLIENT_VISIT_FREQUENCY = "CREATE TABLE visit_frequency(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "client_id INTEGER,emp_id INTEGER,server_id INTEGER,count INTEGER)";

    /**
     * assigned_outlet_type_id, beat_id, beat_name and additional_field default to an empty string.
     * All other columns are NULL when an insert leaves them out.
     */
    String CREATE_TABLE_OUTLETS = "CREATE TABLE outlets(id INTEGER PRIMARY KEY AUTOINCREMENT,firm_name TEXT," +
            "firm_id INTEGER,contact_number TEXT,address TEXT,city TEXT,type TEXT,outlet_type_id INTEGER," +
            "is_approved INTEGER,dist_id INTEGER,dist_email TEXT,stck_email TEXT,customercode TEXT,institutioncode TEXT," +
            "contact_person TEXT,zone_name TEXT,division_name TEXT,assigned_email TEXT,latitude TEXT," +
            "longitude TEXT,zone_id TEXT,assigned_to_string TEXT,assigned_to_name TEXT,client_assigned TEXT," +
            "firm_code TEXT,division_id TEXT,emp_id TEXT,dob TEXT,gstin TEXT,dl_no TEXT,img_array TEXT ," +
            "assigned_outlet_type_id TEXT DEFAULT '' ,beat_id TEXT DEFAULT '' ,beat_name TEXT DEFAULT '' ,additional_field TEXT DEFAULT '' )";

    /**
     * is_downloaded starts at 0 for each new presentation row. presentation_images keeps a
     * separate is_downloaded flag for each file.
     */
    String CREATE_TABLE_PRODUCT_PRESENTATION = "CREATE TABLE product_presentation(id INTEGER PRIMARY KEY AUTOINCREMENT,pres_id TEXT," +
            "pres_name TEXT,description TEXT,date_created TEXT,product_id TEXT,table_presentation_id TEXT," +
            "presentation_type TEXT,presentation_type_value TEXT,is_downloaded INTEGER DEFAULT 0)";

    String CREATE_TABLE_PRESENTATION_IMAGES = "CREATE TABLE presentation_images(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT,pres_id TEXT,local_path TEXT," +
            "server_path TEXT,is_downloaded INTEGER DEFAULT 0,file_name TEXT,media_id TEXT,position INTEGER ,media_type TEXT)";

    /**
     * Every column here is TEXT, is_sync included, and none has a default, so a row inserted
     * without is_sync holds NULL in that column.
     */
    String CREATE_TABLE_PRESENTATION_LOGS = "CREATE TABLE presentation_logs(id INTEGER PRIMARY KEY AUTOINCREMENT,visit_id TEXT,log_data TEXT,is_sync TEXT,pres_id TEXT," +
            "server_id TEXT)";

/**
 * Table names and the SQL statements that create the local SQLite tables.
 */
	
    static String TABLE_LAST_CHAT = "last_chat";
    
    /**
     * Static fields are initialised before any instance field, so CREATE_TABLE_WALl_MSG below
     * always sees this name. A later reassignment does not change a statement string that has
     * already been built.
     */
    static String TABLE_MESSAGE = "wall_message";

	/**
	 * position defaults to 0. addAlterColumns_1 adds it, with that default, to copies created
	 * without it.
	 */
	String CREATE_CLIENT_ATTACHMENT = "CREATE TABLE client_attachment(id INTEGER PRIMARY KEY AUTOINCREMENT,file_attachment TEXT,client_id TEXT,server_id TEXT,img_name_server TEXT,position INTEGER DEFAULT 0)";
	String CREATE_TABLE_COUNTRY = "CREATE TABLE country(id INTEGER PRIMARY KEY AUTOINCREMENT,country_id INTEGER ,state_name TEXT )";
	/**
	 * prompt_flag defaults to 1, so objectives inserted without the flag read back as 1.
	 * addAlterColumns_1 adds the column with the same default.
	 */
	String CREATE_TABLE_CALL_OBJECTIVES = "CREATE TABLE call_objectives(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT ,server_id INTEGER, abbr TEXT ,prompt_flag INTEGER DEFAULT 1)";
	/**
	 * is_doctor defaults to 1. onUpgrade both re-creates the table if it is missing and adds the
	 * column to older copies.
	 */
	String CREATE_PROMO_GIVEN = "CREATE TABLE promo_given(id INTEGER PRIMARY KEY AUTOINCREMENT,id_server TEXT,client_id TEXT,name TEXT,quantity TEXT,work_id TEXT,promo_id TEXT,is_doctor INTEGER DEFAULT 1)";
	String CREATE_PROMO = "CREATE TABLE promo_gift(id INTEGER PRIMARY KEY AUTOINCREMENT,id_server TEXT,division_id TEXT,division_name TEXT,name TEXT,quantity TEXT,is_active TEXT,lastupdated_at TEXT,employee_id TEXT,employee_name TEXT,remaining TEXT)";
	/**
	 * client_ids, speciality, category and product default to the text '0', not NULL. Readers
	 * comparing against "0" therefore treat a missing value the same as an explicit "0".
	 */
	String CREATE_TABLE_CAMPAIGN = "CREATE TABLE campaign(id INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER ,date_range TEXT,from_date TEXT,to_date TEXT,date_created TEXT,is_active INTEGER DEFAULT 0,objective TEXT ,details TEXT,client_ids TEXT DEFAULT '0',speciality TEXT DEFAULT '0',category TEXT DEFAULT '0',product TEXT DEFAULT '0')";
	/**
	 * One row per date, with is_unlocked defaulting to 0.
	 * is_claim_unlock_reason_submitted_and_unlocked reads this flag, and getMonthString leaves out
	 * dates whose row has it set to 1.
	 */
	String CREATE_TABLE_TABLE_EXPENSE_REASON = "CREATE TABLE expense_claim_reason(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,is_unlocked INTEGER DEFAULT 0,unlocked_by INTEGER DEFAULT 0,reason TEXT DEFAULT '0',datetime_submited TEXT DEFAULT '0',datetime_datetimeunlocked TEXT DEFAULT '0')";
	/**
	 * client_ids holds the clients of a beat as one TEXT value. addAlterColumns_1 also adds state,
	 * with an empty default, to copies without it.
	 */
	String CREATE_CLIENT_BEAT = "CREATE TABLE client_beat(id INTEGER PRIMARY KEY AUTOINCREMENT,beat_id TEXT,beat_name TEXT,client_ids TEXT,zone_id TEXT,city TEXT,state TEXT)";

	String CREATE_TABLE_MIN_CALL_DESIGNATION_SUBMIT = "CREATE TABLE min_call_designation_submit(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,is_skipped TEXT DEFAULT '0',reason TEXT DEFAULT '0',datetime TEXT DEFAULT '0')";
	/**
	 * One TEXT column per weekday, Monday to Sunday, for each designation and user_level pair.
	 */
	String CREATE_TABLE_MIN_CALL_DESIGNATION = "CREATE TABLE min_call_designation(id INTEGER PRIMARY KEY AUTOINCREMENT,designation TEXT ,user_level TEXT ,Monday TEXT,Tuesday TEXT,Wednesday TEXT,Thursday TEXT,Friday TEXT,Saturday TEXT,Sunday TEXT)";

	/**
	 * is_downloaded is TEXT and defaults to '0', so readers compare it as a string, not a number.
	 */
	String CREATE_TABLE_EMPLOYEE_ATTACHEMENTS = "CREATE TABLE employee_attachments(id INTEGER PRIMARY KEY AUTOINCREMENT,name_of_attachment TEXT ,attachment_file TEXT ,server_id TEXT,is_downloaded TEXT DEFAULT '0')";
	
	String CREATE_TABLE_EMPLOYEE_EDUCATION = "CREATE TABLE employee_education(id INTEGER PRIMARY KEY AUTOINCREMENT,level TEXT ,institute TEXT ,Specialization TEXT ,Score TEXT ,Year TEXT ,start_date TEXT ,end_date TEXT ,server_id TEXT )";
	
	String CREATE_TABLE_EMPLOYEE_WORK_EXPERIANCE = "CREATE TABLE employee_work_experience(id INTEGER PRIMARY KEY AUTOINCREMENT,company_name TEXT ,job_title TEXT ,from_date TEXT ,to_date TEXT ,comment TEXT ,server_id TEXT )";
	
	String CREATE_TTABLE_EMPLOYEE_EMERGENCY_CONTACT = "CREATE TABLE employee_emergency_contact(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,relation TEXT ,contact TEXT ,server_id TEXT )";
	/**
	 * is_profilephoto_updated is the only column with a default ('0'). ZIP_code is the only
	 * INTEGER column among the text fields.
	 */
	String CREATE_TABLE_EMPLOYEE_BASIC_DETAILS = "CREATE TABLE basic_details(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,aadhar_no TEXT ,license_no TEXT ,license_expiry_date TEXT ,Addresstxt TEXT ,ZIP_code INTEGER ,mobile_no TEXT ,mobile_home_no TEXT ,alternate_number TEXT ,email TEXT ,other_email TEXT ,DOB TEXT ,marital_status TEXT ,city TEXT ,state TEXT ,Gender TEXT ,blood_group TEXT,is_profilephoto_updated TEXT DEFAULT '0',path TEXT,code TEXT,date_of_join TEXT)";

	/**
	 * Rows are identified by month, year and half. Every column, datetime included, is declared
	 * INTEGER.
	 */
	String CREATE_EXPENSES_SUBMIT = "CREATE TABLE expense_submit(id INTEGER PRIMARY KEY AUTOINCREMENT,month INTEGER ,year INTEGER ,half INTEGER ,is_submitted INTEGER ,is_approved INTEGER ,datetime INTEGER )";
	
	
	String CREATE_OPERATOR="CREATE TABLE operators(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,code TEXT  DEFAULT '0')";
	
	/**
	 * getMaxBudget adds up maxbudget across all rows with Long.parseLong, so each value must be a
	 * whole number written as text. The default '0' adds nothing.
	 */
	String CREATE_MAX_BUDGET="CREATE TABLE expense_maxbudget(id INTEGER PRIMARY KEY AUTOINCREMENT,maxbudget TEXT DEFAULT '0')";

	/**
	 * is_sync is TEXT and defaults to '0'. onUpgrade deletes the rows where is_sync=1, and a TEXT
	 * column compared with the literal 1 is compared as the text '1'.
	 */
	String CREATE_TABLE_LOG_DATA = "CREATE TABLE log_data(id INTEGER PRIMARY KEY AUTOINCREMENT,datecreated TEXT,date TEXT,location_status TEXT,source_location TEXT,api_called TEXT,data_sent TEXT,exception TEXT,is_sync TEXT DEFAULT '0',data_inserted_from TEXT DEFAULT '0',response_code TEXT DEFAULT '0',network_type TEXT DEFAULT '0',signal_strength TEXT DEFAULT '0',battery_status TEXT DEFAULT '0',is_airplane_mode INTEGER DEFAULT 0,is_battery_optimisation_enabled INTEGER DEFAULT 0,version_name TEXT DEFAULT '0')";

	String CREATE_TABLE_EVENT="CREATE TABLE events(id INTEGER PRIMARY KEY AUTOINCREMENT,datecreated TEXT,event TEXT)";
	/**
	 * ref_id is the key that insert_in_to_rechargehistory updates by. amount is TEXT that
	 * get_Recharge_done parses as a whole number, and date is matched with a glob prefix.
	 */
	String CREATE_TABLE_RECHARGE_HISTORY = "CREATE TABLE recharge_history(id INTEGER PRIMARY KEY AUTOINCREMENT,ref_id TEXT,amount TEXT,mobile_no TEXT,response_code TEXT,response_status TEXT,transaction_id TEXT,is_updated_to_server TEXT,datecreated TEXT,date TEXT)";

	String CREATE_TABLE_LEAVE_REASONS = "CREATE TABLE leave_reasons(id INTEGER PRIMARY KEY AUTOINCREMENT,leave_id TEXT,leave_reasons TEXT)";
	
	/**
	 * getDocSpeciality reads this table, filtering on division_id.
	 */
	String CREATE_TABLE_DOC_SPECIALITY = "CREATE TABLE doctor_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT,division_id TEXT,division_name TEXT,speciality_name TEXT,group_name TEXT)";

	/**
	 * getDocpriority reads priority_name and priority_id from here; getDocType reads doctor_type
	 * in the same way.
	 */
	String CREATE_TABLE_DOC_PRIORITY = "CREATE TABLE doctor_priority(id INTEGER PRIMARY KEY AUTOINCREMENT,priority_id TEXT,priority_name TEXT)";
	

	String CREATE_TABLE_DOC_TYPE = "CREATE TABLE doctor_type(id INTEGER PRIMARY KEY AUTOINCREMENT,type_id TEXT,type_name TEXT)";

	String CREATE_TABLE_DIV_SPE = "CREATE TABLE division_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT,division_id TEXT,division_name TEXT,speciality TEXT,speciality_id TEXT)";

	String CREATE_TABLE_COMMAND_HISTORY = "CREATE TABLE command_history(id INTEGER PRIMARY KEY AUTOINCREMENT,commandexecuted TEXT,timestamp TEXT)";
	String CREATE_TABLE_TOUR_APPROVAL ="CREATE TABLE tour_approval(id INTEGER PRIMARY KEY AUTOINCREMENT,month TEXT,is_sent TEXT DEFAULT '0',is_log_entry_sent TEXT DEFAULT '0')";

	String CREATE_TABLE_DISTRIBUTORS = "CREATE TABLE distributors(id INTEGER PRIMARY KEY AUTOINCREMENT,dist_id TEXT,name TEXT,contact_person TEXT,email TEXT,contact_number TEXT,address TEXT,city TEXT,is_active TEXT,division_ids TEXT,zone_ids TEXT)";
	String CREATE_TABLE_CRASH_REPORT = "CREATE TABLE crash_report(id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp TEXT,date TEXT,path TEXT,devision TEXT,is_sync TEXT)";
	/**
	 * insertInToSuycHistory adds a row when a sync starts, and updatesynchistory fills in the end
	 * fields of the row with the highest id. onUpgrade drops the rows with is_sync=1.
	 */
	String CREATE_TABLE_SYN_HISTORY = "CREATE TABLE sync_history(id INTEGER PRIMARY KEY AUTOINCREMENT,startTime TEXT,endTime TEXT,is_completed TEXT DEFAULT '0',is_forcestoped TEXT DEFAULT '0',network_type TEXT DEFAULT '0',signal_strength TEXT DEFAULT '0',battery_status TEXT DEFAULT '0',remark TEXT DEFAULT '0',is_sync INTEGER DEFAULT 0,is_airplane_mode INTEGER DEFAULT 0)";
	/**
	 * onUpgrade deletes every row whose local id is above 20, so only the first twenty inserted
	 * rows survive an upgrade.
	 */
	String CREATE_TABLE_QUALIFICATION = "CREATE TABLE qualification(id INTEGER PRIMARY KEY AUTOINCREMENT,abbrivation TEXT,fullname TEXT,qualification_id TEXT)";
	/**
	 * quiz, question and option keep id as a plain INTEGER with no primary key, so the same id can
	 * be inserted twice and nothing stops duplicates.
	 */
	String CREATE_TABLE_quiz = "CREATE TABLE quiz(id INTEGER ,quiz_title TEXT,status TEXT,date_created TEXT,description TEXT,deadline TEXT,file TEXT,is_winner TEXT)";
	String CREATE_TABLE_TERM = "CREATE TABLE terminology(id INTEGER PRIMARY KEY AUTOINCREMENT,term_name TEXT,alter_name TEXT,term_id TEXT)";
	/**
	 * order_detail and stock_detail store their detail payload as one TEXT column per row, with
	 * date_created alongside.
	 */
	String CREATE_TABLE_Order_detail = "CREATE TABLE order_detail(id INTEGER PRIMARY KEY AUTOINCREMENT,stck_id TEXT,date_created TEXT,order_detail TEXT)";
	/**
	 * fetchdata_All_stck_stock and fetchdata_particular_stck_stock read this table, keeping one
	 * row per distinct date_created.
	 */
	String CREATE_TABLE_STOCK_detail = "CREATE TABLE stock_detail(id INTEGER PRIMARY KEY AUTOINCREMENT,stck_id TEXT,date_created TEXT,type TEXT,stock_detail TEXT,stck_name TEXT,month TEXT,year TEXT)";

	String CREATE_TABLE_question = "CREATE TABLE question(id INTEGER ,title TEXT,answer_id INTEGER,tags INTEGER,tag_name TEXT,quiz_id INTEGER,is_atempted INTEGER DEFAULT 0)";

	/**
	 * Options link to their question only through question_id; no foreign key is declared.
	 */
	String CREATE_TABLE_option = "CREATE TABLE option(id INTEGER ,option_text TEXT,question_id INTEGER)";
	/**
	 * Unlike quiz and question, result has an AUTOINCREMENT id. quiz_id and user_id are stored as
	 * TEXT.
	 */
	String CREATE_TABLE_quizresult = "CREATE TABLE result(id INTEGER PRIMARY KEY AUTOINCREMENT ,quiz_id TEXT,user_id TEXT,skip INTEGER,not_attemp TEXT,wrong TEXT,total TEXT,correct TEXT,date_time TEXT,detailed_data TEXT)";

	/**
	 * countryid is a TEXT column with the numeric default 0. getCityFromZoneTable reads it with
	 * getInt, and both give 0 when the value is missing.
	 */
	String CREATE_TABLE_CITY = "CREATE TABLE city(id INTEGER PRIMARY KEY AUTOINCREMENT,zone_id TEXT,zone_name TEXT,state TEXT,city TEXT,country TEXT,countryid TEXT DEFAULT 0 )";
	String CREATE_TABLE_HOLIDAY = "CREATE TABLE holiday(id INTEGER PRIMARY KEY AUTOINCREMENT,zone_id TEXT,holiday_date TEXT,holiday_title TEXT,holiday_id TEXT)";

	/**
	 * Holds the session fields as text columns, and is_suh is the only one given a default (0).
	 */
	String CREATE_TABLE_SESSION = "CREATE TABLE session(id INTEGER PRIMARY KEY AUTOINCREMENT,databaseName TEXT,userid TEXT,empid TEXT,customerid TEXT,companyName TEXT,userName TEXT,role TEXT,FalgForEditVisit TEXT,supervised_emp_ids TEXT,zone_id TEXT,zone_name TEXT,email_id TEXT,division_id TEXT,pin TEXT,bribeno_date TEXT,out_station TEXT,ex_station TEXT,is_active TEXT,radius TEXT,city TEXT,device_id TEXT,apk_version TEXT,fcm_token TEXT,is_suh INTEGER DEFAULT 0 )";

	/**
	 * base_unit, base_unit_value and tax_slab default to an empty string and group_id to '0'.
	 * addAlterColumns_1 adds them to copies that lack them.
	 */
	String CREATE_TABLE_DRUG = "CREATE TABLE drug(id INTEGER PRIMARY KEY AUTOINCREMENT,drug_name TEXT,drug_id TEXT,drug_code TEXT,division_id TEXT,drug_mrp TEXT,drug_rate TEXT,packaging TEXT,base_unit TEXT DEFAULT '' ,base_unit_value TEXT DEFAULT '' ,tax_slab TEXT DEFAULT '' ,group_id TEXT DEFAULT '0' )";

	/**
	 * One row per visit_date. city, deviation, beat_ids and the client id columns hold
	 * comma-separated lists. The id lists default to '0', which getTourForTheDate_cdevi and
	 * getTourForTheDate_skipped read as "none".
	 */
	String CREATE_TABLE_BRIBENO = "CREATE TABLE bribeno(id INTEGER PRIMARY KEY AUTOINCREMENT,city TEXT,visit_date TEXT,date_created TEXT,is_approved TEXT,reason_for_deviation TEXT,deviation TEXT,zone TEXT,datetime_submitted TEXT,beat_ids TEXT,beat_names TEXT,client_ids TEXT DEFAULT '0',client_ids_deviated TEXT DEFAULT '0',client_deviation_reason TEXT,other_reason TEXT,skipped_ids TEXT DEFAULT '0',skipped_ids_json TEXT DEFAULT '0',accompaniedby_ids TEXT DEFAULT '0',deviation_accompaniedby_ids TEXT DEFAULT '0',is_deviation_approved INTEGER DEFAULT 0,deviation_beat_ids TEXT DEFAULT '',deviation_beat_names TEXT DEFAULT '',work_agenda_id TEXT DEFAULT '0',work_agenda_name TEXT DEFAULT '',camp_id TEXT DEFAULT '0',camp_name TEXT DEFAULT '',firm_ids TEXT DEFAULT '0',firm_ids_deviated TEXT DEFAULT '0',firm_name TEXT DEFAULT '', planning TEXT DEFAULT '')";

	/**
	 * The columns differ from bribeno, so a row copied between the two tables must be mapped
	 * field by field. temp_tour adds is_submitted and month. It lacks datetime_submitted,
	 * skipped_ids, skipped_ids_json, is_deviation_approved, deviation_beat_ids and
	 * deviation_beat_names. Here beat_ids and beat_names default to an empty string, while in
	 * bribeno they have no default and an omitted value is NULL.
	 */
	String CREATE_TABLE_TEMP_BRIBENO = "CREATE TABLE temp_tour(id INTEGER PRIMARY KEY AUTOINCREMENT,city TEXT,visit_date TEXT,date_created TEXT,is_approved TEXT,reason_for_deviation TEXT,is_submitted TEXT,month TEXT,deviation TEXT,zone TEXT,client_ids TEXT DEFAULT '0',client_ids_deviated TEXT DEFAULT '0',client_deviation_reason TEXT,other_reason TEXT,accompaniedby_ids TEXT DEFAULT '0',deviation_accompaniedby_ids TEXT DEFAULT '0',beat_ids TEXT DEFAULT '',beat_names TEXT DEFAULT '',work_agenda_id TEXT DEFAULT '0',work_agenda_name TEXT DEFAULT '',camp_id TEXT DEFAULT '0',camp_name TEXT DEFAULT '',firm_ids TEXT DEFAULT '0',firm_ids_deviated TEXT DEFAULT '0',firm_name TEXT DEFAULT '', planning TEXT DEFAULT '')";
	/**
	 * getTourStatus() looks up tour_month in yyyy-MM form. onUpgrade deletes rows whose tour_month
	 * is NULL.
	 */
	String CREATE_TABLE_TOUR_STATUS = "CREATE TABLE tour_status(id INTEGER PRIMARY KEY AUTOINCREMENT,tour_month TEXT,is_submitted TEXT,is_approved TEXT)";
	String CREATE_TABLE_UMO = "CREATE TABLE umo(id INTEGER PRIMARY KEY AUTOINCREMENT,umo_id TEXT,material TEXT)";
	String CREATE_TABLE_CONVERSATION = "CREATE TABLE conversation(id INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,text TEXT,conversation_id_server TEXT,email_id TEXT,rem_date TEXT,color TEXT,visit_id TEXT,insert_by TEXT,date TEXT)";

	/**
	 * Every expense column is TEXT, amounts and kms included, and discrepancy is the only one with
	 * a default ('0').
	 */
	String CREATE_TABLE_EXPENSE = "CREATE TABLE expense(id INTEGER PRIMARY KEY AUTOINCREMENT,expense_id TEXT,head TEXT,head_id TEXT,date TEXT,amount TEXT,is_approved TEXT,start_loc TEXT,end_loc TEXT,kms TEXT,remark TEXT,updated_kms_TA TEXT,updated_amt_TA TEXT,expense_id_server TEXT,claim_reason TEXT,is_claimed TEXT,route TEXT,admin_remark TEXT,claimed_amt TEXT,discrepancy TEXT DEFAULT '0',date_created TEXT)";
	String CREATE_TABLE_CLAIM_HIST = "CREATE TABLE claim_history(id INTEGER PRIMARY KEY AUTOINCREMENT,expense_id TEXT)";
	/**
	 * is_sync is TEXT and defaults to '0', so new attachment rows start with the string "0" in
	 * that column.
	 */
	String CREATE_TABLE_EXPEN_ATTACH = "CREATE TABLE expense_attachment(id INTEGER PRIMARY KEY AUTOINCREMENT,expense_id TEXT,file_path TEXT,expense_id_server TEXT,is_sync TEXT DEFAULT '0')";
	/**
	 * is_deleted defaults to '0' and is_approved to 0. getAddressFormClientID copies is_approved
	 * onto every address it returns.
	 */
	String CREATE_TABLE_CLIENT_ADDRESS = "CREATE TABLE Client_address(id INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,address TEXT,latitude TEXT,longitude TEXT,contact_person TEXT,phone1 TEXT,phone2 TEXT,address_id TEXT,city TEXT,is_deleted TEXT DEFAULT '0', pref_time TEXT DEFAULT '', pref_day TEXT DEFAULT '' ,is_approved INTEGER DEFAULT 0 )";
	String CREATE_TABLE_CATEGORY = "CREATE TABLE category_values(id INTEGER PRIMARY KEY AUTOINCREMENT,label TEXT,min TEXT,max TEXT,categoryid TEXT,color_code TEXT)";

	/**
	 * getHeadid looks up the head whose title is exactly COMMUNICATION. SQLite's = is
	 * case-sensitive here, so a title in different case is not found.
	 */
	String CREATE_TABLE_HEAD = "CREATE TABLE head(id INTEGER PRIMARY KEY AUTOINCREMENT,head_id TEXT,title TEXT,monthly_cap TEXT,is_active TEXT)";

	/**
	 * One row per day. stopWorking and the leave and attendance importers find it by TimeStamp
	 * "<date> 12:00:00"; other readers use date. status_login holds codes such as P, FDL, HDL and
	 * MDL, and is_start_working holds "0", "1" or "2".
	 */
	String CREATE_TABLE_LOGIN_STATUS = "CREATE TABLE login_today_status(id INTEGER PRIMARY KEY AUTOINCREMENT,TimeStamp TEXT,date TEXT,status_login TEXT,reason TEXT,is_public_holiday TEXT,is_login TEXT,TimeStampdoitnow TEXT,stopworkingtime TEXT,from_date TEXT,to_date TEXT,is_approved TEXT,is_start_working TEXT,location TEXT,location_type TEXT,is_auto_stop TEXT,id_from_server TEXT,isNightStay TEXT DEFAULT '0',isInTransit TEXT DEFAULT '0',routeForDay TEXT,isRouteSubmitted TEXT DEFAULT '0',leave_reason_id TEXT DEFAULT '0',leave_reason_text TEXT DEFAULT '0',is_denied TEXT DEFAULT '0',is_started_working TEXT DEFAULT '0',TimeStampStartWorking TEXT DEFAULT '0',entitlement TEXT DEFAULT '0',entitlement_id TEXT DEFAULT '0',leave_half TEXT DEFAULT '0',leave_status TEXT DEFAULT '0',startwork_lat TEXT DEFAULT '0',startwork_long TEXT DEFAULT '0',stopwork_lat TEXT DEFAULT '0',stopwork_long TEXT DEFAULT '0',stopwork_remark TEXT ,firm_name TEXT ,firm_id INTEGER DEFAULT 0, route_id INTEGER DEFAULT 0, route_text TEXT,route_id_text TEXT,working_with_names TEXT, working_with_ids INTEGER DEFAULT 0 ,mode_id INTEGER DEFAULT 0, mode_name TEXT,work_agenda TEXT,work_agenda_id INTEGER DEFAULT 0,to_city TEXT DEFAULT '0',all_to_city TEXT DEFAULT '0',all_from_city TEXT DEFAULT '0',startwork_img TEXT DEFAULT '' ,camp_id TEXT DEFAULT '0',camp_not_done_reason TEXT DEFAULT '' ,next_camp_date TEXT DEFAULT '')";

	/**
	 * user_id defaults to '0', so emp_data and emp_data_ can parse it with Integer.parseInt even
	 * when the server sent no user id.
	 */
	String CREATE_TABLE_MRS = "CREATE TABLE all_mrs(id INTEGER PRIMARY KEY AUTOINCREMENT,emp_id TEXT,division_name TEXT,division_id TEXT,add_division_id TEXT,username TEXT,user_id TEXT DEFAULT '0',is_accompanied_by INTEGER DEFAULT 1)";

	String CREATE_resch_history = "CREATE TABLE reschedule_history(id INTEGER PRIMARY KEY AUTOINCREMENT,work_id TEXT,orignal_date TEXT,new_start_date TEXT)";
	
	/**
	 * The table name comes from TABLE_MESSAGE. is_downloaded defaults to the text '0'.
	 */
	String CREATE_TABLE_WALl_MSG="CREATE TABLE "+TABLE_MESSAGE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,posted_by TEXT,posted_to TEXT,group_id TEXT,sender_name TEXT,text TEXT,dated_created TEXT,fileurl TEXT,chat_id TEXT,is_downloaded TEXT DEFAULT '0' )";
	String CREATE_TABLE_LAST_CHAT="CREATE TABLE "+TABLE_LAST_CHAT+"(id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,last_chat_id TEXT,group_id TEXT)";
	String CREATE_ADD_VISIT = "CREATE TABLE visit_add(id INTEGER PRIMARY KEY AUTOINCREMENT,Client_ids Text,Date_created Text)";

	/**
	 * A single column table. onCreate seeds it with SynTag "0".
	 */
	String CREATE_syncFlag="CREATE TABLE Syncflag(id INTEGER PRIMARY KEY AUTOINCREMENT,SynTag Text)";





















	/**
	 * These wall tables hold every value as TEXT, time stamps included, and have no defaults.
	 */
	String CREATE_TABLE_WALl_GROUP_MSG = "CREATE TABLE group_msgs" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "from_id TEXT,"+ "name TEXT,"
			+ "msg TEXT,"+ "timestamp TEXT," + "group_id TEXT)";

	String CREATE_TABLE_WALL_groups = "CREATE TABLE groups" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "group_name TEXT,"
			+ "status TEXT," + "privacy TEXT," + "ug_id TEXT," + "ticker_group TEXT," + "group_id TEXT)";

	/**
	 * The trailing ;; ends the Java statement with an empty statement; the SQL string itself ends
	 * at the closing parenthesis.
	 */
	String CREATE_TABLE_WALL_MSG_TABLE = "CREATE TABLE wall_msg" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Fromid TEXT,"
			+ "toid TEXT," + "timestamp TEXT," + "Message TEXT)";;

	/**
	 * wall_user and wall_user_admin below have identical columns and differ only in table name.
	 */
	String CREATE_TABLE_WALL_USER = "CREATE TABLE wall_user" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Name TEXT,"
			+ "Uid TEXT," + "ticker TEXT," + "role TEXT," + "division_id TEXT," + "Email TEXT)";

	String CREATE_TABLE_WALL_USER_ADMIN = "CREATE TABLE wall_user_admin" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Name TEXT,"
			+ "Uid TEXT," + "ticker TEXT," + "role TEXT," + "division_id TEXT," + "Email TEXT)";

	/**
	 * When the stored version is below 32, onUpgrade empties this table before the other steps
	 * run.
	 */
	String CREATE_TABLE_NOTIFICATION = "CREATE TABLE notification" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Message TEXT,"
			+ "Visit_id TEXT," + "date TEXT," + "type TEXT)";

	/**
	 * diffrencebetweenTimeStamp reads TimeStamp from the first row here, in yyyy-MM-dd HH:mm:ss
	 * form.
	 */
	String CREATE_TABLE_SYNC = "CREATE TABLE last_sync" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "TimeStamp TEXT)";

	String CREATE_TABLE_First_login = "CREATE TABLE first_login" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "first_login TEXT)";

	/**
	 * skipVisits updates the row for a visit's Work_id to Action "skip", and stopWorking inserts a
	 * "start_work" row whose Work_id is the local login_today_status id. Is_Sync "0" marks new
	 * entries in both cases.
	 */
	String CREATE_TABLE_LOG = "CREATE TABLE change_log" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Work_id TEXT," + "Action TEXT,"
			+ "order_form_data TEXT," + "Is_Sync TEXT," + "dateCreated TEXT," + "lastupdated TEXT)";

	/**
	 * Coordinates are REAL and the cell fields are TEXT. Is_Sync is TEXT with no default, so an
	 * insert must set it explicitly.
	 */
	String CREATE_TABLE_LOCATION_ping = "CREATE TABLE location_ping" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "latitude REAL," + "longitude REAL," + "gps_latitude REAL," + "gps_longitude REAL," +"network_latitude REAL," +
			"network_longitude REAL,"+"mnc TEXT," +"mcc TEXT,"+"lac TEXT,"+"cell_id TEXT,"+ "TimeStamp TEXT," + "status TEXT," + "source TEXT," +
			"Is_Sync TEXT," + "time_of_location TEXT)";
	/**
	 * insertintologmr_new inserts here with Is_Sync "0", and onUpgrade deletes the rows whose
	 * Is_Sync is 1. is_mock_location defaults to 0 and is added by ALTER to older copies.
	 */
	String CREATE_TABLE_LOCATION_ping_On_change = "CREATE TABLE location_ping_on_change" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "latitude REAL," + "longitude REAL," + "gps_latitude REAL," + "gps_longitude REAL," +"network_latitude REAL," +
			"network_longitude REAL,"+"mnc TEXT," +"mcc TEXT,"+"lac TEXT,"+"cell_id TEXT,"+ "TimeStamp TEXT," + "status TEXT," + "source TEXT," +
			"Is_Sync TEXT," + "time_of_location TEXT,"
			 + "time_of_location_network TEXT," + "gps_accuracy TEXT DEFAULT '0'," + "is_after_date_event TEXT DEFAULT '0',"+
			"loc_accuracy_gps TEXT DEFAULT '0'," + "loc_accuracy_network TEXT DEFAULT '0',"+"loc_time_gps TEXT DEFAULT '0',"+
			"is_online TEXT ,"+"sim_state TEXT ,"+"is_airplane TEXT,"+"is_mock_location INTEGER DEFAULT 0)";


	/**
	 * The central client table, looked up by client_id from many visit queries. assigned_to,
	 * Zone_id and division_name may hold comma-separated id lists, which countOfDoctor matches
	 * with four LIKE patterns. is_profile_complete defaults to '1'.
	 */
	String CREATE_TABLE_LOCATION_CLIENT = "CREATE TABLE Client" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "DrName TEXT,"
			+ "Dr_zone TEXT," + "Zone_id TEXT," + "client_id TEXT," + "DrEmail TEXT," + "Drcity TEXT," + "state TEXT,"
			+ "clinic_address TEXT," + "isActive TEXT," + "qualification TEXT," + "speciality TEXT," + "PPD TEXT," + "DOB TEXT," + "DrContact TEXT," + "Prefered_time TEXT," + "category TEXT," + "category_id TEXT," + "drug_suggest TEXT," + "drug_prescribed TEXT,"
			+ "division_id TEXT," + "division_name TEXT," + "drug_promoted TEXT," + "actual_dob TEXT," + "annivesary TEXT," + "assigned_to TEXT," + "approx_business TEXT," + "doc_type TEXT," + "doc_type_id TEXT," + "doc_priority TEXT," + "doc_priority_id TEXT,"
			+"is_profile_complete TEXT DEFAULT '1',"+"date_submit TEXT," + "last_updated TEXT,"+"clinic_cities TEXT"+ ","+ "is_deleted TEXT DEFAULT '0',"
			+ " is_for_me INTEGER DEFAULT 0," + " is_for_team INTEGER DEFAULT 0," + " is_for_all INTEGER DEFAULT 0,"
			+ " top5 TEXT DEFAULT '0',"+"documents TEXT,"+
			"client_no INTEGER DEFAULT 0, feedback_lotus TEXT," + "gender TEXT,"+"pincode TEXT,"+"hospital_name TEXT," +
			"hospital_id INTEGER DEFAULT 0,"
			+"doctor_code TEXT ,"+"registration_no TEXT ,"+"marital_status TEXT ,"+"approx_visit_frequency TEXT ,"+
			"profile_image TEXT DEFAULT '' , audit_info TEXT DEFAULT '' ,beat_id TEXT DEFAULT '' ," +
			"beat_name TEXT DEFAULT '' ,"+"no_of_presc TEXT DEFAULT '' ,additional_field TEXT DEFAULT '' )";

	/**
	 * One row per visit. addworkorder finds it by work_id, and the check-in updates find it by
	 * order_no or group_order_no. status is TEXT. is_sync defaults to '1', and many columns
	 * default to the text '0', which the readers below treat as "empty".
	 */
	String CREATE_TABLE_Workorder_today = "CREATE TABLE Workoder_today" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "DrName TEXT,"+

			"Dr_Email TEXT," + "Dr_Phone TEXT,"+

			"Dr_zone TEXT," + "clinic_address TEXT," + "order_no TEXT,"+

			"client_id TEXT,"+ "start_time TEXT," + "end_time TEXT," + "extra_info TEXT," + "location TEXT,"+

			"status TEXT,"+ "skip_reason TEXT,"+ "skip_resch_time TEXT," + "reschedule_reason TEXT,"+

			"qualification TEXT,"+ "work_id TEXT,"+ "conatact_person_name TEXT,"+

			"conatact_person_email TEXT," + "conatact_person_phone TEXT," + "start_date TEXT," + "drug_suggest TEXT,"+

			"drug_promoted TEXT," + "drug_prescribed TEXT," + "latitude REAL," + "longitude REAL," + "checkin_time TEXT,"+

			"checkout_time TEXT," + "checkin_latitude_longitude TEXT,"+ "city TEXT,"+

			"checkout_latitude_longitude TEXT," + "feddback_json TEXT,"+ "accompaniedby TEXT," + "updated_work_id TEXT,"+

			"visit_id TEXT," + "location_sharing TEXT,"+ "mnc TEXT,"+ "mcc TEXT,"+"lac TEXT,"+"cell_id TEXT,"+
			"is_image_attached TEXT DEFAULT '0'," + "path TEXT DEFAULT '0'," + "order_detail TEXT DEFAULT '0'," + "is_checkin_anyways TEXT DEFAULT '0',"
			+"is_sync TEXT DEFAULT '1',"+"last_location_time TEXT DEFAULT '0',"+"source TEXT DEFAULT 'NA',"+"accuracy TEXT DEFAULT '0',"
			+"accuracy_gps TEXT DEFAULT '0',"+"accuracy_network TEXT DEFAULT '0',"+"time_of_location_gps TEXT DEFAULT '0',"
			+"time_of_location_network TEXT DEFAULT '0',"+"lat_long_gps TEXT DEFAULT '0',"+"lat_long_network TEXT DEFAULT '0',"
			+ "date_created TEXT,"+
	"closed_source TEXT," + "closed_gps TEXT," + "closed_network TEXT,"+ "closed_source_time TEXT," + "closed_gps_time TEXT,"
			+"closed_network_time TEXT," + "closed_mnc TEXT," + "closed_mcc TEXT,"+"closed_lac TEXT,"+"closed_cellid TEXT,"
			+"less_reason TEXT,"+"is_lessreason_skipped TEXT,"+"less_reason_time TEXT,"
			+"is_airplane_mode TEXT DEFAULT '0' ,"+"battery_status TEXT DEFAULT '0',"+"zone_ids INTEGER DEFAULT 0,"
			+ "campaign_id TEXT DEFAULT '0'," + "objective TEXT DEFAULT '0'," + "campaign_name TEXT DEFAULT '0',"
			+"feedback_data_promoted TEXT DEFAULT '0'," + "feedback_data_sample TEXT DEFAULT '0',"
			+"feedback_data_prescribed TEXT DEFAULT '0'," + "other_notes TEXT DEFAULT '0',"
			+"promo_data TEXT DEFAULT '0',"
			+"call_objective TEXT," + " close_visit_data TEXT DEFAULT '0',"+"call_objective_remark TEXT DEFAULT '0'," +
			"pres_id TEXT DEFAULT '0',"+"call_objective_id INTEGER DEFAULT 0,"+"query_heading TEXT  ," + "query_text TEXT,"
			+ "is_back_date INTEGER DEFAULT 0,"+"back_date TEXT DEFAULT '0',"+"is_skipped_to_another_date TEXT DEFAULT '0',"+"is_mock_location INTEGER DEFAULT 0,"
 			+ "is_group_call INTEGER DEFAULT 0,"+"group_call_meta_data TEXT ,"+"group_order_no TEXT ," +
			"audit_report TEXT ," + "checkin_address_id TEXT '' )";




	/**
	 * getDataFeedbackSettings reads is_seen and is_mandatory for an action and division, and
	 * returns "1,1" when no row matches.
	 */
	String CREATE_FEEDBACK_SETTINGS = "CREATE TABLE feed_settings"+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "action TEXT,"+ "id_server TEXT," +"division TEXT,"+"is_seen TEXT,"+"is_mandatory TEXT)";

	/**
	 * Links each department contact to a hospital through hospital_id. incharge_type_id and
	 * department_id default to 0.
	 */
	String CREATE_TABLE_HOSPITAL_DEPARTMENTS = "CREATE TABLE hospital_departments"+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
			"hospital_id INTEGER, "+"incharge_type_id INTEGER DEFAULT 0 ,"+"incharge_type TEXT, "+ "name TEXT, "+"designation TEXT ,"+
			"contact_number TEXT ,"+"email_id TEXT ,"+"department_id INTEGER DEFAULT 0 )";

	/**
	 * The database is stored under the file name cuztomise_pharma.db. Changing the name opens a
	 * new, empty database instead of the existing one. Version 159 is stored in that file.
	 * SQLiteOpenHelper runs onCreate only when no database exists yet, and calls onUpgrade when
	 * the stored version is lower than this number.
	 */
	public DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this once, when the file has no schema yet. It runs inside the
	 * helper's transaction, so a throwing statement rolls back the whole creation and the version
	 * stays unset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SAMPLE_CENTER);
		db.execSQL(CREATE_TABLE_SAMPLE_PICKUP_DROP);
		db.execSQL(CREATE_TABLE_TEST_TYPOLOGY);
		db.execSQL(CREATE_TABLE_PATIENT_DETAILS);
		db.execSQL(CREATE_TABLE_FIRM_OUTLET);
		db.execSQL(CREATE_TABLE_FIRM_WORKORDER);
		db.execSQL(CREATE_TABLE_DRUG_MARGIN);
		db.execSQL(CREATE_TABLE_ORDER_DETAILS);
		db.execSQL(CREATE_TABLE_SCHEME);
		db.execSQL(CREATE_TABLE_SCHEME_PRODUCT);
		db.execSQL(CREATE_TABLE_POST_CALL_COMMENT);
      	db.execSQL(CREATE_TABLE_PRODUCT_GROUP);
		// Syncflag is created here, before the seed insert further down that needs it.
		db.execSQL(CREATE_syncFlag);
		db.execSQL(CREATE_FEEDBACK_SETTINGS);
		// tables for User Wall
		db.execSQL(CREATE_TABLE_WALl_GROUP_MSG);
		db.execSQL(CREATE_TABLE_WALL_groups);

		db.execSQL(CREATE_TABLE_NOTIFICATION);
		db.execSQL(CREATE_TABLE_SYNC);
		db.execSQL(CREATE_TABLE_LOG);
		db.execSQL(CREATE_TABLE_Workorder_today);

		db.execSQL(CREATE_TABLE_LOCATION_ping);
		db.execSQL(CREATE_TABLE_LOCATION_ping_On_change);

		db.execSQL(CREATE_TABLE_LOCATION_CLIENT);
		// first_login is created here too, ahead of the seed insert that writes its single row.
		db.execSQL(CREATE_TABLE_First_login);

		// two table has been added to fetch user data for wall communication
		// and wall messages
		db.execSQL(CREATE_TABLE_WALL_USER);
		db.execSQL(CREATE_TABLE_WALL_USER_ADMIN);
		db.execSQL(CREATE_TABLE_WALL_MSG_TABLE);
		db.execSQL(CREATE_ADD_VISIT);

		db.execSQL(CREATE_TABLE_WALl_MSG);
		db.execSQL(CREATE_TABLE_LAST_CHAT);

		db.execSQL(CREATE_resch_history);
		db.execSQL(CREATE_TABLE_MRS);
		db.execSQL(CREATE_TABLE_LOGIN_STATUS);
		db.execSQL(CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_HEAD);
		db.execSQL(CREATE_TABLE_CLIENT_ADDRESS);
		db.execSQL(CREATE_TABLE_EXPENSE);
		db.execSQL(CREATE_TABLE_EXPEN_ATTACH);
		db.execSQL(CREATE_TABLE_CONVERSATION);
		db.execSQL(CREATE_TABLE_UMO);
		db.execSQL(CREATE_TABLE_BRIBENO);
		db.execSQL(CREATE_TABLE_TEMP_BRIBENO);
		db.execSQL(CREATE_TABLE_TOUR_STATUS);
		db.execSQL(CREATE_TABLE_SESSION);
		db.execSQL(CREATE_TABLE_DRUG);
		db.execSQL(CREATE_TABLE_HOLIDAY);
		db.execSQL(CREATE_TABLE_CITY);// city data
		// tables for quiz
		db.execSQL(CREATE_TABLE_quiz);// All the quiz will be stored here
		db.execSQL(CREATE_TABLE_question);// Question list of any quiz has to
		// be store in here
		db.execSQL(CREATE_TABLE_quizresult);// the result of any user For
		// any quize has to be save here
		db.execSQL(CREATE_TABLE_option);// This is the list of The options
		// associted with any question
		// terms in condition table

		db.execSQL(CREATE_TABLE_TERM);
		db.execSQL(CREATE_TABLE_CRASH_REPORT);
		db.execSQL(CREATE_TABLE_DISTRIBUTORS);
		db.execSQL(CREATE_TABLE_QUALIFICATION); // qualification list table
		db.execSQL(CREATE_TABLE_CLAIM_HIST);
		db.execSQL(CREATE_TABLE_SYN_HISTORY);
		db.execSQL(CREATE_TABLE_Order_detail);
		db.execSQL(CREATE_TABLE_TOUR_APPROVAL);
		db.execSQL(CREATE_TABLE_COMMAND_HISTORY);
		db.execSQL(CREATE_TABLE_STOCK_detail);
		db.execSQL(CREATE_TABLE_DOC_SPECIALITY);
		db.execSQL(CREATE_TABLE_DIV_SPE);
		db.execSQL(CREATE_TABLE_DOC_PRIORITY);
		db.execSQL(CREATE_TABLE_DOC_TYPE);
		db.execSQL(CREATE_TABLE_LEAVE_REASONS);
		// Each table gets one row with the value "0", so readers of first_login and Syncflag
		// always find a row. clear() empties the values between the two inserts, so the second row
		// does not also carry first_login.
		ContentValues values = new ContentValues();
		values.put("first_login", "0");
		db.insert("first_login", null, values);
		values.clear();
		values.put("SynTag", "0");
		db.insert("Syncflag", null, values);
		db.execSQL(CREATE_TABLE_RECHARGE_HISTORY);
		db.execSQL(CREATE_TABLE_EVENT);
		db.execSQL(CREATE_MAX_BUDGET);
		db.execSQL(CREATE_OPERATOR);
		db.execSQL(CREATE_TABLE_LOG_DATA);
		db.execSQL(CREATE_EXPENSES_SUBMIT);
		db.execSQL(CREATE_TABLE_EMPLOYEE_BASIC_DETAILS);
		db.execSQL(CREATE_TTABLE_EMPLOYEE_EMERGENCY_CONTACT);
		db.execSQL(CREATE_TABLE_EMPLOYEE_WORK_EXPERIANCE);
		db.execSQL(CREATE_TABLE_EMPLOYEE_EDUCATION);
		db.execSQL(CREATE_TABLE_EMPLOYEE_ATTACHEMENTS);
		db.execSQL(CREATE_TABLE_MIN_CALL_DESIGNATION);
		db.execSQL(CREATE_TABLE_MIN_CALL_DESIGNATION_SUBMIT);
		db.execSQL(CREATE_TABLE_TABLE_EXPENSE_REASON);
		db.execSQL(CREATE_TABLE_CAMPAIGN);
		db.execSQL(CREATE_PROMO);
		db.execSQL(CREATE_PROMO_GIVEN);
		db.execSQL(CREATE_TABLE_CALL_OBJECTIVES);
		db.execSQL(CREATE_TABLE_COUNTRY);
		db.execSQL(CREATE_CLIENT_BEAT);
		db.execSQL(CREATE_CLIENT_ATTACHMENT);
		db.execSQL(CREATE_TABLE_PRODUCT_PRESENTATION);
		db.execSQL(CREATE_TABLE_PRESENTATION_IMAGES);
		db.execSQL(CREATE_TABLE_PRESENTATION_LOGS);
		db.execSQL(CREATE_TABLE_OUTLETS);
      	db.execSQL(CREATE_CLIENT_VISIT_FREQUENCY);
		db.execSQL(CREATE_TABLE_WEEKS);
      	db.execSQL(CREATE_TABLE_OT_PURCHASE);
		db.execSQL(CREATE_TABLE_OT_PURCHASE_WORKORDER);
		db.execSQL(CREATE_TABLE_ROUTE);

		db.execSQL(CREATE_TABLE_SAMPLE_DISTRIBUTION);
		db.execSQL(CREATE_TABLE_MODE_OF_TRAVEL);
		db.execSQL(CREATE_TABLE_BACK_DATE_VISIT);
		// CREATE_TABLE_INCHARGE_TYPE is declared after this method. That is fine, because every
		// instance field initializer runs in the constructor, before SQLiteOpenHelper can call
		// onCreate.
		db.execSQL(CREATE_TABLE_INCHARGE_TYPE);
		db.execSQL(CREATE_TABLE_HOSPITALCATEGORY);
		db.execSQL(CREATE_TABLE_HOSPITAL_SPECIALITY);
		db.execSQL(CREATE_TABLE_HOSPITAL_CLASS);
		db.execSQL(CREATE_TABLE_PRODUCT_INDICATION);
		db.execSQL(CREATE_TABLE_HOSPITAL_DEPARTMENTS);
		// Created last. Nothing here depends on creation order except the two seed inserts, and
		// their tables come earlier.
		db.execSQL(CREATE_TABLE_VISIT_STAGES);
	}






    /**
     * Instance field like the other CREATE strings. onUpgrade reassigns it to an IF NOT EXISTS
     * form and then runs its own literal rather than this field.
     */
    private String CREATE_TABLE_INCHARGE_TYPE="CREATE TABLE incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER," +
            "type TEXT)";

	/**
	 * Written to be re-run from any older version. Each step is either CREATE TABLE IF NOT EXISTS
	 * or an ALTER wrapped in try/catch, so only the row clean-ups depend on oldVersion.
	 * SQLiteOpenHelper runs it in a transaction, and an uncaught exception rolls everything back
	 * and leaves the version unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs the long list of column additions before anything else, so the tables it alters get
        // their new columns before the clean-up deletes below run.
        addAlterColumns_1(db);
        // Installs older than version 32 lose every row of these three tables. A delete with a
        // null where clause removes all rows.
        if (oldVersion < 32) {
            db.delete("log_data",null,null);
            db.delete("sync_history",null,null);
            db.delete("notification",null,null);
        }
        // Same columns as CREATE_TABLE_VISIT_STAGES, with IF NOT EXISTS so existing stages rows
        // are kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS stages(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "stage TEXT ," +
                "weight INTEGER DEFAULT 0 ," +
                "server_id INTEGER )");

        db.execSQL("CREATE TABLE IF NOT EXISTS hospital_departments(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "hospital_id INTEGER," +
                " incharge_type_id INTEGER DEFAULT 0 ," +
                "incharge_type TEXT," +
                " name TEXT," +
                " designation TEXT ," +
                "contact_number TEXT ," +
                "email_id TEXT ," +
                "department_id INTEGER DEFAULT 0 )");
        // Creates promo_given when it is missing. The ALTER below then gives a pre-existing copy
        // the is_doctor column with default 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS promo_given(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id_server TEXT," +
                "client_id TEXT," +
                "name TEXT," +
                "quantity TEXT," +
                "work_id TEXT," +
                "promo_id TEXT," +
                "is_doctor INTEGER DEFAULT 1)");
        // ALTER fails when the column already exists; that failure is ignored
        try {
            db.execSQL("ALTER TABLE promo_given ADD COLUMN is_doctor INTEGER DEFAULT 1 ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.execSQL("CREATE TABLE  IF NOT EXISTS product_indication(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "product_id INTEGER," +
                "indication TEXT," +
                "product_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS hospital_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "division_id INTEGER," +
                "speciality_name TEXT)");
        db.execSQL("CREATE TABLE  IF NOT EXISTS hospital_class(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "name TEXT)");
        db.execSQL("CREATE TABLE  IF NOT EXISTS sample_distribution(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "product_id INTEGER," +
                "balance INTEGER," +
                "client_id INTEGER)");
        // Gives copies of sample_distribution created without client_id that column. On a table
        // created just above, the ALTER throws and is caught.
        try {
            db.execSQL("ALTER TABLE sample_distribution ADD COLUMN client_id INTEGER");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS modes_of_travel(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "is_active INTEGER," +
                "mode TEXT)");
        // Replaces the instance field with an IF NOT EXISTS form. Only onCreate reads that field;
        // the execSQL below runs its own literal.
        CREATE_TABLE_BACK_DATE_VISIT="CREATE TABLE IF NOT EXISTS back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id INTEGER," +
                "visit_date TEXT," +
                "dead_line TEXT DEFAULT '0')";

        db.execSQL("CREATE TABLE IF NOT EXISTS back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id INTEGER," +
                "visit_date TEXT," +
                "dead_line TEXT DEFAULT '0')");
        try {
            db.execSQL("ALTER TABLE back_date_visit ADD COLUMN dead_line TEXT DEFAULT '0' ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Same pattern: the field gets an IF NOT EXISTS form, and the next execSQL uses a separate
        // literal with the same columns.
        CREATE_TABLE_INCHARGE_TYPE="CREATE TABLE  IF NOT EXISTS incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "type TEXT)";
        db.execSQL("CREATE TABLE  IF NOT EXISTS incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "type TEXT)");
        // Same again for hospital_category: the field is rewritten and the statement below runs a
        // literal with the same columns.
        CREATE_TABLE_HOSPITALCATEGORY="CREATE TABLE  IF NOT EXISTS hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "hospital_category_name TEXT)";
        db.execSQL("CREATE TABLE  IF NOT EXISTS hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "hospital_category_name TEXT)");
        // The temp_tour ALTERs bring an older table up to the columns of
        // CREATE_TABLE_TEMP_BRIBENO. On a table that already has a column, the ALTER throws and
        // the catch moves on to the next one.
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN client_ids TEXT DEFAULT '0' ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN client_ids_deviated TEXT DEFAULT '0' ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN client_deviation_reason TEXT");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN other_reason TEXT");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN accompaniedby_ids TEXT DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN deviation_accompaniedby_ids TEXT DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // From here the temp_tour ALTERs catch Exception and stay silent instead of printing, but
        // the effect is the same: an existing column is left alone.
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN beat_ids TEXT DEFAULT '' ");
        } catch (Exception e) {

        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN beat_names TEXT DEFAULT '' ");
        } catch (Exception e) {

        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN work_agenda_id TEXT DEFAULT '0' ");
        } catch (Exception e) {

        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN work_agenda_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN camp_id TEXT DEFAULT '0' ");
        } catch (Exception e) {

        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN camp_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN firm_ids TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN firm_ids_deviated TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN firm_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE temp_tour ADD COLUMN planning TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        // Brings an older bribeno table up to the deviation and client-list columns of
        // CREATE_TABLE_BRIBENO, each with the same default as the CREATE string.
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN accompaniedby_ids TEXT DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN deviation_accompaniedby_ids TEXT DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN client_ids TEXT DEFAULT '0' ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN client_ids_deviated TEXT DEFAULT '0' ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN client_deviation_reason TEXT");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN other_reason TEXT");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // skipped_ids and skipped_ids_json default to '0', which getTourForTheDate_skipped reads
        // as "no skipped clients".
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN skipped_ids TEXT  DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN skipped_ids_json TEXT  DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The INTEGER column receives the quoted default '0'. SQLite converts it by column
        // affinity, so existing rows read back 0.
        try {
            db.execSQL("ALTER TABLE post_call_comment ADD COLUMN follow_up_template INTEGER DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // These deletes run on every upgrade and sit outside any try. If one of these tables were
        // missing, the exception would roll back the whole upgrade. A TEXT column compared with 1
        // matches rows holding the text '1'.
        db.delete("log_data","is_sync=1",null);
        db.delete("sync_history","is_sync=1",null);
        db.delete("location_ping_on_change","Is_Sync=1",null);
        // Keeps only the qualification rows with local id 1 to 20, whatever their content.
        db.delete("qualification","id>20",null);
        // Removes tour_status rows that have no month, so getTourStatus() never sees them.
        db.delete("tour_status","tour_month ISNULL",null);
        // Re-runs the twelve IF NOT EXISTS statements so upgraded installs get any of these tables
        // they lack. They share one try, so a failure stops the ones after it.
        try {
            db.execSQL(CREATE_TABLE_SAMPLE_CENTER);
            db.execSQL(CREATE_TABLE_SAMPLE_PICKUP_DROP);
            db.execSQL(CREATE_TABLE_TEST_TYPOLOGY);
            db.execSQL(this.CREATE_TABLE_PATIENT_DETAILS);
            db.execSQL(this.CREATE_TABLE_FIRM_OUTLET);
            db.execSQL(this.CREATE_TABLE_FIRM_WORKORDER);
            db.execSQL(this.CREATE_TABLE_DRUG_MARGIN);
            db.execSQL(this.CREATE_TABLE_POST_CALL_COMMENT);
            db.execSQL(this.CREATE_TABLE_ORDER_DETAILS);
            db.execSQL(this.CREATE_TABLE_SCHEME);
            db.execSQL(this.CREATE_TABLE_SCHEME_PRODUCT);
            db.execSQL(this.CREATE_TABLE_PRODUCT_GROUP);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called first from onUpgrade. For each table it either CREATEs IF NOT EXISTS with the full
     * current columns or ALTERs in single missing columns. A device lacking ot_purchase_workorder
     * gets the full CREATE, and each ALTER after it then throws and is ignored. A device with an
     * old copy gets the missing columns.
     */
    private void addAlterColumns_1(SQLiteDatabase db) {
        // route_cities is created before its ALTERs. A new table already has from_city, to_city
        // and distance, so those ALTERs only act on older copies.
        db.execSQL("CREATE TABLE  IF NOT EXISTS route_cities(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "route_id INTEGER,route TEXT,cities TEXT,fares TEXT,from_city TEXT,to_city TEXT,distance TEXT)");
        try {
            db.execSQL("ALTER TABLE route_cities ADD COLUMN from_city TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // presentation_images is altered here before its CREATE IF NOT EXISTS further down, so
        // these ALTERs only change a copy that existed before the upgrade.
        try {
            db.execSQL("ALTER TABLE presentation_images ADD COLUMN media_type TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE route_cities ADD COLUMN to_city TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE route_cities ADD COLUMN distance TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must keep the same columns as CREATE_TABLE_OT_PURCHASE_WORKORDER, because an upgraded
        // install creates the table from this string, not from the field.
        String sqlOtPurchaseWorkorder = "CREATE TABLE  IF NOT EXISTS ot_purchase_workorder(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "incharge_id INTEGER,status INTEGER,visit_date TEXT,server_id_workorder TEXT DEFAULT '0',checkin_time TEXT,checkout_time TEXT,checkin_latitude TEXT," +
                "checkout_latitude TEXT,remark TEXT,incharge_address TEXT,inchrage_address_latitude TEXT," +
                "inchrage_address_longitude TEXT,date_created TEXT,working_with TEXT,app_id TEXT,promoted_drugs TEXT,is_back_date INTEGER DEFAULT 0,back_date TEXT DEFAULT '0',department_json TEXT DEFAULT '0',department_json_feedback TEXT DEFAULT '0',is_followup_visit INTEGER DEFAULT 0 ," +
                "audit_report TEXT ,attachment TEXT DEFAULT '',is_mock TEXT DEFAULT '0')";
        db.execSQL(sqlOtPurchaseWorkorder);
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN promoted_drugs TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN department_json_feedback TEXT DEFAULT '0' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN is_followup_visit INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN department_json TEXT DEFAULT '0' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN is_back_date INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN back_date TEXT DEFAULT '0'");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN audit_report TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN attachment TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN is_mock TEXT DEFAULT '0' ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must match CREATE_TABLE_OT_PURCHASE for the same reason. The ALTERs below add each newer
        // column to copies created before it existed.
        String otPurchaseTable = "CREATE TABLE IF NOT EXISTS  ot_purchase(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "name TEXT,server_id INTEGER,is_active INTEGER,institute_name TEXT,institute_id INTEGER,city TEXT," +
                "zone TEXT,zone_id INTEGER,division_id INTEGER,division TEXT,state TEXT,type TEXT,email TEXT," +
                "contact_number TEXT,address TEXT,address_latitude TEXT,address_longitude TEXT,emp_ids TEXT,contact_person_name TEXT,hospital_category TEXT," +
                "hospital_category_id INTEGER,type_id INTEGER,ot_tables INTEGER DEFAULT 0,icu INTEGER DEFAULT 0,op_per_month INTEGER DEFAULT 0," +
                "hospital_class TEXT,hospital_class_id INTEGER DEFAULT 0,hospital_speciality_id TEXT DEFAULT '',hospital_speciality_name TEXT DEFAULT '',approx_business TEXT DEFAULT '',is_deleted INTEGER DEFAULT 0," +
                "add_request INTEGER DEFAULT 0,is_delete_requested INTEGER DEFAULT 0,surgeries_per_day INTEGER DEFAULT 0,no_of_beds INTEGER DEFAULT 0," +
                "feedback_crunched TEXT DEFAULT '',date_of_inauguration TEXT DEFAULT '',availability_status TEXT DEFAULT '',product_category TEXT DEFAULT ''," +
                "product_category_potential TEXT DEFAULT ''," +
                "no_of_deliveries INTEGER DEFAULT 0,beat_id TEXT DEFAULT '',beat_name TEXT DEFAULT '')";
        db.execSQL(otPurchaseTable);

        // The firm_workorder ALTERs need that table to exist already. On a device without it they
        // fail, and onUpgrade's later re-run of CREATE_TABLE_FIRM_WORKORDER creates it with these
        // columns included.
        try {
            db.execSQL("ALTER TABLE firm_workorder ADD COLUMN gift_data TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE firm_workorder ADD COLUMN call_objective_id TEXT DEFAULT '0' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE firm_workorder ADD COLUMN call_objective_remark TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE firm_workorder ADD COLUMN follow_up_date TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN surgeries_per_day INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN beat_id TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN beat_name TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN feedback_crunched TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN date_of_inauguration TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN availability_status TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN product_category TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN product_category_potential TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN no_of_deliveries INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN no_of_beds INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // city gains state, country and countryid here. countryid's numeric default 0 is what
        // getCityFromZoneTable reads for rows stored before the column existed.
        try {
            db.execSQL("ALTER TABLE city ADD COLUMN state TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE category_values ADD COLUMN color_code TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE city ADD COLUMN country TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE city ADD COLUMN countryid TEXT DEFAULT 0  ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN is_deleted INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN add_request INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN is_delete_requested INTEGER DEFAULT 0 ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN contact_person_name TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN hospital_category TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN hospital_category_id INTEGER ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN type_id INTEGER ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN ot_tables INTEGER DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN icu INTEGER DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN op_per_month INTEGER DEFAULT 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN hospital_class_id INTEGER ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN hospital_class TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN hospital_speciality_id TEXT DEFAULT '' ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN hospital_speciality_name TEXT DEFAULT ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE ot_purchase ADD COLUMN approx_business TEXT DEFAULT ''");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Debug log marking that the column-addition pass reached its midpoint.
        Log.d("UPDATEDATABASEEEEEE", "INSIDE_UPDATE");


        // table for Week Calender
        String sqlWeekMaster = "CREATE TABLE IF NOT EXISTS  week_master(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "month TEXT,year INTEGER," +
                "week1 TEXT,week2 TEXT," +
                "week3 TEXT,week4 TEXT," +
                "week5 TEXT," +
                "week6 TEXT)";
        // week_master is created with six week columns when missing. The ALTER adds week6 to a
        // copy that has only five.
        db.execSQL(sqlWeekMaster);
        try {
            db.execSQL("ALTER TABLE week_master ADD COLUMN week6 TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Same columns as CREATE_CLIENT_VISIT_FREQUENCY. No ALTERs follow, so an older copy with
        // fewer columns would stay as it is.
        String visitFreq = "CREATE TABLE IF NOT EXISTS visit_frequency(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "client_id INTEGER," +
                "emp_id INTEGER," +
                "server_id INTEGER," +
                "count INTEGER)";
        db.execSQL(visitFreq);

        try {
            db.execSQL("ALTER TABLE sample_pickup_drop ADD COLUMN zone_id TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.execSQL("ALTER TABLE presentation_logs ADD COLUMN pres_id TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These presentation_images ALTERs discard their exceptions without printing, unlike the
        // media_type one above.
        try {
            db.execSQL("ALTER TABLE presentation_images ADD COLUMN position INTEGER ");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE presentation_images ADD COLUMN is_downloaded INTEGER DEFAULT 0");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE presentation_images ADD COLUMN file_name TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE presentation_images ADD COLUMN   media_id TEXT ");
        } catch (Exception e) {
        }
        try {
            // drug, bribeno, Client, Workoder_today, login_today_status and the other tables
            // that are altered but not created in this method must already exist for their ALTERs
            // to take effect. Otherwise each ALTER fails and is ignored.
            db.execSQL("ALTER TABLE drug ADD COLUMN drug_mrp TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE drug ADD COLUMN drug_rate TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE drug ADD COLUMN packaging TEXT ");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE drug ADD COLUMN base_unit TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE drug ADD COLUMN base_unit_value TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE drug ADD COLUMN tax_slab TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE drug ADD COLUMN group_id TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }


        // Unlike temp_tour, bribeno gets beat_ids and beat_names with no default. Rows that
        // already exist read NULL there, which getTourWithBeat and getTourDeviationStatus have to
        // handle.
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN beat_ids TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN documents TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN registration_no TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN marital_status TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN approx_visit_frequency TEXT ");
        } catch (Exception e) {
        }


        // profile_image, audit_info, beat_id, beat_name, no_of_presc and additional_field are
        // added with an empty-string default. Existing clients therefore read "" rather than null
        // for these columns.
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN profile_image TEXT DEFAULT '' ");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE client_beat ADD COLUMN state TEXT DEFAULT '' ");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN audit_info TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN beat_id TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN beat_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN no_of_presc TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN additional_field TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN beat_names TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN is_deviation_approved INTEGER DEFAULT 0 ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN deviation_beat_ids TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN deviation_beat_names TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN work_agenda_id TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN work_agenda_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN camp_id TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN firm_ids TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN firm_ids_deviated TEXT DEFAULT '0' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN firm_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN planning TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE bribeno ADD COLUMN camp_name TEXT DEFAULT '' ");
        } catch (Exception e) {
        }

        // Gives older Workoder_today copies the column that updateWorkOrederByorederNumber_new
        // writes at check-in.
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN checkin_address_id TEXT DEFAULT '' ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN promo_data TEXT DEFAULT '0'");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN  is_mock_location INTEGER DEFAULT 0");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN  is_group_call INTEGER DEFAULT 0");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN  group_call_meta_data TEXT");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN  group_order_no TEXT");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN audit_report TEXT");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE location_ping_on_change ADD COLUMN  is_mock_location INTEGER DEFAULT 0");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN top5 TEXT DEFAULT '0'");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN client_no INTEGER DEFAULT 0");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN feedback_lotus TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN pincode TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN gender TEXT ");
        } catch (Exception e) {
        }


        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN  hospital_name TEXT ");
        } catch (Exception e) {
        }


        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN  hospital_id INTEGER DEFAULT 0 ");
        } catch (Exception e) {
        }


        try {
            db.execSQL("ALTER TABLE Client ADD COLUMN  doctor_code TEXT ");
        } catch (Exception e) {
        }


        // is_accompanied_by defaults to 1, so every existing employee row reads as 1 after the
        // upgrade.
        try {
            db.execSQL("ALTER TABLE all_mrs ADD COLUMN is_accompanied_by INTEGER DEFAULT 1");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE all_mrs ADD COLUMN add_division_id TEXT ");
        } catch (Exception e) {
        }

        // These Workoder_today ALTERs catch only SQLException, which is what execSQL throws when
        // the column already exists.
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN  call_objective TEXT  ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN    close_visit_data TEXT DEFAULT '0'");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN    call_objective_remark TEXT DEFAULT '0'");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN    call_objective_id INTEGER DEFAULT 0");
        } catch (SQLException e) {
        }



        // log_data gains the battery-optimisation flag (default 0) and version_name (default '0')
        // for rows logged before these columns existed.
        try {
            db.execSQL("ALTER TABLE log_data ADD COLUMN  is_battery_optimisation_enabled  INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE log_data ADD COLUMN   version_name  TEXT DEFAULT '0' ");
        } catch (SQLException e) {
        }

        // Client_address gains pref_time, pref_day and is_approved. update_client_address writes
        // the first two, and getAddressFormClientID reads is_approved.
        try {
            db.execSQL("ALTER TABLE Client_address ADD COLUMN   pref_time  TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE Client_address ADD COLUMN   pref_day  TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }

        try {
            db.execSQL("ALTER TABLE Client_address ADD COLUMN is_approved INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }


        try {
            db.execSQL("ALTER TABLE client_attachment ADD COLUMN   position INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }

        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN pres_id TEXT DEFAULT '0'");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN query_heading TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN query_text TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN is_back_date INTEGER DEFAULT 0");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN back_date TEXT DEFAULT '0'");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE Workoder_today ADD COLUMN is_skipped_to_another_date TEXT DEFAULT '0'");
        } catch (Exception e) {
        }
        // The login_today_status ALTERs from here on give older copies the columns that
        // stopWorking, the attendance importers and getTodayStartWorkData read and write.
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN working_with_names TEXT ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN to_city TEXT DEFAULT '0'");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN work_agenda TEXT ");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN work_agenda_id INTEGER DEFAULT 0 ");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN working_with_ids INTEGER DEFAULT 0 ");
        } catch (Exception e) {
        }
        // Same columns as CREATE_CLIENT_ATTACHMENT. It runs after the position ALTER above, so a
        // table it creates already has position.
        String queryClientAttachment = "CREATE TABLE IF NOT EXISTS client_attachment(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "file_attachment TEXT," +
                "client_id TEXT," +
                "server_id TEXT," +
                "img_name_server TEXT," +
                "position INTEGER DEFAULT 0)";
        db.execSQL(queryClientAttachment);
        // Created with prompt_flag default 1; the ALTER that follows adds that column to copies
        // without it.
        String queryCallObjective = "CREATE TABLE IF NOT EXISTS call_objectives(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT ," +
                "server_id INTEGER, " +
                "abbr TEXT ," +
                "prompt_flag INTEGER DEFAULT 1)";
        db.execSQL(queryCallObjective);
        try {
            db.execSQL("ALTER TABLE call_objectives ADD COLUMN   prompt_flag  INTEGER DEFAULT 1 ");
        } catch (SQLException e) {
        }
        String querycountry = "CREATE TABLE IF NOT EXISTS country(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "country_id INTEGER ," +
                "state_name TEXT )";
        db.execSQL(querycountry);
        // Same columns as CREATE_CLIENT_BEAT, created only when the table is missing. The earlier
        // state ALTER covers older copies.
        String querygeofencing = "CREATE TABLE IF NOT EXISTS client_beat(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "beat_id TEXT,beat_name TEXT,client_ids TEXT,zone_id TEXT,city TEXT,state TEXT)";
        db.execSQL(querygeofencing);
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN startwork_lat TEXT Default '0' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE product_presentation ADD COLUMN presentation_type TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE product_presentation ADD COLUMN presentation_type_value TEXT ");
        } catch (SQLException e) {
        }
        // The type name INTERGER contains INT, so SQLite gives the column INTEGER affinity, the
        // same as is_downloaded in CREATE_TABLE_PRODUCT_PRESENTATION.
        try {
            db.execSQL("ALTER TABLE product_presentation ADD COLUMN is_downloaded INTERGER DEFAULT 0 ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN startwork_long TEXT Default '0' ");
        } catch (SQLException e) {
        }

        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN stopwork_lat TEXT Default '0' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN stopwork_long TEXT Default '0' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN stopwork_remark TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN firm_name TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN firm_id INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN route_id INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN route_text TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN route_id_text TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN mode_id INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN mode_name TEXT ");
        } catch (SQLException e) {
        }
        // The outlets ALTERs run before the CREATE IF NOT EXISTS at the end of this method, so
        // they only change a copy of outlets that already existed.
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN assigned_to_name TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN client_assigned TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN firm_code TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN division_id TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN emp_id TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN dob TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN gstin TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN dl_no TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN img_array TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN assigned_outlet_type_id TEXT ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN additional_field TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN beat_id TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE outlets ADD COLUMN beat_name TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN all_to_city TEXT DEFAULT '0' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN all_from_city TEXT DEFAULT '0' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN startwork_img TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN camp_id TEXT DEFAULT '0' ");
        } catch (SQLException e) {
        }

        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN camp_not_done_reason TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }

        try {
            db.execSQL("ALTER TABLE login_today_status ADD COLUMN next_camp_date TEXT DEFAULT '' ");
        } catch (SQLException e) {
        }


        // Created only when missing. On an existing table, the ALTERs above have already added
        // presentation_type, presentation_type_value and is_downloaded.
        String query_presentation = "CREATE TABLE IF NOT EXISTS product_presentation(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "pres_id TEXT," +
                "pres_name TEXT," +
                "description TEXT," +
                "date_created TEXT," +
                "product_id TEXT," +
                "table_presentation_id TEXT," +
                "presentation_type TEXT," +
                "presentation_type_value TEXT," +
                "is_downloaded INTEGER DEFAULT 0)";
        db.execSQL(query_presentation);


        String query_presentation_images = "CREATE TABLE IF NOT EXISTS presentation_images(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id TEXT," +
                "pres_id TEXT," +
                "local_path TEXT," +
                "is_downloaded INTEGER DEFAULT 0," +
                "file_name TEXT," +
                "media_id TEXT," +
                "server_path TEXT)";
        db.execSQL(query_presentation_images);

        String query_presentation_logs = "CREATE TABLE IF NOT EXISTS presentation_logs(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "visit_id TEXT," +
                "log_data TEXT," +
                "is_sync TEXT," +
                "pres_id TEXT," +
                "server_id TEXT)";
        db.execSQL(query_presentation_logs);


        // outlet
        String query_outlet = "CREATE TABLE IF NOT EXISTS outlets(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "firm_name TEXT," +
                "firm_id INTEGER," +
                "contact_number TEXT," +
                "address TEXT," +
                "city TEXT," +
                "type TEXT," +
                "outlet_type_id INTEGER," +
                "is_approved INTEGER," +
                "dist_id INTEGER," +
                "dist_email TEXT," +
                "stck_email TEXT," +
                "customercode TEXT," +
                "institutioncode TEXT," +
                "contact_person TEXT," +
                "zone_name TEXT," +
                "division_name TEXT," +
                "assigned_email TEXT," +
                "latitude TEXT," +
                "longitude TEXT," +
                "zone_id TEXT," +
                "assigned_to_string TEXT," +
                "assigned_to_name TEXT," +
                "client_assigned TEXT," +
                "firm_code TEXT," +
                "division_id TEXT," +
                "emp_id TEXT," +
                "dob TEXT," +
                "gstin TEXT," +
                "dl_no TEXT," +
                "img_array TEXT ," +
                "assigned_outlet_type_id TEXT" +
                ")";
        // This is the last step of the column pass. onUpgrade continues with the promo, hospital
        // and temp_tour statements.
        db.execSQL(query_outlet);

    }


	/**
	 * Handle shared across calls. Only fetchclientByClientID opens and closes it, so it is valid
	 * only while one call of that method is running.
	 */
	SQLiteDatabase dbcommon;

	/**
	 * Upserts one visit. It first updates the Workoder_today row with this work_id and inserts
	 * only when no row changed. The update always targets Workoder_today while the insert uses
	 * table_name, so the pair stays on one table only when the caller passes that name.
	 */
	public void addworkorder(String table_name, String city, String status,
			String user_id, String order_no, String client_id,
			String start_time, String end_time, String extra_info,
			String location, String lat, String longi, String qualification,
			String work_id, String start_date, String con_p_name,
			String con_p_email, String con_p_phone, String doctor_email,
			String doctor_phone, String clinic_address, String dr_zone,
			String drug_suggest, String drug_prescribed, String drug_promoted,
			String feddback_json, String zone_ids, String schedule_obj,
			String call_objective_remark, String call_objective,
			String call_objective_id,String query_heading,String query_text,String backDate,int isBackDate) {
		// Opens a writable handle for this call; it is closed at the end of the method.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		Log.d("DR Name inserted", user_id);
		// The value passed as user_id is what gets stored in the DrName column.
		values.put("DrName", user_id);
		values.put("status", status);
		values.put("order_no", order_no);
		values.put("client_id", client_id);
		values.put("start_time", start_time);
		values.put("end_time", end_time);
		values.put("location", location);
		values.put("latitude", lat);
		values.put("longitude", longi);
		values.put("extra_info", extra_info);
		values.put("qualification", qualification);
		values.put("work_id", work_id);
		values.put("conatact_person_name", con_p_name);
		values.put("conatact_person_email", con_p_email);
		values.put("conatact_person_phone", con_p_phone);
		values.put("start_date", start_date);

		values.put("Dr_Email", doctor_email);
		// The column is declared Dr_Phone. SQLite matches column names without regard to case, so
		// Dr_phone writes the same column.
		values.put("Dr_phone", doctor_phone);
		values.put("clinic_address", clinic_address);

		values.put("Dr_zone", dr_zone);
		values.put("drug_suggest", drug_suggest);
		values.put("drug_prescribed", drug_prescribed);
		values.put("drug_promoted", drug_promoted);
		values.put("city", city);

		values.put("feddback_json", feddback_json);
		values.put("zone_ids", zone_ids);
		values.put("close_visit_data", schedule_obj);
		values.put("call_objective_remark", call_objective_remark);
		values.put("call_objective", call_objective);
		values.put("call_objective_id", call_objective_id);
		
		values.put("query_heading", query_heading);
		values.put("query_text", query_text);				

		values.put("back_date", backDate);
		// is_back_date is stored as an int; back_date keeps whatever string the caller passed.
		values.put("is_back_date",isBackDate);

		// update returns the number of changed rows. 0 means no visit with this work_id exists
		// yet.
		int upd_id = db.update("Workoder_today", values,
				"work_id=?", new String[] { work_id });
		Log.d("urldetail", "WA DATA app id " + order_no + " count " + upd_id);

		// Falls back to an insert carrying the same values, so a second call with the same work_id
		// updates rather than duplicates.
		if (upd_id == 0) {
			Log.d("urldetail", "WA DATA app id " + order_no + " insert "
					+ upd_id);
			db.insert(table_name, null, values);
		}

		db.close();
	}

	/**
	 * Returns the row count of any table through DatabaseUtils.queryNumEntries, which runs a
	 * COUNT(*). The handle is left open.
	 */
	public long getnumberofRows(String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		return DatabaseUtils.queryNumEntries(db, table);

	}

	/**
	 * Builds the visit list for one day, keeping only visits whose client_id has a row in Client.
	 * Each kept visit becomes an Employee with check-in state, back-date flags, hospital,
	 * speciality and profile image.
	 */
	public ArrayList<Employee> getworkOrderToday(String date) {
		SQLiteDatabase db;
		ArrayList<Employee> crew = new ArrayList<Employee>();
		try {
			db = this.getReadableDatabase();
			// AND binds tighter than OR, so this selects visits of the given date with status 10,
			// 30 or 50, plus every back-dated visit with status 10 on any date. ORDER BY sorts
			// status as text, which for these two-digit codes gives the same order as numbers.
			String sql = "SELECT * FROM Workoder_today WHERE start_date =?"
					+ " AND  ( status = 10 OR status =30 OR status=50 ) OR ( is_back_date=1 AND status=10) ORDER BY status";
			Log.d("BackDateQuery",sql);
			Cursor fromdb = db.rawQuery(sql, new String[] { date });
			if (fromdb.moveToFirst()) {
				do {
					String dr_name = fromdb.getString(fromdb
							.getColumnIndex("DrName"));
					String location = fromdb.getString(fromdb
							.getColumnIndex("location"));
					double latitude = fromdb.getDouble(fromdb
							.getColumnIndex("latitude"));
					double longitude = fromdb.getDouble(fromdb
							.getColumnIndex("longitude"));

					String start_time = fromdb.getString(fromdb
							.getColumnIndex("start_time"));
					String end_time = fromdb.getString(fromdb
							.getColumnIndex("end_time"));

					String client_id = fromdb.getString(fromdb
							.getColumnIndex("client_id"));
					String qualification = fromdb.getString(fromdb
							.getColumnIndex("qualification"));

					String work_id = fromdb.getString(fromdb
							.getColumnIndex("work_id"));
					String start_date = fromdb.getString(fromdb
							.getColumnIndex("start_date"));
					String city = fromdb.getString(fromdb
							.getColumnIndex("city"));

					String checkin_time = fromdb.getString(fromdb
							.getColumnIndex("checkin_time"));
					String status = fromdb.getString(fromdb
							.getColumnIndex("status"));
					String checkout = fromdb.getString(fromdb
							.getColumnIndex("close_visit_data"));

					// A visit without close data is reported as "0", the same marker the table
					// uses as its default.
					if (checkout == null || checkout.equalsIgnoreCase("")) {
						checkout = "0";
					}

					int checkedin = 0;

					// checkedin becomes 1 as soon as any check-in time is stored, whatever its
					// value.
					if (checkin_time != null && !checkin_time.equalsIgnoreCase("")) {
						checkedin = 1;
					}

					String ordero_no = fromdb.getString(fromdb
							.getColumnIndex("order_no"));
					String is_sync = fromdb.getString(fromdb
							.getColumnIndex("is_sync"));
					String updated_work_id = fromdb.getString(fromdb
							.getColumnIndex("updated_work_id"));
					Log.d("outside updated", "updated" + updated_work_id
							+ client_id);
					// An empty or missing updated_work_id is passed on as the word "no".
					if (updated_work_id == null
							|| updated_work_id.equalsIgnoreCase(""))
						updated_work_id = "no";

					String drop_location = fromdb.getString(fromdb
							.getColumnIndex("location"));
					String pres_id = fromdb.getString(fromdb.getColumnIndex("pres_id"));
					// Client lookup for each visit. A visit whose client is not in Client is
					// dropped from the result.
					Cursor detail = db
							.rawQuery(
									"Select client_id,hospital_name,speciality , profile_image From Client Where client_id=?",
									new String[] { client_id });

					Log.d("countdatatoday", detail.getCount() + "");
					
					String worked_hr = "";
													
					
					if (detail.getCount() > 0) {
						if (detail.moveToFirst()) {

							// Integer.parseInt(status) throws on a null or non-numeric status. The
							// outer catch then returns the visits gathered so far, without closing
							// the cursors.
							Employee fromcls = new Employee(city, dr_name,
									start_date, location, work_id, latitude,
									longitude, start_time, end_time, client_id,
									ordero_no, qualification, drop_location,
									updated_work_id, checkedin, is_sync,
									Integer.parseInt(status), checkout,worked_hr,pres_id,"");
							String speciality = detail.getString(detail
									.getColumnIndex("speciality"));
							String hospital_name = detail.getString(detail
									.getColumnIndex("hospital_name"));
							
							String backDate = fromdb.getString(fromdb.getColumnIndex("back_date"));
							int isBackDate = fromdb.getInt(fromdb.getColumnIndex("is_back_date"));
							
							
							// Only is_back_date 1 copies back_date through, and then only when it
							// is not null; every other value resets the pair to 0 and "0".
							if(isBackDate == 1){
								fromcls.setIs_back_date(1);
								if(backDate!=null)
									fromcls.setBack_date(backDate);
							}
							else{
								fromcls.setIs_back_date(0);
								fromcls.setBack_date("0");
							}
							


							// Hospital name and speciality are set only when present and not "0",
							// so the Employee keeps its own defaults otherwise.
							if (hospital_name != null && !hospital_name.equals("") && !hospital_name.equals("0"))
								fromcls.setHospital_name(hospital_name);

							if (speciality != null && !speciality.equals("") && !speciality.equals("0"))
								fromcls.setSpeciality(speciality);

							String proile_image = detail.getString(detail
									.getColumnIndex("profile_image"));
							// A null image becomes an empty string, so setProfileImage always
							// receives a non-null value.
							if (proile_image == null || proile_image.equals(""))
								proile_image = "";
							fromcls.setProfileImage(proile_image);
							crew.add(fromcls);

						}
					}

					detail.close();

				} while (fromdb.moveToNext());
			}
			fromdb.close();
			db.close();
		} catch (Exception e) {
			return crew;
		}
		return crew;
	}

	// check visits of specific day
	public ArrayList<Employee> getworkOrderAll(int check, String from_date,
			String toDate, String status) {
		// Lists the visits of a day or month for status filter "ALL" or for one status. Like
		// getworkOrderToday, it keeps only visits whose client exists in Client. Only check 0
		// builds a query; any other value leaves the SQL text empty.
		SQLiteDatabase db;
		ArrayList<Employee> crew = new ArrayList<Employee>();
		try {
			db = this.getReadableDatabase();
			String sql = "";
			String[] args = null;

			if (check == 0) {
				if (status.equalsIgnoreCase("ALL")) {
					// glob(? || '*') is a prefix match on start_date. A toDate in yyyy-MM form
					// matches every day of that month, and a full yyyy-MM-dd matches that day.
					// GLOB is case-sensitive.
					sql = "SELECT * FROM Workoder_today WHERE start_date glob(? || '*')"
							+ " ORDER BY start_date desc,status asc ";
					args = new String[] { toDate };

				} else {
					sql = "SELECT * FROM Workoder_today WHERE start_date glob(? || '*')"
							+ " AND status= ?"
							+ " ORDER BY start_date desc,status asc ";
					// Arguments follow the placeholder order: the date prefix first, then the
					// status.
					args = new String[] { toDate, status };
				}
			}

			Cursor fromdb = db.rawQuery(sql, args);
			if (fromdb.moveToFirst()) {
				do {
					String dr_name = fromdb.getString(fromdb
							.getColumnIndex("DrName"));
					String location = fromdb.getString(fromdb
							.getColumnIndex("location"));
					double latitude = fromdb.getDouble(fromdb
							.getColumnIndex("latitude"));
					double longitude = fromdb.getDouble(fromdb
							.getColumnIndex("longitude"));

					String start_time = fromdb.getString(fromdb
							.getColumnIndex("start_time"));
					String end_time = fromdb.getString(fromdb
							.getColumnIndex("end_time"));

					String client_id = fromdb.getString(fromdb
							.getColumnIndex("client_id"));
					String qualification = fromdb.getString(fromdb
							.getColumnIndex("qualification"));

					String work_id = fromdb.getString(fromdb
							.getColumnIndex("work_id"));
					String start_date = fromdb.getString(fromdb
							.getColumnIndex("start_date"));
					String city = fromdb.getString(fromdb
							.getColumnIndex("city"));

					String status_visit = fromdb.getString(fromdb
							.getColumnIndex("status"));

					String skipReason = fromdb.getString(fromdb
							.getColumnIndex("skip_reason"));

					String drop_location = fromdb.getString(fromdb
							.getColumnIndex("location"));

					// get order no.
					String ordero_no = fromdb.getString(fromdb
							.getColumnIndex("order_no"));

					String is_sync = fromdb.getString(fromdb
							.getColumnIndex("is_sync"));
					String updated_work_id = fromdb.getString(fromdb
							.getColumnIndex("updated_work_id"));
					Log.d("outside updated", "updated" + updated_work_id
							+ client_id);
					if (updated_work_id == null
							|| updated_work_id.equalsIgnoreCase(""))
						updated_work_id = "no";

					String close_visit_data = fromdb.getString(fromdb
							.getColumnIndex("close_visit_data"));
					// Missing, empty and "0" close data all become "0".
					if (close_visit_data == null
							|| close_visit_data.equalsIgnoreCase("")
							|| close_visit_data.equalsIgnoreCase("0"))
						close_visit_data = "0";

					Cursor detail = db
							.rawQuery(
									"Select client_id,hospital_name, profile_image From Client Where client_id=?",
									new String[] { client_id });

					if (detail.getCount() > 0) {
						if (detail.moveToFirst()) {
							Employee fromcls = new Employee(status_visit,
									city, dr_name, start_date, location,
									work_id, latitude, longitude, start_time,
									end_time, client_id, ordero_no,
									qualification, drop_location,
									updated_work_id, is_sync, close_visit_data);

							// A null skip reason becomes an empty string before it reaches the
							// Employee.
							if (skipReason == null) {
								fromcls.setSkip_reason("");
							} else {
								fromcls.setSkip_reason(skipReason);
							}
							
							// back_date is read before the flag and is applied only when
							// is_back_date is 1, as in getworkOrderToday.
							String backDate = fromdb.getString(fromdb.getColumnIndex("back_date"));
							

							String hospital_name = detail.getString(detail
									.getColumnIndex("hospital_name"));

							// get info for is_back_date
							int isBackDate = fromdb.getInt(fromdb.getColumnIndex("is_back_date"));
							if(isBackDate == 1){
								fromcls.setIs_back_date(1);
								if(backDate!=null)
									fromcls.setBack_date(backDate);
							}
							else{
								fromcls.setIs_back_date(0);
								fromcls.setBack_date("0");
							}

							if (hospital_name != null && !hospital_name.equals("") && !hospital_name.equals("0"))
								fromcls.setHospital_name(hospital_name);

							String proile_image = detail.getString(detail
									.getColumnIndex("profile_image"));
							if (proile_image == null || proile_image.equals(""))
								proile_image = "";
							fromcls.setProfileImage(proile_image);
							crew.add(fromcls);
						}
					}

					detail.close();

				} while (fromdb.moveToNext());
			}
			fromdb.close();
			db.close();
		} catch (Exception e) {
			return crew;
		}
		return crew;
	}

	/**
	 * Turns every Client row with this client_id into a JSON object with the server's key names,
	 * such as name, email, zone_ids and division_names. It returns an array, normally of one
	 * object, or an empty array when no row matches.
	 */
	public JSONArray fetchclientByClientID(String client_id) throws Exception {

		String Query = "SELECT * FROM  Client"
				+ " where client_id=?";
		// Uses the shared dbcommon field and closes it at the end, so no other call should rely on
		// that handle afterwards.
		dbcommon = this.getReadableDatabase();

		Cursor cursor = dbcommon.rawQuery(Query, new String[] { client_id });
		JSONArray resultSet = new JSONArray();

		String Dr_Name, Hospital_name, dob, PPD,
				speciality, qualification,
				zone_id, Doctor_Email,Dr_zone, Drcity, state, clinic_address, isActive, gender;
		String pincode, registerationno, marital_status, approx_visit_freq, prf_img, audit_info, beat_id, beat_name;
		int hos_id;

		// On a new cursor, moveToNext moves to the first row, so it works here the same as
		// moveToFirst.
		if (cursor.moveToNext()) {
			do {

				Dr_Name = cursor.getString(cursor.getColumnIndex("DrName"));
				Hospital_name = cursor.getString(cursor
						.getColumnIndex("hospital_name"));
				hos_id = cursor.getInt(cursor.getColumnIndex("hospital_id"));
				Doctor_Email = cursor.getString(cursor.getColumnIndex("DrEmail"));
				gender = cursor.getString(cursor.getColumnIndex("gender"));
				pincode = cursor.getString(cursor.getColumnIndex("pincode"));
				Drcity = cursor.getString(cursor.getColumnIndex("Drcity"));
				qualification = cursor.getString(cursor
						.getColumnIndex("qualification"));
				dob = cursor.getString(cursor
						.getColumnIndex("DOB"));
				PPD = cursor.getString(cursor
						.getColumnIndex("PPD"));

				isActive = cursor.getString(cursor
						.getColumnIndex("isActive"));
				Dr_zone = cursor.getString(cursor
						.getColumnIndex("Dr_zone"));
				zone_id = cursor.getString(cursor
						.getColumnIndex("Zone_id"));

				clinic_address = cursor.getString(cursor
						.getColumnIndex("clinic_address"));

				String category_id = cursor.getString(cursor
						.getColumnIndex("category_id"));
				String category = cursor.getString(cursor
						.getColumnIndex("category"));

				state = cursor.getString(cursor
						.getColumnIndex("state"));
				String divisionName = cursor.getString(cursor
						.getColumnIndex("division_name"));
				String actual_dob = cursor.getString(cursor
						.getColumnIndex("actual_dob"));
				String annivesaryDate = cursor.getString(cursor
						.getColumnIndex("annivesary"));
				String assignTo = cursor.getString(cursor
						.getColumnIndex("assigned_to"));
				String docType = cursor.getString(cursor
						.getColumnIndex("doc_type"));
				String docType_id = cursor.getString(cursor
						.getColumnIndex("doc_type_id"));
				String docPriority = cursor.getString(cursor
						.getColumnIndex("doc_priority"));
				String doc_priority_id = cursor.getString(cursor
						.getColumnIndex("doc_priority_id"));
				String contact_no = cursor.getString(cursor
						.getColumnIndex("DrContact"));
				String approx_buisness = cursor.getString(cursor
						.getColumnIndex("approx_business"));
				speciality = cursor.getString(cursor
						.getColumnIndex("speciality"));

				registerationno = cursor.getString(cursor
						.getColumnIndex("registration_no"));
				marital_status = cursor.getString(cursor
						.getColumnIndex("marital_status"));
				approx_visit_freq = cursor.getString(cursor
						.getColumnIndex("approx_visit_frequency"));
				prf_img = cursor.getString(cursor
						.getColumnIndex("profile_image"));

				audit_info = cursor.getString(cursor
						.getColumnIndex("audit_info"));
				beat_id = cursor.getString(cursor
						.getColumnIndex("beat_id"));
				beat_name = cursor.getString(cursor
						.getColumnIndex("beat_name"));
				String additional_field = cursor.getString(cursor
						.getColumnIndex("additional_field"));
				// These fields are forced to "" when null. With org.json, putting a null value
				// removes the key, so forcing "" keeps these keys in every object, while null
				// fields such as email are simply left out.
				if(additional_field==null)
					additional_field = "";
				
				if(beat_id==null)
					beat_id = "";
				
				if(beat_name==null)
					beat_name = "";
				
				if(gender==null)
					gender = "";
				
				if(pincode==null)
					pincode = "";
				
				if(registerationno==null)
					registerationno = "";
				
				if(marital_status==null)
					marital_status = "";
				
				if(approx_visit_freq==null)
					approx_visit_freq = "";
				
				if(prf_img==null)
					prf_img = "";
				
				if(audit_info==null)
					audit_info = "";
				
				try {

					// One object per row. A JSONException from one row is printed and only that
					// row is skipped; the loop goes on with the next.
					JSONObject rowObject = new JSONObject();

					rowObject.put("category_id", category_id);
					rowObject.put("category", category);

					rowObject.put("name", Dr_Name);
					rowObject.put("is_active", isActive);
					rowObject.put("email", Doctor_Email);

					rowObject.put("actual_dob", actual_dob);
					rowObject.put("anniversary", annivesaryDate);

					rowObject.put("city", Drcity);
					rowObject.put("address", clinic_address);
					rowObject.put("qualification", qualification);
					rowObject.put("birthdate", dob);
					rowObject.put("ppd", PPD);

					rowObject.put("zone", Dr_zone);
					rowObject.put("zone_ids", zone_id);
					// a missing state is stored as is, with an empty state_asis
					try {
						rowObject.put("state", state.toUpperCase());
						rowObject.put("state_asis", state);
					} catch (Exception e) {
						rowObject.put("state", state);
						rowObject.put("state_asis", "");
					}

					rowObject.put("division_names", divisionName);
					rowObject.put("employee_assigned", assignTo);
					rowObject.put("contact_no", contact_no);
					rowObject.put("type_id", docType_id);
					rowObject.put("type_name", docType);
					rowObject.put("priority_id", doc_priority_id);
					rowObject.put("priority_name", docPriority);
					rowObject.put("approx_buisness", approx_buisness);
					rowObject.put("speciality", speciality);
					
					rowObject.put("gender", gender);
					rowObject.put("pincode", pincode);
					
					rowObject.put("hospital_name", Hospital_name);
					// hospital_id is read with getInt, so a NULL column becomes 0 in the JSON.
					rowObject.put("hospital_id", hos_id);
					rowObject.put("registration_no", registerationno);
					
					rowObject.put("marital_status", marital_status);
					rowObject.put("approx_visit_frequency", approx_visit_freq);
					
					rowObject.put("profile_image", prf_img);
					
					rowObject.put("audit_info", audit_info);
					rowObject.put("beat_id", beat_id);
					rowObject.put("beat_name", beat_name);
					
					rowObject.put("additional_field", additional_field);

					resultSet.put(rowObject);

					Log.w(">>>>>>>>>>>", rowObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} while (cursor.moveToNext());
		}

		cursor.close();
		dbcommon.close();
		return resultSet;
	}

	/**
	 * Marks past visits that still have status 10 and are not back-dated with status 40, skip
	 * reason "No Action taken" and skip_resch_time "<start_date> 00:00:00". It also turns their
	 * change_log row into an unsynced "skip" entry.
	 */
	public void skipVisits() throws Exception {
		// getReadableDatabase returns the same writable handle as getWritableDatabase unless the
		// file can only be opened read-only, so the updates below go through.
		SQLiteDatabase database = this.getReadableDatabase();
		String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				.format(new Date());
		// start_date is compared as text. That works because yyyy-MM-dd strings sort in date
		// order, so only days before today match.
		String query = "SELECT * From Workoder_today"
				+ " Where start_date < ?"
				+ " AND status = 10 AND is_back_date=0";
		Cursor cursor = database.rawQuery(query, new String[] { currentDate });
		cursor.getCount();

		if (cursor.moveToFirst()) {
			do {
				String visitId = cursor
						.getString(cursor.getColumnIndex("work_id"));
				String startDate = cursor.getString(cursor
						.getColumnIndex("start_date"));
				ContentValues contentValues = new ContentValues();
				contentValues.put("skip_reason", "No Action taken");
				contentValues.put("status", "40");
				contentValues.put("skip_resch_time", startDate + " 00:00:00");
				// status = 10 is repeated in the update, so a visit changed by other code since
				// the query ran is left alone.
				database.update("Workoder_today", contentValues,
						"status =10" + " AND work_id =?", new String[] { visitId });
				contentValues.clear();
				contentValues.put("Action", "skip");
				contentValues.put("Is_Sync", "0");
				contentValues.put("dateCreated",
						new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
								Locale.ENGLISH).format(new Date()));
				// Only updates an existing change_log row for this work id. If none exists, the
				// skip is not logged.
				database.update("change_log", contentValues,
						"Work_id =?", new String[] { visitId });
			} while (cursor.moveToNext());
		}
		database.close();
		cursor.close();

	}

	/**
	 * Counts today's visits with status 10 or 30 whose client_id is present in Client. A visit
	 * without a client row is not counted.
	 */
	public int getTodayVisitCount() throws Exception {
		String query = "select * from Workoder_today WHERE start_date ='"
				+ new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
						.format(new Date()) + "' "
				+ "AND  ( status = 10 OR status =30 )";
		SQLiteDatabase database = this.getReadableDatabase();
		Cursor cursor = database.rawQuery(query, null);
		int dcrCount = 0;
		if (cursor.moveToFirst()) {
			do {

				String clientId = cursor.getString(cursor
						.getColumnIndex("client_id"));

				// A single-column query per visit, used only to test that the client exists.
				Cursor detail = database
						.rawQuery(
								"Select client_id From Client Where client_id=?",
								new String[] { clientId });

				if (detail.getCount() > 0) {
					dcrCount = dcrCount + 1;
				}
				detail.close();

			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return dcrCount;
	}

	/**
	 * Passes the message to Utils.makelogs_logdata with the action in lower case and empty strings
	 * for the other two fields.
	 */
	public void makelogs(String message, String action, Activity act) {
		com.utils.Utils.makelogs_logdata(act, message, "", action.toLowerCase(),
				"");
	}

	/**
	 * Returns each distinct Drcity in the order it first appears. ArrayList.contains makes this
	 * quadratic in the number of clients, and a null city can appear once.
	 */
	public ArrayList<String> getAllCitiesFormClient() throws Exception {
		ArrayList<String> cities = new ArrayList<String>();
		SQLiteDatabase database = this.getReadableDatabase();

		Cursor cursor = database.rawQuery("SELECT Drcity FROM "
				+ "Client", null);

		if (cursor.moveToFirst()) {

			do {
				if (!cities.contains(cursor.getString(cursor
						.getColumnIndex("Drcity"))))
					cities.add(cursor.getString(cursor
							.getColumnIndex("Drcity")));

			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return cities;
	}

	/**
	 * Closes today's attendance row: it stores the stop time, is_start_working "2", the transit
	 * flag, route and stop coordinates. It returns 1 after logging a change_log entry, or 0 when
	 * today has no row or its id cannot be read.
	 */
	public int stopWorking(String isInTransit, String routeCount,
			double lattitude, double longitude) throws Exception {

		SQLiteDatabase database = this.getWritableDatabase();
		// The stop time is stored in full yyyy-MM-dd HH:mm:ss form; date is the day used to build
		// the row key.
		String todayDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.ENGLISH).format(new Date());
		String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				.format(new Date());
		String id = "";
		ContentValues contentValues = new ContentValues();
		contentValues.put("stopworkingtime", todayDate);
		contentValues.put("is_start_working", "2");
		contentValues.put("isInTransit", isInTransit);

		contentValues.put("routeForDay", routeCount);
		contentValues.put("stopwork_lat", lattitude);
		contentValues.put("stopwork_long", longitude);

		// isRouteSubmitted is "1" only for a non-empty routeCount. A null or empty route stores
		// "0".
		if (routeCount != null) {
			if (!routeCount.equalsIgnoreCase(""))
				contentValues.put("isRouteSubmitted", "1");
			else
				contentValues.put("isRouteSubmitted", "0");
		} else
			contentValues.put("isRouteSubmitted", "0");

		// The row is found by its noon key "<today> 12:00:00", the same key the leave and
		// attendance importers write.
		long upd_id = database.update("login_today_status", contentValues,
				"TimeStamp = ?", new String[] { date + " 12:00:00" });
		// Returns without logging when no row had that key, and the handle is not closed on this
		// path.
		if (upd_id == 0) {
			return 0;
		} else {
			contentValues.clear();
			Cursor startdetail = database
					.rawQuery(
							"Select id From login_today_status where TimeStamp = ?",
							new String[] { date + " 12:00:00" });
			// If several rows share the key, the loop leaves the id of the last one.
			if (startdetail.moveToFirst()) {

				do {

					id = startdetail.getString(startdetail
							.getColumnIndex("id"));
				} while (startdetail.moveToNext());
			}
			startdetail.close();
			if (id != null && !id.equalsIgnoreCase("")) {

				// The entry records the local login_today_status id as Work_id with Action
				// "start_work", even though this call stops work.
				contentValues.put("Action", "start_work");
				contentValues.put("Is_Sync", "0");
				contentValues.put("Work_id", id);
				contentValues.put("dateCreated",
						new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
								Locale.ENGLISH).format(new Date()));
				database.insert("change_log", null, contentValues);
			} else {
				database.close();
				return 0;
			}

			database.close();
			return 1;
		}
	}



    /**
     * Minutes since the time stamp stored in last_sync; 50 when nothing has been synced yet.
     */
    public int diffrencebetweenTimeStamp(String timestamp) {
        // The timestamp argument is not read. The method compares now with the TimeStamp of the
        // first last_sync row, and for a stamp 150 seconds old that gives 150000 ms / 60000,
        // truncated to 2 minutes.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            String currentTimeStamp = df.format(new Date());
            int h = 0;

            SQLiteDatabase dbnew = this.getWritableDatabase();

            String queryz = "select * from " + "last_sync";
            Cursor cursorz = dbnew.rawQuery(queryz, null);
            // Only the first row decides the result. If its stamp cannot be parsed, the loop tries
            // the next row, and when none parses, h stays 0.
            if (cursorz.moveToFirst()) {
                do {

                    String TimeStamp = cursorz.getString(cursorz
                            .getColumnIndex("TimeStamp"));

                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date d1 = null;
                    Date d2 = null;

                    try {
                        d1 = format.parse(currentTimeStamp);
                        d2 = format.parse(TimeStamp);

                        long difference = d1.getTime() - d2.getTime();

                        String ms = "m" + difference;
                        Log.d("milliseconds", ms);

                        // Integer division drops the remaining seconds, so 119 seconds counts as 1
                        // minute. A stamp in the future gives a negative result.
                        long minutes = difference / 60000;
                        h = (int) minutes;
                        Log.d("hourinfunction", h + ",,");
                        cursorz.close();
                        dbnew.close();
                        return h;

                    } catch (ParseException e) {

                        e.printStackTrace();
                    }
                } while (cursorz.moveToNext());
            } else {
                // An empty last_sync returns 50.
                h = 50;
                cursorz.close();
                dbnew.close();
                return h;
            }
            cursorz.close();
            dbnew.close();

            return h;
        } catch (Exception e) {
        }
        // Any other failure, such as a missing table, returns 0.
        return 0;
    }

    /**
     * Minutes between now and the given yyyy-MM-dd HH:mm:ss stamp, truncated. An unparseable stamp
     * returns 0, and a future one returns a negative count.
     */
    public int diffrencebetweenTimeStamp_logs(String timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTimeStamp = df.format(new Date());
        int h = 0;

        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(currentTimeStamp);
            d2 = format.parse(timestamp);

            long difference = d1.getTime() - d2.getTime();

            String ms = "m" + difference;
            Log.d("milliseconds", ms);

            long minutes = difference / 60000;
            h = (int) minutes;
            Log.d("hour in funtion", h + ",,");
            return h;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Opens a sync_history row when a sync starts. updatesynchistory later completes it, because
     * it is the row with the highest id.
     */
    void insertInToSuycHistory(String time, Context context_activity) {
        try {
            SharedPreferences prefMyPrefs1 = context_activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            // Battery level and time come from the MyPrefs preferences, stored as a small JSON
            // object. If they were never saved, the defaults give level 0 and time "0".
            int battery_level = prefMyPrefs1.getInt("battery_level", 0);
            String battery_dateTime = prefMyPrefs1.getString("battery_time", "0");
            JSONObject battery_object = new JSONObject();

            battery_object.put("battery_level", battery_level);
            battery_object.put("datetime", battery_dateTime);

            SQLiteDatabase database = this.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("startTime", time);
            // The end time is a placeholder until updatesynchistory writes the real one. The
            // column is declared endTime, and SQLite column names ignore case.
            cv.put("endtime", "00-00-00 00:00:00");
            cv.put("is_completed", "0");


            cv.put("battery_status", battery_object.toString());
            // Stores whatever Utils.isAirplaneModeOn returns, evaluated at the moment this row is
            // written.
            cv.put("is_airplane_mode", (com.utils.Utils.isAirplaneModeOn(context_activity)));
            cv.put("network_type", "");
            Log.d("contentVal", cv.toString());
            database.insert("sync_history", null, cv);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completes the newest sync_history row with the end time, completion and force-stop flags,
     * remark and fresh battery and airplane values. Failures are swallowed.
     */
    public void updatesynchistory(String end_time, String forceStop, String com, String remark, Context contexActivity) {
        try {


            SharedPreferences prefMyPrefs = contexActivity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            int battery_level = prefMyPrefs.getInt("battery_level", 0);
            String battery_dateTime = prefMyPrefs.getString("battery_time", "0");
            JSONObject battery_object = new JSONObject();

            battery_object.put("battery_level", battery_level);
            battery_object.put("datetime", battery_dateTime);

            SQLiteDatabase dbs = this.getWritableDatabase();
            // MAX(id) on an empty table still returns one row, whose value is NULL. id then stays
            // null and nothing is updated.
            String query = "SELECT MAX(id) as id FROM sync_history";
            Cursor cursor4s = dbs.rawQuery(query, null);
            String id = null;
            if (cursor4s.moveToFirst()) {
                do {
                    id = cursor4s.getString(cursor4s.getColumnIndex("id"));

                } while (cursor4s.moveToNext());
            }
            cursor4s.close();

            if (id != null) {
                ContentValues cv = new ContentValues();
                cv.put("endtime", end_time);
                cv.put("is_completed", "0");

                // The "0" put just above is replaced here by com, so the stored is_completed is
                // always the caller's value.
                cv.put("is_completed", com);
                cv.put("is_forcestoped", forceStop);
                cv.put("remark", remark);
                cv.put("network_type", "");

                cv.put("battery_status", battery_object.toString());
                cv.put("is_airplane_mode", (Utils.isAirplaneModeOn(contexActivity)));


                // The id is embedded as a quoted string. The INTEGER id column's affinity turns
                // '7' back into 7 for the comparison.
                dbs.update("sync_history", cv, "id='" + id + "'", null);

                dbs.close();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the day's is_start_working parsed as an int: "0" from the leave importer, "1" from
     * the attendance importer or "2" after stopWorking. It returns -1 when the day has no row or
     * the value is empty.
     */
    public int getTodayAttendanceStatus(String todays_date_to_match) {

        int attendance_status = -1;

        try {
            String queryz = "SELECT * From login_today_status where date =?";
            SQLiteDatabase dbnew = this.getWritableDatabase();
            Cursor cursorz = dbnew.rawQuery(queryz, new String[]{String.valueOf(todays_date_to_match)});
            if (cursorz.moveToFirst()) {
                do {
                    String is_start_working = cursorz.getString(cursorz
                            .getColumnIndex("is_start_working"));

                    // When several rows share the date, the last one wins. A non-numeric value
                    // throws, and the value from earlier rows is kept.
                    if (is_start_working != null && !is_start_working.equalsIgnoreCase(""))
                        attendance_status = Integer.parseInt(is_start_working);

                } while (cursorz.moveToNext());
            }
            cursorz.close();
            dbnew.close();
        } catch (Exception e) {

        }
        return attendance_status;
    }


    /**
     * True when the day's last row has status_login "P" or is_started_working "1" or "2". A null
     * is_started_working counts as "0".
     */
    public boolean getTodayStratworkOrNot(String todays_date_to_match) {
        boolean status = false;

        try {
            String queryz = "SELECT * From login_today_status where date =?";
            SQLiteDatabase dbnew = this.getWritableDatabase();
            Cursor cursorz = dbnew.rawQuery(queryz, new String[]{String.valueOf(todays_date_to_match)});
            if (cursorz.moveToFirst()) {
                do {
                    String status_login = cursorz.getString(cursorz
                            .getColumnIndex("status_login"));
                    String is_started_working = cursorz.getString(cursorz
                            .getColumnIndex("is_started_working"));
                    if (is_started_working == null)
                        is_started_working = "0";

                    // A null status_login throws here. The catch then keeps the result from
                    // earlier rows, or false.
                    if (status_login.equalsIgnoreCase("P") ||
                            is_started_working.equalsIgnoreCase("1") ||
                            is_started_working.equalsIgnoreCase("2"))
                        status = true;
                    else
                        status = false;


                } while (cursorz.moveToNext());
            }
            cursorz.close();
            dbnew.close();
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * Returns location type, location and campaign id of the given day, joined by commas.
     *
     * @param todays_date_to_match
     * @return
     */
    public String getTodayStartWorkData(String todays_date_to_match) {

        // The three parts start as "", "" and "0", so a day with no row returns ",,0". A null
        // column becomes the word null in the joined text, and a comma inside location shifts the
        // fields for anyone splitting the result.
        String locationtype = "";
        String capmaingId = "0";
        String latlong = "";
        try {
            String queryz = "SELECT * From login_today_status where date =?";
            SQLiteDatabase dbnew = this.getWritableDatabase();
            Cursor cursorz = dbnew.rawQuery(queryz, new String[]{String.valueOf(todays_date_to_match)});
            if (cursorz.moveToFirst()) {
                do {
                    locationtype = cursorz.getString(cursorz
                            .getColumnIndex("location_type"));

                    latlong = cursorz.getString(cursorz
                            .getColumnIndex("location"));
                    capmaingId = cursorz.getString(cursorz
                            .getColumnIndex("camp_id"));


                } while (cursorz.moveToNext());
            }
            cursorz.close();
            dbnew.close();
        } catch (Exception e) {

        }
        return locationtype + "," + latlong + "," + capmaingId;
    }

    /**
     * Loads one visit by order_no together with selected Client fields into a WorkOrderModel. It
     * returns null when no visit has that order number, and only the first matching row is used.
     */
    public WorkOrderModel getData_client_join_work_order(String order_no, String lt_lng) {
        SQLiteDatabase db = this.getReadableDatabase();
        // A LEFT JOIN keeps the visit even without a Client row; the Client columns then read as
        // null and get the defaults below.
        String selectQuery = "SELECT Workoder_today.*," +
                "Client.division_name as c_div_name," +
                "Client.Zone_id as client_zone_id," +
                "Client.hospital_name as hospital_name," +
                "Client.feedback_lotus as feedback_lotus," +
                "Client.top5 as top5," +
                "Client.drug_prescribed as d_pres," +
                "Client.drug_promoted as d_promo," +
                "Client.drug_prescribed," +
                "Client.DOB," +
                "Client.is_profile_complete," +
                "Client.doc_type," +
                "Client.speciality," +
                "Client.doc_priority," +
                "Client.category " +
                "from  " +
                "Workoder_today" +
                " LEFT JOIN Client on Client.client_id=Workoder_today.client_id " +
                "where " +
                "Workoder_today.order_no = ?";

        Log.d("Select query", selectQuery);

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(order_no)});


        WorkOrderModel workOrderModel = null;
        if (cursor != null && cursor.moveToFirst()) {

            String DrName = cursor.getString(cursor.getColumnIndex("DrName"));
            String hospital_name = cursor.getString(cursor.getColumnIndex("hospital_name"));
            String location = cursor.getString(cursor.getColumnIndex("location"));
            String clinic_name = cursor.getString(cursor.getColumnIndex("extra_info"));
            String Dr_Email = cursor.getString(cursor.getColumnIndex("Dr_Email"));
            String Dr_Phone = cursor.getString(cursor.getColumnIndex("Dr_Phone"));
            String objective = cursor.getString(cursor.getColumnIndex("objective"));
            String campaign_id = cursor.getString(cursor.getColumnIndex("campaign_id"));
            String campaign_name = cursor.getString(cursor.getColumnIndex("campaign_name"));
            String doc_type = cursor.getString(cursor.getColumnIndex("doc_type"));
            String speciality = cursor.getString(cursor.getColumnIndex("speciality"));
            String category = cursor.getString(cursor.getColumnIndex("category"));
            String checkin_time = cursor.getString(cursor.getColumnIndex("checkin_time"));
            String clinic_address = cursor.getString(cursor.getColumnIndex("clinic_address"));
            String is_image_attached = cursor.getString(cursor.getColumnIndex("is_image_attached"));
            String is_profile_complete = cursor.getString(cursor.getColumnIndex("is_profile_complete"));
            String accompaniedby = cursor.getString(cursor.getColumnIndex("accompaniedby"));
            String feedback_data_promoted = cursor.getString(cursor.getColumnIndex("feedback_data_promoted"));
            String feedback_data_sample = cursor.getString(cursor.getColumnIndex("feedback_data_sample"));
            String feedback_data_prescribed = cursor.getString(cursor.getColumnIndex("feedback_data_prescribed"));
            String feedback_lotus = cursor.getString(cursor.getColumnIndex("feedback_lotus"));
            String group_order_no = cursor.getString(cursor.getColumnIndex("group_order_no"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            String Dob = cursor.getString(cursor.getColumnIndex("DOB"));


            String call_objective = cursor.getString(cursor.getColumnIndex("call_objective"));
            String call_objective_remark = cursor.getString(cursor.getColumnIndex("call_objective_remark"));


            String d_pres = cursor.getString(cursor.getColumnIndex("drug_prescribed"));
            String d_promo = cursor.getString(cursor.getColumnIndex("d_promo"));
            String c_div_name = cursor.getString(cursor.getColumnIndex("c_div_name"));
            String top5 = cursor.getString(cursor.getColumnIndex("top5"));
            // getInt turns a NULL or non-numeric zone into 0.
            int client_zone_id = cursor.getInt(cursor.getColumnIndex("client_zone_id"));


            int is_group_call = cursor.getInt(cursor.getColumnIndex("is_group_call"));
            int is_back_date = cursor.getInt(cursor.getColumnIndex("is_back_date"));
            String group_call_meta_data = cursor.getString(cursor.getColumnIndex("group_call_meta_data"));


            // Missing values get fixed defaults: top5 "0", prescribed and promoted drugs "",
            // is_profile_complete "1". A birth date matching one of the listed placeholder values
            // becomes "".
            top5 = (top5 == null || top5.equalsIgnoreCase("")) ? "0" : top5;
            d_pres = d_pres == null ? "" : d_pres;
            d_promo = d_promo == null ? "" : d_promo;

            is_profile_complete = (is_profile_complete == null || is_profile_complete.equalsIgnoreCase(""))
                    ? "1" : is_profile_complete;

            Dob = (Dob == null || Dob.equalsIgnoreCase("") || Dob.equalsIgnoreCase("0000-00-00")
                    || Dob.equalsIgnoreCase("1970-01-01")) ? "" : Dob;
            workOrderModel = new WorkOrderModel(DrName, location, clinic_name, Dr_Email,
                    Dr_Phone, doc_type, speciality, category, checkin_time, clinic_address, Dob,
                    is_image_attached, path, is_profile_complete, campaign_id, campaign_name,
                    objective, accompaniedby, feedback_data_promoted, feedback_data_sample,
                    feedback_data_prescribed, d_pres, call_objective, d_promo,
                    call_objective_remark, top5);


            feedback_lotus = (feedback_lotus != null && !feedback_lotus.equalsIgnoreCase("")) ? feedback_lotus : "0";

            // An empty hospital shows as "---", and an empty feedback as "0".
            hospital_name = (hospital_name == null || "".equalsIgnoreCase(hospital_name)) ? "---" : hospital_name;
            workOrderModel.setHospital_name(hospital_name);
            workOrderModel.setFeddback_json(feedback_lotus);

            workOrderModel.setIs_group_call(is_group_call);
            workOrderModel.setGorup_call_meta_data(group_call_meta_data);
            workOrderModel.setClient_zone_id(client_zone_id);
            workOrderModel.setIs_back_date(is_back_date);

            // A real group order number is kept. Empty and "0" both become "-1".
            if (group_order_no != null && !group_order_no.equalsIgnoreCase("0") && !group_order_no.equalsIgnoreCase("")) {
                workOrderModel.setGroup_order_no(group_order_no);
            } else {
                workOrderModel.setGroup_order_no("-1");
            }

            workOrderModel.setClient_division_name(c_div_name);

            cursor.close();
            db.close();
            return workOrderModel;
        }
        cursor.close();
        db.close();

        return workOrderModel;
    }


    /**
     * Writes a check-in onto the visit: time, coordinates, location sources and accuracies, cell
     * tower, battery, airplane and mock flags, campaign and address id. Rows are matched on
     * order_no or group_order_no.
     */
    public void updateWorkOrederByorederNumber_new(String order_no, String checkin_time, String respose_text_lotus,
                                                   String checkin_location, String dr_name, Activity _curactivity, String latitude, String longitude,
                                                   String clinic_address, String is_checkin_anyways, String last_loc_time, String source, String accuracy, float gpsaccuracy,
                                                   float networkaccuracy, String time_of_location_gps, String time_of_location_network,
                                                   String lat_long_gps, String lat_long_network, JSONObject battery_object, String is_airplane_mode,
                                                   String campaign_id, boolean is_fake_location,
                                                   String checkin_address_id) {
        String networkOperator = "0";
        String operator_code_mnc = "0";
        int lac1 = 0;
        String mccCode = "0";
        int cid = 0;


        try {
            // The cell lookup sits inside try blocks. A missing service, a non-GSM cell location
            // (the cast throws) or a short operator string leaves the "0" defaults and still lets
            // the check-in be written.
            TelephonyManager tel = (TelephonyManager) _curactivity.getSystemService(Context.TELEPHONY_SERVICE);
            // cell details are only read with a location permission, otherwise they stay "0"
            if (ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                networkOperator = tel.getNetworkOperator();
                operator_code_mnc = "0";
                // mcc is the first three characters of the operator string and mnc the rest, so an
                // operator string 12345 gives mcc 123 and mnc 45. If getCellLocation returns null,
                // the inner catch keeps mcc and mnc but leaves cid and lac at 0.
                mccCode = networkOperator.substring(0, 3);
                try {
                    operator_code_mnc = networkOperator.substring(3);
                    cid = location.getCid();

                    try {
                        lac1 = location.getLac();

                    } catch (Exception e) {


                    }
                } catch (Exception e) {


                }
            }
        } catch (Exception e) {

        }

        if (mccCode == null && operator_code_mnc == null) {
            operator_code_mnc = "0";
            mccCode = "0";
            cid = 0;
            lac1 = 0;
        }


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("checkin_time", checkin_time);


        cv.put("checkin_latitude_longitude", checkin_location);


        cv.put("location_sharing", "1");
        cv.put("mnc", operator_code_mnc);
        cv.put("mcc", mccCode);
        cv.put("lac", "" + lac1);
        cv.put("cell_id", "" + cid);

        cv.put("latitude", latitude);
        cv.put("longitude", longitude);


        cv.put("clinic_address", clinic_address);

        cv.put("is_checkin_anyways", is_checkin_anyways);

        cv.put("source", source);
        cv.put("accuracy", accuracy);

        cv.put("accuracy_gps", gpsaccuracy);
        cv.put("accuracy_network", networkaccuracy);
        cv.put("time_of_location_gps", time_of_location_gps);
        cv.put("time_of_location_network", time_of_location_network);
        cv.put("lat_long_gps", lat_long_gps);
        cv.put("lat_long_network", lat_long_network);
        cv.put("is_airplane_mode", is_airplane_mode);
        // battery_object must not be null, since its text form is stored directly.
        cv.put("battery_status", battery_object.toString());
        cv.put("campaign_id", campaign_id);

        // The boolean is stored as 1 or 0 in the INTEGER column.
        if (is_fake_location) {
            cv.put("is_mock_location", 1);
        } else
            cv.put("is_mock_location", 0);

        Log.d("oreder no", order_no);

        // An empty or "0" last location time is not written, so a value stored earlier survives.
        if (last_loc_time != null && !last_loc_time.equalsIgnoreCase("") && !last_loc_time.equalsIgnoreCase("0"))
            cv.put("last_location_time", last_loc_time);

        cv.put("checkin_address_id", checkin_address_id);


        // order_no is bound twice, so a group check-in updates every visit row whose
        // group_order_no equals this order number, as well as the row with that order_no.
        db.update("Workoder_today", cv, "order_no =?" + " OR " + "group_order_no=?",
                new String[]{String.valueOf(order_no), String.valueOf(order_no)});
        db.close();

    }


    /**
     * Earlier form of the check-in update. It writes fewer fields and matches order_no alone, so
     * the other visits of a group call stay unchanged.
     */
    public void updateWorkOrederByorederNumber(String order_no, String checkin_time, String respose_text_lotus,
                                               String checkin_location, String dr_name, Activity _curactivity, String latitude, String longitude, String clinic_address, String is_checkin_anyways, String last_loc_time, String source, String accuracy) {
        String networkOperator = "0";
        String operator_code_mnc = "0";
        int lac1 = 0;
        String mccCode = "0";
        int cid = 0;


        try {
            TelephonyManager tel = (TelephonyManager) _curactivity.getSystemService(Context.TELEPHONY_SERVICE);
            // cell details are only read with a location permission, otherwise they stay "0"
            if (ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(_curactivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
                networkOperator = tel.getNetworkOperator();
                operator_code_mnc = "0";
                mccCode = networkOperator.substring(0, 3);
                try {
                    operator_code_mnc = networkOperator.substring(3);
                    cid = location.getCid();

                    try {
                        lac1 = location.getLac();

                    } catch (Exception e) {

                    }
                } catch (Exception e) {

                }
            }
        } catch (Exception e) {


        }

        if (mccCode == null && operator_code_mnc == null) {
            operator_code_mnc = "0";
            mccCode = "0";
            cid = 0;
            lac1 = 0;
        }


        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("checkin_time", checkin_time);


        cv.put("checkin_latitude_longitude", checkin_location);


        cv.put("location_sharing", "1");
        cv.put("mnc", operator_code_mnc);
        cv.put("mcc", mccCode);
        cv.put("lac", "" + lac1);
        cv.put("cell_id", "" + cid);

        cv.put("latitude", latitude);
        cv.put("longitude", longitude);


        cv.put("clinic_address", clinic_address);

        cv.put("is_checkin_anyways", is_checkin_anyways);

        cv.put("source", source);
        cv.put("accuracy", accuracy);

        Log.d("oreder no", order_no);

        if (last_loc_time != null && !last_loc_time.equalsIgnoreCase("") && !last_loc_time.equalsIgnoreCase("0"))
            cv.put("last_location_time", last_loc_time);
        // Only the row with this exact order_no is updated.
        db.update("Workoder_today", cv, "order_no =?", new String[]{String.valueOf(order_no)});
        db.close();
    }


    /**
     * Inserts one check-in location ping into location_ping_on_change with GPS, network and fused
     * coordinates, their accuracies and times, cell tower, mock flag and online state.
     */
    public void insertintologmr_new(String lat, String lng,
                                    String network_lat, String network_lng,
                                    String gps_latitude, String gps_longitude,
                                    Activity curActivity, String source, String gps_accuracy,
                                    String loc_accuracy_gps, String loc_accuracy_network,
                                    String loc_time_gps, String type, String loc_time_network,
                                    String time_of_location, Activity connectionActivty, boolean is_fake_location) {


        String networkOperator = "0";
        String mncCode = "0";
        String mccCode = "0";
        int cid = 0;
        int lac = 0;


        // There is no permission check before getCellLocation. If it throws, the catch leaves cid,
        // lac and both codes at their "0" defaults.
        try {
            TelephonyManager tel = (TelephonyManager) curActivity.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation location = (GsmCellLocation) tel.getCellLocation();
            networkOperator = tel.getNetworkOperator();
            mncCode = "0";
            mccCode = networkOperator.substring(0, 3);
            try {
                mncCode = networkOperator.substring(3);
                cid = location.getCid();

                try {
                    lac = location.getLac();

                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }

        if (mccCode == null && mncCode == null) {
            mncCode = "0";
            mccCode = "0";
            cid = 0;
            lac = 0;
        }

        ContentValues cv = new ContentValues();
        cv.clear();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTimeStamp = df.format(new Date());

        cv.put("mnc", mncCode);
        cv.put("mcc", mccCode);

        cv.put("TimeStamp", currentTimeStamp);


        cv.put("cell_id", "" + cid);
        cv.put("lac", "" + lac);

        cv.put("latitude", lat);
        cv.put("longitude", lng);
        cv.put("network_latitude", network_lat);
        cv.put("network_longitude", network_lng);
        cv.put("gps_latitude", gps_latitude);
        cv.put("gps_longitude", gps_longitude);
        cv.put("TimeStamp", currentTimeStamp);
        // New pings start with Is_Sync "0". onUpgrade later deletes only the rows marked 1.
        cv.put("Is_Sync", "0");
        // The status text is "Checkin " followed by the caller's type.
        cv.put("status", "Checkin " + type);
        cv.put("source", source);
        cv.put("gps_accuracy", gps_accuracy);
        cv.put("loc_accuracy_gps", loc_accuracy_gps);
        cv.put("loc_accuracy_network", loc_accuracy_network);
        cv.put("loc_time_gps", loc_time_gps);
        cv.put("time_of_location_network", loc_time_network);
        cv.put("time_of_location", time_of_location);

        if (is_fake_location)
            cv.put("is_mock_location", 1);
        else
            cv.put("is_mock_location", 0);

        // is_online records ConnectionDetector's network state at insert time as "1" or "0".
        if (ConnectionDetector.checkNetworkStatus(connectionActivty)) {
            cv.put("is_online", "1");
        } else {
            cv.put("is_online", "0");
        }


        SQLiteDatabase db = this.getWritableDatabase();
        db.insert("location_ping_on_change", null, cv);

        db.close();

    }



    // Builds the check-in log row with cell tower details; the row itself is not stored here.
    public void insertintologmr(String latitude, String longitude, String network_latitude, String network_longitude, String gps_latitude, String gps_longitude, Activity context, String activity,String gps_accuracy,Activity context1) {
        // Reads the cell values and time stamp the same way as insertintologmr_new, and collects
        // them in cv.
        String currentDateTimeString = null;

        int cid = 0;
        int lac = 0;
        String mnc = "0", mcc = "0";
        try {


            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            GsmCellLocation location=null;
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // no location permission: cell details stay at 0
            }
            else
            {
                location = (GsmCellLocation) tm.getCellLocation();
                String networkOperator = tm.getNetworkOperator();
                mcc = networkOperator.substring(0, 3);
                mnc = networkOperator.substring(3);

                cid = location.getCid();
                lac = location.getLac();
            }


        } catch (Exception e) {
            // keep whatever cell details were read before the failure
        }
        // The mcc and mnc strings start as "0" and the block only sets them from substring
        // results.
        if (mcc == null && mnc == null) {
            mcc = "0";
            mnc = "0";
            cid = 0;
            lac = 0;
        }
        ContentValues cv = new ContentValues();
        cv.clear();
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        currentDateTimeString = displayFormat
                .format(new java.util.Date());
        cv.put("mnc", mnc);
        cv.put("mcc", mcc);
        cv.put("TimeStamp", currentDateTimeString);
        cv.put("cell_id", cid + "");
        cv.put("lac", lac + "");
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("network_latitude", network_latitude);
        cv.put("network_longitude", network_longitude);
        cv.put("gps_latitude", gps_latitude);
        cv.put("gps_longitude", gps_longitude);
        cv.put("TimeStamp", currentDateTimeString);
        cv.put("Is_Sync", "0");
        cv.put("status", "Checkin");
        cv.put("source", activity);
        cv.put("gps_accuracy", gps_accuracy);
        if(ConnectionDetector.checkNetworkStatus(context1)) {
            cv.put("is_online", "1");
        }
        else {
            cv.put("is_online", "0");
        }
        SQLiteDatabase db = getWritableDatabase();
        db.close();

    }
    /**
     * Counts the Client rows visible to the user. It filters on division and zone, and, when
     * is_show_all is not 1, on the user's or any supervised employee's id in assigned_to. Any
     * failure returns 0.
     */
    public int countOfDoctor(Activity context, String qry)
    {

        SQLiteDatabase db;
        int count =0;
        try
        {
            SharedPreferences sharedpreferences=context.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE);
            String division_id=sharedpreferences.getString("division_name","0");
            String empId=sharedpreferences.getString("empID","0");
            int is_show_all=sharedpreferences.getInt("is_show_all",1);
            String division_id_comma_separated =division_id;
            StringBuilder superEmp= new StringBuilder();
            ArrayList<String> superEmpArgs = new ArrayList<>();
            String supervised_emp = sharedpreferences.getString("supervised_emp","");
            // Each supervised id adds four OR'd tests that match an id inside a comma-separated
            // list. For assigned_to "3,17,42", id 17 matches "%,17,%", while id 1 matches none of
            // the four. An empty preference still adds one group whose arguments are empty
            // strings.
            if(supervised_emp!=null && !supervised_emp.equalsIgnoreCase("null"))
            {
                String [] supervised_emp_id = supervised_emp.split(",");
                for(int i=0;i<supervised_emp_id.length;i++)
                {
                    superEmp.append(" OR ");
                    superEmp.append(" assigned_to=? or assigned_to LIKE ? or " +
                            " assigned_to LIKE ? or assigned_to LIKE ? ");
                    superEmpArgs.add(supervised_emp_id[i]);
                    superEmpArgs.add("%," + supervised_emp_id[i]);
                    superEmpArgs.add(supervised_emp_id[i] + ",%");
                    superEmpArgs.add("%," + supervised_emp_id[i] + ",%");
                }
            }
            Log.d("superEmp",""+superEmp);
            String zoneId[] = sharedpreferences.getString("Zone","").split(",");
            String zone=null,query=null;
            ArrayList<String> zoneArgs = new ArrayList<>();
            // Each zone id uses the same four-pattern test on Zone_id, with its arguments added in
            // the same order.
            String zoneCondition = "( Zone_id=? or Zone_id LIKE ?" +
                    " or Zone_id LIKE ? or Zone_id LIKE ?)";
            for(int j=0;j<zoneId.length;j++)
            {
                zoneArgs.add(zoneId[j]);
                zoneArgs.add("%," + zoneId[j]);
                zoneArgs.add(zoneId[j] + ",%");
                zoneArgs.add("%," + zoneId[j] + ",%");
                // The first zone starts the clause, middle zones are appended with or, and the
                // last one wraps the whole chain in parentheses. One zone gives the bare clause,
                // and three give "(c or c or c)".
                if(j==0) {
                    query = zoneCondition;
                    zone = query;
                }
                else
                {
                    if(j==zoneId.length-1)
                    {
                        query = zone+" or " + zoneCondition ;
                    zone="("+query+")";}
                    else
                    {
                        zone = zone+" or " + zoneCondition ;


                    }
                }
            }
            // The user's own four tests come first, followed by the supervised ones. A default
            // is_show_all of 1 drops the whole clause.
            String changedOrderQry = " AND (assigned_to=? or assigned_to LIKE ? or " +
                    " assigned_to LIKE ? or assigned_to LIKE ?"+superEmp+") ";

            if (is_show_all == 1)
                changedOrderQry="";


            db = getReadableDatabase();

            String query1 = "Select * from Client where (division_name=? or "
                    + "division_name LIKE ?"
                    + " or division_name LIKE ? " +
                    "or division_name LIKE ?) AND " + zone + changedOrderQry;

            // Arguments are added in placeholder order: division, then zones, then employee and
            // supervised ids. The employee ids are skipped when their clause was dropped.
            ArrayList<String> args = new ArrayList<>();
            args.add(division_id_comma_separated);
            args.add("%," + division_id_comma_separated);
            args.add(division_id_comma_separated + ",%");
            args.add("%," + division_id_comma_separated + ",%");
            args.addAll(zoneArgs);
            if (is_show_all != 1) {
                args.add(empId);
                args.add("%," + empId);
                args.add(empId + ",%");
                args.add("%," + empId + ",%");
                args.addAll(superEmpArgs);
            }

            Log.d("querycoutn", query1);
            Cursor c = db.rawQuery(query1, args.toArray(new String[0]));
            count = c.getCount();
            c.close();
            db.close();
        }catch(Exception ignored){
            count = 0;
        }

        return count;
    }
    /**
     * Appends the command text with the current time to command_history. Any failure is ignored.
     */
    public void commandHistory(String command)
    {
        try {
            String currentDateTimeString = null;
            java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            currentDateTimeString = displayFormat
                    .format(new java.util.Date());
            SQLiteDatabase db=getWritableDatabase();
            ContentValues cv=new ContentValues();
            cv.put("timestamp", currentDateTimeString);
            cv.put("commandexecuted", command);
            db.insert("command_history", null, cv);
            db.close();
        }catch (Exception ignored){}
    }

    /**
     * Newest first. Only the first row met for each date_created is kept, so each date gives one
     * StockToDo. The handle is not closed.
     */
    public ArrayList<StockToDo> fetchdata_All_stck_stock() {
        ArrayList<StockToDo> arrayStck_stock = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            String query = "Select * from stock_detail  Order by date_created desc";
            Cursor c = null;
            Log.d("date_created query", query);
            c = db.rawQuery(query, null);
            ArrayList<String> seenDates = new ArrayList<>();
            if (c.moveToFirst()) {
                do {
                    if(!seenDates.contains(c.getString(c.getColumnIndex("date_created"))))
                    {
                        seenDates.add(c.getString(c.getColumnIndex("date_created")));
                        arrayStck_stock.add(new StockToDo(c.getString(c.getColumnIndex("stck_id")), c.getString(c.getColumnIndex("date_created")),c.getString(c.getColumnIndex("type")),c.getString(c.getColumnIndex("stock_detail")),c.getString(c.getColumnIndex("stck_name"))));
                        Log.d("date_created", c.getString(c.getColumnIndex("date_created")));
                    }

                } while (c.moveToNext());
            }
            c.close();
        }catch(Exception ignored){}
        return arrayStck_stock;
    }

    /**
     * The distinct date_created values for one stck_id, newest first.
     */
    public ArrayList<String> fetchdata_particular_stck_stock(String user_id) {
        ArrayList<String> arrayStck_stock = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            String query = "Select * from stock_detail WHERE stck_id=? Order by date_created desc";
            Cursor c = null;
            Log.d("date_created query", query);
            c = db.rawQuery(query, new String[]{String.valueOf(user_id)});
            if (c.moveToFirst()) {
                do {
                    if(!arrayStck_stock.contains(c.getString(c.getColumnIndex("date_created"))))
                    {
                        arrayStck_stock.add(c.getString(c.getColumnIndex("date_created")));
                        Log.d("date_created", c.getString(c.getColumnIndex("date_created")));
                    }

                } while (c.moveToNext());
            }
            c.close();
        }catch(Exception ignored){}
        return arrayStck_stock;
    }

    /**
     * zoneId is placed inside IN(...) as it stands, so it must already be a list of quoted names,
     * such as 'A','B'. Names are compared in upper case, and only distinct non-empty cities are
     * returned, sorted by city.
     */
    public ArrayList<String> getCityFromZoneTableString(String zoneId) {
        ArrayList<String> cities = new ArrayList<>();
        try{
            String query = "SELECT * From city where upper(zone_name) in(" + zoneId + ") ORDER BY city asc";
            Log.d("zone_id_comma_separated", query);

            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    if (!cities.contains(c.getString(c.getColumnIndex("city"))) && c.getString(c.getColumnIndex("city")) != null && !c.getString(c.getColumnIndex("city")).equals(""))
                        cities.add(c.getString(c.getColumnIndex("city")));
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return cities;

    }

    /**
     * The list starts with a placeholder entry (select_city text, zone id 0), then one ZonePojo
     * per city row of the given zone ids. zoneId is inserted into IN(...) as a comma-separated
     * list.
     */
    public ArrayList<ZonePojo> getCityFromZoneTable(String zoneId,Activity contex) {
        ArrayList<ZonePojo> cities = new ArrayList<>();
        try {
            String query = "SELECT * From city where zone_id IN(" + zoneId + ") ORDER BY city asc";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
           Log.d("zoneIddQuery",query+" "+zoneId);

            ZonePojo zonePojo=new ZonePojo();
            zonePojo.setZone_name("");
            zonePojo.setZone_id(0);
            zonePojo.setCity(contex.getResources().getString(R.string.select_city));
            cities.add(zonePojo);
            if (c.moveToFirst()) {
            do {
                String zone_name = c.getString(c.getColumnIndex("zone_name"));
                String city = c.getString(c.getColumnIndex("city"));
                String country = c.getString(c.getColumnIndex("country"));
                String state = c.getString(c.getColumnIndex("state"));

                int zone_id = c.getInt(c.getColumnIndex("zone_id"));
                int countryid = c.getInt(c.getColumnIndex("countryid"));
                // A null country or state becomes "". countryid and zone_id come from getInt, so
                // missing values read as 0.
                if (country == null)
                    country = "";
                if (state == null)
                    state = "";
                ZonePojo zonePojo1=new ZonePojo();
                zonePojo1.setZone_name(zone_name);
                zonePojo1.setZone_id(zone_id);
                zonePojo1.setCity(city);
                zonePojo1.setCountry(country);
                zonePojo1.setCountryid(countryid);
                zonePojo1.setState(state);
                cities.add(zonePojo1);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        }catch (Exception ignored){}

        return cities;
    }

    /**
     * Distinct non-empty city names of the given zones, after the select_city placeholder. A city
     * whose text equals the placeholder is not added a second time.
     */
    public ArrayList<String> getCityFromZoneTable_ClientAddEdit(String zoneId,Activity contex) {
        ArrayList<String> cities = new ArrayList<>();
        try {
            String query = "SELECT * From city where zone_id in(" + zoneId + ") ORDER BY city asc";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
            Log.d("zoneIdd",query+""+zoneId);
        cities.add(contex.getResources().getString(R.string.select_city));
        if (c.moveToFirst()) {
            do {
                if (!cities.contains(c.getString(c.getColumnIndex("city"))) && c.getString(c.getColumnIndex("city")) != null && !c.getString(c.getColumnIndex("city")).equals(""))
                    cities.add(c.getString(c.getColumnIndex("city")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        }catch (Exception ignored){}

        return cities;

    }


    /**
     * Builds one placeholder per id: "5,9" gives "?,?" with arguments 5 and 9. The result is the
     * matching all_mrs rows as name and id pairs.
     */
    public ArrayList<Employee> getMrBy_id(String emp_id) {
        ArrayList<Employee> mr_data = new ArrayList<Employee>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            String[] emp_idss=emp_id.split(",");
            String quarry=null;
            for(int j=0;j<emp_idss.length;j++)
            {
                if(j==0)
                    quarry="?";
                else
                    quarry+=",?";
            }
            String query = "Select * From all_mrs where emp_id in("+quarry+")" ;
            Log.d("get MRs by id", query);
            Cursor cursor = db.rawQuery(query, emp_idss);
            if (cursor.moveToFirst()) {
                do {
                    mr_data.add(new Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id"))));

                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
        }catch(Exception ignored){

        }
        return mr_data;
    }

    /**
     * The select_type placeholder with id "0" comes first, followed by every doctor_type row in
     * table order. The handle is not closed.
     */
    public ArrayList<DoctorToDo> getDocType(Activity contex) {
        ArrayList<DoctorToDo> arrayStr = new ArrayList<>();
        try {
        SQLiteDatabase db = getReadableDatabase();
        arrayStr.add(new DoctorToDo(contex.getResources().getString(R.string.select_type), "0","",""));
        Cursor c = db.rawQuery("SELECT * from doctor_type", null);
        if (c.moveToFirst()) {
            do {
                arrayStr.add(new DoctorToDo(c.getString(c.getColumnIndex("type_name")), c.getString(c.getColumnIndex("type_id")),"",""));
            } while (c.moveToNext());
        }
        c.close();
        }catch (Exception ignored){}
        return arrayStr;

    }

    /**
     * The placeholder "Select Priority" with id "0" comes first. Names and ids go into the third
     * and fourth constructor arguments, which is the opposite of getDocType.
     */
    public ArrayList<DoctorToDo> getDocpriority() {
        ArrayList<DoctorToDo> arrayStr = new ArrayList<>();
        try {
            SQLiteDatabase db;
            db = getReadableDatabase();
            Cursor c = db.rawQuery("SELECT * from doctor_priority", null);
            arrayStr.add(new DoctorToDo("","","Select Priority","0"));
            if (c.moveToFirst()) {
                do {
                    arrayStr.add(new DoctorToDo("","",c.getString(c.getColumnIndex("priority_name")), c.getString(c.getColumnIndex("priority_id"))));
                } while (c.moveToNext());
            }
            c.close();
        }catch (Exception ignored){}
        return arrayStr;

    }
    /**
     * type_id is written into the SQL as it stands. The TEXT division_id column compares a bare
     * number as text, so 5 matches '5'. A non-numeric value breaks the query, and the method then
     * returns an empty list.
     */
    public ArrayList<String> getDocSpeciality(String type_id,Activity contex) {
        ArrayList<String> arrayStr = new ArrayList<>();
        try {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * from doctor_speciality where division_id=" + type_id, null);
        arrayStr.add(contex.getString(R.string.select_specilaity));
        if (c.moveToFirst()) {
            do {
                arrayStr.add(c.getString(c.getColumnIndex("speciality_name")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        } catch (Exception ignored) {
        }
        return arrayStr;
    }

    /**
     * Every stored address of a client, with its approval flag. Rows with a null or empty address
     * text are left out.
     */
    public ArrayList<DoctorToDo> getAddressFormClientID(String doctor_id) {
        ArrayList<DoctorToDo> arrayStr = new ArrayList<>();
        try {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery("SELECT * From Client_address Where client_id=?", new String[]{String.valueOf(doctor_id)});

        if (c.moveToFirst()) {
            do {
                DoctorToDo doctorToDo = new DoctorToDo(c.getString(c.getColumnIndex("address")), c.getString(c.getColumnIndex("address_id")),
                        c.getString(c.getColumnIndex("latitude")), c.getString(c.getColumnIndex("longitude")), c.getString(c.getColumnIndex("client_id")));
                if (c.getString(c.getColumnIndex("address")) != null && !c.getString(c.getColumnIndex("address")).equalsIgnoreCase("")) {
                    doctorToDo.setIs_approved(c.getInt(c.getColumnIndex("is_approved")));
                    arrayStr.add(doctorToDo);
                }
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        }catch (Exception ignored){}

        return arrayStr;
    }

    /**
     * Runs any SQL text through rawQuery and returns true when nothing threw. The getCount call
     * makes the cursor execute the statement; without reading the cursor, the statement would
     * never run.
     */
    public boolean _delete_row(String quarry) {
        Cursor cursor = null;
        boolean is_opration_success = false;
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(quarry, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }

            cursor.close();
            db.close();
            is_opration_success=true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return is_opration_success;
    }

    /**
     * Employees whose emp_id is in the comma-separated list. user_id is parsed as an int, and a
     * non-numeric value ends the list at that row.
     */
    public ArrayList<Employee> emp_data(String emp_id,String division_type)
    {
        ArrayList<Employee> arrayEmployee = new ArrayList<>();
        try {
            String[] emp_idss=emp_id.split(",");
            String quarry=null;
            for(int j=0;j<emp_idss.length;j++)
            {
                if(j==0)
                    quarry="?";
                else
                    quarry+=",?";
            }
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery("SELECT * from all_mrs WHERE emp_id in("+quarry+")", emp_idss);
            if (cursor.moveToFirst()) {
                do {

                    arrayEmployee.add(new Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id")),
                            Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ignored) {
        }
        return arrayEmployee;
    }



    /**
     * Decides whether a day counts as attended. The query skips leave and absence codes (FDL, MDL,
     * AP, ABS) unless work was started. It then looks at the first row's location type, taken from
     * the text before any "[", so "HO [x]" gives HO.
     */
    public boolean get_adttendece_for_date(String date, Activity contex) {
        SQLiteDatabase db = getReadableDatabase();
        boolean is_marked = false;
        String lo_type ="0";
        try {
            String quer = "Select * from login_today_status where date=? and ((status_login!='FDL' AND status_login!='MDL' AND status_login!='AP' AND status_login!='ABS') OR is_started_working=1) ";
            Log.d("qSt", quer);
            Cursor c = db.rawQuery(quer, new String[]{String.valueOf(date)});
            if (c.moveToFirst()) {
                String location_type = c.getString(c.getColumnIndex("location_type"));
                if(location_type!=null)
                {
                    lo_type = location_type.split("\\[")[0].trim();

                }
            }
            c.close();
            db.close();
            Log.d("lotypeee",lo_type);
            // other and TRANSIT count at once. No row leaves "0", which is false. Any other type
            // counts only if Utils reports at least one closed visit for the date.
            if (lo_type.equalsIgnoreCase("other") || lo_type.equalsIgnoreCase("TRANSIT"))
                is_marked = true;
            else if (lo_type.equalsIgnoreCase("0"))
                is_marked = false;
            else
            {
                int count = Utils.getCloseVisitCountForDate(contex,date);
                if (count > 0)
                    is_marked = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return is_marked;
    }


    /**
     * Returns three comma-joined fields: whether a claim-unlock reason exists for the date,
     * whether it is unlocked, and the reason. The result is "0,0,0" with no row, "1,1,<reason>" or
     * "1,0,<reason>" from the last row, and "0,0" after an exception.
     */
    public  String is_claim_unlock_reason_submitted_and_unlocked(String dt){

        SQLiteDatabase db = getReadableDatabase();
        String is_unlock_required = "0" +"," + "0" + "," + "0";

        try{
            String query = "SELECT * FROM expense_claim_reason WHERE date=?";

            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(dt)});
            Log.d("Reasonalready", "Reason already submitted");
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getInt(cursor.getColumnIndex("is_unlocked")) == 1) {
                        is_unlock_required =  "1"+","+"1"+ "," + cursor.getString(cursor.getColumnIndex("reason"));
                    } else {
                        is_unlock_required =  "1"+","+"0"+ "," + cursor.getString(cursor.getColumnIndex("reason"));

                    }

                }
                while(cursor.moveToNext());

            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
            is_unlock_required =  "0"+ ","+"0";
        }
        finally {
            db.close();
        }
        return is_unlock_required;

    }
    /**
     * Converts HH:mm:ss to hh:mm a, so 14:05:00 becomes 02:05 PM, with the AM/PM marker from the
     * default locale. Unparseable text is returned unchanged.
     */
    public static String convert_date_short_form_time(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("hh:mm a");
        Date dt;
        try {

            dt = sdf.parse(date);

            return displayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;


        }

    }
    /**
     * Converts yyyy-MM-dd into the pattern dd/MM,yy, keeping two-digit day and month and the last
     * two digits of the year. Unparseable text is returned unchanged.
     */
    public static String convert_date_short_form_Exp(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd/MM,yy");
        Date dt;
        try {

            dt = sdf.parse(date);

            return displayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }
    /**
     * Converts yyyy-MM-dd to dd MMM ,yyyy, with the month abbreviation taken from the default
     * locale. Unparseable text is returned unchanged.
     */
    public static String convert_date_short_form(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd MMM ,yyyy");
        Date dt;
        try {

            dt = sdf.parse(date);

            return displayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }

    /**
     * Converts yyyy-MM-dd to dd-MM-yyyy.
     */
    public static String convert_date_yyyy_MM_dd_hy(String date)
    {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd-MM-yyyy");
        Date dt;
        try {

            dt = sdf.parse(date);
            date = displayFormat.format(dt);
        }
        catch (ParseException e) {
            // unparsable input is returned unchanged
        }
        return date ;
    }

    /**
     * Same output as convert_date_short_form, but the input uses slashes: yyyy/MM/dd.
     */
    public static String convert_date__yyyy_hy(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd MMM ,yyyy");
        Date dt;
        try {

            dt = sdf.parse(date);

            return displayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }
    /**
     * Converts dd/MM/yyyy to the yyyy-MM-dd form the tables store. Unparseable text comes back as
     * given.
     */
    public static String convert_date_dd_MM_yyyy_hy(String date) {

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");

        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Date dt;
        try {

            dt = sdf.parse(date);

            return displayFormat.format(dt);
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }




    /**
     * Converts dd-MM-yyyy back to yyyy-MM-dd. A parse failure is printed and the input is returned
     * unchanged.
     */
    public static String convert_date_dd_MM_yyyy(String dateToFormat1) {
        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = dateFormatter1.parse(dateToFormat1);
            dateToFormat1 = dateFormatter.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToFormat1;
    }
    /**
     * The zero date "0000-00-00" becomes "" before parsing. Other yyyy-MM-dd text becomes
     * dd-MM-yyyy, and a failure returns the input.
     */
    public static String convert_date_yyyy_MM_dd(String dateToFormat) {
        if(dateToFormat.equalsIgnoreCase("0000-00-00")){
            return "";
        }
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date date = dateFormatter.parse(dateToFormat);
            dateToFormat = dateFormatter1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToFormat;
    }

    /**
     * Returns "1" when cityName is in the day's deviation list, or in the planned city list when
     * there is no deviation, and "0" otherwise. The test ignores case, so deviation "A,B" with
     * cityName "b" gives "1". The "2" set for is_approved "0" survives only when both lists are
     * empty.
     */
    public String getTourPlanForDate(String todayRes,String cityName){
        String myreturn = "0";
        Cursor cur = null;
        try{
            SQLiteDatabase sq = this.getReadableDatabase();
            cur = sq.rawQuery("Select is_approved,city,deviation from bribeno Where visit_date=?",
                    new String[]{todayRes});
            if (cur.moveToFirst()) {
                do {
                    String is_approved = cur.getString(cur
                            .getColumnIndex("is_approved"));
                    // A null is_approved throws here, and the catch turns the result into "0".
                    if (is_approved.equalsIgnoreCase("0")) {
                        myreturn = "2";
                    }
                    String todayCity = cur.getString(cur
                            .getColumnIndex("city"));
                    String todayDeviation = cur.getString(cur
                            .getColumnIndex("deviation"));

                    Log.d("cities",cityName+",city T "+todayCity+", deviation T "+todayDeviation);

                    if (todayDeviation != null
                            && !todayDeviation
                            .equalsIgnoreCase("")) {
                        String split_deviation_cities[] = todayDeviation
                                .split(",");
                        if (split_deviation_cities.length == 0) {
                            Log.d("citiesbb",cityName+",,"+todayDeviation);
                            if (cityName.equalsIgnoreCase(todayDeviation)) {
                                myreturn = "1";
                            } else {
                                myreturn = "0";
                            }
                        } else {
                            myreturn = "0";
                            for (int a = 0; a < split_deviation_cities.length; a++) {
                                if (split_deviation_cities[a]
                                        .equalsIgnoreCase(cityName)) {
                                    myreturn = "1";
                                }
                            }
                        }
                    } else if (todayCity != null
                            && !todayCity.equalsIgnoreCase("")) {
                        String split_cities[] = todayCity.split(",");
                        if (split_cities.length == 0) {
                            if (cityName
                                    .equalsIgnoreCase(todayDeviation)) {
                                myreturn = "1";
                            } else {
                                myreturn = "0";
                            }
                        } else {
                            myreturn = "0";
                            for (int a = 0; a < split_cities.length; a++) {
                                if (split_cities[a].equalsIgnoreCase(cityName)) {
                                    myreturn = "1";
                                }
                            }
                        }
                    }

                } while (cur.moveToNext());
            }

        }catch(Exception ex){
            ex.printStackTrace();
            myreturn = "0";
        }finally{
            if (cur != null)
                cur.close();
        }
        Log.d("todayResch",myreturn+"");

        if(myreturn == null || myreturn.equalsIgnoreCase("")){
            myreturn ="0";
        }

        return myreturn;
    }

    /**
     * Upsert keyed by ref_id: an existing recharge row is updated, and an insert happens only when
     * no row changed. The date argument fills both datecreated and date.
     */
    public void insert_in_to_rechargehistory(String datecreated,String ref_id,String amount,String mobile_no,String response_code,String response_status,
                                             String transaction_id,String is_updated_to_server,String date){
        try{
            SQLiteDatabase sq_rech = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ref_id", ref_id);
            cv.put("amount", amount);
            cv.put("mobile_no",mobile_no);
            cv.put("response_code", response_code);
            cv.put("response_status", response_status);
            cv.put("transaction_id", transaction_id);
            cv.put("is_updated_to_server", is_updated_to_server);
            cv.put("datecreated", date);
            cv.put("date", date);

            int val_row = sq_rech.update("recharge_history", cv,"ref_id=?",
                    new String[]{ref_id});
            if(val_row == 0){
                sq_rech.insert("recharge_history", null, cv);
            }

        }catch(Exception ex){
        }
    }

    /**
     * Appends an event text with the current time to events. Any failure is ignored.
     */
    public void insert_in_to_event(String event){
        try{
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
            Date date = new Date();

            String datecreated = dateFormat.format(date);


            ContentValues cv = new ContentValues();
            cv.put("datecreated", datecreated);
            cv.put("event", event);
            SQLiteDatabase sq= this.getWritableDatabase();
            sq.insert("events", null, cv);
            sq.close();
        }catch(Exception ex){
        }

    }

    /**
     * Adds up the amounts of recharges whose date starts with the given prefix and whose
     * response_code is 100. Amounts 30 and 45 give 75. A non-integer amount throws, and the sum up
     * to that row is returned.
     */
    public long get_Recharge_done(String date){
        long total_amount = 0;
        try{
            SQLiteDatabase sq_rech = this.getReadableDatabase();
            Cursor cur_rech = sq_rech.rawQuery(
                    "Select * from recharge_history where date glob ? and response_code=100", new String[]{date + "*"});
            if(cur_rech.moveToFirst()){
                do {
                    total_amount = total_amount + Long.parseLong(cur_rech.getString(cur_rech.getColumnIndex("amount")));

                }while(cur_rech.moveToNext());
            }
            cur_rech.close();
            sq_rech.close();
        }catch(Exception ex){
        }
        return total_amount;
    }

    /**
     * Every recharge row in table order, as amount, datecreated and mobile number.
     */
    public ArrayList<RechargeModal> get_Recharge_done_modal(){
        ArrayList<RechargeModal> arrayList = new ArrayList<>();
        try{
            SQLiteDatabase sq_rech = this.getReadableDatabase();
            Cursor cur_rech = sq_rech.rawQuery("Select * from recharge_history", null);
            String amount = "";
            String date = "";
            String mobile_no = "";
            RechargeModal rechargeModal;
            if(cur_rech.moveToFirst()){
                do {
                    amount = cur_rech.getString(cur_rech.getColumnIndex("amount"));
                    date = cur_rech.getString(cur_rech.getColumnIndex("datecreated"));
                    mobile_no = cur_rech.getString(cur_rech.getColumnIndex("mobile_no"));
                    rechargeModal = new RechargeModal(amount,date,mobile_no);
                    arrayList.add(rechargeModal);
                }while(cur_rech.moveToNext());
            }
            cur_rech.close();
            sq_rech.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Sum of maxbudget over all rows. An empty table gives 0, and a non-integer value stops the
     * sum at the rows already added.
     */
    public long getMaxBudget(){
        long totalBuget = 0;
        try {
            SQLiteDatabase sql = this.getReadableDatabase();
            Cursor cur = sql.rawQuery("Select * from expense_maxbudget", null);
            if (cur.moveToFirst()) {
                do {
                    totalBuget = totalBuget + Long.parseLong(cur.getString(cur.getColumnIndex("maxbudget")));
                } while (cur.moveToNext());
            }
            cur.close();
            sql.close();
        }catch (Exception ex){

        }
        return totalBuget;
    }

    /**
     * head_id of the head titled COMMUNICATION. If several rows match, the last one wins, and "0"
     * is returned when none match.
     */
    public String getHeadid(){
        SQLiteDatabase sqlite=this.getReadableDatabase();
        Cursor cur2 = sqlite.rawQuery("SELECT * from head Where title='COMMUNICATION'", null);
        String myreturn = "0";
        if(cur2.moveToFirst()){
            do{
                myreturn = cur2.getString(cur2.getColumnIndex("head_id"));
            }while(cur2.moveToNext());
        }
        cur2.close();
        sqlite.close();
        return myreturn;
    }

    /**
     * Bulk-loads a server client list into Client. It only inserts, so running it twice on the
     * same data leaves two rows per client.
     */
    public void ClientinsertFast(String result) {

        SQLiteDatabase sql = this.getWritableDatabase();
        // All client rows go through one transaction and one compiled statement. A missing
        // required key makes getString throw, which ends the loop; the rows already executed are
        // still committed.
        sql.beginTransactionNonExclusive();
        String Query = "INSERT  INTO Client ( DrName,Dr_zone,Zone_id,"
                + "client_id,DrEmail,Drcity,state,clinic_address,isActive,qualification,speciality,PPD,"
                + "DOB,DrContact,Prefered_time,category,category_id,drug_suggest,drug_prescribed,division_id,division_name,"
                + "drug_promoted,actual_dob,annivesary,assigned_to,approx_business,doc_type,doc_type_id,"
                + "doc_priority,doc_priority_id,clinic_cities,is_deleted,top5,documents,client_no,feedback_lotus,gender,pincode,"
                + "hospital_name,hospital_id,doctor_code,registration_no,marital_status,approx_visit_frequency,profile_image,audit_info" +
                ",beat_id,beat_name,additional_field) "
                + "VALUES ( ?, ?,?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?,?,? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        // The 49 placeholders map in order onto the 49 columns listed above, and bindString
        // indexes 1 to 49 follow the same order. Adding a column means adding a name, a ? and a
        // bind at the matching position.
        SQLiteStatement statement = sql.compileStatement(Query);
        try {
            JSONObject jobj = new JSONObject(result);
            // A numResults of "0" skips the loop, and the empty transaction is still committed
            // below.
            if (!jobj.getString("numResults").equals("0")) {
                JSONArray jarry = jobj.getJSONArray("results");
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject jso = jarry.getJSONObject(i);
                    String id = jso.getString("id");
                    String name = jso.getString("name");
                    String hospital_name= jso.getString("hospital_name");
                    int hospital_id=jso.getInt("hospital_id");
                    String dr_email = jso.getString("email");
                    String Drcity = jso.getString("city");
                    String isActive = jso.getString("is_active");
                    String qualification = jso.getString("qualification");
                    String speciality = jso.getString("speciality");
                    String PPD = jso.getString("ppd");
                    String DOB = jso.getString("birthdate");
                    String DrContact = jso.getString("contact_no");
                    String Dr_zone = jso.getString("zone");
                    String zone_id = jso.getString("zone_ids");
                    String categor_name = jso.getString("category_name");
                    String drug_suggest = jso.getString("drug_suggest");
                    String drug_prescribed = jso.getString("drug_prescribed");
                    String division_name = jso.getString("division_names");
                    String drug_promoted = jso.getString("drug_promoted");
                    String state=jso.getString("state");
                    String actual_DOB = jso.getString("actual_dob");
                    String annivesary = jso.getString("anniversary");
                    String assigned_to = jso.getString("employee_assigned");
                    String type=jso.getString("type_name");
                    String doc_type_id=jso.getString("type_id");
                    String priority=jso.getString("priority_name");
                    String doc_priority_id=jso.getString("priority_id");
                    String clinic_address="";
                    String client_no = jso.getString("client_no");
                    String approx_buisness=jso.getString("approx_buisness");

                    String feedback = jso.getString("feedback");
                    String documents=jso.getString("documents");
                    String doctor_code=jso.getString("doctor_code");
                    String reg_no=jso.getString("registration_no");
                    String marital_status=jso.getString("marital_status");
                    String approx_visit_freq=jso.getString("approx_visit_frequency");
                    String gender = jso.getString("gender");
                    String pincode=jso.getString("pincode");
                    String profile_image=jso.getString("approved_profile_image");
                    String audit_info = jso.getString("audit_info");
                    String dr_additional_fields = jso.getString("additional_form_data");
                    if(dr_additional_fields == null){
                        dr_additional_fields = "";
                    }
                    String beat_id = "",beat="";
                    if(jso.has("beat") && jso.getString("beat") != null){
                        beat_id = jso.getString("beat");
                    }
                    if(jso.has("beat_name") && jso.getString("beat_name") != null){
                        beat = jso.getString("beat_name");
                    }

                    // A non-empty image name is stored as a full URL: LoginActivity.BaseUrl
                    // followed by uploads/clientfiles/ and the name.
                    if(profile_image == null || profile_image.isEmpty()){
                        profile_image = "";
                    } else {
                        profile_image = LoginActivity.BaseUrl + "uploads/clientfiles/"+profile_image;
                    }

                    if(audit_info == null){
                        audit_info = "";
                    }

                    if(gender == null){
                        gender = "";
                    }

                    if(hospital_name==null)
                    {
                        hospital_name="";
                    }

                    if(pincode==null){
                        pincode = "";
                    }
                    if (feedback == null || feedback.equalsIgnoreCase("")) {
                        feedback = "0";
                    }
                    String top5 = "0";
                    // top5, clinic_cities and is_deleted are optional keys with the defaults "0",
                    // "" and "0". The keys read with getString above are required.
                    if(jso.has("top5") )
                        top5= jso.getString("top5");

                    if(top5==null||top5.equalsIgnoreCase("")){
                        top5="0";
                    }
                    String clinic_cities="";


                    if(jso.has("clinic_cities"))
                        clinic_cities=jso.getString("clinic_cities");


                    String is_deleted="0";

                    if(jso.has("is_deleted"))
                        is_deleted= jso.getString("is_deleted");

                    // Apostrophes in the name become spaces. check_for_existing_data makes the
                    // same replacement, so the two compare names in the same form.
                    if(name!=null)
                        name=name.replace("'", " ");
                    statement.bindString(1, name);
                    statement.bindString(2, Dr_zone);
                    statement.bindString(3, zone_id);
                    statement.bindString(4, id);
                    statement.bindString(5, dr_email);
                    statement.bindString(6, Drcity);
                    statement.bindString(7, state);
                    statement.bindString(8, clinic_address);
                    statement.bindString(9, isActive);
                    statement.bindString(10, qualification);
                    statement.bindString(11, speciality);
                    statement.bindString(12, PPD);
                    statement.bindString(13, DOB);
                    statement.bindString(14, DrContact);
                    // Prefered_time, category_id and division_id are always stored empty by this
                    // import.
                    statement.bindString(15, "");
                    statement.bindString(16, categor_name);
                    statement.bindString(17,"");
                    statement.bindString(18, drug_suggest);
                    statement.bindString(19, drug_prescribed);
                    statement.bindString(20, "");
                    statement.bindString(21, division_name);
                    statement.bindString(22, drug_promoted);
                    statement.bindString(23, actual_DOB);
                    statement.bindString(24, annivesary);
                    statement.bindString(25, assigned_to);
                    statement.bindString(26, approx_buisness);
                    statement.bindString(27, type);
                    statement.bindString(28, doc_type_id);
                    statement.bindString(29, priority);
                    statement.bindString(30,doc_priority_id);
                    statement.bindString(31,clinic_cities);
                    statement.bindString(32,is_deleted);
                    statement.bindString(33, top5);
                    statement.bindString(34, documents);
                    statement.bindString(35, client_no);
                    statement.bindString(36, feedback);
                    statement.bindString(37, gender);
                    statement.bindString(38, pincode);
                    statement.bindString(39,hospital_name);
                    statement.bindString(40,String.valueOf(hospital_id));
                    statement.bindString(41,doctor_code);
                    statement.bindString(42,reg_no);
                    statement.bindString(43,marital_status);
                    statement.bindString(44,approx_visit_freq);
                    statement.bindString(45,profile_image);
                    statement.bindString(46, audit_info);
                    statement.bindString(47,beat_id);
                    statement.bindString(48,beat);
                    statement.bindString(49,dr_additional_fields);

                    // clearBindings resets every parameter to NULL, so a value bound for one
                    // client cannot carry over to the next.
                    statement.execute();
                    statement.clearBindings();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after the catch, so the clients inserted before a failure are committed.
        sql.setTransactionSuccessful();
        sql.endTransaction();
        sql.close();
    }

    /**
     * Bulk-inserts server addresses into Client_address with one compiled statement in one
     * transaction. Entries whose customerid is the text "null" are skipped.
     */
    public void update_client_address(String result){
        SQLiteDatabase sql = this.getWritableDatabase();
        sql.beginTransactionNonExclusive();
        String Query = "INSERT  INTO Client_address (client_id,address,phone1,latitude,longitude,phone2,contact_person,address_id,city,pref_time,pref_day) "
                + "VALUES ( ?,?, ?,?, ?,?, ?,?, ?,?,?)";

        SQLiteStatement statement = sql.compileStatement(Query);

        try{
            JSONObject jobj = new JSONObject(result);
            if(!jobj.getString("numResults").equalsIgnoreCase("0")){
                JSONArray jarr = jobj.getJSONArray("results");
                for(int i=0;i<jarr.length();i++){
                    JSONObject jso = jarr.getJSONObject(i);
                    if(!jso.getString("customerid").equalsIgnoreCase("null")){
                        ContentValues cv = new ContentValues();
                        cv.put("client_id",jso.getString("customerid"));
                        cv.put("address",jso.getString("address"));
                        cv.put("phone1",jso.getString("phone1"));
                        cv.put("latitude",jso.getString("latitude"));
                        cv.put("longitude", jso.getString("longitude"));
                        cv.put("phone2",jso.getString("phone2"));
                        cv.put("contact_person",jso.getString("contact_person"));
                        cv.put("address_id", jso.getString("id"));

                        statement.bindString(1,jso.getString("customerid"));
                        statement.bindString(2,jso.getString("address"));
                        statement.bindString(3,jso.getString("phone1"));
                        statement.bindString(4, jso.getString("latitude"));
                        statement.bindString(5,jso.getString("longitude"));
                        statement.bindString(6,jso.getString("phone2"));
                        statement.bindString(7,jso.getString("contact_person"));
                        statement.bindString(8,jso.getString("id"));
                        // A missing city is stored as an empty string.
                        if(jso.has("city")){
                            statement.bindString(9,jso.getString("city"));
                        }else{
                            statement.bindString(9,"");
                        }
                        // pref_time and pref_day are bound only when present. Because
                        // clearBindings runs after each row, an absent one is stored as NULL and
                        // never as the previous row's value.
                        if(jso.has("pref_time")){
                            cv.put("pref_time",jso.getString("pref_time"));
                            statement.bindString(10,jso.getString("pref_time"));
                        }
                        if(jso.has("pref_day")){
                            cv.put("pref_day",jso.getString("pref_day"));
                            statement.bindString(11,jso.getString("pref_day"));
                        }
                        statement.execute();
                        statement.clearBindings();
                    }

                }
            }
        }catch(SQLiteDatabaseLockedException sqd){
            sqd.printStackTrace();
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Committed even after a failure, so the addresses inserted before it stay.
        sql.setTransactionSuccessful();
        sql.endTransaction();
        sql.close();
    }

    /**
     * The day's deviation list when it is non-empty, otherwise the planned city. The last row
     * wins, and an empty or missing value gives "0".
     */
    public String getTourOfDate(String date) {
        SQLiteDatabase sql = this.getWritableDatabase();
        String myreturn = "0";
        Cursor cur = sql.rawQuery("Select * from bribeno "
                + "where visit_date=?", new String[]{date});
        if (cur.moveToFirst()) {
            do {
                String dev = cur.getString(cur.getColumnIndex("deviation"));
                String todayCity = cur.getString(cur
                        .getColumnIndex("city"));
                if (dev != null && !dev.equalsIgnoreCase("")) {
                    myreturn = dev;
                } else {
                    myreturn = todayCity;
                }
            } while (cur.moveToNext());
        }
        cur.close();
        sql.close();

        if (myreturn == null || myreturn.equalsIgnoreCase("0")
                || myreturn.equalsIgnoreCase("")) {
            myreturn = "0";
        }
        return myreturn;
    }

    /**
     * Returns twelve "Month,year" entries: the six months after the given zero-based month, newest
     * first, then that month, then the five before it. For month 10 in year Y that is May Y+1 down
     * to December Y, then November Y, then October down to June Y.
     */
    public static ArrayList<String> get_last_next_six_months(int months,int curr_year){
        String[] monthnames = {"January","February","March","April","May","June","July","August","September","October","November","December"};
        ArrayList<String> tourOfMonth = new ArrayList<String>();

        int ctr =1;
        int curr_month = months;
        int next_year = curr_year;

        while(ctr <= 6){
            // Stepping forward from December (11) wraps to January (0) of the next year.
            if(curr_month == 11){
                curr_month = 0;
                next_year = next_year + 1;
            }
            else{
                curr_month = curr_month+1;
            }
            tourOfMonth.add(monthnames[curr_month] + "," + next_year);
            ctr = ctr + 1;
        }
        Collections.reverse(tourOfMonth);
        int prev_year = curr_year;
        tourOfMonth.add(monthnames[months]+","+curr_year);
        Log.d("new list firt iteration",""+tourOfMonth.toString());
        ctr = 1;
        while(ctr <= 5){

            // Stepping back from January wraps to December and lowers the year; the forward loop
            // wraps the other way.
            if(months == 0){
                months = 11;
                prev_year = prev_year-1;
            }else{
                months--;
            }
            tourOfMonth.add(monthnames[months]+","+prev_year);
            ctr++;

        }
        Log.d("new list",""+tourOfMonth.toString());
        return tourOfMonth;

    }

    /**
     * Shows a dialog with one OK button that cancels it. Any exception while building or showing
     * it is ignored.
     */
    public static void open_alert_dialog(Activity activity, String title, String message) {
        try{
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

            // set title
            alertDialogBuilder.setTitle(title);

            // set dialog message
            alertDialogBuilder
                    .setMessage(message)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // dismiss the dialog
                            dialog.cancel();
                        }
                    });

            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        }catch (Exception e){

        }
    }

    /**
     * Distinct state names of one country, sorted, after the "Select State" placeholder. The
     * caller owns db and must close it.
     */
    public static ArrayList<String> GetStatesIndia(int country_id, SQLiteDatabase db) {

        ArrayList<String> states = new ArrayList<String>();
        states.add("Select State");
        Cursor cur = db.rawQuery("SELECT distinct(state_name)  FROM country WHERE country_id="+country_id+" ORDER BY state_name", null);
        if (cur.moveToFirst()) {
            do {
                String state = cur.getString(cur.getColumnIndex("state_name"));
                states.add(state);

            } while (cur.moveToNext());
        }
        cur.close();
        db.toString();
        return states;
    }

    /**
     * Ids of clients whose name matches without regard to case and whose city matches exactly.
     * Apostrophes in the name are first turned into spaces, as ClientinsertFast stores them.
     */
    public ArrayList<String> check_for_existing_data(String name,String city){
        ArrayList<String> list = new ArrayList<>();
        try{
            name = name.replace("'"," ");
            Log.d("printName",name);
        }catch (Exception e){

        }
        SQLiteDatabase sqls = this.getReadableDatabase();
        Cursor cur = sqls.rawQuery("Select * from Client where upper(Drname)=? and Drcity=?",
                new String[]{name.toUpperCase(Locale.ENGLISH), String.valueOf(city)});
        if(cur.getCount() >= 0){
            if(cur.moveToFirst()){
                do{
                    String client_id = cur.getString(cur.getColumnIndex("client_id"));
                    list.add(client_id);

                }while(cur.moveToNext());
            }
        }
        cur.close();
        sqls.close();
        return list;
    }

    /**
     * Today's beat ids as a list. Deviation beats replace the planned ones when present, and the
     * last matching bribeno row wins.
     */
    public ArrayList<String> getTourWithBeat(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
        Date date = new Date();

        String currentDate = dateFormat.format(date);
        String beat = "",deviationBeat="";
        ArrayList<String> myreturn = new ArrayList<String>();

        SQLiteDatabase sql = this.getReadableDatabase();
        Cursor cursor = sql.rawQuery("SELECT deviation_beat_ids,beat_ids,is_approved FROM bribeno WHERE visit_date=?",new String[]{currentDate});
        if(cursor.moveToFirst()){
            do{
                beat = cursor.getString(cursor.getColumnIndex("beat_ids"));
                deviationBeat = cursor.getString(cursor.getColumnIndex("deviation_beat_ids"));
            }while(cursor.moveToNext());
        }
        int i = 0;
        if(deviationBeat != null && !deviationBeat.equalsIgnoreCase("")){
            String base_string[] = deviationBeat.split(",");
            for(i=0;i < base_string.length;i++){
                myreturn.add(base_string[i]);
            }
        }else{
            if(beat != null && !beat.equalsIgnoreCase("")){
                String base_string[] = beat.split(",");
                for(i=0;i < base_string.length;i++){
                    myreturn.add(base_string[i]);
                }
            }
        }
        cursor.close();
        sql.close();
        return myreturn;
    }


    /**
     * today's date is embedded in the SQL text as yyyy-MM-dd, and the list is empty when no tour
     * row exists.
     */
    public ArrayList<String> getTourForTheDate() {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String cities = "";
        String deviatedCities = "";
        ArrayList<String> arrls=new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT deviation,city,is_approved FROM bribeno WHERE visit_date='" + date + "'";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, null);

        if (cursor.moveToFirst()) {
            do {
                cities = cursor.getString(cursor.getColumnIndex("city"));
                deviatedCities = cursor.getString(cursor.getColumnIndex("deviation"));
            }
            while (cursor.moveToNext());
        }
        // Deviated cities take precedence over the planned ones
        if (deviatedCities != null && !deviatedCities.equalsIgnoreCase("")) {
            String[] ff = deviatedCities.split(",");
            for (int i = 0; i < ff.length; i++) {
                arrls.add(ff[i]);
            }
        } else {
            if (cities != null && !cities.equalsIgnoreCase("")) {
                String[] ff = cities.split(",");
                for (int i = 0; i < ff.length; i++) {
                    arrls.add(ff[i]);
                }
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return arrls;
    }

    /**
     * Reads the day's tour into a TourDeviationRow, using the last row when there are several.
     * Without a row, a new object with is_deviation_approved 0 is returned. Adding "" turns a NULL
     * beat_ids into the text "null".
     */
    public TourDeviationRow getTourDeviationStatus(String date) {
        Log.d("TourForDay", "Tour For Day " + date);
        String cities = "";
        int isDeviationApproved = 0;
        String beatIds = "";
        String deviatedCities = "";
        TourDeviationRow mDeviationRow=null;

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT beat_ids,city,deviation,is_deviation_approved FROM bribeno where visit_date =?";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(date)});

        if (cursor.moveToFirst()) {
            do {
                isDeviationApproved = cursor.getInt(cursor.getColumnIndex("is_deviation_approved"));
                cities = cursor.getString(cursor.getColumnIndex("city"));
                beatIds = cursor.getString(cursor.getColumnIndex("beat_ids"));
                deviatedCities = cursor.getString(cursor.getColumnIndex("deviation"));
                mDeviationRow=new TourDeviationRow();
                mDeviationRow.setIs_deviation_approved(isDeviationApproved);
                mDeviationRow.setDeviatedCities(deviatedCities);
                mDeviationRow.setCities(cities);
                mDeviationRow.setBeat_ids(beatIds+"");
            } while (cursor.moveToNext());
        }
        cursor.close();
        if(mDeviationRow==null){
            mDeviationRow=new TourDeviationRow();
            mDeviationRow.setIs_deviation_approved(0);
        }
        return mDeviationRow;
    }

    /**
     * "1" only when the day's last tour row has is_approved "1", and "0" otherwise. A NULL
     * is_approved in that row makes equalsIgnoreCase throw.
     */
    public String getTourStatus(String date) {
        Log.d("TourForDay", "Tour For Day " + date);
        String status = "";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT * from bribeno where visit_date =?";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(date)});
        if (cursor.moveToFirst()) {
            do {
                status = cursor.getString(cursor.getColumnIndex("is_approved"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        if (status.equalsIgnoreCase("1")) {
            status = "1";
        } else {
            status = "0";
        }
        return status;
    }

    /**
     * The current month's is_approved from tour_status, taken from the last row, or "0" when the
     * month has no row.
     */
    public String getTourStatus() {
        String date = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
        String status = "0";

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT * from tour_status where tour_month ='" + date + "'";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, null);
        if (cursor.moveToFirst()) {
            do {
                status = cursor.getString(cursor.getColumnIndex("is_approved"));
            }
            while (cursor.moveToNext());
        }
        cursor.close();
        return status;
    }


    /**
     * Reads each Workoder_today row for a work id into a SyncEmployee, filling defaults for
     * missing close, location, objective and query fields. It returns an empty list when the id is
     * unknown.
     */
    public ArrayList<SyncEmployee> getVisitDataByWorkId(String workOrderId, String
            employeeId, Activity activity) {

        ArrayList<SyncEmployee> syncEmployees = new ArrayList<SyncEmployee>();

        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String queryString = "SELECT * FROM Workoder_today where work_id=?";
        Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(workOrderId)});
        if (cursor.moveToFirst()) {
            syncEmployees.clear();
            do {
                String order_no = cursor.getString(cursor.getColumnIndex("order_no"));
                String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
                String extra_info = cursor.getString(cursor.getColumnIndex("extra_info"));
                String feddback_json = cursor.getString(cursor.getColumnIndex("feddback_json"));
                String skip_reason = cursor.getString(cursor.getColumnIndex("skip_reason"));
                String reschedule_reason = cursor.getString(cursor.getColumnIndex("reschedule_reason"));
                String start_date = cursor.getString(cursor.getColumnIndex("start_date"));
                String checkin_time = cursor.getString(cursor.getColumnIndex("checkin_time"));
                String checkout_time = cursor.getString(cursor.getColumnIndex("checkout_time"));
                String skip_resch_time = cursor.getString(cursor.getColumnIndex("skip_resch_time"));
                String accompaniedby = cursor.getString(cursor.getColumnIndex("accompaniedby"));
                String clinic_address = cursor.getString(cursor.getColumnIndex("clinic_address"));
                int is_mock_location = cursor.getInt(cursor.getColumnIndex("is_mock_location"));


                String mnc = cursor.getString(cursor.getColumnIndex("mnc"));
                String mcc = cursor.getString(cursor.getColumnIndex("mcc"));
                String lac = cursor.getString(cursor.getColumnIndex("lac"));
                String cell_id = cursor.getString(cursor.getColumnIndex("cell_id"));
                String latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                String longitude = cursor.getString(cursor.getColumnIndex("longitude"));

                String status = cursor.getString(cursor.getColumnIndex("status"));
                String checkinout = checkin_time + "," + checkout_time;
                String chekinlatlong = cursor.getString(cursor.getColumnIndex("checkin_latitude_longitude"));
                String chekoutlatlong = cursor.getString(cursor.getColumnIndex("checkout_latitude_longitude"));
                String location_sharing = cursor.getString(cursor.getColumnIndex("location_sharing"));

                String is_image_attached = cursor.getString(cursor.getColumnIndex("is_image_attached"));
                String path = cursor.getString(cursor.getColumnIndex("path"));
                String is_checkin_anyways = cursor.getString(cursor.getColumnIndex("is_checkin_anyways"));

                String last_location_time = cursor.getString(cursor.getColumnIndex("last_location_time"));
                String source = cursor.getString(cursor.getColumnIndex("source"));
                String accuracy = cursor.getString(cursor.getColumnIndex("accuracy"));

                String lat_long_network = cursor.getString(cursor.getColumnIndex("lat_long_network"));
                String lat_long_gps = cursor.getString(cursor.getColumnIndex("lat_long_gps"));
                String time_of_location_gps = cursor.getString(cursor.getColumnIndex("time_of_location_gps"));
                String time_of_location_network = cursor.getString(cursor.getColumnIndex("time_of_location_network"));
                String accuracy_network = cursor.getString(cursor.getColumnIndex("accuracy_network"));
                String accuracy_gps = cursor.getString(cursor.getColumnIndex("accuracy_gps"));
                String date_created = cursor.getString(cursor.getColumnIndex("date_created"));
                String closed_source = cursor.getString(cursor.getColumnIndex("closed_source"));
                String closed_network = cursor.getString(cursor.getColumnIndex("closed_network"));
                String closed_gps = cursor.getString(cursor.getColumnIndex("closed_gps"));
                String closed_source_time = cursor.getString(cursor.getColumnIndex("closed_source_time"));
                String closed_network_time = cursor.getString(cursor.getColumnIndex("closed_network_time"));
                String closed_gps_time = cursor.getString(cursor.getColumnIndex("closed_gps_time"));
                String closed_mnc = cursor.getString(cursor.getColumnIndex("closed_mnc"));
                String closed_mcc = cursor.getString(cursor.getColumnIndex("closed_mcc"));
                String closed_lac = cursor.getString(cursor.getColumnIndex("closed_lac"));
                String closed_cellId = cursor.getString(cursor.getColumnIndex("closed_cellid"));
                String is_lessreason_skipped = cursor.getString(cursor.getColumnIndex("is_lessreason_skipped"));
                String less_reason = cursor.getString(cursor.getColumnIndex("less_reason"));

                String is_airplane_model = cursor.getString(cursor.getColumnIndex("is_airplane_mode"));
                int battery_status = cursor.getInt(cursor.getColumnIndex("battery_status"));
                int campaign_id = cursor.getInt(cursor.getColumnIndex("campaign_id"));

                if (is_lessreason_skipped == null || is_lessreason_skipped.equalsIgnoreCase("")) {
                    is_lessreason_skipped = "0";
                } else {
                    is_lessreason_skipped = cursor.getString(cursor.getColumnIndex("is_lessreason_skipped"));
                }
                if (less_reason == null || less_reason.equalsIgnoreCase("")) {
                    less_reason = "";
                } else {
                    less_reason = cursor.getString(cursor.getColumnIndex("less_reason"));
                }
                if (closed_source == null || closed_source.equalsIgnoreCase("")) {
                    closed_source = "NA";
                } else {
                    closed_source = cursor.getString(cursor.getColumnIndex("closed_source"));
                }
                if (closed_network == null || closed_network.equalsIgnoreCase("")) {
                    closed_network = "0.0,0.0";
                } else {
                    closed_network = cursor.getString(cursor.getColumnIndex("closed_network"));
                }
                if (closed_gps == null || closed_gps.equalsIgnoreCase("")) {
                    closed_gps = "0.0,0.0";
                } else {
                    closed_gps = cursor.getString(cursor.getColumnIndex("closed_gps"));
                }
                if (closed_source == null || closed_source.equalsIgnoreCase("")) {
                    closed_source = "NA";
                } else {
                    closed_source = cursor.getString(cursor.getColumnIndex("closed_source"));
                }
                if (closed_network == null || closed_network.equalsIgnoreCase("")) {
                    closed_network = "0.0,0.0";
                } else {
                    closed_network = cursor.getString(cursor.getColumnIndex("closed_network"));
                }
                if (closed_gps == null || closed_gps.equalsIgnoreCase("")) {
                    closed_gps = "0.0,0.0";
                } else {
                    closed_gps = cursor.getString(cursor.getColumnIndex("closed_gps"));
                }
                // A null or "0" location time is replaced by the fixed zero time stamp text.
                if (time_of_location_gps == null || time_of_location_gps.equalsIgnoreCase("0")) {
                    time_of_location_gps = "0000-00-00 00:00:000";
                }
                if (time_of_location_network == null || time_of_location_network.equalsIgnoreCase("0")) {
                    time_of_location_network = "0000-00-00 00:00:000";
                }
                String callObjective = cursor.getString(cursor.getColumnIndex("call_objective"));
                String callObjectiveRemark = cursor.getString(cursor.getColumnIndex("call_objective_remark"));
                String callObjectiveId = cursor.getString(cursor.getColumnIndex("call_objective_id"));
                String closeVisitData = cursor.getString(cursor.getColumnIndex("close_visit_data"));
                // Close data that is missing, empty or "0" is sent as "0", the same marker
                // getworkOrderAll uses.
                if (closeVisitData == null || closeVisitData.equalsIgnoreCase("0") || closeVisitData.equalsIgnoreCase("")) {
                    closeVisitData = "0";
                }

                String query_heading = cursor.getString(cursor.getColumnIndex("query_heading"));
                String query_text = cursor.getString(cursor.getColumnIndex("query_text"));

                if (query_heading == null || query_heading.equalsIgnoreCase("0") || query_heading.equalsIgnoreCase("")) {
                    query_heading = "";
                }
                if (query_text == null || query_text.equalsIgnoreCase("0") || query_text.equalsIgnoreCase("")) {
                    query_text = "";
                }

                String back_date = cursor.getString(cursor.getColumnIndex("back_date"));
                int is_backdate = cursor.getInt(cursor.getColumnIndex("is_back_date"));

                if (back_date == null) {
                    back_date = "0";
                }
                if (callObjective == null) {
                    callObjective = "";
                }
                if (callObjectiveRemark == null) {
                    callObjectiveRemark = "0";
                }
                if (callObjectiveId == null) {
                    callObjectiveId = "0";
                }

                // The two empty strings fill constructor slots that this table does not store. The
                // back-date, mock, group-call fields are set on the new element afterwards.
                syncEmployees.add(new SyncEmployee(workOrderId, order_no, client_id, extra_info, status, feddback_json, checkinout, chekinlatlong, chekoutlatlong, employeeId, skip_reason, reschedule_reason, start_date, skip_resch_time, accompaniedby, location_sharing, clinic_address, mnc,
                        mcc, lac, cell_id, latitude, longitude, is_image_attached, path, is_checkin_anyways, last_location_time, source, accuracy, lat_long_network, lat_long_gps, time_of_location_gps, time_of_location_network, accuracy_network, accuracy_gps, date_created, closed_gps,
                        closed_network, closed_source, closed_source_time, closed_gps_time, closed_network_time, closed_mnc, closed_mcc, closed_lac, closed_cellId, less_reason, is_lessreason_skipped, campaign_id, "", "", callObjective, callObjectiveRemark, callObjectiveId, closeVisitData, query_heading, query_text));
                syncEmployees.get(syncEmployees.size() - 1).setBack_date(back_date);
                syncEmployees.get(syncEmployees.size() - 1).setIs_back_date(is_backdate);
                syncEmployees.get(syncEmployees.size() - 1).setIs_mock_location(is_mock_location);
                int is_group_call = cursor.getInt(cursor.getColumnIndex("is_group_call"));
                String group_call_meta_data = cursor.getString(cursor.getColumnIndex("group_call_meta_data"));
                syncEmployees.get(syncEmployees.size() - 1).setIs_group_call(is_group_call);
                syncEmployees.get(syncEmployees.size() - 1).setGroup_call_meta_data(group_call_meta_data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        sqLiteDatabase.close();

        return syncEmployees;
    }


    /**
     * Builds the upload JSON for one visit from the first SyncEmployee only. Any exception,
     * including an empty list, returns an empty array, so a visit that fails anywhere is left out
     * entirely.
     */
    public JSONArray getVisitSyncData(ArrayList<SyncEmployee> syncEmployees, Activity
            activity) {
        JSONArray visitData = new JSONArray();
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        String customerId = prefs.getString("customerId", "");
        String employeeID = prefs.getString("empID", null);
        String employeeName = prefs.getString("username", null);

        String zoneId = null;
        try {
            // A second helper instance is opened just to read the client's zone from Client; it is
            // closed before the JSON is built.
            DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
            SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
            String queryString = "SELECT Zone_id FROM Client WHERE client_id =?";
            Cursor cursor = sqLiteDatabase.rawQuery(queryString, new String[]{String.valueOf(syncEmployees.get(0).getClient_id())});
            if (cursor.moveToFirst()) {
                do {
                    zoneId = cursor.getString(cursor.getColumnIndex("Zone_id"));
                }
                while (cursor.moveToNext());
            }
            sqLiteDatabase.close();
            cursor.close();

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("is_mock_location", syncEmployees.get(0).getIs_mock_location());

            // Closing-location, objective and post-call fields are added only for a visit whose
            // status is "50".
            if (syncEmployees.get(0).getStatus().equals("50")) {
                jsonObj.put("lat_long_network", syncEmployees.get(0).getLat_long_network());
                jsonObj.put("lat_long_gps", syncEmployees.get(0).getLat_long_gps());
                jsonObj.put("time_of_location_network", syncEmployees.get(0).getTime_of_location_network());
                jsonObj.put("time_of_location_gps", syncEmployees.get(0).getTime_of_location_gps());
                jsonObj.put("accuracy_network", syncEmployees.get(0).getAccuracy_network());
                jsonObj.put("accuracy_gps", syncEmployees.get(0).getAccuracy_gps());

                try {
                    jsonObj.put("closed_source", syncEmployees.get(0).getClosed_source());
                    jsonObj.put("closed_gps", syncEmployees.get(0).getClosed_gps());
                    jsonObj.put("closed_network", syncEmployees.get(0).getClosed_network());
                } catch (Exception e) {
                }
                jsonObj.put("closed_source_time", syncEmployees.get(0).getClosed_source_time());
                jsonObj.put("closed_gps_time", syncEmployees.get(0).getClosed_gps_time());
                jsonObj.put("closed_network_time", syncEmployees.get(0).getClosed_network_time());
                jsonObj.put("closed_mnc", syncEmployees.get(0).getClosed_mnc());
                jsonObj.put("closed_mcc", syncEmployees.get(0).getClosed_mcc());
                jsonObj.put("closed_lac", syncEmployees.get(0).getClosed_lac());
                jsonObj.put("closed_cellid", syncEmployees.get(0).getClosed_cellid());
                try {
                    String feedback = null;
                    feedback = syncEmployees.get(0).getFeedback();
                    JSONArray jsonArray = new JSONArray(feedback);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // The first feedback entry's "Other Notes" is put in as both reasons, but the
                    // skipreason and reschreason puts further down always replace these two keys.
                    String note = jsonObject.getString("Other Notes");
                    jsonObj.put("reschreason", note);
                    jsonObj.put("skipreason", note);
                } catch (Exception e) {
                }

                jsonObj.put("objective_id", syncEmployees.get(0).getCall_objective_id());
                jsonObj.put("objective_name", syncEmployees.get(0).getCall_objective());
                jsonObj.put("objective_remark", syncEmployees.get(0).getCall_objective_remark());
                jsonObj.put("post_call_analysis", syncEmployees.get(0).getClose_visit_data());

                Log.d("ObjectiveDataClose", syncEmployees.get(0).getCall_objective() + "\n" + syncEmployees.get(0).getCall_objective_id() + "\n" + syncEmployees.get(0).getCall_objective_remark() + "\n" + syncEmployees.get(0).getClose_visit_data());
            }

            String location = syncEmployees.get(0).getLocation();
            if (location != null && !location.equalsIgnoreCase("") && !location.equalsIgnoreCase("0")) {
                jsonObj.put("location", location);
            }

            // Characters other than letters, digits and spaces become spaces before title-casing,
            // so "doctor's leave" becomes "doctor s leave".
            String requiredReason = syncEmployees.get(0).getSkipreason();
            if (requiredReason != null && !requiredReason.equalsIgnoreCase("")) {
                requiredReason = requiredReason.replaceAll("[^a-zA-Z0-9 ]+", " ");
                jsonObj.put("skipreason", Utils.toTitleCase(requiredReason));
            } else {
                jsonObj.put("skipreason", "");
            }

            requiredReason = syncEmployees.get(0).getReschreason();
            if (requiredReason != null && !requiredReason.equalsIgnoreCase("")) {
                requiredReason = requiredReason.replaceAll("[^a-zA-Z0-9 ]+", " ");
                jsonObj.put("reschreason", Utils.toTitleCase(requiredReason));
            } else {
                jsonObj.put("reschreason", "");

            }
            jsonObj.put("id", syncEmployees.get(0).getId());
            jsonObj.put("app_id", syncEmployees.get(0).getId());
            jsonObj.put("order_no", syncEmployees.get(0).getOrder_no());
            jsonObj.put("client_id", syncEmployees.get(0).getClient_id());
            jsonObj.put("extra_info", syncEmployees.get(0).getExtra_info());
            jsonObj.put("startdate", syncEmployees.get(0).getStart_date());
            jsonObj.put("empid", syncEmployees.get(0).getEmpid());
            jsonObj.put("source", syncEmployees.get(0).getSource());
            jsonObj.put("accuracy", syncEmployees.get(0).getAccuracy());
            jsonObj.put("feedback", syncEmployees.get(0).getFeedback());
            jsonObj.put("checkinlatlong", syncEmployees.get(0).getChekinlatlong());
            jsonObj.put("mr_latlon_from", syncEmployees.get(0).getChekinlatlong());
            jsonObj.put("checkoutlatlong", syncEmployees.get(0).getChekoutlatlong());
            jsonObj.put("skip_resch_time", syncEmployees.get(0).getSkip_resch_time());
            jsonObj.put("accompaniedby", syncEmployees.get(0).getAccompaniedby());
            jsonObj.put("checkinout", syncEmployees.get(0).getCheckinout());
            jsonObj.put("cust_id", customerId);
            jsonObj.put("userId", syncEmployees.get(0).getEmpid());
            jsonObj.put("mrName", employeeName);
            jsonObj.put("doctorIds", syncEmployees.get(0).getClient_id());
            jsonObj.put("zoneId", zoneId);
            jsonObj.put("mrId", employeeID);
            jsonObj.put("visitDate", syncEmployees.get(0).getStart_date());
            jsonObj.put("isLocationShared", syncEmployees.get(0).getIsLocationShared());
            jsonObj.put("latitude", syncEmployees.get(0).getClient_add_latitude());
            jsonObj.put("longitude", syncEmployees.get(0).getClient_add_longitude());
            jsonObj.put("mnc", syncEmployees.get(0).getMnc());
            jsonObj.put("mcc", syncEmployees.get(0).getMcc());
            jsonObj.put("lac", syncEmployees.get(0).getLac());
            jsonObj.put("cell_id", syncEmployees.get(0).getCell_id());
            jsonObj.put("cell_id", syncEmployees.get(0).getCell_id());

            jsonObj.put("date_created_app", syncEmployees.get(0).getDate_created_app());
            jsonObj.put("less_reason", syncEmployees.get(0).getLess_reason());
            jsonObj.put("is_skipped", syncEmployees.get(0).getIs_reason_skipped());

            jsonObj.put("campaign_id", syncEmployees.get(0).getCampaign_id());
            jsonObj.put("objective", syncEmployees.get(0).getObjective());

            // An empty check-in mode is sent as "0".
            if (syncEmployees.get(0).getIs_checkin_anyways() == null || syncEmployees.get(0).getIs_checkin_anyways().equalsIgnoreCase("")) {
                jsonObj.put("check_mode", "0");
            } else {
                jsonObj.put("check_mode", syncEmployees.get(0).getIs_checkin_anyways());
            }
            try {
                jsonObj.put("query_type", syncEmployees.get(0).getQuery_heading());
                jsonObj.put("query_remark", syncEmployees.get(0).getQuery_text());
                jsonObj.put("back_date", syncEmployees.get(0).getBack_date());
                jsonObj.put("is_back_date", syncEmployees.get(0).getIs_back_date());
            } catch (Exception e) {
            }
            // A null is_image_attached throws here, which drops the whole visit. When the flag is
            // "1", the file at path is read from disk.
            if (syncEmployees.get(0).getIs_image_attached().equalsIgnoreCase("1")) {
                String path = syncEmployees.get(0).getPath();
                File file = new File(path);
                long fileSizeInBytes = file.length();
                long fileSizeInKB = fileSizeInBytes / 1024;
                Bitmap bitmap = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Images above ~1 MB are downsampled and compressed harder
                if (fileSizeInKB > 1000) {
                    options.inSampleSize = 2;
                    bitmap = BitmapFactory.decodeFile(path, options);
                } else {
                    options.inSampleSize = 1;
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                if (fileSizeInKB > 1000) {
                    Log.d("length of file iff ", ",," + fileSizeInKB);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bOut);
                } else {
                    Log.d("length of file elsee", ",," + fileSizeInKB);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
                }

                byte[] imageInByte = bOut.toByteArray();
                // The compressed JPEG travels inside the JSON as Base64 text under files.
                String encodedImageStr = Base64.encodeToString(imageInByte, Base64.DEFAULT);
                jsonObj.put("files", encodedImageStr);

            }
            visitData.put(jsonObj);
        } catch (Exception e) {
        }
        return visitData;
    }

    /**
     * Resets the four list filters in MyPrefs to ALL. commit writes them synchronously before
     * returning.
     */
    public void updateFilter(Activity activity) {
        SharedPreferences.Editor editor=activity.getSharedPreferences("MyPrefs",Context.MODE_PRIVATE).edit();
        editor.putString("cityFilter","ALL");
        editor.putString("spec","ALL");
        editor.putString("cat","ALL");
        editor.putString("prio","ALL");
        editor.commit();
    }

    /**
     * Loads logoUrl into the view at 600x200, with disk caching and a placeholder, only when
     * companyLogo is set and is not "0" or "-1". imgFile is built only for the log line.
     */
    public static void setImageLogo(Activity activity, ImageView imageView, String logoUrl, String
            companyLogo) {
        String logoStr = companyLogo;
        if (logoStr != null && !logoStr.equalsIgnoreCase("") && !logoStr.equalsIgnoreCase("0") && !logoStr.equalsIgnoreCase("-1")) {
            String fName[] = logoStr.split("\\.");
            File dir = activity.getExternalFilesDir("/CuztomiseImages/Logo/");
            File imgFile = new File(dir, fName[0] + ".jpg");

            Log.d("CompanyLogo", "SetFileName " + imgFile);
            Glide.with(activity).load(logoUrl)
                    .apply(new RequestOptions().override(600, 200)).placeholder(R.drawable.mono)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
        }
    }

    /**
     * Loads a circular image without memory or disk caching, so each call fetches the URL again.
     * The mono drawable is shown on error.
     */
    public static void setImageHeader(Activity activity, ImageView imageView, String url) {
        Glide.with(activity).load(url)
                .error(R.drawable.mono)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).apply(RequestOptions.circleCropTransform()).into(imageView);
    }



    /**
     * Maps a bare file extension, ignoring case, to a MIME type. "PDF" gives application/pdf and
     * "mp3" gives audio/x-wav. A full file name such as report.pdf, or any unknown extension,
     * returns "0".
     */
    public static String getCuztomeMIMEType(String url) {
        if (url.equalsIgnoreCase("odp")) {
            return "application/vnd.oasis.opendocument.presentation";
        } else if (url.equalsIgnoreCase("doc") || url.equalsIgnoreCase("docx")) {
            return "application/msword";
        } else if (url.equalsIgnoreCase("pdf")) {
            return "application/pdf";
        } else if (url.equalsIgnoreCase("ppt") || url.equalsIgnoreCase("pptx")) {
            return "application/vnd.ms-powerpoint";
        } else if (url.equalsIgnoreCase("xls") || url.equalsIgnoreCase("xlsx")) {
            return "application/vnd.ms-excel";
        } else if (url.equalsIgnoreCase("zip")) {
            return "application/zip";
        } else if (url.equalsIgnoreCase("rar")) {
            return "application/x-rar-compressed";
        } else if (url.equalsIgnoreCase("rtf")) {
            return "application/rtf";
        } else if (url.equalsIgnoreCase("wav") || url.equalsIgnoreCase("mp3")) {
            return "audio/x-wav";
        } else if (url.equalsIgnoreCase("gif")) {
            return "image/gif";
        } else if (url.equalsIgnoreCase("jpg") || url.equalsIgnoreCase("jpeg") || url.equalsIgnoreCase("png")) {
            return "image/jpeg";
        } else if (url.equalsIgnoreCase("txt")) {
            return "text/plain";
        } else if (url.equalsIgnoreCase("3gp") || url.equalsIgnoreCase("mpg") || url.equalsIgnoreCase("mpeg") ||
                url.equalsIgnoreCase("mpe") || url.equalsIgnoreCase("mp4") || url.equalsIgnoreCase("avi")) {
            return "video/*";
        }
        return "0";
    }

    /**
     * Puts the name in the title view and today's date and time in the datetime view, formatted as
     * dd MMM ,yyyy HH:mm.
     */
    public static void setDateNameToToolbar(Toolbar toolbar, String name) {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        String time = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date());
        TextView title = toolbar.findViewById(R.id.title);
        TextView datetime = toolbar.findViewById(R.id.datetime);
        title.setText(name);
        datetime.setText(convert_date_short_form(date) + " " + time);
    }

    // Collects the dates of the given half-month that have no usable attendance entry,
    // leaving out Sundays and dates whose claim reason was submitted and unlocked.
    public StringBuilder getMonthString(Activity activity, int middleDate, int year, int month, String time) throws ParseException {
        // month is 1-based and padded to two digits. The days of the chosen half are listed as
        // yyyy-MM-dd strings, and the dates that count as covered are then taken away.
        StringBuilder StringOfMonth = new StringBuilder();
        List<String> maxDays = new ArrayList<String>();
        List<String> fromTable = new ArrayList<String>();

        String query = "", tmpmonth = "";
        if(month < 10)  {
            tmpmonth = "0" + month;
        } else {
            tmpmonth = ""+ month;
        }

        Calendar mycal = Calendar.getInstance();
        mycal.set(year, (month-1), 1);
        int daysInMonth = 0;
        int startDate = 1;
        // middleDate 2 covers day 16 to the month's last day, so month 2 of a non-leap year gives
        // days 16 to 28. Any other value covers days 1 to 15.
        if (middleDate == 2) {
            daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
            startDate = 16;
        } else {
            daysInMonth = 15;
        }

        for (int i = startDate; i <= daysInMonth; i++) {
            if (i < 10) {
                maxDays.add(year + "-" + tmpmonth +"-0"+ i);
            } else {
                maxDays.add(year + "-" + tmpmonth + "-" + i);
            }
        }


        Log.d("maxdays", maxDays.toString());
        Log.d("StringOfMontdd", StringOfMonth.toString());

        // Only values 1 and 2 add the WHERE filter. Both use a month prefix glob and compare the
        // day as text against 15.
        if (middleDate == 1) {
            query = " WHERE date glob('" + year + "-" + tmpmonth + "*') AND date <=('"+ year + "-" + tmpmonth + "-15')";
        } else if (middleDate == 2) {
            query = " WHERE date glob('" + year + "-" + tmpmonth + "*') AND date >('"+ year + "-" + tmpmonth + "-15') ";
        }
        List<String> excludedDates = new ArrayList<String>();
        // time is a comma list of dates that may be single-quoted. The quotes are stripped, each
        // date is bound as its own parameter, and these dates are left out of the query.
        if(time!=null && time.length()>0){
            StringBuilder placeholders = new StringBuilder();
            for (String excluded : time.split(",")) {
                String value = excluded.trim();
                if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                if (placeholders.length() > 0) {
                    placeholders.append(",");
                }
                placeholders.append("?");
                excludedDates.add(value);
            }
            query+=" AND date not IN("+placeholders+")";
        }
        String select_dates = "Select date,location_type,leave_status  from login_today_status" + query + " Order by date desc";
        Log.d("loginQuery", select_dates);
        Cursor cursor = getReadableDatabase().rawQuery(select_dates, excludedDates.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                String locationType = cursor.getString(cursor.getColumnIndex("location_type"));
                String leaveStatus = cursor.getString(cursor.getColumnIndex("leave_status"));
                if(leaveStatus==null)
                    leaveStatus = "0";
                // A day with an HO, OS or ES location and no pending or approved leave counts as
                // covered only if it has a closed visit. Every other attendance row counts as
                // covered at once.
                if ((locationType != null && (locationType.equalsIgnoreCase("HO") || locationType.equalsIgnoreCase("OS") || locationType.equalsIgnoreCase("ES"))) && (!leaveStatus.equalsIgnoreCase("Pending") && !leaveStatus.equalsIgnoreCase("Approved"))){
                    String date = cursor.getString(cursor.getColumnIndex("date"));
                    int count = com.utils.Utils.getCloseVisitCountForDate(activity, date);

                    Log.d("loginQuerydate", select_dates);
                    if(count > 0){
                        fromTable.add(cursor.getString(cursor.getColumnIndex("date")));
                    }
                } else {
                    fromTable.add(cursor.getString(cursor.getColumnIndex("date")));
                }

            }
            while (cursor.moveToNext());
        }
        cursor.close();
        Log.d("fromTable", fromTable.toString());
        // The dates excluded from the query are also treated as covered, so they never appear in
        // the result.
        if(time!=null && time.length()>0){
            String[] dates = time.split(",");
            if (dates != null) {
                for (int i = 0; i < dates.length; i++) {
                    fromTable.add(excludedDates.get(i));
                }
            }
        }
        // Missing days are the listed days without covered ones. Because the set is a HashSet, the
        // output order is not sorted by date.
        Set<String> missingDates = new HashSet<>(maxDays);
        missingDates.removeAll(new HashSet<>(fromTable));
        for (Iterator<String> iterator = missingDates.iterator(); iterator.hasNext(); ) {
            String value = iterator.next();
            System.out.println(value);
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(value.split("-")[0]) , Integer.parseInt(value.split("-")[1]) - 1, Integer.parseInt(value.split("-")[2]));

            Log.d("checkDate", c.get(Calendar.DAY_OF_WEEK)+" "+value.split("-")[0] + "-" + value.split("-")[1] + "-" + value.split("-")[2]);
            // Days whose claim reason is already submitted and unlocked, and Sundays, are left out
            // of the output.
            if(check_if_claims_reason_submitted(value)){
                continue;
            }
            if(c.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY){continue;}

            if (StringOfMonth.length() > 0) {
                StringOfMonth.append(",");
            }
            StringOfMonth.append(value);
        }
        Log.d("StringOfMont", missingDates.size() + ",," + StringOfMonth.toString());
        return StringOfMonth;
    }

    /**
     * True when the second field of is_claim_unlock_reason_submitted_and_unlocked is "1", meaning
     * the date's claim reason row has is_unlocked 1.
     */
    public boolean check_if_claims_reason_submitted(String date) {
        String data = is_claim_unlock_reason_submitted_and_unlocked(date);
        return data.split(",")[1].equalsIgnoreCase("1") && data.split(",")[1].equalsIgnoreCase("1");
    }

    /**
     * Writes server leaves into login_today_status. It returns true on success, or when numResults
     * is empty text, and false at the first failing entry, with earlier entries already written
     * since there is no transaction here.
     */
    public static boolean insertAttInToLeave(String key, SQLiteDatabase db) {
        try {
            Log.d("InsertLeave", "InserLeave " + key);
            JSONObject jsonObj = new JSONObject(key);
            String NumResults = jsonObj.getString("numResults");
            if (NumResults.length() <= 0) {
                return true;
            }

            JSONArray att = jsonObj.getJSONArray("results");

            for (int i = 0; i < att.length(); i++) {

                try {
                    JSONObject json = att.getJSONObject(i);
                    String leave_type = json.getString("leave_type");
                    String fromDate = json.getString("from_date");
                    String toDate = json.getString("to_date");
                    String leave_reason = json.getString("leave_reason");
                    String id = json.getString("id");
                    String is_denied = json.getString("is_denied");
                    String entitlement_id = json.getString("ent_id");
                    String entitlement = json.getString("title");
                    String leave_half = json.getString("half");
                    String is_approve = json.getString("status");
                    // Approved becomes "1", and Pending, Rejected and Cancelled become "0". Any
                    // other status text is stored unchanged in is_approved.
                    boolean status_of_leave = is_approve.equalsIgnoreCase("Approved");

                    if (status_of_leave) {
                        is_approve = "1";

                    } else {

                        if (is_approve.equalsIgnoreCase("Pending") || is_approve.equalsIgnoreCase("Rejected") || is_approve.equalsIgnoreCase("Cancelled")) {
                            is_approve = "0";
                        }

                    }
                    // A single-day leave becomes one row with status_login FDL or HDL and the noon
                    // key. It updates the row with the same server id or date, or inserts a new
                    // one.
                    if (leave_type.equalsIgnoreCase("FULLDAY") || leave_type.equalsIgnoreCase("HALFDAY")) {
                        int updateRow;
                        ContentValues content = new ContentValues();
                        content.put("date", fromDate);
                        content.put("TimeStamp", fromDate + " 12:00:00");
                        content.put("reason", leave_reason);
                        content.put("is_approved", is_approve);
                        if (leave_type.equalsIgnoreCase("FULLDAY"))
                            content.put("status_login", "FDL");
                        if (leave_type.equalsIgnoreCase("HALFDAY"))
                            content.put("status_login", "HDL");
                        content.put("is_denied", is_denied);
                        content.put("from_date", fromDate);
                        content.put("to_date", toDate);
                        content.put("is_start_working", "0");
                        content.put("id_from_server", id);
                        content.put("is_login", "1");
                        content.put("leave_status", json.getString("status"));
                        content.put("entitlement_id", entitlement_id);
                        content.put("entitlement", entitlement);
                        if(leave_half!=null && !leave_half.equalsIgnoreCase("")){
                            content.put("leave_half", leave_half);
                        }
                        // Matching on id_from_server or date lets a changed leave replace its old
                        // row, and also replaces an attendance row of that day.
                        updateRow = db.update("login_today_status", content, "id_from_server=? or date =?", new String[]{id, fromDate});
                        if (updateRow == 0) {
                            db.insert("login_today_status", null, content);
                        }

                    } else if (leave_type.equalsIgnoreCase("MULTIPLE")) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date fDate = format.parse(fromDate);
                        Date tDate = format.parse(toDate);

                        // The day count is rounded, not truncated, so a span that crosses a 23- or
                        // 25-hour day still comes out whole. A leave whose to_date is two days
                        // after from_date gives diff 2 and rows for three days.
                        long diff = tDate.getTime() - fDate.getTime();
                        diff = Math.round(diff / (1000.0 * 60 * 60 * 24));
                        Log.d("diff", "," + diff);
                        String date_ = fromDate;
                        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        Date date1 = originalFormat.parse(date_);


                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date1);
                        // One row per day of the leave, from the first to the last date inclusive
                        for (int f = 0; f <= (int) diff; f++) {

                            ContentValues content = new ContentValues();
                            content.clear();
                            // Day 0 uses fromDate directly; later days use date_, which the
                            // calendar moves on by one day at the end of each pass.
                            if (f == 0) {
                                content.put("date", fromDate);
                                content.put("TimeStamp", fromDate + " 12:00:00");
                            } else {
                                content.put("date", date_);
                                content.put("TimeStamp", date_ + " 12:00:00");
                            }

                            content.put("reason", leave_reason);
                            content.put("is_approved", is_approve);
                            content.put("status_login", "MDL");
                            content.put("from_date", fromDate);
                            content.put("to_date", toDate);
                            content.put("is_start_working", "0");
                            content.put("id_from_server", id);
                            content.put("is_denied", is_denied);
                            content.put("entitlement_id", entitlement_id);
                            content.put("entitlement", entitlement);
                            content.put("is_login", "1");
                            content.put("leave_status", json.getString("status"));
                            int updateRow;
                            if (f == 0) {

                                // Each MDL day is matched on date alone, so it replaces whatever
                                // row that day already had.
                                updateRow = db.update("login_today_status", content, "date =?", new String[]{fromDate});
                            } else {
                                updateRow = db.update("login_today_status", content, "date =?", new String[]{date_});
                            }


                            if (updateRow == 0) {

                                db.insert("login_today_status", null, content);
                            }
                            cal.add(Calendar.DAY_OF_YEAR, 1);
                            date_ = format.format(cal.getTime());

                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Imports server attendance rows into login_today_status, keyed by the noon time stamp. It
     * returns false on the first failure, leaving earlier rows written.
     */
    static boolean insertLeavesInToLoginTodayStatus(String key, SQLiteDatabase db) {

        try {
            Log.d("AttendanceData", "Att " + key);
            JSONObject jsonObj = new JSONObject(key);
            String NumResults = jsonObj.getString("numResults");
            if (NumResults.length() > 0) {
                JSONArray att = jsonObj.getJSONArray("results");

                for (int i = 0; i < att.length(); i++) {
                    JSONObject json = att.getJSONObject(i);
                    ContentValues content = new ContentValues();
                    content.put("location", json.getString("location"));
                    content.put("location_type", json.getString("location_type"));
                    // The column is declared isNightStay. SQLite ignores case in column names, so
                    // this writes the same column.
                    content.put("isNightstay", json.getString("is_nightstay"));
                    content.put("status_login", json.getString("status"));


                    // An entry is skipped only when its status is empty and is_public_holiday is
                    // "1"; every other entry is written with is_login and is_start_working "1".
                    if ((json.getString("status") != null
                            && !json.getString("status").equalsIgnoreCase(""))
                            || !json.getString("is_public_holiday")
                            .equalsIgnoreCase("1")) {
                        int updateRow;
                        content.put("is_login", "1");
                        content.put("is_start_working", "1");

                        content.put("TimeStampdoitnow",
                                json.getString("start_working"));
                        // The server's zero end time is stored as "00-00-00 00:00:00", the same
                        // placeholder insertInToSuycHistory uses for an unfinished sync.
                        if (json.getString("end_working").equalsIgnoreCase("0000-00-00 00:00:00")) {
                            content.put("stopworkingtime", "00-00-00 00:00:00");
                        } else {
                            content.put("stopworkingtime", json.getString("end_working"));
                        }

                        content.put("TimeStamp", json.getString("date") + " 12:00:00");
                        content.put("date", json.getString("date"));
                        content.put("TimeStampStartWorking",
                                json.getString("start_working"));
                        // is_started_working is "1" only for status P, which
                        // getTodayStratworkOrNot also accepts as a started day.
                        if (json.getString("status").equalsIgnoreCase("P")) {
                            content.put("is_started_working", "1");
                        } else {
                            content.put("is_started_working", "0");
                        }

                        if (json.has("firm_name")) {
                            content.put("firm_name", json.getString("firm_name"));
                        }

                        // Updates the day's noon-keyed row, and inserts one when none matched, so
                        // importing the same day again changes the existing row.
                        updateRow = db.update("login_today_status", content, "TimeStamp=?", new String[]{json.getString("date") + " 12:00:00"});
                        ContentValues content_foruserID = new ContentValues();
                        if (updateRow == 0) {

                            long workID = db.insert("login_today_status", null, content);
                            content_foruserID.put("Work_id", workID);
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Returns "is_seen,is_mandatory" from the first feed_settings row for the action and division,
     * or "1,1" when none matches. It opens its own helper to do so.
     */
    public static String getDataFeedbackSettings(String divisionId, String serviec_name, Activity activity) {
        DataBaseHelper dataBaseHelper = new DataBaseHelper(activity);
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();
        String feedback_settings = "select * from feed_settings where action=? and division=?";
        Cursor cursor = db.rawQuery(feedback_settings, new String[]{String.valueOf(serviec_name), String.valueOf(divisionId)});
        if (cursor.moveToFirst()) {
            Log.d("getDataFeedbackSettings", serviec_name + ",," + cursor.getColumnIndex("is_seen") + ",," + cursor.getString(cursor.getColumnIndex("is_mandatory")));
            String result = (cursor.getString(cursor.getColumnIndex("is_seen"))) + "," + (cursor.getString(cursor.getColumnIndex("is_mandatory")));
            cursor.close();
            db.close();
            return result;
        }
        cursor.close();
        db.close();
        return "1,1";
    }

    /**
     * Same lookup as emp_data below but builds fragments.Employee objects. An optional "ALL" entry
     * with id "0" comes first, followed by the matching employees sorted by username.
     */
    public ArrayList<com.belnonia.fragments.Employee> emp_data_(String assignd_empid_by_api, String fmcg_user_id, boolean addAll) {
        ArrayList<com.belnonia.fragments.Employee> emp_data = new ArrayList<>();
        try {
            String[] assined_ids = assignd_empid_by_api.split(",");
            String ids = null;
            for (int overall_count = 0; overall_count < assined_ids.length; overall_count++) {
                if (overall_count == 0) {
                    ids = "?";


                } else {
                    ids = ids + "," + "?";
                }

            }
            if (addAll) {
                emp_data.add(new com.belnonia.fragments.Employee("ALL", "0", 0,0));
            }
            String query = "SELECT * from all_mrs WHERE emp_id" + " in(" + ids + ") ORDER BY username";
            Cursor cursor = getReadableDatabase().rawQuery(query, assined_ids);
            if (cursor.moveToFirst()) {
                do {
                    com.belnonia.fragments.Employee employee = new com.belnonia.fragments.Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id")), Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0);
                    emp_data.add(employee);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }

        return emp_data;
    }

    /**
     * With addAll, "ALL" with id "0" leads the list. A non-numeric user_id stops the list at that
     * row, and the catch returns what was built.
     */
    public ArrayList<Employee> emp_data(String assignd_empid_by_api, String fmcg_user_id, boolean addAll) {
        ArrayList<Employee> emp_data = new ArrayList<>();
        try {
            String[] assined_ids = assignd_empid_by_api.split(",");
            String ids = null;
            for (int overall_count = 0; overall_count < assined_ids.length; overall_count++) {
                if (overall_count == 0) {
                    ids = "?";


                } else {
                    ids = ids + "," + "?";
                }

            }
            if (addAll) {
                emp_data.add(new Employee("ALL", "0", 0, 0));
            }
            String query = "SELECT * from all_mrs WHERE emp_id" + " in(" + ids + ") ORDER BY username";
            Cursor cursor = getReadableDatabase().rawQuery(query, assined_ids);
            if (cursor.moveToFirst()) {
                do {
                    Employee employee = new Employee(cursor.getString(cursor.getColumnIndex("username")), cursor.getString(cursor.getColumnIndex("emp_id")), Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))), 0);
                    emp_data.add(employee);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }

        return emp_data;
    }

    /**
     * Turns yyyy-MM-dd HH:mm:ss into hh:mm aa dd MMM ,yyyy, time first. Unparseable text is
     * returned unchanged.
     */
    public static String convert_datetime_short_form(String datetime) {
        SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa dd MMM ,yyyy");

        try {
            return format.format(objSDF.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
    }

    /**
     * Same input as above, rendered as hh:mm a dd,MMM ,yyyy. Unparseable text is returned
     * unchanged.
     */
    public static String convert_date_short_form_month_year_time(String datetime) {
        SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a dd,MMM ,yyyy");

        try {
            return format.format(objSDF.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return datetime;
        }
    }


    /**
     * Joins the day's deviated and planned client ids, deviated first, without duplicates.
     * Deviated "4,7" and planned "7,9" give "4,7,9". A missing or "0" list adds nothing, and "0"
     * is returned when both are empty.
     */
    public String getTourForTheDate_cdevi(String currentDate) {
        String clientIds = "", deviatedClientIds = "";
        List<String> clientId = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM bribeno WHERE visit_date=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(currentDate)});
        if (c.moveToFirst()) {
            do {
                deviatedClientIds = c.getString(c.getColumnIndex("client_ids_deviated"));
                clientIds = c.getString(c.getColumnIndex("client_ids"));
            } while (c.moveToNext());
        } else {
            deviatedClientIds = "0";
            clientIds = "0";
        }
        if (deviatedClientIds == null || deviatedClientIds.equalsIgnoreCase("")) {
            deviatedClientIds = "0";
        }
        if (clientIds == null || clientIds.equalsIgnoreCase("")) {
            clientIds = "0";
        }
        if (!deviatedClientIds.equalsIgnoreCase("0")) {
            String[] splitDeviatedClientIds = deviatedClientIds.split(",");
            String deviId = "";
            for (String s : splitDeviatedClientIds) {
                deviId = s;
                if (deviId != null && !clientId.contains(deviId) && !deviId.isEmpty() && !deviId.equalsIgnoreCase("")) {
                    clientId.add(deviId);
                }
            }
        }
        if (!clientIds.equalsIgnoreCase("0")) {

            String[] splitClientIds = clientIds.split(",");
            String id = "";
            for (String value : splitClientIds) {
                id = value;
                if (id != null && !clientId.contains(id) && !id.isEmpty() && !id.equalsIgnoreCase("")) {
                    clientId.add(id);
                }
            }
        }
        c.close();
        db.close();
        if (clientId.size() > 0) {
            Log.d("tourCityDevi", TextUtils.join(",", clientId));
            return TextUtils.join(",", clientId);
        } else {
            return "0";
        }
    }

    /**
     * The day's skipped client ids without duplicates, in first-seen order: "3,3,5" gives "3,5".
     * Returns "0" when there are none.
     */
    public String getTourForTheDate_skipped(String currentDate) {
        String skippedIds = "";
        List<String> clientId = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM bribeno WHERE visit_date=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(currentDate)});
        if (c.moveToFirst()) {
            do {
                skippedIds = c.getString(c.getColumnIndex("skipped_ids"));
            } while (c.moveToNext());
        } else {
            skippedIds = "0";
        }
        if (skippedIds == null || skippedIds.equalsIgnoreCase("")) {
            skippedIds = "0";
        }
        if (!skippedIds.equalsIgnoreCase("0")) {
            String[] clientid_skipped = skippedIds.split(",");
            String clientId_skipped = "";
            for (String s : clientid_skipped) {
                clientId_skipped = s;
                if (clientId_skipped != null && !clientId.contains(clientId_skipped) && !clientId_skipped.isEmpty() && !clientId_skipped.equalsIgnoreCase("")) {
                    clientId.add(clientId_skipped);
                }
            }
        }

        c.close();
        db.close();
        if (clientId.size() > 0) {
            Log.d("tourCityDevi", "Skipped " + TextUtils.join(",", clientId));
            return TextUtils.join(",", clientId);
        } else {
            return "0";
        }
    }


}
