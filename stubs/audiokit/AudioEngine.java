// Stand-in for the native audio engine ("audio-component", JNI) of com.quavivik.ralnotor.audio.AudioComponent, a
// device library that can't be had: a Robolectric shadow of its native methods (named in robolectric.properties, with
// com.quavivik.ralnotor.audio instrumented). Recording creates the file it is given, empty, and reports the time
// recorded so far to the component's recordCallback every 100 ms, as the engine does while it records; playing and
// recording are states only, no sound is made or taken.
package audiokit;

import android.content.Context;

import com.quavivik.ralnotor.audio.AudioComponent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

@Implements(AudioComponent.class)
public class AudioEngine {

    @RealObject
    private AudioComponent component;

    private boolean recording;
    private boolean playing;
    /** Reports the recorded time while recording; none otherwise. */
    private Timer clock;

    /** The handle is any non-zero number: there is one engine per component. */
    @Implementation
    protected long nativeInit(Context context, boolean debug) {
        return 1L;
    }

    @Implementation
    protected int nativeRecord(long p, String pathName, int encoder, int sampleRate, int channels, float bitRate) {
        try {
            File file = new File(pathName);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return -1;
        }
        recording = true;
        final String path = pathName;
        final long start = System.nanoTime();
        clock = new Timer("AudioEngine", true);
        clock.schedule(new TimerTask() {
            @Override
            public void run() {
                component.recordCallback(path, (System.nanoTime() - start) / 1000000L);
            }
        }, 100, 100);
        return 0;
    }

    @Implementation
    protected int nativeStopRecord(long p) {
        stopClock();
        recording = false;
        return 0;
    }

    private void stopClock() {
        if (clock != null) {
            clock.cancel();
            clock = null;
        }
    }

    @Implementation
    protected int nativePlay(long p, String path) {
        playing = new File(path).exists();
        return playing ? 0 : -1;
    }

    @Implementation
    protected int nativeStopPlay(long p) {
        playing = false;
        return 0;
    }

    @Implementation
    protected boolean nativeIsRecording(long p) {
        return recording;
    }

    @Implementation
    protected boolean nativeIsPlaying(long p) {
        return playing;
    }

    @Implementation
    protected int nativeAudioAmplitude(long p) {
        return 0;
    }

    @Implementation
    protected long nativeAudioDuration(long p) {
        return 0L;
    }

    @Implementation
    protected void nativeRelease(long p) {
        stopClock();
        recording = false;
        playing = false;
    }
}
