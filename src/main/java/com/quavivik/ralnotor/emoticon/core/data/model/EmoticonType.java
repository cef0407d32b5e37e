/*
 * Maps emoticon kinds to int codes and back, and any code other than 0 or 1 maps to UNKNOWN.
 */
package com.quavivik.ralnotor.emoticon.core.data.model;

public enum EmoticonType {
    UNKNOWN(-1), CODE(0), URL(1);

    private int value = -1;
    EmoticonType(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String); for example, 5 and -1 both give UNKNOWN.
     */
    public static EmoticonType valueOf(int value) {
        switch (value) {
            case -1:
                return UNKNOWN;
            case 0:
                return CODE;
            case 1:
                return URL;
            default:
                return UNKNOWN;
        }
    }

    public int value() {
        return value;
    }
}
