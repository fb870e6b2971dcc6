package com.adapter;

/**
 * A beat in the beat picker of Beat_list (BeatRec): its id, name, client ids and city, and whether
 * it is ticked (1) or not (0).
 */
public class BeatModel {
    private final String beat_id, beat_name, client_id, city;
    private int is_checked;

    public BeatModel(String beat_id, String beat_name, String client_id, String city, int is_checked) {
        this.beat_id = beat_id;
        this.beat_name = beat_name;
        this.client_id = client_id;
        this.city = city;
        this.is_checked = is_checked;
    }

    public String getBeat_id() {
        return beat_id;
    }

    public String getBeat_name() {
        return beat_name;
    }

    public String getClient_id() {
        return client_id;
    }

    public String getCity() {
        return city;
    }

    public int getIs_checked() {
        return is_checked;
    }

    public void setIs_checked(int is_checked) {
        this.is_checked = is_checked;
    }
}
