package com.belnonia;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Open helper. The shown part brings an existing database up to the current schema. Every step is
 * written to be repeatable, so the same call can run on a fresh database, a partly upgraded one,
 * or one that is already current.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Creates missing tables and adds missing columns across many tables. SQLite has no ADD COLUMN
     * IF NOT EXISTS, so each ALTER sits in its own try block. A duplicate column or a missing
     * table makes execSQL throw, the error is swallowed, and the next statement still runs.
     * Putting two ALTERs in one try block would silently skip the second whenever the first column
     * already exists. Nothing here drops or rewrites data, so a second run leaves the schema as
     * the first run left it.
     */
    private void addAlterColumns_1(SQLiteDatabase db) {
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched. That is why the columns
        // it lists are also added by ALTER below. A new column needs both: the CREATE covers new
        // databases and the ALTER covers old tables.
        db.execSQL("CREATE TABLE  IF NOT EXISTS route_cities(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "route_id INTEGER,route TEXT,cities TEXT,fares TEXT,from_city TEXT,to_city TEXT,distance TEXT)");
        try {
            // On a table just created above, this fails with a duplicate column error and is
            // ignored. It only changes a table that existed before without the column.
            db.execSQL("ALTER TABLE route_cities ADD COLUMN from_city TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // presentation_images is created near the end of this method. On a database without
            // that table, this ALTER fails and is ignored; it only acts on a table that already
            // exists when the method starts.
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
        // The CREATE lists every column that the following ALTERs add, up to is_mock, so on a
        // fresh table they all fail as duplicates. ADD COLUMN appends at the end, so column order
        // in an upgraded table differs from a fresh one. Read columns by name, not by index.
        String sqlOtPurchaseWorkorder = "CREATE TABLE  IF NOT EXISTS ot_purchase_workorder(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "incharge_id INTEGER,status INTEGER,visit_date TEXT,server_id_workorder TEXT DEFAULT '0',checkin_time TEXT,checkout_time TEXT,checkin_latitude TEXT," +
                "checkout_latitude TEXT,remark TEXT,incharge_address TEXT,inchrage_address_latitude TEXT," +
                "inchrage_address_longitude TEXT,date_created TEXT,working_with TEXT,app_id TEXT,promoted_drugs TEXT,is_back_date INTEGER DEFAULT 0,back_date TEXT DEFAULT '0',department_json TEXT DEFAULT '0',department_json_feedback TEXT DEFAULT '0',is_followup_visit INTEGER DEFAULT 0 ," +
                "audit_report TEXT ,attachment TEXT DEFAULT '',is_mock TEXT DEFAULT '0')";
        // The CREATE statements are not in try blocks. If one throws, the exception propagates and
        // every step after it is skipped, unlike a failing ALTER.
        db.execSQL(sqlOtPurchaseWorkorder);
        try {
            db.execSQL("ALTER TABLE ot_purchase_workorder ADD COLUMN promoted_drugs TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Rows already in the table read '0' for the new column, because SQLite gives existing
            // rows the DEFAULT value. A column added without DEFAULT reads NULL for them.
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
            // The CREATE above declares audit_report with no default, while this ALTER gives it
            // ''. On a fresh table, an insert that omits the column stores NULL; on an upgraded
            // table it stores ''.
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

        // The CREATE holds every column that the ot_purchase ALTERs further down add. Those ALTERs
        // therefore change only tables built before the columns existed.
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

        try {
            // firm_workorder is not created in this method. If the table is absent, these ALTERs
            // fail and are ignored.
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

        // city and category_values are likewise only altered here, never created. Each ALTER takes
        // effect only if the table already exists.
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
            // The integer default 0 in a TEXT column is stored as the text '0' through SQLite type
            // affinity. Existing rows therefore read '0', not the number 0.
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
            // The CREATE above gives hospital_class_id DEFAULT 0, but this ALTER gives no default.
            // On an upgraded table, existing rows and inserts that omit the column hold NULL,
            // where a fresh table holds 0.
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
        // Reaching this line means none of the unguarded CREATE statements above threw.
        Log.d("UPDATEDATABASEEEEEE", "INSIDE_UPDATE");


        // table for Week Calender
        String sqlWeekMaster = "CREATE TABLE IF NOT EXISTS  week_master(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "month TEXT,year INTEGER," +
                "week1 TEXT,week2 TEXT," +
                "week3 TEXT,week4 TEXT," +
                "week5 TEXT," +
                "week6 TEXT)";
        db.execSQL(sqlWeekMaster);
        try {
            // week6 is already in the CREATE above, so this only changes week_master tables that
            // lack week6.
            db.execSQL("ALTER TABLE week_master ADD COLUMN week6 TEXT ");
        } catch (Exception e) {
            e.printStackTrace();
        }


        // AUTOINCREMENT keeps ids from being reused after rows are deleted. SQLite tracks the
        // highest id per table in sqlite_sequence to do this.
        String visitFreq = "CREATE TABLE IF NOT EXISTS visit_frequency(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "client_id INTEGER," +
                "emp_id INTEGER," +
                "server_id INTEGER," +
                "count INTEGER)";
        // visit_frequency has no ALTER. A column added to this CREATE later would reach only new
        // databases unless a guarded ALTER is added alongside it.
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
        try {
            // An empty catch drops the failure without a stack trace. The schema outcome is the
            // same as in the logging blocks above; only the log differs.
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


        try {
            // After this, existing all_mrs rows read 1 for is_accompanied_by, not 0, because that
            // is the column default.
            db.execSQL("ALTER TABLE all_mrs ADD COLUMN is_accompanied_by INTEGER DEFAULT 1");
        } catch (Exception e) {
        }
        try {
            db.execSQL("ALTER TABLE all_mrs ADD COLUMN add_division_id TEXT ");
        } catch (Exception e) {
        }

        try {
            // Catching android.database.SQLException rather than Exception still covers the
            // SQLiteException thrown for a duplicate column or a missing table, since
            // SQLiteException extends it. Any other runtime exception propagates out of the
            // method.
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



        try {
            db.execSQL("ALTER TABLE log_data ADD COLUMN  is_battery_optimisation_enabled  INTEGER DEFAULT 0 ");
        } catch (SQLException e) {
        }
        try {
            db.execSQL("ALTER TABLE log_data ADD COLUMN   version_name  TEXT DEFAULT '0' ");
        } catch (SQLException e) {
        }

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
            // client_attachment is created further down with position already in it. On a database
            // without the table, this fails, and the CREATE then builds the table with the column.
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
        // client_beat, product_presentation, presentation_logs and outlets follow the same
        // ordering: their ALTERs run before their CREATE IF NOT EXISTS. An ALTER therefore changes
        // only a table that existed when the method started.
        String queryClientAttachment = "CREATE TABLE IF NOT EXISTS client_attachment(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "file_attachment TEXT," +
                "client_id TEXT," +
                "server_id TEXT," +
                "img_name_server TEXT," +
                "position INTEGER DEFAULT 0)";
        db.execSQL(queryClientAttachment);
        String queryCallObjective = "CREATE TABLE IF NOT EXISTS call_objectives(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "title TEXT ," +
                "server_id INTEGER, " +
                "abbr TEXT ," +
                "prompt_flag INTEGER DEFAULT 1)";
        db.execSQL(queryCallObjective);
        try {
            // After this, existing call_objectives rows read 1 for prompt_flag, matching the
            // default in the CREATE above.
            db.execSQL("ALTER TABLE call_objectives ADD COLUMN   prompt_flag  INTEGER DEFAULT 1 ");
        } catch (SQLException e) {
        }
        String querycountry = "CREATE TABLE IF NOT EXISTS country(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "country_id INTEGER ," +
                "state_name TEXT )";
        db.execSQL(querycountry);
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
        db.execSQL(query_outlet);

    }
}
