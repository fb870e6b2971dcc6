package com.syveZa;

/**
 * One media item of a folder offered for a custom presentation: its display name, its file name on
 * the media server, whether it is picked, its pick number (-1 when not picked) and its slide
 * position (0 when not placed); media_id and media_type are what a saved slide keeps.
 */
public class MediaPojo {
    String media_id;
    String name;
    String image_name;
    String media_type;
    boolean isSelected;
    int image_selection = -1;
    int position;

    public MediaPojo(String media_id, String name, String image_name, String media_type) {
        this.media_id = media_id;
        this.name = name;
        this.image_name = image_name;
        this.media_type = media_type;
    }

    public String getName() {
        return name;
    }

    public String getImage_name() {
        return image_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getImage_selection() {
        return image_selection;
    }

    public void setImage_selection(int image_selection) {
        this.image_selection = image_selection;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
