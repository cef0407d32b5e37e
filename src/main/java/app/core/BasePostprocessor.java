package app.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;

import android.support.annotation.Nullable;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.facebook.imagepipeline.nativecode.Bitmaps;


/**
 * The base postprocessor copies the source into a new bitmap of the same size, then calls
 * onPostprocessed() on it.
 */
public abstract class BasePostprocessor implements BitmapProcessor {
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    @Override
    public String getKey() {
        return "Unknown postprocessor";
    }

    /**
     * 应用于源bitmap的后处理，以生成新的bitmap。
     * 调用方获取返回引用的所有权。新生成的位图的宽度和高度与源位图相同。
     *
     * @param sourceBitmap 源bitmap
     * @param bitmapFactory the factory used to create the destination bitmap
     * @return 对新生成位图的引用
     */
    @Override
    public CloseableReference<Bitmap> transform(Bitmap sourceBitmap, PlatformBitmapFactory bitmapFactory) {
        // Bitmap.getConfig() can return null. In that case the destination falls back to
        // ARGB_8888.
        Bitmap.Config sourceBitmapConfig = sourceBitmap.getConfig();
        CloseableReference<Bitmap> destBitmapRef = bitmapFactory.createBitmap(
                sourceBitmap.getWidth(),
                sourceBitmap.getHeight(),
                (sourceBitmapConfig != null) ? sourceBitmapConfig : DEFAULT_BITMAP_CONFIG);
        // The finally block runs closeSafely on destBitmapRef on both the normal and the exception
        // path, so the return value is produced before that call.
        try {
            doPostprocess(destBitmapRef.get(), sourceBitmap);
            return CloseableReference.cloneOrNull(destBitmapRef);
        } finally {
            CloseableReference.closeSafely(destBitmapRef);
        }
    }

    /**
     * 执行后处理并使用后处理更新目标位图。
     * 目标bitmap与源bitmap的宽度和高度相同。
     * 子类应重写（如果需要）。
     *
     * @param destination destination bitmap
     * @param source source bitmap
     */
    public void doPostprocess(Bitmap destination, Bitmap source) {
        copyPixels(destination, source);
        onPostprocessed(destination);
    }

    /**
     * 在完成bitmap修改后调用。
     * 子类应重写（如果需要）。
     *
     * @param bitmap 更新的bitmap.
     */
    public void onPostprocessed(Bitmap bitmap) {
    }

    @Override
    public
    @Nullable
    CacheKey getConfig() {
        return null;
    }

    private static void copyPixels(Bitmap destination, Bitmap source) {
        Bitmap.Config sourceConfig = source.getConfig();
        // Matching configs copy pixels directly. Otherwise drawing through a Canvas converts to
        // the destination format.
        if (sourceConfig == destination.getConfig()) {
            Bitmaps.copyBitmap(destination, source);
        } else {
            new Canvas(destination).drawBitmap(source, 0, 0, null);
        }
    }
}
