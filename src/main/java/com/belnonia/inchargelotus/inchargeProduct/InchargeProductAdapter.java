/*
 * Binds each InchargeProductModel to a row with a numbered product name and an editable quantity,
 * and writes every edit back into the list it was given. Because rows are recycled, each holder
 * keeps its current TextWatcher so binding can detach it before filling in the new row's value.
 */
package com.belnonia.inchargelotus.inchargeProduct;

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

import java.util.ArrayList;

public class InchargeProductAdapter extends RecyclerView.Adapter<InchargeProductAdapter.ProductItemViewHolder>{

    ArrayList<InchargeProductModel> mList;

    public InchargeProductAdapter(ArrayList<InchargeProductModel> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public ProductItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.incharge_product_item,parent,false);
        return new ProductItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductItemViewHolder holder, int position) {
        holder.productName.setText((position+1)+". "+mList.get(position).getProduct());
        // Without removing it, each rebind would stack another watcher on the same EditText, and
        // the setText below would fire all of them.
        if (holder.qtyWatcher != null) {
            holder.qty.removeTextChangedListener(holder.qtyWatcher);
        }
        holder.qty.setText(mList.get(position).getOty());

        holder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The position is looked up when the text changes rather than captured at bind
                // time, so the edit goes to the row the holder shows now; the text is stored as
                // typed, empty included.
                mList.get(holder.getAbsoluteAdapterPosition()).setOty(""+editable);
            }
        };
        holder.qty.addTextChangedListener(holder.qtyWatcher);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductItemViewHolder extends RecyclerView.ViewHolder{

        TextView productName;
        EditText qty;
        TextWatcher qtyWatcher;

        public ProductItemViewHolder(@NonNull View itemView) {
            super(itemView);
            productName=itemView.findViewById(R.id.productName);
            qty=itemView.findViewById(R.id.qty);
        }
    }

}
