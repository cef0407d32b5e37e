/*
 * Bitmap step contract: transform makes a closeable bitmap reference from a source via the
 * factory; getKey and nullable getConfig identify the step.
 */
package app.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import android.support.annotation.Nullable;

import android.graphics.Bitmap;


public interface BitmapProcessor {
    CloseableReference<Bitmap> transform(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory);
    String getKey();
    @Nullable
    CacheKey getConfig();
}
