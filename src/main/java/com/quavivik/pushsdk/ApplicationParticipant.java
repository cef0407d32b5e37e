/*
 * Runs the push SDK's start-up sequence for the host app. It configures the shared key-value
 * store, optionally loads push properties and records vendor and ROM details in the static fields.
 * It then starts JPush on a background thread, rebuilds the default tag set when the stored app
 * version differs from the installed one, and reports whether notifications are enabled. Static
 * getters and setters also hold a notification icon and color.
 */
package com.quavivik.pushsdk;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.database.SharedDatabase;
import com.quavivik.pushsdk.analytic.AnalyticType;
import com.quavivik.pushsdk.analytic.AnalyticsReportHelper;
import com.quavivik.pushsdk.utils.AndroidUtils;
import com.quavivik.pushsdk.utils.PropertyUtils;
import com.quavivik.pushsdk.utils.PushNotificationPermissionUtils;

import app.core.SdkVersion;

import org.json.JSONObject;

/**
 * Initializes the push SDK when the application is created.
 */
public class ApplicationParticipant
{
	/**
	 * 小米的标记
	 */
	public static boolean isMi = false;

	/**
	 * 华为的标记
	 */
	public static boolean isHuawei = false;


	/**
	 * rom 类型名
	 */
	public static String romName = "";

	/**
	 * rom 版本名
	 */
	public static String romVersion = "";

	/**
	 * rom 品牌
	 */
	public static String romBrand = "";

    /**
     * Both stay 0 until the matching setter is called; nothing in this class assigns them
     * otherwise.
     */
    private static int mNotificationSmallIcon = 0;
    private static int mNotificationColor = 0;

    /**
     * called by application to initialize the push SDK.
     * 
     * @param context
     * @param pushProperties raw resource id of the push properties, or -1
     * @throws PushSdkProviderException
     */
    public void onCreate(final Context context, int pushProperties)
            throws PushSdkProviderException
    {
        // 配置数据库
        SharedDatabase.configure(context, null);

        // 读取推送配置
        if (pushProperties != -1) {
            // Properties are loaded before anything below can read PushSdkProvider.properties; a
            // failed load is caught there and leaves properties null.
            PushSdkProvider.loadProperties(context, pushProperties);
        }

        // 系统版本标记
        isMi = PushSdkProvider.isMiui();
        isHuawei = PushSdkProvider.isHuawei();

        // rom 版本
        romBrand = PropertyUtils.getOriginDeviceName();
        romName = PropertyUtils.getRomTypeName();
        romVersion = PropertyUtils.getRomVersion();

        // 开启极光推送
        initJPush(context);

        /**
         * 如果保存的版本号和当前版本号不同，说明是新安装或升级，补全默认的tag
         */
        String oldVersion = SharedDatabase.instance().getString("version", "0");
        // A fresh store returns the default "0", so the versions differ and default tags are
        // built. Once setTags stores the current version name, a later launch with the same
        // version skips this block, for example "1.3" stored and "1.3" installed.
        String currentVersion = AndroidUtils.getVersionName(context);
        if (!oldVersion.equals(currentVersion))
        {
            // 先清空再加入
            SharedDatabase.instance().put("tags", "");
            PushSdkProvider.setTags(context, new PushSdkProvider.TagsBuilder()
                    .createDefault(context.getPackageName(), getChannel(context),
                            AndroidUtils.getVersionName(context),
                            AndroidUtils.getVersionCode(context) + "", SdkVersion.getOsRelease(),
                            DeviceUtils.getDeviceID(context)));
        }
        
        JSONObject jsData = null;
        // If the permission check throws, jsData stays null and an empty string is reported; if
        // put throws, the report carries "{}".
        try
        {
            boolean isEnabled = PushNotificationPermissionUtils.isNotificationEnabled(context);
            jsData = new JSONObject();
            jsData.put("notify_permission", String.valueOf(isEnabled));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // The report is sent in every case, including when the permission lookup failed.
        AnalyticsReportHelper.report(context,AnalyticType.CHECK_NOTIFICATION, PushSdkProvider.getUserId(), "activity", 
                "", 0, 0, jsData == null ? "" : jsData.toString());
    }

    private void initJPush(final Context context)
    {
        // Registration and JPush init run on a new thread, so onCreate goes on to the tag and
        // report steps without waiting for them.
        new Thread()
        {
            @Override
            public void run()
            {
                // 注册推送
                PushSdkProvider.registerJPush(context);

                // 初始化极光推送
                JPushInterface.setDebugMode(true);
                JPushInterface.init(context);
            }
        }.start();
    }

    /**
     * 获取渠道信息，依次读取 JPUSH_CHANNEL、ANS_CHANNEL、UMENG_CHANNEL
     * @param context
     * @return
     */
    private String getChannel(Context context)
    {
        // Returns the first non-empty value of three manifest meta-data keys, checked in this
        // order. When none is set it returns null, and TagsBuilder.createDefault skips that value
        // instead of adding an empty tag.
        String channel = AndroidUtils.getMetaData(context, "JPUSH_CHANNEL");
        if (!TextUtils.isEmpty(channel))
        {
            return channel;
        }
        channel = AndroidUtils.getMetaData(context, "ANS_CHANNEL");
        if (!TextUtils.isEmpty(channel))
        {
            return channel;
        }
        channel = AndroidUtils.getMetaData(context, "UMENG_CHANNEL");
        if (!TextUtils.isEmpty(channel))
        {
            return channel;
        }
        return null;
    }

    public static int getNotificationSmallIcon()
    {
        return mNotificationSmallIcon;
    }

    public static int getNotificationColor()
    {
        return mNotificationColor;
    }

    public static void setNotificationSmallIcon(int mNotificationSmallIcon)
    {
        ApplicationParticipant.mNotificationSmallIcon = mNotificationSmallIcon;
    }

    public static void setNotificationColor(int mNotificationColor)
    {
        ApplicationParticipant.mNotificationColor = mNotificationColor;
    }
}
