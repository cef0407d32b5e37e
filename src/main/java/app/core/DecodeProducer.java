/*
 * Base for producers that build an EncodedImage from an ImageRequest on a background executor.
 * onResponse wraps the subclass's decodeFromRequest in a cancellable task that parses image
 * metadata, hooks that task to the request context, and submits it to the executor. Subclasses
 * supply decodeFromRequest and getProducerName, and can call decodeStream to copy an InputStream
 * into a buffer taken from the decoder pool.
 */
package app.core;

import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.internal.Closeables;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * 解码Producer的抽象基类。 <p> 包含解码器的线程池。
 */
public abstract class DecodeProducer implements ApiCallback<EncodedImage> {

    @Override
    public void onResponse(LoadCallback<EncodedImage> consumer,
            ImageRequestContext context) {
        AppLogger listener = context.getListener();
        final String requestId = context.getId();
        final ImageRequest imageRequest = context.getImageRequest();
        // The task reports to the consumer and logs under getProducerName and this request id;
        // disposeResult closes any EncodedImage handed to it.
        final CachedRequestCallback<EncodedImage> cancellableProducerRunnable =
                new CachedRequestCallback<EncodedImage>(consumer, listener, getProducerName(), requestId) {
                    @Override
                    protected void disposeResult(EncodedImage result) {
                        EncodedImage.closeSafely(result);
                    }

                    @Override
                    protected EncodedImage getResult() throws Exception {
                        EncodedImage encodedImage = decodeFromRequest(imageRequest);
                        // A null image passes through as null and skips metadata parsing.
                        if (encodedImage == null) {
                            return null;
                        }
                        encodedImage.parseMetaData();
                        return encodedImage;
                    }
                };

        // 请求被取消时，取消解码任务。
        context.addCallbacks(new NoOpLifecycleListener() {
            @Override
            public void onStart() {
                cancellableProducerRunnable.cancel();
            }
        });
        // The decode runs on the executor, so onResponse returns before any result exists.
        executor.execute(cancellableProducerRunnable);
    }

    /**
     * Runs the decode tasks off the caller's thread.
     */
    private final Executor executor;
    /**
     * Supplies the pooled buffers that decodeStream fills.
     */
    private final PooledByteBufferFactory decoderPool;

    /**
     * @param executor 异步解码
     */
    protected DecodeProducer(Executor executor, PooledByteBufferFactory decoderPool) {
        this.executor = executor;
        this.decoderPool = decoderPool;
    }

    /**
     * 根据ImageRequest创建EncodedImage对象。
     *
     * @param imageRequest 解码请求
     * @return 结果
     * @throws IOException 如果发生IO异常
     */
    protected abstract EncodedImage decodeFromRequest(ImageRequest imageRequest) throws IOException;

    /**
     * @return 生产者的名称
     */
    protected abstract String getProducerName();

    /**
     * 解码图片流
     *
     * @param inputStream  InputStream
     * @param maxSizeBytes 最大请求字节数。
     */
    protected EncodedImage decodeStream(InputStream inputStream, int maxSizeBytes)
            throws IOException {
        CloseableReference ref = null;
        try {
            // A non-positive maxSizeBytes uses the overload with no size argument; a positive one
            // is passed on, so 4096 becomes newByteBuffer(inputStream, 4096).
            if (maxSizeBytes <= 0) {
                ref = CloseableReference.of(decoderPool.newByteBuffer(inputStream));
            } else {
                ref = CloseableReference.of(decoderPool.newByteBuffer(inputStream, maxSizeBytes));
            }
            return new EncodedImage(ref);
        } finally {
            // The stream is closed and this method's reference released on success and on failure
            // alike, so callers must not reuse the stream afterwards.
            Closeables.closeQuietly(inputStream);
            CloseableReference.closeSafely(ref);
        }
    }

    /**
     * 解码图片流，直接调用{@link #decodeStream(InputStream, int)}。
     */
    protected EncodedImage decodeStreamOrDefault(InputStream inputStream, int maxSizeBytes)
            throws IOException {
        return decodeStream(inputStream, maxSizeBytes);
    }
}
