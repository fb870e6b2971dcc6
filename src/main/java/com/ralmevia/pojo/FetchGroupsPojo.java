package com.ralmevia.pojo;

/**
 * Body of wall/fetchGroupsData: the groups of one user.
 */
public class FetchGroupsPojo {
    String dbname;
    String key;
    String user_id;

    public FetchGroupsPojo(String dbname, String key, String user_id) {
        this.dbname = dbname;
        this.key = key;
        this.user_id = user_id;
    }
}
