package app.core;

import io.reactivex.Observable;

import com.quavivik.ralnotor.comment.remote.model.vo.BooleanVO;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.discover.remote.ContentGiftVO;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容中心礼品的API
 */

public interface ContentGiftApi {
    /**
     * These values are the literal query parameter names, so changing one changes what the server
     * receives. loadGift sends all six, while remindGift and receiveGift take free-form maps.
     */
    String KEY_ANONYMOUS_POP_THEME_ID = "anonymousPopThemeUniqueId";
    String KEY_ANONYMOUS_USER_ID = "anonymousUserId";
    String KEY_LAST_POP_THEME_ID = "lastPopThemeUniqueId";
    String KEY_LAST_POP_TIME = "lastPopTime";
    String KEY_TAG_IDS = "tagIds";
    String KEY_THEME_UNIQUE_ID = "themeUniqueId";

    /**
     * 加载礼品信息
     */
    @GetRequest(value = "content/v1/gift/load")
    Observable<BaseResponseSingleData<ContentGiftVO>> loadGift(@QueryParam(value = KEY_ANONYMOUS_POP_THEME_ID) String anonymousPopThemeUniqueId,
                                                    @QueryParam(value = KEY_ANONYMOUS_USER_ID) long anonymousUserId,
                                                    @QueryParam(value = KEY_LAST_POP_THEME_ID) String lastPopThemeUniqueId,
                                                    @QueryParam(value = KEY_LAST_POP_TIME) long lastPopTime,
                                                    @QueryParam(value = KEY_TAG_IDS) String tagIds,
                                                    @QueryParam(value = KEY_THEME_UNIQUE_ID) String themeUniqueId);

    /**
     * 礼品提醒
     */
    @PostRequest(value = "content/v1/gift/remind")
    Observable<BaseResponseSingleData<BooleanVO>> remindGift(@BodyParam Map<String, Object> map);

    /**
     * 领取礼品
     */
    @PostRequest(value = "content/v1/gift/receive")
    Observable<BaseResponseSingleData<HashMap<String, Integer>>> receiveGift(@BodyParam Map<String, Object> data);
}
