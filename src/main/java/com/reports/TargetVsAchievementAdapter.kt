/*
 * Shows each object of the report's JSON array as one row with the employee name, target, achieved
 * amount, balance and percentage. The activity builds a new adapter for each reply, so the array
 * stays the same for the adapter's whole life. Rows are inflated in onCreateViewHolder and filled
 * by index in onBindViewHolder.
 */
package com.reports

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belnonia.R

import org.json.JSONArray

class TargetVsAchievementAdapter(private val jsonArray: JSONArray) :
    RecyclerView.Adapter<TargetVsAchievementAdapter.MakeRow>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MakeRow {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.target_achievement_row, parent, false)
        return MakeRow(v)
    }

    override fun onBindViewHolder(holder: MakeRow, position: Int) {
        // Values are read from the JSON on every bind, and a missing key throws JSONException
        // here.
        holder.emp_name.text = jsonArray.getJSONObject(position).getString("empname")
        holder.total_targeted.text = jsonArray.getJSONObject(position).getString("target")
        holder.total_pob.text = jsonArray.getJSONObject(position).getString("pob_achieved")
        holder.balance_amount.text = jsonArray.getJSONObject(position).getString("balance")
        holder.achievement.text = jsonArray.getJSONObject(position).getString("percent_achieved")
    }

    override fun getItemCount(): Int {
        return jsonArray.length()
    }

    /**
     * Looks up the five TextViews once per inflated row, so recycled rows reuse them.
     */
    class MakeRow(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val emp_name: TextView = itemView.findViewById<View>(R.id.emp_name) as TextView
        val total_targeted: TextView = itemView.findViewById<View>(R.id.total_targeted) as TextView
        val total_pob: TextView = itemView.findViewById<View>(R.id.total_pob) as TextView
        val balance_amount: TextView = itemView.findViewById<View>(R.id.balance_amount) as TextView
        val achievement: TextView = itemView.findViewById<View>(R.id.achievement) as TextView
    }
}
