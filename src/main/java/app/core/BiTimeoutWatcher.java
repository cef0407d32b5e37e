/*
 * Watches service calls for timeouts and reports the ones that expire to BI. schedule posts an
 * event as a delayed message on a background HandlerThread, keyed by the event's id. If cancel
 * with that id does not come within 7000 ms, TimeoutHandler passes the event to logCriticalError,
 * which serializes it with toJson2 and reports it. The static factories build these events and
 * fill os, user id and version the same way each time. The thread and handler fields are shared by
 * start, stop, schedule and cancel, and schedule starts the thread itself when needed.
 */
package app.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

@SuppressWarnings("unused")
public class BiTimeoutWatcher
{
    private final int timeoutMs;
    private static volatile BiTimeoutWatcher instance = null;
    private HandlerThread thread;
    private Handler handler;

    private BiTimeoutWatcher()
    {
        // Delay in milliseconds between schedule and the report; it is fixed for the singleton.
        timeoutMs = 7000;
        thread = null;
        handler = null;
    }

    public static BiTimeoutWatcher getInstance() {
        if (instance == null) {
            synchronized (BiTimeoutWatcher.class) {
                if (instance == null) {
                    instance = new BiTimeoutWatcher();
                }
                return instance;
            }
        }
        return instance;
    }

    public void start() {
        // Also builds a new thread after stop or if the old one has died, so schedule still works
        // after a stop.
        if (thread == null || !thread.isAlive()) {
            thread = new HandlerThread("BI-TIMEOUT");
            thread.start();
            handler = new TimeoutHandler(thread.getLooper());
        }
    }

    public void stop() {
        thread.quitSafely();
        handler = null;
        thread = null;
    }

    public static ServiceEvent newGroupOpenEvent(String step, int groupId, String errorType) {
        final String service = "tgroup_open";
        GroupErrorEvent event = new GroupErrorEvent();
        event.service = service;
        event.groupId = groupId;
        event.errorType = errorType;
        event.step = step;
        event.os = "android";
        event.userAcc = AccountLoginManager.getInstance().getUserId();
        // version is filled with the API host, not with an app version number.
        event.version = AppEnvironment.getInstance().getApiHost();
        return event;
    }

    public static ServiceEvent newGroupMediaEvent(int groupId, String errorType) {
        final String service = "tgroup_media";
        GroupInfoRequest event = new GroupInfoRequest();
        event.service = service;
        event.groupId = groupId;
        event.errorType = errorType;
        event.os = "android";
        event.userAcc = AccountLoginManager.getInstance().getUserId();
        event.version = AppEnvironment.getInstance().getApiHost();
        return event;
    }

    public static ServiceEvent newPptLibraryEvent(String errorType) {
        final String service = "ppt_library";
        EmptyRequest event = new EmptyRequest();
        event.service = service;
        event.errorType = errorType;
        event.os = "android";
        event.userAcc = AccountLoginManager.getInstance().getUserId();
        event.version = AppEnvironment.getInstance().getApiHost();
        return event;
    }

    public static ServiceEvent newGroupActiveEvent(int groupId, String errorType) {
        final String service = "tgroup_active";
        GroupMemberRequest event = new GroupMemberRequest();
        event.groupId = groupId;
        event.service = service;
        event.errorType = errorType;
        event.os = "android";
        event.userAcc = AccountLoginManager.getInstance().getUserId();
        event.version = AppEnvironment.getInstance().getApiHost();
        return event;
    }

    public static void logCriticalError(ServiceEvent event)
    {
        String jsonContent = event.toJson2();
        // The same JSON goes to Logcat and to the report below, which is tagged with the
        // Application subclass name and a fixed key and name.
        Log.e("MAKEBI", "Service exception bi:" + jsonContent);

        Class<?> cls = AppEnvironment.getInstance().getApplication().getClass();

        final String pkey =  "2500";
        final String pname = "monitor_CriticalServiceError";
        BIReportBuilder builder = BIReportBuilder.create();
        builder.reportFullEvent(cls.getName(), pkey, pname, null, null, jsonContent, null);
    }

    public void schedule(ServiceEvent event)
    {
        start();
        // The event id becomes the message what, and cancel matches on that value. For example,
        // scheduling id 5 at 0 ms and calling cancel(5) at 3000 ms drops the message; without the
        // cancel it is reported at 7000 ms.
        Message msg = handler.obtainMessage(event.id, event);
        handler.sendMessageDelayed(msg, timeoutMs);
    }

    public void cancel(int eventId)
    {
        // removeMessages drops every pending message with this id, so events that share an id are
        // cancelled together. Before the first start this does nothing.
        if (handler != null)
            handler.removeMessages(eventId);
    }

    @SuppressLint("HandlerLeak")
    class TimeoutHandler extends Handler
    {
        @SuppressWarnings("unused")
        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Runs on the watcher's own thread, so the report is made off the caller's thread.
            final ServiceEvent event = (ServiceEvent)msg.obj;
            logCriticalError(event);
        }
    }
}
