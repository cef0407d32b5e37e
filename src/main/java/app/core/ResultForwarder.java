/*
 * Adapts an ApiCallback<T> into an ApiCallback<Void>. On a response it wraps the outer
 * LoadCallback in a DelegatingCallback and hands that to the delegate. On success it reports
 * onNext(null, true), so callers learn of success without the T value.
 */
package app.core;

/**
 * 丢弃上游的结果，只在最终结果时向外回调 null
 */

public class ResultForwarder<T> implements ApiCallback<Void> {

    private final ApiCallback<T> delegate;

    public ResultForwarder(ApiCallback<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onResponse(LoadCallback<Void> callback, ImageRequestContext resultType) {
        DelegatingCallback<T, Void> proxy = new DelegatingCallback<T, Void>(callback) {
            @Override
            protected void doNext(T apiResult, boolean isSucceed) {
                // A failed result isn't passed on through doNext.
                if (isSucceed) {
                    getCallback().onNext(null, isSucceed);
                }
            }
        };
        delegate.onResponse(proxy, resultType);
    }
}
