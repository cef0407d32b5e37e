/*
 * Entity request flag that makes ApiRequester serve cached bodies, then GET.
 */
package app.core;

@Deprecated
public interface CacheableEntityRequest<T> extends EntityRequest {

    T setCacheEnable(boolean enable);

    boolean isCacheEnable();
}
