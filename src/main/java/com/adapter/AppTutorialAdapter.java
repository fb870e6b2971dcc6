/*
 * Binds VideoPojo items to video_item rows: each row shows the file name, and row taps go to the
 * OnClickListener given at construction.
 */
package com.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;

import java.util.ArrayList;

public class AppTutorialAdapter extends RecyclerView.Adapter<AppTutorialAdapter.VideoViewHolder> {
    private ArrayList<VideoPojo> mList = null;
    private OnClickListener mOnClickListener = null;

    public AppTutorialAdapter(ArrayList<VideoPojo> list, OnClickListener onClickListener) {
        this.mList = list;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.fileName.setText(mList.get(position).getFileName());

        holder.itemView.setOnClickListener(view -> {
            if (mOnClickListener != null) {
                // The position is looked up at click time, so a tap maps to the item currently in
                // that row even after the list shifts. Taps are ignored when the listener is null.
                mOnClickListener.onClickItem(mList.get(holder.getAbsoluteAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this call throw.
        return mList.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        /**
         * The field initialiser runs after super(itemView) has set itemView, so the lookup finds
         * the row's view.
         */
        TextView fileName = itemView.findViewById(R.id.fileName);

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    interface OnClickListener {
        void onClickItem(VideoPojo item);
    }
}
