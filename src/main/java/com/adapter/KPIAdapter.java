/*
 * Binds a list of KPIreport.KPIToDo items to kpi_row rows in a RecyclerView, one row per item.
 * Each row shows the item's key as a heading, followed by the target, achieved, percent and
 * balance values read from the item's JSON object. The Customer holder caches the five TextViews
 * so that binding does no view lookups.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.reports.KPIreport;
import com.belnonia.R;

import java.util.ArrayList;

public class KPIAdapter extends RecyclerView.Adapter<KPIAdapter.Customer> {
    Activity activity;
    ArrayList<KPIreport.KPIToDo> kpiToDos;

    /**
     * The list is kept by reference, so binding and getItemCount see whatever the caller later
     * puts in it, provided the caller notifies the adapter of the change.
     */
    public KPIAdapter(Activity activity,  ArrayList<KPIreport.KPIToDo> kpiToDos) {
        this.activity = activity;
        this.kpiToDos = kpiToDos;
    }

    @NonNull
    @Override
    public Customer onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent keeps the layout params on the row root.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kpi_row, parent, false);
        return new Customer(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Customer holder, int position) {
        // Underscores become spaces and the result is uppercased, e.g. "visit_count" shows as
        // "VISIT COUNT".
        holder.kpi.setText(kpiToDos.get(position).getKey().replaceAll("_"," ").toUpperCase());
        // Fields are cleared, then set in order target, achieved, percent, balance. A missing key
        // throws, the remaining fields in this block are skipped, and the exception is ignored.
        holder.target.setText("");
        holder.targetachived_value.setText("");
        holder.targetachivedpercent_value.setText("");
        holder.balance_value.setText("");
        try{
            // The target is prefixed with "Target-", so a target of 50 shows as "Target-50"; the
            // other three values are shown as read.
            holder.target.setText("Target-"+kpiToDos.get(position).getJsonObject().getString("target"));
            holder.targetachived_value.setText(kpiToDos.get(position).getJsonObject().getString("target_achived"));
            holder.targetachivedpercent_value.setText(kpiToDos.get(position).getJsonObject().getString("achived_percent"));
            holder.balance_value.setText(kpiToDos.get(position).getJsonObject().getString("balance"));
        }catch (Exception e){

        }
    }

    @Override
    public int getItemCount() {
        // One row per list item; an empty list shows no rows.
        return kpiToDos.size();
    }

    /**
     * Looks up the five TextViews once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    public class Customer extends RecyclerView.ViewHolder {
        TextView kpi,target,targetachived_value,targetachivedpercent_value,balance_value;
        public Customer(@NonNull View view) {
            super(view);
            kpi = view.findViewById(R.id.kpi);
            target = view.findViewById(R.id.target);
            targetachived_value = view.findViewById(R.id.targetachived_value);
            targetachivedpercent_value = view.findViewById(R.id.targetachivedpercent_value);
            balance_value = view.findViewById(R.id.balance_value);
        }
    }
}
