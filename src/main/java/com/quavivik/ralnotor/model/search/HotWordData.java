package com.quavivik.ralnotor.model.search;

import java.io.Serializable;
import java.util.List;

/**
 * The hot words that the server offers the search screens.
 */
public class HotWordData implements Serializable {
    private List<HotWordInfo> hotWords;

    public List<HotWordInfo> getHotWords() {
        return hotWords;
    }
}
