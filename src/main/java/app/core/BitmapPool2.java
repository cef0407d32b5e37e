/*
 * Pools RGB_565 bitmaps for Fresco's BasePool, with each byte size as its own bucket. Requests map
 * straight to byte sizes. A freed bitmap is filed under its allocation byte count. Only mutable
 * bitmaps that are not recycled go back into the pool.
 */
package app.core;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.memory.PoolParams;
import com.facebook.imagepipeline.memory.PoolStatsTracker;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.memory.BasePool;

import javax.annotation.concurrent.ThreadSafe;

@TargetApi(21)
@ThreadSafe
public class BitmapPool2 extends BasePool<Bitmap> {
    
    public BitmapPool2(MemoryTrimmableRegistry backend, PoolParams policyProvider, PoolStatsTracker statsProvider) {
        super(backend, policyProvider, statsProvider);
        // Runs the base pool's setup step once the super constructor has stored the registry,
        // params and tracker.
        initialize();
    }
    
    /**
     * 按 RGB_565（每像素 2 字节）创建宽为 1、总大小不小于 size 的 Bitmap
     */
    @java.lang.Override()
    protected Bitmap alloc(int size) {
        // The bitmap is one pixel wide at 2 bytes per pixel, so its height is size halved and
        // rounded up. For size 10 the height is 5, giving 10 bytes. For size 9 the height is
        // ceil(4.5) = 5, giving 10 bytes, one more than asked.
        return Bitmap.createBitmap(1, (int) Math.ceil(size / 2.0), Bitmap.Config.RGB_565);
    }
    
    @java.lang.Override()
    protected void free(Bitmap value) {
        Preconditions.checkNotNull(value);
        // Recycling releases the pixel memory, and isReusable rejects the bitmap from then on.
        value.recycle();
    }
    
    @java.lang.Override()
    protected int getBucketedSize(int requestSize) {
        return requestSize;
    }
    
    @java.lang.Override()
    protected int getBucketedSizeForValue(Bitmap value) {
        Preconditions.checkNotNull(value);
        // For an odd request this can be one byte larger than the requested size, as in the size-9
        // case above.
        return value.getAllocationByteCount();
    }
    
    @java.lang.Override()
    protected int getSizeInBytes(int requestSize) {
        return requestSize;
    }
    
    /**
     * 图片已被 recycle 或不可修改时不能复用，返回false
     */
    @java.lang.Override()
    protected boolean isReusable(Bitmap value) {
        Preconditions.checkNotNull(value);
        return !value.isRecycled() && value.isMutable();
    }
}
