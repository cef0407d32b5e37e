/*
 * Singleton that forwards search requests to the config API and adapts each reply to the caller's
 * ResultCallback. Course and room searches relay the response object after casting it. Hot words
 * are checked for a non-null result and a zero status. Autocomplete receives a raw string, parses
 * a response envelope, then deserializes its data field as JSON. Every failure path reaches the
 * callback's onFailure with a code and message, except in autocomplete and hot words when the
 * callback is null.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.ralnotor.model.CourseModel;
import com.quavivik.ralnotor.model.RoomModel;
import com.quavivik.ralnotor.model.business.BaseResponseVo;
import com.quavivik.ralnotor.model.search.AutoCompleteData;
import com.quavivik.ralnotor.model.search.HotWordVo;

/**
 * 搜索管理器
 */
public class SearchManager implements SearchRepository {

    /**
     * 日志TAG
     */
    private static final String TAG = PersonApiManager.class.getSimpleName();

    /**
     * 同步锁
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * 实例对象
     */
    private static SearchManager instance = null;

    /**
     * 私有构造函数
     */
    private SearchManager() {
    }

    /**
     * 获取实例对象
     *
     * @return
     */
    public static SearchManager getInstance() {
        // Double-checked creation under LOCK, so concurrent first callers get one shared instance.
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new SearchManager();
                }

                return instance;
            }
        }

        return instance;
    }

    @Override
    public void searchCourse(String keyword, String releated, int start, int limit, boolean isFilter, ResultCallback<CourseModel> callback) {
        // The callback is used without a null check here, so callers must pass one. The raw
        // ErrorResultCallback hands over the response as Object.
        ApiFactory.getInstance().getConfigApi().searchCourses(keyword, releated, start, limit, isFilter, new ErrorResultCallback() {
            public void handleCourse(CourseModel courseModel) {
                callback.onSuccess(courseModel);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Object response) {
                // The response must be a CourseModel; any other type makes the cast throw
                // ClassCastException.
                handleCourse((CourseModel) response);
            }
        });
    }

    @Override
    public void searchRoom(String keyword, int orderBy, String tags, int page, int limit, ResultCallback<RoomModel> callback) {
        // Same pattern as searchCourse; the room result is cast in onSuccess and relayed
        // unchanged.
        ApiFactory.getInstance().getConfigApi().searchRooms(keyword, orderBy, tags, page, limit, new ErrorResultCallback() {
            public void handleRoom(RoomModel roomModel) {
                callback.onSuccess(roomModel);
            }

            @Override
            public void onFailure(Integer errorCode, String errorMessage) {
                callback.onFailure(errorCode, errorMessage);
            }

            @Override
            public void onSuccess(Object response) {
                handleRoom((RoomModel) response);
            }
        });
    }

    @Override
    public void getHotWords(ResultCallback<HotWordVo> callback) {
        ApiFactory.getInstance().getConfigApi().getHotWords(new ErrorResultCallback<HotWordVo>() {
            @Override
            public void onSuccess(HotWordVo result) {

                // A null body is reported as failure code -400 rather than passed on as a null
                // success.
                if (null == result) {
                    Logger.warn(TAG, "result == null");
                    if (null != callback) {
                        callback.onFailure(-400, "data is null");
                    }
                    return;
                }

                if (null != callback) {
                    // A status of 0 means success. Any other status becomes the error code, with
                    // the server message, so for example status 5 reaches onFailure(5, message).
                    if (result.getStatus() == 0) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailure(result.getStatus(), result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (null != callback) {
                    callback.onFailure(code, message);
                }
            }
        });

    }

    @Override
    public void autoComplete(String keyword, String type, ResultCallback<AutoCompleteData> callback) {
        ApiFactory.getInstance().getConfigApi().getSearchSuggestions(keyword, type, new ErrorResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // With no callback nobody would see the result, so parsing is skipped entirely.
                if (null == callback) {
                    return;
                }

                // The reply is a JSON string; the envelope carries status, message and a nested
                // data string.
                BaseResponseVo responseVo = VoConverter.parseBaseResponse(result);
                if (null == responseVo) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }

                // A non-success envelope forwards its own status and message as the failure.
                if (!responseVo.isSuccess()) {
                    callback.onFailure(responseVo.getStatus(), responseVo.getMessage());
                    return;
                }

                String data = responseVo.getData();

                // An empty or null data string is reported like a missing envelope, with code -1.
                if (TextUtils.isEmpty(data)) {
                    callback.onFailure(-1, "data is empty");
                    return;
                }

                // The anonymous TypeToken subclass supplies the full generic type needed for
                // deserialization.
                AutoCompleteData autoCompleteData = (AutoCompleteData) JsonUtils.fromJson(data, new TypeToken<AutoCompleteData>() {
                }.getType());

                callback.onSuccess(autoCompleteData);
            }

            @Override
            public void onFailure(Integer code, String message) {
                if (null != callback) {
                    callback.onFailure(code, message);
                }
            }
        });
    }
}
