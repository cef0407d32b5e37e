package com.quavivik.pushsdk.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Text helpers of the push SDK.
 */
public class StringUtils {

    /**
     * The extension of the file a URL names, with its dot (".mp3"), or "" when it has none.
     */
    public static String createPostfix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot) : "";
    }

    /** The platform's HTTP user agent, which the push reports send. */
    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
