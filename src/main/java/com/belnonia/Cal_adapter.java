/*
 * Shows weekday names as header cells, inflating calender_weekdays for each position and writing
 * the name taken from the given list. The constructor also prepares a horizontal, centered
 * LinearLayout with the week background and keeps it in ll.
 */
package com.belnonia;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/*
 *      Adapter for the Calendar Weekdays header.
 */
public class Cal_adapter extends ArrayAdapter<String> {

    ArrayList<String> arr;
    LinearLayout ll;
    private Context mContext;

    public Cal_adapter(Context context, ArrayList<String> arrayList_weekdays) {
        super(context, R.layout.calender_weekdays, arrayList_weekdays);
        ll = new LinearLayout(getContext());
        mContext = context;
        ll.setBackgroundResource(R.drawable.calender_week_background);
        this.ll.setOrientation(LinearLayout.HORIZONTAL);
        this.ll.setGravity(Gravity.CENTER);
        this.arr = arrayList_weekdays;
    }

    /**
     * Inflates a new cell on every call, ignoring the recycled view, colours the text with
     * drawer_header_text1 and logs each name it binds.
     */
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.calender_weekdays, null);

        TextView name = (TextView) view.findViewById(R.id.dayname);
        name.setTextColor(mContext.getResources().getColor(R.color.drawer_header_text1));
        name.setText(arr.get(position));
        Log.d("text view ", "" + arr.get(position));

        return view;
    }
}
