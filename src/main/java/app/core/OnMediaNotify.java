package app.core;

/**
 * Callback for a live media conflict in a group; play carries whether playback is on.
 */
public interface OnMediaNotify {

    /**
     * 直播冲突
     *
     * @param groupId 群组id
     * @param play  是否播放
     */
    void onMediaConflict(long groupId, boolean play);

}
