/*
 * Reports one HTTP error to StatisticsManager under module code 109, with the status and the
 * message encoded as "key:value;" pairs, and logs the same data. Any exception is printed and
 * swallowed.
 */
package com.quavivik.account.bi;

import com.quavivik.account.constant.AccountBIConstants;

import java.util.HashMap;

import app.core.Logger;
import app.core.StatisticsManager;

public class AccountBIUtils {
    public static final int ERROR_MODULE_CODE = 109;
    public static final String ERROR_MODULE = "com.quavivik.account.h5";
    public static final String HTTP_CODE = "http_code";
    public static final String REQUEST_MESSAGE = "request_message";

    public static void uploadBI(int status, String message) {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put(HTTP_CODE, String.valueOf(status));
            map.put(REQUEST_MESSAGE, message);

            StringBuilder builder = new StringBuilder();
            // HashMap order is not defined, so the pair order can vary, e.g.
            // "http_code:500;request_message:timeout;" or the reverse; a null message is appended
            // as "null".
            for (String key : map.keySet()) {
                builder.append(key).append(":").append(map.get(key)).append(";");
            }
            StatisticsManager.getInstance().record(AccountBIConstants.WEB_BROWSER_ACTIVITY_NAME,
                    ERROR_MODULE, String.valueOf(ERROR_MODULE_CODE), builder.toString());

            Logger.log("error code upload:JSWebViewActivity" + ERROR_MODULE_CODE + ERROR_MODULE + map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
