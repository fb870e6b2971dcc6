/*
 * Shows drugs as tick-able rows for DrugSelectionActivity, using the activity's id list shared
 * through setSearchData. Each bind stores the row's drug id as a string and redraws its checkbox
 * from the shared list. A click adds or removes that id and updates only that row's icon.
 * getSelectDrugList turns the ticked ids back into DrugToDo items from the rows currently shown.
 */
package com.belnonia.OPDCamp.drug_selection;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.Melvero.DrugToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class DrugSelectionAdapter extends RecyclerView.Adapter<DrugSelectionAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<DrugToDo> mList;
    /**
     * Starts as a private empty list; setSearchData replaces it with the activity's list.
     */
    ArrayList<String> mSelectDrugIds = new ArrayList<>();
    public DrugSelectionAdapter(Context mContext, ArrayList<DrugToDo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.drug_multiple_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        // Taken once per bind and kept by the click listener, so a click toggles the drug this
        // view showed when it was last bound.
        final String drugId = ""+ mList.get(holder.getAbsoluteAdapterPosition()).getId();

        holder.drugName.setText(mList.get(position).getDrugName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the shared list directly, so the tick stays after the search text
                // changes.
                if(mSelectDrugIds.contains(drugId)){
                    mSelectDrugIds.remove(drugId);
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                    Log.w(">>>> remove",""+drugId);
                }else {
                    mSelectDrugIds.add(drugId);
                    holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                    Log.w(">>>> Add",""+drugId);
                }
            }
        });

        // Redrawn on every bind because recycled rows may have shown another drug.
        if(mSelectDrugIds.contains(drugId)){
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else {
            holder.checkBoxImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    /**
     * Keeps the order of the current list and logs how many were found.
     */
    public ArrayList<DrugToDo> getSelectDrugList() {
        ArrayList<DrugToDo> mSelectClientList = new ArrayList<>();
        for (DrugToDo drugToDo: mList) {
            String id = ""+ drugToDo.getId();
            if(mSelectDrugIds.contains(id)){
                mSelectClientList.add(drugToDo);
            }
        }
        Log.w(">>>> selectList",""+ mSelectClientList.size());
        return mSelectClientList;
    }

    /**
     * Keeps both lists by reference and rebinds every row.
     */
    public void setSearchData(ArrayList<DrugToDo> mSearchList,ArrayList<String> mSelectDrugIds) {
        mList = mSearchList;
        this.mSelectDrugIds = mSelectDrugIds;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView drugName;
        ImageView checkBoxImg;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            drugName = (TextView) itemView.findViewById(R.id.drugName);
            checkBoxImg = (ImageView)itemView.findViewById(R.id.checkBoxImg);
        }
    }
}
