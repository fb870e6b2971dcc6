package com.adapter;

/**
 * One campaign tag of a visit: its name, server id and whether it is ticked (1) or not (0) in the
 * campaign picker of VisitDetailFragment_new.
 */
public class mod {
    private String name;
    private int id;
    private int isChecked;

    public mod(String name, int id, int isChecked) {
        this.name = name;
        this.id = id;
        this.isChecked = isChecked;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
