/*
 * Binds each BusinessPlanningPoJo of a list kept by reference to one row: the name with an
 * optional city, the planned and achieved amounts, and the achieved share of the plan as a
 * percentage.
 */
package com.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;
import java.util.Locale;

/** Rows of the planning achievement report: each doctor's (or firm's) planned amount against the POB or sales achieved. */
public class BusinessReportAdapter extends RecyclerView.Adapter<BusinessReportAdapter.Row> {
    private final ArrayList<BusinessPlanningPoJo> rows;

    public BusinessReportAdapter(ArrayList<BusinessPlanningPoJo> rows) {
        this.rows = rows;
    }

    @NonNull
    @Override
    public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.business_report_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Row holder, int position) {
        BusinessPlanningPoJo row = rows.get(position);
        // An empty city shows the name alone; otherwise the city follows in brackets, as "Name
        // (City)".
        holder.name.setText(row.getName() + (row.getCity().isEmpty() ? "" : " (" + row.getCity() + ")"));
        holder.planned.setText(String.valueOf(row.getPlan_amount()));
        holder.achieved.setText(String.valueOf(row.getPob_amount()));
        // A zero plan shows "-" in place of a percentage. Otherwise a plan of 200 with 150
        // achieved gives 150 * 100 / 200 = 75, shown as "75.00%".
        holder.percent.setText(row.getPlan_amount() == 0 ? "-"
                : String.format(Locale.ENGLISH, "%.2f%%", row.getPob_amount() * 100 / row.getPlan_amount()));
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    /**
     * Finds the four text views once per created row.
     */
    static class Row extends RecyclerView.ViewHolder {
        final TextView name, planned, achieved, percent;

        Row(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.doc_name);
            planned = itemView.findViewById(R.id.plan_amount);
            achieved = itemView.findViewById(R.id.pob_amount);
            percent = itemView.findViewById(R.id.achieved_percent);
        }
    }
}
