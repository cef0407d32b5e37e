package app.core;

import android.content.Context;

/**
 * Tells whether the feedback SDK's package is in the app, so its API can be called.
 */
public final class PackageChecker {
    private static final String FEEDBACK_API = "com.alibaba.sdk.android.feedback.impl.FeedbackAPI";

    private PackageChecker() {
    }

    public static boolean isAvailable(Context context) {
        try {
            Class.forName(FEEDBACK_API, false, context.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
