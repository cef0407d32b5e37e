package com.quavivik.ocs.player.djinni;

/**
 * The summary control of a summary page.
 * Record of the lesson engine's data, filled when a lesson document is read.
 */
public final class SummaryControlElementInfo {

    /*package*/ final String title;

    public SummaryControlElementInfo(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
