package app.core;

import com.quavivik.ralnotor.model.business.UserLikeTagsVo;

/**
 * Hears the end of the interest guide: the tags picked, or that they could not be loaded.
 */
public interface UserLikeTagsListener {

    void onTagsLoaded(UserLikeTagsVo vo, InterestSelectCallback callback);

    void onLoadFailed();
}
