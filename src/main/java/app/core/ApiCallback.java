/*
 * Callback contract that receives a LoadCallback together with its ImageRequestContext.
 */
package app.core;

public interface ApiCallback<T> {
    void onResponse(LoadCallback<T> loadCallback,  ImageRequestContext requestContext);
}
