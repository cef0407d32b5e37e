package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_uploadImage: the local id of a chosen image to upload.
 */
public class FileUploadImageData implements BaseJSModelData {
    private String localId;

    public String getLocalId() {
        return localId;
    }
}
