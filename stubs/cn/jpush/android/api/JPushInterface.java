// Stand-in for the JPush SDK (not served in this form): no push service; registration, alias, tags and settings are kept in memory.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final int RESULT_OK = 0;
    private static final int MAX_TAG_LENGTH = 40;

    private static boolean debugMode;
    private static String registrationId = "";
    private static boolean stopped;
    private static boolean resumed;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();
    private static Set<Integer> pushDays;
    private static int pushStartHour;
    private static int pushEndHour;
    private static int[] silenceTime;
    private static int latestNotificationNumber;

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /** Registers this device once; the registration id is made here and kept for the process. */
    public static synchronized void init(Context context) {
        if (registrationId.isEmpty()) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId;
    }

    public static synchronized void onResume(Context context) {
        resumed = true;
    }

    public static synchronized void onPause(Context context) {
        resumed = false;
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        pushDays = days;
        pushStartHour = startHour;
        pushEndHour = endHour;
    }

    public static synchronized void setSilenceTime(Context context, int startHour, int startMinute, int endHour,
            int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static synchronized void setLatestNotificationNumber(Context context, int number) {
        latestNotificationNumber = number;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            alias = newAlias;
        }
        if (callback != null) {
            callback.gotResult(RESULT_OK, newAlias, null);
        }
    }

    public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
        Set<String> kept = filterValidTags(newTags);
        synchronized (JPushInterface.class) {
            tags = kept;
        }
        if (callback != null) {
            callback.gotResult(RESULT_OK, null, kept);
        }
    }

    /** Keeps the tags that are 1 to 40 characters of letters, digits and _!@#$&*+=.| only. */
    public static Set<String> filterValidTags(Set<String> input) {
        Set<String> valid = new LinkedHashSet<>();
        if (input == null) {
            return valid;
        }
        for (String tag : input) {
            if (isValidTag(tag)) {
                valid.add(tag);
            }
        }
        return valid;
    }

    private static boolean isValidTag(String tag) {
        if (tag == null || tag.isEmpty() || tag.length() > MAX_TAG_LENGTH) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            char c = tag.charAt(i);
            if (!Character.isLetterOrDigit(c) && "_!@#$&*+=.|".indexOf(c) < 0) {
                return false;
            }
        }
        return true;
    }
}
