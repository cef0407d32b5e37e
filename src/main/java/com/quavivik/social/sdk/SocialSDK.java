package com.quavivik.social.sdk;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * Entry to the social platforms (QQ, Weibo, WeChat): keeps the app keys the host sets at start
 * and hands out one platform client per process.
 */
public class SocialSDK {
    private static final String TAG = "SocialSDK";

    private static String qqKey;
    private static String qqScope;
    private static String weiboKey;
    private static String weiboScope;
    private static String weiboUrl;
    private static String weixinKey;
    private static String weixinScope;
    private static String weixinSecret;

    private static Tencent tencent;
    private static IWXAPI wxapi;

    public static void setQQKey(String key, String scope) {
        qqKey = key;
        qqScope = scope;
        tencent = null;
    }

    public static void setWeiboKey(String key, String scope, String url) {
        weiboKey = key;
        weiboScope = scope;
        weiboUrl = url;
    }

    public static void setWeixinKey(String key, String scope, String secret) {
        weixinKey = key;
        weixinScope = scope;
        weixinSecret = secret;
        wxapi = null;
    }

    public static String getWeixinKey(Context context) {
        return weixinKey;
    }

    public static String getQQKey() {
        return qqKey;
    }

    public static String getWeiboKey() {
        return weiboKey;
    }

    public static String getWeixinSecret() {
        return weixinSecret;
    }

    /**
     * Checks that the host has set the platform keys; a share started before that cannot reach
     * any platform.
     */
    public static void initIfNecessity() {
        if (qqKey == null && weiboKey == null && weixinKey == null) {
            Log.w(TAG, "social keys are not set");
        }
    }

    public static synchronized Tencent getTencent(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(qqKey, context.getApplicationContext());
        }
        return tencent;
    }

    public static synchronized IWXAPI getWXAPI(Context context) {
        if (wxapi == null) {
            wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), weixinKey, true);
            wxapi.registerApp(weixinKey);
        }
        return wxapi;
    }

    /**
     * True where WeChat is installed.
     */
    public static boolean isWXEnable(Context context) {
        return getWXAPI(context).isWXAppInstalled();
    }
}
