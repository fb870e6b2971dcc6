/*
 * Shows each leave request as a row with the employee name, entitlement, leave type and two dates,
 * and keeps the set of rows the user has ticked. Tapping a row toggles its LeavePojo in
 * mSelectList and swaps the checkbox icon. Binding re-applies the tick from that list, and
 * selectAll fills or empties it before redrawing every row. The fragment reads the selection
 * through getSelectList.
 */
package com.belnonia.approval.leave.applyleave;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DataBaseHelper;
import com.belnonia.R;

import java.util.ArrayList;

public class EmpLeaveRequestAdapter extends RecyclerView.Adapter<EmpLeaveRequestAdapter.ItemViewHolder> {

    Context mContext;
    ArrayList<LeavePojo> mList;
    /**
     * Holds the same LeavePojo instances as mList; LeavePojo does not override equals, so contains
     * and remove match by identity.
     */
    ArrayList<LeavePojo> mSelectList = new ArrayList<>();

    public EmpLeaveRequestAdapter(Context context, ArrayList<LeavePojo> pList){
        this.mContext = context;
        this.mList = pList;
    }

    @NonNull
    @Override
    public EmpLeaveRequestAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emp_leave_request_item,parent,false);
        return new EmpLeaveRequestAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.empName.setText(mList.get(position).getEmpname());
        holder.entitlement.setText(mList.get(position).getEntitlement());
        holder.leaveType.setText(mList.get(position).getLeaveType());
        holder.fromDate.setText(mContext.getString(R.string.form_date_colon)+" "+
                DataBaseHelper.convert_date_yyyy_MM_dd(mList.get(position).getFromDate()));
        holder.toDate.setText(mContext.getString(R.string.to_date_colon)+" "+
                DataBaseHelper.convert_date_yyyy_MM_dd(mList.get(position).getToDate()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, because a
                // recycled holder may now show another row; NO_POSITION during a pending layout
                // change makes the tap do nothing.
                int pos = holder.getAbsoluteAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if(mSelectList.contains(mList.get(pos))) {
                    mSelectList.remove(mList.get(pos));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }else{
                    mSelectList.add(mList.get(pos));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });

        // The tick is set on every bind because holders are reused; without this, a row would keep
        // the icon of the row previously bound to that holder.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        }else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        ImageView checkBox;
        TextView leaveType,fromDate,toDate,empName,entitlement;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            leaveType = itemView.findViewById(R.id.leaveType);
            entitlement = itemView.findViewById(R.id.entitlement);
            fromDate = itemView.findViewById(R.id.fromDate);
            toDate = itemView.findViewById(R.id.toDate);
            empName = itemView.findViewById(R.id.empName);
        }
    }

    /**
     * Returns the live list, not a copy; the fragment copies its contents on each Accept or Deny
     * press.
     */
    public ArrayList<LeavePojo> getSelectList(){
        return mSelectList;
    }

    /**
     * true puts every row in the selection and false leaves it empty; notifyDataSetChanged then
     * rebinds all rows so each icon matches.
     */
    public void selectAll(boolean selectAll) {
        mSelectList.clear();
        if (selectAll) {
            mSelectList.addAll(mList);
        } else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

}
