/*
 * Sets up the action bar of a browser activity and implements its back behaviour. initActionBar
 * applies colours from the options, falling back to the SDK-wide ActionBarOptions, and installs
 * the app-supplied icons through setAppSettingAction. setJSControlActionItem later replaces those
 * icons with the items a page requests through JavaScript, or restores the app icons when the page
 * sends no data. back either hands the press to the page, lets a callback intercept it, steps back
 * through WebView history past repeated entries of the current URL, or finishes the activity. The
 * share button reuses the first action-icon slot.
 */
package com.quavivik.browser.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.util.BaseWebBrowserShareUtils;
import com.quavivik.browser.util.HJImageUtil;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.model.NavigatorActionData;
import com.quavivik.js.model.NavigatorInfo;

import java.util.List;

import app.core.NetworkUtils3;
import app.core.ToastUtil;

public class HJActionBarHelper extends BaseHJActionBarHelper {

    /**
     * 初始化ActionBar
     *
     * @param activity activity
     * @param webView  web view
     * @param options  WebBrowserOptions
     */
    public void initActionBar(final com.quavivik.acionbar.ActionBarActivity activity, final WebView webView, final WebBrowserOptions options) {
        // The SDK default only affects the colours here. setAppSettingAction reads the options'
        // own ActionBarOptions and returns early when that is null.
        ActionBarOptions actionBarOptions = options.getActionBarOptions();
        if (actionBarOptions == null) {
            actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
        }
        if (options.isShowActionBar()) {
            setAppSettingAction(activity, webView != null ? webView.getUrl() : "", options);
            activity.getHJActionBar().getTitleText().setTextColor(actionBarOptions.getTitleColor());
            activity.getHJActionBar().getTitleText().setVisibility(View.VISIBLE);
            activity.getHJActionBar().getActionBarRoot().setBackgroundColor(actionBarOptions.getBackgroundColor());
            HJImageUtil.setImageColor(activity.getHJActionBar().getBackIcon(), actionBarOptions.getIconColor());
            // When the back button is configured as a close button it always finishes the
            // activity; otherwise it runs the full back logic.
            activity.getHJActionBar().getBackIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //仅作为关闭页面使用
                    if (options.isBackButtonBeCloseStatus()) {
                        activity.finish();
                    } else {
                        back(activity, webView, options);
                    }
                }
            });
        }
    }

    /**
     * 默认的后退实现
     *
     * @param context Context
     * @param webView WebView
     * @param options WebBrowserOptions
     */
    public void back(final Context context, WebView webView, WebBrowserOptions options) {
        if (options != null && options.isPassBack()) {
            // With pass-back on, the page's own onBackPressed JavaScript method handles the press.
            // The WebView must implement JSCallback for this cast to succeed.
            JSEvent.callOriginalJSMethod((JSCallback) webView, "onBackPressed", "");
        } else {
            boolean isInterceptPressBack = false;
            HJWebBrowserSDK.BackPressedCallback backPressedCallback;
            // A callback set on these options takes precedence over the SDK-wide one. A true
            // return stops the default handling below.
            if (options != null && options.getBackPressedCallback() != null) {
                backPressedCallback = options.getBackPressedCallback();
            } else {
                backPressedCallback = HJWebBrowserSDK.getInstance().getBackPressedCallback();
            }
            if (backPressedCallback != null) {
                isInterceptPressBack = backPressedCallback.onBackPressed(webView);
            }
            if (!isInterceptPressBack) {
                final String url = webView != null ? webView.getUrl() : null;
                if (webView != null && webView.canGoBack()) {
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    // 统计历史记录末尾与当前url相同的条数，后退时一并跳过
                    if (webBackForwardList != null && webBackForwardList.getCurrentIndex() > 0) {
                        int count = 0;
                        // Counts history entries from the end of the list that equal the current
                        // URL, stopping at the first one that differs. For example, history [A, B,
                        // B] with current B gives count 2, and goBackOrForward(-2) lands on A.
                        for (int index = webBackForwardList.getSize() - 1; index >= 0; index--) {
                            WebHistoryItem webhistoryItem = webBackForwardList.getItemAtIndex(index);
                            String webUrl = null;
                            if (webhistoryItem != null) {
                                webUrl = webhistoryItem.getUrl();
                            }
                            if (TextUtils.equals(webUrl, url)) {
                                count++;
                            } else {
                                break;
                            }

                        }
                        // A count of 0 means the last entry differs from the current URL, so a
                        // single step back is used.
                        if (count <= 0) {
                            webView.goBack();
                        } else if (count == webBackForwardList.getSize()) {
                            if (context != null && context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            webView.goBackOrForward(-count);
                        }
                    }
                } else {
                    // With no history to go back to, the activity closes only when the context is
                    // an Activity.
                    if (context != null && context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        }
    }


    /**
     * 设置APP的自带分享等图标
     *
     * @param activity       activity
     * @param url            分享的URL
     * @param options        WebBrowserOptions
     */
    public static void setAppSettingAction(final com.quavivik.acionbar.ActionBarActivity activity, final String url, final WebBrowserOptions options) {
        final ActionBarOptions actionBarOptions = options.getActionBarOptions();
        ActionBarIconOptions actionBarIconOptions = options.getActionBarIconOptions();
        // Only the options' own ActionBarOptions is checked here; when it is null, no icon is
        // changed.
        if (actionBarOptions == null) {
            return;
        }

        int iconColor = actionBarOptions.getIconColor();
        ImageView imageView = activity.getHJActionBar().getActionIcon();

        // A slot is shown only when a click listener is supplied. The first slot is hidden with
        // INVISIBLE, so it keeps its space, while the second and third use GONE.
        if (actionBarIconOptions != null && actionBarIconOptions.getActionOnClickListener() != null) {
            imageView.setImageResource(actionBarIconOptions.getActionID());
            imageView.setOnClickListener(actionBarIconOptions.getActionOnClickListener());
            HJImageUtil.setImageColor(imageView, iconColor);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }

        ImageView secondImageView = activity.getHJActionBar().getSecondActionIcon();

        if (actionBarIconOptions != null && actionBarIconOptions.getSecondActionOnClickListener() != null) {
            secondImageView.setImageResource(actionBarIconOptions.getSecondActionID());
            secondImageView.setOnClickListener(actionBarIconOptions.getSecondActionOnClickListener());
            HJImageUtil.setImageColor(secondImageView, iconColor);
            secondImageView.setVisibility(View.VISIBLE);
        } else {
            secondImageView.setVisibility(View.GONE);

        }

        ImageView thirdImageView = activity.getHJActionBar().getThirdActionIcon();

        if (actionBarIconOptions != null && actionBarIconOptions.getThirdActionOnClickListener() != null) {
            thirdImageView.setImageResource(actionBarIconOptions.getThirdActionID());
            thirdImageView.setOnClickListener(actionBarIconOptions.getThirdActionOnClickListener());
            HJImageUtil.setImageColor(thirdImageView, iconColor);
            thirdImageView.setVisibility(View.VISIBLE);
        } else {
            thirdImageView.setVisibility(View.GONE);

        }

        // 按配置显示分享项
        if (options.isShowShareMenu()) {
            // When sharing is on, the share button takes over the first slot and replaces any
            // image and listener set above.
            setShareAction(activity, url, iconColor, imageView);
        }
    }

    /**
     * 设置分享菜单按钮以及事件
     *
     * @param activity  activity
     * @param url       分享的URL
     * @param iconColor 图标颜色
     * @param imageView 分享菜单的View
     */
    private static void setShareAction(final com.quavivik.acionbar.ActionBarActivity activity, final String url, final int iconColor, final ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);

        imageView.setImageResource(R.drawable.web_browser_share);
        HJImageUtil.setImageColor(imageView, iconColor);

        // The one-element array is a flag the click listener can change. It is true between
        // screenshot start and finish, and clicks in that window are ignored.
        final boolean[] mIsScreenShotSharing = {false};
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsScreenShotSharing[0]) {
                    // The WebView's current URL is preferred over the URL given at setup, so the
                    // page the user is on now is the one shared.
                    String shareUrl = url;
                    if (activity instanceof JSWebViewActivity) {
                        JSWebViewActivity webViewActivity = (JSWebViewActivity) activity;
                        if (webViewActivity.getWebView() != null) {
                            shareUrl = webViewActivity.getWebView().getUrl();
                        }
                    }
                    //判断网络,无网络时toast提示
                    if (!NetworkUtils3.isNetworkAvailable(activity)) {
                        ToastUtil.show(activity, "没有网络，请检查网络设置");
                    } else {
                        BaseWebBrowserShareUtils.handleScreenShot(activity, shareUrl, new BaseWebBrowserShareUtils.ShareScreenShotCallback() {
                            @Override
                            public void onScreenShotStart() {
                                mIsScreenShotSharing[0] = true;
                            }

                            @Override
                            public void onScreenShotFinish() {
                                mIsScreenShotSharing[0] = false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 设置js命令的菜单栏图标以及点击事件
     *
     * @param activity  activity
     * @param callback  JSCallback
     * @param data      NavigatorActionData
     * @param options   WebBrowserOptions
     * @param url       分享的url
     * @param moreItems "更多"新增的itemsView
     */
    public void setJSControlActionItem(final com.quavivik.acionbar.ActionBarActivity activity, final com.quavivik.js.JSCallback callback, final NavigatorActionData data, final WebBrowserOptions options, final String url, final View moreItems) {
        // options must not be null here, because it is dereferenced right after this check.
        if (activity == null) {
            return;
        }
        ActionBarOptions actionBarOptions = options.getActionBarOptions();
        ImageView actionImageView = activity.getHJActionBar().getActionIcon();
        ImageView secondActionImageView = activity.getHJActionBar().getSecondActionIcon();
        ImageView thirdActionImageView = activity.getHJActionBar().getThirdActionIcon();
        TextView titleTextView = activity.getHJActionBar().getActionText();

        // clear, from the base class, resets the three slots for this data before they are
        // rebuilt. The action text is also hidden and its listener dropped.
        clear(data, actionImageView, secondActionImageView, thirdActionImageView);
        if (titleTextView != null) {
            titleTextView.setVisibility(View.GONE);
            titleTextView.setOnClickListener(null);
        }

        if (actionBarOptions == null) {
            actionBarOptions = HJWebBrowserSDK.getInstance().getActionBarOptions();
        }
        int iconColor = actionBarOptions.getIconColor();

        if (data == null) {
            // 恢复app设置的图标
            setAppSettingAction(activity, url, options);
            // Share is set again here because setAppSettingAction skips everything, share
            // included, when the options carry no ActionBarOptions.
            if (options.isShowShareMenu()) {
                setShareAction(activity, url, iconColor, actionImageView);
            }
        } else {
            List<NavigatorInfo> navigatorInfoList = data.getNavigatorInfoList();
            List<List<NavigatorInfo>> listList = data.getNewActionList();

            // A non-empty new-style action list takes priority. When both lists are present,
            // navigatorInfoList is ignored.
            if (listList != null && listList.size() > 0) {
                setNewAction(activity, callback, actionBarOptions, moreItems, iconColor, actionImageView, secondActionImageView, thirdActionImageView, listList);
            } else if (navigatorInfoList != null) {
                if (navigatorInfoList.size() == 0) {
                    // An empty list leaves every slot as cleared above, so the bar shows no action
                    // items.
                    return;
                } else if (navigatorInfoList.size() == 1) {
                    setOneJSAction(activity, callback, navigatorInfoList.get(0), actionBarOptions, iconColor, actionImageView, activity.getHJActionBar().getActionText());
                } else if (navigatorInfoList.size() > 1) {
                    // With several items, the first icon is shown and setMoreJSAction wires it to
                    // a menu of them, while the action text stays hidden.
                    actionImageView.setVisibility(View.VISIBLE);
                    activity.getHJActionBar().getActionText().setVisibility(View.GONE);
                    setMoreJSAction(activity, callback, navigatorInfoList, moreItems, iconColor, actionImageView);
                }
            }
        }
    }

}
