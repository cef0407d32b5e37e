package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of ui_toast: the text to show.
 */
public class UIToast implements BaseJSModelData {
    private String message;

    public String getMessage() {
        return message;
    }

}
