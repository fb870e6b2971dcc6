// The views of activity_business_planning_report as Kotlin Android Extensions declared them (the
// compiler plugin does not run under Kotlin 2): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_business_planning_report

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.R

/**
 * Each property is a getter with no backing field, so every read runs findViewById again; the !!
 * makes a read throw NullPointerException when the activity's current layout has no view of that
 * id, as before setContentView.
 */
val Activity.spinner_year: Spinner get() = findViewById(R.id.spinner_year)!!
val Activity.spinner_month: Spinner get() = findViewById(R.id.spinner_month)!!
val Activity.spinner_employee: Spinner get() = findViewById(R.id.spinner_employee)!!
/**
 * The view type is fixed here: if the layout's view of that id is of another class, the read fails
 * with a ClassCastException where it is used.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)!!
val Activity.header_lay: LinearLayout get() = findViewById(R.id.header_lay)!!
val Activity.lay_total: LinearLayout get() = findViewById(R.id.lay_total)!!
val Activity.no_rec: ImageView get() = findViewById(R.id.no_rec)!!
/**
 * These extend every Activity, so any activity can read them; on an activity showing another
 * layout, they find nothing and throw.
 */
val Activity.hardString: TextView get() = findViewById(R.id.hardString)!!
val Activity.pamt_rs: TextView get() = findViewById(R.id.pamt_rs)!!
val Activity.bamt_rs: TextView get() = findViewById(R.id.bamt_rs)!!
val Activity.achive_hard: TextView get() = findViewById(R.id.achive_hard)!!
val Activity.achived_hard: TextView get() = findViewById(R.id.achived_hard)!!
val Activity.total_targeted: TextView get() = findViewById(R.id.total_targeted)!!
val Activity.total_pob: TextView get() = findViewById(R.id.total_pob)!!
val Activity.balance_amount: TextView get() = findViewById(R.id.balance_amount)!!
val Activity.achievement: TextView get() = findViewById(R.id.achievement)!!
