/*
 * Sends the three MMP update-check GET requests for hybrid, plugin and config resources, and
 * tracks a statistics event for each request sent. Each public check first rejects a list that is
 * null, empty, or whose first element has another resource type. It then builds a request against
 * the shared host and attaches the same header set. Hybrid and plugin checks also add one query
 * parameter per resource, and the request runs with the caller's callback. The event is tracked
 * right after execute is called, without waiting for the callback.
 */
package com.quavivik.doraemon.api;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.doraemon.R;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.CheckUpdatesModelResult;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.framework.env.HJEnvironment;
import com.quavivik.restvolley.webapi.request.GetRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import com.quavivik.restvolley.webapi.ResponseCallback;
import app.core.StatisticsManager;

/**
 * Doraemon项目接口
 */
public class DoraemonAPI {
    /**
     * Environment codes sent in the Hj-Env header. The release code is the fallback for every
     * environment except alpha and beta.
     */
    private static final String BASE_ALPHA = "QA";
    private static final String BASE_BETA = "YZ";
    private static final String BASE_RELEASE = "PD";
    /**
     * Versioned Accept value sent on every check request.
     */
    public static final String VALUE_HTTP_HEAD_ACCEPT = "application/vnd.quavivik.mmp.doraemon-v1+json";
    public static final String KEY_HTTP_HEAD_ACCEPT = "Accept";
    public static final String HJ_USER_AGENT = "HJUserAgent";
    private static final String HOST = "https://mmp.hjapi.com";
    private static final String PATH_CHECK_UPDATE_HYBRID = "/check_updates/hybrid";
    private static final String PATH_CHECK_UPDATE_PLUGIN = "/check_updates/plugin";
    private static final String PATH_CHECK_UPDATE_CONFIG = "/check_updates/config";
    public static final String HJ_ENV = "Hj-Env";

    /**
     * 获取当前环境
     *
     * @return 当前环境类型
     */
    static String getCurrentEnvironment() {
        // Starting from the release code means every enum case not listed in the switch, including
        // release itself, sends the release code.
        String env = BASE_RELEASE;
        HJEnvironment hjEnvironment = AppConfig6.getInstance().getEnvironment();
        switch (hjEnvironment) {
            case ENV_ALPHA:
                env = BASE_ALPHA;
                break;
            case ENV_BETA:
                env = BASE_BETA;
                break;
            default:
                break;
        }
        return env;
    }

    /**
     * MMP 检查混合资源更新
     *
     * @param context  上下文
     * @param list     混合型的资源列表
     * @param callback 回调
     */
    public static void checkUpdateHybrid(Context context, List<HJKitResource> list, String token, ResponseCallback<CheckUpdatesModelResult> callback) {
        // A rejected list returns silently. No request is made, the callback is never invoked and
        // no statistics event is tracked.
        if (isWrongType(list, HJKitResourceType.HYBRID)) {
            return;
        }
        GetRequest request = new GetRequest(context).url(HOST, PATH_CHECK_UPDATE_HYBRID);
        addHeaders(token, request);
        // Each resource becomes one query parameter of original name to version. For example, a
        // resource named home at version 1.2 adds home=1.2.
        addParams(list, request);
        request.execute(CheckUpdatesModelResult.class, callback);
        // The event key identifies which kind of check was issued, so hybrid, plugin and config
        // requests can be counted separately.
        uploadBIOfOnStartCheckUpdate(context, "Bi_offlinepackage_request");
    }

    /**
     * MMP 检查插件更新
     *
     * @param context  上下文
     * @param list     插件型的资源列表
     * @param callback 回调
     */
    public static void checkUpdatePlugin(Context context, List<HJKitResource> list, String token, ResponseCallback<CheckUpdatesModelResult> callback) {
        if (isWrongType(list, HJKitResourceType.PLUGIN)) {
            return;
        }
        GetRequest request = new GetRequest(context).url(HOST, PATH_CHECK_UPDATE_PLUGIN);
        addHeaders(token, request);
        addParams(list, request);
        request.execute(CheckUpdatesModelResult.class, callback);
        uploadBIOfOnStartCheckUpdate(context, "Bi_plugin_request");
    }

    /**
     * MMP 检查 config更新
     *
     * @param context  上下文
     * @param list     config型的资源列表
     * @param callback 回调
     */
    public static void checkUpdateConfig(Context context, List<HJKitResource> list, String token, ResponseCallback<String> callback) {
        // The config check still validates the list but sends no per-resource parameters.
        if (isWrongType(list, HJKitResourceType.CONFIG)) {
            return;
        }
        GetRequest request = new GetRequest(context).url(HOST, PATH_CHECK_UPDATE_CONFIG);
        addHeaders(token, request);
        // The body comes back as a raw string, which matches the String overload of the config
        // handler's onHandleResource.
        request.execute(String.class, callback);
        uploadBIOfOnStartCheckUpdate(context, "Bi_config_request");
    }

    /**
     * Only the first element's type is checked. A mixed list passes when its head has the expected
     * type.
     */
    private static boolean isWrongType(List<HJKitResource> list, HJKitResourceType type) {
        return list == null || list.size() <= 0 || list.get(0).getHJKitResourceType() != type;
    }

    /**
     * Parameters are added in list order, one per element.
     */
    private static void addParams(List<HJKitResource> list, GetRequest request) {
        for (int i = 0; i < list.size(); i++) {
            request.addParams(list.get(i).getOriginalName(), list.get(i).getVersion());
        }
    }

    private static void addHeaders(String token, GetRequest request) {
        // The user agent is sent under both the standard header and the custom one. The token is
        // passed through as given.
        request.addHeader("User-Agent", AppConfig6.getInstance().getUserAgent())
                .addHeader(HJ_USER_AGENT, AppConfig6.getInstance().getUserAgent())
                .addHeader("Access-Token", token)
                .addHeader(KEY_HTTP_HEAD_ACCEPT, DoraemonAPI.VALUE_HTTP_HEAD_ACCEPT)
                .addHeader(HJ_ENV, DoraemonAPI.getCurrentEnvironment());
    }

    private static void uploadBIOfOnStartCheckUpdate(Context context, String eventKey) {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // The version joins name and code with a dot. For example, name 3.1.0 and code 45 give
        // 3.1.0.45.
        dataMap.put("app_version", DeviceUtils.getVersionName(context) + "." + DeviceUtils.getVersionCode(context));
        dataMap.put("app_channel", AppConfig6.getInstance().getChannel());
        dataMap.put("app_name", context.getString(R.string.app_name));
        // An empty key skips tracking. Every caller in this class passes a literal key.
        if (!TextUtils.isEmpty(eventKey)) {
            StatisticsManager.getInstance().track(context, eventKey, dataMap);
        }
    }
}
