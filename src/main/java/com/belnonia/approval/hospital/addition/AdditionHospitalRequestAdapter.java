/*
 * Shows one row per request, with the creating employee, the name, city and zone, and a checkbox
 * icon. Checked rows are collected in mSelectList; the host fragment reads this list with
 * getSelectList and can check or clear every row with selectAll. Tapping a row passes its item to
 * the host's listener.
 */
package com.belnonia.approval.hospital.addition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DoctorToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class AdditionHospitalRequestAdapter extends RecyclerView.Adapter<AdditionHospitalRequestAdapter.ItemViewHolder> {
	Context mContext;
	/**
	 * mSelectList holds the checked rows. Membership is tested with contains, so it depends on
	 * DoctorToDo's equals.
	 */
	ArrayList<DoctorToDo> mList, mSelectList = new ArrayList<>();
	OnHospitalClickListener mOnHospitalClickListener;

	@NonNull @Override
	public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addition_hospital_request_item, parent, false);
		return new ItemViewHolder(view);
	}

	public AdditionHospitalRequestAdapter(Context mContext, ArrayList<DoctorToDo> mList, OnHospitalClickListener mOnHospitalClickListener) {
		this.mContext = mContext;
		this.mList = mList;
		this.mOnHospitalClickListener = mOnHospitalClickListener;
	}

	@Override public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
		holder.empName.setText(" \u2022 " + mList.get(position).getEmpName());
		holder.docName.setText(mList.get(position).getName());
		holder.docAbout.setText(mList.get(position).getCity() + " | " + mList.get(position).getZone_Name());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read again at click time because the holder may have been
				// rebound or detached since binding. NO_POSITION means the row is gone, so the
				// click is ignored.
				if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
				if (mOnHospitalClickListener != null) {
					mOnHospitalClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
				}
			}
		});
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
				// A tap toggles the row's membership and swaps the icon straight away, without
				// rebinding the row.
				if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
					mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
					holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
				} else {
					mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
					holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
				}
			}
		});
		// The icon is set on every bind because holders are reused and would otherwise keep the
		// previous row's checked state.
		if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition())))
			holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
		else
			holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
	}

	@Override public int getItemCount() {
		return mList.size();
	}

	public class ItemViewHolder extends RecyclerView.ViewHolder {
		ImageView checkBox;
		TextView  docName, docAbout, empName;

		public ItemViewHolder(@NonNull View itemView) {
			super(itemView);
			checkBox = itemView.findViewById(R.id.checkBox);
			docName = itemView.findViewById(R.id.docName);
			docAbout = itemView.findViewById(R.id.docAbout);
			empName = itemView.findViewById(R.id.empName);
		}
	}

	/**
	 * Returns the list itself rather than a copy; the fragment copies its contents into its own
	 * list before using them.
	 */
	public ArrayList<DoctorToDo> getSelectList() {
		return mSelectList;
	}

	public void selectAll(boolean isChecked) {
		// The selection becomes either every row or an empty list, and notifyDataSetChanged then
		// rebinds all rows so each icon matches.
		mSelectList.clear();
		if (isChecked) mSelectList.addAll(mList);
		else mSelectList = new ArrayList<>();
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the host fragment to react when a row is tapped, receiving that row's item.
	 */
	public interface OnHospitalClickListener {
		void onClick(DoctorToDo pd);
	}
}
