/*
 * Event that carries a ContentInfo with one of three codes: open, close or refresh. Listeners can
 * tell from it which content changed and how.
 */
package com.quavivik.ralnotor.module.tgroup.live.model;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;

import app.core.KeepModel;
import app.core.Event;

@KeepModel
public class ContentEvent extends Event {

    /**
     * Codes 1 to 3 also appear in other event classes, so listeners must check the class before
     * the code.
     */
    public static final int CONTENT_OPEN = 1;
    public static final int CONTENT_CLOSE = 2;
    public static final int CONTENT_REFRESH = 3;

    ContentInfo contentInfo;

    public ContentEvent(int code, ContentInfo contentInfo) {
        super(code);
        this.contentInfo = contentInfo;
    }

    public ContentInfo getContentInfo(){
        return contentInfo;
    }
}
