/*
 * Shows a horizontal or grid list of image thumbnails, loaded with Glide from the strings in
 * mList, and reports which one was tapped. The listener is optional and is set separately from the
 * constructor. Until it is set, taps are ignored.
 */
package com.syveZa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnonia.R;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailViewHolder> {

    Context mContext;
    ArrayList<String> mList;
    ThumbnailOnClickListener mThumbnailOnClickListener;

    /**
     * The list is kept by reference, so the caller's later changes show up once the adapter is
     * notified.
     */
    public ThumbnailAdapter(Context mContext, ArrayList<String> list) {
        this.mContext = mContext;
        mList = list;
    }

    public void setThumbnailOnClickListener(ThumbnailOnClickListener thumbnailOnClickListener) {
        mThumbnailOnClickListener = thumbnailOnClickListener;
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.thumbnail_item, parent, false);
        return new ThumbnailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ThumbnailViewHolder holder, int position) {
        // The string is passed straight to Glide as the load source, and the image is
        // center-cropped to fill the thumbnail.
        Glide.with(mContext)
                .load(mList.get(position))
                .centerCrop()
                .into(holder.imgThumb);

        // The position is read when the tap happens, not when the row is bound, so it stays
        // correct after items move. The listener is looked up at that moment too, so one set after
        // binding still gets the tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mThumbnailOnClickListener != null) {
                    mThumbnailOnClickListener.OnThumbnailClick(holder.getAbsoluteAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

        ImageView imgThumb;

        public ThumbnailViewHolder(@NonNull View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
        }


    }


    /**
     * Callback through which the adapter reports the adapter position of a tapped thumbnail.
     */
    public interface ThumbnailOnClickListener {
        void OnThumbnailClick(int pos);
    }

}
