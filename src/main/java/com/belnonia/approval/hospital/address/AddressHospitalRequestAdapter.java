/*
 * Shows address change requests as rows in a RecyclerView and tracks which ones the user has
 * ticked. onBindViewHolder fills each row from the item at its position, styles the new and old
 * addresses, and repaints the checkbox from mSelectList. Checkbox clicks and selectAll change that
 * selection. The hosting screen reads the ticked items through getSelectList, and row taps go to
 * the OnHospitalClickListener given at construction.
 */
package com.belnonia.approval.hospital.address;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.approval.firm.address.AddressRequestPojo;

import java.util.ArrayList;

public class AddressHospitalRequestAdapter extends RecyclerView.Adapter<AddressHospitalRequestAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<AddressRequestPojo> mList;
    /**
     * Holds the items currently ticked, as the same objects found in mList. It lives in the
     * adapter rather than in the holders so the state survives view recycling, and it starts
     * empty.
     */
    ArrayList<AddressRequestPojo> mSelectList = new ArrayList<>();
    OnHospitalClickListener mOnHospitalClickListener;

    public AddressHospitalRequestAdapter(Context context, ArrayList<AddressRequestPojo> list, OnHospitalClickListener onHospitalClickListener) {
        mContext = context;
        mList = list;
        mOnHospitalClickListener = onHospitalClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.address_hospital_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, final int position) {

        holder.empName.setText(mList.get(position).getEmpname());
        holder.hospitalName.setText("Hospital Name : " + mList.get(position).getHospitalName());
        holder.requestedBy.setText("Requested By : " + mList.get(position).getEmpname());
        holder.requestedOn.setText("Requested On : " + mList.get(position).getRequestDatetime());

        // The labels are bold, coloured HTML; the address text is appended after the markup and
        // parsed together with it by Html.fromHtml.
        String styledText1 = "<b><font color='#5C8374'>New Address</font> :- </b> "
                + mList.get(position).getAddress();
        holder.newAddress.setText(Html.fromHtml(styledText1));

        String styledText2 = "<b><font color='#BB2525'>Old Address</font> :- </b> "
                + mList.get(position).getOldAddress();
        holder.oldAddress.setText(Html.fromHtml(styledText2));

        // When the requested address equals the old one, the address pane is hidden and
        // updateLayout is shown instead. Both visibilities are set on every bind because a
        // recycled row may still carry the other state.
        if (mList.get(position).getAddress().equals(mList.get(position).getOldAddress())) {
            holder.addressLayout.setVisibility(View.GONE);
            holder.updateLayout.setVisibility(View.VISIBLE);
        } else {
            holder.addressLayout.setVisibility(View.VISIBLE);
            holder.updateLayout.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time instead of using the bound position,
                // which can be stale after inserts or removals. NO_POSITION means the row no
                // longer belongs to an item, so the click is dropped.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mOnHospitalClickListener != null) {
                    mOnHospitalClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // An item already in mSelectList (matched with equals) is removed and shown
                // unticked; otherwise it is added and shown ticked. Only this row's image changes,
                // with no rebind.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));

                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));

                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });

        // A recycled holder keeps the previous item's checkbox image, so the image is reset here
        // from mSelectList on every bind.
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

    /**
     * Replaces the selection with every item of mList when isSelect is true, or empties it
     * otherwise. It then rebinds all rows so each checkbox repaints from the new selection.
     */
    public void selectAll(boolean isSelect) {
        mSelectList.clear();
        if (isSelect) {
            mSelectList.addAll(mList);
        } else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout updateLayout, addressLayout;
        TextView empName, hospitalName, requestedBy, requestedOn, newAddress, oldAddress;
        ImageView checkBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            empName = itemView.findViewById(R.id.empName);
            hospitalName = itemView.findViewById(R.id.hospitalName);
            requestedBy = itemView.findViewById(R.id.requestedBy);
            requestedOn = itemView.findViewById(R.id.requestedOn);
            updateLayout = itemView.findViewById(R.id.updateLayout);
            addressLayout = itemView.findViewById(R.id.addressLayout);
            newAddress = itemView.findViewById(R.id.newAddress);
            oldAddress = itemView.findViewById(R.id.oldAddress);
        }
    }

    /**
     * Callback for a tap on a whole row, receiving that row's item; when the listener is null the
     * tap is ignored.
     */
    public interface OnHospitalClickListener {
        void onClick(AddressRequestPojo data);
    }
}
