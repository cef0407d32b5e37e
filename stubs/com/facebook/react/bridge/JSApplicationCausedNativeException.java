// Stand-in for React Native (an engine, not rebuilt): the error of native code that a script's wrong call caused.
package com.facebook.react.bridge;

public class JSApplicationCausedNativeException extends RuntimeException {
    public JSApplicationCausedNativeException(String detailMessage) {
        super(detailMessage);
    }
}
