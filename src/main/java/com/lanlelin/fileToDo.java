package com.lanlelin;

/** A file offered for download: its shown name and its address on the server. */
public class fileToDo {
    private final String name;
    private final String path;

    public fileToDo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
