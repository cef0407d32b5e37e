/*
 * Tracks session expiry using a timestamp stored in preferences. isSessionExpired compares now
 * with the last time written by updateSessionTime. Past 30 seconds, it replaces the in-memory
 * session id with an MD5 of the device id plus the current time. refreshSession also calls
 * BiJournalManager.onStartUp on expiry. The timestamp survives process restarts, but the id lives
 * only in memory.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.common.util.DeviceUtils;

public class SessionManager {
    private final static String PRE_SESSION_TIME_KEY = "bisdk_pre_session_time";
    /**
     * 1000 * 30 = 30000 ms.
     */
    private final static int SESSION_TIMEOUT_MS = 1000 * 30;
    private static volatile SessionManager instance;
    private String sessionId;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    private SessionManager() {

    }

    public boolean isSessionExpired(Context context) {
        // The default of 0 makes the interval equal to the current epoch millis, so the first
        // check on a device always expires.
        long pre = PreferenceHelper.getInstance(context).getLong(PRE_SESSION_TIME_KEY, 0);
        long interval = System.currentTimeMillis() - pre;
        // With 1000 stored and now at 31001, the interval is 30000 > 30000, which is false; at
        // 31002 it is expired.
        boolean isExpired = interval > SESSION_TIMEOUT_MS;
        if (isExpired) {
            // Checking expiry rotates the id but does not store a new time, so until
            // updateSessionTime is called every later check also expires and makes a new id.
            sessionId = generateSessionId(context);
        }
        return isExpired;
    }

    public void refreshSession(Context context) {
        if (isSessionExpired(context)) {
            BiJournalManager.getInstance().onStartUp();
        }
    }

    public void updateSessionTime(Context context) {
        PreferenceHelper.getInstance(context).putLong(PRE_SESSION_TIME_KEY, System.currentTimeMillis());
    }


    public String generateSessionId(Context context) {
        String deviceId = DeviceUtils.getDeviceID(context);
        return CryptoUtils.Md5Hasher.md5(deviceId + TimeHelper.getCurrentTime());
    }

    public String getSessionId(Context context) {
        // Generated lazily when no expiry check has set an id yet.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = generateSessionId(context);
        }
        return sessionId;
    }
}
