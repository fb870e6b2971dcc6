/*
 * Binds folder entries to grid cells showing each folder's name, and reports the tapped entry's
 * FolderPojo to a listener supplied at construction.
 */
package com.belnonia.Presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class PresentationFolderAdapter extends RecyclerView.Adapter<PresentationFolderAdapter.FolderViewHolder>{
    Context mContext;
    SetFolderClickListener mSetFolderClickListener;
    ArrayList<FolderPojo> mList;
    /**
     * Keeps the caller's list object itself, so the caller's edits show up once the caller
     * notifies this adapter.
     */
    public PresentationFolderAdapter(Context applicationContext, ArrayList<FolderPojo> mDataList, SetFolderClickListener mInterface) {
        mList = mDataList;
        mSetFolderClickListener = mInterface;
        mContext = applicationContext;
    }

    public interface SetFolderClickListener {
        void OnFolderOnClick(FolderPojo cursorRow);
    }

    /**
     * Caches the name view so that binding a recycled row does not repeat findViewById.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView folderName;
        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            folderName = (TextView) itemView.findViewById(R.id.folderName);
        }
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.presentation_folder_item, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        holder.folderName.setText(mList.get(position).getFolderName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSetFolderClickListener != null) {
                    // The position is looked up when tapped, not captured at bind time, so the
                    // entry matches the row's current place after list changes; a null listener
                    // makes taps do nothing.
                    mSetFolderClickListener.OnFolderOnClick( mList.get(holder.getAbsoluteAdapterPosition()));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
