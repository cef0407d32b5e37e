package com.quavivik.ralnotor.whiteboard.extra;

/**
 * Caches up to limit bitmaps like ReuseBitmapPool, but hands out any cached bitmap at least as large
 * as the one asked for, as RecycleBitmapPool does.
 */
public class OffsetRecycleBitmapPool extends ReuseBitmapPool {

    public OffsetRecycleBitmapPool(int limit) {
        super(limit);
    }

    @Override
    protected boolean accept(BitmapWrapper item, int w, int h) {
        return item.w >= w && item.h >= h;
    }
}
