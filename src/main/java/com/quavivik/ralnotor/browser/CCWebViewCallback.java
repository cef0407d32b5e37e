/*
 * Decides whether a page navigation is handled in-app. URLs with the app's own scheme prefix go to
 * SchemeRouter2.openLink, and other URLs go to dispatchLink when the view reports a hit-test
 * result. In both cases a handled link from a view with no original URL closes the hosting web
 * activity.
 */
package com.quavivik.ralnotor.browser;

import android.text.TextUtils;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.tencent.smtt.sdk.WebView;

import app.core.Logger;
import app.core.SchemeRouter2;

/**
 * CCtalk浏览器wap直接回调
 *
 */

public class CCWebViewCallback implements X5HJWebBrowserSDK.WebViewCallback {

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        Logger.d(CCBrowserSDK.TAG, "shouldOverrideUrlLoading :" + url);

        // Returning true stops the WebView from loading the URL itself; a link the router rejects
        // falls through to normal loading.
        if (url.startsWith("hujiangcctalk://hjcctalk.quavivik.com")) {
            boolean hasProcessed = SchemeRouter2.getInstance().openLink(webView.getContext(), url);
            Logger.d(CCBrowserSDK.TAG, "hasProcessed = "+hasProcessed) ;
            Logger.d(CCBrowserSDK.TAG, "originalUrl = "+webView.getOriginalUrl()) ;
            if (hasProcessed){
                if (TextUtils.isEmpty(webView.getOriginalUrl())){
                    if (isHJWebActivity(webView)){
                        finish(webView);
                    }
                }
                return true;
            } else {
                return false;
            }
        } else if(webView.getHitTestResult() != null) {
            boolean hasProcessed = SchemeRouter2.getInstance().dispatchLink(webView.getContext(), url, false, false);
            Logger.d(CCBrowserSDK.TAG, "hasProcessed = "+hasProcessed) ;
            Logger.d(CCBrowserSDK.TAG, "originalUrl = "+webView.getOriginalUrl()) ;
            if (hasProcessed && TextUtils.isEmpty(webView.getOriginalUrl())){
                if (isHJWebActivity(webView)){
                    finish(webView);
                }
            }
            return hasProcessed;
        } else {
            return false;
        }
    }

    /**
     * False when the view's context is not that activity itself, e.g. a wrapping context.
     */
    private boolean isHJWebActivity(WebView webView) {
        boolean result = (webView.getContext() instanceof X5HJWebViewActivity);
        Logger.d(CCBrowserSDK.TAG,"isHJWebActivity: result = "+result);
        return result;
    }

    /**
     * Casts without its own check, so callers test isHJWebActivity first.
     */
    private void finish(WebView webView) {
        Logger.d(CCBrowserSDK.TAG,"finish");
        ((X5HJWebViewActivity) webView.getContext()).finish();
    }


}
