/*
 * Turns an error code into a message for the "live" module and shows it as a toast.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

public class LiveMessageUtils {
    public static final String MODULE_LIVE = "live";

    public static void showModuleMessage(Context context, Integer code) {
        // The message is looked up through ErrorMessageResolver with the module name "live".
        String message = ErrorMessageResolver.resolveMessage(context, MODULE_LIVE, code);
        // A null or empty message shows nothing, so codes with no matching text produce no toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(context, message);
        }
    }
}
