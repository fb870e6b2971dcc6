/*
 * Shows one AddApprovalModel per row as its client name, old address and new address, with approve
 * and deny buttons. Both buttons report the row's model to the single onItemClick callback, with
 * true for approve and false for deny.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class AddressApproveAdapter extends RecyclerView.Adapter<AddressApproveAdapter.AddressViewHolder> {

    /**
     * Holds the caller's list itself rather than a copy, so getItemCount and the clicks read
     * whatever the caller's list holds at that moment.
     */
    ArrayList<AddApprovalModel> dataList = null;
    AddressApproveAdapter.onItemClick mOnItemClick;

    public AddressApproveAdapter(ArrayList<AddApprovalModel> dataList,AddressApproveAdapter.onItemClick onItemClick) {
        this.dataList = dataList;
        this.mOnItemClick = onItemClick;
    }

    @NonNull
    @Override
    public AddressApproveAdapter.AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.approve_address_item, parent, false);
        return new AddressApproveAdapter.AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressApproveAdapter.AddressViewHolder holder, int position) {
        holder.clientName.setText(dataList.get(position).getClientName());
        holder.oldAddress.setText(dataList.get(position).getOldAddress());
        holder.newAddress.setText(dataList.get(position).getNewAddress());
        // The listener looks up the holder's current adapter position at click time rather than
        // the bound position, so a row whose position has shifted reports its current model.
        // Clicks are ignored while the position is NO_POSITION or no callback was given.
        holder.approveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null && holder.getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClick.onViewClick(dataList.get(holder.getAbsoluteAdapterPosition()), true);
                }
            }
        });
        holder.denyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClick != null && holder.getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClick.onViewClick(dataList.get(holder.getAbsoluteAdapterPosition()), false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Single callback for both buttons; isApprove distinguishes approve from deny.
     */
    public interface onItemClick {
        public void onViewClick(AddApprovalModel addApprovalModel, boolean isApprove);
    }


    public class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView clientName,oldAddress,newAddress,approveBtn,denyBtn;

        public AddressViewHolder(View itemView) {
            super(itemView);

            clientName=itemView.findViewById(R.id.clientName);
            oldAddress=itemView.findViewById(R.id.oldAddress);
            newAddress=itemView.findViewById(R.id.newAddress);
            approveBtn=itemView.findViewById(R.id.approveBtn);
            denyBtn=itemView.findViewById(R.id.denyBtn);

        }
    }

}
