package com.belnonia;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's single SQLite file and builds every table in it. Each CREATE string is used only
 * by onCreate, so editing one changes the schema of new installs only; a database that already
 * exists keeps the tables it was built with.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The IF NOT EXISTS tables can be created again on a database that already has them and
	 * nothing happens. The plain CREATE TABLE strings below throw if their table already exists.
	 */
	String CREATE_TABLE_SCHEME_PRODUCT = "CREATE TABLE IF NOT EXISTS scheme_product" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id TEXT DEFAULT '' ," +
			"scheme_id TEXT DEFAULT '' ," +
			"drug_id TEXT DEFAULT '' ," +
			"drug_name TEXT DEFAULT '')";
	String CREATE_TABLE_PRODUCT_GROUP = "CREATE TABLE IF NOT EXISTS product_group" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id TEXT DEFAULT '' ," +
			"group_name TEXT DEFAULT '' ," +
			"group_category TEXT DEFAULT '' )";

	String CREATE_TABLE_POST_CALL_COMMENT = "CREATE TABLE IF NOT EXISTS post_call_comment" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id TEXT DEFAULT '' ," +
			"comment TEXT DEFAULT '' ," +
			"follow_up_template INTEGER DEFAULT 0 )";

	String CREATE_TABLE_FIRM_OUTLET = "CREATE TABLE IF NOT EXISTS firm_outlet" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id TEXT ," +
			"name TEXT ," +
			"level TEXT ," +
			"is_business TEXT )";

	String CREATE_TABLE_TEST_TYPOLOGY = "CREATE TABLE IF NOT EXISTS test_typology" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"typology_id TEXT ," +
			"typology_name TEXT )";

	/**
	 * The table is named stages, not visit_stages. Its weight column is 0 for rows inserted
	 * without one.
	 */
	String CREATE_TABLE_VISIT_STAGES = "CREATE TABLE stages" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"stage TEXT ," +
			"weight INTEGER DEFAULT 0 ," +
			"server_id INTEGER )";

	private String CREATE_TABLE_PRODUCT_INDICATION = "CREATE TABLE product_indication(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
			"product_id INTEGER,indication TEXT,product_name TEXT)";

	private String CREATE_TABLE_INCHARGE_TYPE = "CREATE TABLE incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER,type TEXT)";

	private String CREATE_TABLE_HOSPITAL_CLASS = "CREATE TABLE hospital_class(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id INTEGER,name TEXT)";

	private String CREATE_TABLE_HOSPITALCATEGORY = "CREATE TABLE hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id INTEGER,hospital_category_name TEXT)";

	private String CREATE_TABLE_HOSPITAL_SPECIALITY = "CREATE TABLE hospital_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"server_id INTEGER,division_id INTEGER,speciality_name TEXT)";

	/**
	 * dead_line is text, and it holds '0' when a row is inserted without it.
	 */
	private String CREATE_TABLE_BACK_DATE_VISIT= "CREATE TABLE back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT,emp_id INTEGER,visit_date TEXT,dead_line TEXT DEFAULT '0')";

	private String CREATE_TABLE_MODE_OF_TRAVEL = "CREATE TABLE modes_of_travel(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id INTEGER," +
			"is_active INTEGER,mode TEXT)";

	private String CREATE_TABLE_SAMPLE_DISTRIBUTION= "CREATE TABLE sample_distribution(id INTEGER PRIMARY KEY AUTOINCREMENT,product_id INTEGER,balance INTEGER," +
			"client_id INTEGER)";

	private String CREATE_TABLE_ROUTE = "CREATE TABLE route_cities(id INTEGER PRIMARY KEY AUTOINCREMENT," +
			"route_id INTEGER,route TEXT,cities TEXT,fares TEXT,from_city TEXT,to_city TEXT,distance TEXT)";

	/**
	 * week1 to week6 allow a month to touch six calendar weeks. For example, a 31-day month that
	 * starts on a Saturday spans six Sunday-to-Saturday weeks.
	 */
	private String CREATE_TABLE_WEEKS ="CREATE TABLE week_master(id INTEGER PRIMARY KEY AUTOINCREMENT,month TEXT,year INTEGER,week1 TEXT,week2 TEXT," +
			"week3 TEXT,week4 TEXT,week5 TEXT,week6 TEXT)";

	private String CREATE_CLIENT_VISIT_FREQUENCY = "CREATE TABLE visit_frequency(id INTEGER PRIMARY KEY AUTOINCREMENT,client_id INTEGER," +
			"emp_id INTEGER,server_id INTEGER,count INTEGER)";

	String CREATE_TABLE_PRESENTATION_LOGS = "CREATE TABLE presentation_logs" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "visit_id TEXT," + "log_data TEXT," + "is_sync TEXT,"+ "pres_id TEXT," + "server_id TEXT)";
	String CREATE_TABLE_EVENT = "CREATE TABLE events" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "datecreated TEXT,"+ "event TEXT)";

	String CREATE_TABLE_WALl_GROUP_MSG = "CREATE TABLE group_msgs" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "from_id TEXT,"+ "name TEXT,"
			+ "msg TEXT,"+ "timestamp TEXT," + "group_id TEXT)";

	String CREATE_TABLE_WALL_groups = "CREATE TABLE groups" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "group_name TEXT,"
			+ "status TEXT," + "privacy TEXT," + "ug_id TEXT," + "ticker_group TEXT," + "group_id TEXT)";

	String CREATE_TABLE_WALL_MSG_TABLE = "CREATE TABLE wall_msg" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Fromid TEXT,"
			+ "toid TEXT," + "timestamp TEXT," + "Message TEXT)";;

	String CREATE_TABLE_WALL_USER = "CREATE TABLE wall_user" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Name TEXT,"
			+ "Uid TEXT," + "ticker TEXT," + "role TEXT," + "division_id TEXT," + "Email TEXT)";

	String CREATE_TABLE_WALL_USER_ADMIN = "CREATE TABLE wall_user_admin" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Name TEXT,"
			+ "Uid TEXT," + "ticker TEXT," + "role TEXT," + "division_id TEXT," + "Email TEXT)";

	String CREATE_TABLE_NOTIFICATION = "CREATE TABLE notification" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Message TEXT,"
			+ "Visit_id TEXT," + "date TEXT," + "type TEXT)";

	String CREATE_TABLE_SYNC = "CREATE TABLE last_sync" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "TimeStamp TEXT)";

	String CREATE_TABLE_First_login = "CREATE TABLE first_login" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "first_login TEXT)";

	String CREATE_TABLE_LOG = "CREATE TABLE change_log" + "(id INTEGER PRIMARY KEY AUTOINCREMENT," + "Work_id TEXT," + "Action TEXT,"
			+ "order_form_data TEXT," + "Is_Sync TEXT," + "dateCreated TEXT," + "lastupdated TEXT)";

	String CREATE_TABLE_LOCATION_ping = "CREATE TABLE location_ping" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "latitude REAL," + "longitude REAL," + "gps_latitude REAL," + "gps_longitude REAL," +"network_latitude REAL," +
			"network_longitude REAL,"+"mnc TEXT," +"mcc TEXT,"+"lac TEXT,"+"cell_id TEXT,"+ "TimeStamp TEXT," + "status TEXT," + "source TEXT," +
			"Is_Sync TEXT," + "time_of_location TEXT)";
	/**
	 * This has every column of location_ping plus the network time, accuracy, airplane, SIM and
	 * mock-location fields. A row copied from location_ping therefore fits here, but a row from
	 * here does not fit in location_ping.
	 */
	String CREATE_TABLE_LOCATION_ping_On_change = "CREATE TABLE location_ping_on_change" + "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "latitude REAL," + "longitude REAL," + "gps_latitude REAL," + "gps_longitude REAL," +"network_latitude REAL," +
			"network_longitude REAL,"+"mnc TEXT," +"mcc TEXT,"+"lac TEXT,"+"cell_id TEXT,"+ "TimeStamp TEXT," + "status TEXT," + "source TEXT," +
			"Is_Sync TEXT," + "time_of_location TEXT,"
			 + "time_of_location_network TEXT," + "gps_accuracy TEXT DEFAULT '0'," + "is_after_date_event TEXT DEFAULT '0',"+
			"loc_accuracy_gps TEXT DEFAULT '0'," + "loc_accuracy_network TEXT DEFAULT '0',"+"loc_time_gps TEXT DEFAULT '0',"+
			"is_online TEXT ,"+"sim_state TEXT ,"+"is_airplane TEXT,"+"is_mock_location INTEGER DEFAULT 0)";


	/**
	 * Flags in this table are mixed. is_deleted and top5 are TEXT defaulting to '0', while
	 * is_for_me, is_for_team and is_for_all are INTEGER defaulting to 0. Keep the stored type when
	 * writing them.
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
	 * The table name is spelled Workoder_today, and queries must use that spelling. Most added
	 * columns default to '0' rather than null. Two exceptions: is_sync defaults to '1' and source
	 * defaults to 'NA', so a row inserted without them already carries those values.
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
			+ "is_back_date INTEGER DEFAULT 0,"+"back_date TEXT DEFAULT '0',"+"is_mock_location INTEGER DEFAULT 0,"
 			+ "is_group_call INTEGER DEFAULT 0,"+"group_call_meta_data TEXT ,"+"group_order_no TEXT ," +
			"audit_report TEXT ," + "checkin_address_id TEXT '' )";




	String CREATE_FEEDBACK_SETTINGS = "CREATE TABLE feed_settings"+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "action TEXT,"+ "id_server TEXT," +"division TEXT,"+"is_seen TEXT,"+"is_mandatory TEXT)";

	String CREATE_TABLE_HOSPITAL_DEPARTMENTS = "CREATE TABLE hospital_departments"+ "(id INTEGER PRIMARY KEY AUTOINCREMENT,"+
			"hospital_id INTEGER, "+"incharge_type_id INTEGER DEFAULT 0 ,"+"incharge_type TEXT, "+ "name TEXT, "+"designation TEXT ,"+
			"contact_number TEXT ,"+"email_id TEXT ,"+"department_id INTEGER DEFAULT 0 )";

	/**
	 * The database is stored under the file name cuztomise_pharma.db. Changing the name opens a
	 * new, empty database instead of the existing one. Version 158 is stored in that file.
	 * SQLiteOpenHelper runs onCreate only when no database exists yet, and calls onUpgrade when
	 * the stored version is lower than this number.
	 */
	public DataBaseHelper(Context context) {
		super(context, "cuztomise_pharma.db", null, 158);
	}

	/**
	 * SQLiteOpenHelper runs this inside one transaction. If any execSQL throws, nothing here is
	 * kept and opening the database fails, so one bad CREATE string breaks fresh installs
	 * completely.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Order matters only where a later statement touches an earlier table. Both tables seeded
		// below are created before their insert.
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
		// Seeds one row each in first_login and Syncflag, both with the value "0". Code that reads
		// these tables can therefore expect a row to exist from the first open. db.insert returns
		// -1 instead of throwing on failure, so a failed seed does not abort creation.
		ContentValues values = new ContentValues();
		values.put("first_login", "0");
		db.insert("first_login", null, values);
		// Clearing stops the first_login key from being carried into the Syncflag row.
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
		db.execSQL(CREATE_TABLE_INCHARGE_TYPE);
		db.execSQL(CREATE_TABLE_HOSPITALCATEGORY);
		db.execSQL(CREATE_TABLE_HOSPITAL_SPECIALITY);
		db.execSQL(CREATE_TABLE_HOSPITAL_CLASS);
		db.execSQL(CREATE_TABLE_PRODUCT_INDICATION);
		db.execSQL(CREATE_TABLE_HOSPITAL_DEPARTMENTS);
		// stages uses plain CREATE TABLE. Running this statement against a database that already
		// has the table throws, unlike the IF NOT EXISTS tables.
		db.execSQL(CREATE_TABLE_VISIT_STAGES);
	}
}
