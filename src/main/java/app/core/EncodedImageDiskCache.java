package app.core;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.atomic.AtomicBoolean;

import bolts.Task;

/**
 * The disk cache of encoded images as the disk cache producers use it, keyed by the request and its caller
 * context: a lookup that finishes with the image (or null on a miss) unless {@code isCancelled} is set first,
 * and a write of a final result.
 */
public interface EncodedImageDiskCache {
    Task<EncodedImage> get(ImageRequest imageRequest, Object callerContext, AtomicBoolean isCancelled);

    void put(EncodedImage encodedImage, ImageRequest imageRequest, Object callerContext);
}
