/*
 * Inflates one bill-details row for each entry of a list held by reference, so the row count
 * follows the list's current size.
 */
package com.reports.primarySales.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class PrimarySalesBillDetailsAdapter extends RecyclerView.Adapter<PrimarySalesBillDetailsAdapter.BillViewHolder> {

    ArrayList<PrimaryBillDetailsPojo> mList;

    public PrimarySalesBillDetailsAdapter(ArrayList<PrimaryBillDetailsPojo> mList) {
        this.mList = mList;
    }


    @NonNull
    @Override
    public BillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.primary_sales_bill_details_item, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class BillViewHolder extends RecyclerView.ViewHolder {
        /**
         * One field for each detail column of the row layout; the constructor only passes the view
         * on to the base holder.
         */
        TextView billNo, date, batchNo, quantity, freeQuantity, scheme, mrp, mrpAMT, rate, discount, taxAmount, gst, amount;

        public BillViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
