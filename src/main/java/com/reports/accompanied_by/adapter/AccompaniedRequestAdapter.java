/*
 * Shows accompanied visits as rows with client name, location and a checkbox image, and tracks
 * which rows the user has picked. Tapping a row adds or removes its model in the selection list
 * and swaps the checkbox drawable. Each bind reads that list again, so recycled rows show the
 * right state. selectAll replaces the whole selection and redraws every row. getSelectList returns
 * the live list, so callers see later taps.
 */
package com.reports.accompanied_by.adapter;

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

public class AccompaniedRequestAdapter extends RecyclerView.Adapter<AccompaniedRequestAdapter.ItemViewHolder> {
    Context mContext;
    /**
     * mSelectList holds items taken from mList; contains and remove rely on the model's equals to
     * find them.
     */
    ArrayList<AccompaniedVisitModel> mList,mSelectList = new ArrayList<>();

    public AccompaniedRequestAdapter(Context context, ArrayList<AccompaniedVisitModel> list){
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.accompanied_by_request_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.clientName.setText(mList.get(position).getClientName());
        holder.location.setText(mList.get(position).getLocation());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read again at click time rather than taken from the bind call,
                // so the click acts on the row now shown in this holder.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box));
                }else{
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box_fill));
                }
            }
        });



        // Views are reused for other rows, so the icon is set in both branches on every bind;
        // otherwise a reused view would keep the previous row's checked icon.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))){
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box_fill));
        }else{
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{
        TextView clientName,location;
        ImageView checkBox;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            clientName = itemView.findViewById(R.id.clientName);
            location = itemView.findViewById(R.id.location);
        }
    }

    public ArrayList<AccompaniedVisitModel> getSelectList(){
        return mSelectList;
    }

    /**
     * When boo is true, every item of mList is copied into the selection; when it is false, the
     * selection stays empty. notifyDataSetChanged rebinds all rows so every icon follows the new
     * state.
     */
    public void selectAll(boolean boo){
        mSelectList.clear();
        if (boo){
            mSelectList.addAll(mList);
        }else{
            mSelectList.clear();
        }
        notifyDataSetChanged();
    }
}
