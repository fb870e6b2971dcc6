package com.belnonia;

import androidx.annotation.NonNull;

/**
 * One mode of travel: server id and name. toString returns the name, which is what the mode spinner shows.
 */
public class ModePojo {

    private int mode_id;
    private String mode_name;

    public ModePojo() {
    }

    public int getMode_id() {
        return mode_id;
    }

    public void setMode_id(int mode_id) {
        this.mode_id = mode_id;
    }

    public String getMode_name() {
        return mode_name;
    }

    public void setMode_name(String mode_name) {
        this.mode_name = mode_name;
    }

    @NonNull
    @Override
    public String toString() {
        return mode_name;
    }
}
