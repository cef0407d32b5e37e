package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_download: the file's address and the name to save it under.
 */
public class FileDownloadData implements BaseJSModelData {
    private String url;

    private String fileName;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

}
