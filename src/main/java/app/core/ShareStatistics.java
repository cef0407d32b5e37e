/*
 * Sends share events to StatisticsManager under the SDK package name. trackShareEvent serialises
 * the model and channel into JSON before sending, while trackRawEvent forwards data the caller
 * built unchanged. Both do nothing when the code is null or empty.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quavivik.share.ShareChannel;
import com.quavivik.share.model.AudioShareMedia;
import com.quavivik.share.model.ShareModel;

/**
 * 分享统计
 * SDK_PACKAGE_NAME 统计事件所在的包名
 */
public class ShareStatistics {

    public static final String SDK_PACKAGE_NAME = "com.quavivik.sharesdk";

    public static final String CODE_10001 = "10001";
    public static final String CODE_10002 = "10002";
    public static final String CODE_10003 = "10003";
    public static final String CODE_10004 = "10004";
    public static final String CODE_NO_CLIENT = "10000";

    /**
     * 分享统计事件
     *
     * @param code          事件标识码
     * @param shareModel    分享内容
     * @param platformId    平台ID
     */
    public static void trackShareEvent(String code, ShareModel shareModel, ShareChannel platformId) {
        // Builds JSON of the form {"channel":…,
        // "data":{"title","des","action_url","image","media":{"type","url","duration"}}}. With a
        // null model, data is an empty object; with no media, the media object is empty but still
        // added.
        if (!TextUtils.isEmpty(code)) {
            JsonObject media = new JsonObject();
            if (shareModel != null && shareModel.shareMedia != null) {
                // Any media that is not AudioShareMedia is labelled video.
                media.addProperty("type", (shareModel.shareMedia instanceof AudioShareMedia) ? "audio" : "video");
                media.addProperty("url", shareModel.shareMedia.url);
                media.addProperty("duration", shareModel.shareMedia.duration);
            }

            JsonObject data = new JsonObject();
            if (shareModel != null) {
                data.addProperty("title", shareModel.shareTitle);
                data.addProperty("des", shareModel.description);
                data.addProperty("action_url", shareModel.link);
                data.addProperty("image", shareModel.imageUrl);

                data.add("media", media);
            }

            JsonObject object = new JsonObject();
            // A null channel is written as JSON null, and Gson likewise stores the model's null
            // string fields as JSON null.
            object.addProperty("channel", platformId == null ? null : platformId.name());
            object.add("data", data);

            StatisticsManager.getInstance().trackEvent(null, SDK_PACKAGE_NAME, code, object.toString());
        }
    }

    /**
     * 分享统计事件(自定义Json数据）
     */
    public static void trackRawEvent(String code, String shareData) {
        if (!TextUtils.isEmpty(code)) {
            StatisticsManager.getInstance().trackEvent(null, SDK_PACKAGE_NAME, code, shareData);
        }
    }
}
