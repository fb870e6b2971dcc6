package com.ralmevia.pojo;

/**
 * Body of wall/fetchGroupPostsData: the posts of one group as seen by one user.
 */
public class FetchPostPojo {
    String dbname;
    String key;
    int group_id;
    String user_id;

    public FetchPostPojo(String dbname, String key, int group_id, String user_id) {
        this.dbname = dbname;
        this.key = key;
        this.group_id = group_id;
        this.user_id = user_id;
    }
}
