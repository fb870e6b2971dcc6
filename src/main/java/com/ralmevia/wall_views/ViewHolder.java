/*
 * Holds one image tile of a post grid and its "+N" overflow label. The constructor inflates the
 * tile and installs a tap handler that opens the BottomSheet activity with the post's chatAdapter.
 * bind loads the image for its position and decides whether this tile shows the overflow label and
 * a dimmed image.
 */
package com.ralmevia.wall_views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.belnonia.R;
import com.ralmevia.pojo.ItemImage;
import com.ralmevia.walladapters.chatAdapter;

import java.util.List;

import org.json.JSONArray;

class ViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mImageView;
    private final TextView textView;

    /**
     * view_type and items are accepted, but the same layout is inflated for every tile.
     */
    public ViewHolder(final ViewGroup parent, final int view_type, List<ItemImage> items, Context context, chatAdapter chatAdapter) {

        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false));
        mImageView = (ImageView) itemView.findViewById(R.id.img);
        textView = (TextView) itemView.findViewById(R.id.tvCount);

        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Opens nothing when the file list is null, equals "0" in any case, is not valid
                // JSON, or is an empty array; parse failures are swallowed.
                String files = chatAdapter.getFileUrl();

                if (files != null) {
                    if (!files.equalsIgnoreCase("0")) {

                        try {

                            JSONArray jsonarray = new JSONArray(files);
                            if (jsonarray.length() > 0) {

                                //call bottomsheet view
                                Intent i_bottomsheet = new Intent(context, BottomSheet.class);
                                // This putExtra overload requires chatAdapter to be Serializable
                                // or Parcelable.
                                i_bottomsheet.putExtra("data", chatAdapter);
                                context.startActivity(i_bottomsheet);
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            }
        });
    }

    public void bind(final List<ItemImage> item, final int position, final int displayLimit, final int totalCount, Context context) {

        // Caches both source and transformed images on disk; both listener callbacks return false,
        // so Glide still sets the image or failure drawable, and failures are only logged.
        Glide.with(context).load(item.get(position).getImagePath()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                Log.d("ImageLoadPost", "failed " + item.get(position).getImagePath());
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView);
        // Label text is set on every tile but shown on only one: with total 7 and limit 4 it reads
        // "+3" at position 3, where the image is dimmed to alpha 72 of 255. Every other tile, and
        // all tiles when total does not exceed the limit, stay fully opaque with the label hidden
        // but still taking up its space.
        textView.setText("+" + (totalCount - displayLimit));
        if (totalCount > displayLimit) {

            if (position == displayLimit - 1) {
                textView.setVisibility(View.VISIBLE);
                mImageView.setAlpha(72);

            } else {
                textView.setVisibility(View.INVISIBLE);
                mImageView.setAlpha(255);
            }
        } else {
            mImageView.setAlpha(255);
            textView.setVisibility(View.INVISIBLE);
        }
    }
}
