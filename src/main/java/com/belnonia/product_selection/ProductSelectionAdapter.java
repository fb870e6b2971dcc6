/*
 * Lists products by name, each with a checkbox image, and records which ones the user taps. A
 * click toggles the product's membership in the selection list and swaps the image between
 * check_box and check_box_fill. Binding recomputes the image from that same list, so the selection
 * survives scrolling and holder reuse. Callers read the picked products through
 * getSelectProductList.
 */
package com.belnonia.product_selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class ProductSelectionAdapter extends RecyclerView.Adapter<ProductSelectionAdapter.ProductViewHolder> {
    Context mContext;
    ArrayList<ProductSelectionModel> mList;
    /**
     * Selected products in tap order; it starts empty, and membership checks use ArrayList
     * contains and remove, which compare elements with the model's equals.
     */
    ArrayList<ProductSelectionModel> mSelectList = new ArrayList<>();

    public ProductSelectionAdapter(Context mContext, ArrayList<ProductSelectionModel> list) {
        this.mContext = mContext;
        this.mList = list;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_item_view, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, int position) {
        holder.productName.setText(mList.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the tap happens rather than captured at bind time, so
                // a holder reused for another row toggles that row's product.
                if(mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }
                else{
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });

        // The image is set on every bind because a recycled holder would otherwise keep the
        // previous row's check state.
        if(mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition())))
            holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        else
            holder.checkBoxIv.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
    }

    /**
     * Returns the live selection list itself, so later taps keep changing the list a caller holds.
     */
    public ArrayList<ProductSelectionModel> getSelectProductList()
    {
        return mSelectList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{
        ImageView checkBoxIv;
        TextView productName;

        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBoxIv = itemView.findViewById(R.id.checkBoxIv);
            productName = itemView.findViewById(R.id.productName);
        }
    }
}
