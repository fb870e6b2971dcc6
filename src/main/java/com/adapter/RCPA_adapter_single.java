/*
 * Lists RcpaViewModel rows, each showing a name, quantity and price above a nested block of
 * competitor entries. onBindViewHolder fills the three text fields, then addDynamicView parses the
 * row's JSON array string and builds one inflated comp_data_item view per entry. The holder
 * records the block it added so the next bind can take it out before building a new one.
 */
package com.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RCPA_adapter_single extends RecyclerView.Adapter<RCPA_adapter_single.CustomViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0.
     */
    ArrayList<RcpaViewModel>arrayList;

    Activity context;
    public RCPA_adapter_single(Activity context, ArrayList<RcpaViewModel> arrayList) {
        this.arrayList = arrayList;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return (arrayList != null) ? arrayList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        // Each bind sets the text fields and rebuilds the competitor block, because a recycled
        // holder may still carry views from another row.
        holder.name.setText(arrayList.get(position).getDname());
        holder.quantity.setText(arrayList.get(position).getDqty());
        holder.price.setText(arrayList.get(position).getDprice());
        addDynamicView(holder,arrayList.get(position).getCompData());
    }

    private void addDynamicView(CustomViewHolder holder, String compData) {
        Float headerTextSize;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            headerTextSize = context.getResources().getDimension(R.dimen.pop_up_header_text_size);
        }
        else {
            headerTextSize = context.getResources().getDimension(R.dimen.pop_up_header_text_size);
        }
        // Holders are recycled, so the block added for an earlier row is removed first; otherwise
        // competitor rows from different items would pile up.
        if (holder.compLayout != null) {
            holder.mainLayout.removeView(holder.compLayout);
            holder.compLayout = null;
        }
        LinearLayout compLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        compLayout.setOrientation(LinearLayout.VERTICAL);
        try {
            // compData must be a JSON array of objects with brand_name, quantity and price, e.g.
            // [{"brand_name":"A","quantity":"2","price":"10"}] adds one row showing A, 2 and 10.
            JSONArray comAarray = new JSONArray(compData);
            for(int i=0;i<comAarray.length();i++){
                JSONObject object = comAarray.getJSONObject(i);
                View inflate = context.getLayoutInflater().inflate(R.layout.comp_data_item, null);

                TextView name = inflate.findViewById(R.id.name);
                TextView quantity = inflate.findViewById(R.id.quantity);
                TextView price = inflate.findViewById(R.id.price);

                name.setText(object.getString("brand_name"));
                quantity.setText(object.getString("quantity"));
                price.setText(object.getString("price"));
                compLayout.addView(inflate,params);
            }
            // The block is attached only after the whole array parses; if any entry fails, the
            // exception is printed and the row shows no competitor block, with holder.compLayout
            // left null.
            holder.mainLayout.addView(compLayout);
            holder.compLayout = compLayout;
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params are set explicitly to full width and
        // wrapped height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcpa_single_item_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new CustomViewHolder(view);
    }

    public void onClick(View view) {

    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        TextView name,price,quantity;
        LinearLayout mainLayout;
        /**
         * Tracks the competitor block added at bind time so the next bind can remove it; null when
         * none is attached.
         */
        LinearLayout compLayout;
        public CustomViewHolder(View lev_single_line_layout) {
            super(lev_single_line_layout);
            lev_single_line_layout.setClickable(true);
            name = lev_single_line_layout.findViewById(R.id.name);
            price=lev_single_line_layout.findViewById(R.id.price);
            quantity=lev_single_line_layout.findViewById(R.id.quantity);
            mainLayout = lev_single_line_layout.findViewById(R.id.mainLayout);

        }

    }
}
