/*
 * Sends video rating requests from a lazily created shared instance. Reads use GET with the access
 * token in the query and extra values in the header map. Writes build a JSON body from a map, wrap
 * it as a UTF-8 StringEntity and POST it. Most paths carry the video id in their %1$s slot after
 * the zone URL. Every call reports through the given ResponseCallback, typed to the expected
 * response model.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingLimitedListVo;
import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingReplyVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingVo;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * 视频评分相关的接口集合
 */
public class RatingApi implements RatingService {
    private static final String RATING_INFO_PATH = "content/v1.1/video/%1$s/rating_info";
    private static final String RATE_STARS_PATH = "content/v1.1/video/rate_stars";
    private static final String RATING_REPLY_PATH = "content/v1.1/video/%1$s/rating_reply";
    private static final String RATING_TAGS_PATH = "content/v1.1/video/rating_tags";
    private static final String USER_RATE_INFO_PATH = "content/v1.1/video/%1$s/user_rate_info";
    private static final String RATING_HOT_PATH = "content/v1.1/video/%1$s/rating_hot";
    private static final String RATING_LIST_PATH = "content/v1.1/video/%1$s/rating_list";

    /**
     * Used as the content type of every POST body built here.
     */
    private static final String JSON_CONTENT_TYPE = "application/json";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String IS_HAD_ALL_TAGS_KEY = "isHadAllTags";
    private static final String IS_HAD_VIDEO_KEY = "isHadVideo";
    private static final String LIMIT_KEY = "limit";

    private static final String HAS_CONTENT_KEY = "hascontent";
    private static final String PAGE_NO_KEY = "pageNo";
    private static final String PAGE_SIZE_KEY = "pageSize";
    private static final String SORT_KEY = "sort";
    private static final String REPLY_CONTENT_KEY = "replyContent";
    private static final String REPLY_TO_USER_ID_KEY = "replyToUserId";
    private static final String CONTENT_KEY = "content";
    private static final String STARS_KEY = "stars";
    private static final String TAGS_KEY = "tags";
    private static final String VIDEO_ID_KEY = "videoId";
    private static final String RATING_USER_ID_KEY = "ratingUserId";
    private static final String IS_LIVE_KEY = "isLive";

    private static final String RATING_UNSTICK_PATH = "content/v1.1/video/%1$s/rating_unstick";
    private static final String RATING_STICK_PATH = "content/v1.1/video/%1$s/rating_stick";
    private static final String RATING_COMPLAIN_PATH = "content/v1.1/video/%1$s/rating_complain";

    private static final String STICK_KEY = "stick";
    private static final String COMPLAIN_CONTENT_KEY = "complainContent";
    private static final String COMPLAIN_TYPE_KEY = "complainType";

    /**
     * Lock object for getInstance; only that method uses it.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Volatile so that the unlocked null check in getInstance sees a fully constructed object.
     */
    private static volatile RatingApi INSTANCE = null;

    private RatingApi() {}

    /**
     * Returns the interface type so callers depend on RatingService; double-checked locking with
     * the volatile field builds at most one instance across threads.
     */
    public static RatingService getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new RatingApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    /**
     * Fetches the rating summary for one video: the token goes in the query, two flags go in the
     * header map, and the body is parsed into RatingVo.
     */
    @Override
    public void getRating(String accesssToken, boolean isHadAllTags,String videoId,
            ResponseCallback<RatingVo> callback) {
        // For videoId 42 the URL ends in content/v1.1/video/42/rating_info.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_INFO_PATH, videoId);
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accesssToken);
        HashMap<String, Object> headerParams = new HashMap<>();
        // isHadVideo is always sent as true, while isHadAllTags follows the caller.
        headerParams.put(IS_HAD_ALL_TAGS_KEY, isHadAllTags);
        headerParams.put(IS_HAD_VIDEO_KEY, true);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", queryParams, headerParams, RatingVo.class, callback);
    }

    /**
     * Creates a rating. Content, stars, videoId, isLive and tags all go into one JSON body posted
     * to rate_stars, and the token travels in the query.
     */
    @Override
    public void createRating(String accessToken, String content, float stars, List<Integer> tags, String videoId,
            boolean isLive, ResponseCallback<RatingCreateVo> callback) {
        // This path has no video slot, so the video id travels in the JSON body instead.
        final String url = UrlConfig.getInstance().getZoneUrl() + RATE_STARS_PATH;
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accessToken);
        queryParams.put(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE);
        HashMap<String, Object> content2Server = new HashMap<>();
        content2Server.put(CONTENT_KEY, content);
        content2Server.put(STARS_KEY, stars);
        content2Server.put(VIDEO_ID_KEY, videoId);
        content2Server.put(IS_LIVE_KEY, isLive);
        // Null or empty tags become an empty int array, so the tags entry is never null; otherwise
        // the list becomes an Object array, e.g. [3, 7].
        content2Server.put(TAGS_KEY, (tags == null || tags.size() < 1) ? new int[0] : tags.toArray());
        StringEntity se = null;
        // If UTF-8 encoding fails, the stack trace is printed and se stays null, and that null is
        // still handed to requestAsync.
        try {
            se = new StringEntity(JsonUtils.toJson(content2Server), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The header map is null here; the body goes with the JSON content type and the result is
        // parsed into RatingCreateVo.
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", queryParams, null, se, JSON_CONTENT_TYPE, RatingCreateVo.class, callback);
    }

    @Override
    public void replyRating(String accessToken, String replyContent, String replyToUserId,
            String videoId, ResponseCallback<RatingReplyVo> callback) {
        // Only the video id is formatted into the URL; the reply target user id goes in the body.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_REPLY_PATH, videoId);
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accessToken);
        queryParams.put(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE);
        HashMap<String, Object> content2Server = new HashMap<>();
        content2Server.put(REPLY_CONTENT_KEY, replyContent);
        content2Server.put(REPLY_TO_USER_ID_KEY, replyToUserId);
        StringEntity se = null;
        // Same encode-and-catch pattern as createRating: a failed encoding leaves se null.
        try {
            se = new StringEntity(JsonUtils.toJson(content2Server), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", queryParams, null, se, JSON_CONTENT_TYPE, RatingReplyVo.class, callback);
    }

    @Override
    public void getRatingTags(ResponseCallback<RatingTagVo> callback) {
        // The tag list needs no token or parameters, so both maps are null.
        final String url = UrlConfig.getInstance().getZoneUrl() + RATING_TAGS_PATH;
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, null, RatingTagVo.class, callback);
    }

    /**
     * Fetches one user's rating for a video, parsed into UserRatingVo.
     */
    @Override
    public void getUserRating(String accesstToken, String videoId, String ratingUserId,
            ResponseCallback<UserRatingVo> callback) {
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(USER_RATE_INFO_PATH, videoId);
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accesstToken);
        HashMap<String, Object> headerParams = null;
        // A null or empty ratingUserId leaves the header map null, so no ratingUserId is sent;
        // otherwise it is the only header value.
        if (!TextUtils.isEmpty(ratingUserId)) {
            headerParams = new HashMap<>();
            headerParams.put(RATING_USER_ID_KEY, ratingUserId);
        }
        HttpHelper.getAsync(HttpRequestType.Get, url, "", queryParams, headerParams, UserRatingVo.class, callback);
    }

    @Override
    public void listLimitedRatings(int limit, String videoId,
            ResponseCallback<RatingLimitedListVo> callback) {
        // Hot ratings need no token; only the limit is sent, e.g. limit 5 for videoId 42 targets
        // .../video/42/rating_hot with limit 5.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_HOT_PATH, videoId);
        HashMap<String, Object> headerParams = new HashMap<>();
        headerParams.put(LIMIT_KEY, limit);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, headerParams, RatingLimitedListVo.class, callback);
    }

    /**
     * Pages through a video's ratings; every filter goes in the header map, none in the query.
     */
    @Override
    public void listRatings(int hasContent, int pageNo, int pageSize, String sort, int stick,
            String videoId, ResponseCallback<RatingListVo> callback) {
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_LIST_PATH, videoId);
        HashMap<String, Object> headerParams = new HashMap<>();
        headerParams.put(HAS_CONTENT_KEY, hasContent);
        headerParams.put(PAGE_NO_KEY, pageNo);
        headerParams.put(PAGE_SIZE_KEY, pageSize);
        // sort is left out when null or empty, while stick is always sent, e.g. listRatings(1, 1,
        // 20, "", 0, ...) sends hascontent 1, pageNo 1, pageSize 20 and stick 0 with no sort.
        if (!TextUtils.isEmpty(sort)) {
            headerParams.put(SORT_KEY, sort);
        }
        headerParams.put(STICK_KEY, stick);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, headerParams, RatingListVo.class, callback);
    }

    @Override
    public void deleteRating(String accessToken, String ratingUserId, String videoId,
            ResponseCallback<String> callback) {
        // Posts to the rating_unstick path for the video with only ratingUserId in the JSON body;
        // the response is kept as a raw String.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_UNSTICK_PATH, videoId);
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accessToken);
        queryParams.put(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE);
        HashMap<String, Object> content2Server = new HashMap<>();
        // Unlike the GET calls, the rating user id goes in the JSON body here.
        content2Server.put(RATING_USER_ID_KEY, ratingUserId);
        StringEntity se = null;
        try {
            se = new StringEntity(JsonUtils.toJson(content2Server), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", queryParams, null, se, JSON_CONTENT_TYPE, String.class, callback);

    }

    @Override
    public void checkRating(String accessToken, String ratingUserId, String videoId,
            ResponseCallback<String> callback) {
        // Posts to the rating_stick path with the same body shape as deleteRating: ratingUserId
        // alone.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_STICK_PATH, videoId);
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accessToken);
        queryParams.put(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE);
        HashMap<String, Object> content2Server = new HashMap<>();
        content2Server.put(RATING_USER_ID_KEY, ratingUserId);
        StringEntity se = null;
        try {
            se = new StringEntity(JsonUtils.toJson(content2Server), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", queryParams, null, se, JSON_CONTENT_TYPE, String.class, callback);
    }

    @Override
    public void updateRating(String accessToken, String complainContent,
            int complainType, String ratingUserId, String videoId, ResponseCallback<String> callback) {
        // Posts to the rating_complain path; the body holds the complaint text, its int type and
        // the rated user's id.
        final String url = UrlConfig.getInstance().getZoneUrl() + String.format(RATING_COMPLAIN_PATH, videoId);
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put(ACCESS_TOKEN_KEY, accessToken);
        queryParams.put(HEADER_CONTENT_TYPE, JSON_CONTENT_TYPE);
        HashMap<String, Object> content2Server = new HashMap<>();
        content2Server.put(COMPLAIN_CONTENT_KEY, complainContent);
        // complainType is an int passed through as given; nothing here checks its value.
        content2Server.put(COMPLAIN_TYPE_KEY, complainType);
        content2Server.put(RATING_USER_ID_KEY, ratingUserId);
        StringEntity se = null;
        try {
            se = new StringEntity(JsonUtils.toJson(content2Server), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", queryParams, null, se, JSON_CONTENT_TYPE, String.class, callback);
    }
}
