package com.quavivik.widget.response;

/**
 * The widget service's answer to an open: status, message and the widget's manifest.
 */
public class WidgetResponse {
    private int status;

    private String message;

    private WidgetManifest data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public WidgetManifest getData() {
        return data;
    }
}
