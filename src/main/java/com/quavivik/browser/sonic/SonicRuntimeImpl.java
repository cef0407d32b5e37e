/*
 * Adapts the Sonic SDK's runtime hooks to Android. The user agent and worker handler are fields
 * that subclass constructors fill. Cookies go through the app-wide CookieManager, so getCookie
 * sees what setCookie stored. Log levels map onto android.util.Log, and network checks use the
 * application context from AppConfig6. Every URL counts as a Sonic URL, and no direct host address
 * is given.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import app.core.AppConfig6;
import app.core.NetworkUtils;
import app.core.WorkerHandler;

public class SonicRuntimeImpl extends SonicRuntime {

    protected String mUserAgent;
    protected WorkerHandler mWorkThreadHandler;

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public String getUserAgent() {
        return mUserAgent;
    }

    @Override
    public String getCurrentUserAccount() {
        return "sonic-example";
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public void log(String tag, int level, String message) {
        // Only INFO and ERROR keep their level; any other level, for example Log.WARN, is written
        // with Log.d.
        switch (level) {
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data,
            Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        // Response headers can only be attached from API 21; on older devices the headers map is
        // dropped, and only the MIME type, encoding and body are returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

    @Override
    public void showToast(CharSequence text, int duration) {
    }

    @Override
    public void notifyError(SonicSessionClient client, String url, int errorCode) {
    }

    @Override
    public boolean isSonicUrl(String url) {
        return true;
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // An empty URL, a null list or an empty list writes nothing and returns false; otherwise
        // each string is set on the URL in order, so two cookies mean two setCookie calls,
        // followed by true.
        if (TextUtils.isEmpty(url) || cookies == null || cookies.size() <= 0) {
            return false;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (String cookie : cookies) {
            cookieManager.setCookie(url, cookie);
        }
        return true;
    }

    @Override
    public boolean isNetworkValid() {
        return NetworkUtils.isNetworkConnected(AppConfig6.getInstance().getApplication());
    }

    // 使用不同线程
    @Override
    public void postTaskToThread(Runnable task, long delayMillis) {
        // mWorkThreadHandler is assigned only by subclass constructors such as HJSonicRuntimeImpl
        // and X5SonicRuntimeImpl, so tasks can only be posted through one of those.
        mWorkThreadHandler.postDelayed(task, delayMillis);
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public String getHostDirectAddress(String host) {
        return null;
    }
}
