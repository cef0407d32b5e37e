package com.quavivik.js.util.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

import java.io.FileDescriptor;

/**
 * Audio sound pool.
 */
public class SoundPoolHelper {

    /**
     * Used when instance() is called without an argument.
     */
    private static final int MAX_STREAM_DEFAULT = 4;

    private static volatile SoundPoolHelper mInstance;
    private SoundPool mSoundPool;
    private SparseIntArray mSoundMap = new SparseIntArray();

    private int mCurrentStreamId;

    private int mMaxStream;

    /**
     * The instance of sound pool
     * 
     * @return
     */
    public static SoundPoolHelper instance() {
        if (mInstance == null) {
            synchronized (SoundPoolHelper.class) {
                if (mInstance == null) {
                    mInstance = new SoundPoolHelper();
                }
            }
        }
        mInstance.setMaxStream(MAX_STREAM_DEFAULT);
        return mInstance;
    }

    /**
     * Create the instance by the custom max stream.
     * 
     * @param maxStream
     * @return
     */
    public static SoundPoolHelper instance(int maxStream) {
        if (mInstance == null) {
            synchronized (SoundPoolHelper.class) {
                if (mInstance == null) {
                    mInstance = new SoundPoolHelper();
                }
            }
        }
        mInstance.setMaxStream(maxStream);
        return mInstance;
    }

    private SoundPoolHelper() {

    }

    /**
     * Add sound resource to the sound pool.
     * 
     * @param context
     * @param id
     * @param resId
     */
    public void addSound(Context context, int id, int resId) {
        if (mSoundPool == null) {
            // The pool is created on the first add after construction or release(), using
            // mMaxStream as it is at that moment. Later setMaxStream calls do not resize an
            // existing pool.
            mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
        }
        // id is both the map key and the load priority. Reusing an id overwrites the map entry,
        // but the earlier sound stays loaded in the pool.
        mSoundMap.put(id, mSoundPool.load(context, resId, id));
    }

    /**
     * Add sound resource to the sound pool.
     * 
     * @param context
     * @param id
     * @param path
     */
    public void addSound(Context context, int id, String path) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundMap.put(id, mSoundPool.load(path, id));
    }

    /**
     * Add sound resource to the sound pool.
     * 
     * @param context
     * @param id
     * @param afd
     */
    public void addSound(Context context, int id, AssetFileDescriptor afd) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundMap.put(id, mSoundPool.load(afd, id));
    }

    /**
     * Add sound resource to the sound pool.
     * 
     * @param id
     * @param fd
     * @param offset
     * @param length
     */
    public void addSound(int id, FileDescriptor fd, long offset, long length) {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool(mMaxStream, AudioManager.STREAM_MUSIC, 0);
        }
        mSoundMap.put(id, mSoundPool.load(fd, offset, length, id));
    }

    /**
     * Play the sound.
     * 
     * @param context
     * @param id
     * @param isRepate
     */
    public void play(Context context, int id, boolean isRepate) {
        // true loops forever (-1). false plays once (0).
        play(context, id, isRepate ? -1 : 0);
    }

    /**
     * Play the sound.
     * 
     * @param context
     * @param id
     * @param repeateTimes
     *            0, do not repeate; -1 always repeate; >0 repeate (repeateTimes) times
     */
    public void play(Context context, int id, int repeateTimes) {
        // Does nothing before any addSound or after release(). Loading is asynchronous, so a sound
        // played right after adding may not be ready yet.
        if (mSoundPool != null) {
            final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // relative volume of the music stream
            currentVolume = currentVolume / maxVolume;
            // An id that was never added maps to 0, which is not a sound id returned by load. The
            // returned stream id is 0 when playing fails.
            mCurrentStreamId = mSoundPool.play(mSoundMap.get(id), currentVolume, currentVolume, 1,
                    repeateTimes,
                    1f);
        }
    }

    /**
     * Stop play.
     * 
     * @param streamId
     */
    public void stop(int streamId) {
        if (mSoundPool != null) {
            mSoundPool.stop(streamId);
        }
    }

    /***
     * Pause loaded audio.
     * 
     * @param streamId
     */
    public void pause(int streamId) {
        if (mSoundPool != null) {
            mSoundPool.pause(streamId);
        }
    }

    /**
     * Auto pause all audio.
     */
    public void autoPause() {
        if (mSoundPool != null) {
            mSoundPool.autoPause();
        }
    }

    /**
     * Resume loaded audio.
     * 
     * @param streamId
     */
    public void resume(int streamId) {
        if (mSoundPool != null) {
            mSoundPool.resume(streamId);
        }
    }

    /**
     * Auto resume all audio.
     */
    public void autoResume() {
        if (mSoundPool != null) {
            mSoundPool.autoResume();
        }
    }

    /**
     * Release and clear all the sound resources.
     */
    public void release() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
        // Clearing the map stops old ids from pointing at sounds of the released pool. The next
        // addSound builds a fresh pool.
        mSoundMap.clear();
    }

    /**
     * Set the max stream.The default stream is 4 (MAX_STREAM_DEFAULT),
     * 
     * @param maxStream
     */
    public void setMaxStream(int maxStream) {
        this.mMaxStream = maxStream;
    }
}
