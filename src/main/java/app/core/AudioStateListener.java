package app.core;

import android.support.annotation.Nullable;
import kotlin.Metadata;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/audiocomponent/core/listener/AudioStateListener;", "", "onError", "", "errorCode", "", "message", "", "onState", "state", "Companion", "library_release"}, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\u0002\b\u0004\bf\u0018\0 \n2\u00020\u0001:\u0001\nJ\u001a\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H&J\u0010\u0010\b\u001a\u00020\u00032\u0006\u0010\t\u001a\u00020\u0005H&\u00a8\u0006\u000b"}, k = 1)
public interface AudioStateListener {

    // Qualified access: the simple name would resolve to this field itself
    public static final Companion Companion = AudioStateListener.Companion.INSTANCE;

    void onError(int errorCode, @Nullable String message);

    void onState(int state);

    @Metadata(mv = {1, 0, 2}, bv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/audiocomponent/core/listener/AudioStateListener$Companion;", "", "()V", "ERROR_EMPTY_PATH", "", "getERROR_EMPTY_PATH", "()I", "ERROR_JNI_CALL", "getERROR_JNI_CALL", "library_release"}, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\t"}, k = 1)
    public static final class Companion {
        static final Companion INSTANCE;
        private static int ERROR_EMPTY_PATH;
        private static int ERROR_JNI_CALL;

        public final int getERROR_EMPTY_PATH() {
            return ERROR_EMPTY_PATH;
        }

        public final int getERROR_JNI_CALL() {
            return ERROR_JNI_CALL;
        }

        private Companion() {
        }

        static {
            ERROR_JNI_CALL = 4098;
            ERROR_EMPTY_PATH = 4097;
            INSTANCE = new Companion();
            ERROR_EMPTY_PATH = 4097;
            ERROR_JNI_CALL = 4098;
        }
    }
}
