/*
 * Reports a download failure as a statistics event. reportError packs the network type, HTTP
 * status, the message for the error code, the URL and extra info into a JSON object. It hands the
 * object to StatisticsManager with the numeric code as text for the event id. Network turns the
 * integer from NetworkUtils3 into a name.
 */
package com.quavivik.download;

import android.content.Context;

import com.google.gson.JsonObject;

import app.core.AppConfig6;
import app.core.DownloadErrorCode;
import app.core.IdFormatter;
import app.core.NetworkUtils3;
import app.core.StatisticsManager;

public class Journal {
    /**
     * 日志的模块标识
     */
    public static final String LOG_MODULE = "com.quavivik.download";

    public enum Network
    {
        NETWORK_INVALID(-1),
        NETWORK_WAP(0),
        NETWORK_2G(1),
        NETWORK_3G(2),
        NETWORK_4G(3),
        NETWORK_WIFI(10);

        private int mValue = -1;

        Network(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Linear search over the constants, for example 10 gives NETWORK_WIFI. Any unlisted
         * number, such as 5, gives NETWORK_INVALID, so the result is never null.
         */
        public static Network valueOf(int val) {
            Network[] networks = values();
            for (Network network : networks) {
                if (network.getValue() == val) {
                    return network;
                }
            }
            return NETWORK_INVALID;
        }
    }

    public static void reportError(int httpStatus, final int err, final String url, final String info)
    {
        JsonObject jsonObject = new JsonObject();
        Context appContext = AppConfig6.getInstance().getContext();
        // Without an application context, the network property is omitted rather than reported as
        // invalid.
        if(appContext != null) {
            jsonObject.addProperty("network", Network.valueOf(NetworkUtils3.getNetworkType(appContext)).name());
        }
        jsonObject.addProperty("http_status", httpStatus);
        jsonObject.addProperty("error_code", DownloadErrorCode.ERROR_MESSAGES.get(err));
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("info", info);
        StatisticsManager.getInstance().onEvent((Context) null, LOG_MODULE, IdFormatter.intToString(err), jsonObject.toString());
    }
}
