package com.lanlelin;

/**
 * One shared file: its display name, its path (relative to FileDownload_fragment.fileurl, or a
 * local path) and whether it may be downloaded or only viewed online.
 */
public class fileToDo {
    String name;
    String path;
    boolean fileDownloadable = true;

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

    public boolean isFileDownloadable() {
        return fileDownloadable;
    }

    public void setFileDownloadable(boolean fileDownloadable) {
        this.fileDownloadable = fileDownloadable;
    }
}
