/*
 * Shows a list of monthly doctor investment records as rows of a RecyclerView, one row per list
 * entry. The constructor keeps the caller's list by reference, so the row count and the values
 * shown follow that list. Each new row is inflated and wrapped in a CustomeRow, which finds its
 * six TextViews once and sets them black. Binding then copies each record's month name and five
 * amounts into those views as text.
 */
package com.reports;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class DoctorInvestmentAdapter extends RecyclerView.Adapter<DoctorInvestmentAdapter.CustomeRow>
{

    ArrayList<DoctorInvestmentPoJo> doctorInvestmentPoJos;
    public DoctorInvestmentAdapter(ArrayList<DoctorInvestmentPoJo>doctorInvestmentPoJos)
    {
        this.doctorInvestmentPoJos=doctorInvestmentPoJos;
    }
    @Override
    public CustomeRow onCreateViewHolder(ViewGroup parent, int viewType)
    {

        // Inflating with a null parent drops the root layout params from the XML, so the next two
        // lines set full width and content height explicitly.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_investment_report_row_layout, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        v.setLayoutParams(lp);
        return new CustomeRow(v);

    }

    @Override
    public void onBindViewHolder(CustomeRow holder, int position)
    {
        // String.valueOf prints a null month name as "null" and doubles in Java's default form, so
        // an investment of 1500 shows as "1500.0".
        holder.month_name.setText(String.valueOf(doctorInvestmentPoJos.get(position).getMonth_name()));
        holder.investment.setText(String.valueOf(doctorInvestmentPoJos.get(position).getInvestment()));
        holder.pob.setText(String.valueOf(doctorInvestmentPoJos.get(position).getPob()));
        holder.business.setText(String.valueOf(doctorInvestmentPoJos.get(position).getBusiness()));
        holder.expected_business.setText(String.valueOf(doctorInvestmentPoJos.get(position).getExpected_business()));
        // This getter reads the record's remaining_expected_business field, which the record's
        // constructor leaves at 0.0, so the cell shows "0.0" unless the setter was called.
        holder.remaining_expected_business.setText(String.valueOf(doctorInvestmentPoJos.get(position).getRemaining_expected_amount()));


    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows.
        return doctorInvestmentPoJos.size();
    }




    /**
     * Holds the row's views so binding can reuse them without searching the layout again; the text
     * colour is set here once per created row rather than on every bind.
     */
    public class CustomeRow extends  RecyclerView.ViewHolder {
        TextView investment;
        TextView pob;
        TextView business;
        TextView expected_business;

        TextView month_name, remaining_expected_business;

        public CustomeRow(View v) {
            super(v);
            expected_business = v.findViewById(R.id.expected_business);
            investment = v.findViewById(R.id.investment);
            pob = v.findViewById(R.id.pob);
            business = v.findViewById(R.id.business);
            month_name = v.findViewById(R.id.month_name);
            remaining_expected_business=v.findViewById(R.id.remaining_expected_business);
            expected_business.setTextColor(v.getContext().getResources().getColor(R.color.Black));
            investment.setTextColor(v.getContext().getResources().getColor(R.color.Black));
            pob.setTextColor(v.getContext().getResources().getColor(R.color.Black));
            business.setTextColor(v.getContext().getResources().getColor(R.color.Black));
            month_name.setTextColor(v.getContext().getResources().getColor(R.color.Black));
            remaining_expected_business.setTextColor(v.getContext().getResources().getColor(R.color.Black));

        }
    }

}
