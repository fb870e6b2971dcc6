/*
 * Shows one client's drug sales for a month and year, fetched from the server, and passes the rows
 * that have a quantity on to DoctorSalesFinalSummary. onCreate reads intent extras and stored
 * preferences. It then either makes one fetch or lets the month and year spinners trigger fetches.
 * Each response returns through OnTaskComplete into parseDrugData, which fills the list all. When
 * isEditable is false the rows go straight to the summary; otherwise they appear in the
 * RecyclerView, where quantity and free-quantity edits write back into the same drugTodo objects
 * that submit later copies into all_main.
 */
package com.PelvoLor;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.Apis;
import com.Melvero.SessionManager;
import com.adapter.ApiCallInterface;
import com.adapter.AsyncCalls;
import com.belnonia.ConnectionDetector;
import com.belnonia.R;
import com.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, API-callback and search listener, so button taps, AsyncCalls responses
 * and search text all arrive in methods of this class.
 */
public class DoctorActualSales extends AppCompatActivity implements View.OnClickListener, ApiCallInterface, SearchView.OnQueryTextListener {
	private RecyclerView mRecyclerView;
	private ImageView cloud;
	/**
	 * Replaced with a new instance, not updated, whenever the loaded list or the filter result
	 * changes.
	 */
	MyRecyclerAdapter_open adapter;
	private String Db_name;
	private String division;
	String from, asso_chemist, toolbarTitle;
	String app_id;
	String customer_base_unit;
	/**
	 * Filter results; holds the same drugTodo objects as all, so edits made while a filter is
	 * shown still reach all.
	 */
	ArrayList<drugTodo> search_arr = new ArrayList<drugTodo>();
	/**
	 * Rows of the latest response; cleared at the start of every parse and read by submit and the
	 * filter.
	 */
	ArrayList<drugTodo> all = new ArrayList<drugTodo>();
	/**
	 * Rows with a quantity, rebuilt as fresh copies on each submit and sent to the summary.
	 */
	ArrayList<drugTodo> all_main = new ArrayList<drugTodo>();
	/**
	 * flagScheme starts at 1, but getSessionData overwrites it with the stored value, which
	 * defaults to 0. At 1, free items are recorded as free quantity; otherwise their price is
	 * taken off the row total.
	 */
	int is_baseunit_applicable, flagScheme = 1, is_order_price_enabled, is_actual_sales_with_chemist;
	/**
	 * Latest request, kept so that the next fetch and onDestroy can cancel it.
	 */
	AsyncCalls asyncCalls;
	private String outletid;
	private String typeid;
	int s_id;
	String s_name;
	Bundle bundle;
	SearchView searchView;
	boolean isEditable;
	private String institute_code;
	private String customer_code;
	/**
	 * Two-digit month, "01" to "12", as sent to the server and to the summary.
	 */
	String month_value;
	String year_value;
	Spinner spinner_month, spinner_year;
	private String[] month_list;
	private ArrayList<String> year_list;
	int is_doctor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.outlet_order_list_view);
		// Order matters: initView reads the month, year, melvero id and session flags loaded by
		// these two calls, and may start a fetch straight away.
		getBundleData();
		getSessionData();
		initView();
	}

	/**
	 * Reads the caller's extras; with no extras at all every field keeps its default.
	 */
	private void getBundleData() {
		bundle = getIntent().getExtras();
		if (bundle != null) {
			outletid = bundle.getString("outletid");
			typeid = bundle.getString("typeid");
			is_doctor = bundle.getInt("is_doctor");
			customer_code = bundle.getString("customer_code");
			institute_code = bundle.getString("institute_code");
			isEditable = bundle.getBoolean("isEditable");
			// The month extra is zero-based, so 2 becomes 3 and then "03", while 11 becomes "12".
			int month_value1 = bundle.getInt("month_value") + 1;
			if (month_value1 < 10) {
				month_value = "0" + month_value1;
			} else {
				month_value = month_value1 + "";
			}
			year_value = bundle.getString("year_value");
			s_id = bundle.getInt("s_id");
			s_name = bundle.getString("s_name");
			from = bundle.getString("from");
			// Title joins client name, month name and year, with a space before the month and a
			// comma before the year.
			toolbarTitle = bundle.getString("client_name") + " " + bundle.getString("month_string") + "," + bundle.getString("year_value");
			// Without an app_id extra, the summary receives "0".
			if (bundle.containsKey("app_id")) {
				app_id = bundle.getString("app_id");
			} else {
				app_id = "0";
			}
			Log.d("ArrayToSend", "DoctorSales" + app_id + " " + month_value + " " + year_value + " " + isEditable);
		}
	}

	/**
	 * Loads the database name, division, unit and price flags from preferences; unset integer
	 * flags other than is_actual_sales_with_chemist read as 0.
	 */
	private void getSessionData() {
		SharedPreferences session = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		Db_name = session.getString("dbname", "");
		division = SessionManager.getValue(DoctorActualSales.this, "division_id");
		flagScheme = session.getInt("calculate_free_item", 0);
		is_baseunit_applicable = session.getInt("is_baseunit_applicable", 0);
		customer_base_unit = session.getString("customer_base_unit", "");
		is_order_price_enabled = session.getInt("is_order_price_enabled", 0);
		// The default 1 means melvero mode, with the month and year spinners hidden. Only 0 shows
		// the spinners.
		is_actual_sales_with_chemist = session.getInt("is_actual_sales_with_chemist", 1);
	}

	/**
	 * Sets up the toolbar, list and buttons, then starts loading in one of two modes chosen by
	 * is_actual_sales_with_chemist.
	 */
	private void initView() {
		Toolbar appbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(appbar);
		TextView textView = (TextView) appbar.findViewById(R.id.txt);
		// Only tablets get the larger header text size; phones keep the layout's size.
		boolean tabletSize = getResources().getBoolean(R.bool.isTablet);
		textView.setVisibility(View.VISIBLE);
		if (tabletSize) {
			textView.setTextSize(getResources().getDimension(R.dimen.pop_up_header_text_size));
		}
		textView.setText(toolbarTitle);
		setTitle("");
		mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
		cloud = (ImageView) findViewById(R.id.cloud);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setHasFixedSize(true);
		ImageView add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
		add.setVisibility(View.GONE);
		Button submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// Submit stays visible unless the caller passed isView as true.
		if (getIntent().hasExtra("isView")) {
			if (getIntent().getBooleanExtra("isView", false)) {
				submit.setVisibility(View.GONE);
			} else {
				submit.setVisibility(View.VISIBLE);
			}
		} else {
			submit.setVisibility(View.VISIBLE);
		}
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		((LinearLayout) findViewById(R.id.spinnerView)).setVisibility(is_actual_sales_with_chemist != 0 ? View.GONE : View.VISIBLE);
		if (is_actual_sales_with_chemist == 0) {
			month_list = getResources().getStringArray(R.array.months_year);
			year_list = Utils.getYearArraylist();
			spinner_year = (Spinner) findViewById(R.id.spinnerYear);
			spinner_month = (Spinner) findViewById(R.id.spinnerMonth);
			ArrayAdapter<String> aa_year = new ArrayAdapter<String>(this, R.layout.spinner_item, year_list);
			aa_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_year.setAdapter(aa_year);
			ArrayAdapter<String> aa_month = new ArrayAdapter<String>(this, R.layout.spinner_item, month_list);
			aa_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner_month.setAdapter(aa_month);
			final Calendar c = Calendar.getInstance();
			int month = c.get(Calendar.MONTH);
			// Spinners report their initial selection to the listeners. The list therefore loads
			// without user input; each spinner starts a fetch and the later one replaces the earlier.
			spinner_month.setSelection(month);
			int year = c.get(Calendar.YEAR);
			// The year spinner starts on the current year's entry in the list from
			// Utils.getYearArraylist.
			spinner_year.setSelection(year_list.indexOf(year + ""));

			spinner_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Position i is zero-based, so i of 8 gives "09"; the value is stored so the
					// year listener and the summary reuse it.
					month_value = (i + 1) < 10 ? ("0" + (i + 1)) : ("" + (i + 1));
					fetchDrug(month_value, spinner_year.getSelectedItem().toString(), "0");
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
			spinner_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
					// Stores the year for the summary intent, then refetches with the month
					// already chosen.
					year_value = spinner_year.getSelectedItem().toString();
					fetchDrug(month_value, spinner_year.getSelectedItem().toString(), "0");
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {

				}
			});
		} else {
			// Melvero mode makes a single fetch for the caller's month, year and melvero.
			// Spinner mode always sends melvero id "0".
			fetchDrug(month_value, year_value, s_id + "");
		}
	}

	/**
	 * Builds the name/value parameters and starts an AsyncCalls request with code 0, which
	 * OnTaskComplete routes to parseDrugData. With no network nothing is sent, no message appears
	 * and the list stays as it was.
	 */
	private void fetchDrug(String month_value, String year_value, String melvero_id) {
		if (ConnectionDetector.checkNetworkStatus(DoctorActualSales.this)) {
			Log.d("InsideMethod", "111111");
			String url_fetch_drug_actual = Apis.BaseUrl + "mobileapp/fetchPricebyDivisionAndOutletActualSales/format/json";
			List<NameValuePair> parameters_fetch_drug_actual = new ArrayList<NameValuePair>();
			parameters_fetch_drug_actual.add(new BasicNameValuePair("dbname", Db_name));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("division_id", division));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("is_doctor", is_doctor + ""));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("client_id", typeid));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("month", month_value));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("year", year_value));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("melvero_id", melvero_id));
			parameters_fetch_drug_actual.add(new BasicNameValuePair("key", "YOUR_API_KEY"));
			Log.d("InsideMethod", url_fetch_drug_actual);
			// Ends the previous request before starting the next one, so each spinner change
			// replaces the earlier request rather than adding another.
			if (asyncCalls != null) {
				asyncCalls.onActivityFinish();
				asyncCalls.cancel(true);
			}
			asyncCalls = new AsyncCalls(parameters_fetch_drug_actual, url_fetch_drug_actual, DoctorActualSales.this, DoctorActualSales.this, 0);
			// THREAD_POOL_EXECUTOR lets the task run at once in parallel; since Honeycomb, plain
			// execute() queues tasks one at a time on a shared serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				asyncCalls.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				asyncCalls.execute();
			}
		}
	}

	/**
	 * Hooks the search action's SearchView to this activity, so typing calls onQueryTextChange and
	 * then filter.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(myActionMenuItem);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.setOnQueryTextListener(this);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		redirectToSummary();
	}

	/**
	 * Copies every row of all whose quantity string is neither "0" nor empty into all_main, then
	 * opens the summary. Because the filter shares objects with all, edits made under any filter
	 * are included. Returns without any message when no row has a quantity.
	 */
	private void redirectToSummary() {
		all_main = new ArrayList<>();
		for (int i = 0; i < all.size(); i++) {
			if (!all.get(i).getQty().equalsIgnoreCase("0") && !all.get(i).getQty().equalsIgnoreCase("")) {
				Log.d("FreeQtyCheck", "SubmitMain " + all.get(i).getFree_quantity() + " " + all.get(i).getDrugName() + " " + all.get(i).getDrug_id());
				// A free quantity of -1 is sent as 0; other values pass through unchanged.
				drugTodo array_drug_qty = new drugTodo(all.get(i).getDrugName(), all.get(i).getDrug_id(), all.get(i).getMrp(), all.get(i).getRate(), all.get(i).getPackaging(),
						all.get(i).isEdit(), all.get(i).getQty(), all.get(i).getTotal(), all.get(i).getTax_slab(), all.get(i).getShemeName(), all.get(i).getSchemeId(),
						all.get(i).getSchemeQty(), all.get(i).getFreeItem(), all.get(i).getDrug_code(), all.get(i).getActual_index(), all.get(i).getFree_quantity() == -1 ? 0 : all.get(i).getFree_quantity(), all.get(i).getTotal_quantity(),
						all.get(i).getAdditional_discount(), all.get(i).getScheme_discount(), all.get(i).getTotal_weight(), all.get(i).getBase_unit_value(), all.get(i).getPercentage(), all.get(i).getInitial_rate());
				all_main.add(array_drug_qty);
			}
		}
		if (all_main.size() == 0) {
			return;
		}
		Intent intent = new Intent(DoctorActualSales.this, DoctorSalesFinalSummary.class);
		intent.putExtra("outletid", outletid);
		intent.putExtra("typeid", typeid);
		intent.putExtra("is_doctor", is_doctor);
		intent.putExtra("customer_code", customer_code);
		intent.putExtra("institute_code", institute_code);
		intent.putExtra("from", from);
		intent.putExtra("app_id", app_id);
		intent.putExtra("asso_chemist", asso_chemist);
		intent.putExtra("s_id", s_id);
		intent.putExtra("s_name", s_name);
		// month goes out as the two-digit string and year as the last chosen year, which in
		// spinner mode may differ from the caller's extras.
		intent.putExtra("client_name", bundle.getString("client_name"));
		intent.putExtra("month", month_value);
		intent.putExtra("month_string", bundle.getString("month_string"));
		intent.putExtra("year", year_value);
		intent.putExtra("isEditable", isEditable);
		intent.putParcelableArrayListExtra("all_main", all_main);
		// typename falls back to "-1" when the caller gave none.
		if (bundle != null && bundle.containsKey("typename")) {
			intent.putExtra("typename", bundle.getString("typename"));
		} else {
			intent.putExtra("typename", "-1");
		}
		startActivity(intent);
		// In view-only mode this screen is closed, so going back from the summary skips it.
		if (!isEditable) {
			finish();
		}
	}

	@Override
	public void OnTaskComplete(String response, int request_code) {
		Log.d("ActivityReStrt", response);
		if (request_code == 0) {
			parseDrugData(response);
		}
	}

	/**
	 * Rebuilds all from the response's results array. When isEditable is false, only rows with a
	 * non-zero qty are kept and the result goes straight to redirectToSummary. When it is true,
	 * every row is kept and shown for editing. With numResults of 0 or less no dialog appears and
	 * no adapter is set; malformed JSON is only logged.
	 */
	private void parseDrugData(String response) {
		all.clear();
		try {
			JSONObject jo = new JSONObject(response);
			if (jo.getInt("numResults") > 0) {
				JSONArray ja = jo.getJSONArray("results");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject object = ja.getJSONObject(i);
					if (!isEditable) {
						if (object.getInt("qty") != 0) {
							String drug_name = object.getString("drug_name");
							String drug_code = object.getString("drug_code");
							float mrp = Float.parseFloat(object.getString("mrp"));
							// rate, finalPrice and initial_rate are all parsed from the finalPrice
							// field.
							float rate = Float.parseFloat(object.getString("finalPrice"));
							float finalPrice = Float.parseFloat(object.getString("finalPrice"));
							String packing = object.getString("packaging");
							String id = object.getString("drug_id");
							float tax_slab = Float.parseFloat(object.getString("tax_slab"));
							float initial_rate = Float.parseFloat(object.getString("finalPrice"));
							if (packing == null) {
								packing = "";
							}
							// Removes tax from the final price: a rate of 112 with tax_slab 12
							// gives 11200 / 112 = 100.00.
							float initial_rate_without_tax = round((rate * 100) / (tax_slab + 100), 2);
							String totalQty = object.getString("qty");
							String total = object.getString("total");
							int free_qty = object.getInt("free_qty");
							// Scheme id "0" and base unit 0 mean the quantity watcher skips the
							// free-item branch for these rows and their total weight stays 0.
							// actual_index is the position in the response, not in all, and
							// percentage is -1.
							drugTodo arr = new drugTodo(drug_name, id, mrp, rate, packing, false, totalQty, total, tax_slab, "", "0", "0", "0", drug_code, i, free_qty, 0, 0, 0, 0, 0, -1, initial_rate);
							//rate here is final price
							arr.setFinalPrice(finalPrice);
							Log.d("rate_mrp_check", drug_name + " finalPrice" + finalPrice + " rate_without_tax " + initial_rate_without_tax + " initial_rate " + initial_rate);
							arr.setRate_without_tax(initial_rate_without_tax);
							all.add(arr);
						}

					} else {
						// Editable mode keeps rows with a zero qty as well, so they can be filled
						// in.
						String drug_name = object.getString("drug_name");
						String drug_code = object.getString("drug_code");
						float mrp = Float.parseFloat(object.getString("mrp"));
						float rate = Float.parseFloat(object.getString("finalPrice"));
						float finalPrice = Float.parseFloat(object.getString("finalPrice"));
						String packing = object.getString("packaging");
						String id = object.getString("drug_id");
						float tax_slab = Float.parseFloat(object.getString("tax_slab"));
						float initial_rate = Float.parseFloat(object.getString("finalPrice"));
						if (packing == null) {
							packing = "";
						}
						float initial_rate_without_tax = round((rate * 100) / (tax_slab + 100), 2);
						String totalQty = object.getString("qty");
						String total = object.getString("total");
						int free_qty = object.getInt("free_qty");
						drugTodo arr = new drugTodo(drug_name, id, mrp, rate, packing, false, totalQty, total, tax_slab, "", "0", "0", "0", drug_code, i, free_qty, 0, 0, 0, 0, 0, -1, initial_rate);
						//rate here is final price
						arr.setFinalPrice(finalPrice);
						Log.d("rate_mrp_check", drug_name + " finalPrice" + finalPrice + " rate_without_tax " + initial_rate_without_tax + " initial_rate " + initial_rate);
						arr.setRate_without_tax(initial_rate_without_tax);
						all.add(arr);
					}
				}
				// View-only results skip the list and open the summary directly.
				if ((all.size() > 0)) {
					if (!isEditable) {
						redirectToSummary();
					} else {
						adapter = new MyRecyclerAdapter_open(all);
						mRecyclerView.setAdapter(adapter);
					}
				} else {
					// No rows left: a non-cancellable dialog says so, with an extra message in
					// view-only mode.
					final AlertDialog.Builder editalert = new AlertDialog.Builder(
							DoctorActualSales.this);
					editalert.setTitle(getString(R.string.no_record_to_show));
					if (!isEditable) {
						editalert.setMessage(R.string.no_data_to_submit_for_client);
					}
					editalert.setCancelable(false);
					editalert.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int which) {
									dialog.cancel();
									// OK goes back unless the caller passed isView as true, in
									// which case the user stays on the empty screen.
									if (getIntent().hasExtra("isView")) {
										if (!getIntent().getBooleanExtra("isView", false)) {
											onBackPressed();
										}
									} else {
										onBackPressed();
									}
								}
							});
					editalert.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds drugTodo rows to editable cards. The list reference is kept, not copied, so the text
	 * watchers write straight into the caller's objects.
	 */
	public class MyRecyclerAdapter_open extends RecyclerView.Adapter<MyRecyclerAdapter_open.CustomViewHolder> {
		ArrayList<drugTodo> arrayList;

		public MyRecyclerAdapter_open(ArrayList<drugTodo> arrayList) {
			this.arrayList = arrayList;
		}

		@Override
		public int getItemCount() {
			return (arrayList != null ? arrayList.size() : 0);
		}


		@Override
		public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
			if (!arrayList.get(i).getQty().equalsIgnoreCase("0") && !arrayList.get(i).getQty().equalsIgnoreCase("")) {
				Log.d("FreeQtyCheckViewHolder", "ViewHolder " + arrayList.get(i).getDrugName() + " " + arrayList.get(i).getFree_quantity());
			}
			customViewHolder.Name.setText(arrayList.get(i).getDrugName());
			customViewHolder.umo.setText(arrayList.get(i).getPackaging());
			// A zero quantity or zero free quantity is shown as an empty field rather than 0.
			if (arrayList.get(i).getQty().equalsIgnoreCase("0")) {
				// Setting text during binding also fires the qty and free-quantity watchers
				// attached in CustomViewHolder.
				customViewHolder.qty.setText(null);
			} else {
				customViewHolder.qty.setText(arrayList.get(i).getQty());
			}
			if (arrayList.get(i).getFree_quantity() == 0) {
				customViewHolder.perqty.setText(null);
			} else {
				customViewHolder.perqty.setText(arrayList.get(i).getFree_quantity() + "");
			}
			// The currency symbol is looked up from the session currency code on every bind.
			customViewHolder.total.setText("Amount : " + Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + arrayList.get(i).getTotal() + " (Inc. Tax)");
			customViewHolder.taxAmount.setText(" " + arrayList.get(i).getTax_slab() + "%");
			customViewHolder.rate.setText(Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + arrayList.get(i).getRate());
			customViewHolder.mrp.setText(Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + arrayList.get(i).getMrp());

			customViewHolder.rate_with_tax.setText(Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + arrayList.get(i).getRate_without_tax());
		}

		@Override
		public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// Inflated without a parent, so full-width, wrap-height layout params are set here by
			// hand.
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.doctor_sales_row_layout, null);
			itemView.setLayoutParams(new RecyclerView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new CustomViewHolder(itemView);
		}

		public class CustomViewHolder extends RecyclerView.ViewHolder {

			TextView Name, total, umo, totalweight, taxAmount, rate, mrp, persymb, rate_with_tax, rate_heading2, rate_heading1;
			EditText qty, perqty;
			LinearLayout price_lay, ratetax_lay;

			/**
			 * Finds the row's views and applies the session visibility flags once per holder. The
			 * watchers are also attached once and find the current row through getAdapterPosition
			 * on each change.
			 */
			public CustomViewHolder(View itemView) {
				super(itemView);
				itemView.setClickable(true);
				Name = (TextView) itemView.findViewById(R.id.drugname);
				total = (TextView) itemView.findViewById(R.id.total);
				umo = (TextView) itemView.findViewById(R.id.umo);
				taxAmount = (TextView) itemView.findViewById(R.id.taxAmount);
				rate = (TextView) itemView.findViewById(R.id.rate);
				mrp = (TextView) itemView.findViewById(R.id.mrp);
				qty = (EditText) itemView.findViewById(R.id.qty);
				totalweight = (TextView) itemView.findViewById(R.id.totalweight);
				price_lay = (LinearLayout) itemView.findViewById(R.id.price_lay);
				ratetax_lay = (LinearLayout) itemView.findViewById(R.id.ratetax_lay);
				perqty = (EditText) itemView.findViewById(R.id.perqty);
				persymb = (TextView) itemView.findViewById(R.id.persymb);
				rate_with_tax = (TextView) itemView.findViewById(R.id.rate_with_tax);
				rate_heading2 = (TextView) itemView.findViewById(R.id.rate_heading2);
				rate_heading1 = (TextView) itemView.findViewById(R.id.rate_heading1);
				if (is_baseunit_applicable == 1) {
					totalweight.setVisibility(View.VISIBLE);
				} else {
					totalweight.setVisibility(View.GONE);
				}
				perqty.setVisibility(View.VISIBLE);
				// With prices disabled, total becomes INVISIBLE and keeps its space, while
				// price_lay is removed.
				if (is_order_price_enabled == 1) {
					price_lay.setVisibility(View.VISIBLE);
					total.setVisibility(View.VISIBLE);
				} else {
					price_lay.setVisibility(View.GONE);
					total.setVisibility(View.INVISIBLE);
				}

				rate_heading1.setText("Rate(Inc.Tax)");
				ratetax_lay.setVisibility(View.VISIBLE);
				rate_heading2.setText("Rate");
				perqty.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					// Stores the typed free quantity on the row at this holder's position; an
					// empty field stores 0.
					@Override
					public void afterTextChanged(Editable s) {
						Log.d("perqty", "per_value ");
						if (!perqty.getText().toString().equalsIgnoreCase("")) {
							arrayList.get(getAdapterPosition()).setFree_quantity(Integer.parseInt(perqty.getText().toString()));
						} else {
							Log.d("perqty", "blank");
							arrayList.get(getAdapterPosition()).setFree_quantity(0);
						}
					}
				});
				qty.addTextChangedListener(new TextWatcher() {

					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					// Recomputes the row whenever its quantity changes. An empty field counts as
					// "0", the row is marked edited, and total, qty and total weight are stored on
					// the row.
					public void afterTextChanged(Editable s) {
						String qnty;
						if (!qty.getText().toString().trim().equals("")) {
							qnty = qty.getText().toString();
						} else {
							qnty = "0";
						}
						// The amount is quantity times rate, rounded to two places: 3 at a rate of
						// 12.5 gives 37.5.
						String amnt = calculatTotalAmount(qnty, arrayList.get(getAdapterPosition()).getRate(), arrayList.get(getAdapterPosition()).getTax_slab());
						total.setText("Amount : " + Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + amnt + " (Inc. Tax)");
						arrayList.get(getAdapterPosition()).setEdit(true);
						arrayList.get(getAdapterPosition()).setTotal(amnt);
						arrayList.get(getAdapterPosition()).setQty(qnty);

						//WeightCalculation
						double total_weight = Double.parseDouble(qnty) * arrayList.get(getAdapterPosition()).getBase_unit_value();
						// Total weight is quantity times the row's base unit value, labelled with
						// the session's base unit.
						arrayList.get(getAdapterPosition()).setTotal_weight(total_weight);
						totalweight.setText("Total-" + arrayList.get(getAdapterPosition()).getTotal_weight() + " " + customer_base_unit);

						//FREE ITEM
						if (!arrayList.get(getAdapterPosition()).getSchemeId().equalsIgnoreCase("0")) {
							// Scheme rows give freeItem free units per full schemeQty bought,
							// using integer division: qty 25, schemeQty 10 and freeItem 2 give a =
							// 2 and c = 4.
							int a = Integer.parseInt(qnty) / Integer.parseInt(arrayList.get(getAdapterPosition()).getSchemeQty());
							float b;
							Log.d("calculation", "qty/schemeQtyqtText " + qnty + " schemeQty " + arrayList.get(getAdapterPosition()).getSchemeQty());
							int c = a * Integer.parseInt(arrayList.get(getAdapterPosition()).getFreeItem());
							Log.d("calculation", "a*FreeItem a=" + a + " free Item " + arrayList.get(getAdapterPosition()).getFreeItem());
							// price of the free items
							float discount = (c) * arrayList.get(getAdapterPosition()).getRate();
							// With flagScheme 1, the free units become the free quantity and the
							// total is unchanged. Otherwise their price comes off the total: at
							// rate 5, 125 minus 20 gives 105.
							if (flagScheme == 1) {
								b = Float.parseFloat(amnt);
								arrayList.get(getAdapterPosition()).setFree_quantity(c);
								arrayList.get(getAdapterPosition()).setScheme_discount(round(0, 2));
							} else {
								b = (Float.parseFloat(amnt) - discount);
								arrayList.get(getAdapterPosition()).setScheme_discount(round(discount, 2));
							}
							// Any additional discount is subtracted after the scheme. The stored
							// total is rounded to two places, while the label shows b unrounded.
							if (arrayList.get(getAdapterPosition()).getAdditional_discount() != 0) {
								b = b - arrayList.get(getAdapterPosition()).getAdditional_discount();
								arrayList.get(getAdapterPosition()).setTotal(String.valueOf(round(b, 2)));
								total.setText("Amount : " + Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + b + " (Inc. Tax)");
							} else {
								arrayList.get(getAdapterPosition()).setTotal(String.valueOf(round(b, 2)));
								total.setText("Amount : " + Utils.getCurrency(SessionManager.getValue(DoctorActualSales.this, "cur_code")) + b + " (Inc. Tax)");
							}
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onQueryTextSubmit(String s) {
		return false;
	}

	/**
	 * Filters again on every keystroke; returning false leaves default handling to the SearchView.
	 */
	@Override
	public boolean onQueryTextChange(String s) {
		filter(s);
		return false;
	}

	/**
	 * Matches drug names case-insensitively by substring into search_arr and sets a new adapter
	 * each time. The cloud image shows when nothing matches, and an empty query matches every row.
	 * Before any rows have loaded, nothing happens.
	 */
	public void filter(String s) {
		String charText = s.toLowerCase(Locale.ENGLISH);
		search_arr.clear();
		if (all.size() > 0) {
			for (drugTodo noteViewOutlet : all) {
				if (noteViewOutlet.getDrugName().toLowerCase(Locale.ENGLISH).contains(charText)) {
					search_arr.add(noteViewOutlet);
				}
			}
			if ((search_arr.size() > 0)) {
				adapter = new MyRecyclerAdapter_open(search_arr);
				mRecyclerView.setAdapter(adapter);
				cloud.setVisibility(View.GONE);
			} else {
				adapter = new MyRecyclerAdapter_open(search_arr);
				mRecyclerView.setAdapter(adapter);
				cloud.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns quantity times rate rounded to two places, or an empty string for an empty quantity.
	 */
	private String calculatTotalAmount(String qty, float rate, Float tax_slab) {
		if (!qty.equalsIgnoreCase("")) {
			return String.valueOf(round(Float.parseFloat(qty) * rate, 2));
		}
		return "";
	}

	/**
	 * Rounds half up through a BigDecimal built from the float's exact binary value. For example,
	 * 1.005f is stored just below 1.005, so it becomes 1.0 rather than 1.01. A negative number of
	 * places throws IllegalArgumentException.
	 */
	public float round(float d, int decimalPlace) {
		if (decimalPlace < 0) {
			throw new IllegalArgumentException();
		}
		BigDecimal bd = new BigDecimal(d);
		bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
		return bd.floatValue();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (asyncCalls != null) {
			asyncCalls.onActivityFinish();
			asyncCalls.cancel(true);
		}
	}
}
