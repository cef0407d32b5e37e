/*
 * Turns a status code and raw message into user-facing text under the "cc_weike" module and toasts
 * it; nothing is shown when the resolved text is empty.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public class WeikeMessageUtils {
    public static final String MODULE_NAME = "cc_weike";

    /**
     * 处理错误码
     */
    public static void showMessage(final Context context, final Integer statusCode, final String rawMessage) {
        String msg = ErrorMessageResolver.resolve(context, MODULE_NAME, statusCode, rawMessage);
        if (!TextUtils.isEmpty(msg)) ToastUtils.show(context, msg);
    }
}
