/*
 * Shares page-supplied content straight to one named platform. process checks the payload, copies
 * the ShareInfo fields into a ShareModel and picks the ShareManager method from the platform
 * string. It then registers a listener that reports the outcome to the page under the same JS
 * callback name. The static helpers turn an integer channel value back into a platform string or a
 * localized no-client message; the two other share processors reuse getPlatform for their replies.
 * In every reply, status 0 means success and -1 means failure.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.commbrowser.R;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import app.core.Logger;
import app.core.ShareManager;

public class InstantShareInfoDataProcessor implements BaseDataProcessor {
    /**
     * Platform strings are compared exactly and case-sensitively with ShareInfo.getPlatform() in
     * process, and getPlatform returns them. process has no branch for
     * SHARE_PLATFORM_TENCENT_WEIBO, so that value reaches the unsupported-platform reply.
     */
    public static final String SHARE_PLATFORM_QQ = "QQ";
    public static final String SHARE_PLATFORM_QZONE = "QZone";
    public static final String SHARE_PLATFORM_SINA_WEIBO = "SinaWeibo";
    public static final String SHARE_PLATFORM_TENCENT_WEIBO = "TencentWeibo";
    public static final String SHARE_PLATFORM_WXFRIENDS = "WXFriends";
    public static final String SHARE_PLATFORM_WXCIRCLE = "WXCircle";

    @Override
    public <D extends BaseJSModelData> void process(Context context, D d, String callback, JSCallback jsCallback) {
        // A null payload means the page's JSON did not become model data. The page gets status -1,
        // and the method returns before any cast.
        if (d == null) {
            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance()
                    .addStatus(-1)
                    .addMessage("share fail,maybe share data json was wrong.")
                    .build());
            return;
        }

        // Sharing goes ahead only when ShareInstance holds a share callback for this context.
        // Otherwise the request is only logged, and the JS callback is never invoked on that path.
        if (ShareInstance.getInstance().getShareCallback(context) != null && null != context) {
            // The dispatcher must pair this processor with ShareInfo data; any other
            // BaseJSModelData subtype throws ClassCastException here.
            final ShareInfo shareInfo = (ShareInfo) d;
            ShareModel shareModel = new ShareModel();
            shareModel.shareTitle = shareInfo.getTitle();
            shareModel.description = shareInfo.getDescription();
            shareModel.link = shareInfo.getLink();
            shareModel.imageUrl = shareInfo.getImageUrl();
            shareModel.mTag = shareInfo.getExtraData();
            // Mini-program media is attached only when both user name and path are non-null, and
            // the page link goes in as its third argument. Empty strings still count as set, since
            // only null is checked.
            if (null != shareInfo.getUserName() && null != shareInfo.getPath()) {
                shareModel.shareMedia = new MiniProgramData(shareInfo.getUserName(), shareInfo.getPath(), shareInfo.getLink());
            }
            // Every recognised platform casts context to Activity, so the request must come from
            // an Activity context. Example: platform "QZone" fails the first two tests, reaches
            // shareToQqZone, then gets its listener.
            if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_QQ)) {
                ShareManager.getInstance(context).shareToQqFriend((Activity) context, shareModel);
                setOnShareListener(context, callback, jsCallback);
            } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_SINA_WEIBO)) {
                ShareManager.getInstance(context).shareToWeibo((Activity) context, shareModel);
                setOnShareListener(context, callback, jsCallback);
            } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_QZONE)) {
                ShareManager.getInstance(context).shareToQqZone((Activity) context, shareModel);
                setOnShareListener(context, callback, jsCallback);
            } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_WXFRIENDS)) {
                ShareManager.getInstance(context).shareToWxFriend((Activity) context, shareModel);
                setOnShareListener(context, callback, jsCallback);
            } else if (TextUtils.equals(shareInfo.getPlatform(), SHARE_PLATFORM_WXCIRCLE)) {
                ShareManager.getInstance(context).shareToWxCircle((Activity) context, shareModel);
                setOnShareListener(context, callback, jsCallback);
            } else {
                // Any other platform string gets status -1 with the generic no-client text, and no
                // share is started. This covers null, "TencentWeibo" and "qq" in a different case.
                JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(-1).addMessage(context.getString(R.string.web_browser_no_client)).build());
            }

        } else {
            Logger.log("no share call back");
        }
    }

    /**
     * The listener captures this request's context, callback name and jsCallback, so results go
     * back to the page that asked. Start and cancel send nothing. Success, failure and missing
     * client each send one JSON reply, and the platform field comes from getPlatform.
     */
    private void setOnShareListener(Context context, String callback, JSCallback jsCallback) {
        ShareManager.getInstance(context).setShareListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {

            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                // Example: a channel whose getValue() is 4 yields status 0, the share_success text
                // and platform "WXFriends".
                String shareSuccessString = JSONUtil.getInstance()
                        .addStatus(0)
                        .addMessage(context.getString(R.string.share_success))
                        .addExtraData("platform", getPlatform(shareChannel.getValue()))
                        .build();
                JSEvent.callJSMethod(jsCallback, callback, shareSuccessString);
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                String shareFailString = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage(context.getString(R.string.share_fail))
                        .addExtraData("platform", getPlatform(shareChannel.getValue()))
                        .build();
                JSEvent.callJSMethod(jsCallback, callback, shareFailString);
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {

            }

            // The context parameter here shadows the captured one, so the no-client text is
            // resolved from the context that ShareManager passes in.
            @Override
            public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel shareChannel) {
                String noClientInstalledMessage = getNoClientInstalledMessage(context, shareChannel.getValue());
                String noClientInstalledString = JSONUtil.getInstance()
                        .addStatus(-1)
                        .addMessage(noClientInstalledMessage)
                        .addExtraData("platform", getPlatform(shareChannel.getValue()))
                        .build();
                JSEvent.callJSMethod(jsCallback, callback, noClientInstalledString);
            }
        });
    }

    /**
     * 根据分享客户端获取未安装缺少客户端提示
     *
     * @param context      上下文主体
     * @param shareChannel 分享客户端
     * @return 错误提示信息
     */
    public static String getNoClientInstalledMessage(Context context, int shareChannel) {
        // A null context returns an empty string, because every branch needs getString. Channels 0
        // and 1 share one message, and so do 4 and 5; 2 and 3 each have their own, and any other
        // value falls back to web_browser_no_client. Example: channel 1 gives
        // web_browser_no_qq_client.
        if (null == context) {
            return "";
        }
        String noClientInstalledMessage = "";
        switch (shareChannel) {
            case 0:
            case 1:
                noClientInstalledMessage = context.getString(R.string.web_browser_no_qq_client);
                break;
            case 2:
                noClientInstalledMessage = context.getString(R.string.web_browser_no_tencent_weibo_client);
                break;
            case 3:
                noClientInstalledMessage = context.getString(R.string.web_browser_no_weibo_client);
                break;
            case 4:
            case 5:
                noClientInstalledMessage = context.getString(R.string.web_browser_no_wechat_client);
                break;
            default:
                noClientInstalledMessage = context.getString(R.string.web_browser_no_client);
        }
        return noClientInstalledMessage;
    }

    /**
     * Maps a channel value to its platform constant: 0 QQ, 1 QZone, 2 TencentWeibo, 3 SinaWeibo, 4
     * WXFriends, 5 WXCircle. Any other value, including a negative one, returns an empty string.
     */
    public static String getPlatform(int shareChannel) {
        String platform = "";
        switch (shareChannel) {
            case 0:
                platform = SHARE_PLATFORM_QQ;
                break;
            case 1:
                platform = SHARE_PLATFORM_QZONE;
                break;
            case 2:
                platform = SHARE_PLATFORM_TENCENT_WEIBO;
                break;
            case 3:
                platform = SHARE_PLATFORM_SINA_WEIBO;
                break;
            case 4:
                platform = SHARE_PLATFORM_WXFRIENDS;
                break;
            case 5:
                platform = SHARE_PLATFORM_WXCIRCLE;
                break;
            default:
        }
        return platform;
    }

}
