/*
 * Checked exception that carries only an optional, possibly null message.
 */
package com.quavivik.hsinterface.common.imageloader;

import android.support.annotation.Nullable;


public final class HJImageLoaderError extends Exception {
    public HJImageLoaderError(@Nullable String exceptionMessage) {
        super(exceptionMessage);
    }
}
