/*
 * Singleton client for search. Course and room searches go to paths under UrlConfig's plain web
 * URL, with a router type naming the list wanted; hot words and suggestions use the V6 base
 * instead. All four calls are GETs funnelled through the private request helper into
 * HttpHelper.getAsync. The result is typed by the model class passed in and delivered to the
 * callback.
 */
package app.core;

import com.quavivik.ralnotor.model.CourseModel;
import com.quavivik.ralnotor.model.RoomModel;
import com.quavivik.ralnotor.model.search.HotWordVo;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.Serializable;
import java.util.HashMap;

public class SearchApi implements SearchService {

    /**
     * Header name under which the access token travels; getHotWords alone sends no header.
     */
    private static final String ACCESS_TOKEN = "access_token";

    private static final String LOGIN_USER_ID = "LoginUserID";

    private static final String PAGE_SIZE = "pageSize";

    private static final String KEYWORD = "keyword";

    private static final String KEY = "key";

    private static final String PAGE = "page";

    private static final String HAS_OLD_COURSE = "hasOldCourse";

    private static final String COURSE_LIST_TYPE = "SearchCourseList";

    private static final String ROOM_LIST_TYPE = "RoomList";

    private static final String AUTO_COMPLETE_PATH = "search/v1.1/auto-complete";

    private static final String HOT_WORD_PATH = "search/v1.1/hot_word";

    private static byte[] LOCK = new byte[0];
    private static volatile SearchApi INSTANCE = null;

    public static SearchApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new SearchApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    private SearchApi() {

    }

    @Override
    public void searchCourses(String accessToken, String key, int pageSize, int page, boolean hasOldCourse,
                            ResponseCallback<CourseModel> resultCallback) {
        // Courses are requested at ctmobile/api on the non-V6 web URL, with SearchCourseList as
        // router type and CourseModel as the result class.
        String path = UrlConfig.getInstance().getWebUrl() + "ctmobile/api";

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        HashMap<String, Object> params = new HashMap<>();
        // hasOldCourse goes in as a Boolean next to the Integer page values.
        params.put(HAS_OLD_COURSE, hasOldCourse);
        params.put(KEY, key);
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);

        request(HttpRequestType.Get, path, COURSE_LIST_TYPE, headerParams, params, CourseModel.class, resultCallback);
    }

    /**
     * The shared type variable D ties the result class to the callback's type, so passing
     * RoomModel.class with a CourseModel callback fails to compile.
     */
    private <D extends Serializable> void request(HttpRequestType requestType, String path,
                                                  String routerType, HashMap<String, String> headers,
                                                  HashMap<String, Object> params, Class<D> tClass,
                                                  ResponseCallback<D> resultCallback) {

        HttpHelper.getAsync(requestType, path, routerType, headers, params, tClass, resultCallback);
    }

    @Override
    public void searchRooms(String accessToken, int userId, String key, int pageSize, int page,
                            ResponseCallback<RoomModel> resultCallback) {
        // Rooms use the v5 path on the same web URL, with RoomList as router type.
        String path = UrlConfig.getInstance().getWebUrl() + "v5";

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        HashMap<String, Object> params = new HashMap<>();
        // userId is sent under the LoginUserID key.
        params.put(LOGIN_USER_ID, userId);
        params.put(KEY, key);
        params.put(PAGE, page);
        params.put(PAGE_SIZE, pageSize);

        request(HttpRequestType.Get, path, ROOM_LIST_TYPE, headerParams, params, RoomModel.class, resultCallback);
    }

    @Override
    public void getHotWords(ResponseCallback<HotWordVo> resultCallback) {
        // path is the bare V6 base, and HOT_WORD_PATH is passed in the router-type argument
        // instead, with no headers or parameters.
        String path = UrlConfig.getInstance().getWebUrlV6();
        request(HttpRequestType.Get, path, HOT_WORD_PATH, null, null, HotWordVo.class, resultCallback);
    }

    @Override
    public void getSearchSuggestions(String accessToken, String keyword, ResponseCallback<String> resultCallback) {
        // Follows the same pattern as getHotWords, with AUTO_COMPLETE_PATH as router type, the
        // token header, and keyword as the only query parameter.
        String path = UrlConfig.getInstance().getWebUrlV6();

        HashMap<String, String> headerParams = new HashMap<>();
        headerParams.put(ACCESS_TOKEN, accessToken);

        HashMap<String, Object> params = new HashMap<>();
        params.put(KEYWORD, keyword);
        request(HttpRequestType.Get, path, AUTO_COMPLETE_PATH, headerParams, params, String.class, resultCallback);
    }
}
