/*
 * Shows each pending firm address request as a list row with a tappable check icon, and keeps a
 * list of the rows the user has ticked. The hosting screen reads that list through getSelectList,
 * and selectAll fills or empties it. Tapping a row's body forwards that row's request to the
 * OnFirmClickListener given to the constructor. Tapping the icon only changes the selection list
 * and the icon.
 */
package com.belnonia.approval.firm.address;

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

public class AddressFirmRequestAdapter extends RecyclerView.Adapter<AddressFirmRequestAdapter.ItemViewHolder> {
    /**
     * mSelectList holds references to entries of mList, not copies. Membership is tested with
     * contains/remove, so it depends on how AddressRequestPojo compares two objects.
     */
    ArrayList<AddressRequestPojo> mList, mSelectList = new ArrayList<>();
    Context mContext;
    OnFirmClickListener mOnFirmClickListener;

    public AddressFirmRequestAdapter(Context mContext, ArrayList<AddressRequestPojo> mList, OnFirmClickListener mOnFirmClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnFirmClickListener = mOnFirmClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_firm_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // Rows are recycled, so every bind sets all four texts and both click listeners again,
        // replacing whatever the previous row left on this holder.
        holder.empName.setText(mList.get(position).getEmpname());
        holder.firmName.setText("Firm Name : " + mList.get(position).getFirmname());
        holder.requestedBy.setText("Requested By : " + mList.get(position).getEmpname());
        holder.requestedOn.setText("Requested On : " + mList.get(position).getRequestDatetime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured from the bind call. A
                // row that has moved therefore reports its current index, and a row that is
                // leaving the list reports NO_POSITION and is ignored.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mOnFirmClickListener != null)
                    mOnFirmClickListener.onClick( mList.get(holder.getAbsoluteAdapterPosition()));

            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Each tap toggles the row. An entry already in the selection is removed and shows
                // the empty box; otherwise it is added and shows the filled box.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // Sets the icon from the selection list on every bind, so a recycled holder never keeps
        // the tick of the row it showed before.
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

    public ArrayList<AddressRequestPojo> getSelectList() {
        return mSelectList;
    }
    public void selectAll(boolean isSelect) {
        // Both branches start from an empty list. Selecting copies every row; deselecting also
        // swaps in a new list object. notifyDataSetChanged then rebinds all rows so each icon
        // matches the new selection.
        mSelectList.clear();
        if (isSelect) {
            mSelectList.addAll(mList);
        }else {
            mSelectList=new ArrayList<>();
        }
        notifyDataSetChanged();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView firmName, empName, requestedBy, requestedOn;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            empName = itemView.findViewById(R.id.empName);
            firmName = itemView.findViewById(R.id.firmName);
            requestedBy = itemView.findViewById(R.id.requestedBy);
            requestedOn = itemView.findViewById(R.id.requestedOn);
        }
    }

    public interface OnFirmClickListener {
        void onClick(AddressRequestPojo o);
    }
}
