/*
 * Contract for analytics reporting. Activity-level calls carry an id or a name plus a type.
 * Context-level calls cover start and stop, durations, page enter and exit, and custom events with
 * a value, a count, ints or three strings.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

public interface AnalyticsTracker {
    void onActivityEvent(Activity activity, long id, String name, int type);

    void onStart(Context context);

    void onNamedEvent(Context context, String name, int type);

    void onDuration(Context context, long duration);

    void onStop(Context context);

    void onPageEnter(Context context, String page);

    void onPageExit(Context context, String page);

    void onCustomEvent(Context context, String event, String value);

    void onCustomEventWithCount(Context context, String event, String value, int count);

    void onActivityEnd(Activity activity, long id, String name, int type);

    void onActivityNamed(Activity activity, String name, int type);

    void onIntEvent(Context context, int value);

    void onTripleEvent(Context context, String first, String second, String third);

    void onIntEventAlt(Context context, int value);

    void onNamedIntEvent(Context context, String name, int value);
}
