/*
 * Holds one row of the group list. GroupListAdapter picks the row layout from viewType, and for a
 * group row it builds the status text from isJoined and unreadCount and the mute icon from muted.
 */
package com.ralmevia.pojo;

/**
 * One row of the group list: a section header (viewType 0), a group (1) or a "no groups" line (2).
 * isJoined holds the user's status in the group: "Accepted", "Pending" or "0".
 */
public class GroupPoJo {
    /**
     * The text shown on every row type: the group's name for a group row, and the display text for
     * a header or "no groups" row.
     */
    String groupName;
    int groupId;
    boolean muted;
    String isJoined;
    /**
     * Stored by the constructor; nothing in this class reads it back.
     */
    boolean selected;
    int viewType;
    public String privacy;
    int unreadCount;
    int membersCount;

    public GroupPoJo(String groupName, int groupId, boolean muted, String isJoined, boolean selected, int viewType, String privacy, int unreadCount, int membersCount) {
        this.groupName = groupName;
        this.groupId = groupId;
        this.muted = muted;
        this.isJoined = isJoined;
        this.selected = selected;
        this.viewType = viewType;
        this.privacy = privacy;
        this.unreadCount = unreadCount;
        this.membersCount = membersCount;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getIsJoined() {
        return isJoined;
    }

    public String getPrivacy() {
        return privacy;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Lets a listener record a mute toggle on the item itself; GroupListAdapter reads isMuted
     * again to pick the icon and to compute the next requested state.
     */
    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getViewType() {
        return viewType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Changing this only shows after the adapter rebinds the row; "unread" text appears only when
     * the value is above 0.
     */
    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getMembersCount() {
        return membersCount;
    }
}
