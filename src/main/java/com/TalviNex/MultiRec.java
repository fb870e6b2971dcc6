/*
 * Lays out a holiday list that mixes header rows and holiday rows in one RecyclerView, using each
 * HolidayModel's type as the view type. Type 0 inflates a header showing the date. Type 1 inflates
 * a row with the holiday title and date. Any other type gets an empty placeholder view that is
 * never filled.
 */
package com.TalviNex;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public  class MultiRec extends RecyclerView.Adapter {

    ArrayList<HolidayModel> dataSet;
    Context mContext;

    public MultiRec(ArrayList<HolidayModel> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The viewType value comes from getItemViewType, where unknown model types become -1 and
        // fall to the default branch.
        switch (viewType) {
            case 0:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_header, parent, false);
                holder = new header(v1);
                break;
            case 1:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_main_data, parent, false);
                holder = new data(v2);
                break;
            default:
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
                // bare View has no content and is not bound later.
                holder = new RecyclerView.ViewHolder(new View(parent.getContext())) {};
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        HolidayModel object = dataSet.get(position);
        // Switches on the same type that getItemViewType returned, so each cast matches the holder
        // class created for that type.
        switch (object.getType()) {
            case 0:
                header header = (header) holder;
                header.txtType.setText(object.getHoliday_date());

                break;
            case 1:
                Log.d("HolidayName","Holiday " + object.getHoliday_title());
                data data = (data) holder;
                // Concatenating with "" turns a null title into the text "null" instead of passing
                // null to setText.
                data.datamain.setText(""+object.getHoliday_title());
                data.datamaindate.setText(object.getHoliday_date());

                break;
            default:
                break;
        }


    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only 0 and 1 are passed through; every other type becomes -1.
        int type = dataSet.get(position).getType();
        switch (type) {

            case 0:
                return 0;
            case 1:
                return 1;
            default:
                return -1;
        }
    }


    public static class header extends RecyclerView.ViewHolder {

        TextView txtType;

        public header(View itemView) {
            super(itemView);
            txtType = (TextView) itemView.findViewById(R.id.header);
        }
    }

    public static class data extends RecyclerView.ViewHolder {

        TextView datamain,datamaindate;

        public data(View itemView) {
            super(itemView);
            datamain = (TextView) itemView.findViewById(R.id.datamain);
            datamaindate = (TextView) itemView.findViewById(R.id.datamaindate);
        }
    }



}
