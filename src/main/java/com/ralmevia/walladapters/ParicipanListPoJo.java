package com.ralmevia.walladapters;

/**
 * One person of a group's members, or of a post's likes or views.
 */
public class ParicipanListPoJo {
    String name;
    int id;
    String photo;

    public ParicipanListPoJo(String name, int id, String photo) {
        this.name = name;
        this.id = id;
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }
}
