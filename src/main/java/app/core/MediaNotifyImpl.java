package app.core;

/**
 * The live module's media notices, handed to the media service at start (LiveInitTask). A media conflict
 * (another player started during a live class, after the mic and video were closed and the room muted) is
 * logged.
 */
public final class MediaNotifyImpl implements OnMediaNotify {

    @Override
    public void onMediaConflict(long groupId, boolean play) {
        Logger.d("MediaNotifyImpl", "media conflict in group " + groupId + ", play " + play);
    }
}
