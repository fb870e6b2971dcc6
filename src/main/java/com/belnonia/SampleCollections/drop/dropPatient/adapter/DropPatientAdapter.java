/*
 * Shows each patient's Nikshay ID and name in a row with a checkbox icon, and keeps the ticked
 * patients in mSelectList. A row tap toggles that patient's membership, while selectAll fills or
 * empties the set and redraws every row. The owning activity reads the set through getSelectList.
 * Membership checks use List.contains, so they rest on PatientPojo equality.
 */
package com.belnonia.SampleCollections.drop.dropPatient.adapter;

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
import com.belnonia.SampleCollections.pickup.adapter.PatientPojo;

import java.util.ArrayList;

public class DropPatientAdapter extends RecyclerView.Adapter<DropPatientAdapter.ItemViewHolder> {
    ArrayList<PatientPojo> mList;
    Context mContext;
    /**
     * Selection set. It holds references to the same objects as mList, added in tap order, and
     * getSelectList hands out this live list.
     */
    ArrayList<PatientPojo> mSelectList = new ArrayList<>();

    public DropPatientAdapter(Context mContext, ArrayList<PatientPojo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.submitted_sample_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.sampleId.setText(mContext.getString(R.string.nikshay_id) +" : "+ mList.get(position).getNikshayId());
        holder.contactPerson.setText(mContext.getString(R.string.patient_name)+" : "+mList.get(position).getPatientName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so the toggle
                // acts on the row's current item even if rows shifted after binding.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                    }
            }
        });
        // The icon is reset on every bind because a recycled holder keeps the drawable from the
        // row it last showed.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView contactPerson, sampleId;
        ImageView checkBox;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            contactPerson = itemView.findViewById(R.id.contactPerson);
            sampleId = itemView.findViewById(R.id.sampleId);
            checkBox = itemView.findViewById(R.id.checkBox);
        }
    }

    public ArrayList<PatientPojo> getSelectList() {
        return mSelectList;
    }

    /**
     * With selected true, the set becomes every item in mList; otherwise it ends up empty.
     * notifyDataSetChanged rebinds all rows so that each checkbox icon matches the set.
     */
    public void selectAll(boolean selected) {
        mSelectList.clear();
        if (selected){
            mSelectList.addAll(mList);
        }else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
