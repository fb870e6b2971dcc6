/*
 * Shows a list of city name strings in a RecyclerView and reports the tapped name through the
 * ItemClick callback. Each row inflates route_item, and both the bound text and the clicked value
 * are read from mList at the holder's current absolute position, so a tap reports whatever string
 * sits at that index when it happens.
 */
package com.belnonia.sfc_route_selection.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class SfcRouteCityAdapter extends RecyclerView.Adapter<SfcRouteCityAdapter.RouteViewHolder>{

    /**
     * Held by reference, not copied; setSearchList replaces it wholesale.
     */
    ArrayList<String> mList;
    ItemClick itemClick;

    public SfcRouteCityAdapter(ArrayList<String> mList, ItemClick itemClick) {
        this.mList = mList;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_item,parent,false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        holder.routeTv.setText(mList.get(holder.getAbsoluteAdapterPosition()));

        // The position is looked up again at click time, so the listener set during bind still
        // reports the row's current item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null callback is allowed; taps are then ignored.
                if (itemClick!=null){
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
     * Replaces the backing list; the rows show the new list after the caller's next notify call on
     * this adapter.
     */
    public void setSearchList(ArrayList<String> mList1){
        mList = mList1;
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder{

        TextView routeTv;
        ImageView selectRouteIv;
        public RouteViewHolder(@NonNull View itemView) {
            super(itemView);
            routeTv = itemView.findViewById(R.id.routeTv);
            selectRouteIv = itemView.findViewById(R.id.selectRouteIv);
        }
    }

    /**
     * Receives the city string of the tapped row.
     */
    public interface ItemClick{
        void onItem(String cityName);
    }
}
