package com.adapter;

/**
 * One tutorial video of mobileapp/appTutorialApi: its name and the address it opens.
 */
public class VideoPojo {
    String fileName;
    String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
