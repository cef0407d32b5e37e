/*
 * Shares a ShareModel to Weibo through a WeiboShareClient. A scheduled task builds a WeiboMessage
 * in its background step and sends it in its foreground step. The message can hold a webpage
 * object, a text object and an image object, each added only if the matching model fields are set.
 * If sending throws, the code reports the failure, shows a toast, tracks a raw statistics event
 * and finishes the activity. The model's imageUrl is rewritten along the way.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.ShareModel;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;

public class WeiboShareHelper {

    /**
     * Width and height passed to getShareThumbBytes for the webpage thumbnail.
     */
    private final static int THUMB_SIZE = 240;

    public static void share(Activity activity, WeiboShareClient api, ShareModel model) {
        sendWeiboShare(activity, api, model);
    }

    private static BaseMediaObject buildWeiboObject(Activity activity, ShareModel model) {

        BaseMediaObject mediaObject = null;
        // A webpage object is built only when there is a link or a shareMedia; otherwise the
        // method returns null.
        if (!TextUtils.isEmpty(model.link) || model.shareMedia != null) {
            WebpageObject webpageObj = new WebpageObject();

            webpageObj.identify = MediaIdGenerator.newId();
            webpageObj.title = model.shareTitle;
            webpageObj.description = model.description;
            // The fallback text joins title and description with a space; title "A" and
            // description "B" give "A B".
            webpageObj.defaultText = model.shareTitle + " " + model.description;

            if (TextUtils.isEmpty(model.imageUrl)) {
                // An empty image is replaced with the default share image so the thumbnail always
                // has a source. The image-object check later skips this default path.
                model.imageUrl = ShareManager.shareImagePath;
            }

            webpageObj.thumbData = ShareUtils.getShareThumbBytes(activity,model, THUMB_SIZE, THUMB_SIZE);
            // The shareMedia URL takes priority over the link as the target.
            webpageObj.actionUrl= (model.shareMedia  == null)? model.link : model.shareMedia.url;
            mediaObject = webpageObj;
        }

        return mediaObject;
    }

    /**
     * 发送微博内容
     *
     * @param activity 当前的Activity
     * @param model 分享的数据
     */
    private static void sendWeiboShare(final Activity activity, final WeiboShareClient api, final ShareModel model) {
        TaskScheduler.executeTask(new BackgroundTask(model) {
            @Override
            protected Object onDoInBackground(Object param) {
                return buildWeiboRequest((ShareModel) param);
            }

            @Override
            protected void onPostExecuteForeground(Object param) {
                sendWeiboMessage((WeiboMessage) param);
            }

            protected WeiboMessage buildWeiboRequest(ShareModel model) {
                // The local image path is resolved before anything reads imageUrl, including the
                // webpage thumbnail.
                model.imageUrl = ShareUtils.resolveLocalImage(activity,model.imageUrl);

                WeiboMessage weiboMessage = new WeiboMessage();

                weiboMessage.mediaObject = buildWeiboObject(activity, model);

                // A text object is added only when both title and description are present; the
                // link becomes its action URL if one is set.
                if (!TextUtils.isEmpty(model.shareTitle) && !TextUtils.isEmpty(model.description)) {
                    TextObject textObject = new TextObject();
                    textObject.identify = MediaIdGenerator.newId();
                    textObject.title = model.shareTitle;
                    textObject.description = model.description;

                    if (!TextUtils.isEmpty(model.link)) {
                        textObject.actionUrl = model.link;
                    }

                    StringBuilder shareDescription = new StringBuilder();
                    shareDescription.append(model.shareTitle).append(" ").append(model.description).append(" ");
                    textObject.text = shareDescription.toString();

                    weiboMessage.textObject = textObject;
                }

                // The default share image is never attached as a full image, so a placeholder set
                // for the thumbnail is not shared as content.
                if (!TextUtils.isEmpty(model.imageUrl) && !model.imageUrl.equals(ShareManager.shareImagePath)) {
                    ImageObject imageObject = new ImageObject();
                    imageObject.identify = MediaIdGenerator.newId();
                    imageObject.title = TextUtils.isEmpty(model.shareTitle) ? "" : model.shareTitle;
                    imageObject.description = TextUtils.isEmpty(model.description) ? "" : model.description;
                    imageObject.actionUrl = model.link;

                    // The bitmap is loaded scaled, with 1024 passed as both size limits.
                    imageObject.setImageObject(ShareUtils.loadScaledBitmap(activity, model.imageUrl, 1024, 1024));

                    weiboMessage.imageObject = imageObject;
                }

                return weiboMessage;
            }

            protected void sendWeiboMessage(WeiboMessage message) {
                try {
                    api.shareMessage(message, false);
                } catch (Throwable e) {
                    ShareManager.getInstance(activity).notifyShareFail(model, ShareChannel.CHANNEL_SINA_WEIBO);
                    ToastUtil.show(activity, ShareManager.getInstance(activity).getFailToast(activity));
                    ShareStatistics.trackRawEvent("10003", e.toString());

                    activity.finish();
                }
            }
        });
    }
}
