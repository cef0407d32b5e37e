/*
 * Fetches the logging configuration from the server, caches it in preferences and reads the cache
 * back. requestLogConfig fills a BICommonData with the common log fields plus app key, device id,
 * device name and resolution, turns it into JSON and sends it through LogUploadApi.fetchLogConfig.
 * A response with a success code is stored as text under bi_preference_key_log_config.
 * getCachedLogConfig reads that key through ContextHolder's Context, so it returns null until
 * setContext has been called.
 */
package app.core;

import android.content.Context;

import com.quavivik.bisdk.api.model.BICommonData;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.journalbi.journal.model.BILogConfigResponseData;

import java.util.Map;
import com.quavivik.restvolley.webapi.ResponseCallback;

public class LogConfigManager
{
    /**
     * 获取系统日志配置
     */
    public static void requestLogConfig(final Context context)
    {
        // Same common fields as in JournalDataBuilder's builders; context is final because the
        // callback captures it.
        BICommonData logData = new BICommonData();
        logData.setChannel(AppInstallUtils.getMetaData(context, "ANS_CHANNEL"));
        logData.setVersion(BiDeviceInfo.getVersion(context));
        logData.setUserID(LoginPrefs.getUserId());
        logData.setTimestamp(System.currentTimeMillis());
        logData.setOSVersion(BiDeviceInfo.getOsVersion());
        logData.setNetwork(BiDeviceInfo.getNetwork(context));
        logData.setMCCMNC(BiDeviceInfo.getMccMnc(context));
        logData.setTime(TimeHelper.getFormattedTime());

        // Device identity fields that only this request carries.
        logData.setAppKey(BiDeviceInfo.getAppKey(context));
        logData.setDeviceID(BiDeviceInfo.getDeviceId(context));
        logData.setDeviceName(DeviceUtils.getDeviceName());
        logData.setResolution(BiDeviceInfo.getResolution().toString());

        String logDataJson = JsonUtils3.toJson(logData);
        BILogger.logInfo("requestLogConfig content: " + logDataJson);
        LogUploadApi.fetchLogConfig(context, logDataJson, new ResponseCallback<BILogConfigResponseData>()
                {
                    @Override
                    public void onSuccess(int code, BILogConfigResponseData response,
                                          Map<String, String> headers, boolean fromCache, long upTime, String contentRange)
                    {
                        // Both overrides delegate to named helpers inside the callback.
                        onResSuccess(code, response, headers, fromCache, upTime, contentRange);
                    }

                    @Override
                    public void onFail(int code, BILogConfigResponseData response,
                                       Map<String, String> headers, boolean fromCache, long upTime, String contentRange)
                    {
                        onResFail(code, response, headers, fromCache, upTime, contentRange);
                    }

                    public void onResSuccess(int code, BILogConfigResponseData response,
                                             Map<String, String> headers, boolean fromCache, long upTime, String contentRange)
                    {
                        BILogger.logInfo("uploadSingleData success, code: " + code + "message: " + contentRange + "," +
                                "" + "data: " + response.toString());
                        // The cache is written only when the response reports a success code, so
                        // failures leave any earlier cached value in place.
                        if (response.isSuccessCode())
                        {
                            // Stores response.toString(), so the cached format is whatever that
                            // method produces.
                            PreferenceHelper
                                    .getInstance(context)
                                    .putString("bi_preference_key_log_config", response.toString());
                        }
                    }

                    public void onResFail(int code, BILogConfigResponseData response,
                                          Map<String, String> headers, boolean fromCache, long upTime, String contentRange)
                    {
                        // A failure is only logged; there is no retry.
                        BILogger.logError("uploadSingleData fail, code: " + code + "message: " + contentRange);
                    }
                }
        );
    }

    /**
     * 获取本地缓存的日志配置，未设置上下文时返回 null
     */
    public static String getCachedLogConfig()
    {
        String jsonObj = null;
        Context context = ContextHolder.getInstance().getContext();
        if (context != null)
        {
            // Returns an empty string when nothing has been cached yet, as opposed to null when
            // there is no context.
            jsonObj = PreferenceHelper
                    .getInstance(context)
                    .getString("bi_preference_key_log_config", "");
        }

        return jsonObj;
    }
}
