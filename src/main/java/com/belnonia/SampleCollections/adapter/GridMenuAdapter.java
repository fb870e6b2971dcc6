/*
 * Renders each GridMenuModel as a card with its title, its icon and a tint derived from its color,
 * and reports the tapped model's id to the listener. setAlpha turns the model's #RRGGBB color into
 * #AARRGGBB, so the same base color gives a faint card background and a stronger icon tint.
 */
package com.belnonia.SampleCollections.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class GridMenuAdapter extends  RecyclerView.Adapter<GridMenuAdapter.ItemViewHolder>{
    ArrayList<GridMenuModel> mList = null;
    Context mContext;
    OnItemClickListener mOnItemClickListener;
    public GridMenuAdapter(Context mContext, ArrayList<GridMenuModel> mList, OnItemClickListener onItemClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflates the cell layout from xml when needed
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu_tab, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.titleItem.setText(mContext.getString(mList.get(position).getTitle()));
        // 20% alpha: 0.20 × 255 = 51, hex 33, so #7474FA becomes #337474FA.
        holder.cardViewItem.setCardBackgroundColor(Color.parseColor(setAlpha(mList.get(position).getColor(),0.20)));
        holder.iconItem.setImageDrawable(ContextCompat.getDrawable(mContext,mList.get(position).getIcon()));
        // 50% alpha: 127.5 rounds to 128, hex 80. SRC_IN paints the icon's whole shape in this
        // color.
        holder.iconItem.setColorFilter(Color.parseColor(setAlpha(mList.get(position).getColor(), 0.50)), PorterDuff.Mode.SRC_IN);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Position is read at tap time so the id matches the row's current place; a
                    // null listener ignores taps.
                    mOnItemClickListener.onItemClick( mList.get(holder.getAbsoluteAdapterPosition()).getId());
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconItem;
        public CardView cardViewItem;
        public TextView titleItem;
        public ItemViewHolder(View Itemview) {
            super(Itemview);
            iconItem =  (ImageView)Itemview.findViewById(R.id.iconItem);
            cardViewItem = (CardView) Itemview.findViewById(R.id.cardViewItem);
            titleItem = (TextView)Itemview.findViewById(R.id.titleItem);
        }
    }
    /**
     * Rounds alpha × 255 to an integer, writes it as lowercase hex, pads a single digit to two
     * (0.02 gives 5, then 05) and inserts it after the #. Alpha is expected between 0 and 1 so the
     * prefix stays two digits; a color without # comes back unchanged.
     */
    public static String setAlpha(String color,double alpha){
        String alf = Long.toHexString(Math.round(alpha * 255));
        return color.replace("#", "#" + (alf.length() == 1 ? "0" + alf : alf));
    }


    public interface OnItemClickListener {
        void onItemClick(int data);
    }
}
