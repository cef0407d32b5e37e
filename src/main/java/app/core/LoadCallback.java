package app.core;

/**
 * Receives what one image-pipeline stage produces: each new result (the last one marked), a
 * failure, the end of the request, and progress from 0 to 1.
 */
public interface LoadCallback<T> {
    void onNext(T result, boolean last);

    void onError(Throwable t);

    void onStart();

    void onProgress(float progress);
}
