/*
 * Binds a list of bills to rows that show a serial number counted from 1, the bill number and the
 * bill date, and passes a tap on a row's view link to the listener given at construction. The list
 * is held by reference, so a caller that changes it must notify the adapter itself.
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

public class PrimarySalesBillAdapter extends RecyclerView.Adapter<PrimarySalesBillAdapter.BillViewHolder> {

    ArrayList<PrimaryBillPojo> mList;
    ItemOnClickListener mItemOnClickListener;

    public PrimarySalesBillAdapter(ArrayList<PrimaryBillPojo> mList, ItemOnClickListener mItemOnClickListener) {
        this.mList = mList;
        this.mItemOnClickListener = mItemOnClickListener;
    }


    @NonNull
    @Override
    public BillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.primary_sales_bill_item, parent, false);
        return new BillViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BillViewHolder holder, int position) {
        // The serial is the position plus one, so the first bill shows "1".
        holder.noTv.setText(""+(position+1));
        holder.billNoTv.setText(mList.get(position).getBillNo());
        holder.billDateTv.setText(mList.get(position).getBillDate());
        holder.viewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time rather than the bound position, so the
                // bill passed on matches the row even after rows have shifted. A null listener
                // makes the tap do nothing.
                if (mItemOnClickListener!=null) mItemOnClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class BillViewHolder extends RecyclerView.ViewHolder{

        TextView noTv,billNoTv,billDateTv,viewTv;

        public BillViewHolder(@NonNull View itemView) {
            super(itemView);
            noTv = itemView.findViewById(R.id.noTv);
            billNoTv = itemView.findViewById(R.id.billNoTv);
            billDateTv = itemView.findViewById(R.id.billDateTv);
            viewTv = itemView.findViewById(R.id.viewTv);
        }
    }

    /**
     * Callback for the view link; it receives the bill of the tapped row.
     */
    public interface ItemOnClickListener {
        void onClick(PrimaryBillPojo bill);
    }
}
