/*
 * A RemoteLoader stub that fetches nothing: fetchList returns an already-completed Task whose
 * result is null, and loadList ignores its arguments.
 */
package app.core;

import bolts.Task;
import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.image.EncodedImage;

import java.util.List;

public class EmptyGroupDataSource implements RemoteLoader {

    @Override
    public Task<List<MediaRequest.ImageItem>> fetchList(String key) {
        // Callers awaiting this Task receive null rather than an empty list, so they must
        // null-check the result before iterating.
        return Task.forResult((List<MediaRequest.ImageItem>) null);
    }

    @Override
    public void loadList(String key, CacheKey cacheKey, EncodedImage consumer) {
    }
}
