package com.quavivik.js.model;

import java.util.ArrayList;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of file_previewImage: the images to page through and the one shown first.
 */
public class FilePreviewImageData implements BaseJSModelData {
    private String currentUrl;

    private ArrayList<String> urls;

    public String getCurrentUrl() {
        return currentUrl;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

}
