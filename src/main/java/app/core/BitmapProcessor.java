package app.core;

import android.graphics.Bitmap;

import app.core.u148c;
import app.core.u5e3;

public interface BitmapProcessor {
    u5e3<Bitmap> transform(Bitmap sourceBitmap, BitmapFactory2 bitmapFactory);
    String getKey();
    /**
     * May return null, so callers must check the config first.
     */
    @Nullable2
    u148c getConfig();
}
