/*
 * Keeps at most one idle bitmap for reuse, with every public method locking the pool. createBitmap
 * hands over the idle bitmap when it is at least as large as requested. releaseBitmap keeps one of
 * the two candidates and recycles the other.
 */
package com.quavivik.ralnotor.whiteboard.extra;

import android.graphics.Bitmap;
import android.util.Log;

public class RecycleBitmapPool implements BitmapPool{
    private BitmapWrapper wrapper = null;

    @Override
    public BitmapWrapper createBitmap(int w, int h) {
        BitmapWrapper wrapper = null;

        synchronized (this) {
            if (this.wrapper != null) {
                // A smaller idle bitmap stays cached and a new ARGB_4444 bitmap of the exact size
                // is made instead, so a handed-out bitmap may be larger than asked for.
                if (this.wrapper.w >= w && this.wrapper.h >= h) {
                    Log.d("cc_wb",  "=====>hit reuse bitmap!!!" + this.wrapper.toString());
                    wrapper = this.wrapper;
                    this.wrapper = null;
                }
            }

            if (wrapper == null) {
                wrapper = new BitmapWrapper(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444), w, h);
                Log.d("cc_wb_bitmap", "RecycleBitmapPool create bitmap w:" + w + " h:" + h);
            }
        }

        return wrapper;
    }

    @Override
    public void releaseBitmap(BitmapWrapper wrapper) {
        synchronized (this) {
            if (this.wrapper != null) {
                BitmapWrapper keep = null;
                BitmapWrapper recycle = null;

                // Given a stored 800 x 600 and a released 1024 x 500, the stored one is not at
                // least as large in both dimensions. The released one is therefore kept and the
                // 800 x 600 bitmap is recycled.
                if (this.wrapper.w >= wrapper.w && this.wrapper.h >= wrapper.h) {
                    keep = this.wrapper;
                    recycle = wrapper;
                } else {
                    keep = wrapper;
                    recycle = this.wrapper;
                }

                this.wrapper = keep;
                recycleBitmap(recycle);
            } else {
                this.wrapper = wrapper;
            }
        }
    }

    @Override
    public void clear() {
        synchronized (this) {
            recycleBitmap(wrapper);
            wrapper = null;
        }
    }

    private void recycleBitmap(BitmapWrapper wrapper) {
        if (wrapper != null) {
            if (wrapper.bitmap != null && !wrapper.bitmap.isRecycled()) {
                wrapper.bitmap.recycle();
                Log.d("cc_wb_bitmap", "RecycleBitmapPool bitmap recycle!!!" + wrapper.toString());
            }

            // Nulling the field leaves the wrapper without a bitmap, whether or not it had already
            // been recycled.
            wrapper.bitmap = null;
        }
    }
}
