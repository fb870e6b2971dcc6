/*
 * Shows a grid of DateModel cells in a RecyclerView and styles each cell from its flags and from
 * three marked-date string lists. setMarkedDates swaps in those lists, which are matched by exact
 * string equality against each cell's date string. The match decides the tour-plan and holiday
 * icons and whether a past date can be tapped. Tapping an enabled cell passes its date string to
 * the registered DateOnClickListener, if one is set.
 */
package com.bribeno.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.bribeno.pojo.DateModel;

import java.util.ArrayList;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.DateItemHolder> {
    
    Context mContext;
    ArrayList<DateModel> mList;
    /**
     * The three lists start empty, so before setMarkedDates runs, the contains checks in
     * onBindViewHolder return false instead of hitting a null list.
     */
    ArrayList<String> mTourPlanDates = new ArrayList<>();
    ArrayList<String> mHolidayList = new ArrayList<>();
    ArrayList<String> mBackDateVisitList = new ArrayList<>();
    
    public CalendarAdapter(Context mContext, ArrayList<DateModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }
    
    DateOnClickListener mDateOnClickListener;
    
    public void setDateOnClickListener(DateOnClickListener dateOnClickListener) {
        mDateOnClickListener = dateOnClickListener;
    }
    
    /**
     * Keeps the given lists by reference and does not refresh the view, so rows already shown keep
     * their old marks until the adapter is notified. Passing null makes the next bind throw
     * NullPointerException.
     */
    public void setMarkedDates(ArrayList<String> tourPlanDates, ArrayList<String> holiday, ArrayList<String> backDateVisitDates) {
        mTourPlanDates = tourPlanDates;
        mHolidayList = holiday;
        mBackDateVisitList = backDateVisitDates;
    }
    
    @NonNull
    @Override
    public DateItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.date_item, parent, false);
        return new DateItemHolder(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull DateItemHolder holder, int position) {
        holder.dayTv.setText(mList.get(position).getDay());
        // Every bind first resets white background, black text, full opacity and disabled, because
        // holders are recycled and would otherwise keep the last cell's look.
        holder.dateBox.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_white));
        holder.dayTv.setTextColor(Color.parseColor("#000000"));
        
        holder.itemView.setAlpha(1f);
        holder.itemView.setEnabled(false);
        
        // Branches are tried in order: a blank cell stays dimmed even if also flagged today, and a
        // cell with both isToday and isBefore true gets the primary colour, not the past-date
        // rule.
        if (mList.get(position).isBlank()) {
            holder.itemView.setAlpha(0.5f);
        } else if (mList.get(position).isToday()) {
            holder.dateBox.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_primary));
            holder.itemView.setEnabled(true);
        } else if (mList.get(position).isBefore()) {
            // A past date becomes tappable only if its string is in the back-date visit list;
            // otherwise it stays disabled at half opacity.
            if (mBackDateVisitList.contains(mList.get(position).getDateStr())) {
                holder.dayTv.setTextColor(Color.parseColor("#000000"));
                holder.itemView.setEnabled(true);
            } else {
                holder.itemView.setAlpha(0.5f);
            }
        } else {
            holder.itemView.setEnabled(true);
        }
        
        // Icon visibility is set apart from the branches above, so even a blank or dimmed cell
        // shows markers when its date string is listed.
        holder.isTourPlan.setVisibility(mTourPlanDates.contains(mList.get(position).getDateStr()) ? View.VISIBLE : View.GONE);
        holder.isHoliday.setVisibility(mHolidayList.contains(mList.get(position).getDateStr()) ? View.VISIBLE : View.GONE);
        
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDateOnClickListener != null) {
                    // Looks up the holder's position at click time rather than the bound position,
                    // so the reported date follows the item if positions shift after binding.
                    mDateOnClickListener.onDateClick(mList.get(holder.getAbsoluteAdapterPosition()).getDateStr());
                }
            }
        });
    }
    
    @Override
    public int getItemCount() {
        return mList.size();
    }
    
    public class DateItemHolder extends RecyclerView.ViewHolder {
        ConstraintLayout dateBox;
        TextView dayTv;
        ImageView isTourPlan, isHoliday;
        
        public DateItemHolder(@NonNull View itemView) {
            super(itemView);
            dateBox = itemView.findViewById(R.id.dateBox);
            dayTv = itemView.findViewById(R.id.dayTv);
            isTourPlan = itemView.findViewById(R.id.isTourPlan);
            isHoliday = itemView.findViewById(R.id.isHoliday);
        }
    }
    
    public interface DateOnClickListener {
        void onDateClick(String dateStr);
    }
}
