/*
 * Adds the same pixel gap on all four sides of each item of a RecyclerView.
 */
package com.ralmevia.walladapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The same gap, a dimension resource, around every item of a list.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;

    public ItemOffsetDecoration(Context context, @DimenRes int offsetId) {
        // The dimension is converted to whole pixels once, when the decoration is built.
        offset = context.getResources().getDimensionPixelSize(offsetId);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adjacent items each add their own gap, so an 8px offset gives 16px between items and 8px
        // at the outer edges.
        outRect.set(offset, offset, offset, offset);
    }
}
