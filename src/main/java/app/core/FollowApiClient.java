/*
 * Builds asynchronous HTTP calls for follow relations, follower lists, alerts, remarks, user
 * cards, avatars, user reports, group lists and seller status, and hands each one to HttpHelper
 * along with the caller's ResponseCallback. Each method follows the same shape. It takes a base
 * URL from UrlConfig (or, for the two avatar calls, the "user_avatar" entry of ConfigManager) and
 * appends a relative path, often formatted with a user id. Most methods then put the access token
 * in an access_token header, and send either query params through getAsync or a UTF-8 JSON body
 * through a POST to requestAsync. Nothing is returned: results reach only the callback, typed as
 * String or a model class. The instance fields are constant key and path strings, so the methods
 * share no changing state and need no call order.
 */
package app.core;

import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.personal.SellerInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class FollowApiClient implements PersonalApi {

    /**
     * An empty array used only as the monitor that guards the first creation of the shared
     * instance.
     */
    private static byte[] LOCK = new byte[0];

    /**
     * Stays null until the first getInstance call, then holds the one instance every later caller
     * receives.
     */
    private static FollowApiClient instance = null;

    /**
     * Private so that getInstance is the only way to obtain a client.
     */
    private FollowApiClient() {
    }

    /**
     * Lazy creation with a check before and after taking the lock. The outer check skips locking
     * once the instance exists. The inner check stops two threads that both passed the outer check
     * from each constructing a client.
     */
    public static FollowApiClient getInstance() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new FollowApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Query or body key carrying the target user id. removeFocus is the one body that uses a
     * lowercase spelling instead.
     */
    private final String toUserIdKey = "toUserId";

    /**
     * Used as a header name, not as a token value. The caller's token is stored under this name.
     */
    private final String access_token = "access_token";

    /**
     * Header pair added to every JSON POST and to the search_fans GET. It also serves as the
     * content type argument to requestAsync.
     */
    private final String contentTypeKey = "Content-Type", jsonContentType = "application/json";

    @Override
    public void setFocusAt(String accessToken, int userId, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        // %1$d is the first argument as a decimal, so userId 42 gives "sns/v1/card/42". The base
        // URL must end where this path can be appended directly, since no slash is added.
        String path = String.format("sns/v1/card/%1$d", userId);
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        // Every method that declares this local sends the same fixed pair source=appand, either as
        // a query param or in the JSON body.
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, String.class, callback);
    }

    @Override
    public void getFocusState(String accessToken, int userId, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = "sns/v1/follow/set";
        url += path;
        // The body is a map serialized by JsonUtils, so key order in the JSON is not fixed.
        HashMap<String, Object> bodyData = new HashMap<>();
        bodyData.put(toUserIdKey, userId);
        bodyData.put(source, appand);
        StringEntity entity = null;
        try {
            // The catch exists only because this StringEntity constructor declares a checked
            // exception. UTF-8 is a charset that every Java platform must support. If the catch
            // did run, entity would stay null and be passed on as it is.
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        headers.put(contentTypeKey, jsonContentType);

        // POST with the JSON entity and no query params. The String response is handed to the
        // callback unparsed.
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null,
                entity, jsonContentType, String.class, callback);
    }

    @Override
    public void removeFocus(String accessToken, int userId, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand", touserid = "touserid";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = "sns/v1/follow/cancel";
        url += path;
        HashMap<String, Object> bodyData = new HashMap<>();
        // The body key here is "touserid", all lowercase, unlike the "toUserId" key used by the
        // other follow bodies.
        bodyData.put(touserid, userId);
        bodyData.put(source, appand);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        headers.put(contentTypeKey, jsonContentType);

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null,
                entity, jsonContentType, String.class, callback);
    }

    @Override
    public void getFocusCount(int userId, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1/follow/%1$d/reddot", userId);
        url += path;
        HashMap<String, Object> params = new HashMap<>();
        params.put(source, appand);
        // Sent with no headers at all, so this call carries no access token.
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, params, String.class, callback);
    }

    private final String lastTimelineKey = "lastTimeline", pageSizeKey = "pageSize";

    @Override
    public void listFocusFans(String accessToken, int userId, String lastTimeline, int pageSize, ResponseCallback<FocusFansVo> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1/follow/%1$d/following", userId);
        url += path;
        HashMap<String, Object> params = new HashMap<>();
        params.put(toUserIdKey, userId);
        params.put(lastTimelineKey, lastTimeline);
        params.put(pageSizeKey, pageSize);
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, params, FocusFansVo.class, callback);
    }

    @Override
    public void getFocusFans(String accessToken, int userId, String lastTimeline, int pageSize, ResponseCallback<FocusFansVo> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1/follow/%1$d/followers", userId);
        url += path;
        HashMap<String, Object> params = new HashMap<>();
        params.put(toUserIdKey, userId);
        params.put(lastTimelineKey, lastTimeline);
        params.put(pageSizeKey, pageSize);
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, params, FocusFansVo.class, callback);
    }

    @Override
    public void getFocusDefault(String accessToken, int userId, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1/follow/%1$d/relation", userId);
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put(toUserIdKey, userId);
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, String.class, callback);
    }

    @Override
    public void getClassToRemindDefault(String accessToken, int userId, ResponseCallback<ClassToRemindVo> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = "sns/v1/follow/open_alert";
        url += path;
        HashMap<String, Object> bodyData = new HashMap<>();
        bodyData.put(toUserIdKey, userId);
        bodyData.put(source, appand);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        headers.put(contentTypeKey, jsonContentType);

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null,
                entity, jsonContentType, ClassToRemindVo.class, callback);
    }

    @Override
    public void getClassToRemind(String accessToken, int userId, ResponseCallback<ClassToRemindVo> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = "sns/v1/follow/close_alert";
        url += path;
        HashMap<String, Object> bodyData = new HashMap<>();
        bodyData.put(toUserIdKey, userId);
        bodyData.put(source, appand);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        headers.put(contentTypeKey, jsonContentType);

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null,
                entity, jsonContentType, ClassToRemindVo.class, callback);
    }

    @Override
    public void getFullFocus(String accessToken, ResponseCallback<FullFocusVo> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = "sns/v1/follow/followinglist";
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, FullFocusVo.class, callback);
    }

    /**
     * Has the query already written into the template, so setFocusFlag passes null params. For
     * example, userId 7 and size 100 give "/v1.1/avatar/v2?userId=7&size=100".
     */
    private final String avatarPathWithQuery = "/v1.1/avatar/v2?userId=%1$d&size=%2$d";

    /**
     * The same endpoint without a query, used by the batch POST in setFocusList.
     */
    private final String avatarPath = "/v1.1/avatar/v2";

    private final String userIdKey = "user_id", sizeKey = "size";

    @Override
    public void setFocusFlag(int userId, int size, ResponseCallback<String> callback) {
        String path = String.format(avatarPathWithQuery, userId, size);
        // The base URL comes from the "user_avatar" config entry instead of UrlConfig, and the
        // path starts with a slash. Both avatar calls depend on this pairing.
        String url = ConfigManager.getInstance().getConfig("user_avatar");
        url += path;
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, null, String.class, callback);
    }

    @Override
    public void setFocusList(List<Integer> userIds, int size, ResponseCallback<String> callback) {
        String url = ConfigManager.getInstance().getConfig("user_avatar");
        url += avatarPath;
        HashMap<String, Object> bodyData = new HashMap<>();
        // The whole id list goes under one "user_id" key, so the JSON holds an array of ints next
        // to "size".
        bodyData.put(userIdKey, userIds);
        bodyData.put(sizeKey, size);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(contentTypeKey, jsonContentType);
        // No access token header is sent. The content type is passed as a literal equal to
        // jsonContentType.
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null, entity, "application/json", String.class, callback);
    }

    @Override
    public void getFocusByName(int userId, String accessToken, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand";
        // Points at the content service path "content/v1.1/…/schedule_alert" instead of the "sns"
        // paths used by most methods.
        String path = String.format("content/v1.1/user/%1$d/schedule_alert", userId);
        String url = UrlConfig.getInstance().getWebUrlV6();
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, String.class, callback);
    }

    private final String keywordKey = "keyword", pageIdKey = "pageId", groupIdKey = "groupId";

    @Override
    public void setFocusRemind(int userId, String keyword, long groupId, int pageId, int pageSize, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1.1/follow/%1$d/search_fans", userId);
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(contentTypeKey, jsonContentType);
        HashMap<String, Object> params = new HashMap<>();
        params.put(keywordKey, keyword);
        params.put(pageIdKey, pageId);
        params.put(pageSizeKey, pageSize);
        params.put(groupIdKey, groupId);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, String.class, callback);
    }

    @Override
    public void setFocusTimed(String accessToken, int userId, long lastTimeline, int pageSize, ResponseCallback<String> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1/msg/%1$d/list", userId);
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put(lastTimelineKey, lastTimeline);
        params.put(pageSizeKey, pageSize);
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, String.class, callback);
    }

    @Override
    public void listFocusByTime(String accessToken, long groupId, int userId, String lastTimeline, int pageSize, ResponseCallback<FocusFansVo> callback) {
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format("sns/v1.1/follow/%1$d/followers", userId);
        url += path;
        HashMap<String, Object> params = new HashMap<>();
        params.put(toUserIdKey, userId);
        params.put(lastTimelineKey, lastTimeline);
        params.put(pageSizeKey, pageSize);
        params.put(source, appand);
        params.put(groupIdKey, groupId);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, params, FocusFansVo.class, callback);
    }

    @Override
    public void getFocusById(int userId, ResponseCallback<String> callback) {
        // Neither headers nor params are sent: only the formatted path identifies the user.
        String path = String.format("sns/v1.1/user/%1$d/info", userId);
        String url = UrlConfig.getInstance().getWebUrlV6();
        url += path;
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, null, String.class, callback);
    }

    private final String proofImageKey = "proofImage",
            reasonKey = "reason", reportTypeKey = "reportType", reportedUserIdKey = "reportedUserId";

    @Override
    public void listFocusDetail(String accessToken, int groupId, String proofImage, String reason,
                                int reportType, int reportedUserId, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = "im/v1.1/report/user_report";
        url += path;
        HashMap<String, Object> bodyData = new HashMap<>();
        // The report body reuses the "groupId" key. The qualifier this. only names the same
        // instance field used elsewhere.
        bodyData.put(this.groupIdKey, groupId);
        bodyData.put(proofImageKey, proofImage);
        bodyData.put(reasonKey, reason);
        bodyData.put(reportTypeKey, reportType);
        bodyData.put(reportedUserIdKey, reportedUserId);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        headers.put(contentTypeKey, jsonContentType);

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null,
                entity, jsonContentType, String.class, callback);
    }

    /**
     * Shared by getSellerInfo and getFocusSummary, which send identical requests. They differ only
     * in whether the callback gets a parsed SellerInfoVo or the raw String.
     */
    private final String loginSellerInfoPath = "trade/v1.1/user/login_seller_info";

    @Override
    public void getSellerInfo(String accessToken, ResponseCallback<SellerInfoVo> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6();
        url += loginSellerInfoPath;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, null, SellerInfoVo.class, callback);
    }

    @Override
    public void getFocusSummary(String accessToken, ResponseCallback<String> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6();
        url += loginSellerInfoPath;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, null, String.class, callback);
    }

    private final String checkSellerPath = "trade/v1.1/user/%1$d/check_isseller";

    /**
     * The template already carries a fixed "type=charge" query after the formatted user id. start,
     * limit and timeline are supplied separately as params.
     */
    private final String chargeGroupsPath = "im/v1.1/users/%1$d/groups?type=charge";

    @Override
    @Deprecated
    public void setFocusLegacy(String accessToken, int userId, int start, int limit, long timeline, ResponseCallback<String> callback){
        String url = UrlConfig.getInstance().getWebUrlV6();
        String path = String.format(chargeGroupsPath, userId);
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        // startKey, limitKey and timelineKey are declared further down. They are instance fields,
        // so they are initialized at construction and already set when any method runs, wherever
        // they appear in the class.
        params.put(startKey, start);
        params.put(limitKey, limit);
        params.put(timelineKey, timeline);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params,
                String.class, callback);
    }

    private final String activityGroupsPath = "im/v1.1/users/me/groups-activity-list";

    private final String startKey = "start", limitKey = "limit", timelineKey = "timeline",
            typeKey = "type";

    @Override
    public void setFocusRemindTimed(String accessToken, int start, int limit,
                                    long timeline, String type, ResponseCallback<String> callback){
        String url = UrlConfig.getInstance().getWebUrlV6();
        // The path uses "me" instead of an id, so the user comes only from the token. Unlike
        // setFocusLegacy, type is a caller-chosen param.
        url += activityGroupsPath;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put(startKey, start);
        params.put(limitKey, limit);
        params.put(timelineKey, timeline);
        params.put(typeKey, type);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params,
                String.class, callback);
    }

    private final String setRemarkPath = "sns/v1/follow/set-remark",
            remarkKey = "remark";

    @Override
    public void setFocusNamed(String accessToken, int userId, String remark, ResponseCallback<String> callback){
        final String source = "source", appand = "appand";
        String url = UrlConfig.getInstance().getWebUrlV6();
        // The path is appended as it is, with no user id in it. The target user travels in the
        // body under toUserId together with the remark text.
        url += setRemarkPath;
        HashMap<String, Object> bodyData = new HashMap<>();
        bodyData.put(remarkKey, remark);
        bodyData.put(source, appand);
        bodyData.put(toUserIdKey, userId);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(bodyData), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        headers.put(contentTypeKey, jsonContentType);

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "", headers, null,
                entity, jsonContentType, String.class, callback);
    }

    private final String userCardPath = "sns/v1.1/user/%1$d/user_card";

    @Override
    public void cancelFocus(String accessToken, int userId, ResponseCallback<String> callback){
        final String source = "source", appand = "appand";
        // The formatted user card path, for example "sns/v1.1/user/42/user_card" for userId 42, is
        // fetched with GET despite the method's name.
        String path = String.format(userCardPath, userId);
        String url = UrlConfig.getInstance().getWebUrlV6();
        url += path;
        HashMap<String, String> headers = new HashMap<>();
        headers.put(access_token, accessToken);
        HashMap<String, Object> params = new HashMap<>();
        params.put(source, appand);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headers, params, String.class, callback);
    }

    @Override
    public void getSellerSignInfo(int userId, ResponseCallback<SellerSignInfoVo> callback) {
        String url = UrlConfig.getInstance().getWebUrlV6();
        // check_isseller is asked with no headers or params. The reply is parsed into
        // SellerSignInfoVo for the callback.
        String path = String.format(checkSellerPath, userId);
        url += path;
        HttpHelper.getAsync(HttpRequestType.Get, url, "", null, null, SellerSignInfoVo.class, callback);
    }
}
