/*
 * Shows Employee entries as calendar list rows with a name, start time, zone, status flag and
 * qualification line. getView inflates a fresh row on every call and ignores the recycled view, so
 * no state carries over between rows.
 */
package com.belnonia;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Customlist_for_calender extends ArrayAdapter<Employee>{
	private final Activity context;
	ArrayList<Employee> arrayList;
	ArrayList<String> searchList;
	
	
	public Customlist_for_calender(Activity context, ArrayList<Employee>arrayList) 
	{
		super(context, R.layout.list_item_for_calender_list, arrayList);
		this.context = context;
		this.arrayList = arrayList;
		
	}
	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		
		LayoutInflater inflater = context.getLayoutInflater();
		
		// With a null parent, the attach flag has no effect, and the root layout params from the
		// XML are not applied.
		View rowView= inflater.inflate(R.layout.list_item_for_calender_list, null, true);
		
		ImageView flag=(ImageView) rowView.findViewById(R.id.flag);
		TextView dr_name=(TextView) rowView.findViewById(R.id.DrName);
		TextView qualification=(TextView) rowView.findViewById(R.id.qualification);
		TextView date=(TextView) rowView.findViewById(R.id.DateTime);
		TextView location=(TextView) rowView.findViewById(R.id.locationValue);
		
		dr_name.setText(arrayList.get(position).getName());
		// Status "10", "30", "50" and "40" each select a flag drawable; any other status leaves
		// the flag image the layout provides.
		if(arrayList.get(position).getStatus().equals("10")){
			flag.setImageResource(R.drawable.g_flag);
		}
		if(arrayList.get(position).getStatus().equals("30")){
			flag.setImageResource(R.drawable.y_flag);
		}
		if(arrayList.get(position).getStatus().equals("50")){
			flag.setImageResource(R.drawable.grey_flag);

		}
		if(arrayList.get(position).getStatus().equals("40")){
			flag.setImageResource(R.drawable.r_flag);

		}
		date.setText(arrayList.get(position).getStart_time());
		location.setText(arrayList.get(position).getZone_name_dr());
		// When getUp_wo_id() returns "no", the employee's qualification is shown; any other value
		// is shown in its place.
		String qul =arrayList.get(position).getUp_wo_id();
		if(qul.equals("no")){
			qualification.setText(arrayList.get(position).getQualification());
		}else{
			qualification.setText(qul);
		}

		return rowView;
		
	};

}
