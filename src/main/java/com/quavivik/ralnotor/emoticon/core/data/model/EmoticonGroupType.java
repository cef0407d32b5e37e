/*
 * Maps group kinds to int codes and back; valueOf(int) returns STICKER for any code it does not
 * list, so UNKNOWN comes back only for -1.
 */
package com.quavivik.ralnotor.emoticon.core.data.model;

public enum EmoticonGroupType {
    UNKNOWN(-1), STICKER(0), EMOTICON(1), EMOTICON_TEXT(2);

    private int value = -1;
    EmoticonGroupType(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String); for example, 7 gives STICKER.
     */
    public static EmoticonGroupType valueOf(int value) {
        switch (value) {
            case -1:
                return UNKNOWN;
            case 0:
                return STICKER;
            case 1:
                return EMOTICON;
            case 2:
                return EMOTICON_TEXT;
            default:
                return STICKER;
        }
    }

    public int value() {
        return value;
    }
}
