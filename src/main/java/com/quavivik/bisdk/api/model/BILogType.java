/*
 * Gives each log type an integer code and maps codes back, with to() falling back to EVENT for any
 * unknown value.
 */
package com.quavivik.bisdk.api.model;

public enum BILogType {
    CLIENT(7),
    EVENT(3),
    ACTIVITY(2),
    ERROR(4),
    UPLOAD_FILE(0);

    BILogType(int logType) {
        mLogType = logType;
    }

    int mLogType;

    public int getValue() {
        return mLogType;
    }

    /**
     * For example, to(4) returns ERROR, while to(1) or to(-1) matches no case and returns EVENT.
     */
    public static BILogType to(int value) {
        switch (value) {
            case 7:
                return CLIENT;
            case 4:
                return ERROR;
            case 3:
                return EVENT;
            case 2:
                return ACTIVITY;
            case 0:
                return UPLOAD_FILE;
        }
        return EVENT;
    }
}
