/*
 * Binds a list of Employee records to RecyclerView rows inflated from emp_dob_item. Each row shows
 * the employee's name twice, in the tile and in the name field, and shows the date of birth and
 * the dom value, with "NA" in place of any empty string. The holder looks up the four text views
 * once per inflated row so that binding only sets text.
 */
package com.belnonia.emp_dob_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.Employee;
import com.belnonia.R;

import java.util.ArrayList;

public class EmployeeDobAdapter extends RecyclerView.Adapter<EmployeeDobAdapter.EmpViewHolder> {

    private Context mContext;
    /**
     * The caller's list is stored by reference, not copied, so getItemCount and binding always
     * read its current contents.
     */
    private ArrayList<Employee> mList;

    public EmployeeDobAdapter(Context context, ArrayList<Employee> mlist1){
        mContext = context;
        mList = mlist1;
    }


    @Override
    public EmpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated view is not attached to the parent (false) because RecyclerView attaches
        // the row itself when it lays it out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emp_dob_item, parent, false);
        return new EmpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EmpViewHolder holder, int position) {
        holder.empTile.setText(mList.get(position).getMR_name());
        holder.EmpName.setText(mList.get(position).getMR_name());
        String dob = mList.get(position).getDob();
        // An empty dob string is shown as "NA". For example, "" becomes "NA", while any non-empty
        // text is shown unchanged.
        if(dob.equals("")){
            dob = "NA";
        }
        holder.EmpDob.setText(dob);
        String dom = mList.get(position).getDom();
        if(dom.equals("")){
            dom = "NA";
        }
        holder.EmpAvn.setText(dom);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class EmpViewHolder extends RecyclerView.ViewHolder{

        /**
         * The views are found once in the constructor and reused each time the recycled row is
         * rebound.
         */
        TextView empTile,EmpName, EmpDob, EmpAvn;

        public EmpViewHolder(View itemView) {
            super(itemView);
            empTile = (TextView) itemView.findViewById(R.id.empTile);
            EmpName = (TextView) itemView.findViewById(R.id.EmpName);
            EmpDob = (TextView) itemView.findViewById(R.id.EmpDob);
            EmpAvn = (TextView) itemView.findViewById(R.id.EmpAvn);
        }
    }
}
