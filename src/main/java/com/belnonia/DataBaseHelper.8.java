package com.belnonia;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import com.adapter.ZonePojo;
import com.utils.Utils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DataBaseHelper extends SQLiteOpenHelper {

    // Builds the check-in log row with cell tower details; the row itself is not stored here.
    public void insertintologmr(String latitude, String longitude, String network_latitude, String network_longitude, String gps_latitude, String gps_longitude, Activity context, String activity,String gps_accuracy,Activity context1) {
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
    public int countOfDoctor(Activity context, String qry)
    {

        SQLiteDatabase db;
        int count =0;
        try
        {
            SharedPreferences sharedpreferences=context.getSharedPreferences("MyPrefs",0);
            String division_id=sharedpreferences.getString("division_name","0");
            String empId=sharedpreferences.getString("empID","0");
            int is_show_all=sharedpreferences.getInt("is_show_all",1);
            String division_id_comma_separated =division_id;
            StringBuilder superEmp= new StringBuilder();
            ArrayList<String> superEmpArgs = new ArrayList<>();
            String supervised_emp = sharedpreferences.getString("supervised_emp","");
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
            String zoneCondition = "( Zone_id=? or Zone_id LIKE ?" +
                    " or Zone_id LIKE ? or Zone_id LIKE ?)";
            for(int j=0;j<zoneId.length;j++)
            {
                zoneArgs.add(zoneId[j]);
                zoneArgs.add("%," + zoneId[j] + "%");
                zoneArgs.add("%" + zoneId[j] + ",%");
                zoneArgs.add("%," + zoneId[j] + ",%");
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
            String changedOrderQry = " AND (assigned_to=? or assigned_to LIKE ? or " +
                    " assigned_to LIKE ? or assigned_to LIKE ?"+superEmp+") ";

            if (is_show_all == 1)
                changedOrderQry="";


            db = getReadableDatabase();

            String query1 = "Select * from Client where (division_name=? or "
                    + "division_name LIKE ?"
                    + " or division_name LIKE ? " +
                    "or division_name LIKE ?) AND " + zone + changedOrderQry;

            ArrayList<String> args = new ArrayList<>();
            args.add(division_id_comma_separated);
            args.add("%," + division_id_comma_separated + "%");
            args.add("%" + division_id_comma_separated + ",%");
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

    public ArrayList<StockToDo> fetchdata_All_stck_stock() {
        ArrayList<StockToDo> arrayStck_stock = new ArrayList<>();
        try {
            SQLiteDatabase db = getReadableDatabase();

            String query = "Select * from stock_detail  Order by date_created desc";
            Cursor c = null;
            Log.d("date_created query", query);
            c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    if(!arrayStck_stock.contains(c.getString(c.getColumnIndex("date_created"))))
                    {
                        arrayStck_stock.add(new StockToDo(c.getString(c.getColumnIndex("stck_id")), c.getString(c.getColumnIndex("date_created")),c.getString(c.getColumnIndex("type")),c.getString(c.getColumnIndex("stock_detail")),c.getString(c.getColumnIndex("stck_name"))));
                        Log.d("date_created", c.getString(c.getColumnIndex("date_created")));
                    }

                } while (c.moveToNext());
            }
            c.close();
        }catch(Exception ignored){}
        return arrayStck_stock;
    }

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

    public ArrayList<String> getCityFromZoneTableString(String zoneId) {
        ArrayList<String> productArraystate = new ArrayList<>();
        try{
            String query = "SELECT * From city where upper(zone_name) in(" + zoneId + ") ORDER BY city asc";
            Log.d("zone_id_comma_separated", query);

            SQLiteDatabase db = getReadableDatabase();
            Cursor c = db.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    if (!productArraystate.contains(c.getString(c.getColumnIndex("city"))) && c.getString(c.getColumnIndex("city")) != null && !c.getString(c.getColumnIndex("city")).equals(""))
                        productArraystate.add(c.getString(c.getColumnIndex("city")));
                } while (c.moveToNext());
            }
            c.close();
            db.close();

        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return productArraystate;

    }

    public ArrayList<ZonePojo> getCityFromZoneTable(String zoneId,Activity contex) {
        ArrayList<ZonePojo> productArraystate = new ArrayList<>();
        try {
            String query = "SELECT * From city where zone_id IN(" + zoneId + ") ORDER BY city asc";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
           Log.d("zoneIddQuery",query+" "+zoneId);

            ZonePojo zonePojo=new ZonePojo();
            zonePojo.setZone_name("");
            zonePojo.setZone_id(0);
            zonePojo.setCity(contex.getResources().getString(R.string.select_city));
            productArraystate.add(zonePojo);
            if (c.moveToFirst()) {
            do {
                String zone_name = c.getString(c.getColumnIndex("zone_name"));
                String city = c.getString(c.getColumnIndex("city"));
                String country = c.getString(c.getColumnIndex("country"));
                String state = c.getString(c.getColumnIndex("state"));

                int zone_id = c.getInt(c.getColumnIndex("zone_id"));
                int countryid = c.getInt(c.getColumnIndex("countryid"));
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
                productArraystate.add(zonePojo1);
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        }catch (Exception ignored){}

        return productArraystate;
    }

    public ArrayList<String> getCityFromZoneTable_ClientAddEdit(String zoneId,Activity contex) {
        ArrayList<String> productArraystate = new ArrayList<>();
        try {
            String query = "SELECT * From city where zone_id in(" + zoneId + ") ORDER BY city asc";
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.rawQuery(query, null);
            Log.d("zoneIdd",query+""+zoneId);
        productArraystate.add(contex.getResources().getString(R.string.select_city));
        if (c.moveToFirst()) {
            do {
                if (!productArraystate.contains(c.getString(c.getColumnIndex("city"))) && c.getString(c.getColumnIndex("city")) != null && !c.getString(c.getColumnIndex("city")).equals(""))
                    productArraystate.add(c.getString(c.getColumnIndex("city")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        }catch (Exception ignored){}

        return productArraystate;

    }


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
    public static String convert_date_short_form_time(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("hh:mm a");
        Date dt;
        try {

            dt = sdf.parse(date);

            String convert_date = displayFormat.format(dt);
            return convert_date;
        } catch (ParseException e) {
            e.printStackTrace();
            return date;


        }

    }
    public static String convert_date_short_form_Exp(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd/MM,yy");
        Date dt;
        try {

            dt = sdf.parse(date);

            String convert_date = displayFormat.format(dt);
            return convert_date;
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }
    public static String convert_date_short_form(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd MMM ,yyyy");
        Date dt;
        try {

            dt = sdf.parse(date);

            String convert_date = displayFormat.format(dt);
            return convert_date;
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }

    public static String convert_date_yyyy_MM_dd_hy(String date)
    {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd-MM-yyyy");
        Date dt;
        try {

            dt = sdf.parse(date);
            String convert_date = displayFormat.format(dt);
            date = convert_date;
        }
        catch (ParseException e) {
            // unparsable input is returned unchanged
        }
        return date ;
    }

    public static String convert_date__yyyy_hy(String date) {


        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy/MM/dd");
        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("dd MMM ,yyyy");
        Date dt;
        try {

            dt = sdf.parse(date);

            String convert_date = displayFormat.format(dt);
            return convert_date;
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }
    public static String convert_date_dd_MM_yyyy_hy(String date) {

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");

        java.text.SimpleDateFormat displayFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
        Date dt;
        try {

            dt = sdf.parse(date);

            String convert_date = displayFormat.format(dt);
            return convert_date;
        } catch (ParseException e) {
            e.printStackTrace();

            return date;


        }

    }


}
