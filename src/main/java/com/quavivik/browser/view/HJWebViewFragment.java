/*
 * Hosts an HJWebViewLayout inside a support Fragment and connects it to the browser SDK's shared
 * registries. newInstance stores the WebBrowserOptions and JS event in WebBrowserInstanceManager
 * under a time-based key and passes only that key and the URL as arguments. onCreate reads them
 * back, onCreateView builds and starts the layout, and onDestroy undoes the registrations made in
 * those two methods. Between those calls the fragment relays lifecycle, activity-result, share and
 * account events to the optional lifecycle callback or the layout. WebBrowserManager events go to
 * the layout's proxy methods. The fragment also owns the pending file-upload callback until a
 * result arrives.
 */
package com.quavivik.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.R;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserInstanceManager;
import com.quavivik.browser.WebBrowserLifeCycleCallback;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.js.model.BISessionManager;

import app.core.Logger;
import app.core.ShareManager;

/**
 * Most interface methods only forward to mHjWebViewLayout behind a null check, so they do nothing
 * before onCreateView has built the layout.
 */
public class HJWebViewFragment extends Fragment implements WebBrowserManager.WebBrowserManagerListener, ShareInstance.ShareCallback, View.OnClickListener, HJWebView.JSWebSettingsCallback
        , ShareInstance.MiniProgramShareCallback, WebBrowserAccountHelper.WebAccountObserver {

    protected String mUrl;

    private RelativeLayout mFragmentLayout;
    private HJWebViewLayout mHjWebViewLayout;
    private BaseWebBrowserJSEvent mJSEvent;

    private WebBrowserOptions mOptions;

    /**
     * Key into WebBrowserInstanceManager under which this fragment's options and JS event were
     * stored; an empty key leaves mOptions and mJSEvent null.
     */
    private String mTimeOfJSEventKey;

    protected WebBrowserLifeCycleCallback mLifeCycleCallback;

    private HJWebFragmentInitedListener hJWebFragmentInitedListener;

    /**
     * Set true in onCreate and cleared at the first received title, so the white-screen time is
     * measured only once per fragment instance.
     */
    boolean isFirstLoad;

    /**
     * Pending upload callbacks: mUploadMessage serves the older openFileChooser variants and
     * mUploadCallbackAboveL the Uri[] variant; each is cleared once a result is delivered.
     */
    ValueCallback mUploadMessage;
    ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Request code shared by every chooser launch and checked in onActivityResult.
     */
    private final int FILECHOOSER_RESULTCODE = 0x01;

    /**
     * Three title sources: a non-empty app or JS title suppresses the page's own title in
     * setActionBarTitleFromWebView.
     */
    String mAppSettingTitle;
    String mJSSettingTitle;
    String mWebSelfTitle;
    private String mSource;

    /**
     * Taken in onCreate; the first onReceivedTitle subtracts it to get the white-screen duration.
     */
    long mWebViewStartTime;

    public HJWebViewFragment() {

    }

    /**
     * Uses the current millisecond count as the key, registers the SDK-wide options and the given
     * JS event under it, and puts only the key and URL in the arguments so onCreate can look both
     * objects up again.
     */
    public static <T extends BaseWebBrowserJSEvent> HJWebViewFragment newInstance(String url, T jsEvent) {

        String timeKey = String.valueOf(System.currentTimeMillis());

        WebBrowserOptions webBrowserOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeKey, webBrowserOptions);

        WebBrowserInstanceManager.getInstance().putJSEvent(timeKey, jsEvent);

        HJWebViewFragment fragment = new HJWebViewFragment();

        Bundle bundle = new Bundle();

        bundle.putString("web_view_url", url);

        bundle.putString("web_view_js_event_key_of_time", timeKey);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Unlike the generic overload, registers nothing; the caller must already have stored options
     * and a JS event under keyTime, or the fragment runs without them.
     */
    public static HJWebViewFragment newInstance(String url, String keyTime) {

        HJWebViewFragment fragment = new HJWebViewFragment();

        Bundle bundle = new Bundle();

        bundle.putString("web_view_url", url);

        bundle.putString("web_view_js_event_key_of_time", keyTime);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: handleBundleData must fill mOptions before mSource and mLifeCycleCallback
        // are read from it; with no options both stay null and every lifecycle hook below is
        // skipped.
        Logger.debug("onCreate");

        super.onCreate(savedInstanceState);

        mWebViewStartTime = System.currentTimeMillis();

        ActivityLifecycleStatusManager.getInstance().add(getActivity(), "");

        handleBundleData(getArguments());

        // Paired with unRegisterObserver in onDestroy; while registered, account changes arrive
        // through onLogin and onLogout.
        WebBrowserAccountHelper.instance().registerObserver(this);

        if (mOptions != null) {
            mSource = mOptions.getSource();
            mLifeCycleCallback = mOptions.getWebBrowserLifeCycleCallback();
        }

        isFirstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent; the host adds it, so no layout params from the
        // container apply here.
        View view = inflater.inflate(R.layout.fragment_hj_web_browser, null);

        mFragmentLayout = (RelativeLayout) view.findViewById(R.id.fragment_view);

        // If the view is rebuilt while the fragment lives on, the previous layout is cleared
        // before a fresh one replaces it.
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.clear();
        }
        mHjWebViewLayout = new HJWebViewLayout(getActivity(), mTimeOfJSEventKey);

        mFragmentLayout.addView(mHjWebViewLayout);

        // The settings callback is attached before start so the first load already reports to this
        // fragment.
        mHjWebViewLayout.getWebView().setJSWebSettingsCallback(this);

        mHjWebViewLayout.start(mUrl, mJSEvent);

        // Called only here, so a listener set after onCreateView is never notified.
        if (hJWebFragmentInitedListener != null) {
            hJWebFragmentInitedListener.onFragmentInited(this);
        }

        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebCreate(getActivity(), getWebViewLayout().getWebView());
        }

        // Needs mHjWebViewLayout to be non-null, which is why it runs after the layout is created.
        setWebViewClientCallback();

        ShareInstance.getInstance().setShareCallback(getActivity(), this);

        ShareInstance.getInstance().setMiniProgramShareCallback(getActivity(), this);

        // Paired with unregisterWebBrowserManagerListener in onDestroy.
        WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);

        return view;
    }

    /**
     * Reads through getArguments() rather than the argument; from onCreate these are the same
     * Bundle.
     */
    private void handleBundleData(Bundle argument) {
        if (argument != null) {
            mUrl = getArguments().getString("web_view_url");

            mTimeOfJSEventKey = getArguments().getString("web_view_js_event_key_of_time");

            if (!TextUtils.isEmpty(mTimeOfJSEventKey)) {
                mOptions = (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
                mJSEvent = (BaseWebBrowserJSEvent) WebBrowserInstanceManager.getInstance().getJSEvent(mTimeOfJSEventKey);
            }

        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebStop(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebResume(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onSaveInstanceState(getActivity(), getWebViewLayout().getWebView(), outState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLifeCycleCallback != null) {
            mLifeCycleCallback.onWebPause(getActivity(), getWebViewLayout().getWebView());
        }
    }

    /**
     * Dereferences mFragmentLayout without a check, so it may only be called after onCreateView.
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        mFragmentLayout.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.setBackgroundTransparent(isTransparent);
        }
    }


    /**
     * Stores a non-empty incoming title as the page's own title, then shows it only when neither
     * the app title nor the JS title is set. For example, app title "Help" with page title "Doc"
     * keeps "Help", while both empty shows "Doc".
     */
    final void setActionBarTitleFromWebView(String title) {
        Logger.debug("mAppSettingTitle: " + mAppSettingTitle + " mJSSettingTitle: " + mJSSettingTitle  +  " mWebSelfTitle: " + mWebSelfTitle);
        if (!TextUtils.isEmpty(title)) {
            mWebSelfTitle = title;
        }
        if (!TextUtils.isEmpty(mAppSettingTitle) || !TextUtils.isEmpty(mJSSettingTitle)) {
        } else if (!TextUtils.isEmpty(mWebSelfTitle)) {
            getActivity().setTitle(mWebSelfTitle);
            Logger.info("set action bar title, web self title:" + mWebSelfTitle);
        }
    }


    /**
     * Installs the layout-level callback that updates titles, records load timing and launches the
     * system file picker for upload requests.
     */
    public void setWebViewClientCallback() {
        mHjWebViewLayout.setWebViewClientCallback(new HJWebViewLayout.WebViewClientCallback() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.info("web view life cycle:" + url);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {

                // When hosted by BaseHJWebViewActivity the activity's stored titles are copied in
                // first, so the priority check uses the activity's current values; any other host
                // simply shows the page title.
                if (!TextUtils.isEmpty(title) && getActivity() != null) {
                    if (getActivity() instanceof BaseHJWebViewActivity) {
                        mAppSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmAppSettingTitle();
                        mJSSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmJSSettingTitle();
                        mWebSelfTitle = ((BaseHJWebViewActivity) getActivity()).getmWebSelfTitle();
                        setActionBarTitleFromWebView(title);
                    } else {
                        getActivity().setTitle(title);
                    }
                }

                // Example: onCreate at 1000 ms and first title at 1800 ms gives 800; every later
                // title records 0.
                long whiteTime = 0;
                if (isFirstLoad) {
                    whiteTime = System.currentTimeMillis() - mWebViewStartTime;
                    isFirstLoad = false;
                }


                BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("white_screen_time", Long.toString(whiteTime));

                // Injected on every received title: once DOMContentLoaded fires, it calls
                // HJApp.service_hideLoading unless the body has data-auto-hide-loading set to
                // "false".
                String loadingJSConfig = "javascript:window.addEventListener(\"DOMContentLoaded\", function() {\n if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n  HJApp.service_hideLoading(\"\", \"\")\n }\n}, false);";
                //Aspect of Load Url
                view.loadUrl(loadingJSConfig);
            }

            // Every chooser variant stores its callback, then opens an ACTION_GET_CONTENT chooser
            // with FILECHOOSER_RESULTCODE. The acceptType and capture arguments are not consulted;
            // this variant and the three-argument one fix the type to images, the other two allow
            // any type.
            @Override
            public void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                // Started from the activity, so Android delivers the result to the activity, which
                // has to pass it on to this fragment's onActivityResult.
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadCallbackAboveL = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);

                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles chooser results first, then forwards every request code to the lifecycle
        // callback.
        Logger.info("XBQ -> WebBrowser: requestCode: " + requestCode + "" + ",resultCode: " + resultCode);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback the method returns here, which also skips the lifecycle
            // forwarding below for this request code.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) {
                return;
            }
            // A cancelled pick or a missing intent yields null, which is still delivered so the
            // pending upload ends.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The Uri[] callback takes precedence; only when it is absent does the single-Uri
            // callback get the result.
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        }

        if (mLifeCycleCallback != null) {
            Logger.debug("XBQ -> onWebActivityResult");
            HJWebView webView = mHjWebViewLayout.getWebView();

            mLifeCycleCallback.onWebActivityResult(getActivity(), webView, requestCode, resultCode, intent);
        }


    }

    /**
     * Builds the Uri[] for the newer callback. Example: two picked items with no data string give
     * a two-element array from ClipData; a non-null data string replaces that with a one-element
     * array; a cancel passes null.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared after delivery so the next chooser request starts fresh.
        mUploadCallbackAboveL = null;
        return;
    }

    @Override
    public void onDestroy() {
        // The lifecycle callback runs before clear so it still gets the live WebView.
        super.onDestroy();

        Logger.debug("onDestroy");

        if (mLifeCycleCallback != null && mHjWebViewLayout != null) {
            Logger.debug("KKK onWebDestroy");
            mLifeCycleCallback.onWebDestroy(getActivity(), mHjWebViewLayout.getWebView());
        }


        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.clear();
        }

        // Undoes the registrations made in onCreate and onCreateView, drops ShareManager listeners
        // for this activity, then ends and clears the BI session.
        ActivityLifecycleStatusManager.getInstance().remove(getActivity());
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
        ShareManager.getInstance(getActivity()).clearListeners();
        ShareInstance.getInstance().removeShareCallback(getActivity());
        ShareInstance.getInstance().removeMiniProgramShareCallback(getActivity());

        BISessionManager.getInstance().end(getActivity());
        BISessionManager.getInstance().clearData();
    }

    /**
     * Delegates back navigation to the layout without a completion callback.
     */
    public void back() {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.back(null);
        }
    }

    public void back(HJWebViewLayout.SimpleWebGoBackCallback simpleWebGoBackCallback) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.back(simpleWebGoBackCallback);
        }
    }

    /**
     * Returns null before onCreateView has built the layout.
     */
    public HJWebView webView() {
        if (mHjWebViewLayout == null) {
            return null;
        }

        return mHjWebViewLayout.getWebView();
    }


    public HJWebViewLayout getWebViewLayout() {
        return mHjWebViewLayout;
    }

    /**
     * Finishes the host activity when the page asks to close, provided the fragment is still
     * attached.
     */
    @Override
    public void onNeedCloseWindow() {
        Logger.debug("KKK onNeedCloseWindow");
        if (getActivity() != null) {
            getActivity().finish();
        }

    }


    @Override
    public void onClick(View v) {

    }

    /**
     * WebBrowserManager events are handed to the layout's proxy methods; when no layout exists
     * they are dropped and the value-returning ones return false or null.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onPageStartedProxy(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onPageFinishedProxy(view, url);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onReceivedTitleProxy(view, title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (mHjWebViewLayout != null) {
            return mHjWebViewLayout.shouldOverrideUrlLoadingProxy(view, url);
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        if (mHjWebViewLayout != null) {
            return mHjWebViewLayout.shouldInterceptRequestProxy(view, url);
        }

        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mHjWebViewLayout != null) {
            return mHjWebViewLayout.shouldInterceptRequestProxy(view, request);
        }

        return null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onProgressChangedProxy(view, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onReceivedErrorProxy(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onReceivedErrorProxy(view, request, error);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

        if (mHjWebViewLayout != null) {
            return mHjWebViewLayout.onConsoleMessageProxy(consoleMessage);
        }
        return false;
    }
    /**
     * These JS dialog, timeout and unload hooks are not forwarded to the layout and return false.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onShowCustomViewProxy(view, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onHideCustomViewProxy();
        }
    }

    /**
     * File-chooser requests from WebBrowserManager go to the layout's proxies, separate from the
     * chooser callback installed in setWebViewClientCallback.
     */
    @Override
    public void openFileChooser(ValueCallback uploadFile) {

        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.openFileChooserProxy(uploadFile);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadFile, String acceptType) {

        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.openFileChooserProxy(uploadFile, acceptType);
        }
    }

    @Override
    public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.openFileChooserProxy(uploadFile, acceptType, capture);
        }
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

        if (mHjWebViewLayout != null) {
            return mHjWebViewLayout.openFileChooserProxy(webView, filePathCallback, fileChooserParams);
        }

        return false;
    }


    /**
     * Both share overloads pass the current WebView with the mSource and mOptions read in
     * onCreate; this one takes mini-program share data, the next one plain share data.
     */
    @Override
    public void onShare(Activity activity, ShareMiniProgramInfo shareMiniProgramInfo, String shareType) {
        WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareMiniProgramInfo, mSource, shareType, mOptions);
    }

    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String shareType) {
        WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareInfo, mSource, shareType, mOptions);
    }

    /**
     * Login and logout from WebBrowserAccountHelper reach the layout only while it exists.
     */
    @Override
    public void onLogin() {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout() {
        if (mHjWebViewLayout != null) {
            mHjWebViewLayout.onLogout();
        }
    }

    /**
     * Must be set before onCreateView, the only place the listener is called.
     */
    public void setHJWebFragmentInitedListener(HJWebFragmentInitedListener hJWebFragmentInitedListener) {
        this.hJWebFragmentInitedListener = hJWebFragmentInitedListener;
    }

    /**
     * Told once the layout has been created and started, so the fragment's WebView is ready to
     * use.
     */
    public interface HJWebFragmentInitedListener {
        void onFragmentInited(HJWebViewFragment hjWebViewFragment);
    }
}
