// Stand-in for the device's microphone under the platform's MediaRecorder (a Robolectric shadow named in
// robolectric.properties): a recorder keeps the settings handed in, and once started it has created the output file
// it was given, empty, as AudioEngine does for the native engine; no sound is taken.
package audiokit;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;

@Implements(MediaRecorder.class)
public class Microphone {

    private String outputPath;

    @Implementation
    protected void __constructor__(android.content.Context context) {
    }

    @Implementation
    protected void setAudioSource(int source) {
    }

    @Implementation
    protected void setOutputFormat(int format) {
    }

    @Implementation
    protected void setAudioEncoder(int encoder) {
    }

    @Implementation
    protected void setAudioChannels(int channels) {
    }

    @Implementation
    protected void setOutputFile(String path) {
        outputPath = path;
    }

    @Implementation
    protected void prepare() {
    }

    @Implementation
    protected void start() throws IOException {
        File file = new File(outputPath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        file.createNewFile();
    }

    @Implementation
    protected void stop() {
    }

    @Implementation
    protected void reset() {
    }

    @Implementation
    protected void release() {
    }

    /** Silence: the loudest sound since the last call. */
    @Implementation
    protected int getMaxAmplitude() {
        return 0;
    }
}
