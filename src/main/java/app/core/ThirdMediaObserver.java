/*
 * Observer registered on the sale-info state that reacts to player updates during a live session
 * by closing the mic and video, muting remote audio and reporting a media conflict.
 */
package app.core;

import java.util.Observable;
import java.util.Observer;

final class ThirdMediaObserver implements Observer {
    public static final ThirdMediaObserver INSTANCE = new ThirdMediaObserver();

    public final void update(Observable observable, Object o) {
        // Updates from any other Observable type, or outside a live session, are ignored.
        if (observable instanceof PlayerObservable) {
            Logger.d(MediaServiceImpl.getTag(MediaServiceImpl.INSTANCE), "PlayerObservable");
            AppState groupStatus = AppState.getInstance();
            if (groupStatus.isInLive()) {
                AppState groupStatus1 = AppState.getInstance();
                // The mic is closed only while flag M is set; EnterStatusCallback clears that flag
                // when the close succeeds with result 0 or 32780.
                if (groupStatus1.isFlagM()) {
                    ServiceLocator proxyFactory = ServiceLocator.getInstance();
                    proxyFactory.getMediaRepository().closeMic((int) MediaServiceImpl.getGroupId(MediaServiceImpl.INSTANCE), (ResultCallback) (new EnterStatusCallback()));
                }

                AppState groupStatus2 = AppState.getInstance();
                // Video is closed only while synced is set; StatusResetCallback clears synced on
                // success.
                if (groupStatus2.isSynced()) {
                    ServiceLocator proxyFactory = ServiceLocator.getInstance();
                    proxyFactory.getMediaRepository().closeVideo((int) MediaServiceImpl.getGroupId(MediaServiceImpl.INSTANCE), (ResultCallback) (new StatusResetCallback()));
                }

                MediaServiceImpl.INSTANCE.muteRemoteAudio(true);

                OnMediaNotify mediaNotify = MediaServiceImpl.getMediaNotify(MediaServiceImpl.INSTANCE);
                if (mediaNotify != null) {
                    mediaNotify.onMediaConflict(MediaServiceImpl.getGroupId(MediaServiceImpl.INSTANCE), true);
                }

            }
        }
    }
}
