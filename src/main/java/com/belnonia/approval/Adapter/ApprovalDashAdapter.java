/*
 * Shows a list of ApprovalModel tiles in a RecyclerView. Each card shows the model's title from a
 * string resource and its drawable icon. The icon is tinted with the model's color at half
 * opacity, and the card background uses the same color at 20% opacity. A click hands the clicked
 * model's id, not its position, to the supplied listener. The list is kept as the caller's own
 * reference, and getItemCount reads its current size.
 */
package com.belnonia.approval.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class ApprovalDashAdapter extends RecyclerView.Adapter<ApprovalDashAdapter.ItemViewHolder> {


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    Context mContext;
    ArrayList<ApprovalModel> mList = null;
    OnItemClickListener mOnItemClickListener;

    public ApprovalDashAdapter(Context context, ArrayList<ApprovalModel> approvalModel, OnItemClickListener onItemClickListener) {
        mContext = context;
        mList = approvalModel;
        mOnItemClickListener = onItemClickListener;
    }


    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_approval_tab, parent, false);
        return new ItemViewHolder(itemView);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconItem;
        public TextView titleItem;
        public CardView cardViewItem;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconItem = itemView.findViewById(R.id.iconItem);
            cardViewItem = itemView.findViewById(R.id.cardViewItem);
            titleItem = itemView.findViewById(R.id.titleItem);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.titleItem.setText(mContext.getString(mList.get(position).getTitle()));
        holder.cardViewItem.setCardBackgroundColor(Color.parseColor(setAlpha(mList.get(position).getColor(), 0.2)));
        holder.iconItem.setImageDrawable(ContextCompat.getDrawable(mContext, mList.get(position).getIcon()));
        holder.iconItem.setColorFilter(Color.parseColor(setAlpha(mList.get(position).getColor(), 0.5)), PorterDuff.Mode.SRC_IN);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read when the click happens, not captured at bind time, so
                    // the id matches the tile currently at that slot. The id is what
                    // ApprovalDashboard switches on.
                    mOnItemClickListener.onItemClick(mList.get(holder.getAbsoluteAdapterPosition()).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Puts a two-digit alpha byte right after the '#' of a "#RRGGBB" string, which gives the
     * #AARRGGBB form that Color.parseColor accepts. For example, 0.2 gives round(51.0) = 51 =
     * "33", so "#7474FA" becomes "#337474FA".
     */
    public static String setAlpha(String hex, double alpha) {
        long s = Math.round(alpha * 255);
        String hx = Long.toHexString(s);
        // Small values need a leading zero to keep two hex digits. For example, 0.02 rounds to 5,
        // giving "5", which is padded to "05".
        if (hx.length() == 1) {
            hx = "0" + hx;
        }
        return hex.replace("#", "#" + hx);
    }
}
