/*
 * Binds each DoctorToDo to a row showing its name, city and zone, and employee, and keeps the
 * user's selection in mSelectList. Row taps go to the OnHospitalClickListener, and checkbox taps
 * add or remove that row's item. The owning screen reads the selection through getSelectList and
 * drives select-all through selectAll, which rebinds every row so the icons match.
 */
package com.belnonia.approval.hospital.deletion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DoctorToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class DeletionHospitalRequestAdapter extends RecyclerView.Adapter<DeletionHospitalRequestAdapter.ItemViewHolder> {

    Context mContext;
    /**
     * Live selection; membership is tested with List.contains, so it depends on DoctorToDo's
     * equals. getSelectList hands out this same list, so a caller that needs a stable copy must
     * make one.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();

    ArrayList<DoctorToDo> mList;
    OnHospitalClickListener mOnHospitalClickListener;

    public DeletionHospitalRequestAdapter(Context mContext, ArrayList<DoctorToDo> mList,
                                          OnHospitalClickListener mOnHospitalClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnHospitalClickListener = mOnHospitalClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deletion_hospital_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.empName.setText(" • " + mList.get(position).getEmpName());
        holder.docName.setText(mList.get(position).getName());
        holder.docAbout.setText(mList.get(position).getCity() + " | " + mList.get(position).getZone_Name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnHospitalClickListener != null) {
                    // The position is read at click time because a recycled holder may now show a
                    // different item. NO_POSITION means the row is being removed or the data is
                    // waiting for a layout, so the click is dropped.
                    if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                    mOnHospitalClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Toggles one item: tapping an unselected row adds it and fills the icon, and
                // tapping it again removes it and clears the icon.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // The icon state is set on every bind because holders are reused; without this a recycled
        // row would keep the previous item's checkmark.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        } else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public ArrayList<DoctorToDo> getSelectList() {
        return mSelectList;
    }

    /**
     * true selects every current row and false clears them all. Either way notifyDataSetChanged
     * rebinds all rows, so the icons follow mSelectList.
     */
    public void selectAll(boolean selectAll) {
        mSelectList.clear();
        if (selectAll) {
            mSelectList.addAll(mList);
        } else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView docName, docAbout, empName;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            docName = itemView.findViewById(R.id.docName);
            docAbout = itemView.findViewById(R.id.docAbout);
            empName = itemView.findViewById(R.id.empName);
        }
    }

    public interface OnHospitalClickListener {
        void onClick(DoctorToDo mModel);
    }
}
