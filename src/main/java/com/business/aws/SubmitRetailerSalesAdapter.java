/*
 * Shows one editable row per product line and writes the user's input straight back into the
 * shared list objects. Each row holder attaches three text watchers once, in its constructor; they
 * parse the field, treat empty input as zero and store the value on the item at the holder's
 * current adapter position, so a recycled row writes to the item it now shows. Amount edits also
 * call back through TotalAmount so the host can recompute its total, and when
 * is_final_value_submitted is 1 every field is disabled.
 */
package com.business.aws;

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

import com.belnonia.R;

import java.util.List;

public class SubmitRetailerSalesAdapter extends RecyclerView.Adapter<SubmitRetailerSalesAdapter.CustomeRow> {
    Context context;
    /**
     * The host's list objects are edited in place, which is how the host's submit sees the user's
     * input.
     */
    List<RetailerProdcutList> retailerProdcutLists;
    TotalAmount totalAmount;
    int is_final_value_submitted;

    public SubmitRetailerSalesAdapter(Context context, List<RetailerProdcutList> retailerProdcutLists,TotalAmount totalAmount,int is_final_value_submitted) {
        this.context = context;
        this.retailerProdcutLists = retailerProdcutLists;
        this.totalAmount = totalAmount;
        this.is_final_value_submitted = is_final_value_submitted;
    }

    @NonNull
    @Override
    public CustomeRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.submit_product_value_row, parent, false);

        CustomeRow myViewHolder = new CustomeRow(view);

        return myViewHolder;
    }

    /**
     * Zero values show as empty fields rather than "0". Because setText fires the watchers
     * attached in CustomeRow, binding also stores each shown value back into the item, and binding
     * an amount triggers a re-total.
     */
    @Override
    public void onBindViewHolder(@NonNull CustomeRow holder, int position) {
        holder.product_name.setText(retailerProdcutLists.get(position).getProduct_name());
        if(retailerProdcutLists.get(position).getQty()!=0)
            holder.qty_edt.setText(String.valueOf(retailerProdcutLists.get(position).getQty()));
        else
            holder.qty_edt.setText(null);
        if(retailerProdcutLists.get(position).getFree_qty()!=0)
            holder.free_qty.setText(String.valueOf(retailerProdcutLists.get(position).getFree_qty()));
        else
            holder.free_qty.setText(null);
        if(retailerProdcutLists.get(position).getAmount()!=0)
            holder.amount.setText(String.valueOf(retailerProdcutLists.get(position).getAmount()));
        else
            holder.amount.setText(null);
    }

    @Override
    public int getItemCount() {
        return retailerProdcutLists.size();
    }


    /**
     * Implemented by the host activity; mValue carries nothing from this adapter, whose only call
     * passes 0.
     */
    interface TotalAmount {
        void totalAmount(double mValue);
    }


    /**
     * Inner rather than static so the constructor can read the adapter's flag and list.
     */
    public class CustomeRow extends RecyclerView.ViewHolder {
        TextView product_name;
        EditText qty_edt,free_qty,amount;


        public CustomeRow(@NonNull View itemView) {
            super(itemView);

            product_name=(TextView) itemView.findViewById(R.id.product_name);
            qty_edt=(EditText)itemView.findViewById(R.id.qty_edt);
            free_qty=(EditText)itemView.findViewById(R.id.free_qty);
            amount=(EditText)itemView.findViewById(R.id.amount);

            // Applied at creation; one adapter keeps a single flag, so every holder it creates
            // gets the same enabled state.
            if (is_final_value_submitted==1){
                qty_edt.setEnabled(false);
                free_qty.setEnabled(false);
                amount.setEnabled(false);
            }
            qty_edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text stores 0, so clearing "5" sets the quantity to 0; other text is
                    // trimmed and parsed as an int.
                    int qty=0;
                    if (!qty_edt.getText().toString().isEmpty())
                        qty=Integer.parseInt(qty_edt.getText().toString().trim());

                    retailerProdcutLists.get(getAbsoluteAdapterPosition()).setQty(qty);
                }
            });

            free_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    int free_qty_int=0;
                    if (!free_qty.getText().toString().isEmpty())
                        free_qty_int=Integer.parseInt(free_qty.getText().toString().trim());

                    retailerProdcutLists.get(getAbsoluteAdapterPosition()).setFree_qty(free_qty_int);
                }
            });
            amount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    double amount_int=0;
                    // An empty field, or a lone "." on the way to ".5", is stored as 0.
                    if (!amount.getText().toString().isEmpty() && !amount.getText().toString().equals("."))
                        amount_int=Double.parseDouble(amount.getText().toString().trim());

                    // Only amount changes trigger a re-total; quantity and free quantity edits
                    // leave the displayed total alone.
                    retailerProdcutLists.get(getAbsoluteAdapterPosition()).setAmount(amount_int);
                    sumAmount();
                }
            });

        }


    }


    /**
     * Passes 0 because the host recomputes the sum itself from the list.
     */
    private void sumAmount() {
        totalAmount.totalAmount(0);
    }

}
