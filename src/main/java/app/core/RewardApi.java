/*
 * Singleton client for reward endpoints under the V6 base URL. It makes GET calls for the props
 * list, a video's reward info, today's video statistics and a video's user list, plus one JSON
 * POST for order pay parameters. Each call hands the raw String response to the callback. All
 * calls but getAccountInfo send the access token in an access_token header.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;

public class RewardApi implements RewardService {

    private final String PROPS_LIST_PATH = "trade/v1.1/reward/query_props_list";

    private final String VIDEO_INFO_PATH = "trade/v1.1/reward/video/info";

    private final String VIDEO_STATISTICS_PATH = "content/v1.1/%s/video_today_statistics";

    private final String USER_LIST_PATH = "trade/v1.1/reward/query_user_list";

    private final String ORDER_PAY_PARAM_PATH = "trade/v1.1/reward/query_order_pay_param";

    private final String VIDEO_ID = "videoId";

    private final String PROPS_ID = "propsId";

    private final String SALE_DETAILS_PATH = "trade/v1.1/live_sale/query_sale_details";

    private final String LIVE_SALE_ID = "liveSaleId";

    private static byte[] LOCK = new byte[0];
    private static volatile RewardApi INSTANCE = null;

    /**
     * Double-checked locking; INSTANCE is volatile, so a reader outside the lock sees a fully
     * built object.
     */
    public static RewardApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new RewardApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    private RewardApi() {

    }

    @Override
    public void getAccountInfo(ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        String path = UrlConfig.getInstance().getWebUrlV6() + PROPS_LIST_PATH;
        // The only call here with neither a header nor query parameters, so it runs without an
        // access token.
        HttpHelper.getAsync(HttpRequestType.Get, path, "", null, null, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void bindAccount(String accessToken, String scope, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        String path = UrlConfig.getInstance().getWebUrlV6() + VIDEO_INFO_PATH;

        HashMap<String, Object> requestParams = new HashMap<>();
        // scope is sent under the videoId query key.
        requestParams.put(VIDEO_ID, scope);

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, requestParams, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void bindAccountFull(String accessToken, String propsId, String videoId, ResponseCallback<String> srResultCallbackLoadAllFromNet) {

        String path = UrlConfig.getInstance().getWebUrlV6() + ORDER_PAY_PARAM_PATH;

        // Raw map that becomes the JSON body with propsId and videoId, both passed as Strings.
        HashMap map = new HashMap();
        map.put(PROPS_ID, propsId);
        map.put(VIDEO_ID, videoId);
        StringEntity entity = null;
        try {
            // If the UTF-8 entity could not be built, the stack trace is printed and entity stays
            // null, which is still passed to requestAsync.
            entity = new StringEntity(JsonUtils.toJson(map), "utf-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);
        // Content-Type is set in the header map as well as passed as the content-type argument to
        // requestAsync.
        header.put("Content-Type", "application/json");
        HttpHelper.requestAsync(null, HttpRequestType.Post, path, "", header, null, entity, "application/json", String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void unbindAccount(String accessToken, String scope, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        // scope fills the %s in the path, so "v9" gives content/v1.1/v9/video_today_statistics; no
        // query parameters are sent.
        String path = UrlConfig.getInstance().getWebUrlV6() + String.format(VIDEO_STATISTICS_PATH, scope);

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, null, String.class, srResultCallbackLoadAllFromNet);

    }

    @Override
    public void verifyAccount(String accessToken, String videoId, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        String path = UrlConfig.getInstance().getWebUrlV6() + USER_LIST_PATH;

        HashMap<String, Object> requestParams = new HashMap<>();

        // videoId is the only query parameter.
        requestParams.put(VIDEO_ID, videoId);
        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, requestParams, String.class, srResultCallbackLoadAllFromNet);

    }
}
