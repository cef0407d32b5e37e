package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of navigator_setTitle: the title that the page sets.
 */
public class NavigatorTitle implements BaseJSModelData {
    private String title;

    public String getTitle() {
        return title;
    }
}
