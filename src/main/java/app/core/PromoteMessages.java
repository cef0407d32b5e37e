/*
 * Shows a toast for a promotion error code. The text comes from ErrorMessageResolver under the
 * promote key; when that text is null or empty, a generic network-error string is shown instead.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ralnotor.distribution.R;

/**
 * 推客模块错误码展示
 */
public class PromoteMessages {
    public static final String promoteKey = "promote";

    public static void showPromoteMessage(Context context, Integer errorCode) {
        String message = ErrorMessageResolver.getErrorMessage(context, promoteKey, errorCode);
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(context, message);
        } else {
            ToastUtils.showToast(context, R.string.promote_network_error_toast);
        }
    }
}
