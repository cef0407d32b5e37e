package app.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.internal.Preconditions;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.nativecode.NativeBlurFilter;

public class BlurPostprocessor
  extends BasePostprocessor
{
  private static final int DEFAULT_ITERATIONS = 3;
  private CacheKey cacheKey;
  private final int iterations;
  private final int radius;
  
  public BlurPostprocessor(int paramInt)
  {
    // Uses 3 iterations by default.
    this(3, paramInt);
  }
  
  /**
   * Both the iteration count and the radius must be positive.
   */
  public BlurPostprocessor(int paramInt1, int paramInt2)
  {
    Preconditions.checkArgument(paramInt1 > 0);
    Preconditions.checkArgument(paramInt2 > 0);
    this.iterations = paramInt1;
    this.radius = paramInt2;
  }
  
  @Override
  public CacheKey getConfig()
  {
    // Built lazily from both parameters. For example, 3 iterations with radius 5 gives "i3r5", so
    // blurs with different settings are cached apart.
    if (this.cacheKey == null) {
      this.cacheKey = new SimpleCacheKey(String.format(null, "i%dr%d", new Object[] { Integer.valueOf(this.iterations), Integer.valueOf(this.radius) }));
    }
    return this.cacheKey;
  }
  
  @Override
  public void onPostprocessed(Bitmap paramBitmap)
  {
    // Blurs the given bitmap in place.
    NativeBlurFilter.iterativeBoxBlur(paramBitmap, this.iterations, this.radius);
  }
}
