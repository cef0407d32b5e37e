package app.core;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * The media service's lifecycle, reported to the live class screen: the engine initialised, the
 * channel entered, to be entered again at a new address, left, and the engine destroyed.
 */
public interface OnMediaCallback {

    void onMediaInit(long groupId, boolean isMediaInit);

    void onMediaEnterChannel(long groupId, boolean isEnter, MediaInfo mediaInfo);

    void onMediaReenterChannel(long groupId);

    void onMediaLeaveChannel(long groupId);

    void onMediaDestroy(long groupId);
}
