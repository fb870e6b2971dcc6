package com.belnonia;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method opens its own database handle and closes it before returning on the normal path.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * This is held in a field only by fetchclientByClientID, which opens and closes it per call.
	 */
	SQLiteDatabase dbcommon;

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
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		Log.d("DR Name inserted", user_id);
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
		values.put("is_back_date",isBackDate);

		// The update always targets Workoder_today by work_id, whatever table_name is. Only when
		// no row matched is the full set of values inserted into table_name.
		int upd_id = db.update("Workoder_today", values,
				"work_id=?", new String[] { work_id });
		Log.d("urldetail", "WA DATA app id " + order_no + " count " + upd_id);

		if (upd_id == 0) {
			Log.d("urldetail", "WA DATA app id " + order_no + " insert "
					+ upd_id);
			db.insert(table_name, null, values);
		}

		db.close();
	}

	/**
	 * This counts every row of the table. The name is not bound as a parameter.
	 */
	public long getnumberofRows(String table) {
		SQLiteDatabase db = this.getWritableDatabase();
		return DatabaseUtils.queryNumEntries(db, table);

	}

	public ArrayList<Employee> getworkOrderToday(String date) {
		SQLiteDatabase db;
		ArrayList<Employee> crew = new ArrayList<Employee>();
		try {
			db = this.getReadableDatabase();
			// AND binds tighter than OR, so the date filter applies only to the status 10/30/50
			// group. A row with is_back_date=1 and status 10 is returned whatever its start_date
			// is. Rows come ordered by status only.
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

					// An empty close_visit_data is normalized to "0" so callers can compare
					// against one value.
					if (checkout == null || checkout.equalsIgnoreCase("")) {
						checkout = "0";
					}

					int checkedin = 0;

					// Any non-empty checkin_time counts as checked in (1), otherwise 0.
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
					// "no" marks a visit with no updated_work_id.
					if (updated_work_id == null
							|| updated_work_id.equalsIgnoreCase(""))
						updated_work_id = "no";

					String drop_location = fromdb.getString(fromdb
							.getColumnIndex("location"));
					String pres_id = fromdb.getString(fromdb.getColumnIndex("pres_id"));
					Cursor detail = db
							.rawQuery(
									"Select client_id,hospital_name,speciality , profile_image From Client Where client_id=?",
									new String[] { client_id });

					Log.d("countdatatoday", detail.getCount() + "");
					
					String worked_hr = "";
													
					
					// A visit whose client_id has no Client row is left out of the returned list.
					if (detail.getCount() > 0) {
						if (detail.moveToFirst()) {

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
							
							String is_back_date = fromdb.getString(fromdb.getColumnIndex("back_date"));
							int back_date = fromdb.getInt(fromdb.getColumnIndex("is_back_date"));
							
							
							// back_date is kept only when is_back_date is 1. Otherwise both fields
							// are reset to 0 and "0", so a stale back_date never leaks through.
							if(back_date == 1){
								fromcls.setIs_back_date(1);
								if(is_back_date!=null)
									fromcls.setBack_date(is_back_date);
							}
							else{
								fromcls.setIs_back_date(0);
								fromcls.setBack_date("0");
							}
							


							// An empty or "0" hospital_name is treated as absent, so the Employee
							// keeps its own default.
							if (hospital_name != null && !hospital_name.equals("") && !hospital_name.equals("0"))
								fromcls.setHospital_name(hospital_name);

							if (speciality != null && !speciality.equals("") && !speciality.equals("0"))
								fromcls.setSpeciality(speciality);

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

	// check visits of specific day
	public ArrayList<Employee> getworkOrderAll(int check, String from_date,
			String toDate, String status) {
		SQLiteDatabase db;
		ArrayList<Employee> crew = new ArrayList<Employee>();
		try {
			db = this.getReadableDatabase();
			String sql = "";
			String[] args = null;

			// Only check == 0 builds a query, and status "ALL" (any case) drops the status filter.
			if (check == 0) {
				if (status.equalsIgnoreCase("ALL")) {
					// glob with a trailing '*' is a prefix match. A toDate of only "yyyy-MM"
					// selects every day of that month, and a full day selects just that day.
					sql = "SELECT * FROM Workoder_today WHERE start_date glob(? || '*')"
							+ " ORDER BY start_date desc,status asc ";
					args = new String[] { toDate };

				} else {
					sql = "SELECT * FROM Workoder_today WHERE start_date glob(? || '*')"
							+ " AND status= ?"
							+ " ORDER BY start_date desc,status asc ";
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
					// "", null and "0" all collapse to "0".
					if (close_visit_data == null
							|| close_visit_data.equalsIgnoreCase("")
							|| close_visit_data.equalsIgnoreCase("0"))
						close_visit_data = "0";

					Cursor detail = db
							.rawQuery(
									"Select client_id,hospital_name, profile_image From Client Where client_id=?",
									new String[] { client_id });

					// As above, visits without a matching Client row are skipped.
					if (detail.getCount() > 0) {
						if (detail.moveToFirst()) {
							Employee fromcls = new Employee(status_visit,
									city, dr_name, start_date, location,
									work_id, latitude, longitude, start_time,
									end_time, client_id, ordero_no,
									qualification, drop_location,
									updated_work_id, is_sync, close_visit_data);

							// A null skip_reason becomes "" so the Employee never holds null here.
							if (skipReason == null) {
								fromcls.setSkip_reason("");
							} else {
								fromcls.setSkip_reason(skipReason);
							}
							
							String backDate = fromdb.getString(fromdb.getColumnIndex("back_date"));
							

							String hospital_name = detail.getString(detail
									.getColumnIndex("hospital_name"));

							// get info for is_back_date
							int back_date = fromdb.getInt(fromdb.getColumnIndex("is_back_date"));
							// Same rule as in getworkOrderToday: back_date counts only when
							// is_back_date is 1.
							if(back_date == 1){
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

	public JSONArray fetchclientByClientID(String client_id) throws Exception {

		String Query = "SELECT * FROM  Client"
				+ " where client_id=?";
		dbcommon = this.getReadableDatabase();

		Cursor cursor = dbcommon.rawQuery(Query, new String[] { client_id });
		JSONArray resultSet = new JSONArray();

		String Dr_Name, Hospital_name, dob, PPD,
				speciality, qualification,
				zone_id, Doctor_Email,Dr_zone, Drcity, state, clinic_address, isActive, gender;
		String pincode, registerationno, marital_status, approx_visit_freq, prf_img, audit_info, beat_id, beat_name;
		int hos_id;

		// On a fresh cursor moveToNext lands on the first row, the same as moveToFirst. Several
		// rows for one client_id each give one JSON object.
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
				// Null is replaced by "" so that these keys stay in the JSON. Columns left
				// unnormalized, such as category_id, are omitted from the object when null.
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
						// When state is null, toUpperCase throws and this branch runs. org.json
						// drops a key whose value is null, so the object then has only state_asis.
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

	public void skipVisits() throws Exception {
		SQLiteDatabase database = this.getReadableDatabase();
		// Locale.ENGLISH keeps the digits ASCII, so the yyyy-MM-dd text sorts like the date. The
		// string "<" in the query then means "an earlier day".
		String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
				.format(new Date());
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
				// status 40 is the value this class writes for a skipped visit, with a fixed
				// reason text.
				contentValues.put("skip_reason", "No Action taken");
				contentValues.put("status", "40");
				// The skip time is the visit's own start_date at midnight, not the time of this
				// run.
				contentValues.put("skip_resch_time", startDate + " 00:00:00");
				// The status=10 guard is repeated here, so a row whose status changed after the
				// select is not overwritten.
				database.update("Workoder_today", contentValues,
						"status =10" + " AND work_id =?", new String[] { visitId });
				// The values are cleared before reuse so the change_log update carries only its
				// own columns.
				contentValues.clear();
				contentValues.put("Action", "skip");
				contentValues.put("Is_Sync", "0");
				// dateCreated uses dd-MM-yyyy, unlike the yyyy-MM-dd used for start_date, so it
				// does not sort as text.
				contentValues.put("dateCreated",
						new SimpleDateFormat("dd-MM-yyyy HH:mm:ss",
								Locale.ENGLISH).format(new Date()));
				// This only updates change_log rows that already exist for the visit. None is
				// inserted here.
				database.update("change_log", contentValues,
						"Work_id =?", new String[] { visitId });
			} while (cursor.moveToNext());
		}
		database.close();
		cursor.close();

	}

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

				Cursor detail = database
						.rawQuery(
								"Select client_id From Client Where client_id=?",
								new String[] { clientId });

				// Only today's visits with status 10 or 30 that have a Client row are counted.
				if (detail.getCount() > 0) {
					dcrCount = dcrCount + 1;
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return dcrCount;
	}

	public void makelogs(String message, String action, Activity act) {
		// action is lowercased before logging, so a null action throws here.
		com.utils.Utils.makelogs_logdata(act, message, "", action.toLowerCase(),
				"");
	}

	public ArrayList<String> getAllCitiesFormClient() throws Exception {
		ArrayList<String> fresh_sync = new ArrayList<String>();
		SQLiteDatabase database = this.getReadableDatabase();

		Cursor cursor = database.rawQuery("SELECT Drcity FROM "
				+ "Client", null);

		if (cursor.moveToFirst()) {

			do {
				// The list is distinct in first-seen order. A null city is kept at most once,
				// since ArrayList.contains handles null.
				if (!fresh_sync.contains(cursor.getString(cursor
						.getColumnIndex("Drcity"))))
					fresh_sync.add(cursor.getString(cursor
							.getColumnIndex("Drcity")));

			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		return fresh_sync;
	}

	public int stopWorking(String isInTransit, String routeCount,
			double lattitude, double longitude) throws Exception {

		SQLiteDatabase database = this.getWritableDatabase();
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

		// isRouteSubmitted is "1" only for a non-null, non-empty routeCount.
		if (routeCount != null) {
			if (!routeCount.equalsIgnoreCase(""))
				contentValues.put("isRouteSubmitted", "1");
			else
				contentValues.put("isRouteSubmitted", "0");
		} else
			contentValues.put("isRouteSubmitted", "0");

		long upd_id = database.update("login_today_status", contentValues,
				"TimeStamp = ?", new String[] { date + " 12:00:00" });
		if (upd_id == 0) {
			return 0;
		} else {
			contentValues.clear();
			Cursor startdetail = database
					.rawQuery(
							"Select id From login_today_status where TimeStamp = ?",
							new String[] { date + " 12:00:00" });
			// If several rows share today's TimeStamp, the id of the last one is used.
			if (startdetail.moveToFirst()) {

				do {

					id = startdetail.getString(startdetail
							.getColumnIndex("id"));
				} while (startdetail.moveToNext());
			}
			startdetail.close();
			// 1 is returned only when today's row was updated and its id was found. A new
			// change_log row is then inserted on every call.
			if (id != null && !id.equalsIgnoreCase("")) {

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

}
