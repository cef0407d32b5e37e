package com.quavivik.js.model;

/**
 * One line of the web screen's debug log: the text, its kind and its level (0 for the page and the
 * web view, 1 for the JS bridge).
 */
public class HJWebViewLog {
    private final String mMessage;

    private final HJLogType mType;

    private final int mLevel;

    public HJWebViewLog(String message, HJLogType type, int level) {
        mMessage = message;
        mType = type;
        mLevel = level;
    }

    public String getMessage() {
        return mMessage;
    }

    public HJLogType getType() {
        return mType;
    }

    public int getLevel() {
        return mLevel;
    }

    @Override
    public String toString() {
        return "[" + mType + "] " + mMessage;
    }
}
