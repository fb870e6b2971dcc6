package com.ralmevia.pojo;

/**
 * The post a file is uploaded for (Chatrepo.uploadFile); the upload sends the file alone.
 */
public class CreatPostMutipart {
}
