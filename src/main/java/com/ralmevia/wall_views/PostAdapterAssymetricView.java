/*
 * Feeds a list of images to an asymmetric grid, letting ViewHolder build each tile. The display
 * limit and total count are passed to every bind, so the tile at the last shown position can carry
 * a "+N" overlay for the images that are not shown.
 */
package com.ralmevia.wall_views;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.ralmevia.Assymetric.AGVRecyclerViewAdapter;
import com.ralmevia.Assymetric.AsymmetricItem;
import com.ralmevia.pojo.ItemImage;
import com.ralmevia.walladapters.chatAdapter;

import java.util.List;

public class PostAdapterAssymetricView extends AGVRecyclerViewAdapter<ViewHolder> {

    private final List<ItemImage> items;
    private int mDisplay = 0;
    private int mTotal = 0;
    Context context;
    chatAdapter chatAdapter;

    public PostAdapterAssymetricView(List<ItemImage> items, int mDisplay, int mTotal, Context context, chatAdapter chatAdapter) {

        this.items = items;
        this.mDisplay = mDisplay;
        this.mTotal = mTotal;
        this.context = context;
        this.chatAdapter = chatAdapter;

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Log.d("RecyclerViewActivity", "onCreateView");

        // Every holder receives the whole item list and the chatAdapter used by its tap handler.
        return new ViewHolder(parent, viewType, items, context, chatAdapter);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Log.d("RecyclerViewActivity", "onBindView position=" + position);
        holder.bind(items, position, mDisplay, mTotal, context);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // View type alternates with position: positions 0, 1, 2, 3 give 1, 0, 1, 0.
        if (position % 2 == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public AsymmetricItem getItem(final int position) {
        // Returned as AsymmetricItem, so ItemImage must implement that type.
        return items.get(position);
    }
}
