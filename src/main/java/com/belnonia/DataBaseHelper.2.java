package com.belnonia;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table names and the SQL statements that create the local SQLite tables.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	
    /**
     * CREATE_TABLE_LAST_CHAT concatenates this value when an instance is built, so the table is
     * created under whatever name this holds then. Any other code naming the table has to use the
     * same value.
     */
    static String TABLE_LAST_CHAT = "last_chat";
    
    /**
     * CREATE_TABLE_WALl_MSG reads this value the same way: its table name is fixed from this field
     * when an instance is constructed.
     */
    static String TABLE_MESSAGE = "wall_message";

	/**
	 * None of these statements uses IF NOT EXISTS, so running one against a database that already
	 * holds the table raises an SQLite error. Each is only for a database that lacks that table.
	 * With AUTOINCREMENT, SQLite never reuses the id of a deleted row, so local ids only grow.
	 */
	String CREATE_CLIENT_ATTACHMENT = "CREATE TABLE client_attachment(id INTEGER PRIMARY KEY AUTOINCREMENT,file_attachment TEXT,client_id TEXT,server_id TEXT,img_name_server TEXT,position INTEGER DEFAULT 0)";
	String CREATE_TABLE_COUNTRY = "CREATE TABLE country(id INTEGER PRIMARY KEY AUTOINCREMENT,country_id INTEGER ,state_name TEXT )";
	/**
	 * prompt_flag defaults to 1, unlike most flags here, which default to 0. An insert that leaves
	 * it out stores 1.
	 */
	String CREATE_TABLE_CALL_OBJECTIVES = "CREATE TABLE call_objectives(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT ,server_id INTEGER, abbr TEXT ,prompt_flag INTEGER DEFAULT 1)";
	/**
	 * is_doctor also defaults to 1, so omitting it from an insert stores 1, not 0.
	 */
	String CREATE_PROMO_GIVEN = "CREATE TABLE promo_given(id INTEGER PRIMARY KEY AUTOINCREMENT,id_server TEXT,client_id TEXT,name TEXT,quantity TEXT,work_id TEXT,promo_id TEXT,is_doctor INTEGER DEFAULT 1)";
	String CREATE_PROMO = "CREATE TABLE promo_gift(id INTEGER PRIMARY KEY AUTOINCREMENT,id_server TEXT,division_id TEXT,division_name TEXT,name TEXT,quantity TEXT,is_active TEXT,lastupdated_at TEXT,employee_id TEXT,employee_name TEXT,remaining TEXT)";
	/**
	 * client_ids, speciality, category and product default to the text '0', so an insert that
	 * omits them reads back "0" rather than null.
	 */
	String CREATE_TABLE_CAMPAIGN = "CREATE TABLE campaign(id INTEGER PRIMARY KEY AUTOINCREMENT, server_id INTEGER ,date_range TEXT,from_date TEXT,to_date TEXT,date_created TEXT,is_active INTEGER DEFAULT 0,objective TEXT ,details TEXT,client_ids TEXT DEFAULT '0',speciality TEXT DEFAULT '0',category TEXT DEFAULT '0',product TEXT DEFAULT '0')";
	String CREATE_TABLE_TABLE_EXPENSE_REASON = "CREATE TABLE expense_claim_reason(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,is_unlocked INTEGER DEFAULT 0,unlocked_by INTEGER DEFAULT 0,reason TEXT DEFAULT '0',datetime_submited TEXT DEFAULT '0',datetime_datetimeunlocked TEXT DEFAULT '0')";
	String CREATE_CLIENT_BEAT = "CREATE TABLE client_beat(id INTEGER PRIMARY KEY AUTOINCREMENT,beat_id TEXT,beat_name TEXT,client_ids TEXT,zone_id TEXT,city TEXT,state TEXT)";

	String CREATE_TABLE_MIN_CALL_DESIGNATION_SUBMIT = "CREATE TABLE min_call_designation_submit(id INTEGER PRIMARY KEY AUTOINCREMENT,date TEXT,is_skipped TEXT DEFAULT '0',reason TEXT DEFAULT '0',datetime TEXT DEFAULT '0')";
	String CREATE_TABLE_MIN_CALL_DESIGNATION = "CREATE TABLE min_call_designation(id INTEGER PRIMARY KEY AUTOINCREMENT,designation TEXT ,user_level TEXT ,Monday TEXT,Tuesday TEXT,Wednesday TEXT,Thursday TEXT,Friday TEXT,Saturday TEXT,Sunday TEXT)";

	String CREATE_TABLE_EMPLOYEE_ATTACHEMENTS = "CREATE TABLE employee_attachments(id INTEGER PRIMARY KEY AUTOINCREMENT,name_of_attachment TEXT ,attachment_file TEXT ,server_id TEXT,is_downloaded TEXT DEFAULT '0')";
	
	String CREATE_TABLE_EMPLOYEE_EDUCATION = "CREATE TABLE employee_education(id INTEGER PRIMARY KEY AUTOINCREMENT,level TEXT ,institute TEXT ,Specialization TEXT ,Score TEXT ,Year TEXT ,start_date TEXT ,end_date TEXT ,server_id TEXT )";
	
	String CREATE_TABLE_EMPLOYEE_WORK_EXPERIANCE = "CREATE TABLE employee_work_experience(id INTEGER PRIMARY KEY AUTOINCREMENT,company_name TEXT ,job_title TEXT ,from_date TEXT ,to_date TEXT ,comment TEXT ,server_id TEXT )";
	
	String CREATE_TTABLE_EMPLOYEE_EMERGENCY_CONTACT = "CREATE TABLE employee_emergency_contact(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,relation TEXT ,contact TEXT ,server_id TEXT )";
	String CREATE_TABLE_EMPLOYEE_BASIC_DETAILS = "CREATE TABLE basic_details(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT ,aadhar_no TEXT ,license_no TEXT ,license_expiry_date TEXT ,Addresstxt TEXT ,ZIP_code INTEGER ,mobile_no TEXT ,mobile_home_no TEXT ,alternate_number TEXT ,email TEXT ,other_email TEXT ,DOB TEXT ,marital_status TEXT ,city TEXT ,state TEXT ,Gender TEXT ,blood_group TEXT,is_profilephoto_updated TEXT DEFAULT '0',path TEXT,code TEXT,date_of_join TEXT)";

	String CREATE_EXPENSES_SUBMIT = "CREATE TABLE expense_submit(id INTEGER PRIMARY KEY AUTOINCREMENT,month INTEGER ,year INTEGER ,half INTEGER ,is_submitted INTEGER ,is_approved INTEGER ,datetime INTEGER )";
	
	
	String CREATE_OPERATOR="CREATE TABLE operators(id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,code TEXT  DEFAULT '0')";
	
	String CREATE_MAX_BUDGET="CREATE TABLE expense_maxbudget(id INTEGER PRIMARY KEY AUTOINCREMENT,maxbudget TEXT DEFAULT '0')";

	String CREATE_TABLE_LOG_DATA = "CREATE TABLE log_data(id INTEGER PRIMARY KEY AUTOINCREMENT,datecreated TEXT,date TEXT,location_status TEXT,source_location TEXT,api_called TEXT,data_sent TEXT,exception TEXT,is_sync TEXT DEFAULT '0',data_inserted_from TEXT DEFAULT '0',response_code TEXT DEFAULT '0',network_type TEXT DEFAULT '0',signal_strength TEXT DEFAULT '0',battery_status TEXT DEFAULT '0',is_airplane_mode INTEGER DEFAULT 0,is_battery_optimisation_enabled INTEGER DEFAULT 0,version_name TEXT DEFAULT '0')";

	String CREATE_TABLE_EVENT="CREATE TABLE events(id INTEGER PRIMARY KEY AUTOINCREMENT,datecreated TEXT,event TEXT)";
	String CREATE_TABLE_RECHARGE_HISTORY = "CREATE TABLE recharge_history(id INTEGER PRIMARY KEY AUTOINCREMENT,ref_id TEXT,amount TEXT,mobile_no TEXT,response_code TEXT,response_status TEXT,transaction_id TEXT,is_updated_to_server TEXT,datecreated TEXT,date TEXT)";

	String CREATE_TABLE_LEAVE_REASONS = "CREATE TABLE leave_reasons(id INTEGER PRIMARY KEY AUTOINCREMENT,leave_id TEXT,leave_reasons TEXT)";
	
	String CREATE_TABLE_DOC_SPECIALITY = "CREATE TABLE doctor_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT,division_id TEXT,division_name TEXT,speciality_name TEXT,group_name TEXT)";

	String CREATE_TABLE_DOC_PRIORITY = "CREATE TABLE doctor_priority(id INTEGER PRIMARY KEY AUTOINCREMENT,priority_id TEXT,priority_name TEXT)";
	

	String CREATE_TABLE_DOC_TYPE = "CREATE TABLE doctor_type(id INTEGER PRIMARY KEY AUTOINCREMENT,type_id TEXT,type_name TEXT)";

	String CREATE_TABLE_DIV_SPE = "CREATE TABLE division_speciality(id INTEGER PRIMARY KEY AUTOINCREMENT,division_id TEXT,division_name TEXT,speciality TEXT,speciality_id TEXT)";

	String CREATE_TABLE_COMMAND_HISTORY = "CREATE TABLE command_history(id INTEGER PRIMARY KEY AUTOINCREMENT,commandexecuted TEXT,timestamp TEXT)";
	String CREATE_TABLE_TOUR_APPROVAL ="CREATE TABLE tour_approval(id INTEGER PRIMARY KEY AUTOINCREMENT,month TEXT,is_sent TEXT DEFAULT '0',is_log_entry_sent TEXT DEFAULT '0')";

	String CREATE_TABLE_DISTRIBUTORS = "CREATE TABLE distributors(id INTEGER PRIMARY KEY AUTOINCREMENT,dist_id TEXT,name TEXT,contact_person TEXT,email TEXT,contact_number TEXT,address TEXT,city TEXT,is_active TEXT,division_ids TEXT,zone_ids TEXT)";
	String CREATE_TABLE_CRASH_REPORT = "CREATE TABLE crash_report(id INTEGER PRIMARY KEY AUTOINCREMENT,timestamp TEXT,date TEXT,path TEXT,devision TEXT,is_sync TEXT)";
	String CREATE_TABLE_SYN_HISTORY = "CREATE TABLE sync_history(id INTEGER PRIMARY KEY AUTOINCREMENT,startTime TEXT,endTime TEXT,is_completed TEXT DEFAULT '0',is_forcestoped TEXT DEFAULT '0',network_type TEXT DEFAULT '0',signal_strength TEXT DEFAULT '0',battery_status TEXT DEFAULT '0',remark TEXT DEFAULT '0',is_sync INTEGER DEFAULT 0,is_airplane_mode INTEGER DEFAULT 0)";
	String CREATE_TABLE_QUALIFICATION = "CREATE TABLE qualification(id INTEGER PRIMARY KEY AUTOINCREMENT,abbrivation TEXT,fullname TEXT,qualification_id TEXT)";
	/**
	 * id here is a plain column, not a key. SQLite keeps its own hidden rowid, accepts duplicate
	 * or NULL ids, and stores the inserted id unchanged, so two quiz rows can share one id.
	 */
	String CREATE_TABLE_quiz = "CREATE TABLE quiz(id INTEGER ,quiz_title TEXT,status TEXT,date_created TEXT,description TEXT,deadline TEXT,file TEXT,is_winner TEXT)";
	String CREATE_TABLE_TERM = "CREATE TABLE terminology(id INTEGER PRIMARY KEY AUTOINCREMENT,term_name TEXT,alter_name TEXT,term_id TEXT)";
	String CREATE_TABLE_Order_detail = "CREATE TABLE order_detail(id INTEGER PRIMARY KEY AUTOINCREMENT,stck_id TEXT,date_created TEXT,order_detail TEXT)";
	String CREATE_TABLE_STOCK_detail = "CREATE TABLE stock_detail(id INTEGER PRIMARY KEY AUTOINCREMENT,stck_id TEXT,date_created TEXT,type TEXT,stock_detail TEXT,stck_name TEXT,month TEXT,year TEXT)";

	/**
	 * As in quiz, id is not a key and may repeat. quiz_id carries no constraint, so a row whose
	 * quiz_id matches no quiz row is accepted.
	 */
	String CREATE_TABLE_question = "CREATE TABLE question(id INTEGER ,title TEXT,answer_id INTEGER,tags INTEGER,tag_name TEXT,quiz_id INTEGER,is_atempted INTEGER DEFAULT 0)";

	/**
	 * id is not a key here either. question_id has no constraint, so it is not checked against
	 * question.
	 */
	String CREATE_TABLE_option = "CREATE TABLE option(id INTEGER ,option_text TEXT,question_id INTEGER)";
	/**
	 * Unlike quiz, question and option, this table has an AUTOINCREMENT key, so SQLite assigns
	 * each result row its own id.
	 */
	String CREATE_TABLE_quizresult = "CREATE TABLE result(id INTEGER PRIMARY KEY AUTOINCREMENT ,quiz_id TEXT,user_id TEXT,skip INTEGER,not_attemp TEXT,wrong TEXT,total TEXT,correct TEXT,date_time TEXT,detailed_data TEXT)";

	String CREATE_TABLE_CITY = "CREATE TABLE city(id INTEGER PRIMARY KEY AUTOINCREMENT,zone_id TEXT,zone_name TEXT,state TEXT,city TEXT,country TEXT,countryid TEXT DEFAULT 0 )";
	String CREATE_TABLE_HOLIDAY = "CREATE TABLE holiday(id INTEGER PRIMARY KEY AUTOINCREMENT,zone_id TEXT,holiday_date TEXT,holiday_title TEXT,holiday_id TEXT)";

	String CREATE_TABLE_SESSION = "CREATE TABLE session(id INTEGER PRIMARY KEY AUTOINCREMENT,databaseName TEXT,userid TEXT,empid TEXT,customerid TEXT,companyName TEXT,userName TEXT,role TEXT,FalgForEditVisit TEXT,supervised_emp_ids TEXT,zone_id TEXT,zone_name TEXT,email_id TEXT,division_id TEXT,pin TEXT,bribeno_date TEXT,out_station TEXT,ex_station TEXT,is_active TEXT,radius TEXT,city TEXT,device_id TEXT,apk_version TEXT,fcm_token TEXT,is_suh INTEGER DEFAULT 0 )";

	String CREATE_TABLE_DRUG = "CREATE TABLE drug(id INTEGER PRIMARY KEY AUTOINCREMENT,drug_name TEXT,drug_id TEXT,drug_code TEXT,division_id TEXT,drug_mrp TEXT,drug_rate TEXT,packaging TEXT,base_unit TEXT DEFAULT '' ,base_unit_value TEXT DEFAULT '' ,tax_slab TEXT DEFAULT '' ,group_id TEXT DEFAULT '0' )";

	String CREATE_TABLE_BRIBENO = "CREATE TABLE bribeno(id INTEGER PRIMARY KEY AUTOINCREMENT,city TEXT,visit_date TEXT,date_created TEXT,is_approved TEXT,reason_for_deviation TEXT,deviation TEXT,zone TEXT,datetime_submitted TEXT,beat_ids TEXT,beat_names TEXT,client_ids TEXT DEFAULT '0',client_ids_deviated TEXT DEFAULT '0',client_deviation_reason TEXT,other_reason TEXT,skipped_ids TEXT DEFAULT '0',skipped_ids_json TEXT DEFAULT '0',accompaniedby_ids TEXT DEFAULT '0',deviation_accompaniedby_ids TEXT DEFAULT '0',is_deviation_approved INTEGER DEFAULT 0,deviation_beat_ids TEXT DEFAULT '',deviation_beat_names TEXT DEFAULT '',work_agenda_id TEXT DEFAULT '0',work_agenda_name TEXT DEFAULT '',camp_id TEXT DEFAULT '0',camp_name TEXT DEFAULT '',firm_ids TEXT DEFAULT '0',firm_ids_deviated TEXT DEFAULT '0',firm_name TEXT DEFAULT '', planning TEXT DEFAULT '')";

	/**
	 * The columns differ from bribeno, so a row copied between the two tables must be mapped
	 * field by field. temp_tour adds is_submitted and month. It lacks datetime_submitted,
	 * skipped_ids, skipped_ids_json, is_deviation_approved, deviation_beat_ids and
	 * deviation_beat_names. Here beat_ids and beat_names default to an empty string, while in
	 * bribeno they have no default and an omitted value is NULL.
	 */
	String CREATE_TABLE_TEMP_BRIBENO = "CREATE TABLE temp_tour(id INTEGER PRIMARY KEY AUTOINCREMENT,city TEXT,visit_date TEXT,date_created TEXT,is_approved TEXT,reason_for_deviation TEXT,is_submitted TEXT,month TEXT,deviation TEXT,zone TEXT,client_ids TEXT DEFAULT '0',client_ids_deviated TEXT DEFAULT '0',client_deviation_reason TEXT,other_reason TEXT,accompaniedby_ids TEXT DEFAULT '0',deviation_accompaniedby_ids TEXT DEFAULT '0',beat_ids TEXT DEFAULT '',beat_names TEXT DEFAULT '',work_agenda_id TEXT DEFAULT '0',work_agenda_name TEXT DEFAULT '',camp_id TEXT DEFAULT '0',camp_name TEXT DEFAULT '',firm_ids TEXT DEFAULT '0',firm_ids_deviated TEXT DEFAULT '0',firm_name TEXT DEFAULT '', planning TEXT DEFAULT '')";
	String CREATE_TABLE_TOUR_STATUS = "CREATE TABLE tour_status(id INTEGER PRIMARY KEY AUTOINCREMENT,tour_month TEXT,is_submitted TEXT,is_approved TEXT)";
	String CREATE_TABLE_UMO = "CREATE TABLE umo(id INTEGER PRIMARY KEY AUTOINCREMENT,umo_id TEXT,material TEXT)";
	String CREATE_TABLE_CONVERSATION = "CREATE TABLE conversation(id INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,text TEXT,conversation_id_server TEXT,email_id TEXT,rem_date TEXT,color TEXT,visit_id TEXT,insert_by TEXT,date TEXT)";

	String CREATE_TABLE_EXPENSE = "CREATE TABLE expense(id INTEGER PRIMARY KEY AUTOINCREMENT,expense_id TEXT,head TEXT,head_id TEXT,date TEXT,amount TEXT,is_approved TEXT,start_loc TEXT,end_loc TEXT,kms TEXT,remark TEXT,updated_kms_TA TEXT,updated_amt_TA TEXT,expense_id_server TEXT,claim_reason TEXT,is_claimed TEXT,route TEXT,admin_remark TEXT,claimed_amt TEXT,discrepancy TEXT DEFAULT '0',date_created TEXT)";
	String CREATE_TABLE_CLAIM_HIST = "CREATE TABLE claim_history(id INTEGER PRIMARY KEY AUTOINCREMENT,expense_id TEXT)";
	String CREATE_TABLE_EXPEN_ATTACH = "CREATE TABLE expense_attachment(id INTEGER PRIMARY KEY AUTOINCREMENT,expense_id TEXT,file_path TEXT,expense_id_server TEXT,is_sync TEXT DEFAULT '0')";
	/**
	 * SQLite matches table names without regard to case, so SQL that names client_address reaches
	 * this same table.
	 */
	String CREATE_TABLE_CLIENT_ADDRESS = "CREATE TABLE Client_address(id INTEGER PRIMARY KEY AUTOINCREMENT,client_id TEXT,address TEXT,latitude TEXT,longitude TEXT,contact_person TEXT,phone1 TEXT,phone2 TEXT,address_id TEXT,city TEXT,is_deleted TEXT DEFAULT '0', pref_time TEXT DEFAULT '', pref_day TEXT DEFAULT '' ,is_approved INTEGER DEFAULT 0 )";
	String CREATE_TABLE_CATEGORY = "CREATE TABLE category_values(id INTEGER PRIMARY KEY AUTOINCREMENT,label TEXT,min TEXT,max TEXT,categoryid TEXT,color_code TEXT)";

	String CREATE_TABLE_HEAD = "CREATE TABLE head(id INTEGER PRIMARY KEY AUTOINCREMENT,head_id TEXT,title TEXT,monthly_cap TEXT,is_active TEXT)";

	/**
	 * Most columns default to the text '0', so an insert that omits them reads back "0".
	 * stopwork_remark, firm_name, route_text, route_id_text, working_with_names, mode_name and
	 * work_agenda have no default and read back null. working_with_ids is INTEGER with default 0,
	 * while working_with_names is TEXT.
	 */
	String CREATE_TABLE_LOGIN_STATUS = "CREATE TABLE login_today_status(id INTEGER PRIMARY KEY AUTOINCREMENT,TimeStamp TEXT,date TEXT,status_login TEXT,reason TEXT,is_public_holiday TEXT,is_login TEXT,TimeStampdoitnow TEXT,stopworkingtime TEXT,from_date TEXT,to_date TEXT,is_approved TEXT,is_start_working TEXT,location TEXT,location_type TEXT,is_auto_stop TEXT,id_from_server TEXT,isNightStay TEXT DEFAULT '0',isInTransit TEXT DEFAULT '0',routeForDay TEXT,isRouteSubmitted TEXT DEFAULT '0',leave_reason_id TEXT DEFAULT '0',leave_reason_text TEXT DEFAULT '0',is_denied TEXT DEFAULT '0',is_started_working TEXT DEFAULT '0',TimeStampStartWorking TEXT DEFAULT '0',entitlement TEXT DEFAULT '0',entitlement_id TEXT DEFAULT '0',leave_half TEXT DEFAULT '0',leave_status TEXT DEFAULT '0',startwork_lat TEXT DEFAULT '0',startwork_long TEXT DEFAULT '0',stopwork_lat TEXT DEFAULT '0',stopwork_long TEXT DEFAULT '0',stopwork_remark TEXT ,firm_name TEXT ,firm_id INTEGER DEFAULT 0, route_id INTEGER DEFAULT 0, route_text TEXT,route_id_text TEXT,working_with_names TEXT, working_with_ids INTEGER DEFAULT 0 ,mode_id INTEGER DEFAULT 0, mode_name TEXT,work_agenda TEXT,work_agenda_id INTEGER DEFAULT 0,to_city TEXT DEFAULT '0',all_to_city TEXT DEFAULT '0',all_from_city TEXT DEFAULT '0',startwork_img TEXT DEFAULT '' ,camp_id TEXT DEFAULT '0',camp_not_done_reason TEXT DEFAULT '' ,next_camp_date TEXT DEFAULT '')";

	/**
	 * is_accompanied_by defaults to 1, so a row inserted without it stores 1.
	 */
	String CREATE_TABLE_MRS = "CREATE TABLE all_mrs(id INTEGER PRIMARY KEY AUTOINCREMENT,emp_id TEXT,division_name TEXT,division_id TEXT,add_division_id TEXT,username TEXT,user_id TEXT DEFAULT '0',is_accompanied_by INTEGER DEFAULT 1)";

	String CREATE_resch_history = "CREATE TABLE reschedule_history(id INTEGER PRIMARY KEY AUTOINCREMENT,work_id TEXT,orignal_date TEXT,new_start_date TEXT)";
	
	/**
	 * is_downloaded defaults to the text '0'. A message row inserted without it reads back "0".
	 */
	String CREATE_TABLE_WALl_MSG="CREATE TABLE "+TABLE_MESSAGE+"(id INTEGER PRIMARY KEY AUTOINCREMENT,posted_by TEXT,posted_to TEXT,group_id TEXT,sender_name TEXT,text TEXT,dated_created TEXT,fileurl TEXT,chat_id TEXT,is_downloaded TEXT DEFAULT '0' )";
	String CREATE_TABLE_LAST_CHAT="CREATE TABLE "+TABLE_LAST_CHAT+"(id INTEGER PRIMARY KEY AUTOINCREMENT,user_id TEXT,last_chat_id TEXT,group_id TEXT)";
	String CREATE_ADD_VISIT = "CREATE TABLE visit_add(id INTEGER PRIMARY KEY AUTOINCREMENT,Client_ids Text,Date_created Text)";

	String CREATE_syncFlag="CREATE TABLE Syncflag(id INTEGER PRIMARY KEY AUTOINCREMENT,SynTag Text)";


}
