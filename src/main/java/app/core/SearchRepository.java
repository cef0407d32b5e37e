package app.core;

import com.quavivik.ralnotor.model.CourseModel;
import com.quavivik.ralnotor.model.RoomModel;
import com.quavivik.ralnotor.model.search.AutoCompleteData;
import com.quavivik.ralnotor.model.search.HotWordVo;

public interface SearchRepository {

    void searchCourse(String keyword, String releated, int start, int limit, boolean isFilter, ResultCallback<CourseModel> callback);

    void searchRoom(String keyword, int orderBy, String tags, int page, int limit, ResultCallback<RoomModel> callback);

    void getHotWords(ResultCallback<HotWordVo> callback);

    void autoComplete(String keyword, String type, ResultCallback<AutoCompleteData> callback);

}
