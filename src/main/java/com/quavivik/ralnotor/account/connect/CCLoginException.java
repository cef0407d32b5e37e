package com.quavivik.ralnotor.account.connect;

import com.quavivik.ralnotor.common.rxjava.exception.RxException;

/**
 * A failed login to the chat server: its result code and message, and whether the failure arose on
 * this device (connection) rather than at the server.
 */
public class CCLoginException extends RxException {

    private final boolean local;

    public CCLoginException(boolean local, int result, String resultMsg) {
        super(result, resultMsg);
        this.local = local;
    }

    public boolean isLocal() {
        return local;
    }
}
