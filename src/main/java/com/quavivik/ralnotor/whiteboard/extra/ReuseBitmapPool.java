/*
 * Caches up to limit idle bitmaps in a first-in list and reuses one only when its width and height
 * match the request exactly. Every public method locks the pool, and eviction or clear recycles
 * the bitmaps it drops.
 */
package com.quavivik.ralnotor.whiteboard.extra;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;

public class ReuseBitmapPool implements BitmapPool{
    private LinkedList<BitmapWrapper> mCache = new LinkedList<>();
    /**
     * Defaults to 1, and the constructor keeps that default for zero or negative values.
     */
    protected int limit = 1;

    public ReuseBitmapPool(int limit) {
        if (limit > 0) {
            this.limit = limit;
        }
    }

    @Override
    public BitmapWrapper createBitmap(int w, int h) {
        synchronized (this) {
            BitmapWrapper wrapper = popData(w, h);
            if (wrapper == null) {
                wrapper = makeBitmapWrapper(w, h);
                Log.d("cc_wb_bitmap", "create bitmap w:" + w + " h:" + h);
            }
            return wrapper;
        }
    }

    @Override
    public void releaseBitmap(BitmapWrapper data) {
        synchronized (this) {
            pushData(data);
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            Iterator<BitmapWrapper> iterator = mCache.iterator();
            while (iterator.hasNext()) {
                recycleBitmap(iterator.next());
                iterator.remove();
            }
        }
    }

    private BitmapWrapper popData(int w, int h) {
        Iterator<BitmapWrapper> iterator = mCache.iterator();
        // Scans oldest first and removes the first bitmap that accept allows.
        while (iterator.hasNext()) {
            BitmapWrapper item = iterator.next();
            if (accept(item, w, h)) {
                iterator.remove();
                Log.d("cc_wb",  "=====>hit reuse bitmap!!!");
                return item;
            }
        }
        return null;
    }

    private void pushData(BitmapWrapper wrapper) {
        // Evicts from the head until there is room: with limit 2 holding [A, B], releasing C
        // recycles A and leaves [B, C].
        while (mCache.size() >= limit) {
            BitmapWrapper old = mCache.pollFirst();
            recycleBitmap(old);
        }

        mCache.add(wrapper);
    }

    protected boolean accept(BitmapWrapper item, int w, int h) {
        // Exact match only, so an 800 x 600 bitmap is not reused for a 640 x 480 request;
        // subclasses can override this test.
        return item.w == w && item.h == h;
    }

    protected void recycleBitmap(BitmapWrapper wrapper) {
        if (wrapper != null) {
            if (wrapper.bitmap != null && !wrapper.bitmap.isRecycled()) {
                wrapper.bitmap.recycle();
                Log.d("cc_wb_bitmap", "ReuseBitmapPool bitmap recycle!!!" + wrapper.toString());
            }

            wrapper.bitmap = null;
        }
    }

    protected BitmapWrapper makeBitmapWrapper(int w, int h) {
        // ARGB_4444 uses two bytes per pixel.
        return new BitmapWrapper(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444), w, h);
    }


}
