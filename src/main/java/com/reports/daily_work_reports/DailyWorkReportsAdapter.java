/*
 * Binds DailyWorkPojo rows into list items showing name, code and designation, a numbered location
 * line, contact number and three counts, with leave rows tinted. It holds the caller's list by
 * reference, so the owner edits that list and then calls notifyDataSetChanged. Taps go to the
 * listener given at construction, with the item at the tapped row's current position.
 */
package com.reports.daily_work_reports;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class DailyWorkReportsAdapter extends RecyclerView.Adapter<DailyWorkReportsAdapter.DailyWorkViewHolder> {
    ArrayList<DailyWorkPojo> mList;
    OnItemClickListener mOnItemClickListener;

    public DailyWorkReportsAdapter(ArrayList<DailyWorkPojo> mList, OnItemClickListener onItemClickListener){
        this.mList = mList;
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public DailyWorkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_work_item_view, parent,false);
        return new DailyWorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyWorkViewHolder holder, int position) {
        // Leave rows (isLeave 1) are tinted, and every other row is set back to white. The reset
        // matters because a recycled view may have shown a leave row before.
        holder.itemView.setBackgroundColor(Color.parseColor(mList.get(position).getIsLeave() == 1 ? "#ffded4" : "#FFFFFF"));
        holder.title.setText(mList.get(position).getEmpName() + " | " + mList.get(position).getEmpCode() + " | " + mList.get(position).getEmpDesignation());
        // Numbering starts at 1, so position 0 is shown as "1. ".
        holder.subTitle.setText(position+1 +". " + mList.get(position).getZones() + " | " + mList.get(position).getCity() + " | " + mList.get(position).getLocation());
        holder.contactNo.setText(mList.get(position).getContactNo());
        holder.visitCount.setText(mList.get(position).getNoOfWorkOrder());
        holder.melveroCount.setText(mList.get(position).getNoOfFirmVisit());
        holder.pobCount.setText(mList.get(position).getNoOfPob());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so changes
                // to the list since binding still give the right item. NO_POSITION, returned while
                // the row is being removed or an update is pending, is ignored.
                int pos = holder.getAbsoluteAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                mOnItemClickListener.onItemClick(mList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class DailyWorkViewHolder extends RecyclerView.ViewHolder {
        TextView title, subTitle, contactNo, visitCount, melveroCount, pobCount;
        public DailyWorkViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subTitle = itemView.findViewById(R.id.subTitle);
            contactNo = itemView.findViewById(R.id.contactNo);
            visitCount = itemView.findViewById(R.id.visitCount);
            melveroCount = itemView.findViewById(R.id.melveroCount);
            pobCount = itemView.findViewById(R.id.pobCount);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(DailyWorkPojo pojo);
    }
}
