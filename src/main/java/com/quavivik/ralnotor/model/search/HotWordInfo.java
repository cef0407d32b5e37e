package com.quavivik.ralnotor.model.search;

import java.io.Serializable;

/**
 * One hot word of the search screens: its text and, where it has one, the link that it opens
 * instead of a search.
 */
public class HotWordInfo implements Serializable {
    private String hotWord;
    private String link;

    public String getHotWord() {
        return hotWord;
    }

    public String getLink() {
        return link;
    }
}
