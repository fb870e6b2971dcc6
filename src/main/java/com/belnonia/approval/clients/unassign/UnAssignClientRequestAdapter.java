/*
 * Binds unassign request rows to item views and keeps the user's multi-selection in mSelectList,
 * which the fragment reads through getSelectList. A tap on a row's checkbox toggles that row's
 * model in or out of the selection, and a tap elsewhere on the row hands the model to the
 * OnClientClickListener. selectAll fills or empties the selection and rebinds every row.
 */
package com.belnonia.approval.clients.unassign;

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

public class UnAssignClientRequestAdapter extends RecyclerView.Adapter<UnAssignClientRequestAdapter.ItemViewHolder> {
    Context mContext;
    /**
     * mList is the list passed in by the fragment, held by reference; mSelectList holds the
     * selected models themselves, and contains and remove compare them with UnAssignModel's
     * equals.
     */
    ArrayList<UnAssignModel> mList, mSelectList=new ArrayList<>();
    OnClientClickListener mOnClientClickListener;
    public UnAssignClientRequestAdapter(Context mContext, ArrayList<UnAssignModel> mList, OnClientClickListener mOnClientClickListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mOnClientClickListener = mOnClientClickListener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deletion_client_request_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {return mList.size();}

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        holder.empName.setText(" • "+mList.get(position).getEmpname());
        holder.docName.setText(mList.get(position).getClientName());
        holder.docAbout.setText(mList.get(position).getCity()+" | "+mList.get(position).getSpeciality());
        holder.itemView.setOnClickListener(v -> {
            // The position is NO_POSITION when the row is no longer bound to an item; such clicks
            // are ignored instead of indexing mList with -1.
            if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
            if(mOnClientClickListener!=null){
                mOnClientClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });

        holder.checkBox.setOnClickListener(view -> {
            if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Toggles membership: a second tap on a selected row removes it and puts back the
            // empty box icon.
            if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
            } else {
                mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
            }
        });

        // The icon is set from mSelectList on every bind because a recycled view still shows the
        // previous row's icon.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        } else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView docName,docAbout,empName;
        ImageView checkBox;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox=itemView.findViewById(R.id.checkBox);
            docName=itemView.findViewById(R.id.docName);
            docAbout=itemView.findViewById(R.id.docAbout);
            empName=itemView.findViewById(R.id.empName);
        }
    }
    public interface OnClientClickListener {void onClick(UnAssignModel model);}

    /**Select All Item*/
    public void selectAll(boolean selectAllItem) {
        // Clearing first means selecting all never duplicates rows already picked one by one;
        // notifyDataSetChanged then rebinds the visible rows so onBindViewHolder redraws each
        // checkbox.
        mSelectList.clear();
        if(selectAllItem){
            mSelectList.addAll(mList);
        } else {
            mSelectList=new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Get Multiple Select List*/
    public ArrayList<UnAssignModel> getSelectList() {return mSelectList;}
}
