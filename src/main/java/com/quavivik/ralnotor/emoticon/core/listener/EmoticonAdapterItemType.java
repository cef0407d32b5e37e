package com.quavivik.ralnotor.emoticon.core.listener;

/**
 * Kind of a cell of an emoticon page: an emoticon, the delete key or the settings entry.
 */
public enum EmoticonAdapterItemType {
    EMOTICON, DELETE, SETTING
}
