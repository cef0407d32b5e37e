/*
 * Hosts an X5 web view layout in a support Fragment and connects it to page titles, file choosing,
 * sharing, account changes and lifecycle hooks. The static factories store the browser options and
 * JS event in X5WebBrowserInstanceManager under a string key, and put only the URL and that key
 * into the fragment arguments. onCreate reads these back through handleBundleData, and
 * onCreateView builds and starts the X5HJWebViewLayout and registers the fragment with the share,
 * browser-manager and account singletons. Most WebBrowserManager listener methods pass straight
 * through to the layout's proxy methods, and onDestroy undoes the registrations. Methods that call
 * getWebViewLayout() without a null check, such as the lifecycle hooks and onShare, rely on
 * onCreateView having already run.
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
import android.widget.RelativeLayout;

import com.quavivik.browser.BaseWebBrowserInstanceManager;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.ui.BaseHJWebViewActivity;
import com.quavivik.browser.util.ActivityLifecycleStatusManager;
import com.quavivik.browser.util.X5WebBrowserShareUtils;
import com.quavivik.js.model.BISessionManager;
import com.quavivik.x5browser.R;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.core.Logger;
import app.core.ShareManager;

/**
 * The fragment is itself the listener object registered with WebBrowserManager, ShareInstance and
 * WebBrowserAccountHelper, so one instance receives browser events, share requests and login
 * changes.
 */
public class X5HJWebViewFragment extends Fragment implements WebBrowserManager.WebBrowserManagerListener, ShareInstance.ShareCallback, View.OnClickListener, X5HJWebView.JSWebSettingsCallback, ShareInstance.MiniProgramShareCallback, WebBrowserAccountHelper.WebAccountObserver
{

    /**
     * Null until the first onCreateView and rebuilt on each later call, which is why the
     * forwarding methods check it for null.
     */
    private X5HJWebViewLayout            mHjWebViewLayout;
    /**
     * The page's own title; it reaches the activity title only when neither the app-set nor the
     * JS-set title is non-empty.
     */
    private String                      mWebSelfTitle;
    private String                      mAppSettingTitle;
    private String                      mJSSettingTitle;
    private RelativeLayout              mFragmentLayout;
    /**
     * Key under which the options and JS event are looked up; the first factory builds it from the
     * current time in milliseconds, and the third takes it from the caller.
     */
    private String                      mTimeOfJSEventKey;
    private String                      mSource;
    /**
     * Set in onCreate; the first title callback subtracts it to get the white-screen time.
     */
    private long                        mWebViewStartTime;
    private boolean                     isFirstLoad;

    /**
     * Taken from the options in onCreate; it stays null when no options were found, and every
     * lifecycle forward then does nothing.
     */
    protected X5WebBrowserLifeCycleCallback mLifeCycleCallback;

    /**
     * Fires inside onCreateView after the layout has started, so it must be set before the view is
     * created or it never fires.
     */
    private HJWebFragmentInitedListener hJWebFragmentInitedListener;

    protected String     mUrl;

    private BaseWebBrowserJSEvent mJSEvent;

    private X5WebBrowserOptions mOptions;

    /**
     * 创建HJWebFragment
     *
     * @param url url
     */
    public static <T extends BaseWebBrowserJSEvent> X5HJWebViewFragment newInstance(final String url, T jsEvent)
    {
        // Uses the SDK-wide options in place of per-page options.
        return newInstance(url, jsEvent, X5HJWebBrowserSDK.getInstance().getWebBrowserOptions());
    }

    /**
     * 创建HJWebFragment, with the page's own browser options (its action bar, its lifecycle
     * callback) in place of the SDK's.
     */
    public static <T extends BaseWebBrowserJSEvent> X5HJWebViewFragment newInstance(final String url, T jsEvent, X5WebBrowserOptions options)
    {
        String timeOfEventKey = String.valueOf(System.currentTimeMillis());
        // The options and JS event objects stay in the manager, and only strings go into the
        // Bundle; handleBundleData gets the objects back with the same key.
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(timeOfEventKey,options);
        X5WebBrowserInstanceManager.getInstance().putJSEvent(timeOfEventKey, jsEvent);

        X5HJWebViewFragment fragment = new X5HJWebViewFragment();
        Bundle args = new Bundle();
        // These argument keys must match the ones read in handleBundleData.
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", timeOfEventKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 带参构造
     *
     * @param url        网页URL
     * @param jsEventKey js注册管理对应的KEY
     */
    public static X5HJWebViewFragment newInstance(final String url, String jsEventKey)
    {
        // Stores nothing in the manager; the caller is expected to have already put options and a
        // JS event under jsEventKey.
        X5HJWebViewFragment fragment = new X5HJWebViewFragment();
        Bundle args = new Bundle();
        args.putString("web_view_url", url);
        args.putString("web_view_js_event_key_of_time", jsEventKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebBrowserAccountHelper.instance().registerObserver(this);
        // Paired with the remove call for the same activity in onDestroy.
        ActivityLifecycleStatusManager.getInstance().add(getActivity(), "");
        WebBrowserAccountHelper.instance().registerObserver(this);
        // Taken before the layout exists, so the white-screen time also covers view inflation and
        // layout startup.
        mWebViewStartTime = System.currentTimeMillis();
        // Must come before the options check below, because this call is what fills mOptions.
        handleBundleData(getArguments());
        // With an empty key or no stored options, mSource and mLifeCycleCallback stay null.
        if (null != mOptions)
        {
            mSource = mOptions.getSource();
            mLifeCycleCallback = mOptions.getWebBrowserLifeCycleCallback();
        }
        isFirstLoad = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_hj_web_browser, null);

        mFragmentLayout = (RelativeLayout) view.findViewById(R.id.fragment_view);

        // When the view is created again for the same fragment, the old layout is cleared before a
        // new one replaces it.
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.clear();
        }
        // The layout gets the same key, so it can look up the same stored entries itself.
        mHjWebViewLayout = new X5HJWebViewLayout(getActivity(),mTimeOfJSEventKey);
        mFragmentLayout.addView(mHjWebViewLayout);

        mHjWebViewLayout.getWebView().setJSWebSettingsCallback(this);

        // Starts loading with the URL and JS event from the arguments; either can be null if the
        // arguments lacked them.
        mHjWebViewLayout.start(mUrl, mJSEvent);

        if (null != hJWebFragmentInitedListener)
        {
            hJWebFragmentInitedListener.onFragmentInited(X5HJWebViewFragment.this);
        }

        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onWebCreate(getActivity(),getWebViewLayout().getWebView());
        }

        // Installs the title and file-chooser handlers on the freshly created layout; each new
        // layout needs them again.
        setWebViewClientCallback();
        // The share callbacks are keyed by the activity and removed with the same activity in
        // onDestroy.
        ShareInstance.getInstance().setShareCallback(getActivity(), this);
        ShareInstance.getInstance().setMiniProgramShareCallback(getActivity(),this);
        WebBrowserManager.getInstance().registerWebBrowserManagerListener(this);
        return view;
    }

    /**
     * Reads from getArguments() and not the parameter; the two are the same object because
     * onCreate passes getArguments().
     */
    private void handleBundleData(Bundle args)
    {
        if (null != args)
        {
            mUrl = getArguments().getString("web_view_url");
            mTimeOfJSEventKey = getArguments().getString("web_view_js_event_key_of_time");
            // An empty key skips the lookup, leaving mOptions and mJSEvent null.
            if (!TextUtils.isEmpty(mTimeOfJSEventKey))
            {
                mOptions = (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(mTimeOfJSEventKey);
                mJSEvent = (BaseWebBrowserJSEvent) X5WebBrowserInstanceManager.getInstance().getJSEvent(mTimeOfJSEventKey);
            }
        }
    }

    @Override
    public void onStop()
    {
        // The hooks below call getWebViewLayout().getWebView() without a null check, so they
        // assume onCreateView has run.
        super.onStop();
        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onWebStop(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onWebResume(getActivity(), getWebViewLayout().getWebView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onSaveInstanceState(getActivity(), getWebViewLayout().getWebView(), outState);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mLifeCycleCallback != null)
        {
            mLifeCycleCallback.onWebPause(getActivity(), getWebViewLayout().getWebView());
        }
    }

    public void setBackgroundTransparent(boolean isTransparent)
    {
        // mFragmentLayout is used without a null check, so this must be called after onCreateView.
        mFragmentLayout.setBackgroundColor(isTransparent ? Color.TRANSPARENT : Color.WHITE);
        if (null != mHjWebViewLayout)
        {
            mHjWebViewLayout.setBackgroundTransparent(isTransparent);
        }
    }

    /**
     * Applies title priority: the app title first, then the JS title, then the page's own title.
     * For example, with app title "Help" and title "Page", nothing changes; with both app and JS
     * titles empty, the activity title becomes "Page". An empty argument keeps the previously
     * stored page title.
     */
    private void setActionBarTitleFromWebView(final String webSelfTitle)
    {
        if (!TextUtils.isEmpty(webSelfTitle))
        {
            mWebSelfTitle = webSelfTitle;
        }
        Logger.d("mAppSettingTitle: " + mAppSettingTitle + " mJSSettingTitle: " + mJSSettingTitle + " mWebSelfTitle: " + mWebSelfTitle);
        if (TextUtils.isEmpty(mAppSettingTitle) && TextUtils.isEmpty(mJSSettingTitle) && !TextUtils.isEmpty(mWebSelfTitle))
        {
            getActivity().setTitle(mWebSelfTitle);
            Logger.i("set action bar title, web self title:" + mWebSelfTitle);
        }
    }

    /**
     * Pending callback from a legacy chooser request, given a single Uri or null.
     */
    private ValueCallback mUploadMessage;
    /**
     * Request code shared by all four chooser variants; onActivityResult tells them apart by which
     * pending callback is set.
     */
    private final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending callback from the Lollipop-style chooser, given a Uri array or null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * Replaces any earlier client callback on the current layout; onCreateView calls it after the
     * layout starts.
     */
    public void setWebViewClientCallback()
    {
        mHjWebViewLayout.setWebViewClientCallback(new X5HJWebViewLayout.WebViewClientCallback()
        {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon)
            {
                Logger.i("web view life cycle:" + url);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title)
            {
                // A BaseHJWebViewActivity host first copies its three stored titles, then the
                // priority rules decide; any other host simply shows the page title.
                if (!TextUtils.isEmpty(title) && null != getActivity())
                {
                    if (getActivity() instanceof BaseHJWebViewActivity)
                    {
                        mAppSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmAppSettingTitle();
                        mJSSettingTitle = ((BaseHJWebViewActivity) getActivity()).getmJSSettingTitle();
                        mWebSelfTitle = ((BaseHJWebViewActivity) getActivity()).getmWebSelfTitle();

                        setActionBarTitleFromWebView(title);
                    }
                    else
                    {
                        if (getActivity() instanceof X5HJWebViewActivity)
                        {
                            Logger.d("title " + title);
                        }
                        getActivity().setTitle(title);
                    }
                }
                // Only the first title after onCreate reports elapsed time. For example, onCreate
                // at 1000 ms and the first title at 1850 ms gives "850"; later titles store "0".
                long whiteScreenTime = 0;
                if (isFirstLoad)
                {
                    whiteScreenTime = System.currentTimeMillis() - mWebViewStartTime;
                    isFirstLoad = false;
                }
                BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("white_screen_time", Long.toString(whiteScreenTime));
                // Injects a DOMContentLoaded listener that calls HJApp.service_hideLoading unless
                // the body has data-auto-hide-loading set to "false". A missing body also hides
                // the loading view. This runs on each title callback.
                webView.loadUrl("javascript:" + "window.addEventListener(\"DOMContentLoaded\", function() {\n" +
                        " if (!document.body || document.body.getAttribute('data-auto-hide-loading') !== 'false') {\n" +
                        "  HJApp.service_hideLoading(\"\", \"\")\n" +
                        " }\n" +
                        "}, false);");
            }

            @Override
            public void openFileChooser(ValueCallback callback)
            {
                // The request starts from the activity, so the result reaches the activity; this
                // fragment's onActivityResult sees it only if called with request code 1.
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback callback, String acceptType)
            {
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // acceptType is not applied; this variant always asks for any type, while the
                // other two legacy variants ask for images.
                intent.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            @Override
            public void openFileChooser(ValueCallback callback, String acceptType, String capture)
            {
                mUploadMessage = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            // fileChooserParams is ignored. Returning true tells the web view that
            // filePathCallback will be answered later, in onActivityResultAboveL.
            @Override
            public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
            {
                mUploadCallbackAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                getActivity().startActivityForResult(Intent.createChooser(intent, "File Browser"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Logger.d("XBQ: requestCode "+ requestCode + " resultCode: " + resultCode);
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            // If no chooser is pending, the method returns here, so the lifecycle callback below
            // is not told about this request-code-1 result.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            // A cancelled pick or a missing intent yields null, which tells the page that nothing
            // was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The array callback is handled first when both callbacks happen to be set.
            if (mUploadCallbackAboveL != null)
            {
                onActivityResultAboveL(requestCode, resultCode, intent);
            }
            else if (mUploadMessage != null)
            {
                mUploadMessage.onReceiveValue(result);
                // Cleared so a later result is not delivered to a callback that has already been
                // answered.
                mUploadMessage = null;
            }

        }
        // Any other request code, and each handled chooser result, is also passed to the lifecycle
        // callback.
        if (mLifeCycleCallback!=null){
            Logger.d("onWebActivityResult: requestCode "+ requestCode + " resultCode: " + resultCode);
            mLifeCycleCallback.onWebActivityResult(getActivity(), mHjWebViewLayout.getWebView(),requestCode, resultCode, intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null)
        {
            return;
        }
        // Stays null on cancel or when there is no data; the callback still receives it, which
        // ends the pending chooser.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null)
                {
                    // Several picked items arrive as ClipData, one Uri per item.
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++)
                    {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data string replaces the ClipData results. For example, three clip items plus
                // a data string give a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        mUploadCallbackAboveL.onReceiveValue(results);
        // Cleared so the next chooser request starts with no pending callback.
        mUploadCallbackAboveL = null;
        return;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The destroy hook runs before clear(), so the callback still gets the live web view.
        if (mLifeCycleCallback!=null && mHjWebViewLayout != null){
            Logger.d("KKK onWebDestroy");
            mLifeCycleCallback.onWebDestroy(getActivity(), mHjWebViewLayout.getWebView());
        }
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.clear();
        }
        // The lines below undo the registrations made in onCreate and onCreateView, using the same
        // activity as the key.
        ActivityLifecycleStatusManager.getInstance().remove(getActivity());
        WebBrowserManager.getInstance().unregisterWebBrowserManagerListener(this);
        WebBrowserAccountHelper.instance().unRegisterObserver(this);
        ShareManager.getInstance(getActivity()).clearListeners();
        ShareInstance.getInstance().removeShareCallback(getActivity());
        ShareInstance.getInstance().removeMiniProgramShareCallback(getActivity());
        // Ends the BI session for this activity and clears its stored data.
        BISessionManager.getInstance().end(getActivity());
        BISessionManager.getInstance().clearData();
    }

    public void back()
    {
        if (mHjWebViewLayout != null)
        {
            // A null callback means there is no completion handler for the back navigation.
            mHjWebViewLayout.back(null);
        }
    }

    public void back(X5HJWebViewLayout.SimpleWebGoBackCallback simpleWebGoBackCallback)
    {
        if (null != mHjWebViewLayout)
        {
            mHjWebViewLayout.back(simpleWebGoBackCallback);
        }
    }

    public X5HJWebView webView()
    {
        // Returns null before onCreateView has built the layout.
        if (mHjWebViewLayout == null)
        {
            return null;
        }

        return mHjWebViewLayout.getWebView();
    }

    public X5HJWebViewLayout getWebViewLayout()
    {
        return mHjWebViewLayout;
    }

    @Override
    public void onNeedCloseWindow()
    {
        if (getActivity() != null)
        {
            // Ends the whole hosting activity, not only this fragment.
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * The listener methods from here on pass each event to the matching proxy method on the
     * layout. Before the layout exists, boolean methods return false and intercept methods return
     * null, which leaves handling to the web view's defaults.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onPageStartedProxy(webView, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onPageFinishedProxy(webView, url);
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onReceivedTitleProxy(webView, title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {

        if (mHjWebViewLayout != null)
        {
            return mHjWebViewLayout.shouldOverrideUrlLoadingProxy(webView, url);
        }
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url)
    {
        if (mHjWebViewLayout != null)
        {
            return mHjWebViewLayout.shouldInterceptRequestProxy(view,url);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
    {
        if (mHjWebViewLayout != null)
        {
            return mHjWebViewLayout.shouldInterceptRequestProxy(view,request);
        }
        return null;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onProgressChangedProxy(webView, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onReceivedErrorProxy(webView, errorCode, description, failingUrl);
        }
    }

    @TargetApi(android.os.Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onReceivedErrorProxy(webView, webResourceRequest, webResourceError);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {

        if (mHjWebViewLayout != null)
        {
            return mHjWebViewLayout.onConsoleMessageProxy(consoleMessage);
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult)
    {
        // The JS dialog hooks return false, so the web view shows its default alert, confirm,
        // prompt and unload dialogs.
        return false;

    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult)
    {
        return false;

    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult)
    {
        return false;

    }

    @Override
    public boolean onJsTimeout()
    {
        return false;

    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult)
    {
        return false;

    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onShowCustomViewProxy(view, customViewCallback);
        }
    }

    @Override
    public void onHideCustomView()
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onHideCustomViewProxy();
        }
    }

    /**
     * These listener-level choosers go to the layout's proxies, separately from the choosers in
     * setWebViewClientCallback, which store callbacks for onActivityResult.
     */
    @Override
    public void openFileChooser(ValueCallback valueCallback)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.openFileChooserProxy(valueCallback);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.openFileChooserProxy(valueCallback, acceptType);
        }
    }

    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture)
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.openFileChooserProxy(valueCallback, acceptType, capture);
        }
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams)
    {
        if (mHjWebViewLayout != null)
        {
            return mHjWebViewLayout.openFileChooserProxy(webView,valueCallback, fileChooserParams);
        }
        return false;
    }

    /**
     * 页面分享回调
     *
     * @param activity 当前对应的activity
     * @param shareInfo 请求分享的信息内容
     * @param shareCallback 分享的回调
     */
    @Override
    public void onShare(Activity activity, ShareMiniProgramInfo shareInfo,String shareCallback) {
        // Needs the layout to exist; mSource and mOptions are passed on as they are, even when
        // null.
        X5WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareInfo,mSource,shareCallback, mOptions);
    }
    /**
     * 页面分享回调
     *
     * @param activity 当前对应的activity
     * @param shareInfo 请求分享的信息内容
     * @param shareCallback 分享的回调
     */
    @Override
    public void onShare(Activity activity, ShareInfo shareInfo, String shareCallback)
    {
        X5WebBrowserShareUtils.share(activity, getWebViewLayout().getWebView(), shareInfo,mSource,shareCallback, mOptions);
    }

    @Override
    public void onLogin()
    {
        // Account changes reach the page only through the current layout.
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onLogin();
        }
    }

    @Override
    public void onLogout()
    {
        if (mHjWebViewLayout != null)
        {
            mHjWebViewLayout.onLogout();
        }
    }

    public void setHJWebFragmentInitedListener(HJWebFragmentInitedListener hjWebFragmentInitedListener)
    {
        // Must be called before onCreateView to receive the callback.
        this.hJWebFragmentInitedListener = hjWebFragmentInitedListener;
    }

    /**
     * Lets a host act on the fragment once its web view layout has been created and started.
     */
    public interface HJWebFragmentInitedListener
    {
        void onFragmentInited(X5HJWebViewFragment fragment);
    }

}
