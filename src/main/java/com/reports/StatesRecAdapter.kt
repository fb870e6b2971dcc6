/*
 * Binds a JSONArray of single-entry objects to RecyclerView rows, showing each key as a label and
 * its value as text. Rows whose label matches one of four call categories show an eye icon, and
 * tapping it passes the label back through the OnClick callback. Rows are read straight from the
 * array on each bind, so the array's length sets the item count.
 */
package com.reports

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnonia.R
import org.json.JSONArray

class StatesRecAdapter(val jsonArray: JSONArray,val onClick:OnClick,val context: Context)
    :RecyclerView.Adapter<StatesRecAdapter.Cuztome>(){

     interface OnClick{
         fun onClickItem(dataString: String)
     }

    class Cuztome(v: View):RecyclerView.ViewHolder(v){
        val ent_name=v.findViewById<TextView>(R.id.ent_name)
        val ent_val=v.findViewById<TextView>(R.id.ent_value)
        val eye_icon=v.findViewById<ImageView>(R.id.eye_icon)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Cuztome {
        return Cuztome(LayoutInflater.from(parent.context).inflate(R.layout.mr_states_row,parent,false))
    }

    override fun onBindViewHolder(holder: Cuztome, position: Int) {
        var json_object= jsonArray.getJSONObject(position)
        Log.d("ReportDaily","json "+json_object)
        // Each row object holds a single entry: its first key is the label, its value the count
        var d:String=json_object.keys().next()
        var `val`:Any=json_object.get(d)
        holder.ent_name.text=d
        holder.ent_val.text=`val`.toString()

        // The listener reads the label from the view at tap time, so it matches the row's current
        // binding.
        holder.eye_icon.setOnClickListener {
            onClick.onClickItem(holder.ent_name.text.toString())
        }

        // Matching ignores case, so "firm calls" also shows the icon; INVISIBLE keeps the icon's
        // layout space on other rows.
        if(holder.ent_name.text.toString().equals("Dr Missed Calls",true)
            || holder.ent_name.text.toString().equals("Firm Missed Calls",true)
            || holder.ent_name.text.toString().equals("Doctor Calls",true)
            || holder.ent_name.text.toString().equals("Firm Calls",true) )
            holder.eye_icon.visibility = View.VISIBLE
        else holder.eye_icon.visibility = View.INVISIBLE

    }

    override fun getItemCount(): Int {
       return jsonArray.length()
    }
}
