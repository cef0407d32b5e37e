/*
 * Has the same load routing as SonicSessionClientImpl, but drives an X5HJWebView, loads through
 * X5WebViewUtils and syncs through X5HJAccountHelper. bindWebView must run first, because the skip
 * flag it stores is unboxed on each load. Unless login is skipped or the URL contains
 * mLocalUrlPrefix, loading waits for the asynchronous account sync.
 */
package com.quavivik.browser.sonic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.browser.util.X5WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class X5SonicSessionClientImpl extends SonicSessionClient {

    private X5HJWebView mWebView;
    /**
     * 跳过统一登录的标识
     */
    private Boolean mIsSkipAccountLogin;
    /**
     * 打开web页面的上下文
     */
    private Context mContext;
    /**
     * 本地加载URL的特征
     */
    private String mLocalUrlPrefix = "http://local.example/";

    public void bindWebView(Context context, Boolean mIsSkipLogin, X5HJWebView webView) {
        mWebView = webView;
        mIsSkipAccountLogin = mIsSkipLogin;
        mContext = context;
    }

    public WebView getWebView() {
        return mWebView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // A skipped login loads immediately; otherwise a local-prefix URL loads immediately and
        // any other URL is deferred to syncAccountInfo.
        if (mIsSkipAccountLogin) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else {
            if (mWebView == null) {
                return;
            }
            if (!url.contains(mLocalUrlPrefix)) {
                syncAccountInfo(mContext, url);
            } else {
                X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
            }
        }
    }

    /**
     * The page loads inside finish(), once X5HJAccountHelper reports that the sync is done;
     * mWebView is read at that time, so a destroy() before then is seen.
     */
    private void syncAccountInfo(final Context context, final String url) {
        if (mWebView == null) {
            return;
        }
        X5HJAccountHelper.syncAccount(context, new BaseHJAccountHelper.SimpleCallback(){
            @Override
            public void finish() {
                X5WebViewUtils.loadUrlWithHeaders(context, mWebView, url);
            }
        });
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl) {
        // Only historyUrl is used: the given data, base URL, MIME type and encoding are ignored,
        // and an empty historyUrl means nothing is loaded.
        if(TextUtils.isEmpty(historyUrl)) {
            return;
        }
        if (mIsSkipAccountLogin) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, historyUrl);
        } else {
            if (mWebView == null) {
                return;
            }
            if (!historyUrl.contains(mLocalUrlPrefix)) {
                syncAccountInfo(mContext, historyUrl);
            } else {
                X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, historyUrl);
            }
        }
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType,
            String encoding, String historyUrl, HashMap<String, String> headers) {
        // The extra headers are dropped; the call behaves exactly like loadDataWithBaseUrl.
        loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void destroy() {
        // Nulling the field after destroy makes repeat calls harmless and lets a pending sync
        // callback see no view.
        if(null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
    }


}
