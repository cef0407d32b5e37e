/*
 * Wraps an optional caller lifecycle callback, forwards every event to it, and adds long-press
 * saving of images in the page. The touch listener stores the last touch point in
 * density-independent units. A long press on an image asks the page for the data-cc-save attribute
 * of the element at that point. An expected value offers a confirm dialog that saves the image
 * through CCBrowserHammer.
 */
package com.quavivik.ralnotor.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.util.Locale;

import app.core.Logger;

/**
 * 网页的生命周期，作用到各网页上的LifeCycle。不是webActivity的
 * <p/>
 */
public class CCX5WebBrowserLifeCycleCallback implements X5WebBrowserLifeCycleCallback {


    /**
     * May be null; every forward checks it first.
     */
    private X5WebBrowserLifeCycleCallback lifeCycleCallback;
    /**
     * Last touch point, written by the touch listener and read by the long-click listener when the
     * script is built.
     */
    private float touchX;
    private float touchY;

    public CCX5WebBrowserLifeCycleCallback(X5WebBrowserLifeCycleCallback lifeCycleCallback) {
        this.lifeCycleCallback = lifeCycleCallback;
    }

    @Override
    public void onWebCreate(Context context, X5HJWebView webView) {
        // The wrapped callback sees creation before the listeners are attached, on every release
        // including pre-KitKat.
        if(lifeCycleCallback != null){
            lifeCycleCallback.onWebCreate(context, webView);
        }

        // Below KitKat no listeners are attached, so long-press saving is off there.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            return;
        }
        if(webView != null && webView.getView() != null){
            webView.addWebViewOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float scale = context.getResources().getDisplayMetrics().density;
                    // Dividing by density turns physical pixels into density-independent units,
                    // e.g. x = 300 at density 2.0 gives 150, which the script passes to
                    // elementFromPoint.
                    touchX = event.getX() / scale;
                    touchY = event.getY() / scale;
                    // Returning false leaves the touch unconsumed, so normal touch handling
                    // continues.
                    return false;
                }
            });
            webView.getView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final WebView.HitTestResult htr = webView.getHitTestResult();
                    // 5: 图片类型
                    if(htr != null && htr.getType() == 5){
                        // Locale.CHINA fixes "." as the decimal mark, so 150 formats as 150.000000
                        // whatever the device locale.
                        final String script = String.format(Locale.CHINA, "javascript:(document.elementFromPoint(%f, %f).dataset.ccSave)", touchX, touchY);
                        Logger.d(CCBrowserSDK.TAG, "evaluate: " + script);

                        webView.evaluateJavascript(script, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                Logger.d(CCBrowserSDK.TAG, "onReceiveValue --> s :: " + value);
                                // Any other returned value shows no dialog.
                                if(CC_SAVE_OK.equals(value) || CC_SAVE_DEFAULT.equals(value)){
                                    CCBrowserHammer.getInstance().showConfirmDialog(context, context.getResources().getString(R.string.cc_browser_save_image), context.getResources().getString(R.string.cc_browser_confirm), context.getResources().getString(R.string.cc_browser_cancel), new OnBrowserDialogCallback() {
                                        @Override
                                        public void onPositiveAction() {
                                            super.onPositiveAction();
                                            // getExtra of the hit-test result taken at the long
                                            // press is what gets saved.
                                            CCBrowserHammer.getInstance().saveImage(context, htr.getExtra());
                                        }
                                    });
                                }
                            }
                        });

                    }
                    // Not consuming the long click lets the view's default long-press handling
                    // still run.
                    return false;
                }
            });
        }
    }

    @Override
    public void onWebPause(Context context, X5HJWebView webView) {
        if(lifeCycleCallback != null){
            lifeCycleCallback.onWebPause(context, webView);
        }
    }

    @Override
    public void onWebStop(Context context, X5HJWebView webView) {
        if(lifeCycleCallback != null){
            lifeCycleCallback.onWebStop(context, webView);
        }
    }

    @Override
    public void onWebResume(Context context, X5HJWebView webView) {
        if(lifeCycleCallback != null){
            lifeCycleCallback.onWebResume(context, webView);
        }
    }

    @Override
    public void onWebDestroy(Context context, X5HJWebView webView) {
        if(lifeCycleCallback != null){
            lifeCycleCallback.onWebDestroy(context, webView);
        }
    }



    @Override
    public void onWebActivityResult(Context context, X5HJWebView webView, int requestCode, int resultCode, Intent data) {
        if(lifeCycleCallback != null){
            lifeCycleCallback.onWebActivityResult(context, webView, requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Context context, X5HJWebView webView, Bundle outState) {
        if(lifeCycleCallback != null){
            lifeCycleCallback.onSaveInstanceState(context, webView, outState);
        }
    }

    /**
     * Accepted attribute values as evaluateJavascript returns them, JSON-encoded: the quoted "1"
     * and the empty string.
     */
    private static final String CC_SAVE_OK = "\"1\"";
    private static final String CC_SAVE_DEFAULT = "\"\"";
}
