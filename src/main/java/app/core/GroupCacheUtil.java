/*
 * Turns a group error code into message text under the cc_group name via ErrorMessageResolver and
 * shows it as a toast; null or empty text shows nothing.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public class GroupCacheUtil {
    public static final String CACHE_NAME = "cc_group";

    /**
     *  根据错误码解析群组的错误信息，不为空时弹出提示
     */
    public static void clearGroupCache(Context context, Integer errorCode) {

        String errorMsg = ErrorMessageResolver.resolve(context, CACHE_NAME, errorCode);

        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.show(context, errorMsg);
        }
    }

}
