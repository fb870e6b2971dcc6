/*
 * Binds each RCPAPoJo in the given list to one rcpa_item_detail row. A row shows the product name,
 * a stock line and up to five slots, each with a company, product and quantity. onCreateViewHolder
 * inflates the row, and the holder looks up all of its views once. onBindViewHolder then fills
 * them from the item at the bound position. A slot's layout is hidden when that item's company
 * value prints as empty, but the slot's three text views are filled either way. The list is kept
 * as passed, so the row count and contents follow whatever the caller puts in it.
 */
package com.reports.rcpa_report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peldelia.RCPAPoJo;
import com.belnonia.R;

import java.util.ArrayList;

public class RcpaDetailAdapter extends RecyclerView.Adapter<RcpaDetailAdapter.RcpaDetailItemHolder> {
    Context mContext;
    /**
     * Backing data: its size is the row count, and each index maps to exactly one row.
     */
    ArrayList<RCPAPoJo> mList;

    public RcpaDetailAdapter(Context context, ArrayList<RCPAPoJo> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RcpaDetailItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; passing the
        // parent still lets the row's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rcpa_item_detail, parent, false);
        return new RcpaDetailItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RcpaDetailItemHolder holder, int position) {

        holder.productName.setText(mList.get(position).getProductName());
        // The stock value is appended to a fixed prefix, so a pqty of 12 reads "Stock - 12".
        holder.stock.setText("Stock - " + mList.get(position).getPqty());

        // Appending "" turns the company value into text before the check, so only a value that
        // prints as empty hides slot one. A null value becomes "null" and keeps the slot shown.
        // Both branches set visibility because a recycled holder may still carry GONE from an
        // earlier row.
        if ((mList.get(position).getComp1() + "").equals("")) {
            holder.layOne.setVisibility(View.GONE);
        } else {
            holder.layOne.setVisibility(View.VISIBLE);
        }

        // Slots two to five repeat the same test, each on its own company value, so any mix of
        // shown and hidden slots can occur.
        if ((mList.get(position).getComp2() + "").equals("")) {
            holder.layTwo.setVisibility(View.GONE);
        } else {
            holder.layTwo.setVisibility(View.VISIBLE);
        }

        if ((mList.get(position).getComp3() + "").equals("")) {
            holder.layThree.setVisibility(View.GONE);
        } else {
            holder.layThree.setVisibility(View.VISIBLE);
        }

        if ((mList.get(position).getComp4() + "").equals("")) {
            holder.layFour.setVisibility(View.GONE);
        } else {
            holder.layFour.setVisibility(View.VISIBLE);
        }

        if ((mList.get(position).getComp5() + "").equals("")) {
            holder.layFive.setVisibility(View.GONE);
        } else {
            holder.layFive.setVisibility(View.VISIBLE);
        }

        // Texts are set for all five slots regardless of visibility, so a hidden slot still holds
        // the current item's values rather than stale ones.
        holder.CompanyNameOne.setText(mList.get(position).getComp1());
        holder.CompanyNameTwo.setText(mList.get(position).getComp2());
        holder.CompanyNameThree.setText(mList.get(position).getComp3());
        holder.CompanyNameFour.setText(mList.get(position).getComp4());
        holder.CompanyNameFive.setText(mList.get(position).getComp5());

        holder.ProductNameOne.setText(mList.get(position).getP1());
        holder.ProductNameTwo.setText(mList.get(position).getP2());
        holder.ProductNameThree.setText(mList.get(position).getP3());
        holder.ProductNameFour.setText(mList.get(position).getP4());
        holder.ProductNameFive.setText(mList.get(position).getP5());

        // Quantities go straight to setText with no prefix, unlike the stock line above.
        holder.QuantityOne.setText(mList.get(position).getC1qty());
        holder.QuantityTwo.setText(mList.get(position).getC2qty());
        holder.QuantityThree.setText(mList.get(position).getC3qty());
        holder.QuantityFour.setText(mList.get(position).getC4qty());
        holder.QuantityFive.setText(mList.get(position).getC5qty());

    }

    @Override
    public int getItemCount() {
        // RecyclerView only binds positions below this size, so every mList.get(position) in
        // onBindViewHolder stays in range while the list is unchanged.
        return mList.size();
    }

    /**
     * Caches the row's views: the product header, the five LinearLayout slot containers, and a
     * company, product and quantity text view for each slot.
     */
    public class RcpaDetailItemHolder extends RecyclerView.ViewHolder {

        TextView productName, stock, CompanyNameOne, CompanyNameTwo, CompanyNameThree, CompanyNameFour,
                CompanyNameFive, ProductNameOne, ProductNameTwo, ProductNameThree,
                ProductNameFour, ProductNameFive, QuantityOne,
                QuantityTwo, QuantityThree, QuantityFour, QuantityFive;
        LinearLayout layOne, layTwo, layThree, layFour, layFive;

        /**
         * All lookups run once when the holder is created, so each later bind only sets text and
         * visibility.
         */
        public RcpaDetailItemHolder(@NonNull View itemView) {
            super(itemView);
            productName = itemView.findViewById(R.id.productName);
            stock = itemView.findViewById(R.id.stock);
            layOne = itemView.findViewById(R.id.layOne);
            layTwo = itemView.findViewById(R.id.layTwo);
            layThree = itemView.findViewById(R.id.layThree);
            layFour = itemView.findViewById(R.id.layFour);
            layFive = itemView.findViewById(R.id.layFive);
            CompanyNameOne = itemView.findViewById(R.id.CompanyNameOne);
            CompanyNameTwo = itemView.findViewById(R.id.CompanyNameTwo);
            CompanyNameThree = itemView.findViewById(R.id.CompanyNameThree);
            CompanyNameFour = itemView.findViewById(R.id.CompanyNameFour);
            CompanyNameFive = itemView.findViewById(R.id.CompanyNameFive);
            ProductNameOne = itemView.findViewById(R.id.ProductNameOne);
            ProductNameTwo = itemView.findViewById(R.id.ProductNameTwo);
            ProductNameThree = itemView.findViewById(R.id.ProductNameThree);
            ProductNameFour = itemView.findViewById(R.id.ProductNameFour);
            ProductNameFive = itemView.findViewById(R.id.ProductNameFive);
            QuantityOne = itemView.findViewById(R.id.QuantityOne);
            QuantityTwo = itemView.findViewById(R.id.QuantityTwo);
            QuantityThree = itemView.findViewById(R.id.QuantityThree);
            QuantityFour = itemView.findViewById(R.id.QuantityFour);
            QuantityFive = itemView.findViewById(R.id.QuantityFive);
        }
    }
}
