package com.quavivik.ocs.player.djinni;

/**
 * Kind of a lesson page: a plain page, a question, the summary, or a page opened from another.
 * Enum of the lesson engine's data.
 */
public enum PageType {
    NORMAL,
    QUESTION,
    SUMMARY,
    EXTEND,
    ;
}
