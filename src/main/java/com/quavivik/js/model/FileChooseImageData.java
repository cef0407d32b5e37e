package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_chooseImage: how many pictures may be picked, and the page's callbacks.
 */
public class FileChooseImageData implements BaseJSModelData {
    private int maxPictureCount;

    private String successCallback;

    private String cancelCallback;

    private String failCallback;

    public int getMaxPictureCount() {
        return maxPictureCount;
    }

    public String getSuccessCallback() {
        return successCallback;
    }

    public String getCancelCallback() {
        return cancelCallback;
    }

    public String getFailCallback() {
        return failCallback;
    }

}
