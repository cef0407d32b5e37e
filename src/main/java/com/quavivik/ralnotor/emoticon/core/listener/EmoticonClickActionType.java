package com.quavivik.ralnotor.emoticon.core.listener;

/**
 * What a tap in the emoticon panel asks for: an image emoticon, a text emoticon, a sticker, the
 * delete key or the settings entry.
 */
public enum EmoticonClickActionType {
    EMOTICON, EMOTICON_TEXT, STICKER, DELETE, SETTING
}
