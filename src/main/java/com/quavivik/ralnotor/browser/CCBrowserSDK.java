/*
 * Single shared entry point for opening in-app web pages. Callers pass a title and URL, and the
 * shorter overloads fill in a default JS event, portrait orientation, URL-loading callback and
 * share handler. The final overload resolves a redirect on a worker scheduler and then starts the
 * browser on the main thread. Each opened page gets a millisecond-timestamp tag kept in webTagSet,
 * which notifyJS4All uses to call a JavaScript function in every page opened so far. Registered
 * delegates are kept in insertion order and consulted by getBrowserSpec, while the trim-memory and
 * resume pair flag the app as backgrounded and then refresh auth on return.
 */
package com.quavivik.ralnotor.browser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import io.reactivex.Observable;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;

import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.manager.X5HJAccountHelper;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.ralnotor.share.ShareReportListener;
import com.quavivik.share.model.ShareModel;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.core.AspectHelper;
import io.reactivex.functions.Consumer;
import app.core.ExecutorManager;
import app.core.Logger;
import app.core.NetworkUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import app.core.RxSchedulers;
import app.core.SharePopupDialog;
import app.core.ShareParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中间件SDK入口
 *
 */
public class CCBrowserSDK {
    /**
     * Log tag shared by the other browser classes in this package as well.
     */
    public static final String TAG = "cc_browser_sdk";
    /**
     * Key in the share model's JSON tag whose integer value selects the share type passed to
     * ShareParams.
     */
    public static final String TYPE = "type";

    /**
     * Gets one entry per startWebActivity call; nothing in this class removes entries, and destroy
     * does not clear this set.
     */
    private Set<String> webTagSet = new HashSet<>();

    /**
     * One delegate per concrete class: registering a second instance of the same class replaces
     * the first but keeps its original position, because LinkedHashMap keeps insertion order when
     * an existing key is put again.
     */
    private Map<Class<? extends OnBrowserDelegate>,OnBrowserDelegate> browserDelegateMap = new LinkedHashMap<>();
    /**
     * Default share handler: copies every key of the model's JSON tag into the report params,
     * reads the share type from its "type" key, then shows a share dialog built for that type.
     */
    private BaseHJWebBrowserSDK.ShareCallback mDefaultShareCallback = new BaseHJWebBrowserSDK.ShareCallback() {
        @Override
        public void onShare(final Activity activity, ShareModel model) {
            final Map<String, Object> params = new HashMap<>();
            // mTag is cast to String, so a tag of another type throws ClassCastException here; a
            // null or empty tag skips parsing and leaves params empty.
            String extra = (String) model.mTag;
            // Share type used when the tag has no "type" key or cannot be parsed.
            int type = 3;
            if(! TextUtils.isEmpty(extra)){
                try {
                    JSONObject json = new JSONObject(extra);
                    Iterator<String> it = json.keys();
                    while (it.hasNext()){
                        String key = it.next();
                        Object value = json.get(key);
                        Logger.d(TAG, String.format("tag: key = %s, val = %s", key, value));
                        // Every key, including "type", is forwarded to the result listener as an
                        // extra report parameter.
                        params.put(key, value);
                        if(TYPE.equals(key)){
                            // The "type" value must be numeric or a numeric string; anything else
                            // raises a JSONException.
                            type = json.getInt(key);
                        }
                    }
                } catch (JSONException e) {
                    // On a parse error, keys copied before the failure stay in params and type
                    // keeps its last value; the dialog is still shown.
                    e.printStackTrace();
                }
            }

            ShareReportListener resultListener = new ShareReportListener(activity);
            resultListener.setExtraParams(params);

            SharePopupDialog.Builder builder = new SharePopupDialog.Builder();
            // Copy text joins title and link with no separator, e.g. title "Lesson" and link "x/1"
            // give "Lessonx/1".
            final SharePopupDialog dialog = builder.setActivity(activity)
                    .setTitle(activity.getString(R.string.cc_browser_share_to_platform))
                    .setShareParams(ShareParams.fromShareModelWithType(model, type))
                    .setCopyText(model.shareTitle + model.link)
                    .setExtraListener(new SharePopupDialog.ExtraSuccessListener() {
                        @Override
                        public void onExtraSuccess() {
                            Logger.d(TAG, "onExtraSuccess");
                        }
                    })
                    .setResultListener(resultListener)
                    .build();
            dialog.buildDialog();
            dialog.show();
        }
    };
    /**
     * Default URL-loading handler used by the shorter startWebActivity overloads and returned by
     * getX5DefaultWebViewCallback.
     */
    private X5HJWebBrowserSDK.WebViewCallback mX5DefaultWebViewCallback = new CCWebViewCallback();

    /**
     * 中间件单例
     */
    static class Holder {
        /**
         * Class initialisation runs once, on the first getInstance call, so every caller gets this
         * same object.
         */
        public static final CCBrowserSDK instance = new CCBrowserSDK();

        private Holder() {}
    }

    public static CCBrowserSDK getInstance(){
        return CCBrowserSDK.Holder.instance;
    }

    public void init(Context context){
        CCBrowserHammer.getInstance().initBrowser(context);
    }

    public void registerBrowserDelegate(OnBrowserDelegate delegate){
        // Keyed by runtime class, so a subclass instance gets its own entry apart from its
        // parent's; a null delegate throws NullPointerException on getClass.
        browserDelegateMap.put(delegate.getClass(), delegate);
    }

    /**
     * Needs the exact class used as the key at registration; passing a superclass removes nothing.
     */
    public void unregisterBrowserDelegate(Class<? extends OnBrowserDelegate> klass){
        browserDelegateMap.remove(klass);
    }

    public void destroy(){
        // Clears only the delegates; page tags in webTagSet are kept.
        browserDelegateMap.clear();
    }

    /**
     * Clears all cookies and session cookies in both the com.tencent.smtt and android.webkit
     * cookie stores. From Lollipop on, the remove calls get a null callback, so they do not wait
     * for the result, and flush then persists the change. Older releases wrap the removal in a
     * CookieSyncManager start/stop and force a sync.
     */
    public void removeCookies(Context context){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);
            com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookies(null);
            com.tencent.smtt.sdk.CookieManager.getInstance().flush();
        } else {
            com.tencent.smtt.sdk.CookieSyncManager cookieSyncMngr=com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
        // Same sequence, repeated for the platform cookie store.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().removeAllCookies(null);
            android.webkit.CookieManager.getInstance().removeSessionCookies(null);
            android.webkit.CookieManager.getInstance().flush();
        } else {
            android.webkit.CookieSyncManager cookieSyncMngr=android.webkit.CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            android.webkit.CookieManager cookieManager=android.webkit.CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * 打开普通H5/web端页面
     */
    public String startWebActivity(final Context context, String title, String url){
        // The share menu defaults to on.
        return startWebActivity(context, title, url, true);
    }



    /**
     * Fills in a new CoreWebBrowserJSEvent, portrait orientation, the default URL-loading and
     * share callbacks, and no lifecycle callback.
     */
    public String startWebActivity(final Context context, String title, String url, boolean isShareDefaultMenu){
        return startWebActivity(context, title, url, new CoreWebBrowserJSEvent(), isShareDefaultMenu, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mX5DefaultWebViewCallback, mDefaultShareCallback, null);
    }

    /**
     * Configures the hammer's options builder and hands it to the final overload, returning that
     * overload's page tag. An empty title leaves the builder's own title as it was. When the
     * hammer supplies no builder this throws IllegalArgumentException before any page is started
     * or tag recorded.
     */
    public <T extends X5WebBrowserJSEvent> String startWebActivity(final Context context, String title, final String url, T jsEvent, boolean isShareDefaultMenu, int screenOrientation, final X5HJWebBrowserSDK.WebViewCallback webViewCallback, BaseHJWebBrowserSDK.ShareCallback shareCallback, X5WebBrowserLifeCycleCallback callback){
        Logger.d(TAG, "start common webbrowser, url is :" + url);
        final X5WebBrowserOptions.X5WebBrowserOptionsBuilder webBrowserOptionsBuilder = CCBrowserHammer.getInstance().getWebBrowserOptionsBuilder(context);
        if(webBrowserOptionsBuilder != null) {
            if (!TextUtils.isEmpty(title)) {
                webBrowserOptionsBuilder.setWebBrowserTitle(title);
            }
            webBrowserOptionsBuilder.setIsShareDefaultMenu(isShareDefaultMenu).setShareCallback(shareCallback)
                    .setRequestedOrientation(screenOrientation)
                    .setBackPressedCallback(new X5HJWebBrowserSDK.BackPressedCallback() {
                        @Override
                        public boolean onBackPressed(WebView webView) {
                            return false;
                        }
                    })
                    .setWebViewCallback(new X5HJWebBrowserSDK.WebViewCallback() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // With a null callback no URL is intercepted; otherwise the caller's
                            // decision is returned unchanged.
                            boolean ret = false;
                            if(webViewCallback != null){
                                ret = webViewCallback.shouldOverrideUrlLoading(view, url);
                            }
                            return ret;
                        }
                    });
        }else{
            throw new IllegalArgumentException("You must implement the method named getWebBrowserOptionsBuilder of CCBrowserApi");
        }
        return startWebActivity(context, url, jsEvent, webBrowserOptionsBuilder, callback);
    }

    /**
     * Records a timestamp tag and returns it at once, while the target URL is resolved on the
     * fixed-pool scheduler and the page is started on the main thread. When the network is up and
     * the URL contains none of four keywords, the first redirect hop's Location is used instead.
     * Offline, the original URL is used without any lookup.
     */
    public <T extends X5WebBrowserJSEvent> String startWebActivity(final Context context, final String url, final T jsEvent, final X5WebBrowserOptions.X5WebBrowserOptionsBuilder builder, final X5WebBrowserLifeCycleCallback callback){
        // Tag is the current time in milliseconds, so two pages opened in the same millisecond get
        // equal tags and share one set entry.
        final String tag = String.valueOf(System.currentTimeMillis());
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> observableEmitter) throws Exception {
                String targetUrl = url;
                if(NetworkUtils.isNetworkAvailable(context)){
                    // Substring match over the whole URL, not only the host, so a query string
                    // containing "hjapi" also skips the lookup.
                    if(!(url.contains("ralnotor") || url.contains("quavivik") || url.contains("hjfile") || url.contains("hjapi"))){
                        targetUrl = getRedirectUrl(url);
                    }
                    Logger.d(TAG, "获得重定向URL redirectUrl: " + targetUrl);
                    // getRedirectUrl returns null when there is no Location header or the request
                    // fails, so this falls back to the original URL.
                    if(TextUtils.isEmpty(targetUrl)){
                        targetUrl = url;
                    }
                }
                observableEmitter.onNext(targetUrl);
                observableEmitter.onComplete();
            }
        })
                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(
                        new Consumer<String>() {
                            @Override
                            public void accept(String redirectUrl) throws Exception {
                                // The builder is changed here on the main thread after resolution;
                                // the tag set on it equals the one already returned to the caller.
                                builder.setTag(tag);
                                // Wraps the caller's callback, which may be null, so the
                                // long-press image-save handling is added to each page started
                                // here.
                                builder.setWebBrowserLifeCycleCallback(new CCX5WebBrowserLifeCycleCallback(callback));
                                X5HJWebBrowserSDK.getInstance().start(context, redirectUrl, jsEvent, builder.build());
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // On error the page is never started, yet its tag was already
                                // returned and stays in webTagSet.
                                Logger.d(TAG, "获得重定向URL失败 msg: " + throwable.getMessage());
                            }
                        }
                );
        // 无论如何都要把tag添加进去
        webTagSet.add(tag);
        Logger.d(TAG, "打开web容器 tag = " + tag);
        return tag;
    }

    /**
     * Calls functionName with param in each page tag recorded by startWebActivity, in HashSet
     * order, including tags whose start failed.
     */
    public void notifyJS4All(String functionName, String param){
        for(String tag :webTagSet){
            X5HJWebBrowserSDK.getInstance().notifyJS(tag, functionName, param);
        }
    }

    /**
     * Same broadcast, without a parameter.
     */
    public void notifyJS4All(String functionName){
        for(String tag :webTagSet){
            X5HJWebBrowserSDK.getInstance().notifyJS(tag, functionName);
        }
    }

    /**
     * Targets a single page by the tag that startWebActivity returned.
     */
    public void notifyJS(String tag, String functionName, String param){
        X5HJWebBrowserSDK.getInstance().notifyJS(tag, functionName, param);
    }

    public void notifyJS(String tag, String functionName){
        X5HJWebBrowserSDK.getInstance().notifyJS(tag, functionName);
    }


    public X5HJWebBrowserSDK.WebViewCallback getX5DefaultWebViewCallback() {
        return mX5DefaultWebViewCallback;
    }

    public BaseHJWebBrowserSDK.ShareCallback getDefaultShareCallback() {
        return mDefaultShareCallback;
    }

    /**
     * H5在resume的时候，首先调用该方法
     * 用于刷新暗号
     * @param context
     */
    public void refreshClubAuthOnActivityResume(Context context){
        Logger.d(TAG, "refreshClubAuthOnActivityResume");
        // Refreshes only while the background flag is set, which refreshClubAuthOnTrimMemory does,
        // then clears it so later resumes skip the refresh until the next trip to background.
        if(WebBrowserAccountHelper.instance().getIsBackGround()){
            X5HJAccountHelper.refreshClubAuthForNeed(context, "check_in_lifecycle");
            WebBrowserAccountHelper.instance().setIsBackGround(false);
        }
    }

    /**
     * 切入后台的时候，首先调用该方法
     * 用于标记需要刷新暗号
     * @param level
     */
    public void refreshClubAuthOnTrimMemory(int level){
        Logger.d(TAG, "refreshClubAuthOnTrimMemory: level = " + level);
        // TRIM_MEMORY_UI_HIDDEN and every higher level count as background: level 20 sets the
        // flag, while running-state levels such as 15 do not.
        if(level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
            WebBrowserAccountHelper.instance().setIsBackGround(true);
        }
    }

    /**
     * Asks delegates in registration order and returns the first non-null spec, or null when none
     * matches or none is registered.
     */
    protected BrowserSpec getBrowserSpec(String url){
        BrowserSpec spec = null;
        for(OnBrowserDelegate delegate : browserDelegateMap.values()){
            BrowserSpec matched = delegate.matchBrowserSpec(url);
            if(matched != null){
                spec = matched;
                break;
            }
        }
        return spec;
    }

    /**
     * Makes one HTTP request without following redirects and returns the Location header, made
     * absolute when it is a root path, or null when there is none or the request fails. The URL
     * object is created through AspectHelper.aroundUrlCreate, with InitUrlClosure carrying out the
     * actual new URL(path).
     */
    private String getRedirectUrl(String path) {
        try {
            String redirectUrl = null;
            try {
                JoinPoint joinPoint = Factory.makeJP(urlConstructorPoint, this, null, path);
                // A malformed path throws MalformedURLException, which is an IOException, so it is
                // caught below and yields null.
                URL url = AspectHelper.getInstance().aroundUrlCreate(new InitUrlClosure(new Object[]{this, path, joinPoint}).linkClosureAndJoinPoint(4096), path);
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                // Not following redirects keeps the first hop's Location header readable.
                conn.setInstanceFollowRedirects(false);
                // Reading the headers uses the same timeout as connecting.
                conn.setConnectTimeout(1000);
                conn.setReadTimeout(conn.getConnectTimeout());
                // Reading a header sends the request itself; with 1000 ms connect and read
                // timeouts, a slow server raises an IOException and the result is null.
                String location = conn.getHeaderField("Location");
                if(! TextUtils.isEmpty(location)){
                    // Only values starting with the file separator are resolved against the
                    // request URL, e.g. "/b" becomes the request's scheme and host followed by
                    // "/b"; other relative values are returned as they are.
                    if(location.startsWith(File.separator)){
                        location = new URL(url, location).toString();

                    }
                    redirectUrl = location;
                }else{
                    redirectUrl = null;
                }
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                redirectUrl = null;
            }
            return redirectUrl;
        } catch (Throwable thrown) {
            // 切面调用可能抛出未声明的异常，原样抛出
            throw rethrow(thrown);
        }
    }

    /**
     * Static description of the URL(String) constructor call, set once by the static initialiser
     * before any instance exists.
     */
    private static JoinPoint.StaticPart urlConstructorPoint;

    private static void initJoinPoints(){
        Factory factory = new Factory("CCBrowserSDK.java", CCBrowserSDK.class);
        // Describes the URL constructor that takes a String named spec and throws
        // MalformedURLException.
        urlConstructorPoint = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "java.net.URL", "java.lang.String", "spec", "java.net.MalformedURLException"), 432);
    }


    // 被切面包裹的 new URL(spec) 调用
    static final URL createUrl(CCBrowserSDK browserSDK, String path, JoinPoint joinPoint) throws MalformedURLException {
        // Throws MalformedURLException when path has no known protocol.
        return new URL(path);
    }

    /**
     * Throws any Throwable unchecked: T is inferred as RuntimeException at the call site, so
     * checked exceptions pass through without being wrapped or declared. The return type only lets
     * callers write "throw rethrow(...)"; it never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs once at class load, before Holder can create the instance.
        initJoinPoints();
    }


}
