package com.quavivik.pushsdk;

/**
 * A push SDK call made with arguments it cannot use.
 */
public class PushSdkProviderException extends RuntimeException {

    public PushSdkProviderException(String message) {
        super(message);
    }
}
