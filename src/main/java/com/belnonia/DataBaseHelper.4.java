package com.belnonia;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Tables are created or patched in place, never dropped. Rows survive an upgrade except where a
 * delete below removes them.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    String CREATE_TABLE_PRODUCT_GROUP = "CREATE TABLE IF NOT EXISTS product_group(id INTEGER PRIMARY KEY AUTOINCREMENT,server_id TEXT DEFAULT '' ," +
            "group_name TEXT DEFAULT '' ," +
            "group_category TEXT DEFAULT '' )";

    String CREATE_TABLE_SCHEME_PRODUCT = "CREATE TABLE IF NOT EXISTS scheme_product(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id TEXT DEFAULT '' ," +
            "scheme_id TEXT DEFAULT '' ," +
            "drug_id TEXT DEFAULT '' ," +
            "drug_name TEXT DEFAULT '')";

    String CREATE_TABLE_POST_CALL_COMMENT = "CREATE TABLE IF NOT EXISTS post_call_comment(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id TEXT DEFAULT '' ," +
            "comment TEXT DEFAULT '' ," +
            "follow_up_template INTEGER DEFAULT 0 )";

    String CREATE_TABLE_FIRM_OUTLET = "CREATE TABLE IF NOT EXISTS firm_outlet(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id TEXT ," +
            "name TEXT ," +
            "level TEXT ," +
            "is_business TEXT )";

    String CREATE_TABLE_TEST_TYPOLOGY = "CREATE TABLE IF NOT EXISTS test_typology(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "typology_id TEXT ," +
            "typology_name TEXT )";
    /**
     * This statement has no IF NOT EXISTS, so running it against a database that already holds
     * incharge_type throws. The same holds for the next two fields.
     */
    private String CREATE_TABLE_INCHARGE_TYPE="CREATE TABLE incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER," +
            "type TEXT)";
    private String CREATE_TABLE_HOSPITALCATEGORY="CREATE TABLE hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "server_id INTEGER," +
            "hospital_category_name TEXT)";
    private String CREATE_TABLE_BACK_DATE_VISIT="CREATE TABLE back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "emp_id INTEGER," +
            "visit_date TEXT," +
            "dead_line TEXT DEFAULT '0')";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This call runs before the version check, on every upgrade.
        addAlterColumns_1(db);
        // Only databases older than version 32 lose all rows of these three tables. Newer ones
        // keep them and get only the filtered deletes further down.
        if (oldVersion < 32) {
            db.delete("log_data",null,null);
            db.delete("sync_history",null,null);
            db.delete("notification",null,null);
        }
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
        // This adds client_id to sample_distribution tables that were created before the column
        // existed. On a table created by the statement just above, it fails and the failure is
        // ignored.
        try {
            db.execSQL("ALTER TABLE sample_distribution ADD COLUMN client_id INTEGER");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS modes_of_travel(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "is_active INTEGER," +
                "mode TEXT)");
        // From here on the field holds the IF NOT EXISTS form, but only on this helper instance.
        // The statement actually run is the literal on the next line.
        CREATE_TABLE_BACK_DATE_VISIT="CREATE TABLE IF NOT EXISTS back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id INTEGER," +
                "visit_date TEXT," +
                "dead_line TEXT DEFAULT '0')";

        db.execSQL("CREATE TABLE IF NOT EXISTS back_date_visit(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "emp_id INTEGER," +
                "visit_date TEXT," +
                "dead_line TEXT DEFAULT '0')");
        // This adds dead_line to back_date_visit tables that were created without it. Existing
        // rows read '0', the same as the column default in the CREATE.
        try {
            db.execSQL("ALTER TABLE back_date_visit ADD COLUMN dead_line TEXT DEFAULT '0' ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        CREATE_TABLE_INCHARGE_TYPE="CREATE TABLE  IF NOT EXISTS incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "type TEXT)";
        db.execSQL("CREATE TABLE  IF NOT EXISTS incharge_type(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "type TEXT)");
        CREATE_TABLE_HOSPITALCATEGORY="CREATE TABLE  IF NOT EXISTS hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "hospital_category_name TEXT)";
        db.execSQL("CREATE TABLE  IF NOT EXISTS hospital_category(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "server_id INTEGER," +
                "hospital_category_name TEXT)");
        // This ALTER also fails, and the failure is ignored, when temp_tour does not exist. In
        // that case the column is never added and no further error follows.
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
        // These blocks catch Exception and drop it without logging, so any failure is swallowed,
        // not only a duplicate column.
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
        try {
            // In an INTEGER column the text default '0' is stored as the integer 0, matching the
            // default in CREATE_TABLE_POST_CALL_COMMENT.
            db.execSQL("ALTER TABLE post_call_comment ADD COLUMN follow_up_template INTEGER DEFAULT '0'");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // These deletes are outside any try. If one throws, for example because the table does not
        // exist, the whole of onUpgrade ends with that exception.
        db.delete("log_data","is_sync=1",null);
        db.delete("sync_history","is_sync=1",null);
        db.delete("location_ping_on_change","Is_Sync=1",null);
        // Rows of qualification with id up to 20 are kept. Every row above 20 is removed on each
        // upgrade.
        db.delete("qualification","id>20",null);
        // Removes tour_status rows whose tour_month is NULL. Rows holding an empty string are
        // kept.
        db.delete("tour_status","tour_month ISNULL",null);
        // A single try covers all twelve statements, so the first one that throws skips every
        // statement after it. A newly added statement therefore belongs where an earlier failure
        // cannot block it.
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
}
