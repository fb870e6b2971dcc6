/*
 * Shows a list of RcpaReportPojo entries as rcpa_item rows with client name, retailer name and
 * date. The tapped entry is handed to an optional RcpaReportItemClick callback. Each bind sets the
 * three texts and attaches a fresh click listener to the whole row.
 */
package com.reports.rcpa_report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class RcpaReportAdapter extends RecyclerView.Adapter<RcpaReportAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<RcpaReportPojo> mList;
    RcpaReportItemClick mRcpaReportItemClick;

    public RcpaReportAdapter(Context context, ArrayList<RcpaReportPojo> list, RcpaReportItemClick rcpaReportItemClick) {
        mContext = context;
        mList = list;
        mRcpaReportItemClick = rcpaReportItemClick;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcpa_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.clientName.setText(mList.get(position).getClientName());
        holder.retailerName.setText(mList.get(position).getRetailerName());
        holder.date.setText(mList.get(position).getDatetime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check lets the adapter work without a click handler. The position is
                // read when the tap happens rather than captured at bind time, so the entry passed
                // is the one now at that row even if items moved after binding.
                if (mRcpaReportItemClick != null)
                    mRcpaReportItemClick.onReportClick(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Implemented by the owner of the list to react to a tapped report; it receives the entry
     * itself, not its position.
     */
    public interface RcpaReportItemClick {
        void onReportClick(RcpaReportPojo rcpaReportPojo);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView clientName, retailerName, date;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            clientName = itemView.findViewById(R.id.clientName);
            retailerName = itemView.findViewById(R.id.retailerName);
            date = itemView.findViewById(R.id.date);
        }
    }
}
