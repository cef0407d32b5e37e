package app.core;

import java.util.List;
import java.util.Map;

/**
 * Reads one kind of cached item by its id from the local store, and fetches it again where it
 * comes from when asked.
 */
public abstract class CacheAccessor<T> {

    /** The stored item, or null when the store holds none. */
    public abstract T getItem(long id);

    /** All stored items; empty when the store holds none. */
    public abstract List<T> getItemList();

    /** All stored items by their ids. */
    public abstract Map<Long, T> getItemMap();

    /** Fetches the item again from where it comes from; the callback gets the fresh item. */
    public abstract void refreshItem(long id, ResultCallback<T> callback);

    /** The stored item when there is one, else the item fetched again. */
    public void fetchItem(long id, ResultCallback<T> callback) {
        T item = getItem(id);
        if (item != null) {
            callback.onSuccess(item);
        } else {
            refreshItem(id, callback);
        }
    }
}
