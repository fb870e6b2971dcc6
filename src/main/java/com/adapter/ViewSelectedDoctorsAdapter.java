/*
 * Binds a list of Employee records into doctor cards for a RecyclerView, one card per element.
 * Each row shows name, city and category, with certain categories given their own colours and
 * certain activity codes shown with a suspended label. The constructor reads the division from the
 * "MyPrefs" preferences and creates the category map used when building the name text. The list
 * passed in is kept as the backing data, so getItemCount follows its size.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.fragments.Employee;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewSelectedDoctorsAdapter extends RecyclerView.Adapter<ViewSelectedDoctorsAdapter.Custome> {
    Activity context;
    ArrayList<Employee> feedItemList;
    /**
     * Maps a category name to a count string. When a row's category has a non-empty entry, the
     * name gains a suffix; for example name "A", getCnt 2 and entry "5" display "A (2/5)".
     */
    private HashMap<String, String> catHash;
    String division_id;
    SharedPreferences sharedpreferences;

    public ViewSelectedDoctorsAdapter(Activity context, ArrayList<Employee> feedItemList) {

        this.context = context;
        this.feedItemList = feedItemList;
        getSessionData();
        getCategoryData();
    }

    /**
     * division_id is set only when a "dbname" key exists; otherwise it stays null.
     */
    void getSessionData() {
        sharedpreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (sharedpreferences.contains("dbname")) {
            division_id = sharedpreferences.getString("division_id", "");
        }
    }

    private void getCategoryData(){
        catHash = new HashMap<>();
    }

    @Override
    public Custome onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root parameters, so full-width,
        // wrap-content parameters are set explicitly before the holder is built.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_view_cal_add_visit, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);
        return new ViewSelectedDoctorsAdapter.Custome(itemView);
    }
    @Override
    public void onBindViewHolder(ViewSelectedDoctorsAdapter.Custome holder, final int position) {
        holder.DrName.setText(feedItemList.get(position).getName());
        holder.City.setText(feedItemList.get(position).getCity());
        String cat_name=feedItemList.get(position).getCat_name();
        if (cat_name!=null && !cat_name.equalsIgnoreCase("")) {
            holder.qulification.setText(feedItemList.get(position).getCat_name());
            // The holder's original colours are restored first because a recycled holder may still
            // carry a CORE or Important colour from an earlier row. Matching ignores case, so
            // "core" is also coloured with tab_indicator.
            holder.qulification.setTextColor(holder.quliColors);
            if(feedItemList.get(position).getCat_name().equalsIgnoreCase("CORE")){
                holder.qulification.setTextColor(context.getResources().getColor(R.color.tab_indicator));
            }else if(feedItemList.get(position).getCat_name().equalsIgnoreCase("Important")){
                holder.qulification.setTextColor(context.getResources().getColor(R.color.Red));
            }
        } else {
            holder.qulification.setText("");
        }
        // isActive values "0" and "3" both show "Doctor Suspended", and any other value hides the
        // label. notsync is hidden in every branch, and each branch builds the name text with the
        // same category lookup.
        if (feedItemList.get(position).getIsActive().equalsIgnoreCase("0")) {
            holder.notsync.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.VISIBLE);
            holder.inactive.setText("Doctor Suspended");
            // HashMap accepts a null key, so a row with no category simply finds no entry and
            // shows the plain name.
            String cat_cnt= catHash.get(cat_name);
            if(cat_cnt!=null && !cat_cnt.equals("")){
                holder.DrName.setText(feedItemList.get(position).getName()+" ("+feedItemList.get(position).getCnt()+"/"+cat_cnt+")");
            }else{
                holder.DrName.setText(feedItemList.get(position).getName());
            }
        } else if (feedItemList.get(position).getIsActive().equalsIgnoreCase("3")) {
            holder.notsync.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.VISIBLE);
            holder.inactive.setText("Doctor Suspended");
            String cat_cnt= catHash.get(cat_name);
            if(cat_cnt!=null && !cat_cnt.equals("")){
                holder.DrName.setText(feedItemList.get(position).getName()+" ("+feedItemList.get(position).getCnt()+"/"+cat_cnt+")");
            }else{
                holder.DrName.setText(feedItemList.get(position).getName());
            }
        } else {
            holder.notsync.setVisibility(View.GONE);
            holder.inactive.setVisibility(View.GONE);
            String cat_cnt= catHash.get(cat_name);
            if(cat_cnt!=null && !cat_cnt.equals("")){
                holder.DrName.setText(feedItemList.get(position).getName()+" ("+feedItemList.get(position).getCnt()+"/"+cat_cnt+")");
            }else{
                holder.DrName.setText(feedItemList.get(position).getName());
            }
        }
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }


    public class Custome extends RecyclerView.ViewHolder {
        TextView qulification, City, DrName, getVisit, notsync, inactive;
        ColorStateList quliColors;

        public Custome(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            DrName = (TextView) itemView.findViewById(R.id.DrName);
            notsync = (TextView) itemView.findViewById(R.id.notsync);
            inactive = (TextView) itemView.findViewById(R.id.inactive);
            qulification = (TextView) itemView.findViewById(R.id.quli);
            // Captured once from the freshly inflated layout, before any binding changes it, so it
            // always holds the layout's default category colours.
            quliColors = qulification.getTextColors();
            City = (TextView) itemView.findViewById(R.id.city);
            getVisit = (TextView) itemView.findViewById(R.id.getvisit);

        }
    }

}
