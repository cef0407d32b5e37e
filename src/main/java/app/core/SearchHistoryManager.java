/*
 * Keeps a bounded, de-duplicated search history, storing every entry through
 * StoreProvider.getSessionNoticeStore(). addHistory holds the only logic of its own, and the other
 * methods pass straight through to the store. A single instance is created lazily under LOCK and
 * published through the volatile INSTANCE field.
 */
package app.core;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;

import java.util.List;

/**
 * 搜索历史管理类
 */

public class SearchHistoryManager implements SearchHistoryApi {
    private static final String TAG = SearchHistoryManager.class.getSimpleName();

    private static volatile SearchHistoryManager INSTANCE = null;


    private static byte[] LOCK = new byte[0];

    public static SearchHistoryManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new SearchHistoryManager();
                }
            }
        }
        return INSTANCE;
    }

    private static int maxCount = 20;

    @Override
    public void addHistory(SearchHistoryVo historyVo) {
        // Re-adding existing content deletes the old entry before saving, so the count does not
        // grow. Only a new entry first triggers a trim to maxCount (20).
        if (StoreProvider.getSessionNoticeStore().hasHistory(historyVo.getContent())) {
            removeHistory(historyVo.getContent());
        } else {
            StoreProvider.getSessionNoticeStore().trimHistory(maxCount);
        }
        StoreProvider.getSessionNoticeStore().saveHistory(historyVo);
    }

    @Override
    public void removeHistory(String content) {
        StoreProvider.getSessionNoticeStore().deleteHistory(content);

    }

    @Override
    public List<SearchHistoryVo> getRecentHistory(int maxCount) {
        // The parameter shadows the static maxCount, so the caller's limit applies here rather
        // than 20.
        return StoreProvider.getSessionNoticeStore().getHistory(maxCount);
    }

    @Override
    public List<SearchHistoryVo> getHistoryByKeyword(String keyword, int maxCount) {
        return StoreProvider.getSessionNoticeStore().searchHistory(keyword, maxCount);
    }
}
