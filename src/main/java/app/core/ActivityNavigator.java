/*
 * Contract for opening the main screen or a delayed screen, and for finishing an activity,
 * optionally with a code.
 */
package app.core;

import android.content.Context;

public interface ActivityNavigator {
    void openMain(Context context);

    void openWithDelay(Context context, int first, int second, long delay);

    void finishActivity(Context context);

    void finishWithCode(Context context, int code);
}
