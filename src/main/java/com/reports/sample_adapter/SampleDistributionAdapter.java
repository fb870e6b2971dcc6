/*
 * Shows a list of SampleItemPojo rows in a RecyclerView, one sample_count_item row per entry with
 * drug name, quantity assigned and quantity given. Each holder looks up its three TextViews once
 * when its row is inflated, so binding only copies the strings of the item at that position. The
 * list is held by reference, not copied.
 */
package com.reports.sample_adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class SampleDistributionAdapter extends RecyclerView.Adapter<SampleDistributionAdapter.SampleItemHolder> {

    ArrayList<SampleItemPojo> mList;

    public SampleDistributionAdapter(ArrayList<SampleItemPojo> mList) {
        this.mList = mList;
    }

    @Override
    public SampleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_count_item, parent, false);
        return new SampleItemHolder(view);
    }

    @Override
    public void onBindViewHolder(SampleItemHolder holder, int position) {
        holder.drug_name.setText(mList.get(position).getDrugName());
        holder.quantity_assiged.setText(mList.get(position).getQuantityAssigned());
        holder.quantity_given.setText(mList.get(position).getQuantityGiven());
    }

    public void setData(ArrayList<SampleItemPojo> mList) {
        this.mList = mList;
        // Redraws every row, since the new list may differ in any position or in size.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SampleItemHolder extends RecyclerView.ViewHolder {
        TextView drug_name, quantity_assiged, quantity_given;

        public SampleItemHolder(View view) {
            super(view);
            drug_name = (TextView) view.findViewById(R.id.drug_name);
            quantity_assiged = (TextView) view.findViewById(R.id.quantity_assiged);
            quantity_given = (TextView) view.findViewById(R.id.quantity_given);
        }
    }
}
