/*
 * Shows the group list from one shared list of GroupPoJo. getItemViewType picks the layout from
 * each item's viewType. Group rows get a name, a status text built from join status and unread
 * count, and a mute icon. Taps and mute taps go to the listener, which owns any change to the
 * items.
 */
package com.ralmevia.walladapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonia.R;
import com.ralmevia.pojo.GroupPoJo;

import java.util.List;

/**
 * The group list: section headers, groups (name, join status or unread count, mute switch) and
 * "no groups" lines, by GroupPoJo.getViewType().
 */
public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used only to read string resources for status texts.
     */
    private final Activity activity;
    /**
     * The caller's list is kept by reference, so the caller's changes show once the adapter is
     * notified.
     */
    private final List<GroupPoJo> groups;
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(GroupPoJo groupPoJo, int position);

        void onMuteClick(GroupPoJo groupPoJo, int position, boolean ismuteChecked);
    }

    public GroupListAdapter(Activity activity, List<GroupPoJo> groups, OnItemClickListener listener) {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return groups.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 gets a GroupRow; type 0 gets the header layout, and any other value gets the "no
        // groups" layout.
        if (viewType == 1) {
            return new GroupRow(inflater.inflate(R.layout.group_row, parent, false));
        }
        // RecyclerView.ViewHolder is abstract, hence the empty subclass; bind casts these roots to
        // TextView, so both layouts must have a TextView root.
        return new RecyclerView.ViewHolder(inflater.inflate(viewType == 0 ? R.layout.group_header_row : R.layout.group_empty_row, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupPoJo group = groups.get(position);
        // Header and "no groups" rows only show the item's name text.
        if (!(holder instanceof GroupRow)) {
            ((TextView) holder.itemView).setText(group.getGroupName());
            return;
        }
        GroupRow row = (GroupRow) holder;
        row.name.setText(group.getGroupName());
        // "Accepted" (any case) shows the unread count when it is above 0, or blank text, and
        // reveals mute. "Pending" shows the pending text; any other value, such as "0", shows
        // join-now. Both of these hide mute. getIsJoined() must not be null.
        if (group.getIsJoined().equalsIgnoreCase("Accepted")) {
            row.status.setText(group.getUnreadCount() > 0 ? activity.getString(R.string.unread_posts, group.getUnreadCount()) : "");
            row.mute.setVisibility(View.VISIBLE);
        } else {
            row.status.setText(group.getIsJoined().equalsIgnoreCase("Pending") ? activity.getString(R.string.request_pending) : activity.getString(R.string.join_now));
            row.mute.setVisibility(View.GONE);
        }
        // The icon follows muted even while hidden, so it is right once the row shows it.
        row.mute.setImageResource(group.isMuted() ? R.drawable.ic_muted : R.drawable.ic_unmuted);
        // The position is read when the tap happens, not at bind, so a row that has moved since
        // binding reports its current item.
        row.itemView.setOnClickListener(v -> listener.onItemClick(groups.get(row.getAbsoluteAdapterPosition()), row.getAbsoluteAdapterPosition()));
        // Sends the opposite of the current state: a muted group sends false. The adapter does not
        // change the item; the listener must call setMuted and refresh for the icon to flip.
        row.mute.setOnClickListener(v -> listener.onMuteClick(groups.get(row.getAbsoluteAdapterPosition()), row.getAbsoluteAdapterPosition(),
                !groups.get(row.getAbsoluteAdapterPosition()).isMuted()));
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    static class GroupRow extends RecyclerView.ViewHolder {
        final TextView name, status;
        final ImageView mute;

        GroupRow(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.group_name);
            status = itemView.findViewById(R.id.group_status);
            mute = itemView.findViewById(R.id.group_mute);
        }
    }
}
