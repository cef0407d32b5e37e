package com.quavivik.ralnotor.model.business;

import java.io.Serializable;

/**
 * One stored file of an upload, by the URL it is served from.
 */
public class UploadFileItemInfoVo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
