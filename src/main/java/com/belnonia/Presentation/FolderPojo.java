/*
 * Plain value holder pairing a folder's id with its display name; the folder screen builds one per
 * server row and passes its id onward when tapped.
 */
package com.belnonia.Presentation;

public class FolderPojo {
    String FolderId,FolderName;

    public FolderPojo(String folderId, String folderName) {
        FolderId = folderId;
        FolderName = folderName;
    }

    public String getFolderId() {
        return FolderId;
    }

    public void setFolderId(String folderId) {
        FolderId = folderId;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }
}
