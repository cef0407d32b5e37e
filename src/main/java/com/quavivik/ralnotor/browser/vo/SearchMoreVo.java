package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to search for more results: the keyword and the kind of results.
 */
public class SearchMoreVo implements BaseJSModelData {
    private String keyword;
    private String type;

    public String getKeyword() {
        return keyword;
    }

    public String getType() {
        return type;
    }
}
