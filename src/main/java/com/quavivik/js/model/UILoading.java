package com.quavivik.js.model;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of ui_loading: action "show" shows the loading dialog, anything else hides it.
 */
public class UILoading implements BaseJSModelData {
    private String action;

    public String getAction() {
        return action;
    }

}
