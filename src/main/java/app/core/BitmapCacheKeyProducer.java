/*
 * Gives the request multiplexer a key for each image request context and clones the closeable
 * references it hands out. The key pairs the factory's cache key with the context's lowest
 * permitted request level.
 */
package app.core;

import android.util.Pair;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Closeable;

/**
 * Multiplexes requests using bitmap cache keys.
 */
public class BitmapCacheKeyProducer extends RequestMultiplexer {

    private final CacheKeyFactory mCacheKeyFactory;

    /**
     * @param cacheKeyFactory The cache key factory.
     * @param nextProducer the next producer
     */
    public BitmapCacheKeyProducer(
            CacheKeyFactory cacheKeyFactory,
            ApiCallback nextProducer) {
        super(nextProducer);
        mCacheKeyFactory = cacheKeyFactory;
    }
    /**
     * android.util.Pair compares both elements, so two contexts with equal cache keys but
     * different lowest permitted levels give unequal keys.
     */
    protected Pair<CacheKey, ImageRequest.RequestLevel> buildKeyAndLevel(ImageRequestContext context) {
        return Pair.create(
                mCacheKeyFactory.getCacheKey(context.getImageRequest(), context.getCallerContext()),
                context.getLowestPermittedRequestLevel());
    }

    @Override
    protected Object getKey(ImageRequestContext context) {
        return buildKeyAndLevel(context);
    }

    public CloseableReference<CloseableImage> cloneReference(CloseableReference<CloseableImage> reference) {
        return CloseableReference.cloneOf(reference);
    }

    /**
     * Casts to CloseableReference, so any other Closeable throws ClassCastException before
     * cloneReference runs.
     */
    @Override
    public Closeable cloneOrNull(Closeable closeable) {
        return cloneReference((CloseableReference) closeable);
    }
}
