package com.quavivik.js.intruder;

/**
 * What a file upload from a page needs from the app: the user's token and the upload app key.
 */
public interface UploadHandler {
    String getUserToken();

    String getUploadAppKey();
}
