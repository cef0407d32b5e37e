/*
 * Static bridge between app code and the share library. initSocialKeys passes the QQ, Weibo and
 * Weixin values, read through AppInstallUtils.getMetaData, to SocialSDK. Each shareTo method
 * converts ShareParams to a ShareModel and starts DummyActivity with a fixed ShareChannel.
 * registerShareListener relays ShareManager events back as ShareParams plus a channel key, and
 * unregisterShareListener clears the ShareManager listeners.
 */
package app.core;

import android.app.Activity;
import android.content.Context;

import com.quavivik.share.DummyActivity;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.ShareModel;
import com.quavivik.social.sdk.SocialSDK;

public class ShareHelper2 {

    /**
     * Each name is read on its own, so whatever getMetaData returns for a missing entry is handed
     * to SocialSDK as is.
     */
    public static void initSocialKeys(Context context) {
        SocialSDK.setQQKey(
                AppInstallUtils.getMetaData(context, "HJ_QQ_KEY"),
                AppInstallUtils.getMetaData(context, "HJ_QQ_SCOPE"));

        SocialSDK.setWeiboKey(
                AppInstallUtils.getMetaData(context, "HJ_WEIBO_KEY"),
                AppInstallUtils.getMetaData(context, "HJ_WEIBO_SCOPE"),
                AppInstallUtils.getMetaData(context, "HJ_WEIBO_URL"));

        SocialSDK.setWeixinKey(
                AppInstallUtils.getMetaData(context, "HJ_WEIXIN_KEY"),
                AppInstallUtils.getMetaData(context, "HJ_WEIXIN_SCOPE"),
                AppInstallUtils.getMetaData(context, "HJ_WEIXIN_SECRET"));
    }

    /**
     * listener is called without a null check, so it must be non-null. Every event goes through
     * fromShareModel, so shareType is always TYPE_DEFAULT here. It also goes through channelToKey,
     * so a channel outside the five mapped ones arrives as an empty string.
     */
    public static void registerShareListener(Context context, final ShareEventListener listener) {
        ShareManager manager = ShareManager.getInstance(context);
        manager.setShareListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(ShareModel shareModel, ShareChannel shareChannel) {
                listener.onShareStart(
                        ShareParams.fromShareModel(shareModel),
                        ShareChannelNames.channelToKey(shareChannel));
            }

            @Override
            public void onShareSuccess(ShareModel shareModel, ShareChannel shareChannel) {
                listener.onShareSuccess(
                        ShareParams.fromShareModel(shareModel),
                        ShareChannelNames.channelToKey(shareChannel));
            }

            @Override
            public void onShareFail(ShareModel shareModel, ShareChannel shareChannel) {
                listener.onShareFail(
                        ShareParams.fromShareModel(shareModel),
                        ShareChannelNames.channelToKey(shareChannel));
            }

            @Override
            public void onShareCancel(ShareModel shareModel, ShareChannel shareChannel) {
                listener.onShareCancel(
                        ShareParams.fromShareModel(shareModel),
                        ShareChannelNames.channelToKey(shareChannel));
            }
        });
    }

    /**
     * clearListeners works on the manager for this context. When SharePopupDialog.show got the
     * same manager, this also drops the dialog's listener.
     */
    public static void unregisterShareListener(Context context) {
        ShareManager manager = ShareManager.getInstance(context);
        manager.clearListeners();
    }

    /**
     * A null shareParams becomes a null ShareModel, which is passed to DummyActivity.start
     * unchanged. The other four shareTo methods differ only in the channel they pass.
     */
    public static void shareToWxFriend(Activity activity, ShareParams shareParams) {
        DummyActivity.start(activity, ShareParams.toShareModel(shareParams), ShareChannel.CHANNEL_WX_FRIEND);
    }

    public static void shareToWxCircle(Activity activity, ShareParams shareParams) {
        DummyActivity.start(activity, ShareParams.toShareModel(shareParams), ShareChannel.CHANNEL_WX_CIRCLE);
    }

    public static void shareToWeibo(Activity activity, ShareParams shareParams) {
        DummyActivity.start(activity, ShareParams.toShareModel(shareParams), ShareChannel.CHANNEL_SINA_WEIBO);
    }

    public static void shareToQqFriend(Activity activity, ShareParams shareParams) {
        DummyActivity.start(activity, ShareParams.toShareModel(shareParams), ShareChannel.CHANNEL_QQ_FRIEND);
    }

    public static void shareToQqZone(Activity activity, ShareParams shareParams) {
        DummyActivity.start(activity, ShareParams.toShareModel(shareParams), ShareChannel.CHANNEL_QQ_ZONE);
    }

}
