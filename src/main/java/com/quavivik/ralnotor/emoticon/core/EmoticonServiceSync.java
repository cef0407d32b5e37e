package com.quavivik.ralnotor.emoticon.core;

/**
 * Outcome of a favorites sync with the server: the list changed, is the same, or the sync failed.
 */
public enum EmoticonServiceSync {
    CHANGE, SAME, ERROR
}
