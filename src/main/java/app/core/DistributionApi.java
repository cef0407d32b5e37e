/*
 * Wraps a group of remote distribution endpoints as asynchronous HTTP calls whose raw String
 * responses go back through the caller's ResponseCallback. Each method appends a fixed relative
 * path to the zone base URL from UrlConfig and always sends the access_token header. Read-style
 * methods pass their arguments as a parameter map to HttpHelper.getAsync. Write-style methods
 * serialize a map to a UTF-8 JSON StringEntity, add a JSON Content-Type, and call
 * HttpHelper.requestAsync. Callers reach the one shared instance through getInstance, and it keeps
 * no per-request state, so calls can run in any order.
 */
package app.core;

import com.quavivik.ralnotor.model.business.PromotersLevelSendVo;
import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class DistributionApi implements PromotersLevelApi {

    /**
     * Paths have no leading slash and are concatenated straight onto getZoneUrl() with nothing in
     * between, so the base URL must end with its own separator; a base of "B/" gives
     * "B/trade/v1.1/distribution/promoters_list".
     */
    private static final String promotersListPath = "trade/v1.1/distribution/promoters_list";
    private static final String promoteInfoPath = "trade/v1.1/distribution/promote_info";
    private static final String setPromoteInfoPath = "trade/v1.1/distribution/set_promote_info";
    private static final String relieveRelationshipPath = "trade/v1.1/distribution/relieve_relationship";
    private static final String modifyUserLevelPath = "trade/v1.1/distribution/modify_user_level";
    private static final String queryApplyCountPath = "trade/v1.1/distribution/query_apply_count";
    private static final String sellerPromotePowerPath = "trade/v1.1/distribution/seller_promote_power";
    private static final String promoteLevelListPath = "trade/v1.1/distribution/promote_level_list";
    private static final String promoteApplyListPath = "trade/v1.1/distribution/promote_apply_list";
    private static final String cancelPromoteInfoPath = "trade/v1.1/distribution/cancel_promote_info";
    private static final String promoteProductListPath = "trade/v1.1/distribution/promote_product_list";
    private static final String applyHandlePath = "trade/v1.1/distribution/apply_handle";

    /**
     * Each key value is the literal parameter or JSON field name the server receives, so changing
     * a value changes what goes over the wire, not just a Java name.
     */
    private final String limitKey = "limit";
    private final String typeKey = "type";
    private final String lastTimelineKey = "lastTimeline";
    private final String startKey = "start";

    private final String beginTimeKey = "beginTime";
    private final String endTimeKey = "endTime";
    private final String productIdKey = "productId";
    private final String productTypeKey = "productType";
    private final String promotersLevelKey = "promotersLevel";
    private final String startPositionKey = "start";

    private final String applyIdKey = "applyId";
    private final String handleTypeKey = "handleType";
    private final String targetUserIdKey = "targetUserId";

    private final String userLevelKey = "userLevel";

    private final String promotersUserKey = "promotersUser";
    private final String levelKey = "level";
    private final String orderKey = "order";

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private DistributionApi(){}

    /**
     * The zero-length array holds no data and serves only as the monitor that guards creation of
     * the instance.
     */
    private static byte[] lock = new byte[0];
    /**
     * volatile makes a thread that sees a non-null value in the unlocked check also see a fully
     * constructed object.
     */
    private static volatile DistributionApi instance = null;

    public static DistributionApi getInstance(){
        // Double-checked locking: this unlocked check skips synchronization once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // creating two instances.
        if(instance == null){
            synchronized (lock){
                if(instance == null){
                    instance = new DistributionApi();
                }
                return instance;
            }
        }
        return instance;
    }

    @Override
    public void sendLevel(String access_token, int limit, int start, int type, ResponseCallback<String> callback) {
        // GET on promote_product_list with three parameters: limit, type and start.
        String url = UrlConfig.getInstance().getZoneUrl() + promoteProductListPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put(limitKey, limit);
        getMap.put(typeKey, type);
        getMap.put(startKey, start);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendBatchWithLevels(String access_token, String beginTime, String endTime, int productId, int productType, List<PromotersLevelSendVo> promotersLevel, ResponseCallback<String> callback) {
        // POST to set_promote_info. The promotersLevel list goes into the body map unchanged, and
        // JsonUtils.toJson serializes it along with the time range and product fields.
        String url = UrlConfig.getInstance().getZoneUrl() + setPromoteInfoPath;
        HashMap<String, Object> body = new HashMap<>();
        body.put(beginTimeKey, beginTime);
        body.put(endTimeKey, endTime);
        body.put(productIdKey, productId);
        body.put(productTypeKey, productType);
        body.put(promotersLevelKey, promotersLevel);
        StringEntity entity = null;
        try {
            // Every Java platform must support the "utf-8" charset, so this catch is not expected
            // to run. If it ever did, entity would stay null and the request would still be sent.
            entity = new StringEntity(JsonUtils.toJson(body),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        headerMap.put("Content-Type","application/json");
        // The parameter-map argument is null here, so the fields travel only inside the JSON
        // entity. sendLevelToUser, sendRequestToUser and sendCodeToUser pass their map as well as
        // the entity.
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "",
                headerMap, null, entity, "application/json", String.class, callback);
    }

    @Override
    public void sendBatch(String access_token, int limit, int start, ResponseCallback<String> callback) {
        // GET on promote_apply_list with the same limit and start pair that sendRequest uses, but
        // a different path.
        String url = UrlConfig.getInstance().getZoneUrl() + promoteApplyListPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put(limitKey, limit);
        getMap.put(startKey, start);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendLevelToUser(String access_token, long applyId, int handleType, long targetUserId, ResponseCallback<String> callback) {
        // POST to apply_handle. applyId and targetUserId are longs and handleType is an int, and
        // all three go into one JSON body.
        String url = UrlConfig.getInstance().getZoneUrl() + applyHandlePath;

        HashMap<String, Object> body = new HashMap<>();
        body.put(this.applyIdKey, applyId);
        body.put(this.handleTypeKey, handleType);
        body.put(this.targetUserIdKey, targetUserId);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(body),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        headerMap.put("Content-Type","application/json");

        // The same map is passed both as the parameter argument and, serialized, as the entity.
        // How HttpHelper treats the pair is decided inside that helper.
        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "",
                headerMap, body, entity, "application/json", String.class, callback);
    }

    @Override
    public void sendRequest(String access_token, int limit, int start, ResponseCallback<String> callback) {
        // GET on promoters_list with only limit and start. It reuses the same header-and-map
        // pattern as sendBatch.
        String url = UrlConfig.getInstance().getZoneUrl() + promotersListPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put(limitKey, limit);
        getMap.put(startKey, start);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendRequestToUser(String access_token, long targetUserId, int userLevel, ResponseCallback<String> callback) {
        // POST to modify_user_level with targetUserId and userLevel as the JSON body.
        String url = UrlConfig.getInstance().getZoneUrl() + modifyUserLevelPath;

        HashMap<String, Object> param = new HashMap<>();
        param.put(this.targetUserIdKey, targetUserId);
        param.put(this.userLevelKey, userLevel);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(param),"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        // A Content-Type header is set here and a content type is also passed to requestAsync. The
        // two strings must stay the same so the declared type cannot disagree.
        headerMap.put("Content-Type","application/json");

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "",
                headerMap, param, entity, "application/json", String.class, callback);
    }

    @Override
    public void sendNotice(String access_token, long promotersUser, ResponseCallback<String> callback) {
        // GET on promote_info with a single promotersUser parameter, sent under the same key that
        // sendCodeToUser puts in its JSON body.
        String url = UrlConfig.getInstance().getZoneUrl() + promoteInfoPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put(promotersUserKey, promotersUser);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendCodeToUser(String access_token, long promotersUser, ResponseCallback<String> callback) {
        // POST to relieve_relationship with promotersUser as the JSON body. It uses the same field
        // name as the GET in sendNotice.
        String url = UrlConfig.getInstance().getZoneUrl() + relieveRelationshipPath;

        HashMap<String, Object> param = new HashMap<>();
        param.put(this.promotersUserKey, promotersUser);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(param), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        headerMap.put("Content-Type", "application/json");

        HttpHelper.requestAsync(null, HttpRequestType.Post, url, "",
                headerMap, param, entity, "application/json", String.class, callback);
    }

    @Override
    public void sendCodeDefault(String access_token, ResponseCallback<String> callback) {
        // GET on query_apply_count. No parameters are needed beyond the token, so the map goes to
        // getAsync empty rather than null.
        String url = UrlConfig.getInstance().getZoneUrl() + queryApplyCountPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendBatchDefault(String access_token, ResponseCallback<String> callback) {
        // GET on promote_level_list. Like sendCodeDefault, it sends only the token header and an
        // empty parameter map.
        String url = UrlConfig.getInstance().getZoneUrl() + promoteLevelListPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendLevelWithQuota(String access_token, int limit, int start, int level, int order, int productId, int productType, ResponseCallback<String> callback) {
        // GET on seller_promote_power with six parameters. productId and productType reuse the
        // same keys as the POST bodies of sendBatchWithLevels and sendCode.
        String url = UrlConfig.getInstance().getZoneUrl() + sellerPromotePowerPath;
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put(limitKey, limit);
        getMap.put(startKey, start);
        getMap.put(levelKey, level);
        getMap.put(orderKey, order);
        getMap.put(productIdKey, productId);
        getMap.put(productTypeKey, productType);
        HttpHelper.getAsync(HttpRequestType.Get, url, "", headerMap, getMap, String.class, callback);
    }

    @Override
    public void sendCode(String access_token, int productId, int productType, ResponseCallback<String> callback) {
        // POST to cancel_promote_info with productId and productType. As in sendBatchWithLevels,
        // the parameter-map argument below is null and only the entity carries the fields.
        String url = UrlConfig.getInstance().getZoneUrl() + cancelPromoteInfoPath;

        HashMap<String, Object> param = new HashMap<>();
        param.put(this.productIdKey, productId);
        param.put(this.productTypeKey, productType);
        StringEntity entity = null;
        try {
            entity = new StringEntity(JsonUtils.toJson(param), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("access_token", access_token);
        headerMap.put("Content-Type", "application/json");

        HttpHelper.requestAsync(null, HttpRequestType.Post,
                url, "", headerMap, null, entity, "application/json", String.class, callback);
    }
}
