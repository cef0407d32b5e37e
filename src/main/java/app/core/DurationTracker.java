/*
 * Contract for reporting time values: a duration, a duration with a count, a start and end pair,
 * or a start alone.
 */
package app.core;

import android.content.Context;

public interface DurationTracker {
    void trackDuration(Context context, long duration);

    void trackDurationWithCount(Context context, long duration, int count);

    void trackRange(Context context, long start, long end);

    void trackStart(Context context, long start);
}
