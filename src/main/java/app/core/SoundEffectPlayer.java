/*
 * Plays short sound effects through one lazily created SoundPool owned by a singleton. Sounds load
 * from resources, paths, assets or raw descriptors, and each load stores the pool's sound id under
 * its priority value, which then serves as the key passed to play. The pool is created on the
 * first load with the maxStreams value current at that moment, so the stream count must be set
 * before that load; release() drops the pool and all ids so the next load builds a new pool.
 */
package app.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

public class SoundEffectPlayer {
    private static final int DEFAULT_MAX_STREAMS = 4;
    /**
     * Maps priority, used as the play key, to SoundPool sound id; loading a second sound with the
     * same priority replaces the first id.
     */
    private SparseIntArray soundIds = new SparseIntArray();
    private static volatile SoundEffectPlayer instance;
    private int streamId;
    private int maxStreams;
    private SoundPool soundPool;

    private SoundEffectPlayer() {
    }

    public static SoundEffectPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer();
                }
            }
        }
        // Every getInstance call resets maxStreams to 4, overwriting any count set earlier; it
        // only affects a pool not yet created.
        instance.setMaxStreams(DEFAULT_MAX_STREAMS);
        return instance;
    }

    /**
     * Same lazy creation as getInstance, but sets the caller's stream count instead of the
     * default.
     */
    public SoundEffectPlayer getInstanceWithStreams(int streams) {
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer();
                }
            }
        }
        instance.setMaxStreams(streams);

        return instance;
    }

    public void loadResource(Context context, int priority, int res) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        // The pool loads asynchronously; the returned id plays sound only once loading has
        // finished.
        soundIds.put(priority, soundPool.load(context, res, priority));
    }

    public void loadPath(Context context, int priority, String path) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        // The context argument is not used for path loads.
        soundIds.put(priority, soundPool.load(path, priority));
    }

    public void loadAsset(Context context, int priority, AssetFileDescriptor fd) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(priority, soundPool.load(fd, priority));
    }

    public void loadFileDescriptor(int priority, FileDescriptor fd, long offset, long length) {
        if (soundPool == null) {
            soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds.put(priority, soundPool.load(fd, offset, length, priority));
    }

    public void playLooped(Context context, int key, boolean loop) {
        // SoundPool treats loop -1 as repeat forever and 0 as play once, so loop=true keeps
        // playing until stopped.
        play(context, key, loop ? -1 : 0);
    }

    /**
     * times is SoundPool's loop count: 0 plays once, n plays n+1 times, -1 loops forever. Nothing
     * happens before the first load, since the pool is still null.
     */
    public void play(Context context, int key, int times) {
        if (soundPool != null) {
            AudioManager mgr = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
            float streamVolumeCurrent = mgr
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float streamVolumeMax = mgr
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Volume follows the music stream's current level as a fraction: level 7 of a maximum
            // 15 gives about 0.47 on both channels.
            float volume = streamVolumeCurrent / streamVolumeMax;
            // An unknown key reads as 0 from the SparseIntArray.
            streamId = soundPool.play(soundIds.get(key), volume, volume, 1,
                    times, 1.0f);
        }
    }

    /**
     * Takes a stream id assigned by SoundPool.play, not the priority key.
     */
    public void stop(int streamId) {
        if (soundPool != null) {
            soundPool.stop(streamId);
        }
    }

    public void pause(int streamId) {
        if (soundPool != null) {
            soundPool.pause(streamId);
        }
    }

    /**
     * autoPause and autoResume act on every active stream of the pool at once.
     */
    public void autoPause() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    public void resume(int streamId) {
        if (soundPool != null) {
            soundPool.resume(streamId);
        }
    }

    public void autoResume() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    /**
     * Clears the ids even when no pool exists; a later load builds a fresh pool with the current
     * maxStreams.
     */
    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        soundIds.clear();
    }

    public void setMaxStreams(int streams) {
        this.maxStreams = streams;
    }
}
