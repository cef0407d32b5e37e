package app.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.memory.BasePool;

@TargetApi(21)
@PoolMarker
public class BitmapPool2 extends BasePool<Bitmap> {
    
    public BitmapPool2(PoolBackend backend, BitmapPool2PolicyProvider policyProvider, BitmapPool2StatsProvider statsProvider) {
        super(backend, policyProvider, statsProvider);
        ॱ();
    }
    
    /**
     * 按 RGB_565（每像素 2 字节）创建宽为 1、总大小不小于 size 的 Bitmap
     */
    @java.lang.Override()
    protected Bitmap alloc(int size) {
        // For size 7 this asks for a 1x4 bitmap of 8 bytes. Even sizes match exactly.
        return Bitmap.createBitmap(1, (int) Math.ceil(size / 2.0), Bitmap.Config.RGB_565);
    }
    
    @java.lang.Override()
    protected void free(Bitmap value) {
        ArgumentChecks.checkNotNull(value);
        // After recycle the bitmap's pixels are gone, so it must not be handed out again.
        value.recycle();
    }
    
    @java.lang.Override()
    protected int ˊ(int requestSize) {
        return requestSize;
    }
    
    @java.lang.Override()
    protected int getBucketedSizeForValue(Bitmap value) {
        ArgumentChecks.checkNotNull(value);
        // Uses the allocated bytes, which can exceed the current pixel count after
        // reconfiguration.
        return value.getAllocationByteCount();
    }
    
    @java.lang.Override()
    protected int ॱ(int requestSize) {
        return requestSize;
    }
    
    /**
     * 图片已被 recycle 或不可修改时不能复用，返回false
     */
    @java.lang.Override()
    protected boolean isReusable(Bitmap value) {
        ArgumentChecks.checkNotNull(value);
        return !value.isRecycled() && value.isMutable();
    }
}
