/*
 * Binds a list of investment detail records to RecyclerView rows, one row per element, showing
 * each record's month, amount and expected business in three text views. The view holder looks its
 * three views up once when a row is inflated. onBindViewHolder only fills those views from the
 * element at the bound position.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class DoctorInvestmentDetailsAdapter extends RecyclerView.Adapter<DoctorInvestmentDetailsAdapter.InvestmentDetailsViewHolder> {

    /**
     * Held by reference from the constructor, and getItemCount reads its size, so changes made to
     * it show once the adapter is notified.
     */
    ArrayList<InvestmentDetailsPojo> mList;

    public DoctorInvestmentDetailsAdapter(ArrayList<InvestmentDetailsPojo> mList ){
        this.mList = mList;
    }

    @NonNull
    @Override
    public InvestmentDetailsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // parameters and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.investment_details_item,parent,false);
        return new InvestmentDetailsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InvestmentDetailsViewHolder holder, int position) {
        holder.investment_month.setText(mList.get(position).getInvestment_month());
        holder.investment_amount.setText(mList.get(position).getInvestment_amount());
        holder.expected_business.setText(mList.get(position).getExpected_business());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class InvestmentDetailsViewHolder extends RecyclerView.ViewHolder{
        TextView investment_month;
        TextView investment_amount;
        TextView expected_business;

        public InvestmentDetailsViewHolder(@NonNull View itemView) {
            super(itemView);
            investment_month = itemView.findViewById(R.id.investment_month);
            investment_amount = itemView.findViewById(R.id.investment_amount);
            expected_business = itemView.findViewById(R.id.expected_business);
        }
    }
}
