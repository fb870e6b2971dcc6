/*
 * Lets the user enter or edit one hospital's sales figures for a month and send them to the
 * server. onCreate reads the launch extras and, when an existing sales id is given, fills the form
 * from a JSON record. It then attaches one shared TextWatcher to the seven amount fields, so every
 * edit runs calulateSum and refreshes the shown total. Pressing submit runs callApi, which sums
 * the same seven fields by the same rules, packs every field into a one-element JSON array and
 * posts it through RetrofitService. A reply with status "true" returns the result to the caller
 * and finishes the activity; any other outcome shows an alert and keeps the form open.
 */
package com.business.hospitalsales

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar

import com.Melvero.Helperfunctions
import com.Melvero.SessionManager
import com.belnonia.DataBaseHelper
import com.belnonia.R
import com.belnonia.ServiceHandler
import com.belnonia.servicecalls.RetrofitService
import com.utils.Utils

import java.math.BigDecimal
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is its own click listener for the submit button and the single TextWatcher shared
 * by all seven amount fields. Its callbacks therefore cannot tell which field changed, and they
 * always recompute from every field.
 */
class HospitalSubmitSales : AppCompatActivity(), View.OnClickListener, TextWatcher {
    lateinit var suturesValue: EditText
    lateinit var meshesValue: EditText
    lateinit var othersPortfolioValue: EditText
    lateinit var eec_value: EditText
    lateinit var es_value: EditText
    lateinit var ed_value: EditText
    /**
     * Holds the label text of the checked radio button and is set only by the radioGroup listener.
     * It stays "" until a button is checked and is sent as project_category exactly as it stands.
     */
    var selectedRadioGroup = ""

    lateinit var cardiac_value: EditText
    var searchView: SearchView? = null
    var progressDialog: ProgressDialog? = null
    lateinit var month_year_txt: TextView
    /**
     * A hospital_sales_id of "0" marks a new record, so the form is not filled from data and no id
     * is sent. Any other value edits that record.
     */
    lateinit var hospital_sales_id: String
    lateinit var hospital_name: String
    lateinit var approx_business: String
    lateinit var month_year: String
    lateinit var submit: Button
    /**
     * index is used only to be returned unchanged in the result intent after a successful submit.
     */
    var index = 0
    var month_int = 0
    var year_int = 0
    lateinit var total_value: TextView
    lateinit var monthly_potential_value: EditText
    lateinit var rup_sign: TextView
    lateinit var hospital_id: String
    lateinit var radioGroup: RadioGroup
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.hospital_sales_submit)
        // Each !! and each as String cast throws if the extra is absent or has another type, so
        // the launching intent must supply every one of these keys.
        hospital_sales_id = this.intent.extras!!["hospital_sales_id"] as String
        hospital_name = this.intent.extras!!["hospital_name"] as String
        approx_business = this.intent.extras!!["approx_business"] as String
        month_year = this.intent.extras!!["month_year"] as String
        val data = this.intent.extras!!["data"] as String
        // setSupport runs only after hospital_name is assigned because the toolbar header reads
        // it; reading that lateinit earlier would throw.
        setSupport()

        suturesValue = findViewById(R.id.suturesValue)
        meshesValue = findViewById(R.id.meshesValue)
        othersPortfolioValue = findViewById(R.id.othersPortfolioValue)
        radioGroup = findViewById(R.id.radioGroup)
        // The listener is set before the prefill below, so radioGroup.check there also fires it
        // and fills selectedRadioGroup with the checked button's label.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            // This will get the radiobutton that has changed in its check state
            val checkedRadioButton = findViewById<View>(checkedId) as RadioButton
            // Store the label of the selected button
            selectedRadioGroup = checkedRadioButton.text.toString()
        }
        eec_value = findViewById(R.id.eec_value)
        month_year_txt = findViewById<TextView>(R.id.month_year_txt)
        es_value = findViewById(R.id.es_value)
        ed_value = findViewById(R.id.ed_value)
        submit = findViewById(R.id.submit)
        cardiac_value = findViewById(R.id.cardiac_value)
        total_value = findViewById(R.id.total_value)
        rup_sign = findViewById(R.id.rup_sign)
        monthly_potential_value = findViewById(R.id.monthly_potential_value)
        month_int = this.intent.extras!!.getInt("month")
        year_int = this.intent.extras!!.getInt("year")
        index = intent.extras!!.getInt("index")
        hospital_id = intent.extras!!.getString("hospital_id")!!

        month_year_txt.text = intent.extras?.getString("month_year")

        submit.setOnClickListener(this)
        rup_sign.text =
            getString(R.string.total_sales_amt) + Utils.getCurrency(SessionManager.getValue(this, "cur_code"))

        total_value.text = "0"

        // Prefills the potential only for a non-blank value other than "0"; for example "0" or "
        // " leaves the field empty. For an existing record, the JSON value set below overwrites
        // it.
        if (approx_business.isNotEmpty() ) {
            if (approx_business.isNotBlank()) {
                if (!approx_business.equals("0"))
                    monthly_potential_value.setText(approx_business)
            }
        }
        if (hospital_sales_id != "0") {
            // getString throws JSONException for any missing key, so when editing, data must hold
            // every key read here.
            val jsonObject = JSONObject(data)
            eec_value.setText(jsonObject.getString("sales_without"))
            es_value.setText(jsonObject.getString("endo_staplers"))
            ed_value.setText(jsonObject.getString("energy_device"))
            cardiac_value.setText(jsonObject.getString("cardiac"))
            monthly_potential_value.setText(jsonObject.getString("monthly_potential"))

            suturesValue.setText(jsonObject.getString("sutures"))
            meshesValue.setText(jsonObject.getString("meshes"))
            othersPortfolioValue.setText(jsonObject.getString("others_sutures_portfolio"))
            val project_category = jsonObject.getString("project_category")
            // A category that matches none of the three cases checks no button, and
            // selectedRadioGroup stays "" unless the user picks one.
            when (project_category) {
                "Regular" -> radioGroup.check(R.id.Regular)
                "NH" -> radioGroup.check(R.id.NH)
                "Hernia Solution" -> radioGroup.check(R.id.herniaSolution)
            }

            // Shows the stored amount rather than a recomputed sum. It stays until a watched field
            // is edited, because the watchers are added after these setText calls.
            total_value.text = jsonObject.getString("amount")

        }

        // The watchers are attached only now, so the prefill above does not trigger calulateSum.
        // The monthly potential field gets no watcher and never counts toward the total.
        eec_value.addTextChangedListener(this)
        es_value.addTextChangedListener(this)
        ed_value.addTextChangedListener(this)
        cardiac_value.addTextChangedListener(this)
        suturesValue.addTextChangedListener(this)
        meshesValue.addTextChangedListener(this)
        othersPortfolioValue.addTextChangedListener(this)
    }

    /**
     * Installs the toolbar with an up arrow and a two-line header holding the hospital_sales
     * string and the hospital name. The window title is cleared so that only this header shows.
     */
    private fun setSupport() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val headerTxt = toolbar.findViewById<TextView>(R.id.txt)
        val prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE)
        val emp_name = prefs.getString("username", null)
        DataBaseHelper.setDateNameToToolbar(toolbar, emp_name)
        val isTablet = resources.getBoolean(R.bool.isTablet)
        headerTxt.visibility = View.VISIBLE

        if (isTablet) {
            // On tablets the header size is set in raw pixels from a dimension resource, so the
            // value is not scaled again.
            headerTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pop_up_header_text_size))
        }

        headerTxt.text = "${getString(R.string.hospital_sales)}\n${hospital_name}"

        title = ""
        val ab = supportActionBar
        ab!!.setDisplayShowCustomEnabled(true)
        ab.setDisplayHomeAsUpEnabled(true)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.submit) {
            callApi()
        }
    }

    /**
     * Sends the raw text of every field rather than parsed numbers, except amount, which is the
     * BigDecimal sum. Month and year go as ints taken from the launch extras.
     */
    private fun callApi() {
        val retrofitService = RetrofitService.getInstance()
        val apiService = retrofitService.service
        val map = HashMap<String, String?>()
        val jsonArray = JSONArray()

        var eec_total = BigDecimal(0.00)
        var es_total = BigDecimal(0.00)
        var ed_total = BigDecimal(0.00)
        var card_total = BigDecimal(0.00)
        var suture_total = BigDecimal(0.00)
        var mesh_total = BigDecimal(0.00)
        var others_total = BigDecimal(0.00)

        if (suturesValue.text.toString().isNotEmpty()) {
            suture_total = suturesValue.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (meshesValue.text.toString().isNotEmpty()) {
            mesh_total = meshesValue.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (othersPortfolioValue.text.toString().isNotEmpty()) {
            others_total = othersPortfolioValue.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (eec_value.text.toString().isNotEmpty()) {
            eec_total = eec_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (es_value.text.toString().isNotEmpty()) {
            es_total = es_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (ed_value.text.toString().isNotEmpty()) {
            ed_total = ed_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (cardiac_value.text.toString().isNotEmpty()) {
            card_total = cardiac_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }

        // Each field is read as the decimal it shows, so 300 and 10.1 add up to 310.1, and a field
        // that holds no number yet (a lone ".") counts as 0. This BigDecimal is sent as "amount".
        val total = eec_total + es_total + ed_total + card_total + suture_total + mesh_total + others_total

        val subject = JSONObject()
        subject.put("sutures", suturesValue.text.toString())
        subject.put("meshes", meshesValue.text.toString())
        subject.put("others_sutures_portfolio", othersPortfolioValue.text.toString())
        subject.put("project_category", selectedRadioGroup)
        subject.put("sales_without", eec_value.text.toString())
        subject.put("endo_staplers", es_value.text.toString())
        subject.put("energy_device", ed_value.text.toString())
        subject.put("cardiac", cardiac_value.text.toString())
        subject.put("monthly_potential", monthly_potential_value.text.toString())
        subject.put("month", month_int)
        subject.put("year", year_int)
        // empId here comes from the launch intent, while the map's empid comes from the session.
        // Both must be present as strings, or the cast throws.
        val empId = intent.extras!!["empId"] as String
        subject.put("emp_id", empId)
        subject.put("amount", total)
        subject.put("is_submitted", 1)
        subject.put("hospital_id", hospital_id)
        // Only an edit carries id; a new record is sent without it.
        if (hospital_sales_id != "0") {
            subject.put("id", hospital_sales_id)
        }
        // The server receives this single record wrapped in a JSON array, serialized into the data
        // parameter.
        jsonArray.put(subject)
        val dbname = SessionManager.getValue(this, "dbname") as String
        map["dbname"] = dbname
        val empid = SessionManager.getValue(this, "empID") as String
        map["empid"] = empid
        map["key"] = "YOUR_API_KEY"
        map["data"] = jsonArray.toString()

        // Logs the request with the key entry filtered out.
        Log.d("SubmitSales", map.filterKeys { it != "key" }.toString())

        // The dialog is created on the first submit and reused on later ones. Making it
        // non-cancelable stops the user from dismissing it while the call is pending.
        if (progressDialog == null) {
            progressDialog = ServiceHandler.createProgressDialog(this)
            progressDialog?.show()
        } else {
            progressDialog!!.show()
            progressDialog!!.show()
        }
        progressDialog!!.setCancelable(false)
        val call = apiService.submitSales(map)
        // enqueue runs the request in the background, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch views and dialogs.
        call.enqueue(object : Callback<String?> {
            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                progressDialog?.dismiss()
                if (response.isSuccessful) {
                    Log.d("SubmitSales", "Output " + response.body())
                    // Each getString below throws if its key is missing, so a successful reply
                    // must contain status, msg, msg_fr, id and hospital_sales.
                    val jsonObject = JSONObject(response.body())
                    val status = jsonObject.getString("status")
                    val msg = jsonObject.getString("msg")
                    val msg_fr = jsonObject.getString("msg_fr")
                    val id = jsonObject.getString("id")
                    val hospital_sales = jsonObject.getString("hospital_sales")

                    // status is compared as the string "true"; any other value shows msg in a
                    // plain alert and the form stays open.
                    if (status == "true") {
                        val alertDialogBuilder = AlertDialog.Builder(this@HospitalSubmitSales)
                        // When the language setting is "fr" in any letter case, the dialog shows
                        // msg_fr; every other language falls back to msg.
                        if (Utils.GetLanguageSettings(this@HospitalSubmitSales)
                                .equals("fr", ignoreCase = true) && jsonObject.has("msg_fr")
                        ) {
                            alertDialogBuilder.setMessage(msg_fr)
                        } else alertDialogBuilder.setMessage(msg)

                        alertDialogBuilder.setCancelable(false)
                        alertDialogBuilder.setPositiveButton(
                            R.string.ok,
                            object : DialogInterface.OnClickListener {
                                override fun onClick(di: DialogInterface, i: Int) {
                                    // Returns the server's hospital_sales and id, together with
                                    // the launch index, as RESULT_OK and then finishes the
                                    // activity.
                                    val intent = Intent()
                                    intent.putExtra("hospital_sales", hospital_sales)
                                    intent.putExtra("id", id)
                                    intent.putExtra("index", index)
                                    setResult(RESULT_OK, intent)
                                    finish()
                                    di.cancel()
                                }
                            })
                        alertDialogBuilder.show()
                    } else {
                        Helperfunctions.open_alert_dialog(this@HospitalSubmitSales, "", msg)
                    }
                } else {
                    // A non-2xx response shows the raw error body as the message, or an empty
                    // message when there is no body.
                    Helperfunctions.open_alert_dialog(
                        this@HospitalSubmitSales,
                        getString(R.string.something_went_wrong_try_again),
                        response.errorBody()?.string().orEmpty()
                    )
                }
            }

            // On a network or conversion failure the form is left as it was, so the user can
            // submit again.
            override fun onFailure(call: Call<String?>, t: Throwable) {
                progressDialog?.dismiss()
                Helperfunctions.open_alert_dialog(
                    this@HospitalSubmitSales,
                    "",
                    getString(R.string.something_went_wrong_try_again)
                )
            }
        })
    }

    /**
     * The up arrow goes back, and every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Runs after each edit in any of the seven watched fields.
     */
    override fun afterTextChanged(s: Editable?) {
        calulateSum()
    }

    /**
     * Recomputes the total from all seven fields with the same parse rules that callApi uses, so
     * the shown and sent amounts agree. BigDecimal keeps the entered scale: "1.50" and "2" show as
     * 3.50, and an empty field adds 0.
     */
    private fun calulateSum() {
        var eec_total = BigDecimal(0.00)
        var es_total = BigDecimal(0.00)
        var ed_total = BigDecimal(0.00)
        var card_total = BigDecimal(0.00)
        var suture_total = BigDecimal(0.00)
        var mesh_total = BigDecimal(0.00)
        var others_total = BigDecimal(0.00)
        if (suturesValue.text.toString().isNotEmpty()) {
            suture_total = suturesValue.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (meshesValue.text.toString().isNotEmpty()) {
            mesh_total = meshesValue.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (othersPortfolioValue.text.toString().isNotEmpty()) {
            others_total = othersPortfolioValue.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (eec_value.text.toString().isNotEmpty()) {
            eec_total = eec_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (es_value.text.toString().isNotEmpty()) {
            es_total = es_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (ed_value.text.toString().isNotEmpty()) {
            ed_total = ed_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }
        if (cardiac_value.text.toString().isNotEmpty()) {
            card_total = cardiac_value.text.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
        }

        val total = eec_total + es_total + ed_total + card_total + suture_total + mesh_total + others_total
        total_value.text = total.toString()
    }
}
