package app.core;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.image.EncodedImage;

import java.util.List;

import bolts.Task;

/**
 * An index of the sizes of one image that were cached: fetchList gives those known under a key,
 * loadList records one more under its cache key.
 */
public interface RemoteLoader {
    Task<List<MediaRequest.ImageItem>> fetchList(String key);

    void loadList(String key, CacheKey cacheKey, EncodedImage consumer);
}
