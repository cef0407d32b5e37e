package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * Toast helpers under the name most callers use. The plain showToast calls show one
 * reused toast, posted to the main thread; the make* calls hand back a new Toast that the caller shows.
 */
public class ToastUtils {
    
    /**
     * One Toast is reused, so a new message replaces the text instead of queueing another toast.
     */
    private static Toast sToast;
    private static WeakReference<Handler> sHandlerRef;

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public static void showToast(final Context context, final CharSequence text) {
        // Null context and empty text are dropped here, so the checks in showToastInternal hold.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        // Toasts are shown on the main thread. Calls from other threads are posted to a
        // main-looper Handler.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            WeakReference<Handler> ref = sHandlerRef;
            Handler handler = ref != null ? ref.get() : null;
            // The Handler is only weakly held, so it is recreated if it has been collected.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                sHandlerRef = new WeakReference<Handler>(handler);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    showToastInternal(context, text);
                }
            });
        }
        else {
            showToastInternal(context, text);
        }
    }

    private static void showToastInternal(Context context, CharSequence text) {
        Preconditions3.checkNotNull(context);
        Preconditions3.checkArgument(!TextUtils.isEmpty(text));
        if (sToast != null) {
            sToast.setText(text);
        } else {
            // Uses the application context, so the static Toast does not hold on to an Activity.
            sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        sToast.show();
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeToast(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    public static Toast make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static Toast makeTextFromResource(Context context, int resId, int duration) {
        return makeText(context, resId, duration);
    }

    /**
     * A toast whose view is the given text on the given background, placed by gravity and offsets.
     */
    public static Toast makeStyledText(Context context, int gravity, int xOffset, int yOffset, int textResId,
            int backgroundResId, int duration) {
        TextView view = new TextView(context);
        view.setText(textResId);
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.setDuration(duration);
        return toast;
    }

    public static Toast makeOffsetToast(Context context, int gravity, int xOffset, int yOffset, int textResId,
            int backgroundResId, int duration) {
        return makeStyledText(context, gravity, xOffset, yOffset, textResId, backgroundResId, duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (context != null && text != null && text.length() > 0) {
            makeText(context, text, duration).show();
        }
    }

    public static void showCenterToast(Context context, CharSequence text) {
        if (context != null && text != null && text.length() > 0) {
            Toast toast = makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public static void show(Context context, CharSequence text) { showToast(context, text); }
    public static void show(Context context, int resId) { showToast(context, resId); }
    public static void showText(Context context, CharSequence text) { showToast(context, text); }
    public static void showText(Context context, int resId) { showToast(context, resId); }
    public static void showToastRes(Context context, int resId) { showToast(context, resId); }
    public static void showResource(Context context, int resId) { showToast(context, resId); }
    public static void showRes(Context context, int resId) { showToast(context, resId); }
    public static void showSuccess(Context context, CharSequence text) { showToast(context, text); }
    public static void showWarning(Context context, CharSequence text) { showToast(context, text); }
    public static void showWarningToast(Context context, CharSequence text) { showToast(context, text); }
    public static void showMessage(Context context, CharSequence text) { showToast(context, text); }
    public static void showTextToast(Context context, CharSequence text) { showToast(context, text); }
    public static void showToastMessage(Context context, CharSequence text) { showToast(context, text); }
}
