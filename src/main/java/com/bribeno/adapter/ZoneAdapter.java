/*
 * Fills a RecyclerView with ZoneModel entries, inflating one tourplan_zone_item row per entry that
 * shows only the zone name.
 */
package com.bribeno.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.bribeno.pojo.ZoneModel;

import java.util.ArrayList;

public class ZoneAdapter extends RecyclerView.Adapter<ZoneAdapter.ZoneItemAdapter> {
    
    /**
     * Assigned without copying, so edits to the caller's list show up only once the adapter is
     * notified; getItemCount reads its size on each call.
     */
    ArrayList<ZoneModel> mList;
    
    public ZoneAdapter(ArrayList<ZoneModel> list) {
        mList = list;
    }
    
    @NonNull
    @Override
    public ZoneItemAdapter onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tourplan_zone_item, parent, false);
        return new ZoneItemAdapter(view);
    }
    
    @Override
    public void onBindViewHolder(@NonNull ZoneItemAdapter holder, int position) {
        holder.zoneNameTv.setText(mList.get(position).getZoneName());
    }
    
    @Override
    public int getItemCount() {
        return mList.size();
    }
    
    /**
     * The view holder for each row; it looks up the TextView once when the row is created so
     * onBindViewHolder only sets text.
     */
    public class ZoneItemAdapter extends RecyclerView.ViewHolder {
        TextView zoneNameTv;
        
        public ZoneItemAdapter(@NonNull View itemView) {
            super(itemView);
            zoneNameTv = itemView.findViewById(R.id.zoneNameTv);
        }
    }
}
