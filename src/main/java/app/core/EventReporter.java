/*
 * Contract for reporting custom events with a string or boolean value, and page views.
 */
package app.core;

import android.content.Context;

public interface EventReporter {
    void reportCustom(Context context, int type, String event, String value);

    void reportToggle(Context context, int type, String event, boolean flag);

    void reportPage(Context context, String page);
}
