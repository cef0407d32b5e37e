package app.core;

import com.quavivik.ralnotor.model.CourseModel;
import com.quavivik.ralnotor.model.RoomModel;
import com.quavivik.ralnotor.model.search.HotWordVo;

/**
 * 搜索相关的接口
 */
public interface SearchService {

    /**
     * 搜索课程
     */
    void searchCourses(final String keyWord, String accessToken, int pageNo, int pageSize, boolean excludePrivate, ResponseCallback<CourseModel> callback);

    /**
     * 搜索房间列表
     */
    void searchRooms(String accessToken, int type, String word, int pageNo, int pageSize, ResponseCallback<RoomModel> callback);

    /**
     * 获取搜索提示词的接口
     */
    void getSearchSuggestions(final String keyWord, String accessToken, ResponseCallback<String> callback);

    /**
     * 获取热搜词
     */
    void getHotWords(ResponseCallback<HotWordVo> callback);
}
