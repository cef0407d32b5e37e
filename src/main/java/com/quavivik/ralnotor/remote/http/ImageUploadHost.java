package com.quavivik.ralnotor.remote.http;

/**
 * Where an image is uploaded to: each kind of upload has its own path on the upload server.
 */
public enum ImageUploadHost {
    CHAT("/upload/chat/image");

    private final String path;

    ImageUploadHost(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
