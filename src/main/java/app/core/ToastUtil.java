package app.core;

import android.content.Context;

/**
 * Shows a short message to the user; the work is done by {@link ToastUtils}.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void show(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }
}
