/*
 * Binds firms to rows that show the firm name in two views and an HTML-styled line with the outlet
 * type and primary total, and passes a tapped row's firm to the listener. The list is held by
 * reference, and setSearchData only swaps that reference, so the caller must call
 * notifyDataSetChanged afterwards, as the activity does.
 */
package com.reports.primarySales.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.belnonia.Melvero_Chemist_ToDo;

import java.util.ArrayList;

public class PrimarySalesMelveroAdapter extends RecyclerView.Adapter<PrimarySalesMelveroAdapter.MelveroViewHolder> {

    ArrayList<Melvero_Chemist_ToDo> mList;
    ItemOnClickListener mItemOnClickListener;

    public PrimarySalesMelveroAdapter(ArrayList<Melvero_Chemist_ToDo> mList, ItemOnClickListener mItemOnClickListener) {
        this.mList = mList;
        this.mItemOnClickListener = mItemOnClickListener;
    }


    @NonNull
    @Override
    public MelveroViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.primary_sales_melvero_item, parent, false);
        return new MelveroViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MelveroViewHolder holder, int position) {
        holder.nameTile.setText(mList.get(position).getName());
        holder.name.setText(mList.get(position).getName());
        // The line built here looks like "Retail | Total :- ", then the currency string, then
        // "1500". "Total" is bold and red and the separator is bold; Html.fromHtml turns the tags
        // into that styling.
        String S1 = holder.itemView.getContext().getResources().getString(R.string.Rs);
        String sIs = mList.get(position).getType() + " | <b><font color='#BB2525'>Total</font> :- </b> " + S1 + mList.get(position).getPrimaryTotal();
        holder.otherDetails.setText(Html.fromHtml(sIs));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the position at click time and looks it up in whatever list the adapter
                // holds then, so the firm matches the row even after setSearchData has swapped the
                // list.
                if (mItemOnClickListener != null)
                    mItemOnClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MelveroViewHolder extends RecyclerView.ViewHolder {

        TextView nameTile, name, otherDetails;


        public MelveroViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTile = itemView.findViewById(R.id.nameTile);
            name = itemView.findViewById(R.id.name);
            otherDetails = itemView.findViewById(R.id.otherDetails);

        }
    }

    /**
     * Replaces the backing list reference without copying it or notifying observers, so later
     * changes to the list passed in show through.
     */
    public void setSearchData(ArrayList<Melvero_Chemist_ToDo> mSearchList) {
        mList = mSearchList;
    }

    public interface ItemOnClickListener {
        void onClick(Melvero_Chemist_ToDo melvero);
    }
}
