/*
 * Extends RequestMultiplexer for image requests. Each request is keyed by a Pair built from two
 * parts: what keyFactory's ॱ returns for the image request and caller context, and the lowest
 * permitted request level.
 */
package app.core;

import android.util.Pair;

import com.facebook.imagepipeline.request.ImageRequest;

import java.io.Closeable;

public class ImageFetchProducer extends RequestMultiplexer {
    private final ue11 keyFactory;

    public ImageFetchProducer(ue11 keyFactory, ApiCallback nextProducer) {
        super(nextProducer);
        this.keyFactory = keyFactory;
    }

    @Override
    protected Object getKey(ImageRequestContext requestContext) {
        return this.createPair(requestContext);
    }

    protected Pair<u148c, ImageRequest.RequestLevel> createPair(ImageRequestContext requestContext) {
        return Pair.create(this.keyFactory.ॱ(requestContext.getImageRequest(), requestContext.getCallerContext()), requestContext.getLowestPermittedRequestLevel());
    }

    public ufb78 copyValue(ufb78 value) {
        return ufb78.ˋ(value);
    }

    /**
     * Casts the value to ufb78 and returns what ufb78.ˋ makes of it, by way of copyValue. A
     * Closeable of any other type throws ClassCastException.
     */
    @Override
    public Closeable transformCloseable(Closeable value) {
        return this.copyValue((ufb78)value);
    }
}
