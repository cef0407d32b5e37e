package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of ui_confirm: the message and the titles of its two buttons.
 */
public class UIConfirm implements BaseJSModelData {
    private String title;

    private String message;

    private String positiveButtonTitle;

    private String negativeButtonTitle;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getPositiveButtonTitle() {
        return positiveButtonTitle;
    }

    public String getNegativeButtonTitle() {
        return negativeButtonTitle;
    }
}
