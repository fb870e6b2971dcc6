/*
 * Binds deletion-request rows to a list, each showing the employee name, the client name, the city
 * and speciality, and a checkbox image. Selection lives in mSelectList, which holds references to
 * the same DoctorToDo objects as mList and is changed by checkbox taps or by selectAll. The
 * fragment reads it through getSelectList, and row taps are passed to the fragment through
 * OnClientClickListener.
 */
package com.belnonia.approval.clients.deletion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.DoctorToDo;
import com.belnonia.R;

import java.util.ArrayList;

public class DeletionClientRequestAdapter extends RecyclerView.Adapter<DeletionClientRequestAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<DoctorToDo> mList;
    /**
     * Membership checks and removal rely on DoctorToDo.equals; getSelectList hands out this list
     * itself, so callers copy it before keeping it.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();
    OnClientClickListener mOnClientClickListener;

    public DeletionClientRequestAdapter(Context mContext, ArrayList<DoctorToDo> mList, OnClientClickListener mOnClientClickListener) {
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
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Prefixes the employee name with a bullet character.
        holder.empName.setText(" \u2022 " + mList.get(position).getEmpName());
        holder.docName.setText(mList.get(position).getName());
        holder.docAbout.setText(mList.get(position).getCity() + " | " + mList.get(position).getSpeciality());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is NO_POSITION (-1) while a holder is being removed or rebound, and
                // mList.get(-1) would throw, so the tap is ignored.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (mOnClientClickListener != null)
                    mOnClientClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                // Toggles membership and updates this holder's icon directly, without notifying
                // the adapter.
                if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
                    mSelectList.remove(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
                } else {
                    mSelectList.add(mList.get(holder.getAbsoluteAdapterPosition()));
                    holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
                }
            }
        });
        // The icon is set on every bind because holders are recycled; a reused holder would
        // otherwise show the previous row's checkbox state.
        if (mSelectList.contains(mList.get(holder.getAbsoluteAdapterPosition()))) {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box_fill));
        } else {
            holder.checkBox.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.check_box));
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public ArrayList<DoctorToDo> getSelectList() {
        return mSelectList;
    }

    /**
     * Clears the selection, then fills it with every row or leaves a new empty list;
     * notifyDataSetChanged rebinds all rows so every icon follows.
     */
    public void selectAll(boolean isSelect) {
        mSelectList.clear();
        if (isSelect) {
            mSelectList.addAll(mList);
        } else {
            mSelectList = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    /**
     * Implemented by the fragment to show a detail dialog for the tapped row.
     */
    public interface OnClientClickListener {
        void onClick(DoctorToDo image);
    }

    /**
     * Looks up the row's child views once so each bind can reuse them.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView docName, docAbout, empName;
        ImageView checkBox;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            docName = itemView.findViewById(R.id.docName);
            docAbout = itemView.findViewById(R.id.docAbout);
            empName = itemView.findViewById(R.id.empName);

        }
    }
}
