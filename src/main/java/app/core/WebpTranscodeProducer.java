/*
 * An image pipeline stage that turns WebP images the device cannot decode natively into JPEG or
 * PNG. onResponse wraps the downstream consumer in a TransformingConsumer and forwards the request
 * to nextProducer. The wrapper inspects the first non-null result to decide whether transcoding is
 * needed. If not, results pass straight through; if so, it waits for the last result, which
 * transcodeAndNotify converts on the executor. The input copy and the pooled output stream are
 * closed on every outcome, so pooled memory goes back.
 */
package app.core;

import com.facebook.imagepipeline.nativecode.WebpTranscoderFactory;
import com.facebook.imagepipeline.nativecode.WebpTranscoder;
import com.facebook.imagepipeline.memory.PooledByteBufferOutputStream;
import com.facebook.imagepipeline.memory.PooledByteBufferFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imageformat.ImageFormatChecker;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.internal.Preconditions;
import android.support.annotation.Nullable;
import com.facebook.common.util.TriState;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Producer-Consumer 模型的一个实现
 * 它先调用 nextProducer，并创建一个 消费者来接收结果，然后将结果转码并调用消费者输出，提供给后续消费者
 */
public class WebpTranscodeProducer implements ApiCallback<EncodedImage> {
    /**
     * This name is handed to CachedRequestCallback, together with the request id and the context's
     * listener.
     */
    public static final String NAME = "WebpTranscodeProducer";
    /**
     * This JPEG quality applies only to simple and extended WebP without alpha. The lossless and
     * alpha variants are transcoded to PNG.
     */
    private static final int QUALITY = 80;

    /**
     * Runs the transcoding work away from the thread that delivered the result.
     */
    private final Executor executor;
    /**
     * Supplies the pooled output streams that the transcoded bytes are written into.
     */
    private final PooledByteBufferFactory bufferFactory;
    private final ApiCallback<EncodedImage> nextProducer;

    public WebpTranscodeProducer(Executor executor,
                                 PooledByteBufferFactory bufferFactory,
                                 ApiCallback<EncodedImage> nextProducer) {
        // All three collaborators are required; checkNotNull throws NullPointerException for a
        // null argument.
        this.executor = Preconditions.checkNotNull(executor);
        this.bufferFactory = Preconditions.checkNotNull(bufferFactory);
        this.nextProducer = Preconditions.checkNotNull(nextProducer);
    }


    @Override
    public void onResponse(LoadCallback<EncodedImage> consumer, ImageRequestContext context) {
        // Does no work of its own on the request. The upstream producer fills the wrapping
        // consumer, and that consumer decides for each result whether to transcode it.
        nextProducer.onResponse(new TransformingConsumer(consumer, context), context);
    }

    /**
     * 转码并输出
     */
    private void transcodeAndNotify(
            final EncodedImage encodedImage,
            LoadCallback<EncodedImage> consumer,
            ImageRequestContext context) {
        Preconditions.checkNotNull(encodedImage);

        // The clone holds its own reference to the image data, so the data stays usable on the
        // executor after the delivering thread releases its image. Each terminal callback below
        // closes the clone.
        final EncodedImage inputCopy = EncodedImage.cloneOrNull(encodedImage);

        CachedRequestCallback<EncodedImage> cachedProducer = new CachedRequestCallback<EncodedImage>(consumer,
                context.getListener(),
                NAME,
                context.getId()) {

            @Override
            protected EncodedImage getResult() throws Exception {
                // getResult runs on the executor. The stream is borrowed from the pool and closed
                // in the outer finally, whether or not transcoding throws.
                PooledByteBufferOutputStream outputStream = bufferFactory.newOutputStream();
                try {
                    transcodeWebp(inputCopy, outputStream);
                    // The new EncodedImage takes its own reference from ref. Closing ref in the
                    // inner finally therefore drops only this method's reference and leaves the
                    // returned image valid.
                    CloseableReference ref = CloseableReference.of(outputStream.toByteBuffer());
                    try {
                        EncodedImage result = new EncodedImage(ref);
                        // Carries the source image's metadata over to the transcoded result.
                        result.copyMetaDataFrom(inputCopy);
                        return result;
                    } finally {
                        CloseableReference.closeSafely(ref);
                    }
                } finally {
                    outputStream.close();
                }
            }

            @Override
            protected void disposeResult(EncodedImage image) {
                EncodedImage.closeSafely(image);
            }

            @Override
            protected void onSuccess(EncodedImage result) {
                // Success, failure and cancellation each close the input clone before the base
                // handling runs, so the clone is released whichever of these three ways the task
                // ends.
                EncodedImage.closeSafely(inputCopy);

                super.onSuccess(result);
            }

            @Override
            protected void onFailure(Exception e) {
                EncodedImage.closeSafely(inputCopy);

                super.onFailure(e);
            }

            @Override
            protected void onCancellation() {
                EncodedImage.closeSafely(inputCopy);
                super.onCancellation();
            }
        };

        // 在线程池中启动转码工作
        executor.execute(cachedProducer);

    }

    /**
     * @return TriState 表示转换的状态
     *  - YES 需要转码
     *  - NO 不转码
     *  - UNSET 格式未知
     */
    private static TriState getWebpTriState(EncodedImage encodedImage) {
        Preconditions.checkNotNull(encodedImage);
        // Reads the image header from the stream; this variant rethrows an IOException as an
        // unchecked exception.
        ImageFormat imageFormat = ImageFormatChecker.getImageFormat_WrapIOException(encodedImage.getInputStream());

        if (DefaultImageFormats.isWebpFormat(imageFormat)) {
            WebpTranscoder webpTranscoder = WebpTranscoderFactory.getWebpTranscoder();

            // With no transcoder available, WebP is passed through unchanged.
            if (webpTranscoder == null) {
                return TriState.NO;
            } else {
                // isWebpNativelySupported returning false gives valueOf(true), which is YES, so
                // only variants the platform cannot decode are transcoded.
                return TriState.valueOf(!webpTranscoder.isWebpNativelySupported(imageFormat));
            }
        } else if (imageFormat == ImageFormat.UNKNOWN) {
            // UNSET leaves the decision open, so the consumer inspects the next result again.
            return TriState.UNSET;
        } else { // Non-webp input is a known format
            return TriState.NO;
        }
    }


    /**
     * 转码
     */
    private static void transcodeWebp(EncodedImage encodedImage,
                                      PooledByteBufferOutputStream pooledByteBufferOutputStream)
            throws Exception {
        InputStream inputStream = encodedImage.getInputStream();

        ImageFormat imageFormat = ImageFormatChecker.getImageFormat(inputStream);

        // Simple and extended WebP become JPEG at QUALITY. Lossless WebP and WebP with alpha
        // become PNG, which can hold transparency.
        if (imageFormat == DefaultImageFormats.WEBP_SIMPLE
                || imageFormat == DefaultImageFormats.WEBP_EXTENDED) {
            WebpTranscoderFactory.getWebpTranscoder().transcodeWebpToJpeg(inputStream,
                    pooledByteBufferOutputStream, QUALITY);
        } else if (imageFormat == DefaultImageFormats.WEBP_LOSSLESS
                || imageFormat == DefaultImageFormats.WEBP_EXTENDED_WITH_ALPHA) {
            WebpTranscoderFactory.getWebpTranscoder().transcodeWebpToPng(inputStream,
                    pooledByteBufferOutputStream);
        } else {
            // Reached when the copy is none of the four WebP variants; the exception propagates
            // out of getResult.
            throw new IllegalArgumentException("Wrong image format");
        }
    }

    /**
     * 一个委托的消费者
     * 把自己的逻辑插入给自己的消费者委托
     */
    class TransformingConsumer extends DelegatingCallback<EncodedImage, EncodedImage> {

        private final ImageRequestContext producerContext;
        /**
         * The decision for the whole sequence of results. It starts as UNSET and becomes fixed
         * once a non-null result has a known format.
         */
        private TriState transcodeState;

        public TransformingConsumer(LoadCallback<EncodedImage> consumer, ImageRequestContext producerContext) {
            super(consumer);
            this.producerContext = producerContext;
            this.transcodeState = TriState.UNSET;
        }

        @Override
        protected void doNext(@Nullable EncodedImage newResult, boolean isLast) {
            // Detection runs on the first non-null result; if that format is UNKNOWN, the state
            // stays UNSET and the next result is checked.
            if (transcodeState == TriState.UNSET && newResult != null) {
                transcodeState = getWebpTriState(newResult);
            }

            // Non-WebP images and natively decodable images are forwarded as they come, both
            // intermediate and final results.
            if (transcodeState == TriState.NO) {
                getCallback().onNext(newResult, isLast);
                return;
            }
            // For YES or UNSET, intermediate results are not forwarded; only the final result is
            // handled.
            if (isLast) {
                // A null final result, or a final result whose format is still unknown, is
                // forwarded unchanged.
                if (transcodeState == TriState.YES && newResult != null) {
                    transcodeAndNotify(newResult, getCallback(), producerContext);
                } else {
                    getCallback().onNext(newResult, isLast);
                }
            }
        }
    }

}
