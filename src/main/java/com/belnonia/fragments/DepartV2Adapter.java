/*
 * Shows DepartmentPojo items in a RecyclerView, each row giving the item's type, its name, and
 * either a designation or a speciality depending on the type. The caller supplies the list and an
 * optional SetDepartOnClick, and a row click hands the item at the clicked position to that
 * listener. getItemCount reads mList directly, so changes to the caller's list appear once the
 * adapter is notified.
 */
package com.belnonia.fragments;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class DepartV2Adapter extends RecyclerView.Adapter<DepartV2Adapter.DepartViewHolder> {

    ArrayList<DepartmentPojo> mList;

    SetDepartOnClick mSetDepartOnClick;




    public DepartV2Adapter(ArrayList<DepartmentPojo> mList, SetDepartOnClick mSetDepartOnClick) {
        this.mList = mList;
        this.mSetDepartOnClick = mSetDepartOnClick;
    }

    @NonNull
    @Override
    public DepartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.depart_item, parent, false);
        return new DepartViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull DepartViewHolder holder, int position) {

                // The type goes into the dept_name view and the name into the key-person view.
                holder.dept_name.setText(mList.get(position).getType());
                holder.key_name.setText(mList.get(position).getName());
        String type =   mList.get(position).getType();
        // Departments show a designation, everything else a speciality
        if(type.equals("DEPT"))
        {
            holder.designation.setText(mList.get(position).getDesignation());
            Log.w(">>>>>>>>>", type+" "+mList.get(position).getDesignation());
        }else
        {
            holder.designation.setText(mList.get(position).getSpeciality());
            Log.w(">>>>>>>>>", type+" "+mList.get(position).getSpeciality());
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mSetDepartOnClick != null) {
                    // The position is looked up at click time rather than captured at bind time,
                    // so after inserts or removals the listener gets the item now in this row.
                    // NO_POSITION, such as for a removed row, drops the click.
                    int clickedPosition = holder.getAbsoluteAdapterPosition();
                    if (clickedPosition != RecyclerView.NO_POSITION) {
                        mSetDepartOnClick.onClick(mList.get(clickedPosition));
                    }
                }
            }
        });




    }

    public interface SetDepartOnClick {
        void onClick(DepartmentPojo departmentPojo);
    }

    @Override
    public int getItemCount() {

        return mList.size();
    }

    public class DepartViewHolder extends RecyclerView.ViewHolder {

        TextView dept_name, key_name, designation;


        public DepartViewHolder(@NonNull View itemView) {
            super(itemView);

            dept_name = itemView.findViewById(R.id.dept_name);
            key_name = itemView.findViewById(R.id.dept_key_person);
            designation = itemView.findViewById(R.id.designation);

        }
    }
}
