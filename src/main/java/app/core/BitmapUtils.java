package app.core;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.Pools;
import android.util.Pair;

import com.facebook.common.internal.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.annotation.Nullable;

/**
 * Provides utilities for {@link android.graphics.Bitmap}s.
 *
 * <ul>
 * <li>keeping an object pool of byte arrays, so that some {@link android.graphics.BitmapFactory}
 * methods can pass these in to decode temporary storage.
 * </ul>
 */
public final class BitmapUtils
{
    /**
     * Caps how many buffers are kept for reuse. When the pool is full, a released buffer is
     * dropped rather than kept.
     */
    private static final int POOL_SIZE = 12;

    public static final float MAX_BITMAP_SIZE = 2048.0f;

    /**
     * Bytes per pixel definition for ALPHA_8.
     *
     * @see android.graphics.Bitmap.Config#ALPHA_8
     */
    public static final int BYTES_PER_PIXEL_ALPHA_8 = 1;

    /**
     * Bytes per pixel definition for RGB_565.
     *
     * @see android.graphics.Bitmap.Config#RGB_565
     */
    public static final int BYTES_PER_PIXEL_RGB_565 = 2;

    /**
     * Bytes per pixel definition for ARGB_4444.
     *
     * @see android.graphics.Bitmap.Config#ARGB_4444
     */
    public static final int BYTES_PER_PIXEL_ARGB_4444 = 2;

    /**
     * Bytes per pixel definition for ARGB_8888.
     *
     * @see android.graphics.Bitmap.Config#ARGB_8888
     */
    public static final int BYTES_PER_PIXEL_ARGB_8888 = 4;

    /**
     * Shared across threads. At 12 buffers of 16 KiB each, at most 192 KiB is retained.
     */
    private static final Pools.SynchronizedPool<ByteBuffer> BUFFER_POOL =
            new Pools.SynchronizedPool<>(POOL_SIZE);

    private static final int BUFFER_SIZE = 16 * 1024;


    /**
     * Returns the size of the allocated memory for this bitmap as follows:
     *
     * <ul>
     * <li>On {@link android.os.Build.VERSION_CODES#KITKAT_WATCH} and newer OSs, returns
     * {@link Bitmap#getAllocationByteCount()}</li>
     * <li>On {@link android.os.Build.VERSION_CODES#HONEYCOMB_MR1} and newer OSs, returns
     * {@link Bitmap#getByteCount()}</li>
     * <li>On older OSs, returns {@link Bitmap#getRowBytes()} * {@link Bitmap#getHeight()}</li>
     * </ul>
     */
    @SuppressLint("NewApi")
    public static int getBitmapByteCount(@Nullable Bitmap bitmap)
    {
        if (bitmap == null)
        {
            return 0;
        }
        // Greater than KITKAT means KITKAT_WATCH and later, matching the doc above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
        {
            try
            {
                return bitmap.getAllocationByteCount();
            } catch (NullPointerException e)
            {
                // Fall back to the older size calculations below.
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
        {
            return bitmap.getByteCount();
        }

        // Row stride times height, so any row padding is included.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Decode only the bounds from the provided byte[].
     *
     * @param image The image to calculate size for.
     * @return The width and height of the bitmap. <code>null</code> if it can't be read or has invalid
     * size.
     */
    @Nullable
    public static Pair<Integer, Integer> decodeBoundsFromBytes(byte[] image)
    {
        // The whole array is read as the image.
        return decodeBounds(new ByteArrayInputStream(image));
    }

    /**
     * Decode only the bounds from the provided InputStream
     *
     * @param is The InputStream to calculate size for.
     * @return The width and height of the bitmap. <code>null</code> if it can't be read or has invalid
     * size.
     */
    @Nullable
    public static Pair<Integer, Integer> decodeBounds(InputStream is)
    {
        Preconditions.checkNotNull(is);
        // An empty pool leads to a fresh allocation. That buffer is still released in finally, so
        // it joins the pool if there is room.
        ByteBuffer bytes = BUFFER_POOL.acquire();
        if (bytes == null)
        {
            bytes = ByteBuffer.allocate(BUFFER_SIZE);
        }

        final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Minimize memory allocation by just decoding bounds.
        bitmapOptions.inJustDecodeBounds = true;

        try
        {
            // Lets the decoder reuse the pooled array instead of allocating its own scratch space.
            bitmapOptions.inTempStorage = bytes.array();
            BitmapFactory.decodeStream(is, null, bitmapOptions);
            // BitmapFactory leaves -1 in outWidth/outHeight when the header cannot be decoded.
            if (bitmapOptions.outWidth == -1 || bitmapOptions.outHeight == -1)
            {
                // Decoding the bounds failed.
                return null;
            }
            return new Pair<>(bitmapOptions.outWidth, bitmapOptions.outHeight);
        } finally
        {
            BUFFER_POOL.release(bytes);
        }
    }

    /**
     * Returns the number of bytes per pixel for a given Bitmap config.
     *
     * @param config the Bitmap config
     * @return the number of bytes per pixel
     */
    public static int bytesPerPixel(Bitmap.Config config)
    {
        // Any other config, such as RGBA_F16 or HARDWARE, throws instead of guessing a size.
        switch (config)
        {
            case ALPHA_8:
                return BYTES_PER_PIXEL_ALPHA_8;
            case RGB_565:
                return BYTES_PER_PIXEL_RGB_565;
            case ARGB_4444:
                return BYTES_PER_PIXEL_ARGB_4444;
            case ARGB_8888:
                return BYTES_PER_PIXEL_ARGB_8888;
            default:
                throw new UnsupportedOperationException("The provided Bitmap.Config is not supported");
        }
    }

    /**
     * Returns the size of a Bitmap based on its dimensions and config.
     *
     * @param width  the Bitmap width
     * @param height the Bitmap height
     * @param config the Bitmap config
     * @return the size in bytes
     */
    public static int getBitmapSize(int width, int height, Bitmap.Config config)
    {
        // This is a plain int product. For example, 2048x2048 at ARGB_8888 gives 16,777,216 bytes.
        return width * height * bytesPerPixel(config);
    }

    /**
     * The drawable as a bitmap: a BitmapDrawable's own bitmap, otherwise the drawable drawn at its
     * intrinsic size (1 x 1 when it has none).
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
