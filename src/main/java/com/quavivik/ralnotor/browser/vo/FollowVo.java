package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's notice that the follow relation with a user changed.
 */
public class FollowVo implements BaseJSModelData {
    private int userId;
    private int relationship;

    public int getUserId() {
        return userId;
    }

    public int getRelationship() {
        return relationship;
    }
}
