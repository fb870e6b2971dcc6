package com.adapter;

/** One order status: its title, code and id; toString gives the title, as the status spinners show it. */
public class StatusPojo {

    private String title;
    private int code;
    private int id;

    public void setTitle(String title) { this.title = title; }
    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public void setId(int id) { this.id = id; }

    @Override
    public String toString() { return title; }
}
