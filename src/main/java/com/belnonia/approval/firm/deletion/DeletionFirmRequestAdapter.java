/*
 * Binds the deletion request rows and tracks which of them are checked. Each row shows the
 * employee name, the firm name and "city | zone"; tapping the row passes its DoctorToDo to the
 * listener from the fragment, while tapping the check box toggles that row in mSelectList. The
 * fragment reads the selection through getSelectList and checks or clears every row through
 * selectAll.
 */
package com.belnonia.approval.firm.deletion;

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

public class DeletionFirmRequestAdapter extends RecyclerView.Adapter<DeletionFirmRequestAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<DoctorToDo> mList;
    OnFirmClickListener mOnFirmClickListener;
    /**
     * Membership is tested with contains and remove, so DoctorToDo.equals decides which entries
     * match; the toggle checks contains first, so a tap never adds a row twice.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();

    public DeletionFirmRequestAdapter(Context mContext, ArrayList<DoctorToDo> mList, OnFirmClickListener mOnFirmClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnFirmClickListener = mOnFirmClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deletion_firm_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.empName.setText(" \u2022 " + mList.get(position).getEmpName());
        holder.docName.setText(mList.get(position).getName());
        holder.docAbout.setText(mList.get(position).getCity() + " | " + mList.get(position).getZone_Name());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NO_POSITION means the row is being removed or the data changed before the next
                // layout, so a tap at that moment is ignored.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mOnFirmClickListener != null) {
                    mOnFirmClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The current adapter position is read at tap time rather than the bound position,
                // so the toggle acts on the row now shown even if items shifted.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // Holders are recycled, so each bind sets the check image from the selection; without this
        // a reused row would keep the previous row's checked state.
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

    public interface OnFirmClickListener {
        public void onClick(DoctorToDo dtd);
    }

    /**
     * Returns the live list, not a copy; the fragment copies its contents into its own list at the
     * moment a button is tapped.
     */
    public ArrayList<DoctorToDo> getSelectList() {
        return mSelectList;
    }

    public void selectAll(boolean selectAll) {
        mSelectList.clear();
        if (selectAll) {
            mSelectList.addAll(mList);
        } else {
            // Unchecking replaces the field with a new empty list, so a list returned by an
            // earlier getSelectList call is no longer the one this adapter updates.
            mSelectList = new ArrayList<>();
        }
        // Rebinds every row so each check image follows the new selection.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView docName, docAbout, empName;

        public ItemViewHolder(View view) {
            super(view);
            checkBox = view.findViewById(R.id.checkBox);
            docName = view.findViewById(R.id.docName);
            docAbout = view.findViewById(R.id.docAbout);
            empName = view.findViewById(R.id.empName);
        }
    }


}
