/*
 * Binds report rows from a list owned by the caller and passes row taps back through
 * ReportOnClickListener. It keeps a reference to the caller's list rather than a copy, so the
 * caller must call notifyDataSetChanged after changing it. Each row shows the date, center, center
 * type and sample source.
 */
package com.belnonia.SampleCollections.report;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class PickupDropReportAdapter extends RecyclerView.Adapter<PickupDropReportAdapter.ReportViewHolder> {

    ArrayList<PickupDropReportModel> mList;
    ReportOnClickListener reportOnClickListener;

    public PickupDropReportAdapter(ArrayList<PickupDropReportModel> mList, ReportOnClickListener reportOnClickListener) {
        this.mList = mList;
        this.reportOnClickListener = reportOnClickListener;
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pickup_drop_report_item, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        holder.date.setText(mList.get(position).getDate());
        holder.center.setText(mList.get(position).getCenter());
        holder.centerType.setText(mList.get(position).getCenterType());
        holder.sampleFrom.setText(mList.get(position).getSampleFrom());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if(reportOnClickListener != null) {
                    // The position is read at click time with getAbsoluteAdapterPosition rather
                    // than taken from the bind call, so a reused holder reports the row it
                    // currently shows.
                    reportOnClickListener.OnReportClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView date, center, centerType, sampleFrom;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            center = itemView.findViewById(R.id.center);
            centerType = itemView.findViewById(R.id.centerType);
            sampleFrom = itemView.findViewById(R.id.sampleFrom);
        }
    }

    /**
     * Implemented by the activity to receive the tapped row's model, including its patient JSON.
     */
    public interface ReportOnClickListener {
        void OnReportClick(PickupDropReportModel model);
    }
}
