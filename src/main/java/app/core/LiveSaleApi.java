/*
 * Makes two authenticated GET calls for one live sale. Each sends liveSaleId as the only query
 * parameter to a path under the V6 base and returns the raw String body through the callback. The
 * class is a lazily created singleton.
 */
package app.core;

import com.quavivik.ralnotor.remote.http.HttpRequestType;

import java.util.HashMap;

public class LiveSaleApi implements BalanceApi {

    private final String SALE_DETAILS_PATH = "trade/v1.1/live_sale/query_sale_details";

    private final String LIVE_SALE_ID = "liveSaleId";

    private static byte[] LOCK = new byte[0];
    private static volatile LiveSaleApi INSTANCE = null;

    private final String CLICK_NOTICE_PATH = "trade/v1.1/live_sale/click_notice";

    /**
     * Double-checked locking over the volatile INSTANCE, so only one LiveSaleApi is built even
     * when first calls run concurrently.
     */
    public static LiveSaleApi getInstance() {
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new LiveSaleApi();
                }
                return INSTANCE;
            }
        }
        return INSTANCE;
    }

    private LiveSaleApi() {

    }

    @Override
    public void getBalance(String accessToken, long liveSaleId, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        String path = UrlConfig.getInstance().getWebUrlV6() + SALE_DETAILS_PATH;

        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put(LIVE_SALE_ID, liveSaleId);

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, requestParams, String.class, srResultCallbackLoadAllFromNet);
    }

    @Override
    public void withdrawBalance(String accessToken, long liveSaleId, ResponseCallback<String> srResultCallbackLoadAllFromNet) {
        // Same query and header as getBalance; only the path differs, and this call is also sent
        // as a GET.
        String path = UrlConfig.getInstance().getWebUrlV6() + CLICK_NOTICE_PATH;

        HashMap<String, Object> requestParams = new HashMap<>();

        requestParams.put(LIVE_SALE_ID, liveSaleId);

        HashMap<String, String> header = new HashMap<>();
        header.put("access_token", accessToken);

        HttpHelper.getAsync(HttpRequestType.Get, path, "", header, requestParams, String.class, srResultCallbackLoadAllFromNet);
    }
}
