/*
 * Wraps the system AudioManager so audio focus can be requested and abandoned through one API on
 * all Android versions. requestFocus builds an AudioFocusRequest on API 26 and up and uses the
 * stream-based call below that; abandonFocus splits the same way. Both catch and print every
 * exception, so neither throws.
 */
package app.core;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Describe: 对AudioManager做的封装，便于兼容各个版本的申请、拒绝音频焦点操作
 */
public class AudioFocusHelper {

    /**
     * Obtained from the context's audio service; if it is null, each call fails inside its try
     * block, so requestFocus returns false.
     */
    private AudioManager audioManager;

    public static AudioFocusHelper from(Context context) {
        return new AudioFocusHelper((AudioManager)context.getSystemService(Context.AUDIO_SERVICE));
    }


    private AudioFocusHelper(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    /**
     * True only when the result equals AUDIOFOCUS_REQUEST_GRANTED; a delayed or failed result, or
     * any exception, gives false.
     */
    public boolean requestFocus(
        AudioManager.OnAudioFocusChangeListener l, int streamType, int audioFocusFlag) {
        int result;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The builder takes attributes rather than a stream type, so streamType is carried
                // in via setLegacyStreamType.
                AudioAttributes audioAttributes =
                    new AudioAttributes.Builder().setLegacyStreamType(streamType).build();

                AudioFocusRequest audioFocusRequest =
                    new AudioFocusRequest.Builder(audioFocusFlag).setAudioAttributes(audioAttributes)// for >=26
                        .setOnAudioFocusChangeListener(l).build();

                result = audioManager.requestAudioFocus(audioFocusRequest);

            } else {
                result = audioManager.requestAudioFocus(l, streamType, audioFocusFlag);
            }
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void abandonFocus(AudioManager.OnAudioFocusChangeListener listener) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest audioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN) //for >=26
                        .setOnAudioFocusChangeListener(listener).build();
                audioManager.abandonAudioFocusRequest(audioFocusRequest);

            } else {
                audioManager.abandonAudioFocus(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
