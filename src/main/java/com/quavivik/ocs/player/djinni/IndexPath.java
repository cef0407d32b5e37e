package com.quavivik.ocs.player.djinni;

/**
 * Where an element's data stands: its section and its index in the page's list of that kind.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class IndexPath {

    /*package*/ final int section;

    /*package*/ final int item;

    public IndexPath(int section, int item) {
        this.section = section;
        this.item = item;
    }

    public int getSection() {
        return section;
    }

    public int getItem() {
        return item;
    }
}
