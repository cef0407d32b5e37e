/*
 * Forwards lamar report calls to BIReportBuilder: events go to reportFullEvent, and page start and
 * end go to startPageByName and endPageByName, each with a log line.
 */
package app.core;

import com.quavivik.lamar.report.ReportModule;

public class ReportEventModule implements ReportModule.ReportDelegate {

    private static final String logTag = ReportEventModule.class.getSimpleName();

    @Override
    public void release() {

    }

    @Override
    public void reportEvent(String event,String eventType, int type, String info) {
        Logger.info(logTag, "eventType = " + type + ", eventId = " + eventType + ", info = " + info);
        // The numeric type is sent as a string in the second position, with eventType third and
        // the remaining optional slots null.
        BIReportBuilder.create().reportFullEvent(event, String.valueOf(type), eventType, null, null, info, null);
    }

    @Override
    public void onPageStart(String display) {
        BIReportBuilder.create().startPageByName(display);
        Logger.info(logTag, "activityName = " + display);
    }

    @Override
    public void onPageEnd(String display) {
        BIReportBuilder.create().endPageByName(display);
        Logger.info(logTag, "activityName = " + display);
    }

}
