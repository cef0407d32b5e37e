/*
 * Wraps the JPush client in static calls for lifecycle, registration, alias, tags, quiet hours and
 * reporting, and reads and writes SDK state under SharedDatabase keys. setAlias runs on a timer
 * thread and waits until JPush has issued a registration id. setTags and unSetTags read the stored
 * comma-separated tag string, merge in or subtract the new tags, and send the valid result to
 * JPush with a JPushTagAliasCallbackImpl. TagsBuilder assembles the comma-separated strings those
 * methods accept. Properties loaded from a raw resource are held in a shared static field.
 */
package com.quavivik.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.model.AliasSetReport;
import com.quavivik.pushsdk.receiver.JPushTagAliasCallbackImpl;
import com.quavivik.pushsdk.utils.AndroidUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.core.CipherHolder;

public class PushSdkProvider
{
    /**
     * current push type
     */
    private static int sPushType;

    /**
     * properties configure
     */
    public static Properties properties;

    /**
     * register the JPUSH
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public static boolean registerJPush(Context context)
    {
        return true;
    }

    /**
     * initPush
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public static boolean initPush(Context context)
    {
        // Unlike onCreate, this method catches and logs a SecurityException from JPush init, so it
        // returns true even when init throws.
        JPushInterface.setDebugMode(true);
        try
        {
            JPushInterface.init(context);
        } catch (SecurityException e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * status for Push or message when received
     * 
     * @param context
     *            Context
     */
    @Deprecated
    public static void registerPush(Context context, BroadcastReceiver receiver)
    {
        IntentFilter filter = new IntentFilter();
        // The receiver is registered through LocalBroadcastManager, so it only gets broadcasts
        // sent through that manager inside this process.
        filter.addAction("com.quavivik.receive.PUSH_MESSAG");

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        broadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * registe broadcast receive for register id, message receive,
     * set success and opened actions
     * 
     * @param context
     *            Context
     * @param receiver
     *            BroadcastReceiver
     */
    public static void registerPushSdkReceiver(Context context, BroadcastReceiver receiver)
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivik.pushsdk.receive.REGISTER_ID");
        filter.addAction("com.quavivik.pushsdk.receive.MESSAGE_RECEIVE");
        filter.addAction("com.quavivik.pushsdk.receive.SET_SUCCESS");
        filter.addAction("com.quavivik.pushsdk.receive.OPENED");
        // Registration goes through the Context itself, unlike registerPush, so the receiver gets
        // these four actions as ordinary broadcasts and has to be unregistered on the same
        // context.
        context.registerReceiver(receiver, filter);
    }

    /**
     * create the push server
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public static boolean onCreate(Context context)
    {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        return true;
    }

    /**
     * onResume
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public static boolean onResume(Context context)
    {
        JPushInterface.onResume(context);
        return true;
    }

    /**
     * onPause
     * 
     * @param context
     *            Context
     * @return boolean
     */
    public static boolean onPause(Context context)
    {
        JPushInterface.onPause(context);
        return true;
    }

    /**
     * stop
     * 
     * @param context
     * @return
     */
    public static boolean stop(Context context)
    {
        JPushInterface.stopPush(context);
        return true;
    }

    /**
     * resume
     * 
     * @param context
     * @return
     */
    public static boolean resume(Context context)
    {
        JPushInterface.resumePush(context);
        return true;
    }

    /**
     * set push time
     */
    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour)
    {
        // Values go straight to JPush without the range checks that setSlienceTime applies.
        JPushInterface.setPushTime(context, days, startHour, endHour);
    }

    /**
     * 设置极光免打扰时间
     * 
     * @param context
     *            Context
     * @param startHour
     *            int
     * @param startMinute
     *            int
     * @param endHour
     *            int
     * @param endMinute
     *            int
     */
    public static void setSlienceTime(Context context, int startHour, int startMinute, int endHour,
                                      int endMinute)
    {
        // Each hour must be in 0..23 and each minute in 0..59. For example, 22:30 to 07:00 passes,
        // while an end hour of 24 throws before JPush is called. No check compares start with end.
        if ((startHour < 0 || startHour > 23) || (endHour < 0 || endHour > 23)
                || (startMinute < 0 || startMinute > 59) || (endMinute < 0 || endMinute > 59))
        {
            throw new IllegalArgumentException();
        }
        JPushInterface.setSilenceTime(context, startHour, startMinute, endHour, endMinute);
    }

    /**
     * set alias
     * 
     * @param context
     *            Context
     * @param alias
     *            String
     */
    public static void setAlias(final Context context, final String alias)
    {
        // A null or empty alias throws at once on the caller's thread. setAlias declares no throws
        // clause, so PushSdkProviderException is unchecked.
        if (TextUtils.isEmpty(alias))
        {
            throw new PushSdkProviderException("alias str is null");
        }
        // Each call creates its own Timer; its thread runs the task once after 100 ms.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            int count = 0;

            @Override
            public void run()
            {
                // The alias is encoded once, before the loop. JPush receives the encoded form and
                // the callback gets the plain alias.
                String setAlias = CipherHolder.encoder.encode(alias);
                // Trace with no registration id: count becomes 1, 2, then 3, each pass sleeps 5 s,
                // and the third pass sends the failure bundle first, so the thread gives up after
                // about 15 s. A registration id found on any pass sets the alias and leaves the
                // loop early.
                while (count++ < 3)
                {
                    if (!TextUtils.isEmpty(getRegisterId(context)))
                    {
                        setJPushAlias(setAlias, context, alias);
                        break;
                    } else
                    {
                        // 第三次仍未拿到 registerId 时通知设置失败
                        if (count == 3)
                        {
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "set_alias");
                            bundle.putString("arg1", setAlias);
                            bundle.putString("arg2", String.valueOf(false));
                            // The failure goes out through the SET_SUCCESS service action with
                            // type set_alias, the encoded alias and "false".
                            AndroidUtils.callService(context, "com.quavivik.pushsdk.server.SET_SUCCESS", bundle,
                                    false);
                        }
                        try
                        {
                            Thread.sleep(5000);
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // Cancelling lets the Timer thread finish, since no further tasks will ever be
                // scheduled on it.
                timer.cancel();
            }
        }, 100);
    }

    private static void setJPushAlias(String setAlias, Context context, String alias)
    {
        // A new callback is created for each call and given the plain alias, while JPush itself
        // receives setAlias.
        JPushTagAliasCallbackImpl aliasCallback = new JPushTagAliasCallbackImpl(context);
        aliasCallback.setAlias(alias);
        JPushInterface.setAlias(context, setAlias, aliasCallback);
    }

    /**
     * unset alias
     * 
     * @param context
     *            Context
     */
    public static void unSetAlias(Context context)
    {
        // Empty strings go straight to JPush, bypassing both the empty check and the
        // registration-id wait in setAlias.
        setJPushAlias("", context, "");
    }

    /**
     * get the alias
     * 
     * @param context
     *            Context
     * @return String
     */
    public static String getAlias(Context context, boolean isEncode)
    {
        // Reads the stored alias, which defaults to empty; with isEncode true, the same encoder
        // that setAlias uses is applied.
        String alias = SharedDatabase.instance().getString("alias", "");
        if (isEncode)
        {
            return CipherHolder.encoder.encode(alias);
        }
        return alias;
    }

    /**
     * set tags
     * 
     * @param context
     *            Context
     * @param tags
     *            String
     */
    public static boolean setTags(Context context, String tags)
    {
        // Null or empty input returns false without contacting JPush or storing the version.
        if (TextUtils.isEmpty(tags))
        {
            return false;
        }
        String tagsInDB = SharedDatabase.instance().getString("tags", "");
        HashSet<String> setTags = new HashSet<String>();
        HashSet<String> setTagsInDB = new HashSet<String>();
        HashSet<String> setNewTags = new HashSet<String>();
        if (!TextUtils.isEmpty(tagsInDB))
        {
            // An empty stored string is skipped because splitting "" yields one empty tag.
            Collections.addAll(setTagsInDB, tagsInDB.split(","));
        }
        Collections.addAll(setNewTags, tags.split(","));

        setTags.clear();
        // Union example: stored "a,b" and tags "b,c" give {a,b,c}, and the set keeps only one b.
        setTags.addAll(setTagsInDB);
        setTags.addAll(setNewTags);
        setJPushTag(context, setTags);
        // Storing the version name here lets ApplicationParticipant.onCreate skip rebuilding
        // default tags on later launches of the same version. The stored tag string itself is read
        // by this method, not written.
        SharedDatabase.instance().put("version", AndroidUtils.getVersionName(context));
        setTagsInDB.clear();
        setNewTags.clear();

        return true;
    }

    private static void setJPushTag(Context context, HashSet<String> setTags)
    {
        JPushTagAliasCallbackImpl aliasCallback = new JPushTagAliasCallbackImpl(context);
        // filterValidTags drops tags JPush would reject; the callback and JPush get the same
        // filtered set.
        Set<String> filterSetTags = JPushInterface.filterValidTags(setTags);
        aliasCallback.setTags(filterSetTags);
        JPushInterface.setTags(context, filterSetTags, aliasCallback);
    }

    /**
     * set tags
     * 
     * @param context
     *            Context
     * @param tags
     *            TagsBuilder
     */
    public static boolean setTags(Context context, TagsBuilder tags)
    {
        // An empty builder yields "", so this returns false.
        return setTags(context, tags.build());
    }

    /**
     * unset tags
     * 
     * @param context
     *            Context
     * @param tags
     *            String
     */
    public static boolean unSetTags(Context context, String tags)
    {
        // Unlike setTags, null throws here, but an empty string goes ahead: "".split gives one
        // empty tag, removing it changes nothing, and the stored tags are sent again.
        if (tags == null)
            throw new NullPointerException("The argument tags is null.");
        String tagsInDB = SharedDatabase.instance().getString("tags", "");
        HashSet<String> setTags = new HashSet<String>();
        HashSet<String> setTagsInDB = new HashSet<String>();
        HashSet<String> setNewTags = new HashSet<String>();
        if (!TextUtils.isEmpty(tagsInDB))
        {
            Collections.addAll(setTagsInDB, tagsInDB.split(","));
        }
        Collections.addAll(setNewTags, tags.split(","));

        setTags.clear();
        setTags.addAll(setTagsInDB);
        // Difference example: stored "a,b,c" minus "b,x" gives {a,c}, and x, which was never
        // stored, is ignored. Unlike setTags, this method does not write the version.
        setTags.removeAll(setNewTags);

        setJPushTag(context, setTags);

        setTagsInDB.clear();
        setNewTags.clear();

        return true;
    }

    /**
     * unset tags
     * 
     * @param context
     *            Context
     * @param tags
     *            TagsBuilder
     */
    public static boolean unSetTags(Context context, TagsBuilder tags)
    {
        return unSetTags(context, tags.build());
    }

    /**
     * get tags
     * 
     * @return String
     */
    public static String getTags()
    {
        return SharedDatabase.instance().getString("tags", "");
    }

    /**
     * set notification number
     * 
     * @param context
     *            Context
     * @param num
     *            int
     */
    public static void setNotificationNum(Context context, int num)
    {
        JPushInterface.setLatestNotificationNumber(context, num);
    }

    /**
     * Send report to service.
     * 
     * @param context
     * @param reportType
     */
    public static void sendReport(Context context, String userId, String reportType)
    {
        // Any exception while building or sending is printed and swallowed, so callers never see a
        // failure.
        try
        {
            String deviceId = DeviceUtils.getDeviceID(context);
            AliasSetReport aliasSetReport = new AliasSetReport();
            aliasSetReport.setAlias(userId);
            aliasSetReport.setAppId(context.getPackageName());
            aliasSetReport.setDeviceId(deviceId);
            aliasSetReport.setOsType(AliasSetReport.OsType.ANDROID);
            aliasSetReport.setTags(PushSdkProvider.getTags(), ",");
            aliasSetReport.setRegisterId(PushSdkProvider.getRegisterId(context));
            aliasSetReport.setReportType(reportType);

            // With device id "d1" and no user id, the token source is "d1" plus the package name;
            // with user "u7" it is "d1u7". Either string is encoded before being set as the token.
            String tempSource = TextUtils.isEmpty(userId) ? (deviceId + context.getPackageName())
                    : (deviceId + userId);
            aliasSetReport.setToken(CipherHolder.encoder.encode(tempSource));
            AnalyticsReportHelper.report(aliasSetReport);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Report BI info.
     * 
     * @param context
     * @param checkType
     * @param bindType
     * @param fromName
     * @param subName
     * @param code
     * @param switchCode
     * @param customData
     */
    public static void sendBiInfo(Context context, AnalyticType checkType, String bindType,
                                  String fromName, String subName, int code, int switchCode,
                                  String customData)
    {
        AnalyticsReportHelper.report(context,checkType, bindType, fromName, subName, code, switchCode,
                customData);
    }

    /**
     * Get register Id
     * 
     * @param context
     * @return
     */
    public static String getRegisterId(Context context)
    {
        return JPushInterface.getRegistrationID(context);
    }

    /**
     * is xiaomi
     *
     * @return
     */
    public static boolean isMiui()
    {
        // The lower-cased model is tested for the prefixes "mi", "hm" and "red" first; the brand
        // prefix is checked only when none of these match.
        String model = Build.MODEL.toLowerCase();
        if (model.startsWith("mi"))
        {
            return true;
        }
        if (model.startsWith("hm"))
        {
            return true;
        }
        if (model.startsWith("red"))
        {
            return true;
        }
        String brand = Build.BRAND.toLowerCase();
        if (brand.startsWith("xiaomi"))
        {
            return true;
        }
        return false;

    }

    /**
     * is huawei
     *
     * @return
     */
    public static boolean isHuawei()
    {
        // BRAND and MANUFACTURER are joined before the substring test, so a match in either field
        // counts.
        String brand = (Build.BRAND + Build.MANUFACTURER).toLowerCase();
        if (brand.contains("huawei"))
        {
            return true;
        }
        return false;

    }

    /**
     * whether mute is enabled.
     * 
     * @param isMuted
     *            - Whether need
     */
    public static void setMute(boolean isMuted)
    {
        // The flag is only stored here; no method in this class reads "mute".
        SharedDatabase.instance().put("mute", isMuted);
    }

    /**
     * bind user id
     *
     * @param userId
     */
    public static void bindUserId(String userId)
    {
        SharedDatabase.instance().put("user_id", userId);
    }

    /**
     * get user id that is bound.
     *
     * @return UserID.
     */
    public static String getUserId()
    {
        return SharedDatabase.instance().getString("user_id", "");
    }

    /**
     * set push Properties
     * 
     * @param context
     *            Context
     * @param id
     *            int
     * @return boolean
     */
    public static boolean loadProperties(Context context, int id)
    {
        try
        {
            // properties is replaced before loading, so a failed load never leaves the old set in
            // place, and the catch then sets it to null. An unknown id makes openRawResource throw
            // Resources.NotFoundException, which is not caught.
            properties = new Properties();
            InputStream in = context.getResources().openRawResource(id);
            try
            {
                properties.load(in);
            } finally
            {
                // Closing in finally releases the stream even when load throws.
                in.close();
            }
            // sPushType is reset only after a successful resource load; the Properties overload
            // leaves it unchanged.
            sPushType = 0;
            return true;
        } catch (IOException e)
        {
            e.printStackTrace();
            properties = null;
            return false;
        }
    }

    /**
     * load properties
     * 
     * @param context
     *            Context
     * @param strs
     *            Properties
     * @return boolean
     */
    public static boolean loadProperties(Context context, Properties strs)
    {
        // Null is rejected and the current properties stay as they were; otherwise the given
        // object itself is kept by reference.
        if (strs == null)
        {
            return false;
        }
        properties = strs;
        return true;
    }

    public static class TagsBuilder
    {
        /**
         * Holds the tags joined by commas, with no leading or trailing comma.
         */
        private StringBuilder tags = new StringBuilder();

        public final TagsBuilder createDefault(String packageName, String channel,
                                               String versionName, String versionCode, String osVersion,
                                               String imei)
        {
            // Null or empty values are skipped. For example, createDefault("com.app", null,
            // "1.2.3", "45", "9", "abc") builds "com_app,1_2_3,45,9,abc".
            addDefaultValue(packageName);
            addDefaultValue(channel);
            addDefaultValue(versionName);
            addDefaultValue(versionCode);
            addDefaultValue(osVersion);
            addDefaultValue(imei);
            return this;
        }

        private void addDefaultValue(String value)
        {
            if (!TextUtils.isEmpty(value))
            {
                // Dots become underscores, so "1.2.3" becomes "1_2_3".
                if (value.contains("."))
                {
                    add(value.replace(".", "_"));
                } else
                {
                    add(value);
                }
            }
        }

        public TagsBuilder add(String tag)
        {
            // A comma is written only between tags, so the first tag has none before it.
            if (tags.length() > 0)
            {
                tags.append(",");
            }
            tags.append(tag);
            return this;
        }

        public TagsBuilder addAll(String... tags)
        {
            // With "a" held, addAll("b", "c") gives "a,b,c", and with no arguments nothing is
            // appended. Unlike addDefaultValue, values here are neither checked for emptiness nor
            // rewritten.
            final int length = tags.length;
            if (length > 0 && this.tags.length() > 0)
            {
                this.tags.append(",");
            }
            for (int i = 0; i < length; i++)
            {
                this.tags.append(tags[i]);
                if (i != length - 1)
                {
                    this.tags.append(",");
                }
            }
            return this;
        }

        public String build()
        {
            return this.tags.toString();
        }
    }
}
