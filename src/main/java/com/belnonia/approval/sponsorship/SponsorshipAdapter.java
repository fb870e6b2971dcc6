/*
 * Shows each SponsorshipPojo as a row with employee name, client name and date, and keeps a list
 * of the rows the user has ticked. Tapping a row adds it to or removes it from that list and swaps
 * the checkbox image. The View button opens SponsorshipFormActivity for that row's employee and
 * client in manager mode. The hosting screen reads the ticked rows through getSelectList and ticks
 * or clears every row through selectAll, which rebinds all rows so their images follow the list.
 */
package com.belnonia.approval.sponsorship;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.reports.sponsorshipForm.SponsorshipFormActivity;
import com.belnonia.R;

import java.util.ArrayList;

public class SponsorshipAdapter extends RecyclerView.Adapter<SponsorshipAdapter.ItemViewHolder> {
    /**
     * mList is the caller's list, held by reference. mSelectList holds the ticked items and is
     * checked with contains and remove, so membership depends on how SponsorshipPojo defines
     * equals.
     */
    ArrayList<SponsorshipPojo> mList, mSelectList = new ArrayList<>();
    Context mContext;

    public SponsorshipAdapter(Context context, ArrayList<SponsorshipPojo> mList) {
        this.mContext = context;
        this.mList=mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_sponsorsh_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.empName.setText(" • "+mList.get(position).getEmpName());
        holder.clientName.setText(mList.get(position).getClientName());
        holder.dateTv.setText(mList.get(position).getDatetime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time,
                // so it stays correct after rows move. NO_POSITION means the row is no longer
                // bound to data, so the click is ignored.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if(mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                }
                else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });

        holder.viewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;

                Intent intent = new Intent(mContext, SponsorshipFormActivity.class);
                // mContext may be a non-Activity context, since the dashboard passes
                // getBaseContext(). Starting an activity from such a context requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("emp_id", mList.get(holder.getAbsoluteAdapterPosition()).getEmpId());
                intent.putExtra("client_id", mList.get(holder.getAbsoluteAdapterPosition()).getClientId());
                intent.putExtra("is_manager", true);

                mContext.startActivity(intent);
            }
        });

        // Holders are recycled, so the checkbox image is set from mSelectList on every bind.
        // Without this, a reused row would keep the previous item's tick.
        if(mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition())))
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        else
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView clientName, dateTv, empName, viewBtn;
        public ItemViewHolder(@NonNull View view) {
            super(view);

            checkBox = view.findViewById(R.id.checkBox);
            clientName = view.findViewById(R.id.clientName);
            dateTv = view.findViewById(R.id.dateTv);
            empName = view.findViewById(R.id.empName);
            viewBtn = view.findViewById(R.id.viewBtn);
        }
    }

    /**
     * Returns the live selection list itself, not a copy.
     */
    public ArrayList<SponsorshipPojo> getSelectList() {
        return mSelectList;
    }

    /**
     * A true flag ticks every item in mList, and false leaves none ticked. The false branch swaps
     * in a new list object, so a reference taken earlier from getSelectList stops tracking the
     * adapter. notifyDataSetChanged rebinds all rows so their images match.
     */
    public void selectAll(boolean flag) {
        mSelectList.clear();

        if(flag) {
            mSelectList.addAll(mList);
        }
        else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }
}
