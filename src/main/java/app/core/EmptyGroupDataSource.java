package app.core;

import java.util.List;

public class EmptyGroupDataSource implements RemoteLoader {

    @Override
    public DataTask<List<MediaRequest.ImageItem2>> fetchList(String key) {
        // Completes with a null list, not an empty one, so callers must check for null.
        return DataTask.forResult((List<MediaRequest.ImageItem2>) null);
    }

    /**
     * Ignores all arguments and never touches the consumer.
     */
    @Override
    public void loadList(String key, CacheKey cacheKey, EncodedImage consumer) {
    }
}
