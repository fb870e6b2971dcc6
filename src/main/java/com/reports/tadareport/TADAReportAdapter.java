/*
 * Binds a list of Result rows to ta_da_report_row views in a RecyclerView, showing each row's
 * status, converted date, location type and total expense. Tapping the total-expense view passes
 * that row's Result to the OnClick callback given at construction, unless the view's text is
 * empty. The adapter keeps the caller's list reference, so the caller must notify it after
 * changing that list.
 */
package com.reports.tadareport;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.List;

public class TADAReportAdapter extends RecyclerView.Adapter<TADAReportAdapter.CustomRow> {
    Activity activity;
    List<Result> results;
    OnClick onClick;

    public TADAReportAdapter(Activity activity, List<Result> results, OnClick onClick) {
        this.activity = activity;
        this.results = results;
        this.onClick = onClick;
    }

    @NonNull
    @Override
    public CustomRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ta_da_report_row, parent, false);
        return new CustomRow(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomRow holder, final int position) {

        holder.status.setText(results.get(position).getStatus());
        holder.datetitle.setText(DataBaseHelper.convert_date_yyyy_MM_dd(results.get(position).getDate()));
        // String.valueOf turns the value into displayable text whatever its type, and a null
        // reference shows as the word null.
        holder.locationtype.setText(String.valueOf(results.get(position).getLocationType()));
        holder.totalexpenses.setText(String.valueOf(results.get(position).getTotalExpense()));
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public class CustomRow extends RecyclerView.ViewHolder {

        TextView datetitle, status, locationtype, totalexpenses;

        public CustomRow(@NonNull View itemView) {
            super(itemView);
            // Each field is bound to the id given here, which differs from what its name suggests
            // (status is date_title, total expenses is route_name), so these pairs must stay in
            // step with the row layout.
            datetitle = itemView.findViewById(R.id.head_name);
            status = itemView.findViewById(R.id.date_title);
            locationtype = itemView.findViewById(R.id.amount);
            totalexpenses = itemView.findViewById(R.id.route_name);

            // Set once per holder; the position is read at click time, so a recycled holder
            // reports the row it currently shows.
            totalexpenses.setOnClickListener(v -> {
                if (totalexpenses.getText().toString().isEmpty())
                    return;

                onClick.showDetails(results.get(getAbsoluteAdapterPosition()));
            });
        }
    }

    /**
     * Package-private, so only classes in this package can implement the callback.
     */
    interface OnClick {
        void showDetails(Result results);
    }
}
