/*
 * Forms one stage in a chain of ApiCallback stages for encoded images. A request either ends here
 * with an empty final result or goes on to inputProducer, and its consumer may first be wrapped so
 * that final images are written to the disk cache as they come back. WriteToCacheConsumer receives
 * each result from downstream, stores it when it qualifies, then forwards it to the wrapped
 * consumer.
 */
package app.core;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;

public class CacheCheckProducer implements ApiCallback<EncodedImage> {

    private final ApiCallback<EncodedImage> inputProducer;
    private final EncodedImageDiskCache cache;

    public CacheCheckProducer(ApiCallback<EncodedImage> inputProducer, EncodedImageDiskCache diskCache) {
        this.inputProducer = inputProducer;
        this.cache = diskCache;
    }

    @Override
    public void onResponse(LoadCallback<EncodedImage> consumer, ImageRequestContext context) {
        checkCache(consumer, context);
    }

    private void checkCache(LoadCallback<EncodedImage> consumer, ImageRequestContext context) {
        // Requests that may not go beyond the disk cache get an empty final result here
        if (context.getLowestPermittedRequestLevel().getValue()
                >= ImageRequest.RequestLevel.DISK_CACHE.getValue()) {
            // Passing null with isLast true finishes the request with no image, and inputProducer
            // is not called.
            consumer.onNext(null, true);
        } else {
            // The cache-writing wrapper is added only when isDiskCacheEnabled() returns true; otherwise results
            // pass through and are not stored.
            if (context.getImageRequest().isDiskCacheEnabled()) {
                consumer = new WriteToCacheConsumer(consumer, context, cache);
            }
            inputProducer.onResponse(consumer, context);
        }
    }

    static class WriteToCacheConsumer extends DelegatingCallback {
        private final ImageRequestContext producerContext;
        private final EncodedImageDiskCache diskCache;

        private WriteToCacheConsumer(
                LoadCallback<EncodedImage> consumer,
                ImageRequestContext producerContext,
                EncodedImageDiskCache diskCache) {
            super(consumer);
            this.producerContext = producerContext;
            this.diskCache = diskCache;
        }

        @Override
        public void doNext(Object newResult, boolean isLast) {
            writeToCache((EncodedImage) newResult, isLast);
        }

        public void writeToCache(EncodedImage newResult, boolean isLast) {
            // Only a final, non-null result is written; partial results and null results are
            // forwarded without a write.
            if (newResult != null && isLast) {
                diskCache.put(
                        newResult,
                        producerContext.getImageRequest(),
                        producerContext.getCallerContext());
            }
            // Runs after the put, so the wrapped consumer receives every result, whether it was
            // stored or not.
            getCallback().onNext(newResult, isLast);
        }
    }
}
