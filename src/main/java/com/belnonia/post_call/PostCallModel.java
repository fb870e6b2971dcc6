/*
 * Holds one post-call record with an id, a server id, a comment and an integer follow-up value,
 * each readable and writable. toString returns only the comment, so widgets that print objects
 * through toString show just that text.
 */
package com.belnonia.post_call;

public class PostCallModel {
    /**
     * The only constructor assigns all four fields, so these initial values are always replaced by
     * its arguments.
     */
    String id = "";
    String serverId = "";
    String comment = "";
    int followUpTemp = 0;

    public PostCallModel(String id, String serverId, String comment, int followUpTemp) {
        this.id = id;
        this.serverId = serverId;
        this.comment = comment;
        this.followUpTemp = followUpTemp;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getFollowUpTemp() {
        return followUpTemp;
    }

    public void setFollowUpTemp(int followUpTemp) {
        this.followUpTemp = followUpTemp;
    }

    @Override
    public String toString() {
        return  comment ;
    }
}
