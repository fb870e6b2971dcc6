/*
 * Carries one post from the repository to the wall screens: WallPostActivity binds its text,
 * counts and image grid, and BottomSheet receives it as a serialized extra and parses fileUrl
 * itself.
 */
package com.ralmevia.walladapters;

import com.ralmevia.pojo.ItemImage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One wall post: its text, time, author (posted_by, username, photo), group (posted_to), files
 * (file_array: the raw JSON text, file type and the images shown), likes, comments, flag and
 * views. Serializable so that a screen can hand it to the next one.
 */
public class chatAdapter implements Serializable {
    String message;
    String date;
    String fromId;
    String toid;
    String nameSender;
    /**
     * BottomSheet parses this text as a JSON array of objects, each holding a "file_path".
     */
    String fileUrl;
    String myImage;
    int postId;
    String fileType;
    /**
     * ItemImage is Serializable too, so the post can be serialized as a whole. An empty list hides
     * the post's image grid.
     */
    ArrayList<ItemImage> images;
    /**
     * Passed with imagesCount to PostAdapterAssymetricView when the grid is built.
     */
    int itemsCount;
    int imagesCount;
    int isLiked;
    String likeArray;
    int totalLikes;
    int commentsCount;
    int isFlag;
    String flagReason;
    int viewsCount;

    /**
     * Stores each argument as given; the images list is kept by reference, not copied.
     */
    public chatAdapter(String message, String date, String fromId, String toid, String nameSender, String fileUrl, String myImage,
                       int postId, String fileType, ArrayList<ItemImage> images, int itemsCount, int imagesCount, int isLiked,
                       String likeArray, int totalLikes, int commentsCount, int isFlag, String flagReason, int viewsCount) {
        this.message = message;
        this.date = date;
        this.fromId = fromId;
        this.toid = toid;
        this.nameSender = nameSender;
        this.fileUrl = fileUrl;
        this.myImage = myImage;
        this.postId = postId;
        this.fileType = fileType;
        this.images = images;
        this.itemsCount = itemsCount;
        this.imagesCount = imagesCount;
        this.isLiked = isLiked;
        this.likeArray = likeArray;
        this.totalLikes = totalLikes;
        this.commentsCount = commentsCount;
        this.isFlag = isFlag;
        this.flagReason = flagReason;
        this.viewsCount = viewsCount;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getFromId() {
        return fromId;
    }

    public String getToid() {
        return toid;
    }

    public String getNameSender() {
        return nameSender;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMyImage() {
        return myImage;
    }

    public int getPostId() {
        return postId;
    }

    public ArrayList<ItemImage> getImages() {
        return images;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public int getImagesCount() {
        return imagesCount;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public int getViewsCount() {
        return viewsCount;
    }
}
