/*
 * Wraps an image ApiCallback so each delivered EncodedImage passes through ResultHandler. There,
 * metadata is parsed if not yet available before the image reaches the caller's LoadCallback.
 */
package app.core;

import com.facebook.imagepipeline.image.EncodedImage;
public class ResultTransformer implements ApiCallback<EncodedImage> {
    private final ApiCallback<EncodedImage> delegate;

    static class ResultHandler extends DelegatingCallback {

        private ResultHandler(LoadCallback<EncodedImage> delegate) {
            super(delegate);
        }

        @Override
        protected void doNext(Object response, boolean isCache) {
            // The response must be an EncodedImage or null, otherwise the cast throws.
            handleResult((EncodedImage) response, isCache);
        }

        protected void handleResult(EncodedImage response, boolean isCache) {
            // A null response passes straight through with its cache flag.
            if (response == null) {
                getCallback().onNext(null, isCache);
                return;
            }
            // 未准备好的结果先准备再向下传递
            if (!EncodedImage.isMetaDataAvailable(response)) {
                response.parseMetaData();
            }
            getCallback().onNext(response, isCache);
        }

    }

    public ResultTransformer(ApiCallback<EncodedImage> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResponse(LoadCallback<EncodedImage> callback, ImageRequestContext context) {
        delegate.onResponse(new ResultHandler(callback), context);
    }

}
