package com.quavivik.ocs.player.djinni;

import java.util.ArrayList;

/**
 * A text element: its content, the page it opens, whether it scrolls, and the letters of each line.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class TxtElementInfo {

    /*package*/ final String content;

    /*package*/ final String extendPageId;

    /*package*/ final boolean isScroll;

    /*package*/ final ArrayList<Integer> lineLetterNumList;

    public TxtElementInfo(String content, String extendPageId, boolean isScroll, ArrayList<Integer> lineLetterNumList) {
        this.content = content;
        this.extendPageId = extendPageId;
        this.isScroll = isScroll;
        this.lineLetterNumList = lineLetterNumList;
    }

    public String getContent() {
        return content;
    }

    public String getExtendPageId() {
        return extendPageId;
    }

    public boolean getIsScroll() {
        return isScroll;
    }

    public ArrayList<Integer> getLineLetterNumList() {
        return lineLetterNumList;
    }
}
