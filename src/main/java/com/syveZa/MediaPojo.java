package com.syveZa;

/**
 * One media item of a folder offered for a custom presentation: its display name, its file name on
 * the media server, whether it is picked, its pick number (-1 when not picked) and its slide
 * position (0 when not placed).
 */
public class MediaPojo {
    String name;
    String image_name;
    boolean isSelected;
    int image_selection = -1;
    int position;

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
