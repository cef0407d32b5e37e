/*
 * Pairs one whiteboard element's server-side id with its content string. It offers an empty
 * constructor and one taking both values, and reads and writes through plain accessors with no
 * checks.
 */
package com.quavivik.ralnotor.business.tgroup.whiteboard.object;

import android.support.annotation.Keep;


/**
 *Description: 白板元素
 */
@Keep
public class WBElementVo {
    /**
     * 此id是服务端的id
     */
    private int elementId;

    private String elementContent;

    /**
     * Leaves elementId at 0 and content at null until the setters run.
     */
    public WBElementVo() {
    }

    public WBElementVo(int elementId, String elementContent) {
        this.elementId = elementId;
        this.elementContent = elementContent;
    }

    public int getElementId() {
        return elementId;
    }

    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    public String getElementContent() {
        return elementContent;
    }

    public void setElementContent(String elementContent) {
        this.elementContent = elementContent;
    }
}
