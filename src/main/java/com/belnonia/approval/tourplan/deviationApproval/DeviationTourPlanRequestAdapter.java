/*
 * Shows one row per DeviationRequestPojo with name, visit date, city, deviation and reason, and
 * tracks the checked rows in its own mSelectList. Tapping a row toggles its membership and icon,
 * while selectAll fills or empties the list and redraws. The fragment reads the checked rows
 * through getSelectList before it sends an action.
 */
package com.belnonia.approval.tourplan.deviationApproval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class DeviationTourPlanRequestAdapter extends RecyclerView.Adapter<DeviationTourPlanRequestAdapter.ItemViewHolder>{
    Context mContext;
    ArrayList<DeviationRequestPojo> mList;
    /**
     * Membership is by object identity, since DeviationRequestPojo does not override equals, so
     * rows from a new fetch never match older entries.
     */
    ArrayList<DeviationRequestPojo> mSelectList=new ArrayList<>();

    public DeviationTourPlanRequestAdapter(Context context, ArrayList<DeviationRequestPojo> mList) {
        mContext=context;
        this.mList=mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deviation_bribeno_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.empName.setText(mList.get(position).getEmpname());
        holder.tour_date.setText(mList.get(position).getVisitDate());
        holder.tour_city.setText(mList.get(position).getCity());
        holder.tour_deviation.setText(mList.get(position).getDeviation());
        holder.tour_reason.setText(mList.get(position).getDeviationReason());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time rather than captured at bind, so a rebound
                // holder still toggles the right item; NO_POSITION means the holder is detached,
                // and the tap is ignored.
                int pos = holder.getAbsoluteAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (mSelectList.contains(mList.get(pos))){
                    mSelectList.remove(mList.get(pos));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box));
                }else {
                    mSelectList.add(mList.get(pos));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box_fill));
                }
            }
        });
        // The icon is set on every bind because holders are reused; without this, a recycled row
        // would keep the previous row's check mark.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box_fill));
        }else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box));
        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Returns the live list, not a copy; the fragment makes its own copy before acting.
     */
    public ArrayList<DeviationRequestPojo> getSelectList() {
        return mSelectList;
    }

    public void selectAll(boolean selectAllItem) {
        mSelectList.clear();
        // True copies every row in list order; false leaves a new empty list after the clear.
        // notifyDataSetChanged then rebinds all rows so their icons match.
        if (selectAllItem)
            mSelectList.addAll(mList);
        else
            mSelectList=new ArrayList<>();
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView tour_date;
        TextView tour_city;
        TextView tour_deviation;
        TextView tour_reason;
        TextView empName;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.checkBox);
            tour_date=itemView.findViewById(R.id.tour_date);
            tour_city=itemView.findViewById(R.id.tour_city);
            tour_deviation=itemView.findViewById(R.id.tour_deviation);
            tour_reason=itemView.findViewById(R.id.tour_reason);
            empName=itemView.findViewById(R.id.empName);
        }
    }
}
