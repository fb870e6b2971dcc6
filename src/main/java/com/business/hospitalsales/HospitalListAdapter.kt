/*
 * Shows a list of Results as RecyclerView rows, each giving hospital id, name, city and total
 * sales amount. onCreateViewHolder inflates a row, keeps its four TextViews in CustomRow and
 * attaches a click listener, and onBindViewHolder fills those views for a position. A click passes
 * the Results at that position, plus the position, to the OnClick callback the caller supplies.
 */
package com.business.hospitalsales

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.Melvero.SessionManager
import com.belnonia.R
import com.utils.Utils

class HospitalListAdapter(val context: Context, val hospitalData: List<Results>, val onClick: OnClick)
    : RecyclerView.Adapter<HospitalListAdapter.CustomRow>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomRow {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.hospital_sales_row, parent, false)
        // The listener is set once per created holder, so it finds the item from the position at
        // click time, not the one first bound.
        return CustomRow(view).listen { pos -> onClick.onClick(hospitalData[pos], pos) }
    }

    override fun onBindViewHolder(holder: CustomRow, position: Int) {
        holder.incharge_code.text = "#"+hospitalData[position].hospitalId
        holder.hospital_name.text = hospitalData[position].name
        holder.city.text = hospitalData[position].city
        // Builds the label, a line break, then what Utils.getCurrency returns for the session's
        // cur_code, then the amount; the session is read on every bind.
        holder.amount.text = context.getString(R.string.total_sales_amt)+"\n"+Utils.getCurrency(SessionManager.getValue(context,"cur_code"))+hospitalData[position].hospitalSalesAmount
    }

    override fun getItemCount(): Int {
        return hospitalData.size
    }

    class CustomRow(itemView: View) : RecyclerView.ViewHolder(itemView){

        val incharge_code : TextView = itemView.findViewById(R.id.incharge_code)
        val hospital_name : TextView = itemView.findViewById(R.id.hospital_name)
        val city : TextView = itemView.findViewById(R.id.city)
        val amount : TextView = itemView.findViewById(R.id.amount)
    }

    // Forwards a click on the row to the event with the holder's adapter position
    fun <T : RecyclerView.ViewHolder> T.listen(event: (position: Int) -> Unit): T {
        itemView.setOnClickListener {
            event.invoke(absoluteAdapterPosition)
        }
        return this
    }

    interface OnClick {
        fun onClick(result: Results, position: Int)
    }

}
