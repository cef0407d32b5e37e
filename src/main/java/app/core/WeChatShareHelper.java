/*
 * Shares a ShareModel to WeChat, either as a chat message or as a timeline post. Both public
 * methods call shareWeChat with a scene constant. If the WeChat client is not available, it
 * notifies the share manager on the UI thread and finishes the activity. Otherwise it schedules a
 * task: onDoInBackground turns the model into a SendMessageToWX.Req, and onPostExecuteForeground
 * sends that request through the SDK API. The media type is chosen first from the model's
 * shareMedia, and then from which of link, title, description and image are set. The model is
 * changed in place, because its imageUrl may be rewritten.
 */
package app.core;

import android.app.Activity;
import android.text.TextUtils;

import com.quavivik.share.ShareChannel;
import com.quavivik.share.ShareUtils;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;
import com.quavivik.share.model.VideoShareMedia;
import com.quavivik.share.wx.MiniProgramData;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * 微信通用分享帮助类
 * <p/>
 * 用于支持微信好友和微信朋友圈版本的seesion设置.
 */

public class WeChatShareHelper {

    /**
     * Thumbnail width and height passed to ShareUtils.getShareThumbBytes when the share is a plain
     * image.
     */
    private final static int THUMB_SIZE_LARGE = 480;

    /**
     * Thumbnail width and height for every share that is not a plain image.
     */
    private final static int THUMB_SIZE_SMALL = 360;

    /**
     * 分享到微信好友
     */
    public static void shareToFriend(Activity activity, ShareModel model) {
        shareWeChat(activity, model, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享到微信朋友圈
     */
    public static void shareToTimeline(Activity activity, ShareModel model) {
        shareWeChat(activity, model, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享至微信
     */
    private static boolean shareWeChat(final Activity activity, final ShareModel model, final int scene) {
        // When the client is missing, nothing is scheduled and the method returns false. The
        // no-client notice and finish() run on the UI thread, in that order.
        if (!SocialSDK.isWXEnable(activity)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any scene other than WXSceneSession, including the timeline, is reported as
                    // the friends-circle channel.
                    ShareChannel channel = (scene == SendMessageToWX.Req.WXSceneSession) ? ShareChannel.CHANNEL_WX_FRIEND : ShareChannel.CHANNEL_WX_CIRCLE;

                    ShareManager.getInstance(activity).notifyNoClient(activity,model, channel);

                    activity.finish();
                }
            });

            return false;
        }

        // The model travels as the task parameter and is cast back in the background step. That
        // step's return value is the request passed to the foreground step.
        TaskScheduler.runLegacyTask(new TaskScheduler.LegacyTask(model) {
            @Override
            protected Object onDoInBackground(Object param) {
                return buildRequest((ShareModel) param);
            }

            @Override
            protected void onPostExecuteForeground(Object param) {
                sendRequest((SendMessageToWX.Req) param);
            }

            protected SendMessageToWX.Req buildRequest(ShareModel model) {
                // The image path is resolved first because later branches test imageUrl for
                // emptiness and for being an absolute path.
                model.imageUrl = ShareUtils.resolveLocalImage(activity,model.imageUrl);

                String type;
                WXMediaMessage.IMediaObject mediaObject;
                WXMediaMessage message = new WXMediaMessage();

                // The order of the branches decides the type: mini program, audio sent as a
                // webpage, video, plain link, image only, title with description and image, and
                // finally text. For example, a model with a link and an image but no shareMedia
                // becomes a webpage pointing to the link.
                if (model.shareMedia instanceof MiniProgramData) {
                    MiniProgramData shareMedia = (MiniProgramData) model.shareMedia;

                    type = "miniprogram";
                    WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
                    wxMiniProgramObject.webpageUrl = shareMedia.webpageUrl;
                    wxMiniProgramObject.miniprogramType = shareMedia.miniProgramType;
                    wxMiniProgramObject.path = shareMedia.path;
                    wxMiniProgramObject.userName = shareMedia.userName;
                    mediaObject = wxMiniProgramObject;
                } else if (model.shareMedia instanceof AudioShareMedia) {
                    type = "webpage";
                    WXWebpageObject webpage = new WXWebpageObject();

                    webpage.webpageUrl = ((AudioShareMedia) model.shareMedia).url;
                    mediaObject = webpage;
                } else if (model.shareMedia instanceof VideoShareMedia) {
                    type = "video";
                    WXVideoObject video = new WXVideoObject();

                    video.videoUrl = ((VideoShareMedia) model.shareMedia).url;
                    // The same URL is used for both the normal and the low-bandwidth video.
                    video.videoLowBandUrl = ((VideoShareMedia) model.shareMedia).url;
                    mediaObject = video;
                } else if (!TextUtils.isEmpty(model.link)) {
                    type = "webpage";
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = model.link;
                    mediaObject = webpage;
                } else if (TextUtils.isEmpty(model.shareTitle) && TextUtils.isEmpty(model.description) && !TextUtils.isEmpty(model.imageUrl)) {
                    // An image-only share with an absolute path is sent as an image file. Any
                    // other image string is treated as a web address and shared as a webpage.
                    if (ShareUtils.isAbsolutePath(model.imageUrl)) {
                        type = "img";

                        WXImageObject imageObject = new WXImageObject();
                        imageObject.imagePath = model.imageUrl;
                        mediaObject = imageObject;
                    } else {
                        type = "webpage";
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = model.imageUrl;
                        mediaObject = webpageObject;
                    }

                } else if (!TextUtils.isEmpty(model.shareTitle) && !TextUtils.isEmpty(model.description) && !TextUtils.isEmpty(model.imageUrl)) {
                    // When title, description and image are all set but there is no link or media,
                    // the webpage points to ShareManager.shareBaseUrl.
                    type = "webpage";
                    WXWebpageObject webpage = new WXWebpageObject();

                    webpage.webpageUrl = ShareManager.shareBaseUrl;
                    mediaObject = webpage;
                } else {
                    // Builds the text fallback. A title "Hi" with description "there" gives "Hi
                    // there ". With no title, the app name is used in its place.
                    type = "text";
                    WXTextObject wxTextObject = new WXTextObject();
                    wxTextObject.text = "";

                    if (!TextUtils.isEmpty(model.shareTitle)) {
                        wxTextObject.text += model.shareTitle;
                    } else {
                        wxTextObject.text += ShareManager.appName;
                    }

                    if (!TextUtils.isEmpty(model.description)) {
                        wxTextObject.text += " " + model.description + " ";
                    }

                    mediaObject = wxTextObject;
                }

                // Only image-only shares with an absolute path get the larger thumbnail size.
                boolean isImageSharing = type.equals("img");
                message.mediaObject = mediaObject;

                // The message title falls back to the app name, as in the text branch.
                message.title = TextUtils.isEmpty(model.shareTitle) ? ShareManager.appName : model.shareTitle;
                message.description = model.description;

                // Webpage, video and music objects get the default share image as their thumbnail
                // when the model has none. Text, image and mini-program objects are left without
                // one here.
                if (TextUtils.isEmpty(model.imageUrl)
                        && (mediaObject instanceof WXWebpageObject
                        || mediaObject instanceof WXVideoObject
                        || mediaObject instanceof WXMusicObject)) {
                    model.imageUrl = ShareManager.shareImagePath;
                }

                if (!TextUtils.isEmpty(model.imageUrl)) {
                    // The thumbnail is 480 by 480 for image shares and 360 by 360 otherwise.
                    int width = isImageSharing ? THUMB_SIZE_LARGE : THUMB_SIZE_SMALL;
                    int height = isImageSharing ? THUMB_SIZE_LARGE : THUMB_SIZE_SMALL;
                    message.thumbData = ShareUtils.getShareThumbBytes(activity, model, width, height);
                }

                SendMessageToWX.Req req = new SendMessageToWX.Req();

                req.scene = scene;
                // The transaction is the type followed by the current milliseconds, for example
                // "webpage" plus the timestamp.
                req.transaction = buildTransactionId(type);
                req.message = message;
                return req;
            }

            protected void sendRequest(SendMessageToWX.Req req) {
                SocialSDK.getWXAPI(activity).sendReq(req);
            }
        });

        // True only means the request was scheduled, not that the share succeeded.
        return true;
    }

    private static String buildTransactionId(String type) {
        // A null type gives the timestamp alone.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
