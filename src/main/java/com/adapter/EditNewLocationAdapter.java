/*
 * Lists editable addresses with their city and lets the user remove rows, or pick an address or
 * its city, through the AddressItemOnClick callback. Each binding sets the address and city text
 * and shows the delete icon only for items flagged as deletable. It also attaches click listeners
 * that read the holder's current position when tapped. Deletion edits the list passed to the
 * constructor directly, so the caller sees removed items without a callback. Address and city taps
 * are reported to the caller, which decides what to do.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class EditNewLocationAdapter extends RecyclerView.Adapter<EditNewLocationAdapter.AddressViewHolder> {

    Context context;
    ArrayList<AddressToDoEdit> mList;
    AddressItemOnClick addressItemOnClick;

    /**
     * onClickAddress receives the item and its position, while onClickCity receives only the
     * position, so the caller looks the item up itself.
     */
    public interface AddressItemOnClick {
        void onClickAddress(AddressToDoEdit address, int position);

        void onClickCity(int position);
    }

    public EditNewLocationAdapter(Context context, ArrayList<AddressToDoEdit> mList, AddressItemOnClick addressItemOnClick) {
        this.context = context;
        this.mList = mList;
        this.addressItemOnClick = addressItemOnClick;
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_address_list,parent,false);
        return new AddressViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, int position) {
        holder.addressTxt.setText(mList.get(position).getAddress());

        // Only an isDelete equal to 1 shows the icon; any other value hides it without reserving
        // space.
        if(mList.get(position).getIsDelete() == 1){
            holder.deleteIv.setVisibility(View.VISIBLE);
        }else{
            holder.deleteIv.setVisibility(View.GONE);
        }

        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because earlier removals shift rows.
                // NO_POSITION means the holder is no longer tied to an item, for example during a
                // pending layout, and the tap is then ignored.
                int removedPosition = holder.getAbsoluteAdapterPosition();
                if (removedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                mList.remove(removedPosition);
                notifyItemRemoved(removedPosition);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressItemOnClick != null){
                    addressItemOnClick.onClickAddress(mList.get(holder.getAbsoluteAdapterPosition()),holder.getAbsoluteAdapterPosition());
                }
            }
        });

        holder.cityTxt.setText(mList.get(position).getCity());

        holder.cityTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(addressItemOnClick != null){
                    addressItemOnClick.onClickCity(holder.getAbsoluteAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{
        TextView addressTxt,cityTxt;
        ImageView deleteIv;
        public AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            addressTxt = (TextView) itemView.findViewById(R.id.addressTxt);
            cityTxt  = (TextView) itemView.findViewById(R.id.cityTxt);
            deleteIv = (ImageView) itemView.findViewById(R.id.deleteIv);
        }
    }
}
