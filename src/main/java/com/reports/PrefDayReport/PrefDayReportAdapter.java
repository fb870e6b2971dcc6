/*
 * Draws each PrefDayModel of the list it is given as one perf_day_list_item row, setting the name,
 * city and address text exactly as stored in the model.
 */
package com.reports.PrefDayReport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class PrefDayReportAdapter extends RecyclerView.Adapter<PrefDayReportAdapter.PrefDayViewHolder> {

    /**
     * The caller's list itself, not a copy, so rows the owner adds to it appear once the owner
     * calls notifyDataSetChanged.
     */
    ArrayList<PrefDayModel> mList;

    public PrefDayReportAdapter(ArrayList<PrefDayModel> mList) {
        this.mList = mList;
    }

    // To inflate the layout and initialize the Views
    @Override
    public PrefDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.perf_day_list_item, parent, false);
        return new PrefDayViewHolder(view);
    }

    // To set the data to the Views
    @Override
    public void onBindViewHolder(PrefDayViewHolder holder, int position) {
        // The row is looked up by the holder's absolute adapter position, and all three setters
        // read that same model.
        holder.clientName.setText(mList.get(holder.getAbsoluteAdapterPosition()).getName());
        holder.cityTv.setText(mList.get(holder.getAbsoluteAdapterPosition()).getCity());
        holder.addressTv.setText(mList.get(holder.getAbsoluteAdapterPosition()).getAddress());
    }

    @Override
    public int getItemCount() {
        // Read live from the shared list, so the count follows whatever the owner has put in it.
        return mList.size();
    }

    // To initialize the Views of the layout perf_day_list_item
    public class PrefDayViewHolder extends RecyclerView.ViewHolder {
        TextView clientName, cityTv, addressTv;

        public PrefDayViewHolder(View itemView) {
            super(itemView);
            clientName = itemView.findViewById(R.id.clientName);
            cityTv = itemView.findViewById(R.id.cityTv);
            addressTv = itemView.findViewById(R.id.addressTv);
        }
    }
}
