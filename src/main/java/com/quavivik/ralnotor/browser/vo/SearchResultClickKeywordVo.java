package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's notice that a search keyword was clicked.
 */
public class SearchResultClickKeywordVo implements BaseJSModelData {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
