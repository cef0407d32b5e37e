/*
 * Image pipeline postprocessor that blurs each decoded bitmap with a native iterative box blur. It
 * exposes a cache key built from its iteration count and radius, so results with different
 * settings are cached apart.
 */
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
  
  public BlurPostprocessor(int radius)
  {
    // Uses three iterations when only a radius is given.
    this(DEFAULT_ITERATIONS, radius);
  }
  
  public BlurPostprocessor(int iterations, int radius)
  {
    // Both values must be positive. Zero or a negative value throws IllegalArgumentException at
    // construction.
    Preconditions.checkArgument(iterations > 0);
    Preconditions.checkArgument(radius > 0);
    this.iterations = iterations;
    this.radius = radius;
  }
  
  @Override
  public CacheKey getConfig()
  {
    // Built lazily on first request and reused afterwards. For example, 3 iterations and radius 5
    // give the key "i3r5". The null Locale passed to String.format applies no localization.
    if (this.cacheKey == null) {
      this.cacheKey = new SimpleCacheKey(String.format(null, "i%dr%d", new Object[] { Integer.valueOf(this.iterations), Integer.valueOf(this.radius) }));
    }
    return this.cacheKey;
  }
  
  @Override
  public void onPostprocessed(Bitmap bitmap)
  {
    // Blurs the bitmap in place, with nothing returned.
    NativeBlurFilter.iterativeBoxBlur(bitmap, this.iterations, this.radius);
  }
}
