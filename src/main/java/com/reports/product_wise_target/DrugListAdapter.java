/*
 * Binds a list of drugs to rows that show only the name, and passes the tapped row's DrugPojo to a
 * callback supplied by the creating screen. The list is held by reference, so its size and
 * contents when rows are bound decide what appears.
 */
package com.reports.product_wise_target;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class DrugListAdapter extends RecyclerView.Adapter<DrugListAdapter.DrugViewHolder> {
    ArrayList<DrugPojo> mList;
    SetOnClickListener mSetOnClickListener;

    public DrugListAdapter(ArrayList<DrugPojo> mList, SetOnClickListener mSetOnClickListener) {
        this.mList = mList;
        this.mSetOnClickListener = mSetOnClickListener;
    }

    @NonNull
    @Override
    public DrugListAdapter.DrugViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.drug_item, parent, false);
        return new DrugViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DrugListAdapter.DrugViewHolder holder, int position) {
        holder.drugName.setText(mList.get(position).getDrugName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSetOnClickListener != null) {
                    // The position is read when the tap happens rather than captured in
                    // onBindViewHolder, so a holder rebound to another row reports its current
                    // row. NO_POSITION means the holder has no valid place in the adapter, and the
                    // tap is dropped. With a null listener every tap is ignored.
                    int adapterPosition = holder.getAbsoluteAdapterPosition();
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        mSetOnClickListener.OnDrugClick(mList.get(adapterPosition));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class DrugViewHolder extends RecyclerView.ViewHolder {
        TextView drugName;

        public DrugViewHolder(@NonNull View itemView) {
            super(itemView);
            drugName = itemView.findViewById(R.id.drugName);
        }
    }

    /**
     * Implemented by the hosting screen and called once per accepted tap with the item at the
     * tapped row.
     */
    interface SetOnClickListener {
        void OnDrugClick(DrugPojo drugPojo);
    }
}
