/*
 * Shows each SchemePojo as an item_scheme row with its scheme name and free gift, and reports a
 * tapped row's scheme id to the SetOnSchemeClickListener given at construction. The adapter keeps
 * the caller's ArrayList reference and reads it on every bind and count.
 */
package com.belnonia.scheme.scheme_list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class SchemeAdapter extends RecyclerView.Adapter<SchemeAdapter.ItemViewHolder>{

    Context mContext;
    ArrayList<SchemePojo> mList;
    SetOnSchemeClickListener mSetOnSchemeClick;
    public SchemeAdapter(Context context, ArrayList<SchemePojo> data, SetOnSchemeClickListener mSetOnSchemeClick){
        mContext = context;
        mList = data;
        this.mSetOnSchemeClick = mSetOnSchemeClick;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scheme, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.scheme_name.setText(mList.get(position).getSchemeName());
        holder.freeGift.setText(mList.get(position).getFreeGift());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if(mSetOnSchemeClick != null){
                    // The position is read at tap time so the id matches the row's current item.
                    mSetOnSchemeClick.onSchemeOnClick(mList.get(holder.getAbsoluteAdapterPosition()).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView scheme_name,freeGift;

        public ItemViewHolder(View itemView) {
            super(itemView);
            scheme_name = itemView.findViewById(R.id.scheme_name);
            freeGift = itemView.findViewById(R.id.free_gift);
        }
    }
    /**
     * Package-private, so only classes in this package can supply a listener.
     */
    interface SetOnSchemeClickListener{
        void onSchemeOnClick(String schemeId);
    }
}
