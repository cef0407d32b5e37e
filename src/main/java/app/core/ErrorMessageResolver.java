package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Finds the message text registered for a server error code: a string resource named after the
 * module and the code, "{module}_error_{code}" ("n" before a negative code's digits, as in
 * "cc_evaluate_error_n40200"). Returns null when no such resource is registered, so callers fall
 * back to the server's message or a generic tip.
 */
public final class ErrorMessageResolver {

    /** Module of the codes that are passed without one. */
    private static final String DEFAULT_MODULE = "cc_common";

    private ErrorMessageResolver() {
    }

    public static String resolve(Context context, String module, Integer code) {
        if (context == null || code == null) {
            return null;
        }
        String name = (TextUtils.isEmpty(module) ? DEFAULT_MODULE : module) + "_error_"
                + (code < 0 ? "n" + (-(long) code) : String.valueOf(code));
        int resId = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return resId == 0 ? null : context.getString(resId);
    }

    /**
     * The registered message for the code, or else the given message.
     */
    public static String resolve(Context context, String module, Integer code, String message) {
        return resolveMessage(context, module, code, message);
    }

    public static String resolve(Context context, Integer code) {
        return resolve(context, DEFAULT_MODULE, code);
    }

    public static String resolveMessage(Context context, String module, Integer code) {
        return resolve(context, module, code);
    }

    /**
     * The registered message for the code, or else the given message.
     */
    public static String resolveMessage(Context context, String module, Integer code, String message) {
        String resolved = resolve(context, module, code);
        return resolved != null ? resolved : message;
    }

    public static String resolveMessage(Context context, Integer code) {
        return resolve(context, DEFAULT_MODULE, code);
    }

    public static String getErrorMessage(Context context, String module, Integer code) {
        return resolve(context, module, code);
    }

    public static String getErrorMessage(Context context, Integer code) {
        return resolve(context, DEFAULT_MODULE, code);
    }

    public static String getMessage(Context context, Integer code) {
        return resolve(context, DEFAULT_MODULE, code);
    }

    /**
     * The registered message for the code with the detail put into its "%s", if it has one.
     */
    public static String getErrorMessageWithDetail(Context context, Integer code, String detail) {
        String resolved = resolve(context, DEFAULT_MODULE, code);
        if (resolved == null || !resolved.contains("%s")) {
            return resolved;
        }
        return String.format(resolved, detail == null ? "" : detail);
    }

    /**
     * Shows the registered message for the code as a short toast, or the given message when none is
     * registered; shows nothing when neither is there.
     */
    public static void showError(Context context, Integer code, String message) {
        String text = resolveMessage(context, DEFAULT_MODULE, code, message);
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
