package com.quavivik.ralnotor.http.rxjava.functions;

/**
 * Thrown when a server reply is missing or reports failure; carries the reply's error code.
 */
public class RemoteResultException extends Exception {

    private final int errorCode;

    public RemoteResultException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
