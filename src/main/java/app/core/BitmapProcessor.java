package app.core;

import android.support.annotation.Nullable;

import android.graphics.Bitmap;

import app.core.u148c;
import app.core.u5e3;

public interface BitmapProcessor {
    u5e3<Bitmap> transform(Bitmap sourceBitmap, BitmapFactory2 bitmapFactory);
    String getKey();
    /**
     * May return null, so callers must check the config first.
     */
    @Nullable
    u148c getConfig();
}
