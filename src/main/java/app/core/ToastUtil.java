package app.core;

import android.content.Context;

/**
 * Shows a short message to the user; the work is done by {@link ToastUtils2}.
 */
public class ToastUtil {

    public static void show(Context context, CharSequence text) {
        ToastUtils2.showToast(context, text);
    }

    public static void show(Context context, int resId) {
        ToastUtils2.showToast(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        ToastUtils2.showToast(context, text);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils2.showToast(context, resId);
    }
}
