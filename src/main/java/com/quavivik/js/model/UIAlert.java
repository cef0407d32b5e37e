package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of ui_alert: the message and the title of its one button.
 */
public class UIAlert implements BaseJSModelData {
    private String title;

    private String message;

    private String buttonTitle;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }
}
