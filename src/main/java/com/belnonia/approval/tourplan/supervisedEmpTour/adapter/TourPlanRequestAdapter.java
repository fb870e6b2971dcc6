/*
 * Shows a list of TourPlanModel rows, each with a name and a checkbox image, and keeps the checked
 * rows in mSelectList. A checkbox tap toggles that row's membership and swaps the image in place.
 * A tap elsewhere on the row passes the row's model to the OnItemClickListener. selectAll rebuilds
 * the whole selection and redraws every row, and callers read the result through getSelectList.
 */
package com.belnonia.approval.tourplan.supervisedEmpTour.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class TourPlanRequestAdapter extends RecyclerView.Adapter<TourPlanRequestAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<TourPlanModel> mList;
    /**
     * Checked rows, held as references to the same objects as mList; membership is tested with
     * contains, so it depends on TourPlanModel equality.
     */
    ArrayList<TourPlanModel> mSelectList = new ArrayList<>();

    OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void OnItemClick(TourPlanModel tourPlanModel);
    }

    /**
     * The list is kept by reference, not copied, so later changes to it need a notify call from
     * the caller. The listener may be null; row taps are then ignored.
     */
    public TourPlanRequestAdapter(Context context, ArrayList<TourPlanModel> arrayList, OnItemClickListener onItemClickListener) {
        mContext = context;
        mList = arrayList;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bribeno_request_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final com.belnonia.approval.tourplan.supervisedEmpTour.adapter.TourPlanRequestAdapter.ItemViewHolder holder, int i) {
        holder.empName.setText(mList.get(i).getName());
        // The checkbox image is set both ways on every bind, because a recycled holder keeps the
        // image of the row it showed before.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        } else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A holder whose row has been removed reports NO_POSITION; without this guard
                // mList.get would throw.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.OnItemClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView empName, isApproval;

        public ItemViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            empName = itemView.findViewById(R.id.empName);
        }


    }

    /**
     * Returns the live list, not a copy, so later toggles show through it until selectAll(false)
     * swaps in a new list.
     */
    public ArrayList<TourPlanModel> getSelectList() {
        return mSelectList;
    }

    /**
     * true selects every row except those whose getNonSelectItem() is 1, and false empties the
     * selection; the per-row toggle does not consult that flag. notifyDataSetChanged then redraws
     * every checkbox to match.
     */
    public void selectAll(boolean action) {
        mSelectList.clear();
        if (action) {
            for (TourPlanModel tourPlanModel : mList) {
                if (tourPlanModel.getNonSelectItem() == 1) {
                    // items marked as non-selectable are skipped
                } else {
                    mSelectList.add(tourPlanModel);
                }
            }
        } else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();

    }
}
