/*
 * Renders city names with a check icon and keeps a list of the names the user has tapped. Taps
 * toggle membership and change the icon at once, and binding redraws the icon from that list.
 * setSearchList swaps only the displayed names, so selections are matched by string and stay
 * checked across filtering. getSelectedCity returns the live list in tap order.
 */
package com.belnonia.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class MultipleCitySelectionAdapter extends RecyclerView.Adapter<MultipleCitySelectionAdapter.CityViewHolder> {

    private ArrayList<String> mCityList;

    /**
     * Holds names rather than positions, so a choice stays checked when the same city moves to
     * another position after filtering.
     */
    private ArrayList<String> mSelectList = new ArrayList<>();
    private Context mContext;

    public MultipleCitySelectionAdapter(Context mContext, ArrayList<String> mCityList) {
        this.mContext = mContext;
        this.mCityList = mCityList;
    }

    @NonNull
    @Override
    public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mutiple_city_item, parent, false);
        return new CityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CityViewHolder holder, int position) {
        holder.cityName.setText(mCityList.get(position));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, so the lookup uses the row's current
                // place in whichever list is displayed.
                if(mSelectList.contains(mCityList.get(holder.getAbsoluteAdapterPosition()))){
                    mSelectList.remove(mCityList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }else {
                    mSelectList.add(mCityList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });

        if(mSelectList.contains(mCityList.get(holder.getAbsoluteAdapterPosition()))){
            holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else {
            holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mCityList.size();
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        TextView cityName;
        ImageView checkBoxIv;

        public CityViewHolder(@NonNull View itemView) {
            super(itemView);

            cityName = itemView.findViewById(R.id.cityName);
            checkBoxIv = itemView.findViewById(R.id.checkBoxIv);
        }
    }

    public ArrayList<String> getSelectedCity(){
        return mSelectList;
    }

    /**
     * Does not notify the RecyclerView; the caller must call notifyDataSetChanged after replacing
     * the list.
     */
    public void setSearchList(ArrayList<String> arrayList){
        mCityList = arrayList;
    }
}
