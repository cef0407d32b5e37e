/*
 * Declares saving, updating, keyword lookups, removal by keyword, trimming to a limit and clearing
 * of SearchHistoryVo entries.
 */
package app.core;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;

import java.util.List;

// 搜索历史存储接口
public interface SearchHistoryStore {
    void deleteHistory(String keyword);
    void trimHistory(int limit);
    void saveHistory(SearchHistoryVo history);
    List<SearchHistoryVo> searchHistory(String keyword, int limit);
    List<SearchHistoryVo> getHistory(int limit);
    void clearHistory();
    void updateHistory(SearchHistoryVo history);
    boolean hasHistory(String keyword);
}
