package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtils2 {
    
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

}
