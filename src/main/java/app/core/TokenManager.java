/*
 * Coordinates token expiry for ApiRequester through one shared instance. Rejected requests are
 * queued by hash, and the first one triggers the refresh callback. A successful refresh stamps the
 * new access token on each queued request and resends it, while a failed refresh drops the queue
 * and reports the token as invalid once. Listener events are forwarded to the registered
 * TokenListener.
 */
package app.core;

import android.content.Context;

import com.quavivik.framework.api.request.BaseAPIRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public final class TokenManager implements TokenListener {

    private static String TAG = TokenManager.class.getSimpleName();

    private static TokenManager INSTANCE = new TokenManager();
    /**
     * setListener ignores null, so this default keeps forwarded calls non-null.
     */
    private TokenListener listener = new NoOpCallback();
    /**
     * Keeps onTokenInvalid from notifying again until resetTokenState clears it.
     */
    private boolean processingToken = false;
    /**
     * True from the first queued request until a refresh result arrives, so further rejections
     * wait for that one refresh.
     */
    private boolean refreshing = false;
    private Map<Integer, PendingRequest> pendingRequests = new HashMap<Integer, PendingRequest>();

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void setListener(TokenListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void onTokenInvalid() {
        if (!processingToken) {
            processingToken = true;
            Logger.debug(TAG, "onProcessTokenException");
            listener.onTokenInvalid();
        }
    }

    @Override
    public void onTokenRefreshed() {
        Logger.debug(TAG, "onRefreshToken");
        listener.onTokenRefreshed();
    }

    public void resetTokenState() {
        Logger.debug(TAG, "resetProcessTokenExceptionStatus");
        processingToken = false;
    }

    @MethodMarker
    public void onRefreshTokenSuccess(String accessToken, String refreshToken, long tokenTime) {
        Logger.debug(TAG, "onRefreshTokenSuccess");

        refreshing = false;
        if (!pendingRequests.isEmpty()) {
            Set<Integer> hashs = pendingRequests.keySet();
            // 处理待处理(Token过期)的请求
            for (int hash : hashs) {
                PendingRequest pendingRequest = pendingRequests.get(hash);
                BaseAPIRequest request = pendingRequest.request ;
                request.setToken(request.getTokenKey(), accessToken);
                request.addHeader("Access-Token", accessToken);
                // Resent through get, but ApiRequester picks the HTTP verb from the request's
                // type, so queued posts are still posted.
                pendingRequest.apiRequester.get(pendingRequest.context, request, pendingRequest.responseClass, pendingRequest.callback);
            }
            pendingRequests.clear();
        }
    }

    @MethodMarker
    public void onRefreshTokenFail() {
        Logger.debug(TAG, "onRefreshTokenFail");
        refreshing = false;
        pendingRequests.clear();
        // 刷新Token失败后需要把待处理的请求全部清除掉
        onTokenInvalid();
    }

    void addTokenInvalidRequest(ApiRequester apiRequester, Context context, BaseAPIRequest request, Class responseClass, ResponseHandler2 callback) {
        if (request == null || responseClass == null || callback == null) {
            return;
        }
        // Requests are deduplicated by hashCode: a second request with an equal hash keeps the
        // first entry and its callback.
        int hash = request.hashCode();
        if (!pendingRequests.containsKey(hash)) {
            pendingRequests.put(hash, new PendingRequest(apiRequester, context, request, responseClass, callback));
            Logger.debug(TAG, "addTokenInvalidRequest success");
        }
        if (!refreshing) {
            refreshing = true;
            // try to refresh accesstoken
            onTokenRefreshed();
        }
    }
}
