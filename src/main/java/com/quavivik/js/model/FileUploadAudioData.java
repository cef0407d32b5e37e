package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_uploadAudio: the local id of a recording to upload.
 */
public class FileUploadAudioData implements BaseJSModelData {
    private String localId;

    public String getLocalId() {
        return localId;
    }
}
