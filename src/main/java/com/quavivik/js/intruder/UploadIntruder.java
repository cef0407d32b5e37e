package com.quavivik.js.intruder;

/**
 * Holds the app's UploadHandler for the JS bridge's uploads.
 */
public class UploadIntruder {
    private static final UploadIntruder INSTANCE = new UploadIntruder();

    private UploadHandler mUploadHandler;

    public static UploadIntruder getInstance() {
        return INSTANCE;
    }

    public void setUploadHandler(UploadHandler uploadHandler) {
        mUploadHandler = uploadHandler;
    }

    public UploadHandler getUploadHandler() {
        return mUploadHandler;
    }
}
