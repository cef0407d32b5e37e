package com.quavivik.browser;

import android.content.Context;

import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.js.JSEvent;

/**
 * The X5 web view's launcher under the calls of JSWebViewActivity: the page opens in
 * X5HJWebViewActivity with its JS event and the given action bar, back and share settings.
 */
@Deprecated
public class X5JSWebViewActivity extends X5HJWebViewActivity {

    public static void start(Context context, String url) {
        start(context, url, new X5WebBrowserJSEvent(), true, false, true, null);
    }

    public static <T extends JSEvent> void start(Context context, String url, T event, boolean isShowActionBar,
            boolean isPassBack, boolean isExecuteShareDefaultFunc, JSWebViewActivityListener listener) {
        // Static, as in JSWebViewActivity: each launch replaces the listener of an earlier one.
        sJSWebViewActivityListener = listener;
        X5WebBrowserOptions options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setIsShowActionBar(isShowActionBar)
                .setIsPassBack(isPassBack)
                .setIsShareDefaultMenu(isExecuteShareDefaultFunc)
                .build();
        start(context, url, event, options);
    }
}
