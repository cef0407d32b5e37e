/*
 * Sends a ShareModel to QQ friends or to Qzone through the Tencent SDK. Each entry point first
 * checks that the QQ package is installed. If it is missing, ShareManager's no-client path runs
 * and the host activity is finished. Otherwise a task goes to TaskScheduler.runLegacyTask. Its
 * onDoInBackground turns the model into a parameter Bundle, and its onPostExecuteForeground passes
 * that Bundle to SocialSDK's Tencent instance, which reports to the caller's IUiListener. Both
 * builders rewrite shareModel.imageUrl and fall back to ShareManager's static appName,
 * shareImagePath and shareBaseUrl.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.tauth.IUiListener;

import java.util.ArrayList;

public class QqShareHelper {
    @SuppressWarnings("deprecation")
    public static void shareToQzone2(Activity activity, ShareModel shareModel, IUiListener listener) {
        if (ensureQqInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_ZONE)) {
            SendToQzoneTask task = new SendToQzoneTask(activity, shareModel, listener);
            TaskScheduler.runLegacyTask(task);
        }
    }

    @SuppressWarnings("deprecation")
    public static void shareToQq(Activity activity, ShareModel shareModel, IUiListener listener) {
        if (ensureQqInstalled(activity, shareModel, ShareChannel.CHANNEL_QQ_FRIEND)) {
            SendToQqTask task = new SendToQqTask(activity, shareModel, listener);
            TaskScheduler.runLegacyTask(task);
        }
    }

    /**
     * Returns true when QQ is installed. On false it has already reported the missing client for
     * the given channel and finished the activity, so callers schedule no share.
     */
    private static boolean ensureQqInstalled(Activity activity, ShareModel shareModel, ShareChannel channel) {
        if (!isQqInstalled(activity)) {
            ShareManager.getInstance(activity).notifyNoClient(activity, shareModel, channel);
            activity.finish();

            return false;
        }
        return true;
    }

    /**
     * Asks PackageManager for the QQ package with no flags. The lookup throws when the package is
     * absent; that exception is caught and leaves info null, so both a null context and a failed
     * lookup yield false.
     */
    private static boolean isQqInstalled(Context context) {
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo("com.tencent.mobileqq", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info != null;
    }

    /**
     * Builds the QQ-friend Bundle in onDoInBackground and sends it in onPostExecuteForeground,
     * keeping the activity and listener for the SDK call.
     */
    private static class SendToQqTask extends TaskScheduler.LegacyTask {
        final Activity mActivity;
        final IUiListener mListener;

        public SendToQqTask(Activity activity, ShareModel shareModel, IUiListener listener) {
            super(shareModel);
            mActivity = activity;
            mListener = listener;
        }

        @Override
        protected Object onDoInBackground(Object obj) {
            // 分享图文到QQ
            ShareModel shareModel = (ShareModel) obj;
            return buildQqBundle(shareModel);
        }

        @Override
        protected void onPostExecuteForeground(Object result) {
            sendToQq((Bundle) result);
        }

        protected Bundle buildQqBundle(ShareModel shareModel) {
            // 分享图文到QQ
            Bundle params = new Bundle();

            // Resolves the image before anything reads it, so the fallback and the local-path test
            // below both see the resolved value; this also changes the caller's model.
            shareModel.imageUrl = ShareUtils.resolveLocalImage(mActivity, shareModel.imageUrl);

            // 请求类型：1 图文，2 音频，5 纯图片
            int reqType = 1;
            // A link that is not a network URL is replaced by shareBaseUrl, so a link of "abc"
            // becomes the base share address.
            String targetUrl = ShareUtils.isNetworkUrl(shareModel.link) ? shareModel.link : ShareManager.shareBaseUrl;

            String title = TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle;
            String imageUrl = TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.shareImagePath : shareModel.imageUrl;

            // 纯图片分享（本地图片）
            if (ShareUtils.isImageOnly(shareModel) && ShareUtils.isAbsolutePath(shareModel.imageUrl)) {
                reqType = 5;
                params.putInt("req_type", reqType);
                params.putString("title", title);
                params.putString("targetUrl", targetUrl);
                params.putString("summary", shareModel.description);
                params.putString("imageLocalUrl", shareModel.imageUrl);
            } else if (shareModel.shareMedia instanceof AudioShareMedia) {
                reqType = 2;
                params.putInt("req_type", reqType);
                params.putString("audio_url", ((AudioShareMedia) shareModel.shareMedia).url);
            } else if (shareModel.shareMedia instanceof VideoShareMedia) {
                reqType = 1;
                params.putInt("req_type", reqType);
                // For video, the media URL replaces the target without the network-URL check that
                // the link went through.
                targetUrl = ((VideoShareMedia) shareModel.shareMedia).url;
            }

            // Every type except 5 gets the common fields here; type 5 wrote its own set above,
            // with no imageUrl key.
            if (reqType != 5) {
                params.putString("title", title);
                params.putString("targetUrl", targetUrl);
                params.putString("summary", shareModel.description);
                params.putString("imageUrl", imageUrl);
            }

            return params;
        }

        protected void sendToQq(Bundle params) {
            SocialSDK.getTencent(mActivity).shareToQQ(mActivity, params, mListener);
        }
    }

    /**
     * Same two-step flow as SendToQqTask, but builds Qzone parameters and calls shareToQzone.
     */
    private static class SendToQzoneTask extends TaskScheduler.LegacyTask {
        final Activity mActivity;
        final IUiListener mListener;

        public SendToQzoneTask(Activity activity, ShareModel shareModel, IUiListener listener) {
            super(shareModel);
            mActivity = activity;
            mListener = listener;
        }

        @Override
        protected Object onDoInBackground(Object obj) {
            // 分享图文到QQ空间
            ShareModel shareModel = (ShareModel) obj;
            return buildQzoneBundle(shareModel);
        }

        @Override
        protected void onPostExecuteForeground(Object result) {
            sendToQzone((Bundle) result);
        }

        protected Bundle buildQzoneBundle(ShareModel shareModel) {
            // 分享图文到QQ空间
            Bundle params = new Bundle();

            shareModel.imageUrl = ShareUtils.resolveLocalImage(mActivity, shareModel.imageUrl);

            // Qzone always goes out as type 1, and a missing description is sent as a single
            // space.
            params.putInt("req_type", 1);
            params.putString("title", TextUtils.isEmpty(shareModel.shareTitle) ? ShareManager.appName : shareModel.shareTitle);
            params.putString("summary", TextUtils.isEmpty(shareModel.description) ? " " : shareModel.description);

            String targetUrl = shareModel.link;

            // Audio or video media take precedence over the link as the target.
            if (shareModel.shareMedia instanceof AudioShareMedia) {
                targetUrl = ((AudioShareMedia) shareModel.shareMedia).url;
            } else if (shareModel.shareMedia instanceof VideoShareMedia) {
                targetUrl = ((VideoShareMedia) shareModel.shareMedia).url;
            }

            // A target that is still not a network URL is replaced. With no title, no description
            // and a network image URL, the image itself becomes the target; otherwise shareBaseUrl
            // is used. For example, an audio model whose url is a local path and whose title is
            // set ends on shareBaseUrl.
            if (!ShareUtils.isNetworkUrl(targetUrl)) {
                if (TextUtils.isEmpty(shareModel.shareTitle) && TextUtils.isEmpty(shareModel.description) && ShareUtils.isNetworkUrl(shareModel.imageUrl)) {
                    targetUrl = shareModel.imageUrl;
                } else {
                    targetUrl = ShareManager.shareBaseUrl;
                }
            }
            params.putString("targetUrl", targetUrl);

            // Images go as a string list with exactly one entry: the model's image or the cached
            // app-icon path.
            ArrayList<String> imageUrlArray = new ArrayList<String>();
            imageUrlArray.add(TextUtils.isEmpty(shareModel.imageUrl) ? ShareManager.shareImagePath : shareModel.imageUrl);
            params.putStringArrayList("imageUrl", imageUrlArray);

            return params;
        }

        protected void sendToQzone(Bundle params) {
            SocialSDK.getTencent(mActivity).shareToQzone(mActivity, params, mListener);
        }
    }
}
