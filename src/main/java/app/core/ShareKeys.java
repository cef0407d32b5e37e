/*
 * String constants shared by the share code: parameter key names, the channel keys returned by
 * ShareChannelNames.channelToKey, the targets handed to ShareActionListener.onShareItemClick, and
 * share id strings.
 */
package app.core;

public class ShareKeys {

    public static final String ROOM_ID_KEY = "roomid";

    public static final String CLASS_NAME_KEY = "classname";

    public static final String ROOM_NAME_KEY = "roomname";

    public static final String CLASS_ID_KEY = "classid";

    public static final String ITEM_ID_KEY = "itemid";

    public static final String TEACHER_ID_KEY = "teacherid";

    public static final String PLATFORM_KEY = "platform";

    public static final String WEBVIEW_TITLE_KEY = "webviewtitle";

    public static final String LINK_KEY = "link";

    public static final String GROUP_NUMBER_KEY = "groupnumber";

    public static final String GROUP_NAME_KEY = "groupname";

    public static final String TEXT_TYPE_KEY = "texttype";

    /**
     * SharePopupDialog appends the chosen channel key to shared links as channel=<key>, e.g.
     * channel=weixin.
     */
    public static final String WEIXIN_CHANNEL = "weixin";

    public static final String WEIXIN_CIRCLE_CHANNEL = "weixinpengyou";

    public static final String QQ_CHANNEL = "qq";

    public static final String QZONE_CHANNEL = "qzone";

    public static final String WEIBO_CHANNEL = "weibo";

    /**
     * channelToKey never returns this key. The copy button tags its links with channel=copy
     * instead.
     */
    public static final String COPY_LINK_CHANNEL = "copylink";

    public static final String CLICK_SHARE_CHANNEL_KEY = "click_sharechannel";


    /**
     * These targets are passed to ShareActionListener.onShareItemClick by the dialog's RalnoTor,
     * browser and poster buttons.
     */
    public static final String RALNOTOR_TARGET = "RalnoTor";
    public static final String BROWSER_TARGET = "Browser";
    public static final String POSTER_TARGET = "Poster";

    /**
     * The ids are built by concatenation, so SHARE_ID_PRIMARY is "300001" and SHARE_ID_SECONDARY
     * is "300002".
     */
    public static final String SHARE_ID_PREFIX = "3000";
    public static final String SHARE_ID_PRIMARY = SHARE_ID_PREFIX + "01";
    public static final String SHARE_ID_SECONDARY = SHARE_ID_PREFIX + "02";
    public static final String UI_TAG = "UI";


}
