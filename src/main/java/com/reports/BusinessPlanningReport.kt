/*
 * Shows a monthly planning-versus-achievement report for one employee, chosen with year, month and
 * employee spinners. onCreate wires the spinners in a chain: picking a year fills and positions
 * the month spinner, picking a month fills the employee spinner, and picking an employee calls
 * callApi. callApi posts the filters through AsyncCalls, and the JSON reply comes back in
 * OnTaskComplete, which fills listRes, the RecyclerView and the totals row. The fields month_send,
 * month_pos and is_emp_pos carry the last choices between these listeners, so rebuilding a spinner
 * can put back the earlier selection.
 */
package com.reports

import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import com.Melvero.SessionManager
import com.adapter.ApiCallInterface
import com.adapter.AsyncCalls
import com.belnonia.DataBaseHelper
import com.belnonia.Employee
import com.belnonia.LoginActivity
import com.belnonia.R
import com.utils.Utils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.activity_business_planning_report.*
import org.apache.http.message.BasicNameValuePair
import org.json.JSONObject

class BusinessPlanningReport : AppCompatActivity(), ApiCallInterface {
    private val TAG = "PlanningReportLog"
    /**
     * Holds twelve nulls only until onCreate replaces it with the months_year string array.
     */
    var month_list = arrayOfNulls<String>(12)
    private lateinit var year_list: Array<String?>
    /**
     * Filled once by getList and reused on later month changes; index 0 is the logged-in user.
     */
    private var employee_list = ArrayList<Employee>()
    /**
     * Reused across responses; OnTaskComplete clears it before adding the new rows.
     */
    private val listRes = ArrayList<BusinessPlanningPoJo>()

    /**
     * The one outstanding request; callApi and onDestroy cancel it before replacing it or leaving
     * the screen.
     */
    private var asynctask: AsyncCalls? = null
    private var Db_name: String? = null
    private var emp_id: String? = null
    private var user_id: String? = null
    private var Uname: String? = null
    private var supervised_emp: String? = null

    /**
     * Reads the login values from the MyPrefs preferences; a missing key becomes an empty string,
     * not null.
     */
    private fun getSessionValues() {

        val settings = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        emp_id = settings.getString("empID", "")
        supervised_emp = settings.getString("supervised_emp", "")
        Db_name = settings.getString("dbname", "")
        user_id = settings.getString("userId", "")
        Uname = settings.getString("username", "")
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    var month_send: String? = null
    /**
     * Zero-based position of the last month picked, or -1 before any pick; it lets a year change
     * keep the chosen month.
     */
    var month_pos = -1
    /**
     * Zero-based position of the last employee picked, or -1; setEmpAdapter uses it to restore the
     * choice after rebuilding the adapter.
     */
    var is_emp_pos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getSessionValues()

        month_list = resources.getStringArray(R.array.months_year)
        year_list = Utils.getYearArray()

        val extras = intent
        // 0 switches the labels and endpoint to sales; a missing extra defaults to 1, the planning
        // report.
        val is_doctor = extras.getIntExtra("is_doctor", 1)

        setContentView(R.layout.activity_business_planning_report)

        // Every amount label gets the currency symbol for the session's cur_code.
        hardString.text = Utils.getCurrency(SessionManager.getValue(this, "cur_code"))
        pamt_rs.text = getString(R.string.planned_amt_colon) + Utils.getCurrency(SessionManager.getValue(this, "cur_code"))
        achive_hard.text = getString(R.string.pob_amt_colon) + Utils.getCurrency(SessionManager.getValue(this, "cur_code"))
        bamt_rs.text = getString(R.string.balance_amt_colon) + Utils.getCurrency(SessionManager.getValue(this, "cur_code"))
        setSupport()
        val adapter = ArrayAdapter(
            this@BusinessPlanningReport,
            android.R.layout.simple_spinner_item, year_list
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val adapter11 = ArrayAdapter(
            this@BusinessPlanningReport,
            android.R.layout.simple_spinner_item, month_list
        )
        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner_year.adapter = adapter
        if (is_doctor == 0) {
            achive_hard.text = getString(R.string.sales_amt_colon)
            achived_hard.text = getString(R.string.sales_amt)
        }

        linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        val sdf = SimpleDateFormat("yyyy", Locale.ENGLISH)
        val curr_year = sdf.format(Date())

        spinner_year.setSelection(adapter.getPosition(curr_year))
        spinner_year.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The month adapter is attached only here, so the month spinner has entries only
                // after a year has been selected.
                spinner_month.adapter = adapter11
                val cl = Calendar.getInstance()
                val calmon = cl[Calendar.MONTH]
                // Calendar.MONTH is zero-based, matching the spinner positions, so in the current
                // year the month spinner defaults to this month.
                if (year_list.get(spinner_year.selectedItemPosition).equals(curr_year, ignoreCase = true)) {
                    spinner_month.setSelection(calmon)
                }
                // A month the user already picked wins over the current-month default when the
                // year changes.
                if (month_pos != -1) {
                    spinner_month.setSelection(month_pos)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val cal = Calendar.getInstance()
        val month = cal[Calendar.MONTH]
        Log.d("monthh", "" + month)
        spinner_month.setSelection(month)
        spinner_month.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Turns the zero-based position into the one-based month sent to the server, for
                // example position 2 gives "3".
                month_send = (position + 1).toString()
                month_pos = position
                // The database is read only on the first month pick; later picks just rebuild the
                // employee spinner from the cached list.
                if (employee_list!!.size > 0) {
                    setEmpAdapter()
                } else {
                    getList()
                    setEmpAdapter()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        spinner_employee.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Every employee pick sends a new request, using the year and month currently
                // shown.
                is_emp_pos = position
                callApi(is_doctor)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * Builds the form fields dbname, emp_id, year, month and key from the current spinner state
     * and starts a background request whose reply reaches OnTaskComplete.
     */
    fun callApi(is_doctor: Int) {
        var url :String
        url =
            if (is_doctor == 0) LoginActivity.BaseUrl + "sfareport/SalesPlanningAchievementReport/format/json" else LoginActivity.BaseUrl + "sfareport/PlanningAchievementReport/format/json"
        val nameValuePairs =
            ArrayList<org.apache.http.NameValuePair>()
        nameValuePairs.add(BasicNameValuePair("dbname", Db_name))
        // Looks up the employee by spinner position, which only works because the spinner's
        // adapter is built from employee_list in the same order.
        nameValuePairs.add(
            BasicNameValuePair(
                "emp_id",
                employee_list!![spinner_employee.selectedItemPosition].mr_emp_id
            )
        )
        nameValuePairs.add(BasicNameValuePair("year", spinner_year.selectedItem.toString()))

        nameValuePairs.add(BasicNameValuePair("month", month_send))
        // Logged before the key is added so the key stays out of the log
        Log.d(TAG, "$url $nameValuePairs")
        nameValuePairs.add(
            BasicNameValuePair(
                "key",
                "YOUR_API_KEY"
            )
        )
        // Cancels any earlier request so a stale reply cannot overwrite the report for the new
        // filters.
        if (asynctask != null) {
            asynctask!!.cancel(true)
            asynctask!!.onActivityFinish()
        }
        asynctask = AsyncCalls(
            nameValuePairs,
            url!!,
            this@BusinessPlanningReport,
            this@BusinessPlanningReport,
            1
        )
        asynctask!!.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            *arrayOfNulls<String>(0)
        )
    }

    /**
     * Parses the reply, rebuilds the list and totals, or shows an alert when there are no rows or
     * the JSON cannot be read.
     */
    override fun OnTaskComplete(response: String?, response_Code: Int) {
        listRes!!.clear()
        Log.d(TAG, "$response ${listRes!!.size}")
        var objects: JSONObject? = null
        var count = 0
        var planned_total = 0.0
        var pob_tot = 0.0
        try {
            objects = JSONObject(response)
            // Totals and results are read only when numResults is positive; otherwise the list
            // stays empty and the no-data branch runs.
            count = objects.getInt("numResults")
            if (count > 0) {
                pob_tot = objects.getDouble("pob_total")
                planned_total = objects.getDouble("plan_total")
                val jsonArray = objects.getJSONArray("results")
                for (i in 0 until jsonArray.length()) {
                    val req_obj = jsonArray.getJSONObject(i)
                    val name = req_obj.getString("doc_name")
                    val id = req_obj.getInt("doc_id")
                    val city = req_obj.getString("city")
                    val total_planned = req_obj.getDouble("plan_amount")
                    val total_achieved = req_obj.getDouble("pob_amount")
                    val isPlanning = req_obj.getInt("is_planning")
                    val pojo =
                        BusinessPlanningPoJo(
                            name,
                            id,
                            city,
                            total_planned,
                            total_achieved,
                            isPlanning
                        )
                    listRes!!.add(pojo)
                }
                Log.d(TAG, "Data " + listRes!!.size)
            }
            // With no rows, an adapter over the empty list still replaces the old one so earlier
            // rows disappear, and the method returns before the percentage is computed.
            if (listRes!!.size <= 0) {
                DataBaseHelper.open_alert_dialog(
                    this@BusinessPlanningReport,
                    "",
                    "" + getString(R.string.no_data_for_selected_month_and_year)
                )
                header_lay.visibility = View.GONE
                val adapter = BusinessReportAdapter(
                    listRes!!
                )
                recyclerView.adapter = adapter
                no_rec.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
                lay_total.visibility = View.GONE
                return
            }
            // Rows are shown sorted by doctor name, ascending.
            listRes!!.sortWith(compareBy { it.name })

            header_lay.visibility = View.VISIBLE
            val adapter = BusinessReportAdapter(
                listRes!!
            )
            recyclerView.adapter = adapter
            no_rec.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            lay_total.visibility = View.VISIBLE
            total_targeted.text = "" + planned_total
            total_pob.text = "" + pob_tot
            // For example planned 1500.0 and POB 1234.567 give 265.433, shown as 265.43.
            balance_amount.text = round(planned_total - pob_tot, 2).toString()
        } catch (e1: Exception) {
            e1.printStackTrace()
            DataBaseHelper.open_alert_dialog(
                this@BusinessPlanningReport,
                "",
                getString(R.string.something_went_wrong_try_again)
            )
            return
        }
        // Reached only with at least one row; POB 750 of planned 1000 gives 75.0.
        val res = pob_tot / planned_total * 100
        try {
            achievement.text = "" + round(res, 2) + "%"
        } catch (e: Exception) {
            try {
                e.printStackTrace()
                achievement.text = "-"
            } catch (e2: Exception) {
                e2.printStackTrace()
                DataBaseHelper.open_alert_dialog(
                    this@BusinessPlanningReport,
                    "",
                    getString(R.string.something_went_wrong_try_again)
                )
            }
        }


    }

    /**
     * Replaces the employee spinner's adapter with the current employee_list and restores the
     * earlier employee position when there is one.
     */
    fun setEmpAdapter() {
        val adapter = ArrayAdapter(
            this@BusinessPlanningReport,
            android.R.layout.simple_spinner_item, employee_list!!
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner_employee.adapter = adapter
        if (is_emp_pos != -1) {
            spinner_employee.setSelection(is_emp_pos)
        }
    }

    /**
     * Appends the supervised employees from the all_mrs table, when the session lists any, then
     * inserts the logged-in user at index 0. user_id must parse as an integer.
     */
    fun getList() {
        val db = DataBaseHelper(this@BusinessPlanningReport)
        // supervised_emp is placed straight inside IN (...), so it is expected to be a
        // comma-separated list of ids; the literal "null" counts as none.
        if (!supervised_emp.isNullOrBlank() && !supervised_emp.isNullOrEmpty() && supervised_emp != "null") {
            val selectQuery =
                "Select * from all_mrs WHERE emp_id IN ($supervised_emp)"
            val database = db.writableDatabase
            val cursor = database.rawQuery(selectQuery, null)
            if (cursor.moveToFirst()) {
                do {
                    val e = Employee(
                        cursor.getString(cursor.getColumnIndex("username")),
                        cursor.getString(cursor.getColumnIndex("emp_id")),
                        cursor.getString(cursor.getColumnIndex("user_id"))
                            .toInt(),
                        0
                    )
                    employee_list!!.add(e)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        employee_list!!.add(
            0, Employee(
                Uname,
                emp_id,
                user_id!!.toInt(), 0
            )
        )
    }

    /**
     * Sets up the toolbar with the user name, the report title, a larger title on tablets and an
     * up arrow.
     */
    private fun setSupport() {
        val mToolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(mToolbar)
        val detail = mToolbar.findViewById<View>(R.id.txt) as TextView
        DataBaseHelper.setDateNameToToolbar(
            mToolbar,
            getSharedPreferences("MyPrefs", MODE_PRIVATE).getString("username", null)
        )
        val isTablet = resources.getBoolean(R.bool.isTablet)

        detail.visibility = View.VISIBLE
        if (isTablet) {
            detail.textSize = resources.getDimension(R.dimen.pop_up_header_text_size)
        }
        detail.text = getString(R.string.achi_report)
        this.setTitle("")
        val actionBar = supportActionBar
        actionBar!!.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The up arrow acts as back; every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    /**
     * BigDecimal(value) keeps the exact binary value of the double before HALF_UP rounding, so
     * 1234.5678 at two places gives 1234.57. places must not be negative.
     */
    fun round(value: Double, places: Int): Double {
        require(places >= 0)
        var bd = BigDecimal(value)
        bd = bd.setScale(places, RoundingMode.HALF_UP)
        return bd.toDouble()
    }

    /**
     * Cancels an outstanding request before the activity is torn down.
     */
    override fun onDestroy() {
        if (asynctask != null) {
            asynctask!!.cancel(true)
            asynctask!!.onActivityFinish()
        }


        super.onDestroy()
    }
}
