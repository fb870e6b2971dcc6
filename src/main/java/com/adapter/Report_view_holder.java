package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

/** Lists coverage report rows: name and city, visit count and, when showDays is set, the days visited (finalData: no caller sets it). */
public class Report_view_holder extends RecyclerView.Adapter<Report_view_holder.Holder> {
    private final Activity activity;
    private final ArrayList<ReportPoJo> rows;
    private final boolean showDays;

    public Report_view_holder(Activity activity, ArrayList<ReportPoJo> rows, String finalData, boolean showDays) {
        this.activity = activity;
        this.rows = rows;
        this.showDays = showDays;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.report_view_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ReportPoJo row = rows.get(position);
        String city = row.getCity() == null || row.getCity().isEmpty() ? "" : " (" + row.getCity() + ")";
        holder.name.setText(row.getName() + city);
        holder.count.setText(String.valueOf(row.getCount()));
        holder.days.setText(row.getDays());
        holder.days.setVisibility(showDays ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name, count, days;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.report_name);
            count = itemView.findViewById(R.id.report_count);
            days = itemView.findViewById(R.id.report_days);
        }
    }
}
