package com.quavivik.js.model;

/**
 * One action item that a page puts in the action bar: its text, its icon (a name the app knows or
 * an image address) and the page's callback that a tap calls.
 */
public class NavigatorInfo {
    private String title;

    private String icon;

    private String callback;

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getCallback() {
        return callback;
    }
}
