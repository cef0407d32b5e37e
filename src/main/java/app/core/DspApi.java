/*
 * Builds and sends the ad SDK's HTTP calls. getBaseUrl picks a host from the app mode and the SDK
 * environment. fetchSplashCreatives posts the splash creative list query, and requestAds either
 * queues an AdBatchRequest through DSPCallbackManager or posts the AdRequest as a JSON body. Each
 * network result is relayed to the caller's ResponseCallback, which may be null.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.dsp.api.entity.DSPEntity;
import com.quavivik.dsp.api.entity.DSPSplashDownloadEntity;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.request.PostRequest;

import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class DspApi {

    /**
     * Hosts end in a slash and BATCH_AD_PATH has none in front, so plain concatenation gives one
     * slash; AD_PATH and FULL_SCREEN_LIST_PATH instead go through PostRequest.url with the base as
     * a separate argument.
     */
    public static final String PROD_HOST = "https://ads.example/";
    public static final String ALPHA_HOST = "http://alpha.ads.example/";
    public static final String BETA_HOST = "http://beta.ads.example/";
    public static final String QA_HOST = "http://qa.ads.example/";

    public static final String FULL_SCREEN_LIST_PATH = "/v2/fullScreenCreativeList/";
    public static final String AD_PATH = "/v3/getAd";
    public static final String BATCH_AD_PATH = "v3/getAd.batch";

    /**
     * Any mode other than MODE_NON_DEV goes to QA; in MODE_NON_DEV, ENV_ALPHA and ENV_BETA pick
     * their own hosts and every other environment falls back to production.
     */
    private static String getBaseUrl() {
        if (AppConfig6.getInstance().getMode() == HJEnvironment.Mode.MODE_NON_DEV) {
            switch (DSPSdk.getEnvironment()) {
                case ENV_ALPHA:
                    return ALPHA_HOST;
                case ENV_BETA:
                    return BETA_HOST;
                default:
                    return PROD_HOST;
            }
        } else {
            return QA_HOST;
        }
    }

    public static void fetchSplashCreatives(Context context, String placementId, final String appKey, final ResponseCallback<DSPSplashDownloadEntity> callback) {
        // Returns without touching the callback when context is null or appKey is empty, so the
        // caller gets neither onSuccess nor onFail.
        if (context == null || TextUtils.isEmpty(appKey)) {
            return;
        }

        PostRequest request = new PostRequest(context);
        // Parameters reuse AdRequest's keys b2, b3 and be for app key, placement and screen size,
        // while bf carries DSPSdk.getAppId() here.
        request.url(getBaseUrl(), FULL_SCREEN_LIST_PATH)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .addParams("b2", appKey)
                .addParams("b3", placementId)
                .addParams("be", DeviceInfoCache.getScreenSize().toString())
                .addParams("bf", DSPSdk.getAppId())
        ;
        // Both outcomes are forwarded unchanged, with status, headers, cache flag and timing,
        // after a null check on the callback.
        request.execute(DSPSplashDownloadEntity.class, new ResponseCallback<DSPSplashDownloadEntity>() {
            @Override
            public void onFail(int statusCode, DSPSplashDownloadEntity data, Map<String, String> headers, boolean fromCache, long ms, String message) {
                if (callback != null) {
                    callback.onFail(statusCode, data, headers, fromCache, ms, message);
                }
            }

            @Override
            public void onSuccess(int statusCode, DSPSplashDownloadEntity data, Map<String, String> headers, boolean fromCache, long ms, String message) {
                if (callback != null) {
                    callback.onSuccess(statusCode, data, headers, fromCache, ms, message);
                }
            }
        });
    }

    public static void requestAds(Context context, final AdRequest adRequest, final ResponseCallback<DSPEntity> callback) {
        // With the switch on, the request is only queued: URL, body and callback travel inside
        // AdBatchRequest, and nothing is sent from this method.
        if (DSPSwitch.isEnabled()) {
            AdBatchRequest request = new AdBatchRequest(getBaseUrl() + BATCH_AD_PATH, adRequest, callback);
            DSPCallbackManager.getInstance().addTask(request);
        } else {
            PostRequest request = new PostRequest(context);
            // JsonUtils3 serializes the whole AdRequest into the body; the headers declare JSON
            // with gzip content and accept gzip responses.
            request.url(getBaseUrl(), AD_PATH)
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Content-Encoding", "gzip")
                    .addHeader("Accept-Encoding", "gzip")
                    .setBody(JsonUtils3.toJson(adRequest));
            request.execute(DSPEntity.class, new ResponseCallback<DSPEntity>() {
                @Override
                public void onFail(int statusCode, DSPEntity data, Map<String, String> headers, boolean fromCache, long ms, String message) {
                    deliverFail(statusCode, data, headers, fromCache, ms, message);
                }

                @Override
                public void onSuccess(int statusCode, DSPEntity data, Map<String, String> headers, boolean fromCache, long ms, String message) {
                    deliverSuccess(statusCode, data, headers, fromCache, ms, message);
                }

                // AdClickHandler.cacheMergedTemplate is called with the entity and the request's
                // app key before the caller's onSuccess.
                public void deliverSuccess(int statusCode, DSPEntity entity, Map<String, String> headers, boolean fromCache, long ms, String message) {
                    AdClickHandler.cacheMergedTemplate(entity, adRequest.getAppKey());
                    if (callback != null) {
                        callback.onSuccess(statusCode, entity, headers, fromCache, ms, message);
                    }
                }

                // Failures skip template caching and go straight to the caller.
                public void deliverFail(int statusCode, DSPEntity entity, Map<String, String> headers, boolean fromCache, long ms, String message) {
                    if (callback != null) {
                        callback.onFail(statusCode, entity, headers, fromCache, ms, message);
                    }
                }
            });

        }

    }

    public static final String ALL_COUNT_KEY = "allCount";
    public static final String DOWN_COUNT_KEY = "downCount";
    public static final String MS_KEY = "ms";
    public static final String IMGS_KEY = "imgs";
    public static final int UNKNOWN_STATUS = -1;

}
