/*
 * Lists product indications, each with an editable quantity, and writes what the user types
 * straight back into the ProductIndicationPoJo list passed in. The caller reads the quantities
 * from its own list. Binding shows a zero quantity as an empty field. Each row's watcher turns
 * empty or unparsable text back into 0.
 */
package com.belnonia.fragments;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class IndicationAdapter extends RecyclerView.Adapter<IndicationAdapter.CustomRow> {
    ArrayList<ProductIndicationPoJo> productIndicationPoJos;
    Activity activity;

    public IndicationAdapter(ArrayList<ProductIndicationPoJo> productIndicationPoJos, Activity activity) {
        this.productIndicationPoJos = productIndicationPoJos;
        this.activity = activity;
    }

    @NonNull
    @Override
    public CustomRow onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.indication_row, parent, false);
        return new CustomRow(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomRow holder, int position) {
        // Setting the quantity text here also fires the row's watcher, which parses the shown text
        // and stores the same value back. For example, 0 is shown as "" and stored as 0 again.
        holder.product_name.setText(productIndicationPoJos.get(position).indication);

        if (productIndicationPoJos.get(position).getQty() == 0) {
            holder.indication_qty.setText("");
        } else {
            holder.indication_qty.setText(String.valueOf(productIndicationPoJos.get(position).getQty()));
        }
    }

    @Override
    public int getItemCount() {
        return productIndicationPoJos.size();
    }

    public class CustomRow extends RecyclerView.ViewHolder {
        TextView product_name;
        AppCompatImageView select_box;
        EditText indication_qty;

        public CustomRow(@NonNull View itemView) {
            super(itemView);
            product_name = itemView.findViewById(R.id.product_name);
            select_box = itemView.findViewById(R.id.select_box);
            indication_qty = itemView.findViewById(R.id.indication_qty);
            // The watcher is attached once per holder and looks up the holder's current adapter
            // position each time. A recycled row therefore updates the item it now shows.
            indication_qty.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text is trimmed before parsing, so "12 " stores 12. Input such as "1.5", or
                    // a number too large for an int, throws NumberFormatException and stores 0.
                    if (indication_qty.getText().toString().isEmpty()) {
                        productIndicationPoJos.get(getAbsoluteAdapterPosition()).setQty(0);
                    } else {
                        try {
                            productIndicationPoJos.get(getAbsoluteAdapterPosition()).setQty(Integer.parseInt(indication_qty.getText().toString().trim()));
                        } catch (NumberFormatException e) {
                            productIndicationPoJos.get(getAbsoluteAdapterPosition()).setQty(0);
                        }
                        Log.d("ProductIndicationLog", "afterTextChanged: "+productIndicationPoJos.get(getAbsoluteAdapterPosition()).getQty());
                    }
                }
            });
        }
    }
}
