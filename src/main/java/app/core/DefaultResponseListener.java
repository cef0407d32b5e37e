/*
 * Handles every response by passing null and true to the callback's onNext.
 */
package app.core;

public class DefaultResponseListener<T> implements ApiCallback<T> {

    @Override
    public void onResponse(LoadCallback<T> callback, ImageRequestContext context) {
        callback.onNext(null, true);
    }
}
