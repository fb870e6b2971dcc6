/*
 * Binds DoctorToDo clients to tick-able cards for ClientSelectionActivity. The activity passes its
 * shown list and its selection-id list through setSearchData, and the adapter keeps both by
 * reference. Clicking a card adds or removes its client id in that shared list and swaps the
 * checkbox icon. Each bind redraws the icon from the list, so recycled views show the right state.
 */
package com.belnonia.OPDCamp.client_selection;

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

public class ClientSelectionAdapter extends RecyclerView.Adapter<ClientSelectionAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<DoctorToDo> mList;
    /**
     * Replaced by the caller's list in setSearchData; until then it is a private empty list.
     */
    ArrayList<String> mSelectClientIds = new ArrayList<>();
    public ClientSelectionAdapter(Context mContext, ArrayList<DoctorToDo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.new_client_card, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {

        holder.Name.setText(mList.get(position).getName());
        holder.type.setText(mList.get(position).getDoc_type());
        holder.locationvalue.setText(mList.get(position).getCity());

        // Cleared when null, so a recycled view does not keep the previous client's code.
        if (mList.get(position).getDoctor_code() != null){
            holder.dr_code.setText(mList.get(position).getDoctor_code());
        } else {
            holder.dr_code.setText("");
        }
        holder.first_letter.setText(mList.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time rather than the bound one, because it can
                // change after rebinding; NO_POSITION means the item is no longer in the adapter.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The toggle changes the shared id list and updates only this card's icon, without
                // notifying the adapter.
                if(mSelectClientIds.contains(mList.get(holder.getAbsoluteAdapterPosition()).getClient_id())){
                    mSelectClientIds.remove(mList.get(holder.getAbsoluteAdapterPosition()).getClient_id());
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }else {
                    mSelectClientIds.add(mList.get(holder.getAbsoluteAdapterPosition()).getClient_id());
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // Redrawn on every bind because holders are reused for other rows.
        if(mSelectClientIds.contains(mList.get(holder.getAbsoluteAdapterPosition()).getClient_id())){
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else {
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }

    }

    /**
     * Looks only at the list currently shown, so with a search active it returns only the ticked
     * clients that match the search.
     */
    public ArrayList<DoctorToDo> getSelectClientName() {
        ArrayList<DoctorToDo> mSelectClientList = new ArrayList<>();
        for (DoctorToDo clientDetail: mList) {
            if(mSelectClientIds.contains(clientDetail.getClient_id())){
                mSelectClientList.add(clientDetail);
            }
        }
        return mSelectClientList;
    }

    /**
     * Keeps both lists by reference rather than copying, then rebinds all rows.
     */
    public void setSearchData(ArrayList<DoctorToDo> mSearchList, ArrayList<String> mSelectClientIds) {
        mList = mSearchList;
        this.mSelectClientIds = mSelectClientIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage,checkBoxImg;
        TextView first_letter,Name,type,locationvalue,dr_code,type_txt;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.dummy_pic);
            first_letter = (TextView) itemView.findViewById(R.id.first_letter);
            Name = itemView.findViewById(R.id.name_entry);
            type = itemView.findViewById(R.id.qualification_txt);
            locationvalue = itemView.findViewById(R.id.zone_txt);
            dr_code = itemView.findViewById(R.id.dr_code);
            checkBoxImg = (ImageView) itemView.findViewById(R.id.checkBoxImg);
            type_txt = (TextView)itemView.findViewById(R.id.type_txt);

            // The type label is always hidden and the checkbox always shown in this picker.
            type_txt.setVisibility(View.GONE);

            checkBoxImg.setVisibility(View.VISIBLE);
        }
    }
}
