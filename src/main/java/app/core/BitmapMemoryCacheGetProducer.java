/*
 * Memory-cache read stage for decoded images: it passes the cache, key factory and next stage to
 * CacheGetProducer and overrides only two hooks.
 */
package app.core;

public class BitmapMemoryCacheGetProducer extends CacheGetProducer {

    public static final String TAG = "BitmapMemoryCacheGetProducer";

    public BitmapMemoryCacheGetProducer(MemoryCache<CacheKey, CloseableImage> memoryCache, CacheKeyFactory cacheKeyFactory, ApiCallback<CloseableReference<CloseableImage>> nextProducer) {
        super(memoryCache, cacheKeyFactory, nextProducer);
    }

    /**
     * Returns the consumer unwrapped, so results reach it with no extra step.
     */
    @Override
    protected LoadCallback<CloseableReference<CloseableImage>> wrapConsumer(LoadCallback<CloseableReference<CloseableImage>> consumer, CacheKey key) {
        // Bitmap不需要附加其它处理
        return consumer;
    }

    @Override
    protected String getProducerName() {
        return TAG;
    }
}
