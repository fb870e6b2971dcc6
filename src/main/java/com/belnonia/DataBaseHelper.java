package com.belnonia;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper for cuztomise_pharma.db. It holds the table names used across the package and the
 * CREATE statements for part of the schema.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper compares this with the version stored in the database file. A higher value
     * makes existing installs run onUpgrade, and a lower one runs onDowngrade, which throws by
     * default. Only ever raise it.
     */
    private static final int DATABASE_VERSION = 158;
    /**
     * Each TABLE_ value is the table name stored on the device. Changing one makes code look for a
     * new table while existing rows stay under the old name. SQLite matches table names
     * case-insensitively, so "Client" and "client" name the same table.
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
     * Matches the "id INTEGER PRIMARY KEY AUTOINCREMENT" column in every CREATE statement in this
     * class. With AUTOINCREMENT, an id is not reused after its row is deleted.
     */
    private static final String KEY_ID = "id";

    static final String TABLE_HEAD = "head";

    public static final String TABLE_CITY = "city";
    public static final String TABLE_COUNTRY = "country";

    public static final String TABLE_LOG_DATA = "log_data";
    public static final String TABLE_CRASH = "crash_report";

    static final String TABLE_FIRST_NOTIFICATION = "notification";
    static String TABLE_MESSAGE = "wall_message";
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

    /**
     * Name of the database file. A different value opens a new, empty file and leaves existing
     * data in the old one.
     */
    static final String DATABASE_NAME = "cuztomise_pharma.db";

    static String TABLE_LAST_CHAT = "last_chat";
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

    public static final String TABLE_FIRST_LOGin = "first_login";
    public static final String TABLE_EXPENSE_REASON = "expense_claim_reason";
    public static final String TABLE_RECHARGE = "recharge_history";

    /**
     * "order_detail" here and "order_details" in TABLE_ORDER_DETAILS are two separate tables whose
     * names differ by one letter.
     */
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
    public static final String TABLE_WORKORDER_TODAY = "Workoder_today";
    public static final String TABLE_category_values = "category_values";

    SQLiteDatabase dbcommon;

    /**
     * IF NOT EXISTS turns this into a no-op when the table already exists, so it can be rerun
     * without error. It also means it never adds new columns to an existing table.
     */
    String CREATE_TABLE_PRODUCT_GROUP = "CREATE TABLE IF NOT EXISTS product_group(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ," +
            "group_name TEXT DEFAULT '' ,group_category TEXT DEFAULT '' )";

    String CREATE_TABLE_SCHEME = "CREATE TABLE IF NOT EXISTS scheme(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ,scheme_name TEXT DEFAULT '' ," +
            "start_date TEXT DEFAULT '' ,end_date TEXT DEFAULT '' ,scheme_quantity TEXT DEFAULT '' ,no_of_free_items TEXT DEFAULT '' ,is_active TEXT DEFAULT '' )";

    /**
     * The empty default for scheme_id is split across the two literals. "DEFAULT '" ends this
     * piece and "' ,drug_id" starts the next, so the joined SQL reads DEFAULT ''. Edit both halves
     * together.
     */
    String CREATE_TABLE_SCHEME_PRODUCT = "CREATE TABLE IF NOT EXISTS scheme_product(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ,scheme_id TEXT DEFAULT '" +
            "' ,drug_id TEXT DEFAULT '' ,drug_name TEXT DEFAULT '')";

    String CREATE_TABLE_POST_CALL_COMMENT = "CREATE TABLE IF NOT EXISTS post_call_comment(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ," +
                    "comment TEXT DEFAULT '' ,follow_up_template INTEGER DEFAULT 0 )";

    String CREATE_TABLE_DRUG_MARGIN = "CREATE TABLE IF NOT EXISTS drug_margin(id INTEGER PRIMARY KEY AUTOINCREMENT,dm_id TEXT DEFAULT '' ,drug_id TEXT DEFAULT '' ," +
            "outlet_type_id TEXT DEFAULT '' ,margin TEXT DEFAULT '' ,is_pts TEXT DEFAULT '' ,is_ptr TEXT DEFAULT '' )";

    /**
     * Columns with DEFAULT '' read back as an empty string, not null, when an insert omits them.
     * is_sync starts at 0 for every new row.
     */
    String CREATE_TABLE_ORDER_DETAILS = "CREATE TABLE IF NOT EXISTS order_details(id INTEGER PRIMARY KEY AUTOINCREMENT,app_order_id TEXT DEFAULT '' ," +
            "order_id TEXT DEFAULT '' ,order_data TEXT DEFAULT '' ,outlet_type_id TEXT DEFAULT '' ,status TEXT DEFAULT '' ,app_id TEXT DEFAULT '' ," +
            "customer_code TEXT DEFAULT '' ,institute_code TEXT DEFAULT '' ,is_doctor TEXT DEFAULT '' ,melvero_id TEXT DEFAULT '' ," +
            "associated_chemist_id TEXT DEFAULT '' ,associated_chemist_name TEXT DEFAULT '' ,emails TEXT DEFAULT '' ," +"associated_melvero_id TEXT DEFAULT '' ," +
            "associated_melvero_name TEXT DEFAULT '' ,send_to_seniors TEXT DEFAULT ''," +
            "file_data TEXT DEFAULT '' ,sign_data TEXT DEFAULT '' ," +
        "is_sync INTEGER DEFAULT 0 ,created_date TEXT DEFAULT '')";

    /**
     * call_objective_id defaults to the string '0', while every other column here defaults to ''.
     */
    String CREATE_TABLE_FIRM_WORKORDER = "CREATE TABLE IF NOT EXISTS firm_workorder(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ,app_id TEXT DEFAULT '' ,client_id TEXT DEFAULT '' ," +
            "empids TEXT DEFAULT '' ,mr_latlon_from TEXT DEFAULT '' ,mr_latlon_from_address TEXT DEFAULT '' ,start_date TEXT DEFAULT '' ,status TEXT DEFAULT '' ,pref_start_time TEXT DEFAULT '' ,pref_end_time TEXT DEFAULT '' ," +
            "type TEXT DEFAULT '' ,other_notes TEXT DEFAULT '' ,address TEXT DEFAULT '' ,firm_latitude TEXT DEFAULT '' ,firm_longitude TEXT DEFAULT '' ," +
            "firm_address TEXT DEFAULT '' ,is_checkin_anyways TEXT DEFAULT '' ,promoted_drugs TEXT DEFAULT '' ,accompanied_by_ids TEXT DEFAULT '' ,is_back_date TEXT DEFAULT '' ,back_date TEXT DEFAULT '' ," +
            "created_date TEXT DEFAULT '' ,created_by TEXT DEFAULT '' ,img_attachment TEXT DEFAULT '' ,is_mock_location TEXT DEFAULT '' ,checkout_latlong TEXT DEFAULT '' ," +
            "checkout_address TEXT DEFAULT '' ,gift_data TEXT DEFAULT '' ,call_objective_id TEXT DEFAULT '0' ,call_objective_remark TEXT DEFAULT '' ,follow_up_date TEXT DEFAULT '' )";
    /**
     * No DEFAULT clauses here, so columns omitted on insert are stored as NULL and
     * Cursor.getString returns null for them.
     */
    String CREATE_TABLE_FIRM_OUTLET = "CREATE TABLE IF NOT EXISTS firm_outlet(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT ,name TEXT ," +
            "level TEXT ,is_business TEXT )";
    /**
     * Only center_type has a default (0). The other columns are NULL unless the insert sets them.
     */
    String CREATE_TABLE_SAMPLE_CENTER = "CREATE TABLE IF NOT EXISTS sample_collection_center(id INTEGER PRIMARY KEY AUTOINCREMENT,center_id TEXT ,center_code TEXT ,center_name TEXT ,center_address TEXT ,zone_id TEXT ,city TEXT ,center_type INTEGER DEFAULT 0 ,category TEXT )";

    String CREATE_TABLE_SAMPLE_PICKUP_DROP = "CREATE TABLE IF NOT EXISTS sample_pickup_drop(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT ,center_id TEXT ,zone_id TEXT ,center_name TEXT ,category TEXT ,transaction_type INTEGER DEFAULT 0 ,latitude TEXT ,longitude TEXT ," +
            "contact_person TEXT ,contact_number TEXT ,remark TEXT ,lab_no TEXT ,sample_from TEXT ,patient_details TEXT ,drop_nikshay_id TEXT ,file_path TEXT ,signature_details TEXT ,datetime TEXT ,is_sync INTEGER DEFAULT 0 )";

    String CREATE_TABLE_TEST_TYPOLOGY = "CREATE TABLE IF NOT EXISTS test_typology(id INTEGER PRIMARY KEY AUTOINCREMENT,typology_id TEXT ,typology_name TEXT )";

    String CREATE_TABLE_PATIENT_DETAILS = "CREATE TABLE IF NOT EXISTS patient_details(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT ,pickup_drop_id TEXT ,sample_server_id TEXT ,datetime TEXT ,patient_name TEXT ,nikshay_id TEXT ," +
            "age TEXT ,gender TEXT ,contact_no TEXT ,address TEXT ,typology_id TEXT ,typology_name TEXT ,sample_type TEXT ,test_type TEXT ,is_drop TEXT ," +
            "transaction_type INTEGER DEFAULT 0 ,sample_transaction TEXT ,is_sync INTEGER DEFAULT 0 )";

    /**
     * From here on the statements use plain CREATE TABLE without IF NOT EXISTS. Running one
     * against a database that already has that table throws SQLiteException, so run them only
     * where the table is absent.
     */
    String CREATE_TABLE_VISIT_STAGES = "CREATE TABLE stages(id INTEGER PRIMARY KEY AUTOINCREMENT,stage TEXT ,weight INTEGER DEFAULT 0 ,server_id INTEGER )";

    private String CREATE_TABLE_PRODUCT_INDICATION = "CREATE TABLE product_indication(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
             "product_id INTEGER,indication TEXT,product_name TEXT)";
    private String CREATE_TABLE_INCHARGE_TYPE = "CREATE TABLE incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
             "type TEXT)";
    private String CREATE_TABLE_HOSPITAL_CLASS = "CREATE TABLE hospital_class(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
            "name TEXT)";
    private String CREATE_TABLE_HOSPITALCATEGORY = "CREATE TABLE hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER,hospital_category_name TEXT)";
    private String CREATE_TABLE_HOSPITAL_SPECIALITY = "CREATE TABLE hospital_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER,division_id INTEGER,speciality_name TEXT)";
    /**
     * dead_line has TEXT affinity, so its default is the string '0', not the integer 0.
     */
    private String CREATE_TABLE_BACK_DATE_VISIT = "CREATE TABLE back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT,emp_id INTEGER,visit_date TEXT,dead_line TEXT DEFAULT '0')";
    private String CREATE_TABLE_MODE_OF_TRAVEL = "CREATE TABLE modes_of_travel(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER,is_active INTEGER,mode TEXT)";
    private String CREATE_TABLE_SAMPLE_DISTRIBUTION = "CREATE TABLE sample_distribution(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "product_id INTEGER,balance INTEGER,client_id INTEGER)";
    private String CREATE_TABLE_ROUTE = "CREATE TABLE route_cities(id INTEGER PRIMARY KEY AUTOINCREMENT,route_id INTEGER," +
            "route TEXT,cities TEXT,fares TEXT,from_city TEXT,to_city TEXT,distance TEXT)";
    /**
     * back_date, department_json and department_json_feedback default to the text '0', while
     * is_back_date and is_followup_visit default to the integer 0. Queries must use column names
     * such as inchrage_address_latitude exactly as spelled here.
     */
    private String CREATE_TABLE_OT_PURCHASE_WORKORDER = "CREATE TABLE ot_purchase_workorder(id INTEGER PRIMARY KEY AUTOINCREMENT,incharge_id INTEGER," +
            "status INTEGER,visit_date TEXT,server_id_workorder TEXT DEFAULT '0',checkin_time TEXT,checkout_time TEXT,checkin_latitude TEXT," +
            "checkout_latitude TEXT,remark TEXT,incharge_address TEXT,inchrage_address_latitude TEXT,inchrage_address_longitude TEXT," +
            "date_created TEXT,working_with TEXT,app_id TEXT,promoted_drugs TEXT,is_back_date INTEGER DEFAULT 0,back_date TEXT DEFAULT '0',department_json TEXT DEFAULT '0',department_json_feedback TEXT DEFAULT '0',is_followup_visit INTEGER DEFAULT 0 ,audit_report TEXT ," +
            "attachment TEXT DEFAULT '',is_mock TEXT DEFAULT '0')";
    /**
     * Several pieces of this statement begin with the comma that separates columns. A piece added
     * between them must also begin or end with a comma, or two column definitions run together.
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
     * If each weekN column holds one calendar week of the month, six are enough. A 31-day month
     * that starts on the last day of a week spans 1 + 28 + 2 days over six weeks.
     */
    private String CREATE_TABLE_WEEKS = "CREATE TABLE week_master(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "month TEXT,year INTEGER,week1 TEXT,week2 TEXT,week3 TEXT,week4 TEXT,week5 TEXT,week6 TEXT)";
    private String CREATE_CLIENT_VISIT_FREQUENCY = "CREATE TABLE visit_frequency(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "client_id INTEGER,emp_id INTEGER,server_id INTEGER,count INTEGER)";

    String CREATE_TABLE_OUTLETS = "CREATE TABLE outlets(id INTEGER PRIMARY KEY AUTOINCREMENT,firm_name TEXT," +
            "firm_id INTEGER,contact_number TEXT,address TEXT,city TEXT,type TEXT,outlet_type_id INTEGER," +
            "is_approved INTEGER,dist_id INTEGER,dist_email TEXT,stck_email TEXT,customercode TEXT,institutioncode TEXT," +
            "contact_person TEXT,zone_name TEXT,division_name TEXT,assigned_email TEXT,latitude TEXT," +
            "longitude TEXT,zone_id TEXT,assigned_to_string TEXT,assigned_to_name TEXT,client_assigned TEXT," +
            "firm_code TEXT,division_id TEXT,emp_id TEXT,dob TEXT,gstin TEXT,dl_no TEXT,img_array TEXT ," +
            "assigned_outlet_type_id TEXT DEFAULT '' ,beat_id TEXT DEFAULT '' ,beat_name TEXT DEFAULT '' ,additional_field TEXT DEFAULT '' )";

    String CREATE_TABLE_PRODUCT_PRESENTATION = "CREATE TABLE product_presentation(id INTEGER PRIMARY KEY AUTOINCREMENT,pres_id TEXT," +
            "pres_name TEXT,description TEXT,date_created TEXT,product_id TEXT,table_presentation_id TEXT," +
            "presentation_type TEXT,presentation_type_value TEXT,is_downloaded INTEGER DEFAULT 0)";

    /**
     * position has no default and stays NULL unless set, while is_downloaded starts at 0.
     */
    String CREATE_TABLE_PRESENTATION_IMAGES = "CREATE TABLE presentation_images(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT,pres_id TEXT,local_path TEXT," +
            "server_path TEXT,is_downloaded INTEGER DEFAULT 0,file_name TEXT,media_id TEXT,position INTEGER ,media_type TEXT)";

    /**
     * is_sync is TEXT here, unlike the INTEGER is_sync in other tables. A stored 1 comes back as
     * "1" from getString, and getInt still returns 1.
     */
    String CREATE_TABLE_PRESENTATION_LOGS = "CREATE TABLE presentation_logs(id INTEGER PRIMARY KEY AUTOINCREMENT,visit_id TEXT,log_data TEXT,is_sync TEXT,pres_id TEXT," +
            "server_id TEXT)";
}
