/*
 * Wraps one image producer with a fallback. Each request runs through the primary producer via a
 * DecodeConsumer, which forwards usable images to the original consumer. When the final image is
 * too small for the request's resize options, or the primary reports an error, the secondary
 * producer is asked with the original consumer and the same context.
 */
package app.core;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Asks the primary producer first and falls back to the secondary producer
 * when the final result is not large enough or the primary one fails.
 */
public class ImageDecodeProducer implements ApiCallback<EncodedImage>
{
    private final ApiCallback<EncodedImage> primaryProducer;
    private final ApiCallback<EncodedImage> secondaryProducer;

    public ImageDecodeProducer(
        ApiCallback<EncodedImage> primary,
        ApiCallback<EncodedImage> secondary) {
        primaryProducer = primary;
        secondaryProducer = secondary;
    }

    @Override
    public void onResponse(LoadCallback<EncodedImage> consumer, ImageRequestContext context) {
        // Each request gets its own DecodeConsumer, holding that request's context for the size
        // check and the fallback.
        final DecodeConsumer decodeConsumer =
            new DecodeConsumer(consumer, context);
        primaryProducer.onResponse(decodeConsumer, context);
    }

    class DecodeConsumer extends DelegatingCallback{
        private ImageRequestContext producerContext;

        @Override
        protected void doNext(Object result, boolean isLast){
            handleResult((EncodedImage) result, isLast);
        }

        private DecodeConsumer(
            LoadCallback<EncodedImage> consumer,
             ImageRequestContext producerContext) {
            super(consumer);
            this.producerContext = producerContext;
        }
        protected void handleResult(
            EncodedImage encodedImage, boolean isLast) {
            final ImageRequest request = producerContext.getImageRequest();
            final boolean isLargeEnough =
                ImageSizeUtils.isRotatedLargeEnough(encodedImage, request.getResizeOptions());

            // Results are passed on only when non-null and either large enough or when
            // request.getLocalThumbnailPreviewsEnabled() is true.
            if (encodedImage != null && (isLargeEnough || request.getLocalThumbnailPreviewsEnabled())) {
                // The final flag is true only when the last image is also large enough, so a
                // too-small last image reaches the consumer as an intermediate result and the
                // secondary producer supplies the final one.
                getCallback().onNext(encodedImage,isLast && isLargeEnough);
            }
            if (isLast && !isLargeEnough) {
                // Closed before falling back, since it is not handed on as a final result.
                EncodedImage.closeSafely(encodedImage);
                secondaryProducer.onResponse(getCallback(), producerContext);
            }
        }

        @Override
        protected void doError(Throwable t){
            // On error the secondary producer serves the original consumer with the same context.
            secondaryProducer.onResponse(getCallback(), producerContext);
        }

    }
}
