package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows a failed request's message as a toast; without a message it tells of the network error,
 * with the code.
 */
public class RequestErrorHandler {

    public static void handle(Context context, int errorCode, String errorMsg) {
        if (context == null) {
            return;
        }
        Logger.d("RequestErrorHandler", "request failed: " + errorCode + " " + errorMsg);
        String text = !TextUtils.isEmpty(errorMsg) ? errorMsg
                : context.getString(com.quavivik.ralnotor.course.R.string.cc_pubres_network_error_tip) + " (" + errorCode + ")";
        ToastUtils.showToast(context, text, Toast.LENGTH_SHORT);
    }
}
