package app.core;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.option.BaseWebBrowserOptions;

/**
 * Public fields with defaults. A new config auto-loads, allows back navigation and starts with a
 * WebBrowserJSEvent.
 */
public class BrowserConfig {
    public BrowserCallback callback;
    public JSWebViewActivityListener listener;
    public boolean autoLoad = true;
    public boolean allowBack = true;
    public boolean debugMode = false;
    public BaseWebBrowserOptions options;
    public BaseWebBrowserJSEvent jsEvent = new WebBrowserJSEvent();
    public boolean finished = false;
    public boolean showLogo = true;
    /** When set, the app handles ad clicks itself: the ad view neither opens the target nor reports the click. */
    public boolean clickHandled = false;

    public <T extends BaseWebBrowserOptions> void setOptions(T options) {
        this.options = options;
    }

    /**
     * The type bound lets callers pass any BaseWebBrowserJSEvent subclass without a cast.
     */
    public <T extends BaseWebBrowserJSEvent> void setJsEvent(T jsEvent) {
        this.jsEvent = jsEvent;
    }
}
