package app.core;

import com.quavivik.ralnotor.model.business.SearchHistoryVo;
import java.util.List;

public interface SearchHistoryApi {

    void addHistory(SearchHistoryVo historyVo);

    void removeHistory(String content);

    List<SearchHistoryVo> getRecentHistory(int maxCount);

    List<SearchHistoryVo> getHistoryByKeyword(String keyword, int maxCount);

}
