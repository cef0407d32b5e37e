/*
 * Singleton handler, subscribed by MediaServiceImpl under code 9, that applies incremental
 * media-info updates to the service's shared MediaInfo. Each bit of the incoming mask selects one
 * section to copy: 2 camera video, 4 desktop, 0x40 mobile video, 8 address. A section is copied
 * only when the incoming value is non-null, so a partial update never wipes stored data. Nothing
 * happens when the service holds no MediaInfo, which is the case before enterChannel and after
 * leaveChannel.
 */
package app.core;

import android.support.annotation.Nullable;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

final class MediaInfoChangeListener<T> implements SuccessCallback {
    public static final MediaInfoChangeListener INSTANCE = new MediaInfoChangeListener<>();

    @Override
    public void onSuccess(Object response) {
        onMediaInfoChange((MediaInfo) response);
    }

    public final void onMediaInfoChange(@Nullable MediaInfo mediaData) {
        // Updates arriving outside a channel session are dropped without even the closing log
        // line.
        if (mediaData == null || MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) == null) {
            return;
        }

        if ((mediaData.mask & 2) == 2 && mediaData.getVideoParameter() != null) {
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null)
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setVideoParameter(mediaData.getVideoParameter());
        }

        if ((mediaData.mask & 4) == 4 && mediaData.getDesktopParameter() != null) {
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null)
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setDesktopParameter(mediaData.getDesktopParameter());
        }

        //移动端视频参数
        if ((mediaData.mask & 0x40) == 64 && mediaData.getVideoMobileParameter() != null) {
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null)
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setVideoMobileParameter(mediaData.getVideoMobileParameter());

            //设置视频的分辨率等信息到SDK
            MediaServiceImpl.applyVideoParameter(MediaServiceImpl.INSTANCE, mediaData.getVideoMobileParameter());
        }

        // An address change also tells the UI callback to re-enter the channel for the current
        // group id; the join itself is not redone here.
        if ((mediaData.mask & 8) == 8 && mediaData.getAddress() != null) {
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setAddress(mediaData.getAddress());
            }
            if (MediaServiceImpl.getMediaCallback(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaCallback(MediaServiceImpl.INSTANCE).onMediaReenterChannel(MediaServiceImpl.getGroupId(MediaServiceImpl.INSTANCE));
            }
        }
        Logger.d(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "send notify when media info change");

    }
}
