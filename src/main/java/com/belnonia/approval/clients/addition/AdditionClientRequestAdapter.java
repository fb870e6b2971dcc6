/*
 * Lists client-addition requests as rows showing the employee name, the client name, and the city
 * with the speciality, each row with a checkbox image. The adapter keeps its own selection list of
 * DoctorToDo references. A row checkbox tap adds or removes that row's item, selectAll replaces
 * the whole selection, and the hosting fragment reads it through getSelectList. A tap on the rest
 * of a row hands its item to the OnClientClickListener that the fragment supplies.
 */
package com.belnonia.approval.clients.addition;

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

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class AdditionClientRequestAdapter extends RecyclerView.Adapter<AdditionClientRequestAdapter.ItemViewHolder> {

    Context mContext;
    ArrayList<DoctorToDo> mList;
    /**
     * Holds references to items of mList; membership is tested with contains and remove, so it
     * depends on DoctorToDo's equals.
     */
    ArrayList<DoctorToDo> mSelectList = new ArrayList<>();
    OnClientClickListener mOnClientClickListener;

    public AdditionClientRequestAdapter(Context mContext, ArrayList<DoctorToDo> mList, OnClientClickListener mOnClientClickListener){
        this.mContext = mContext;
        this.mList = mList;
        this.mOnClientClickListener = mOnClientClickListener;
    }

    @NonNull
    @NotNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addition_client_request_item, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ItemViewHolder holder, int position) {
        holder.empName.setText(" \u2022 " + mList.get(position).getEmpName());
        holder.docName.setText(mList.get(position).getName());
        holder.docAbout.setText(mList.get(position).getCity() + " | " + mList.get(position).getSpeciality());

        // Listeners are set on every bind because holders are recycled; they look up the item by
        // the holder's current position rather than the bound one, so a row that moved since
        // binding still acts on its own item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or the data is mid-change, so the tap
                // is ignored.
                if (holder.getAbsoluteAdapterPosition() == RecyclerView.NO_POSITION) return;
                if(mOnClientClickListener != null){
                    mOnClientClickListener.onClick(mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The icon is set on every bind so a recycled holder does not keep the previous row's
        // tick.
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

    /**
     * Returns the live list, not a copy; the fragment copies it before use.
     */
    public ArrayList<DoctorToDo> getSelectList(){
        return mSelectList;
    }

    /**
     * Clearing first means selecting all never duplicates items already ticked;
     * notifyDataSetChanged then redraws every row so each icon matches the new selection.
     */
    public void selectAll(boolean selectAll){
        mSelectList.clear();
        if(selectAll){
            mSelectList.addAll(mList);
        } else {
            mSelectList = new ArrayList<>();
        }

        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        TextView docName, docAbout, empName;

        public ItemViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            docName = itemView.findViewById(R.id.docName);
            docAbout = itemView.findViewById(R.id.docAbout);
            empName = itemView.findViewById(R.id.empName);
        }
    }

    public interface OnClientClickListener{
        void onClick(DoctorToDo dtd);
    }
}
