package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a user's favorites.
 */
public class EnterFavoriteVo implements BaseJSModelData {
    private int userId;

    public int getUserId() {
        return userId;
    }
}
