/*
 * A BIHandler that also takes page names, context events and durations, which BIReport and
 * BIReportBuilder use when the registered handler implements it.
 */
package app.core;

import android.content.Context;

public interface ContextBIHandler extends BIHandler {
    void reportPage(String pageName);
    void reportEvent(Context context, String eventKey, String eventParam);
    void reportDuration(Context context, String eventKey, long duration);
}
