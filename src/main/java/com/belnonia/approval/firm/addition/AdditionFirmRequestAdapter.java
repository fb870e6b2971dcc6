/*
 * Binds firm addition requests to checkbox rows and keeps the set of selected rows. A tap on the
 * checkbox toggles that row in mSelectList. A tap on the row passes its item to
 * OnFirmClickListener. The owning fragment reads the selection through getSelectList and can
 * select or clear every row with selectAll.
 */
package com.belnonia.approval.firm.addition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DoctorToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class AdditionFirmRequestAdapter extends RecyclerView.Adapter<AdditionFirmRequestAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<DoctorToDo> mList;
    OnFirmClickListener mOnFirmClickListener;
    /**
     * Membership is checked with contains and remove, so whether two rows count as the same
     * depends on DoctorToDo equality.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();

    public AdditionFirmRequestAdapter(Context mContext, ArrayList<DoctorToDo> mList, OnFirmClickListener mOnFirmClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnFirmClickListener = mOnFirmClickListener;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addition_firm_request_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A bullet is put before the name of the employee who added the request.
        holder.empName.setText(" \u2022 "+mList.get(position).getEmpName());
        holder.docName.setText(mList.get(position).getName());
        holder.docAbout.setText(mList.get(position).getCity() +" | "+mList.get(position).getZone_Name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is not bound to a current item, so the click is
                // ignored instead of reading index -1.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if(mOnFirmClickListener!=null){
                    mOnFirmClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Tapping the same row twice removes what the first tap added, and the icon is
                // changed to match.
                if(mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }else{
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // Recycled views keep the last icon they showed, so the checked state is set again from
        // mSelectList on every bind.
        if(mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else{
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends  RecyclerView.ViewHolder{
        ImageView checkBox;
        TextView docName,docAbout,empName;
        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.checkBox);
            docName=itemView.findViewById(R.id.docName);
            docAbout=itemView.findViewById(R.id.docAbout);
            empName=itemView.findViewById(R.id.empName);
        }
    }

    /**
     * This returns the live list, not a copy. The fragment copies it with addAll before using it.
     */
    public ArrayList<DoctorToDo> getSelectList() {
        return mSelectList;
    }

    /**
     * notifyDataSetChanged rebinds all rows so each checkbox icon matches the new selection. For
     * example, with 3 rows and flag true, the set holds all 3.
     */
    public void selectAll(boolean flag) {
        mSelectList.clear();
        if(flag){
            mSelectList.addAll(mList);
        }else{
            // The list is replaced, so a list returned earlier by getSelectList is no longer the
            // adapter's selection.
            mSelectList=new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public interface OnFirmClickListener{
        void onClick(DoctorToDo dtd);
    }

}
