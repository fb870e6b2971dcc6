/*
 * Turns a list of strings into grid cells: each position inflates a fresh calender_weekdays layout
 * and writes its string, in black, into the dayname text view.
 */
package com.belnonia.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonia.R;

import java.util.ArrayList;

public class Cal_adapter_attendance extends ArrayAdapter<String> {
    ArrayList<String> arr = new ArrayList<>();
    private Context mContext;
    LinearLayout ll = new LinearLayout(getContext());

    /**
     * The list passed here is kept in arr and also given to ArrayAdapter, so getView indexes the
     * same entries that getCount counts.
     */
    public Cal_adapter_attendance(Context context, ArrayList<String> array) {
        super(context, R.layout.calender_weekdays, array);
        mContext = context;
        ll.setBackgroundResource(R.drawable.calender_week_background);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        arr = array;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //            Generates new View
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // A new view is inflated on every call, so convertView is never reused; with a null parent
        // the layout root's layout parameters are not applied.
        @SuppressLint("ViewHolder") View gridView = inflater.inflate(R.layout.calender_weekdays, null);
        TextView title =  gridView.findViewById(R.id.dayname);
        title.setTextColor(mContext.getResources().getColor(R.color.Black));
        title.setText(arr.get(position));

        Log.d( "text view ",""+arr.get(position));


        return gridView;
    }

}
