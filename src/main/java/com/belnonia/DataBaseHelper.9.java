package com.belnonia;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.adapter.RechargeModal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataBaseHelper extends SQLiteOpenHelper {

    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd. On a parse failure the input is returned unchanged.
     * SimpleDateFormat is lenient, so an out-of-range day such as 32 rolls into the next month
     * instead of failing.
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
     * Converts yyyy-MM-dd to dd-MM-yyyy. The input must not be null.
     */
    public static String convert_date_yyyy_MM_dd(String dateToFormat) {
        // "0000-00-00" marks an absent date and is shown as an empty string.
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

    public String getTourPlanForDate(String todayRes,String cityName){
        String myreturn = "0";
        try{
            SQLiteDatabase sq = this.getReadableDatabase();
            Cursor cur = sq.rawQuery("Select is_approved,city,deviation from bribeno Where visit_date=?",
                    new String[]{todayRes});
            // When several rows share the date, every row overwrites myreturn, so the last row
            // decides the result.
            if (cur.moveToFirst()) {
                do {
                    String is_approved = cur.getString(cur
                            .getColumnIndex("is_approved"));
                    // "2" survives only when the row has neither deviation nor city, because
                    // either branch below overwrites myreturn with "0" or "1".
                    if (is_approved.equalsIgnoreCase("0")) {
                        myreturn = "2";
                    }
                    String todayCity = cur.getString(cur
                            .getColumnIndex("city"));
                    String todayDeviation = cur.getString(cur
                            .getColumnIndex("deviation"));

                    Log.d("cities",cityName+",city T "+todayCity+", deviation T "+todayDeviation);

                    // A non-empty deviation list takes precedence over the planned city list.
                    // Matching is case-insensitive but not trimmed, so "A, B" never matches "B".
                    if (todayDeviation != null
                            && !todayDeviation
                            .equalsIgnoreCase("")) {
                        String split_deviation_cities[] = todayDeviation
                                .split(",");
                        // split drops trailing empty strings, so a length of 0 happens only when
                        // the value is nothing but commas.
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
        }
        Log.d("todayResch",myreturn+"");

        if(myreturn == null || myreturn.equalsIgnoreCase("")){
            myreturn ="0";
        }

        return myreturn;
    }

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

            // Upsert keyed on ref_id: update first, and insert only when no row matched. The
            // stored datecreated comes from the date argument. Any exception is swallowed.
            int val_row = sq_rech.update("recharge_history", cv,"ref_id=?",
                    new String[]{ref_id});
            if(val_row == 0){
                sq_rech.insert("recharge_history", null, cv);
            }

        }catch(Exception ex){
        }
    }

    public void insert_in_to_event(String event){
        try{
            // Locale.ENGLISH keeps the timestamp digits ASCII whatever the device locale is, so
            // stored values sort and compare as text.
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

    public long get_Recharge_done(String date){
        long total_amount = 0;
        try{
            SQLiteDatabase sq_rech = this.getReadableDatabase();
            // glob with a trailing * matches every date value starting with the given prefix and
            // is case-sensitive. Only rows with response_code 100 are summed.
            Cursor cur_rech = sq_rech.rawQuery(
                    "Select * from recharge_history where date glob ? and response_code=100", new String[]{date + "*"});
            if(cur_rech.moveToFirst()){
                do {
                    // A non-numeric amount throws; the method then returns the total summed up to
                    // that row.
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
     * Returns every recharge row regardless of response code; on failure it returns the rows read
     * so far.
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

    public long getMaxBudget(){
        long totalBuget = 0;
        try {
            SQLiteDatabase sql = this.getReadableDatabase();
            Cursor cur = sql.rawQuery("Select * from expense_maxbudget", null);
            if (cur.moveToFirst()) {
                do {
                    // Sums maxbudget over all rows; a non-numeric value stops the sum and the
                    // partial total is returned.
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
     * Returns the head_id of the last COMMUNICATION row, or "0" when there is none.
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

    public void ClientinsertFast(String result) {

        SQLiteDatabase sql = this.getWritableDatabase();
        // All client rows go through one transaction and one compiled statement. A missing
        // required key makes getString throw, which ends the loop; the rows already executed are
        // still committed at line 428.
        sql.beginTransactionNonExclusive();
        String Query = "INSERT  INTO Client ( DrName,Dr_zone,Zone_id,"
                + "client_id,DrEmail,Drcity,state,clinic_address,isActive,qualification,speciality,PPD,"
                + "DOB,DrContact,Prefered_time,category,category_id,drug_suggest,drug_prescribed,division_id,division_name,"
                + "drug_promoted,actual_dob,annivesary,assigned_to,approx_business,doc_type,doc_type_id,"
                + "doc_priority,doc_priority_id,clinic_cities,is_deleted,top5,documents,client_no,feedback_lotus,gender,pincode,"
                + "hospital_name,hospital_id,doctor_code,registration_no,marital_status,approx_visit_frequency,profile_image,audit_info" +
                ",beat_id,beat_name,additional_field) "
                + "VALUES ( ?, ?,?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?, ?,?,?,? ,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        SQLiteStatement statement = sql.compileStatement(Query);
        try {
            JSONObject jobj = new JSONObject(result);
            // numResults is compared as text; only the exact string "0" skips reading the results
            // array.
            if (!jobj.getString("numResults").equals("0")) {
                JSONArray jarry = jobj.getJSONArray("results");
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject jso = jarry.getJSONObject(i);
                    String id = jso.getString("id");
                    String name = jso.getString("name");
                    String hospital_name= jso.getString("hospital_name");
                    // Read with getInt, so a non-numeric hospital_id throws and stops the batch;
                    // it is stored back as text at index 40.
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

                    if(profile_image == null){
                        profile_image = "";
                    } else {
                        // The stored profile image is the full file URL, not the bare file name
                        // from the response.
                        profile_image = "https://files.example/clientfiles/"+profile_image;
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
                    // top5 defaults to "0" when absent or empty; clinic_cities defaults to "" and
                    // is_deleted to "0" when absent.
                    String top5 = "0";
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

                    // Apostrophes become spaces. check_for_existing_data applies the same
                    // replacement so that its lookups match the stored names.
                    if(name!=null)
                        name=name.replace("'", " ");
                    // Bind indexes follow the column list order in the query; adding or moving a
                    // column means renumbering every bind after it.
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
                    // The Prefered_time, category_id (17) and division_id (20) columns are always
                    // stored as empty strings.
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

                    statement.execute();
                    statement.clearBindings();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sql.setTransactionSuccessful();
        sql.endTransaction();
        sql.close();
    }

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
                    // A JSON null customerid arrives from getString as the text "null"; such
                    // addresses are skipped.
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
                        // Slot 9 is always bound, with "" when city is absent, so it never carries
                        // a value over from the previous record.
                        if(jso.has("city")){
                            statement.bindString(9,jso.getString("city"));
                        }else{
                            statement.bindString(9,"");
                        }
                        // When pref_time or pref_day is absent its slot stays unbound after the
                        // previous clearBindings, so the column is inserted as NULL.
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
        sql.setTransactionSuccessful();
        sql.endTransaction();
        sql.close();
    }

    /**
     * Deviation takes precedence over city, and the last row for the date wins. Null, empty or "0"
     * all come back as "0".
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
     * Builds twelve "Month,year" labels with months taken as 0-based (0 = January, 11 = December);
     * any value outside 0..11 throws. For months=10 and year Y the list reads May Y+1 down to
     * December Y, then November Y, then October Y down to June Y.
     */
    public static ArrayList<String> get_last_next_six_months(int months,int curr_year){
        String[] monthnames = {"January","February","March","April","May","June","July","August","September","October","November","December"};
        ArrayList<String> tourOfMonth = new ArrayList<String>();

        int ctr =1;
        int curr_month = months;
        int next_year = curr_year;

        while(ctr <= 6){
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
        // The forward loop collects the six following months oldest first; reversing puts the
        // latest month at the head so the whole list runs newest to oldest.
        Collections.reverse(tourOfMonth);
        int b = curr_year;
        tourOfMonth.add(monthnames[months]+","+curr_year);
        Log.d("new list firt iteration",""+tourOfMonth.toString());
        ctr = 1;
        while(ctr <= 5){

            // Stepping back from January wraps to December and lowers the year; the forward loop
            // wraps the other way at line 531.
            if(months == 0){
                months = 11;
                b = b-1;
            }else{
                months--;
            }
            tourOfMonth.add(monthnames[months]+","+b);
            ctr++;

        }
        Log.d("new list",""+tourOfMonth.toString());
        return tourOfMonth;

    }

    /**
     * Any failure while building or showing the dialog is swallowed, so nothing is shown.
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
     * Index 0 is always the "Select State" prompt, so real states start at index 1. The caller
     * owns db; it is not closed here.
     */
    public static ArrayList<String> GetStatesIndia(int country_id, SQLiteDatabase db) {

        ArrayList<String> states = new ArrayList<String>();
        states.add("Select State");
        // country_id is an int, so concatenating it cannot inject quoting.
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
     * Name matching is case-insensitive through upper(), while the city must match exactly.
     * Returns every matching client_id, or an empty list.
     */
    public ArrayList<String> check_for_existing_data(String name,String city){
        ArrayList<String> list = new ArrayList<>();
        try{
            // Same apostrophe replacement as in ClientinsertFast, so that names compare equal to
            // the stored form.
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
     * Uses the device's current date as yyyy-MM-dd. Deviation beats replace the planned beats, the
     * last row for the day wins, and an empty list means no beats are planned.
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

}
