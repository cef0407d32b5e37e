package com.ralnotor.cross;

import android.support.annotation.Nullable;

/**
 * Handed the bytes that the native socket reads.
 */
public abstract class RawSocketReceiver {
    public abstract void onReceive(@Nullable byte[] data);
}
