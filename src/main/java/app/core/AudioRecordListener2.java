package app.core;

/**
 * Callbacks of one recording started through {@link AudioRecorder#startRecord}: state changes,
 * elapsed time in milliseconds, volume and errors.
 */
public interface AudioRecordListener2 {

    /** The recorder's states as handed to {@link #onStatusChanged(int)}. */
    final class STATUS {
        public static final int START = 1;
        public static final int STOP = 2;

        private STATUS() {
        }

        public static int startState() {
            return START;
        }

        public static int stopState() {
            return STOP;
        }
    }

    void onStatusChanged(int status);

    /** A state the engine reports without a change of the recording. */
    default void onStatusReported(int status) {
    }

    void onProgress(long time);

    default void onVolumeChanged(int volume) {
    }

    void onError(int code, String message);
}
