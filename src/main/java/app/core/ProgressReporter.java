/*
 * Contract for reporting progress as current and total amounts with a name, or as single long
 * values.
 */
package app.core;

import android.content.Context;

public interface ProgressReporter {
    void reportProgress(Context context, int type, String name, long current, long total, String extra);

    void reportIndexed(Context context, int index, long value);

    void reportLong(Context context, long value);
}
