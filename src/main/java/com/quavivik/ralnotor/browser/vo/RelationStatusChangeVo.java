package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's notice that the relation with a user changed: the user and the new relation status.
 */
public class RelationStatusChangeVo implements BaseJSModelData {
    private int userId;
    private int relationStatus;

    public int getUserId() {
        return userId;
    }

    public int getRelationStatus() {
        return relationStatus;
    }
}
