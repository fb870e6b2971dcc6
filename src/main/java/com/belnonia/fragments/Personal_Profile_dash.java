/*
 * Shows the personal profile dashboard as a menu of six rows that each open a separate screen. All
 * six rows share one click listener, which picks the target by the clicked view's id and starts it
 * with an explicit Intent from the host activity. The fragment keeps no state of its own, and the
 * wiring is redone each time its view is created.
 */
package com.belnonia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.belnonia.R;

public class Personal_Profile_dash extends Fragment  implements View.OnClickListener {

	/**
	 * Public no-argument constructor, which the fragment framework uses to re-create the fragment
	 * after a configuration change or process restart.
	 */
	public Personal_Profile_dash() {

	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; passing true would attach it twice.
		View rootView = inflater.inflate(R.layout.personal_profile_dashboard, container, false);
		
		// Listeners are attached before the view is returned, so every row is clickable from its
		// first display.
		IntializeView(rootView);
		
	    return rootView;
	 }
	
	/**
	 * Looks up the six rows by id and registers this fragment as their shared listener. If the
	 * layout lacks any of these ids, findViewById returns null and setOnClickListener throws.
	 */
	private void IntializeView(View rootView)
	{
		LinearLayout lay_basic_detail = (LinearLayout) rootView.findViewById(R.id.lay_basic_detail);
		lay_basic_detail.setOnClickListener(this);
		
		LinearLayout lay_emergency = (LinearLayout) rootView.findViewById(R.id.lay_emergency);
		lay_emergency.setOnClickListener(this);
		
		LinearLayout work_exp = (LinearLayout) rootView.findViewById(R.id.work_experiace);
		work_exp.setOnClickListener(this);
        
        LinearLayout lay_education = (LinearLayout) rootView.findViewById(R.id.lay_education);
        lay_education.setOnClickListener(this);
        
        LinearLayout lay_attach = (LinearLayout) rootView.findViewById(R.id.lay_attach);
        lay_attach.setOnClickListener(this);
        
        LinearLayout lay_reset_pin = (LinearLayout) rootView.findViewById(R.id.lay_reset_pin);
        lay_reset_pin.setOnClickListener(this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onClick(View v) 
	{
		// Dispatches on the clicked row's id. Any id not listed falls to default and is ignored.
		switch (v.getId()) 
		{
		case R.id.lay_basic_detail:
			
			redirect();
			
			break;
		case R.id.lay_emergency:
			
			redirect_em_contact();
			
			break;
		case R.id.work_experiace:
			
			redirect_work_experiance();
			
			break;
		case R.id.lay_education:
			
			redirect_education();
			
			break;
		case R.id.lay_attach:
			
			redirect_attachments();
			
			break;
		
		case R.id.lay_reset_pin:
			
			redirect_Reset_pin();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each redirect method builds an explicit Intent from the host activity to one target class
	 * and starts it. The dashboard stays underneath it, so back navigation returns here.
	 */
	private void redirect_Reset_pin() 
	{
		Intent in = new Intent(getActivity(), ResetPinFragment.class);
		startActivity(in);
	}
	
	
	private void redirect_attachments() 
	{
		Intent in = new Intent(getActivity(), Uplaod_attachements.class);
		startActivity(in);
	}

	private void redirect_education()
	{
		Intent in = new Intent(getActivity(), Employee_Education.class);
		startActivity(in);
	}
	private void redirect_work_experiance()
	{
		Intent in = new Intent(getActivity(), Employee_Work_Experiace_main.class);
		startActivity(in);
	}
	private void redirect_em_contact() 
	{
		Intent in = new Intent(getActivity(), Emergency_contact_main.class);
		startActivity(in);
	}
	private void redirect()
	{
		Intent intent = new Intent(getActivity(),Personal_info.class) ;
		startActivity(intent);
	}
}
