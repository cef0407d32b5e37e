/*
 * Singleton handler, subscribed by MediaServiceImpl under code 1, that fills the shared MediaInfo
 * created by enterChannel and joins the channel once that info is complete. Mask bits 8, 4, 2, 1,
 * 0x20 and 0x40 each overwrite one section, copying the incoming value even when it is null. After
 * merging, the join runs only when both address and voice parameter are present, so the needed
 * data may arrive over several replies.
 */
package app.core;

import android.support.annotation.Nullable;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

final class MediaInfoMergeListener<T> implements SuccessCallback {
    public static final MediaInfoMergeListener INSTANCE = new MediaInfoMergeListener<>();

    @Override
    public void onSuccess(Object response) {
        onMediaInfoNotify((MediaInfo) response);
    }

    public final void onMediaInfoNotify(@Nullable MediaInfo mediaInfo) {
        Logger.d(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "requestMediaInfo notify------>1");
        if (mediaInfo == null || MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) == null) {
            return;
        }

        if ((mediaInfo.mask & 8) == 8) { //包含address设置address
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setAddress(mediaInfo.getAddress());
            }
        }

        if ((mediaInfo.mask & 4) == 4) { //包含桌面变化替换桌面配置
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setDesktopParameter(mediaInfo.getDesktopParameter());
            }
        }

        if ((mediaInfo.mask & 2) == 2) { //包含摄像头变化替换摄像头配置
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setVideoParameter(mediaInfo.getVideoParameter());
            }
        }

        if ((mediaInfo.mask & 1) == 1) { //包含语音变化替换语音配置
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setVoiceParameter(mediaInfo.getVoiceParameter());
            }
        }

        if ((mediaInfo.mask & 0x20) == 32) { //日志上传配置
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                // The upload flag inside this section decides whether engine errors are reported
                // and whether the log file is uploaded on destroy.
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setAgoraParameter(mediaInfo.getAgoraParameter());
            }
        }

        if ((mediaInfo.mask & 0x40) == 64) { //移动端视频参数
            if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null) {
                MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).setVideoMobileParameter(mediaInfo.getVideoMobileParameter());
            }
            //设置视频的分辨率等信息到SDK
            MediaServiceImpl.applyVideoParameter(MediaServiceImpl.INSTANCE, mediaInfo.getVideoMobileParameter());
        }

        Logger.d(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "requestMediaInfo notify------>2");
        // Example: a first reply with mask 8 stores only the address while voice is still null, so
        // nothing joins; a later reply with mask 1 supplies voice and the join runs. Any later
        // reply that still leaves both set runs the join again.
        if (MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE) != null && MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).getAddress() != null && MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE).getVoiceParameter() != null) {
            Logger.d(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "requestMediaInfo notify------>3");

            //停止超时监控
            BiTimeoutWatcher.getInstance().cancel(2);

            // Joins through realEnterChannel, which stores the join result in isMediaEnter and
            // reports it through onMediaEnterChannel.
            MediaServiceImpl.applyMediaInfo(MediaServiceImpl.INSTANCE, MediaServiceImpl.getMediaInfo(MediaServiceImpl.INSTANCE));

        }

    }
}
