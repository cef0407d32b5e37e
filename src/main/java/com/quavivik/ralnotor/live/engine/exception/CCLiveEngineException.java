/*
 * A checked exception carrying an int error code; only the code constructor sets the code, so the
 * message-only constructor reports 0.
 */
package com.quavivik.ralnotor.live.engine.exception;

public class CCLiveEngineException extends Exception {
    private int errorCode;

    public CCLiveEngineException(String msg) {
        super(msg);
    }

    public CCLiveEngineException(int code) {
        this("CCLiveEngine error code: " + code);
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
