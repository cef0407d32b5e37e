package com.quavivik.hsinterface.common.imageloader;

import app.core.Nullable3;

/**
 * Checked exception for image loading failures; the message may be null.
 */
public final class HJImageLoaderError extends Exception {
    public HJImageLoaderError(@Nullable3 String exceptionMessage) {
    }
}
