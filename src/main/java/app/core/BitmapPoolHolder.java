/*
 * Holds a single public, mutable reference to a recycling bitmap pool.
 */
package app.core;

import com.quavivik.ralnotor.whiteboard.extra.RecycleBitmapPool;

public class BitmapPoolHolder {
    public RecycleBitmapPool bitmapPool;
}
