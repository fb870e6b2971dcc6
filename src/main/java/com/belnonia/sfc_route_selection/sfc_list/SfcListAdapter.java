/*
 * Binds each SfcPojo into a row of route name, fare and distance. The adapter keeps the caller's
 * list by reference and reads it on every bind, so it holds no state beyond that list.
 */
package com.belnonia.sfc_route_selection.sfc_list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class SfcListAdapter extends RecyclerView.Adapter<SfcListAdapter.SfcItemViewHolder>{

    ArrayList<SfcPojo> mList;

    public SfcListAdapter(ArrayList<SfcPojo> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public SfcItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sfc_list_item,parent,false);
        return new SfcItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SfcItemViewHolder holder, int position) {
        // Concatenating with "" turns a null route name into the text "null" instead of failing.
        holder.route.setText(""+mList.get(position).getRouteName());
        // Puts a fixed escaped symbol and a space in front of the fare.
        holder.fare.setText("\u20b9 "+mList.get(position).getFare());
        // The unit is appended directly, so distance "12" shows as "12km" and a null shows as
        // "nullkm".
        holder.distance.setText(mList.get(position).getDistance()+"km");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class SfcItemViewHolder extends RecyclerView.ViewHolder{

        TextView route,fare,distance;

        public SfcItemViewHolder(@NonNull View itemView) {
            super(itemView);

            route = itemView.findViewById(R.id.route);
            fare = itemView.findViewById(R.id.fare);
            distance = itemView.findViewById(R.id.distance);
        }
    }
}
