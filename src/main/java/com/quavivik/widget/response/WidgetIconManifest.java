package com.quavivik.widget.response;

/**
 * An icon of a widget: the address of its picture.
 */
public class WidgetIconManifest {
    private String url;

    public String getUrl() {
        return url;
    }
}
