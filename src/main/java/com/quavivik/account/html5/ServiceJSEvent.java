/*
 * Gives pages one JavaScript-callable method that always answers through the callback the page
 * names. The answer is a success carrying a fixed entry value, or a failure when no context is
 * available.
 */
package com.quavivik.account.html5;

import android.webkit.JavascriptInterface;

import com.quavivik.account.R;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;

/**
 * {@link WebBrowserJSEvent}扩展实现，提供服务相关JS方法接口
 * <p>
 * 用于提供服务相关JS请求接口调用
 * 支持接口：
 * 读取入口数据
 */
public class ServiceJSEvent extends WebBrowserJSEvent {

    @JavascriptInterface
    public void service_getEntry(String param, String callback) {
        // The param argument is not read; the result depends only on whether mContext is set.
        if (mContext != null) {
            JSONUtil builder = JSONUtil.getInstance();
            String result = builder
                    .addStatus(0)
                    .addMessage(mContext.getString(R.string.web_browser_request_success))
                    .addExtraData(KEY_ENTRY, ENTRY_MY_ACCOUNT)
                    .build();
            // A success returns status 0, the localized success message and extra data entry =
            // "my_account".
            JSEvent.callJSMethod(mJSCallback, callback, result);
        } else {
            JSONUtil builder = JSONUtil.getInstance();
            String result = builder
                    .addStatus(-1)
                    .addMessage("fail")
                    .build();
            // Without a context there is nothing to load strings from, so the failure reply uses a
            // literal message and status -1.
            JSEvent.callJSMethod(mJSCallback, callback, result);
        }
    }


    /**
     * entry key
     */
    public static final String KEY_ENTRY = "entry";

    /**
     * entry value
     */
    public static final String ENTRY_MY_ACCOUNT = "my_account";
}
