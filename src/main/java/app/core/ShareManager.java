/*
 * Holds process-wide share state. A lazily created singleton keeps the listeners and the
 * customisable toast texts, while static fields keep the app label, the cached icon path and the
 * base share URL that the QQ helper uses as fallbacks. The share methods only start DummyActivity
 * with a channel, and the dialog and full-screen methods open the share UI. Channel code reports
 * back through the notify methods, which pass each event to the deprecated ShareCallback and then
 * to ShareListener; the no-client path also picks a toast and records a statistics event.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quavivik.share.DummyActivity;
import com.quavivik.share.FullScreenShareActivity;
import com.quavivik.share.R;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareConfig;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.wx.MiniProgramData;

import java.io.File;

public class ShareManager {
    private static final int REQUEST_CODE_SHARE = 553779201;
    private static final int THUMB_SIZE = 150;

    private static final String APP_ID_KEY = "APP_ID";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile ShareManager instance;

    //分享地址
    public static String shareBaseUrl = "http://m.share.example";
    
    /**
     * Custom toast texts. Each stays null until a non-empty value is set, after which the matching
     * getter prefers it over the string resource.
     */
    private CharSequence prepareToast;
    private CharSequence refusedToast;
    private CharSequence successToast;
    private CharSequence cancelToast;
    private CharSequence failToast;
    private CharSequence notSupportToast;
    private CharSequence noShareFunctionToast;
    private CharSequence noQqToast;
    private CharSequence requestImgErrorToast;
    private CharSequence noWxToast;
    private CharSequence noQzoneToast;
    private CharSequence noWeiboToast;

    @Deprecated
    ShareCallback callback;

    ShareListener shareListener;

    /**
     * Double-checked locking: only the first call creates the instance, so any context passed
     * later is ignored.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reads the application label into the static appName and starts caching the icon image. The
     * context is not stored on the instance, but the Runnable below holds it until it runs.
     */
    private ShareManager(Context context) {
        appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();

        cacheShareImage(context);
    }

    @Deprecated
    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * Drops both listeners, so later notify calls reach nobody and notifyNoClient shows no toast,
     * though it still records its statistics event.
     */
    public void clearListeners() {
        callback = null;
        shareListener = null;
    }

    /**
     * 缓存共享图片，保存到packageName存储目录
     */
    private void cacheShareImage(final Context context) {
        // The path is assigned only inside this Runnable, so shareImagePath stays null until it
        // has run. The PNG is written only when absent and is reused while it exists in the cache
        // directory.
        TaskScheduler.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    shareImagePath = StorageUtils2.getCacheDirPath(context) + File.separator + context.getPackageName() + "_share.png";
                    File file = new File(shareImagePath);
                    if (!file.exists()) {
                        Bitmap drawableBitmap = ShareUtils.drawableToBitmap(context.getPackageManager().getApplicationIcon(context.getPackageName()));
                        ShareUtils.saveBitmap(drawableBitmap, shareImagePath);
                        // Recycled once saved to release its pixel memory; a null result from the
                        // conversion skips this.
                        if (drawableBitmap != null && !drawableBitmap.isRecycled()) {
                            drawableBitmap.recycle();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置共享内容的基URL
     *
     * @param url 当shareLinkUrl为空时此地址做为分享地址
     */
    public void setShareBaseUrl(String url) {
        // Only a non-empty network URL replaces the static shareBaseUrl; anything else keeps the
        // previous value. Because the field is static, a change through any instance affects every
        // user.
        if (!TextUtils.isEmpty(url) && ShareUtils.isNetworkUrl(url)) {
            shareBaseUrl = url;
        }
    }

    /**
     * Path of the cached app-icon PNG, used as the image when a share has none.
     */
    public static String shareImagePath;

    /**
     * Application label filled in by the constructor, so it is empty until getInstance has run
     * once; used as the title when a share has none.
     */
    public static String appName = "";

    public void showFullScreenShare(Context context, ShareModel shareModel) {
        FullScreenShareActivity.start(context, shareModel);
    }

    public void showFullScreenShareWithConfig(Context context, ShareModel shareModel, ShareConfig config) {
        FullScreenShareActivity.startWithConfig(context, shareModel, config);
    }

    public void showShareDialog(Activity activity, ShareModel shareModel, CharSequence dialogTitle) {
        showShareDialogWithConfig(activity, shareModel, null, dialogTitle);
    }

    /**
     * Config and title are applied before show(); a null config goes to the panel unchanged.
     */
    public void showShareDialogWithConfig(Activity activity, ShareModel shareModel, ShareConfig config, CharSequence dialogTitle) {
        SharePanelDialog dialog = new SharePanelDialog(activity, shareModel, config);
        dialog.setTitle(dialogTitle);
        dialog.show();
    }

    /**
     * 分享微信小程序
     */
    public void shareMiniProgram(Activity context, ShareModel shareModel) {
        // A mini program share needs a MiniProgramData payload. Both checks throw before any
        // activity starts, and the share then goes through the WeChat friend channel.
        if (shareModel == null) {
            throw new IllegalArgumentException("shareModel should not be null");
        }

        if (!(shareModel.shareMedia instanceof MiniProgramData)) {
            throw new IllegalArgumentException("shareModel.shareMedia should be an instance of MiniProgramData");
        }

        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * 分享到微信好友
     */
    public void shareToWxFriend(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_WX_FRIEND);
    }

    /**
     * 分享到微信朋友圈
     */
    public void shareToWxCircle(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_WX_CIRCLE);
    }

    /**
     * 分享到微博
     */
    public void shareToWeibo(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_SINA_WEIBO);
    }

    /**
     * 分享到QQ
     */
    public void shareToQqFriend(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_QQ_FRIEND);
    }

    /**
     * 分享到QQ空间
     */
    public void shareToQqZone(Activity context, ShareModel shareModel) {
        DummyActivity.start(context, shareModel, ShareChannel.CHANNEL_QQ_ZONE);
    }

    /**
     * Each notify method calls the deprecated callback first and then the listener; either may be
     * null.
     */
    public void notifyShareStart(ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            callback.onShareStart(shareModel, channel);
        }

        if (shareListener != null) {
            shareListener.onShareStart(shareModel, channel);
        }
    }

    public void notifyShareSuccess(ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            callback.onShareSuccess(shareModel, channel);
        }

        if (shareListener != null) {
            shareListener.onShareSuccess(shareModel, channel);
        }
    }

    public void notifyShareFail(ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            callback.onShareFail(shareModel, channel);
        }

        if (shareListener != null) {
            shareListener.onShareFail(shareModel, channel);
        }
    }

    public void notifyShareCancel(ShareModel shareModel, ShareChannel channel) {
        // ShareCallback has no cancel method, so a cancel reaches the legacy callback as a failure
        // while the listener gets onShareCancel.
        if (callback != null) {
            callback.onShareFail(shareModel, channel);
        }

        if (shareListener != null) {
            shareListener.onShareCancel(shareModel, channel);
        }
    }

    /**
     * Who shows the toast depends on what is registered. With only the legacy callback, this
     * method shows it itself. With a ShareListener, it calls noClientInstalled, whose default
     * shows the same toast. With neither registered, no toast appears. The legacy callback also
     * gets onShareFail, and the CODE_NO_CLIENT statistics event is recorded in every case.
     */
    public void notifyNoClient(Context context, ShareModel shareModel, ShareChannel channel) {
        if (callback != null) {
            if (shareListener == null) {
                showNoClientToast(context, channel);
            }
            callback.onShareFail(shareModel, channel);
        }

        if (shareListener != null) {
            shareListener.noClientInstalled(context, shareModel, channel);
        }

        ShareStatistics.trackShareEvent(ShareStatistics.CODE_NO_CLIENT, shareModel, channel);
    }

    private static void showNoClientToast(Context context, ShareChannel channel) {
        // QQ friend and Qzone both use the QQ text, and WeChat friend and circle use the WeChat
        // text; any other channel shows nothing. Texts are read from the singleton, so custom
        // values set on it apply.
        switch (channel) {
            case CHANNEL_QQ_FRIEND:
            case CHANNEL_QQ_ZONE:
                ToastUtil.show(context, ShareManager.getInstance(context).getNoQqToast(context));
                break;
            case CHANNEL_SINA_WEIBO:
                ToastUtil.show(context, ShareManager.getInstance(context).getNoWeiboToast(context));
                break;
            case CHANNEL_WX_FRIEND:
            case CHANNEL_WX_CIRCLE:
                ToastUtil.show(context, ShareManager.getInstance(context).getNoWxToast(context));
                break;
        }
    }

    /**
     * Every toast setter follows this rule: null or empty input is ignored, so a custom text
     * cannot be reset to the resource default once set.
     */
    public void setNoQqToast(CharSequence noQqToast) {
        if (!TextUtils.isEmpty(noQqToast)) {
            this.noQqToast = noQqToast;
        }
    }

    /**
     * Every getter loads the string resource on each call while no custom text is set.
     */
    public CharSequence getNoQqToast(Context context) {
        return TextUtils.isEmpty(noQqToast) ? context.getString(R.string.share_toast_no_qq) : noQqToast;
    }

    public void setRefusedToast(CharSequence refusedToast) {
        if (!TextUtils.isEmpty(refusedToast)) {
            this.refusedToast = refusedToast;
        }
    }

    public CharSequence getRefusedToast(Context context) {
        return TextUtils.isEmpty(refusedToast) ? context.getString(R.string.share_result_toast_refused) : refusedToast;
    }

    public void setSuccessToast(CharSequence successToast) {
        if (!TextUtils.isEmpty(successToast)) {
            this.successToast = successToast;
        }
    }

    public CharSequence getSuccessToast(Context context) {
        return TextUtils.isEmpty(successToast) ? context.getString(R.string.share_result_toast_success) : successToast;
    }

    public void setCancelToast(CharSequence cancelToast) {
        if (!TextUtils.isEmpty(cancelToast)) {
            this.cancelToast = cancelToast;
        }
    }

    public CharSequence getCancelToast(Context context) {
        return TextUtils.isEmpty(cancelToast) ? context.getString(R.string.share_result_toast_cancel) : cancelToast;
    }

    public void setFailToast(CharSequence failToast) {
        if (!TextUtils.isEmpty(failToast)) {
            this.failToast = failToast;
        }
    }

    public CharSequence getFailToast(Context context) {
        return TextUtils.isEmpty(failToast) ? context.getString(R.string.share_result_toast_fail) : failToast;
    }

    public void setNotSupportToast(CharSequence notSupportToast) {
        if (!TextUtils.isEmpty(notSupportToast)) {
            this.notSupportToast = notSupportToast;
        }
    }

    public CharSequence getNotSupportToast(Context context) {
        return TextUtils.isEmpty(notSupportToast) ? context.getString(R.string.share_result_toast_not_support) : notSupportToast;
    }

    public void setNoShareFunctionToast(CharSequence noShareFunctionToast) {
        if (!TextUtils.isEmpty(noShareFunctionToast)) {
            this.noShareFunctionToast = noShareFunctionToast;
        }
    }

    public CharSequence getNoShareFunctionToast(Context context) {
        return TextUtils.isEmpty(noShareFunctionToast) ? context.getString(R.string.share_result_toast_no_share_function) : noShareFunctionToast;
    }

    public void setPrepareToast(CharSequence prepareToast) {
        if (!TextUtils.isEmpty(prepareToast)) {
            this.prepareToast = prepareToast;
        }
    }

    public CharSequence getPrepareToast(Context context) {
        return TextUtils.isEmpty(prepareToast) ? context.getString(R.string.share_toast_prepare) : prepareToast;
    }

    /**
     * 设置HTTP请求错误
     */
    public void setRequestImgErrorToast(CharSequence requestImgErrorToast) {
        if (!TextUtils.isEmpty(requestImgErrorToast)) {
            this.requestImgErrorToast = requestImgErrorToast;
        }
    }

    public CharSequence getRequestImgErrorToast(Context context) {
        return TextUtils.isEmpty(requestImgErrorToast) ? context.getString(R.string.share_toast_request_img_error) : requestImgErrorToast;
    }

    /**
     * 设置没有微信客户端
     */
    public void setNoWxToast(CharSequence noWxToast) {
        if (!TextUtils.isEmpty(noWxToast)) {
            this.noWxToast = noWxToast;
        }
    }

    public CharSequence getNoWxToast(Context context) {
        return TextUtils.isEmpty(noWxToast) ? context.getString(R.string.share_toast_no_wx) : noWxToast;
    }

    /**
     * 设置没有QZone应用
     */
    public void setNoQzoneToast(CharSequence noQzoneToast) {
        if (!TextUtils.isEmpty(noQzoneToast)) {
            this.noQzoneToast = noQzoneToast;
        }
    }

    public CharSequence getNoQzoneToast(Context context) {
        return TextUtils.isEmpty(noQzoneToast) ? context.getString(R.string.share_toast_no_qzone) : noQzoneToast;
    }

    /**
     * 设置没有微博应用
     */
    public void setNoWeiboToast(CharSequence noWeiboToast) {
        if (!TextUtils.isEmpty(noWeiboToast)) {
            this.noWeiboToast = noWeiboToast;
        }
    }

    public CharSequence getNoWeiboToast(Context context) {
        return TextUtils.isEmpty(noWeiboToast) ? context.getString(R.string.share_toast_no_weibo) : noWeiboToast;
    }

    /**
     * Older callback with no cancel or no-client hooks; the notify methods still call it alongside
     * ShareListener.
     */
    @Deprecated
    public interface ShareCallback {

        void onShareStart(ShareModel shareModel, ShareChannel channel);

        void onShareSuccess(ShareModel shareModel, ShareChannel channel);

        void onShareFail(ShareModel shareModel, ShareChannel channel);
    }

    /**
     * Listener for share events. Subclasses must handle start, success, fail and cancel, and may
     * override noClientInstalled to replace the default toast.
     */
    public abstract static class ShareListener {
        public abstract void onShareStart(ShareModel shareModel, ShareChannel channel);

        public abstract void onShareSuccess(ShareModel shareModel, ShareChannel channel);

        public abstract void onShareFail(ShareModel shareModel, ShareChannel channel);

        public abstract void onShareCancel(ShareModel shareModel, ShareChannel channel);

        /**
         * Default reaction to a missing client: the same channel toast that notifyNoClient shows
         * when only the legacy callback is set.
         */
        public void noClientInstalled(Context context, ShareModel shareModel, ShareChannel channel) {
            showNoClientToast(context, channel);
        }
    }
}
