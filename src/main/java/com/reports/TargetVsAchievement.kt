/*
 * Shows a target-versus-achievement report for one employee and one month, fetched from the server
 * and listed in a RecyclerView. Values from the "MyPrefs" preferences pick the database and the
 * employees the user supervises. The year, month and employee spinners then drive callApi, and its
 * JSON reply arrives in OnTaskComplete. That reply fills a TargetVsAchievementAdapter and is also
 * turned into plain text in stringBuilder, which the share icon sends through the system chooser.
 * Selecting a year resets the month spinner, and the month listener sets month_send, which the
 * employee listener waits for before it sends a request.
 */
package com.reports

import android.content.Intent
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
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Melvero.Helperfunctions
import com.Melvero.SessionManager
import com.adapter.ApiCallInterface
import com.adapter.AsyncCalls
import com.belnonia.DataBaseHelper
import com.belnonia.Employee
import com.belnonia.LoginActivity
import com.belnonia.R
import com.utils.Utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TargetVsAchievement : AppCompatActivity(), ApiCallInterface {
    private val TAG = "TargetVsAchievement"
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Holds the one-based month number as text; it stays empty until the month spinner first
     * reports a selection, and the employee listener checks for that.
     */
    private var month_send: String = ""
    private lateinit var dataBaseHelper: DataBaseHelper
    lateinit var user_id: String
    private lateinit var emp_id: String
    private var Name: String = ""
    private var SUPERVISED_EMP: String = ""
    private var DIVISION_ID: String = ""
    private lateinit var Db_name: String

    private var asynctask: AsyncCalls? = null
    private var select_emp: String = ""
    private lateinit var year_list: Array<String>
    private lateinit var employees: ArrayList<Employee>
    /**
     * Share text rebuilt from each non-empty reply and read when the share icon is tapped.
     */
    var stringBuilder: StringBuilder = StringBuilder()
    var month_list: Array<String> = Array(12) { "" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the database query and the self entry added below, because both read
        // SUPERVISED_EMP, DIVISION_ID, Name and emp_id.
        getSessionValues()
        dataBaseHelper = DataBaseHelper(this)
        employees = dataBaseHelper.emp_data(SUPERVISED_EMP, DIVISION_ID)
        setContentView(R.layout.activity_business_planning_report)
        setSupport()
        findViewById<TextView>(R.id.hardString).text =
            Utils.getCurrency(SessionManager.getValue(this, "cur_code"))
        linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        month_list = resources.getStringArray(R.array.months_year)
        year_list = Utils.getYearArray()
        val adapter = ArrayAdapter(this, R.layout.spinner_item, year_list)
        val monthAdapter = ArrayAdapter(this, R.layout.spinner_item, month_list)
        findViewById<Spinner>(R.id.spinner_year).adapter = adapter
        val currYear = SimpleDateFormat("yyyy", Locale.ENGLISH).format(Date())
        // Preselecting the current year makes the year listener run at start, and that listener
        // fills and positions the month spinner.
        findViewById<Spinner>(R.id.spinner_year).setSelection(adapter.getPosition(currYear))


        findViewById<Spinner>(R.id.spinner_month).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(arg0: AdapterView<*>?) {}
                override fun onItemSelected(
                    arg0: AdapterView<*>?,
                    arg1: View?,
                    arg2: Int,
                    arg3: Long
                ) {
                    // Spinner positions are zero-based, so position 0 is sent as month "1" and
                    // position 11 as "12".
                    month_send = (arg2 + 1).toString()
                    if (employees.size > 0)
                        callApi()
                }
            }
        findViewById<Spinner>(R.id.spinner_year).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(arg0: AdapterView<*>?) {}
                override fun onItemSelected(
                    arg0: AdapterView<*>?,
                    arg1: View?,
                    arg2: Int,
                    arg3: Long
                ) {
                    // Setting the adapter again resets the month spinner to its first entry.
                    // Changing the year therefore restarts the month choice and fires the month
                    // listener, which sends a new request.
                    findViewById<Spinner>(R.id.spinner_month).adapter = monthAdapter
                    Log.d(TAG, "spn ${findViewById<Spinner>(R.id.spinner_year).selectedItem}")
                    if (findViewById<Spinner>(R.id.spinner_year).selectedItem.equals(currYear)) {
                        // Calendar.MONTH is zero-based, like spinner positions: in March it is 2,
                        // and the month listener then sends "3".
                        val month = Calendar.getInstance()[Calendar.MONTH]
                        Log.d(
                            TAG,
                            "spn ${findViewById<Spinner>(R.id.spinner_year).selectedItem} $month"
                        )
                        findViewById<Spinner>(R.id.spinner_month).setSelection(month)
                    }
                }
            }
        // Position 0 becomes the logged-in user, so the employee spinner starts on their own
        // report.
        employees.add(0, Employee(Name, emp_id))
        val adapterEmp =
            ArrayAdapter<Employee>(this@TargetVsAchievement, R.layout.spinner_item, employees)
        findViewById<Spinner>(R.id.spinner_employee).adapter = adapterEmp
        findViewById<Spinner>(R.id.spinner_employee).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {}
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    l: Long
                ) {

                    // Without a month the request would carry an empty month, so the first request
                    // is left to the month listener.
                    if (month_send != "")
                        callApi()

                }
            }
        findViewById<ImageView>(R.id.share_data)
            .setOnClickListener { onClickWhatsApp() }
    }

    /**
     * Posts the current year, month and employee. The reply comes back through OnTaskComplete. The
     * thread pool keeps the request from queueing behind other AsyncTasks; an earlier request still
     * pending is cancelled so its reply cannot replace the current one.
     */
    private fun callApi() {
        val url =
            LoginActivity.BaseUrl + "mobileapp/targetAchievementReportForAppNew/format/json"
        val postDataParams: MutableList<NameValuePair> = ArrayList()
        postDataParams.add(BasicNameValuePair("dbname", Db_name))
        // The empid comes from the list entry at the spinner's position. The positions line up
        // because the spinner's adapter is built on this same list, including the self entry at 0.
        postDataParams.add(
            BasicNameValuePair(
                "empid",
                employees[findViewById<Spinner>(R.id.spinner_employee).selectedItemPosition].getMr_emp_id()
            )
        )
        postDataParams.add(
            BasicNameValuePair(
                "year",
                findViewById<Spinner>(R.id.spinner_year).selectedItem.toString()
            )
        )
        postDataParams.add(BasicNameValuePair("month", month_send))
        postDataParams.add(
            BasicNameValuePair(
                "key",
                "YOUR_API_KEY"
            )
        )
        asynctask?.onActivityFinish()
        asynctask?.cancel(true)
        // Request code 1 is passed back to OnTaskComplete, which does not branch on it.
        asynctask = AsyncCalls(postDataParams, url, this, this, 1)
        asynctask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun getSessionValues() {
        val sp = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        // The empty-string defaults keep getString from returning null for a missing key, so the
        // non-null assertions do not fail on that account.
        emp_id = sp.getString("empID", "")!!
        Db_name = sp.getString("dbname", "")!!
        user_id = sp.getString("userId", "")!!
        Name = sp.getString("username", "")!!
        SUPERVISED_EMP = sp.getString("supervised_emp", "")!!
        DIVISION_ID = sp.getString("division_id", "")!!
    }

    private fun setSupport() {
        val toolbar: Toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        val toolbar_title = toolbar.findViewById<View>(R.id.txt) as TextView
        val mPrefs = getSharedPreferences("MyPrefs", MODE_PRIVATE)
        DataBaseHelper.setDateNameToToolbar(toolbar, mPrefs.getString("username", null))
        val isTablet = resources.getBoolean(R.bool.isTablet)
        toolbar_title.visibility = View.VISIBLE
        if (isTablet) {
            toolbar_title.textSize = resources.getDimension(R.dimen.pop_up_header_text_size)
        }
        toolbar_title.text = getString(R.string.tavsach)
        // Clearing the activity title leaves the custom TextView as the only visible toolbar
        // title.
        title = ""
        val mActionBar = supportActionBar
        mActionBar!!.setDisplayShowCustomEnabled(true)
        mActionBar.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        // Every menu item is reported as handled; only the home arrow has an action, which goes
        // back.
        return true
    }

    override fun OnTaskComplete(response: String?, code: Int) {
        Log.d(TAG, "Res $response")
        try {
            // A null or malformed response, or a missing numResults or result key, throws here or
            // below. Control then goes to the catch, which shows an alert with the exception
            // message.
            val json = JSONObject(response)
            val numResults = json.getInt("numResults")
            // A count of zero shows the no-record image and hides both the list and the share
            // icon, so text from an earlier reply cannot be shared.
            if (numResults == 0) {
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
                findViewById<ImageView>(R.id.no_rec).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.share_data).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.no_rec).visibility = View.GONE
                findViewById<ImageView>(R.id.share_data).visibility = View.VISIBLE
                val jsonArray = json.getJSONArray("result")
                // Builds the share text before the adapter, so a row with a missing field throws
                // before the new adapter is set.
                makeShareableString(jsonArray)
                val adapter = TargetVsAchievementAdapter(jsonArray)
                findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            }
        } catch (e: Exception) {
            Helperfunctions.open_alert_dialog(
                this,
                getString(R.string.something_went_wrong_try_again),
                e.localizedMessage
            )
        }
    }

    @kotlin.jvm.Throws(JSONException::class)
    private fun makeShareableString(jsonArray: JSONArray) {
        // Clearing first makes each reply replace, not extend, the text shared earlier.
        stringBuilder.clear()
        for (i in 0 until jsonArray.length()) {
            // Each employee adds a name line wrapped in asterisks, four labelled lines and a blank
            // line. For example, name A and target 100 give "*A*\n" followed by the planned label
            // and "100\n".
            stringBuilder.append(
                "*" + jsonArray.getJSONObject(i).getString("empname") + "*" + "\n"
            )
            stringBuilder.append(getString(R.string.planned_colon) + jsonArray.getJSONObject(i)
                .getString("target") + "\n"
            )
            stringBuilder.append(getString(R.string.pob_colon) + jsonArray.getJSONObject(i)
                .getString("pob_achieved") + "\n"
            )
            stringBuilder.append(getString(R.string.balance_colon) + jsonArray.getJSONObject(i)
                .getString("balance") + "\n"
            )
            stringBuilder.append(getString(R.string.achieved_colon) + jsonArray.getJSONObject(i)
                .getString("percent_achieved") + "\n\n"
            )
        }
    }

    fun onClickWhatsApp() {
        val pm = this.packageManager
        try {
            // ACTION_SEND with text/plain lets the chooser offer any app that accepts shared text,
            // and the toast covers a failed startActivity.
            val waIntent = Intent(Intent.ACTION_SEND)
            waIntent.type = "text/plain"
            val text: String = stringBuilder.toString()
            waIntent.putExtra(Intent.EXTRA_TEXT, text)
            startActivity(Intent.createChooser(waIntent, "Share with"))
        } catch (e: Exception) {
            Toast.makeText(
                this@TargetVsAchievement,
                getString(R.string.whatsapp_not_installed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
