/*
 * Adapts a list of campaign tags to grid cells, inflating campaign_tag_item when no recycled cell
 * is offered and filling it with the tag's name.
 */
package com.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnonia.R;

import java.util.ArrayList;

/**
 * Grid of a visit's campaign tags (VisitDetailFragment_new): one cell per tag, showing its name.
 */
public class GridView_Visit_campaigntag extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<mod> tags;

    public GridView_Visit_campaigntag(Activity activity, ArrayList<mod> tags) {
        this.activity = activity;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty grid instead of failing.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the tag's own getId value, not its position.
        return tags.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and only its name text is reset.
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.campaign_tag_item, parent, false);
        ((TextView) view.findViewById(R.id.campaign_name)).setText(tags.get(position).getName());
        return view;
    }
}
