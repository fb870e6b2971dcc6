/*
 * Binds firm names to RecyclerView rows and reports the tapped firm through the ItemClick callback
 * given at construction. While filtering, the activity swaps the shown list with setSearchList and
 * then calls notifyDataSetChanged itself, because the setter does not refresh the rows.
 */
package com.PelvoLor.AssignSelection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class AssignSelectionAdapter extends RecyclerView.Adapter<AssignSelectionAdapter.FirmsViewHolder> {
    ArrayList<AssignFirmPojo> mList;
    ItemClick itemClick;

    public AssignSelectionAdapter(ArrayList<AssignFirmPojo> mList, ItemClick itemClick) {
        this.mList = mList;
        this.itemClick = itemClick;
    }

    @Override
    public FirmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assign_item, parent, false);
        return new FirmsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FirmsViewHolder holder, int position) {
        // The position is read from the holder, and read again at click time, so a tap resolves
        // against whichever list is current.
        holder.firmTv.setText(mList.get(holder.getAbsoluteAdapterPosition()).typeName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClick!=null){
                    itemClick.onItem(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Replaces only the list reference. No copy is made and no refresh is triggered.
     */
    public void setSearchList(ArrayList<AssignFirmPojo> sList) {
        mList = sList;
    }

    public interface ItemClick {
        void onItem(AssignFirmPojo assignFirmPojo);
    }

    public class FirmsViewHolder extends RecyclerView.ViewHolder {
        TextView firmTv;

        public FirmsViewHolder(View itemView) {
            super(itemView);
            firmTv = itemView.findViewById(R.id.firmTv);
        }
    }
}
