package com.quavivik.ralnotor.whiteboard.extra;

/**
 * Hands out the bitmaps that the whiteboard draws into and takes them back when a drawing
 * context lets them go.
 */
public interface BitmapPool {
    BitmapWrapper createBitmap(int w, int h);

    void releaseBitmap(BitmapWrapper wrapper);

    void clear();
}
