/*
 * Turns an HTTP image download into EncodedImage results for one request's consumer. onResponse
 * creates per-request state through the fetcher and registers a stream listener. Its onData drives
 * readStream, which copies the body into a pooled output stream in 16 KiB chunks and reports a
 * progress fraction after each chunk. It also emits intermediate images at most every 100 ms when
 * the request and fetcher allow it. At end of stream the whole buffer is emitted with isFinal
 * true. Errors are logged and passed to the source's onError.
 */
package app.core;

import android.support.annotation.Nullable;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.memory.ByteArrayPool;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;
import com.facebook.common.internal.VisibleForTesting;

/**
 * Network fetch producer.
 * <p>Uses {@link Fetcher} to retrieve the data, reports the progress to the consumer
 * and forwards the received bytes as intermediate and final results.
 */
public class NetworkFetchProducer implements ApiCallback<EncodedImage> {

    public static final String PRODUCER_NAME = "NetworkFetchProducer";
    /**
     * Size of the pooled read buffer borrowed for each readStream call.
     */
    private static final int BUFFER_SIZE = 16 * 1024;
    public static final String INTERMEDIATE_RESULT = "intermediate_result";

    /**
     * Minimum gap between intermediate emissions, compared against uptime in notifyProgress.
     */
    @VisibleForTesting
    static final long MIN_UPDATE_INTERVAL_MS = 100;

    private final PooledByteBufferFactory pooledByteBufferFactory;
    private final ByteArrayPool byteArrayPool;
    private final Fetcher networkFetcher;

    public NetworkFetchProducer(
            PooledByteBufferFactory pooledByteBufferFactory,
            ByteArrayPool byteArrayPool,
            Fetcher networkFetcher) {
        this.pooledByteBufferFactory = pooledByteBufferFactory;
        this.byteArrayPool = byteArrayPool;
        this.networkFetcher = networkFetcher;
    }

    @Override
    public void onResponse(
            final LoadCallback<EncodedImage> consumer,
            final ImageRequestContext requestContext) {
        requestContext.getListener().logInfo(requestContext.getId(), PRODUCER_NAME);
        // Holds the per-request timestamp, source callback and options used by every later notify
        // method.
        final ImageRequestHolder fetchState = networkFetcher.createState(consumer, requestContext);
        networkFetcher.fetchInto(
                fetchState,
                new Fetcher.StreamListener() {
                    public void onData(InputStream responseData, int responseContentLength)
                            throws IOException {
                        NetworkFetchProducer.this.readStream(
                                fetchState,
                                responseData,
                                responseContentLength);
                    }

                    public void onError(Throwable error) {
                        NetworkFetchProducer.this.notifyFailure(fetchState, error);
                    }

                    public void onComplete() {
                        NetworkFetchProducer.this.notifyCancellation(fetchState);
                    }
                });
    }

    private void readStream(ImageRequestHolder fetchState, InputStream responseData, int responseContentLength) throws IOException {
        PooledByteBufferOutputStream pooledOutputStream;
        // A positive Content-Length pre-sizes the pooled stream; 0 or -1 means unknown and lets it
        // grow.
        if (responseContentLength > 0) {
            pooledOutputStream = this.pooledByteBufferFactory.newOutputStream(responseContentLength);
        } else {
            pooledOutputStream = this.pooledByteBufferFactory.newOutputStream();
        }

        // Try reading and forward the result if enough data.
        byte[] ioArray = this.byteArrayPool.get(BUFFER_SIZE);

        try {
            int length;
            // read returns -1 only at end of stream; a zero-byte read skips the write and the
            // progress update.
            while ((length = responseData.read(ioArray)) >= 0) {
                if (length > 0) {
                    pooledOutputStream.write(ioArray, 0, length);
                    this.notifyProgress(pooledOutputStream, fetchState);
                    // Uses the running total, not this chunk's length, so the fraction only grows.
                    float progress =
                            computeProgress(pooledOutputStream.size(), responseContentLength);
                    fetchState.getSource().onProgress(progress);
                }
            }

            // The fetcher gets the final byte count before the final result is emitted.
            this.networkFetcher.onProgress(fetchState, pooledOutputStream.size());
            this.notifySuccess(pooledOutputStream, fetchState);
        } finally {
            // Runs even when read or emit throws, returning the array to its pool and closing the
            // stream. The IOException still reaches onData's caller.
            this.byteArrayPool.release(ioArray);
            pooledOutputStream.close();
        }
    }

    /**
     * Known length: 8192 of 32768 bytes gives 0.25. Unknown length: 50000 bytes gives 1 - e^-1,
     * about 0.632. That curve approaches but never reaches 1.
     */
    private static float computeProgress(int currentSize, int totalLength) {
        if (totalLength > 0) {
            return (float) currentSize / totalLength;
        } else {
            return 1 - (float) Math.exp(-currentSize / 50000.0);
        }
    }

    /**
     * Example: last timestamp 1000 and now 1050 skips the update; at 1100 an image is emitted and
     * the timestamp becomes 1100.
     */
    private void notifyProgress(PooledByteBufferOutputStream pooledOutputStream, ImageRequestHolder fetchState) {
        long updateTimestampMs = SystemClock.uptimeMillis();
        if (shouldNotifyProgress(fetchState) &&
                updateTimestampMs - fetchState.getTimestamp() >= MIN_UPDATE_INTERVAL_MS) {
            fetchState.setTimestamp(updateTimestampMs);
            fetchState.getRequestOptions().logError(fetchState.getRequestId(), PRODUCER_NAME, INTERMEDIATE_RESULT);
            emitResult(pooledOutputStream, false, fetchState.getSource());
        }
    }

    private void notifySuccess(PooledByteBufferOutputStream pooledOutputStream, ImageRequestHolder fetchState) {
        Map<String, String> extraMap = this.getExtraData(fetchState, pooledOutputStream.size());
        fetchState.getRequestOptions().logEvent(fetchState.getRequestId(), PRODUCER_NAME, extraMap);
        emitResult(pooledOutputStream, true, fetchState.getSource());
    }

    /**
     * Snapshots every byte written so far. Both the image and the reference are closed after
     * onNext returns, so a consumer that keeps the image must take its own reference.
     */
    private void emitResult(PooledByteBufferOutputStream pooledOutputStream, boolean isFinal, LoadCallback<EncodedImage> consumer) {
        CloseableReference<PooledByteBuffer> result = CloseableReference.of(pooledOutputStream.toByteBuffer());
        EncodedImage encodedImage = null;
        try {
            encodedImage = new EncodedImage(result);
            encodedImage.parseMetaData();
            consumer.onNext(encodedImage, isFinal);
        } finally {
            EncodedImage.closeSafely(encodedImage);
            CloseableReference.closeSafely(result);
        }
    }

    /**
     * Logs the exception with a null extra map, then forwards it to the source's onError.
     */
    private void notifyFailure(ImageRequestHolder fetchState, Throwable e) {
        fetchState.getRequestOptions().logException(fetchState.getRequestId(), PRODUCER_NAME, e, null);
        fetchState.getSource().onError(e);
    }

    private void notifyCancellation(ImageRequestHolder fetchState) {
        fetchState.getRequestOptions().logTrace(fetchState.getRequestId(), PRODUCER_NAME, null);
        fetchState.getSource().onStart();
    }

    /**
     * Checks the request's option first, then asks the fetcher whether intermediate results are forwarded.
     */
    private boolean shouldNotifyProgress(ImageRequestHolder fetchState) {
        if (!fetchState.getRequest().getImageRequest().getProgressiveRenderingEnabled()) {
            return false;
        }

        return this.networkFetcher.shouldRetry(fetchState);
    }

    /**
     * Returns null when logging is off for this request ID, which skips gathering fetcher headers.
     */
    @Nullable
    private Map<String, String> getExtraData(ImageRequestHolder fetchState, int byteSize) {
        if (!fetchState.getRequestOptions().isEnabled(fetchState.getRequestId())) {
            return null;
        }

        return this.networkFetcher.getHeaders(fetchState, byteSize);
    }
}
