/*
 * Lists unapproved routes for an employee picked in a spinner, and opens the add/edit/approve
 * screen for a new or existing route. onCreate reads session values, builds the employee list from
 * the local database and binds it to the spinner, in that order, because getList reads the session
 * fields. Each spinner selection posts a request through AsyncCalls, and OnTaskComplete turns the
 * returned JSON array into RecyclerView rows. Coming back from AddEditApproveSFC with RESULT_OK
 * fetches again. Only the latest request is kept: each new call cancels the previous task, and
 * onDestroy cancels the last one.
 */
package com.belnonia.sfc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Melvero.Helperfunctions
import com.adapter.ApiCallInterface
import com.adapter.AsyncCalls
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.belnonia.DataBaseHelper
import com.belnonia.Employee
import com.belnonia.LoginActivity
import com.belnonia.R

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class AllRoutes : AppCompatActivity(), ApiCallInterface, View.OnClickListener, AllRoutesData.OnItemSelected {
    /**
     * Spinner positions index straight into this list, so its order decides which employee a
     * selection means.
     */
    private var employee_list:ArrayList<Employee> = arrayListOf()
    private var Uname: String? = null
    private var emp_id: String? = null
    private var supervised_emp: String? = null
    private var Db_name: String? = null
    private var user_id: String? = null
    /**
     * The same request code is used to open both new and existing routes.
     */
    val ADD_SFC = 101
    /**
     * Holds the rows of the latest response; it is created on first use and cleared on every later
     * response.
     */
    var all_data_array: ArrayList<JSONObject>? = null
    /**
     * The request in flight, replaced on each callApi.
     */
    private var asynctask: AsyncCalls? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.route_approval)
        getSessionValues()
        getList()
        setEmpAdapter()
        // Android normally reports the initial selection as well, so this listener also triggers
        // the first fetch.
        findViewById<Spinner>(R.id.spinner_employee)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                callApi()
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
        findViewById<FloatingActionButton>(R.id.add_route)!!.setOnClickListener(this)
        // The button is hidden, so tv_name is the visible way to add a route.
        findViewById<FloatingActionButton>(R.id.add_route)!!.visibility=View.GONE

        findViewById<ImageView>(R.id.iv_close)!!.apply {
            // Inside apply, `this` is the ImageView, so the activity has to be named to look up
            // the title view.
            this@AllRoutes.findViewById<TextView>(R.id.tv_title)!!.setText(R.string.add_edit_sfc)
            this.setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {
                    finish()
                }

            })
        }

        findViewById<TextView>(R.id.tv_name)!!.apply {
            this.setText(getString(R.string.add_route_plus))
           // Here findViewById resolves on the TextView itself, which returns the same view, and
           // the activity becomes its click listener.
           findViewById<TextView>(R.id.tv_name)!!.setOnClickListener(this@AllRoutes)
        }

    }
    private fun callApi() {

        val fetchUrl = LoginActivity.BaseUrl + "mobileapp/fetchAllUnApprovedRoutes/format/json"
        val params: MutableList<NameValuePair> = ArrayList()
        params.add(BasicNameValuePair("dbname", Db_name))
        // This relies on the adapter having been built over employee_list, so the spinner position
        // and the list index match.
        val posMr = findViewById<Spinner>(R.id.spinner_employee)!!.selectedItemPosition
        params.add(BasicNameValuePair("emp_id", employee_list.get(posMr).mr_emp_id))
        params.add(BasicNameValuePair("key", "YOUR_API_KEY"))
        Log.d("AllRouteData","Fetch Data "+fetchUrl)
        // The previous task is cancelled before the new one starts, so a slower reply for an
        // earlier selection is not kept as the current task.
        asynctask?.cancel(true)
        asynctask?.onActivityFinish()
        asynctask = AsyncCalls(params, fetchUrl, this, this, 1)
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of on AsyncTask's serial default
        // executor.
        asynctask!!.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }
    /**
     * Any missing preference comes back as an empty string rather than null.
     */
    private fun getSessionValues() {
        val sharedPref: SharedPreferences = this!!.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        emp_id = sharedPref.getString("empID", "")
        supervised_emp = sharedPref.getString("supervised_emp", "")
        Db_name = sharedPref.getString("dbname", "")
        user_id = sharedPref.getString("userId", "")
        Uname = sharedPref.getString("username", "")
    }

     fun setEmpAdapter() {
        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, employee_list)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinner = findViewById<Spinner>(R.id.spinner_employee)!!
        spinner.adapter = arrayAdapter

    }

     // Supervisors get "all employees", themselves and their supervised MRs; others only themselves
     fun getList() {
        val dbh = DataBaseHelper(this)

        // Treats null, blank and the literal text "null" all as "supervises nobody".
        if (!(supervised_emp == null || supervised_emp!!.isBlank() || supervised_emp!!.length === 0 || supervised_emp == "null")) {
            Log.d("DataEntry","Data "+supervised_emp)
            // supervised_emp is spliced into the IN list as it stands, so it must be
            // comma-separated ids; for example "12,15" gives IN(12,15).
            val q = "Select * from all_mrs WHERE emp_id IN(" + supervised_emp + ")"
            val db = dbh.writableDatabase
            val response = db.rawQuery(q, null)

            if (response.moveToFirst()) {
                do {
                    val users = Employee(
                            response.getString(response.getColumnIndex("username")),
                            response.getString(response.getColumnIndex("emp_id")),
                            response.getString(response.getColumnIndex("user_id")).toInt(),
                            0
                    )
                    employee_list.add(users)

                } while (response.moveToNext());
            }
            response.close()
        }
        // The same test runs again so the fixed entries go in front of the database rows. For
        // example, rows [A, B] become [all, A, B], then [all, self, A, B].
        if (!(supervised_emp == null || supervised_emp!!.isBlank() || supervised_emp!!.length === 0 || supervised_emp == "null")) {
            Log.d("DataEntry","Data "+supervised_emp)
            val users = Employee(
                    getString(R.string.all_emp),
                    "$emp_id,$supervised_emp",
                    0, 0
            )
            employee_list.add(0,users)
            val user = Employee(Uname, emp_id, user_id!!.toInt(), 0)
            employee_list.add(1,user)

        }
        else{
            Log.d("DataEntry","Data null")
            // Without supervision the spinner has one entry, the user, at position 0.
            val user = Employee(Uname, emp_id, user_id!!.toInt(), 0)
            employee_list.add(0,user)
        }
    }

    /**
     * The flag is not read. Any parse failure, such as a missing status or result key, falls to
     * the catch and is shown in an alert.
     */
    override fun OnTaskComplete(result: String?, flag: Int) {
        Log.d("AllRouteData","Data $result")
        try {
            val jsonObject  = JSONObject(result)
            // The list is cleared rather than replaced, so rows from the previous employee never
            // mix with the new ones.
            if(all_data_array ==null){
                all_data_array = ArrayList()
            }else{
               all_data_array!!.clear()
            }
        // status is compared as the text "true"; any other value shows the no-record state.
        if(jsonObject.getString("status").equals("true")){
            val data = jsonObject.getJSONArray("result")
            Log.d("AllRouteData","data in $all_data_array")
            // A "true" status with an empty result array still goes on to show an empty list, not
            // the no-record image.
            for(i in 0 until data.length()) {
                val jsonObject = data.getJSONObject(i)
                if (all_data_array != null) {
                    all_data_array!!.add(jsonObject)
                }

            }

                if (all_data_array != null) {
                    // A fresh adapter is built per response, with the activity as the row-tap
                    // callback that leads to onItemSelection.
                    val adapter =
                            AllRoutesData(this,all_data_array,this)
                    // Position 0 is "all employees" for supervisors but the user for others, so in
                    // both cases the first entry shows employee names.
                    if(findViewById<Spinner>(R.id.spinner_employee)!!.selectedItemPosition ==0){
                        adapter.setIsShowEMPName(true)
                    }else{
                        adapter.setIsShowEMPName(false)
                    }
                    Log.d("AllRouteData","data in in $all_data_array")
                    val linearLayoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.routes_data_rec)!!.layoutManager = linearLayoutManager
                    findViewById<RecyclerView>(R.id.routes_data_rec)!!.adapter = adapter
                    findViewById<RecyclerView>(R.id.routes_data_rec)!!.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.no_record)!!.visibility = View.GONE
                    findViewById<View>(R.id.edit_img)!!.visibility = View.VISIBLE

                }
                else{
                    findViewById<RecyclerView>(R.id.routes_data_rec)!!.visibility = View.GONE
                    findViewById<ImageView>(R.id.no_record)!!.visibility = View.VISIBLE
                }

        }
        else{
            findViewById<RecyclerView>(R.id.routes_data_rec)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.no_record)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.edit_img)!!.visibility = View.GONE


        }
    }
        catch (e:Exception){
            Helperfunctions.open_alert_dialog(this, "Error", e.localizedMessage)
        }
    }

    /**
     * Returns true for every item, so all menu events are consumed; only home acts as back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            this.onBackPressed()
        }

        return true
    }

    override fun onClick(view: View?) {

        when (view?.id) {
              // Both views open the editor with id 0 and no JSON, unlike onItemSelection.
              R.id.add_route, R.id.tv_name -> {
                val i= Intent(this,AddEditApproveSFC::class.java)
                i.putExtra("id", 0)
                startActivityForResult(i, ADD_SFC)
            }
        }
    }

    override fun onItemSelection(jData: JSONObject?) {
        val i= Intent(this,AddEditApproveSFC::class.java)
        // If jData is null, the id extra is null and Kotlin's nullable toString passes the text
        // "null".
        i.putExtra("id", jData?.getInt("id"))
        i.putExtra("jData", jData.toString())
        startActivityForResult(i, ADD_SFC)
    }

    /**
     * requestCode is not checked; any RESULT_OK reloads the list for the current spinner
     * selection, and cancelled edits leave it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            callApi()
        }
    }

    /**
     * Calls onActivityFinish before cancel, the reverse of the order used in callApi.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (asynctask != null) {
            if (asynctask != null) {
                asynctask!!.onActivityFinish()
            }
            if (asynctask != null) {
                asynctask!!.cancel(true)
            }
        }
    }

}
