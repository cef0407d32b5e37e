/*
 * Saves the interest tags a user picked and reports back. For a logged-out user (id 0) the tags
 * are kept locally in AppDataCache. For a logged-in user the tag ids are first checked by the
 * cache repository, and the selection is stored only on success. The TagLikeListener is held
 * weakly and is notified after a load failure, a local save, or a check that returns true.
 */
package app.core;

import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TagLikeSubmitter implements UserLikeTagsListener {

    /**
     * The reference is weak so the submitter does not keep the listener alive; once the listener
     * is collected, updates are dropped.
     */
    WeakReference<TagLikeListener> listenerRef;

    public TagLikeSubmitter(TagLikeListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onLoadFailed() {
        // A failed load still counts as finishing the guide, so the guide is marked skipped and,
        // for logged-out users, the login intro is marked shown.
        UserPreferences.getInstance().setSkipInterestGuide(true);
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            UserPreferences.getInstance().setShowedLoginIntro(true);
        }
        TagLikeListener listener = listenerRef.get();
        if (listener != null) {
            listener.onTagsUpdated();
        }
    }

    @Override
    public void onTagsLoaded(final UserLikeTagsVo vo, InterestSelectCallback callback) {
        // A null selection is rejected only when there is a callback to tell. With no callback the
        // method carries on, and for a logged-out user null is then stored as the tags.
        if (vo == null && callback != null) {
            callback.onResult(-1, "你未选择tag");
            return;
        }
        int userId = AccountLoginManager.getInstance().getUserId();
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        if (userId == 0) {
            //未登录
            UserPreferences.getInstance().setSkipInterestGuide(true);
            AppDataCache.getInstance().setUserLikeTags(vo);
            AppDataCache.getInstance().setSelectedLikeTags(vo);
            UserPreferences.getInstance().setShowedLoginIntro(true);
            if (callback != null) {
                callback.onToggle(true);
            }
            TagLikeListener listener = listenerRef.get();
            if (listener != null) {
                listener.onTagsUpdated();
            }
        } else if (vo != null && !vo.getTags().isEmpty()) {
            // Tag ids are sent in list order, together with the selection's like type.
            int type = vo.getLikeType();
            final List<LikeTagVo> tags = vo.getTags();
            List<Integer> tagIds = new ArrayList<>();
            for (int i = 0; i < tags.size(); i++) {
                tagIds.add(tags.get(i).getTagId());
            }
            ServiceLocator.getInstance().getCacheRepository().checkProgramIds(
                    token,
                    type,
                    tagIds,
                    new ResultListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean bool) {
                            UserPreferences.getInstance().setSkipInterestGuide(true);
                            AppDataCache.getInstance().setSelectedLikeTags(vo);
                            callback.onToggle(bool);
                            TagLikeListener listener = listenerRef.get();
                            // The listener runs only when the check returns true; onToggle gets
                            // the result either way.
                            if (bool && listener != null) {
                                listener.onTagsUpdated();
                            }

                        }

                        @Override
                        public void onFailure(Integer errorCode, String errorMessage) {
                            callback.onResult(errorCode, errorMessage);
                        }
                    });
        } else if (callback != null) {
            // An empty selection from a logged-in user gets the same -1 result as a null one.
            callback.onResult(-1, "你未选择tag");
        }


    }
}
