/*
 * Shows a list of products, each with an editable quantity, and keeps line amounts and a grand
 * total in step as the user types. onBindViewHolder fills a row from its model and attaches a
 * fresh TextWatcher. On each edit the watcher parses the quantity, writes quantity and total back
 * into the shared product list, and updates the row's amount. It then re-sums every product's
 * total into the TextView passed to the constructor. The list is therefore the record of what the
 * user entered, and that one total view is shared by all rows.
 */
package com.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DoctorWiseProductSubmit;
import com.belnonia.R;

import java.util.ArrayList;

public class DoctorWiseProductAdapter extends RecyclerView.Adapter<DoctorWiseProductAdapter.ProductViewHolder> {

    Context mContext;
    ArrayList<DoctorWiseProductModel> mProductList;
    /**
     * Grand total view outside the list, rewritten after every quantity edit in any row.
     */
    TextView total;

    public DoctorWiseProductAdapter(Context mContext, ArrayList<DoctorWiseProductModel> mProductList, TextView total) {
        this.mContext = mContext;
        this.mProductList = mProductList;
        this.total = total;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView  = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.product_item,parent,false);
        return new ProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.drug_name.setText(mProductList.get(position).getDrugName());
        holder.rate.setText("Price : ₹ "+mProductList.get(position).getFinalPrice());
        // The watcher from the row's previous binding is removed first, so the setText below does
        // not run it and write this row's text into the models as if the user had typed it.
        if (holder.watcher != null) holder.quantity.removeTextChangedListener(holder.watcher);
        holder.quantity.setText("" + mProductList.get(position).getQuantity());
        // Amount is final price times quantity; for example, price 120.0 and quantity 3.0 show
        // "Amount : ₹ 360.0".
        holder.amount.setText("Amount : ₹ "+(mProductList.get(position).getFinalPrice()*mProductList.get(position).getQuantity()));


        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty, zero or a lone decimal point counts as quantity 0
                if (editable!=null && !editable.toString().equals("") && !editable.toString().equals("0")  && !editable.toString().equals(".")) {
                    double quantity =  Double.parseDouble(editable.toString());

                    // The position is read from the holder at edit time rather than captured at
                    // binding, so the watcher updates whichever item the row shows now. This local
                    // total exists only inside this branch, so the later total.setText reaches the
                    // field.
                    double total = quantity * (mProductList.get(holder.getAbsoluteAdapterPosition()).getFinalPrice());

                    mProductList.get(holder.getAbsoluteAdapterPosition()).setQuantity(quantity);
                    mProductList.get(holder.getAbsoluteAdapterPosition()).setTotal(total);
                    holder.amount.setText("Amount : ₹ " + total);

                } else {
                    mProductList.get(holder.getAbsoluteAdapterPosition()).setQuantity(0);
                    mProductList.get(holder.getAbsoluteAdapterPosition()).setTotal(0);
                    holder.amount.setText("Amount : ₹ 0.0");
                }
                // The sales total is the sum of the products' totals, each rounded as it is sent.
                double sum = 0;
                for (DoctorWiseProductModel product : mProductList)
                    sum += DoctorWiseProductSubmit.round(product.getTotal(), 2);
                total.setText("" + DoctorWiseProductSubmit.round(sum, 2));
            }
        };
        holder.quantity.addTextChangedListener(holder.watcher);
    }

    @Override
    public int getItemCount() {
        return mProductList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{
        TextView drug_name;
        TextView rate;
        EditText quantity;
        TextView amount;
        TextWatcher watcher;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            drug_name = itemView.findViewById(R.id.drug_name);
            rate = itemView.findViewById(R.id.rate);
            quantity = itemView.findViewById(R.id.quantity);
            amount = itemView.findViewById(R.id.amount);
        }
    }
}
