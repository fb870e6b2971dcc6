/*
 * Lists one employee's hospital sales for a chosen month and year, and lets the user open a
 * hospital row to submit its sales. The year and month spinners fill year_selected and
 * month_selected, and the employee spinner fills empid_selected. Employee changes, and month
 * changes once an employee is set, call CallApi. Its Retrofit callback passes the response to
 * showList, which builds a fresh adapter. Tapping a row starts HospitalSubmitSales with that row's
 * figures and position, and onActivityResult writes the returned figures back into the same row
 * object. The search box narrows rows by name into results_search, which then becomes the list on
 * screen.
 */
package com.business.hospitalsales

import android.app.Activity
import android.app.ProgressDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Melvero.Helperfunctions
import com.Melvero.SessionManager
import com.belnonia.DataBaseHelper
import com.belnonia.Employee
import com.belnonia.R
import com.belnonia.ServiceHandler
import com.belnonia.servicecalls.RetrofitService
import com.utils.Utils

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Serves as its own row-click handler for HospitalListAdapter and as the SearchView's text
 * listener, so both adapters and the search box call back into this activity.
 */
class HospitalSalesList : AppCompatActivity(), HospitalListAdapter.OnClick, SearchView.OnQueryTextListener {
    private lateinit var aws_rec: RecyclerView
    private lateinit var year_spn: Spinner
    private lateinit var month_spn: Spinner
    private lateinit var empSpn: Spinner
    lateinit var yearsArray: ArrayList<String>
    lateinit var monthArray: Array<String>
    /**
     * Both are sent as request parameters; month_selected is the month spinner position, so 0 is
     * the first months entry, which onClick treats as no month chosen.
     */
    var year_selected: Int = 0
    var month_selected: Int = 0
    /**
     * Stays empty until the employee spinner reports a selection; while empty, the month listener
     * does not fetch.
     */
    var empid_selected: String = ""
    lateinit var empid: String
    lateinit var userid: String
    lateinit var name: String
    lateinit var supervised_emp: String
    lateinit var division_id: String
    /**
     * Null until showList or a search creates an adapter; replaced, not refilled, on each new
     * list.
     */
    var listAdapter: HospitalListAdapter? = null
    lateinit var dataBaseHelper: DataBaseHelper
    var progressDialog: ProgressDialog? = null
    var searchView: SearchView? = null
    /**
     * Rows from the last response; results_search holds the same Results objects filtered by name
     * and, when non-empty, is the list the adapter shows.
     */
    var results: ArrayList<Results> = arrayListOf()
    var results_search: ArrayList<Results> = arrayListOf()
    /**
     * Employees loaded from the local database, with the signed-in user inserted at position 0 so
     * spinner position i maps straight to mEmpList[i].
     */
    var mEmpList: ArrayList<Employee> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aws_main)
        dataBaseHelper = DataBaseHelper(baseContext)

        // Must run first: it fills empid, userid, name, supervised_emp and division_id from
        // preferences, which the employee list below reads.
        setSupport()
        yearsArray = getYearArray()
        monthArray = resources.getStringArray(R.array.months_year_select)
        year_spn = findViewById(R.id.year)
        month_spn = findViewById(R.id.month)
        empSpn = findViewById(R.id.empSpn)
        aws_rec = findViewById(R.id.aws_rec)
        aws_rec.layoutManager = LinearLayoutManager(this)
        val calendar = Calendar.getInstance()

        val items = ArrayAdapter(this, R.layout.spinner_item, yearsArray)
        items.setDropDownViewResource(R.layout.spinner_item)
        year_spn.adapter = items
        // The current year's string is always present because getYearArray runs up to next year,
        // so getPosition finds it.
        var yearPosition = items.getPosition(calendar.get(Calendar.YEAR).toString())
        year_spn.setSelection(yearPosition)

        year_spn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                Log.d(TAG, "Year Spinner Selection")
                // "Select Year" gives null from toIntOrNull, so the listener returns early: the
                // calendar keeps its year and the month spinner is not rebuilt.
                calendar.set(Calendar.YEAR, yearsArray[(year_spn.selectedItemPosition)].toIntOrNull() ?: return)

                val month = Calendar.getInstance().get(Calendar.MONTH)
                // A new month adapter on every valid year choice resets the month spinner to its
                // first entry.
                val month_adapter = ArrayAdapter(this@HospitalSalesList, R.layout.spinner_item, monthArray)
                month_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                month_spn.adapter = month_adapter

                // Only for the current year is the current month preselected; Calendar.MONTH
                // counts from 0, so +1 skips entry 0, e.g. in March MONTH is 2 and position 3 is
                // chosen.
                if (yearsArray[(year_spn.selectedItemPosition)].equals(Utils.getCurrentYear(),true)){
                    month_spn.setSelection(month+1)
                }

            } override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }

        month_spn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener

        {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                month_selected = arg2
                // The year is copied from the calendar only here, so a year change reaches
                // requests when the month spinner next reports a selection.
                year_selected = calendar.get(Calendar.YEAR)
                if (empid_selected != ""){
                    CallApi()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }

        mEmpList = dataBaseHelper.emp_data(supervised_emp, division_id, false)
        // userid.toInt() throws NumberFormatException if the stored userId is empty or not
        // numeric.
        mEmpList.add(0, Employee(name, empid, userid.toInt(), 0))
        val employeeList = ArrayAdapter(baseContext, R.layout.spinner_item, mEmpList)
        employeeList.setDropDownViewResource(R.layout.spinner_item)
        empSpn.adapter = employeeList
        empSpn.visibility = View.VISIBLE

        empSpn.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
                // Every employee change fetches at once with whatever month and year are currently
                // held.
                empid_selected = mEmpList[i].mr_emp_id
                CallApi()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }
        }

    }

    private fun setSupport() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val head = toolbar.findViewById<TextView>(R.id.txt)
        val msharedPreference = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        val username = msharedPreference.getString("username", null)
        // empID is read with a null default and !!, so a missing key throws; the other keys fall
        // back to "".
        empid = msharedPreference.getString("empID", null)!!
        userid = msharedPreference.getString("userId", "")!!
        name = msharedPreference.getString("username", "")!!
        supervised_emp = msharedPreference.getString("supervised_emp", "")!!
        division_id = msharedPreference.getString("division_id", "")!!

        DataBaseHelper.setDateNameToToolbar(toolbar, username)
        val isTablet = resources.getBoolean(R.bool.isTablet)
        head.visibility = View.VISIBLE
        if (isTablet) {
            // Tablets get the larger header text size from resources.
            head.textSize = this.resources.getDimension(R.dimen.pop_up_header_text_size)
        }
        head.text = getString(R.string.hospital_sales)
        // An empty title leaves only the custom header text visible in the toolbar.
        title = ""
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun CallApi() {
        // Clearing before the fetch removes the previous rows even if the new response has none.
        results.clear()
        listAdapter?.notifyDataSetChanged()
        val retrofitService = RetrofitService.getInstance()
        val apiInterface = retrofitService.service
        val params = java.util.HashMap<String, String>()
        params["dbname"] = SessionManager.getValue(this, "dbname")
        params["empid"] = empid_selected
        params["key"]="YOUR_API_KEY"
        params["month"]=month_selected.toString()
        params["year"]=year_selected.toString()
        // the service key is left out of the log
        Log.w("------>", "" + (params - "key"))
        // The dialog is created on the first call and reused on later ones.
        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(this)
            if(progressDialog!=null){
                progressDialog!!.show()
            }
        } else {
            progressDialog!!.show()
            progressDialog!!.show()
        }
        // Not cancelable, so the screen stays blocked until a callback dismisses it.
        progressDialog!!.setCancelable(false)

        val fetchData = apiInterface.fetchHospitalListSales(params)
        fetchData.enqueue(object : Callback<HospitalListPoJo> {
            override fun onResponse(call: Call<HospitalListPoJo>, response: Response<HospitalListPoJo>) {
                // Both callbacks dismiss the dialog before doing anything else.
                progressDialog?.dismiss()
                if (response.isSuccessful) {
                    val resp: HospitalListPoJo? = response.body()
                    val count = resp?.num

                    // Rows are shown only when num is above 0; otherwise the list stays empty from
                    // the earlier clear.
                    if (count!! > 0) {
                        showList(response.body()!!)
                    }
                }
            }

            override fun onFailure(call: Call<HospitalListPoJo>, t: Throwable) {
                progressDialog?.dismiss()
                // On failure an alert is shown and the cleared list stays empty.
                Helperfunctions.open_alert_dialog(this@HospitalSalesList, "", getString(R.string.something_went_wrong_try_again))
            }
        })
    }

    private fun showList(listPojo: HospitalListPoJo) {
        // Replaces results with the response's list and builds a new adapter over it instead of
        // notifying the old one.
        results = listPojo.results
        // Clearing the filter makes onActivityResult index into results; a query already typed is
        // not reapplied until the text changes.
        results_search.clear()
        Log.w("------>", "" + results.size)
        listAdapter = HospitalListAdapter(this, results, this)
        aws_rec.adapter = listAdapter
    }

    companion object Tag {
        private const val TAG = "HospitalSalesList"

        /**
         * Request code passed to startActivityForResult when a row is opened.
         */
        private const val SUBMIT_SALES = 101
    }

    fun getYearArray() : ArrayList<String> {

        val list: ArrayList<String> = arrayListOf()
        // If the current year is Y, the list is "Select Year" followed by 2016 through Y+1, giving
        // Y-2016+3 entries, with the placeholder at index 0.
        val year = Calendar.getInstance().get(Calendar.YEAR)+1
        for (x in 2016..year)

        {
            list.add("" + x)
        }

        list.add(0,"Select Year")
        Log.d("HospitalSalesList", "listOfYears $list")

        return list
    }

    override fun onClick(result: Results, position: Int) {
        // Month position 0 counts as no month chosen, so the sales screen is not opened.
        if(month_selected == 0){
            Helperfunctions.open_alert_dialog(this,"",getString(R.string.please_selecte_month))
            return
        }
        // Current figures go as one JSON string extra; its keys match those read back from the
        // result below.
        val jsonObject = JSONObject()
        Log.d("HospitalSalesList", "HospitalData" + result.salesWithout+" "+result.endoStaplers+" "+result.energyDevice+" "+result.cardiac)
        jsonObject.put("sales_without",result.salesWithout)
        jsonObject.put("endo_staplers",result.endoStaplers)
        jsonObject.put("energy_device",result.energyDevice)
        jsonObject.put("cardiac",result.cardiac)
        jsonObject.put("amount",result.hospitalSalesAmount)
        jsonObject.put("monthly_potential",result.monthlyPotential)
        jsonObject.put("sutures",result.sutures)
        jsonObject.put("meshes",result.meshes)
        jsonObject.put("others_sutures_portfolio",result.others_sutures_portfolio)
        jsonObject.put("project_category",result.project_category)

        val intent = Intent(this@HospitalSalesList, HospitalSubmitSales::class.java)
        intent.putExtra("empId", empid_selected)
        intent.putExtra("month", month_selected)
        intent.putExtra("year", year_selected)
        intent.putExtra("hospital_id", result.id)
        intent.putExtra("hospital_name", result.name)
        intent.putExtra("data",jsonObject.toString())
        // The position within whichever list the adapter currently shows; onActivityResult uses it
        // to find the same row.
        intent.putExtra("index",position)
        intent.putExtra("month_year",month_spn.selectedItem.toString()+" "+year_spn.selectedItem.toString())
        intent.putExtra("hospital_sales_id", result.hospitalSalesId)
        intent.putExtra("approx_business",result.approx_business)
        startActivityForResult(intent, SUBMIT_SALES)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results carrying data are applied; the request code is not checked.
        if (resultCode == Activity.RESULT_OK&&data!=null){

            var index = data.getIntExtra("index",-1)
            if (index!=-1){
                // Expects a JSON array string under "hospital_sales" and uses its first object;
                // getString throws JSONException if a key is missing.
                val datastring = data.getStringExtra("hospital_sales")
                val jsonArray = JSONArray(datastring)
                val dataObj = jsonArray.getJSONObject(0)

                Log.d("HospitalSalesList", "OnResult $index $dataObj")
                // Picks the same list the adapter shows. results_search holds the same objects as
                // results, so the edit is also seen in results.
                if (results_search.size>0){
                    Log.d("HospitalSalesList", "OnResult results_search $index")
                    results_search[index].salesWithout = dataObj.getString("sales_without")
                    results_search[index].endoStaplers = dataObj.getString("endo_staplers")
                    results_search[index].energyDevice = dataObj.getString("energy_device")
                    results_search[index].cardiac = dataObj.getString("cardiac")
                    results_search[index].hospitalSalesAmount = dataObj.getString("amount")
                    results_search[index].hospitalSalesId = dataObj.getString("id")
                    results_search[index].monthlyPotential = dataObj.getString("monthly_potential")
                    results_search[index].sutures = dataObj.getString("sutures")
                    results_search[index].meshes = dataObj.getString("meshes")
                    results_search[index].others_sutures_portfolio = dataObj.getString("others_sutures_portfolio")
                    results_search[index].project_category = dataObj.getString("project_category")
                }else{
                    Log.d("HospitalSalesList", "OnResult Results $index")
                    results[index].salesWithout = dataObj.getString("sales_without")
                    results[index].endoStaplers = dataObj.getString("endo_staplers")
                    results[index].energyDevice = dataObj.getString("energy_device")
                    results[index].cardiac = dataObj.getString("cardiac")
                    results[index].hospitalSalesAmount = dataObj.getString("amount")
                    results[index].monthlyPotential = dataObj.getString("monthly_potential")
                    results[index].hospitalSalesId = dataObj.getString("id")
                    results[index].sutures = dataObj.getString("sutures")
                    results[index].meshes = dataObj.getString("meshes")
                    results[index].others_sutures_portfolio = dataObj.getString("others_sutures_portfolio")
                    results[index].project_category = dataObj.getString("project_category")
                    Log.d("HospitalSalesList", "OnResult $index ${results[index].salesWithout}")
                }
                if (listAdapter == null){
                    Log.d("HospitalSalesList", "List Adapter Null")
                }
                // Redraws only the changed row; with no adapter nothing is redrawn.
                listAdapter?.notifyItemChanged(index)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.search, menu)
        // Binds the searchable configuration and routes typing to onQueryTextChange.
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val myActionMenuItem = menu.findItem(R.id.action_search)
        searchView = MenuItemCompat.getActionView(myActionMenuItem) as SearchView
        searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        searchView?.setOnQueryTextListener(this)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onQueryTextChange(charText: String?): Boolean {
        if (results == null) return false

        // The query is lowercased with the English locale while names use the default locale
        // before the substring test.
        val charText = charText?.lowercase(Locale.ENGLISH)
        results_search.clear()
        // With no rows loaded the filter does nothing and the current adapter stays.
        if(results.size > 0){
            for (i in 0 until  results.size){
                val result: Results = results[i]
                val getName = result.name
                // Substring match on the hospital name, e.g. "ci" keeps "City Hospital"; an empty
                // query keeps every row because contains("") is true, so results_search becomes a
                // full copy of results.
                val matches = if (charText != null) getName?.lowercase()?.contains(charText) else null
                if (matches!!) {
                    results_search.add(result)
                }
            }
            // The new adapter shows the filtered list, so onClick positions then refer to
            // results_search.
            listAdapter = HospitalListAdapter(this, results_search, this)
            aws_rec.adapter = listAdapter
        }

        // Returning false leaves the SearchView's default handling in place.
        return false
    }

    override fun onQueryTextSubmit(p0: String?): Boolean {
        // Submitting does nothing extra; filtering happens on each text change.
        return false
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as back; every item, handled or not, is reported as
        // consumed.
        if(item.itemId ==  android.R.id.home){
            super.onBackPressed()
        }
        return  true
    }

}
