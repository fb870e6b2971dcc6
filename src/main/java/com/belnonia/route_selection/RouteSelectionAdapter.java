/*
 * Binds route entries to rows showing their cities and reports the tapped entry through the
 * ItemClick callback. The list starts as the object the activity passes in. setSearchList swaps in
 * another list, but does not notify, so the caller must call notifyDataSetChanged afterwards.
 */
package com.belnonia.route_selection;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.RoutePoJo;

import java.util.ArrayList;

public class RouteSelectionAdapter extends RecyclerView.Adapter<RouteSelectionAdapter.RouteViewHolder> {
    ArrayList<RoutePoJo> mList;
    ItemClick itemClick;

    public RouteSelectionAdapter(ArrayList<RoutePoJo> mList, ItemClick itemClick) {
        this.mList = mList;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public RouteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_item, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteViewHolder holder, int position) {
        // Position is read from the holder rather than the position argument, and the click
        // listener reads it again at tap time, so a tap returns the entry at the row's current
        // place in the list.
        holder.routeTv.setText(mList.get(holder.getAbsoluteAdapterPosition()).getRoute_ciites());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap is ignored instead of throwing.
                if(itemClick!=null) {
                    itemClick.onItem(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setSearchList(ArrayList<RoutePoJo> list){
        mList = list;
    }

    public interface ItemClick {
        void onItem(RoutePoJo data);
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder {
        TextView routeTv;
        ImageView selectRouteIv;

        public RouteViewHolder(@NonNull View itemView) {
            super(itemView);

            routeTv = itemView.findViewById(R.id.routeTv);
            selectRouteIv = itemView.findViewById(R.id.selectRouteIv);

        }
    }

}
