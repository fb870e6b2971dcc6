/*
 * Binds Melvero_Chemist_ToDo entries to new_client_card rows and lets the user tick several of
 * them, storing the ticked ids in mSelectClientIds. Selection is keyed by each entry's getId
 * value, not by row position. It therefore survives setSearchData swapping in a filtered list, and
 * it is redrawn from the id list on every bind. Callers read the ids through getSelectClientIds
 * and start over with clearSelectClientIds.
 */
package com.belnonia.scheme.scheme_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;

import java.util.ArrayList;

public class MelveroListAdapter extends RecyclerView.Adapter<MelveroListAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<Melvero_Chemist_ToDo> mList;
    /**
     * Ticked ids in tick order. A tap adds an id only when contains is false, so each id is stored
     * at most once.
     */
    ArrayList<String> mSelectClientIds = new ArrayList<>();
    public MelveroListAdapter(Context context, ArrayList<Melvero_Chemist_ToDo> mList){
        mContext = context;
        this.mList = mList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_client_card, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.Name.setText(mList.get(position).getName());
        holder.type.setText(mList.get(position).getType());
        holder.locationvalue.setText(mList.get(position).getCity());
        // A null doctor code is written as an empty string so a reused row does not keep the
        // previous entry's code.
        if(mList.get(position).getDoctor_code() != null){
            holder.dr_code.setText(mList.get(position).getDoctor_code());
        }else{
            holder.dr_code.setText("");
        }
        holder.first_letter.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time because rows may have moved since binding.
                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // ignored.
                int pos = holder.getAbsoluteAdapterPosition();
                if(pos == RecyclerView.NO_POSITION){
                    return;
                }
                if(mSelectClientIds.contains(mList.get(pos).getId())){
                    mSelectClientIds.remove(mList.get(pos).getId());
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));

                }else{
                    mSelectClientIds.add(mList.get(pos).getId());
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // Both branches set the drawable because holders are reused; otherwise a holder that last
        // showed a ticked entry would keep the filled box.
        if(mSelectClientIds.contains(mList.get(holder.getAbsoluteAdapterPosition()).getId())){
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else{
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    /**
     * Returns the live list itself, so later taps change what the caller holds.
     */
    public ArrayList<String> getSelectClientIds() {
        return mSelectClientIds;
    }
    /**
     * Swaps in a new list instead of emptying the old one, so a list returned earlier keeps its
     * ids.
     */
    public void clearSelectClientIds(){
        mSelectClientIds = new ArrayList<>();
    }

    /**
     * Selected ids are kept, so an entry ticked before a search shows ticked again if it appears
     * in newData.
     */
    public void setSearchData(ArrayList<Melvero_Chemist_ToDo> newData){
        this.mList = newData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage,checkBoxImg;
        TextView Name,type,locationvalue,dr_code,first_letter,type_txt;

        public ItemViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.dummy_pic);
            first_letter = (TextView) itemView.findViewById(R.id.first_letter);
            Name = (TextView) itemView.findViewById(R.id.name_entry);
            type = (TextView) itemView.findViewById(R.id.qualification_txt);
            locationvalue = (TextView) itemView.findViewById(R.id.zone_txt);
            dr_code = (TextView) itemView.findViewById(R.id.dr_code);
            checkBoxImg = itemView.findViewById(R.id.checkBoxImg);
            type_txt = itemView.findViewById(R.id.type_txt);
            type_txt.setVisibility(View.GONE);
            checkBoxImg.setVisibility(View.VISIBLE);
        }
    }
}
