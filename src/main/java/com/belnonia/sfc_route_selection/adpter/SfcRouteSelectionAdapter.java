/*
 * Lists route pairs as "From to To" rows and lets the user drop a row with its close icon. The
 * adapter edits the list it was given in place, so whoever owns that list sees the removals too.
 */
package com.belnonia.sfc_route_selection.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class SfcRouteSelectionAdapter extends RecyclerView.Adapter<SfcRouteSelectionAdapter.SFCItemHolder>{

    /**
     * Same list object the caller passed in; removals here change it.
     */
    ArrayList<SfcRoutePojo> mList;
    Context mContext;

    public SfcRouteSelectionAdapter(Context mContext, ArrayList<SfcRoutePojo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public SFCItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sfc_route_item,parent,false);
        return new SFCItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SFCItemHolder holder, int position) {
        // For example, fromCity "Pune" and toCity "Nashik" show as "Pune to Nashik".
        holder.routeTv.setText(mList.get(position).getFromCity()+" to "+mList.get(position).getToCity());
        holder.ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not taken from bind, because earlier
                // removals shift later indices.
                int pos = holder.getAbsoluteAdapterPosition();
                // NO_POSITION means the holder is not bound to an item at the moment (for example
                // mid-removal), so there is no index to remove.
                if (pos == RecyclerView.NO_POSITION) return;
                mList.remove(pos);
                // A full refresh rebinds every row so the rows after the removed one pick up their
                // new indices.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SFCItemHolder extends RecyclerView.ViewHolder{

        TextView  routeTv;
        ImageView ic_close;

        public SFCItemHolder(@NonNull View itemView) {
            super(itemView);

            routeTv = itemView.findViewById(R.id.routeTv);
            ic_close = itemView.findViewById(R.id.ic_close);
        }
    }
}
