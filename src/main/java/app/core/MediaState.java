package app.core;

/**
 * Process-wide state of the media engine: whether it has been shut down.
 */
public class MediaState {

    private static final MediaState INSTANCE = new MediaState();

    private volatile boolean shutDown;

    private MediaState() {
    }

    public static MediaState getInstance() {
        return INSTANCE;
    }

    public void setShutDown(boolean shutDown) {
        this.shutDown = shutDown;
    }
}
