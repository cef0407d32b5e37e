package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's notice whether a search found anything.
 */
public class SearchResultVo implements BaseJSModelData {
    private boolean has_result;

    public boolean isHas_result() {
        return has_result;
    }
}
