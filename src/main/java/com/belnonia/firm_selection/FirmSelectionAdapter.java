/*
 * Shows firms as cards with a tick box and tracks ticked firms by id rather than by position, so a
 * selection stays with its firm when search swaps the shown list. setSearchData replaces both the
 * shown list and the id list and redraws, and getSelectClientName maps ticked ids back to firms in
 * the current list.
 */
package com.belnonia.firm_selection;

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
import com.belnonia.Melvero_Chemist_ToDo;

import java.util.ArrayList;

public class FirmSelectionAdapter extends RecyclerView.Adapter<FirmSelectionAdapter.ItemViewHolder> {

    Context mContext;
    ArrayList<Melvero_Chemist_ToDo> mList;
    /**
     * Replaced by the caller's list in setSearchData; until then the adapter keeps its own empty
     * list.
     */
    ArrayList<String> mSelectClientIds = new ArrayList<>();

    public FirmSelectionAdapter(Context mContext, ArrayList<Melvero_Chemist_ToDo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_client_card, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.Name.setText(mList.get(position).getName());
        holder.type.setText(mList.get(position).getType());
        holder.locationvalue.setText(mList.get(position).getCity());
        // Cleared when absent so a reused card does not keep another firm's code.
        if(mList.get(position).getDoctor_code() != null){
            holder.dr_code.setText(mList.get(position).getDoctor_code());
        } else {
            holder.dr_code.setText("");
        }
        holder.first_letter.setText(mList.get(position).getName());


        // The position is read at click time because the bound position can be stale after the
        // list changes; a tap toggles the id and the icon in place without a redraw.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSelectClientIds.contains(mList.get(holder.getAbsoluteAdapterPosition()).getId())) {
                    mSelectClientIds.remove(mList.get(holder.getAbsoluteAdapterPosition()).getId());
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectClientIds.add(mList.get(holder.getAbsoluteAdapterPosition()).getId());
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });

        // The icon is set on every bind because holders are reused between rows and would
        // otherwise show another firm's state.
        if (mSelectClientIds.contains(mList.get(holder.getAbsoluteAdapterPosition()).getId())) {
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        } else {
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }


    public ArrayList<Melvero_Chemist_ToDo> getSelectClientName() {
        ArrayList<Melvero_Chemist_ToDo> mData = new ArrayList<>();
        // Walks the shown list, so results follow its order, and ids ticked for firms not in it
        // are not returned.
        for (Melvero_Chemist_ToDo input : mList) {
            if (mSelectClientIds.contains(input.getId())) {
                mData.add(input);
            }
        }
        return mData;
    }

    /**
     * Keeps both lists as given, so later ticks change the caller's selection list directly.
     */
    public void setSearchData(ArrayList<Melvero_Chemist_ToDo> mList, ArrayList<String> mSelectClientIds){
        this.mList = mList;
        this.mSelectClientIds = mSelectClientIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView Name,type,locationvalue,first_letter,type_txt,dr_code;
        ImageView profileImage,checkBoxImg;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.dummy_pic);
            first_letter = itemView.findViewById(R.id.first_letter);
            Name = itemView.findViewById(R.id.name_entry);
            type = itemView.findViewById(R.id.qualification_txt);
            locationvalue = itemView.findViewById(R.id.zone_txt);
            dr_code = itemView.findViewById(R.id.dr_code);
            checkBoxImg = itemView.findViewById(R.id.checkBoxImg);

            type_txt = itemView.findViewById(R.id.type_txt);
            // On these cards type_txt is always hidden and the tick box is always shown.
            type_txt.setVisibility(View.GONE);

            checkBoxImg.setVisibility(View.VISIBLE);
        }
    }


}
