package com.quavivik.account.api.model;

import android.content.Context;

import com.quavivik.social.sdk.SocialPlatform;
import com.quavivik.social.sdk.SocialSDK;

/**
 * The third-party platforms under the names the web login page uses ("qq", "wechat", "weibo"),
 * their numbers (SocialPlatform) and the app's key on each.
 */
public final class ThirdPartInfo {

    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String WEIBO = "weibo";

    private ThirdPartInfo() {
    }

    /**
     * The page's name of the platform, or "" for a number of none.
     */
    public static String getPlatformName(int platformValue) {
        switch (SocialPlatform.valueOf(platformValue)) {
            case PLATFORM_QQ:
                return QQ;
            case PLATFORM_WEIXIN:
                return WECHAT;
            case PLATFORM_SINA:
                return WEIBO;
            default:
                return "";
        }
    }

    /**
     * The platform's number, or PLATFORM_NULL's for a name of none.
     */
    public static int getValue(String platformName) {
        if (QQ.equals(platformName)) {
            return SocialPlatform.PLATFORM_QQ.getValue();
        } else if (WECHAT.equals(platformName)) {
            return SocialPlatform.PLATFORM_WEIXIN.getValue();
        } else if (WEIBO.equals(platformName)) {
            return SocialPlatform.PLATFORM_SINA.getValue();
        }
        return SocialPlatform.PLATFORM_NULL.getValue();
    }

    /**
     * The app's key on the platform, as the host set it in SocialSDK.
     */
    public static String getAppID(Context context, int platformValue) {
        switch (SocialPlatform.valueOf(platformValue)) {
            case PLATFORM_QQ:
                return SocialSDK.getQQKey();
            case PLATFORM_WEIXIN:
                return SocialSDK.getWeixinKey(context);
            case PLATFORM_SINA:
                return SocialSDK.getWeiboKey();
            default:
                return "";
        }
    }
}
