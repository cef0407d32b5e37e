/*
 * Singleton that turns playback changes into PlayState objects and pushes them to observers
 * through one lazily created shared ObservableCounter. Callers first get the observable via
 * getObservable to register listeners; each notify method builds a PlayState and broadcasts it.
 * Until getObservable has run once, the observable is null and every notification is silently
 * dropped.
 */
package app.core;

import com.quavivik.ralnotor.business.logic.object.MediaInfo;

/**
 * 音视频消息推送管理器
 */
public class MediaEventPublisher implements MediaEventSource {

    /**
     * 同步实例锁
     */
    private static byte[] lock = new byte[0];

    /**
     * MediaEventPublisher实例
     */
    private static volatile MediaEventPublisher instance = null;

    /**
     * 消息通知的Observable对象
     */
    private static ObservableCounter observable;

    /**
     * 私有构造函数
     */
    private MediaEventPublisher() {
    }

    /**
     * 获取MediaEventPublisher实例
     *
     * @return MediaEventPublisher实例
     */
    public static MediaEventPublisher getInstance() {
        // Double-checked creation: the volatile field lets the unlocked read skip the lock once
        // the instance exists.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new MediaEventPublisher();
                }
                // Returning inside the lock covers both the thread that created the instance and
                // one that lost the race.
                return instance;
            }
        } else {
            return instance;
        }
    }

    @Override
    public ObservableCounter getObservable() {
        // Shares the lock with getInstance, so only one ObservableCounter is ever created even
        // under concurrent first calls.
        synchronized (lock) {
            if (null == observable) {
                observable = new ObservableCounter(2);
            }
            return observable;
        }
    }

    @Override
    public void notifyStopped() {
        // The null check means notifications sent before any listener setup are lost, not queued.
        if (observable != null) {
            PlayState playState = new PlayState(0);
            observable.notifyObservers(playState);
        }
    }

    @Override
    public void notifyMediaInfo(int stateStream, MediaInfo mediaInfo) {
        if (observable != null) {
            // The stream state code is passed through unchanged, together with the media details.
            PlayState playState = new PlayState(stateStream, mediaInfo);
            observable.notifyObservers(playState);
        }
    }

    @Override
    public void notifyPaused() {
        if (observable != null) {
            PlayState playState = new PlayState(2);
            observable.notifyObservers(playState);
        }
    }

    @Override
    public void notifyStarted() {
        if (observable != null) {
            PlayState playState = new PlayState(3);
            observable.notifyObservers(playState);
        }
    }

}
