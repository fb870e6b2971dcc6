package com.ralmevia.pojo;

/**
 * Body of the group calls. Its three forms: (dbname, post id, key) for a post's likes and views,
 * (dbname, key, group id) for a group's members, and (data, dbname, key) to join, where data is a
 * JSON array of {user_id, group_id, status, date_created}. Unset fields are left out of the JSON.
 */
public class JoingroupPojo {
    String dbname;
    String key;
    Integer post_id;
    Integer group_id;
    String data;

    public JoingroupPojo(String dbname, int post_id, String key) {
        this.dbname = dbname;
        this.post_id = post_id;
        this.key = key;
    }

    public JoingroupPojo(String dbname, String key, int group_id) {
        this.dbname = dbname;
        this.key = key;
        this.group_id = group_id;
    }

    public JoingroupPojo(String data, String dbname, String key) {
        this.data = data;
        this.dbname = dbname;
        this.key = key;
    }
}
