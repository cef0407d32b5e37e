/*
 * Maps the share library's ShareChannel enum to two string forms. channelToKey returns the
 * ShareKeys channel keys that SharePopupDialog appends to links and passes to ShareResultListener.
 * channelToDisplayName returns labels such as WeixinSession, which go to ShareEventListener.
 */
package app.core;

import com.quavivik.share.ShareChannel;

public class ShareChannelNames {

    /**
     * ShareChannel -> 渠道 key
     */
    public static String channelToKey(ShareChannel shareChannel) {
        // A null shareChannel throws NullPointerException at the switch. Any channel other than
        // the five listed yields an empty string, not null.
        String key = "";
        switch (shareChannel) {
            case CHANNEL_WX_FRIEND:
                key = ShareKeys.WEIXIN_CHANNEL;
                break;
            case CHANNEL_WX_CIRCLE:
                key = ShareKeys.WEIXIN_CIRCLE_CHANNEL;
                break;
            case CHANNEL_SINA_WEIBO:
                key = ShareKeys.WEIBO_CHANNEL;
                break;
            case CHANNEL_QQ_FRIEND:
                key = ShareKeys.QQ_CHANNEL;
                break;
            case CHANNEL_QQ_ZONE:
                key = ShareKeys.QZONE_CHANNEL;
                break;

            default:
                break;
        }

        return key;
    }

    /**
     * ShareChannel -> String
     */
    public static String channelToDisplayName(ShareChannel shareChannel) {
        // Any channel outside the five listed keeps the label "Other".
        String key = "Other";
        switch (shareChannel) {
            case CHANNEL_WX_FRIEND:
                key = "WeixinSession";
                break;
            case CHANNEL_WX_CIRCLE:
                key = "WeixinTimeline";
                break;
            case CHANNEL_SINA_WEIBO:
                key = "Weibo";
                break;
            case CHANNEL_QQ_FRIEND:
                key = "QQ";
                break;
            case CHANNEL_QQ_ZONE:
                key = "QZone";
                break;

            default:
                break;
        }

        return key;
    }
}
